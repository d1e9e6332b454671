package org.obtebex.mobile.rt;

/**
 * The platform classes behind the mobile singletons; this program's platform is Android.
 */
public class SingletonClassNames {

	public static final Class MOBILE_HTTP_SENDER = org.obtebex.android.rt.net.AndroidHttpSender.class;
}
