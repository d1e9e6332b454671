/*
 * Names the concrete Android class behind each mobile wrapper; MobileAlert, MobileDevice and
 * MobileNetwork pass these constants to Classes.newInstance on first use and cast the result.
 * Pointing a constant at another class changes the implementation everywhere, and that class must
 * extend the matching wrapper or the cast throws ClassCastException.
 */
package org.obtebex.mobile.rt;

import org.obtebex.android.rt.alert.AndroidMobileAlert;
import org.obtebex.android.rt.file.AndroidMobileFile;
import org.obtebex.android.rt.graphics.AndroidMobileGraphics;
import org.obtebex.android.rt.net.AndroidHttpSender;
import org.obtebex.android.rt.system.AndroidMobileDevice;
import org.obtebex.android.rt.system.AndroidMobileNetwork;
import org.obtebex.android.rt.system.AndroidMobileResources;

/**
 * The platform classes that the mobile singletons create on first use; this program's platform
 * is Android.
 */
public class SingletonClassNames {

	public static final Class MOBILE_DEVICE = AndroidMobileDevice.class;
	public static final Class MOBILE_FILE = AndroidMobileFile.class;
	public static final Class MOBILE_GRAPHICS = AndroidMobileGraphics.class;
	public static final Class MOBILE_NETWORK = AndroidMobileNetwork.class;
	public static final Class MOBILE_RESOURCES = AndroidMobileResources.class;
	public static final Class MOBILE_ALERT = AndroidMobileAlert.class;
	public static final Class MOBILE_HTTP_SENDER = AndroidHttpSender.class;
}
