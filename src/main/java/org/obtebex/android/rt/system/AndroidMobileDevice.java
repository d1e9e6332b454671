/*
 * Reports device identity from Android's Build constants, the secure settings and the
 * TelephonyManager, reading them fresh on each call. Every getter that needs a Context uses the
 * one stored by setContext, so it throws a NullPointerException if setContext has not run.
 */
package org.obtebex.android.rt.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.obtebex.mobile.rt.system.MobileDevice;

/**
 * The Android {@link MobileDevice}. The application sets its Context with
 * {@link #setContext(Context)} when it starts.
 */
public class AndroidMobileDevice extends MobileDevice
{

    private static Context context;

    public static void setContext(Context context)
    {
        // Keeping the application context rather than the one passed in means the static field
        // never holds an Activity alive.
        AndroidMobileDevice.context = context.getApplicationContext();
    }

    private TelephonyManager getTelephonyManager()
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getDeviceId()
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getPlatformNumber()
    {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceName()
    {
        return Build.MODEL;
    }

    @Override
    public String getManufacturerName()
    {
        return Build.MANUFACTURER;
    }

    @Override
    public String getCarrierName()
    {
        return getTelephonyManager().getNetworkOperatorName();
    }

    @Override
    public String getPhoneNumber()
    {
        return getTelephonyManager().getLine1Number();
    }

    @Override
    public boolean isSimulator()
    {
        // A check on build names only: any build whose fingerprint or product fits these patterns
        // is reported as a simulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk");
    }
}
