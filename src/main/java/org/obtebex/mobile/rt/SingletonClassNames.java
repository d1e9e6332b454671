package org.obtebex.mobile.rt;

import org.obtebex.android.rt.net.AndroidHttpSender;
import org.obtebex.android.rt.system.AndroidMobileDevice;

/**
 * The platform classes that the mobile singletons create on first use; this program's platform
 * is Android.
 */
public class SingletonClassNames {

	public static final Class MOBILE_DEVICE = AndroidMobileDevice.class;

	public static final Class MOBILE_HTTP_SENDER = AndroidHttpSender.class;
}
