package org.obtebex.android.util;

/**
 * Android's implementation of {@link org.obtebex.mobile.util.ObjectFactory}.
 */
public class ObjectFactory implements org.obtebex.mobile.util.ObjectFactory {

}
