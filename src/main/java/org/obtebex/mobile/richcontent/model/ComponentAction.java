package org.obtebex.mobile.richcontent.model;

/**
 * An action a component offers, handed to RichContentView.performCookieAction.
 */
public class ComponentAction {
}
