package org.obtebex.mobile.rt;

import org.obtebex.android.rt.system.AndroidMobileDevice;

/**
 * The platform classes that the mobile singletons create on first use.
 */
public class SingletonClassNames {

    public static final Class MOBILE_DEVICE = AndroidMobileDevice.class;
}
