package org.obtebex.mobile.util.io;

/**
 * Platform-neutral file helpers; each platform's Files extends this class.
 */
public class Files {
}
