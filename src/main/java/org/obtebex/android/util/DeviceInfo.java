package org.obtebex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.util.xml.XmlStrings;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfo {

    /**
     * Compared with getNetworkType(). This matches TelephonyManager.NETWORK_TYPE_LTE.
     */
    private static final int LTE_NETWORK_TYPE = TelephonyManager.NETWORK_TYPE_LTE;
	
	private static Logger logger = LoggerFactory.getLogger(DeviceInfo.class);
	
	public static String getDeviceXml(){
		StringBuffer deviceXml = new StringBuffer();
		
		// Builds one device element. The children follow in a fixed order: platformType,
		// platformVersion, model, manufacturer, carrier, phoneNumber.
		deviceXml.append("<device externalId=\"")
				.append(MobileDevice.instance().getDeviceId())
				.append("\" enabled=\"true\" xmlns=\"http://vendor.example/model\">")
				.append(XmlStrings.getElementString("platformType", "ANDROID"))
				.append(XmlStrings.getElementString("platformVersion", MobileDevice.instance().getPlatformNumber()))
				.append(XmlStrings.getElementString("model", MobileDevice.instance().getDeviceName()))
				.append(XmlStrings.getElementString("manufacturer", MobileDevice.instance().getManufacturerName()))
				.append(XmlStrings.getElementString("carrier", MobileDevice.instance().getCarrierName()))
				.append(XmlStrings.getElementString("phoneNumber", MobileDevice.instance().getPhoneNumber()))
				.append("</device>");
		
		String utfdeviceXml;
		try {
			utfdeviceXml = new String(deviceXml.toString().getBytes(), "UTF-8");
		} catch (Throwable e) {
			// On failure the caller receives this message in place of the XML.
			utfdeviceXml = "An error occurred while converting device XML string to UTF-8";
			logger.error(utfdeviceXml, e);
		}
		
		return utfdeviceXml;
	}
	
	public static TimeZone getTimeZone(){
		return Calendar.getInstance().getTimeZone();
	}
	
	public static int getPhoneType(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns one of the TelephonyManager PHONE_TYPE_* constants.
		return telephonyManager.getPhoneType();	
	}    
  
	public static boolean isWimaxConnected(Context context){  
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        // getNetworkInfo returns null on devices without WiMAX, and that counts as not connected.
        return network == null ? false : network.isConnected();
    }
	
	public static boolean isLTEConnected(Context context) {
	    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    return telephonyManager.getNetworkType() == LTE_NETWORK_TYPE;
	}
	
	public static String getApplicationVersion(Context context){   
	    String packageName = context.getPackageName();
	    PackageInfo packageInfo = null;
	    try {
	        // Flags 0 request only the basic package info, which holds versionName from the
	        // manifest.
	        packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
	    } catch(PackageManager.NameNotFoundException nameNotFoundException) {
	        logger.error("Unable to find package name");
	        nameNotFoundException.printStackTrace();
	    }
        
	    return packageInfo.versionName;
	}
	
	/**
	 * Gets the mobile Country Code for the device
	 * 
	 * @param context the current {@link Context}
	 * @return the mobile country code specified by the MCC portion of NetworkOperator
	 */
	public static String getMobileCountryCode(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        // The network operator is the MCC followed by the MNC, so "310260" gives "310". Returns
        // "0" when Text.isNull holds or fewer than three characters are present, as when no
        // network is registered.
        if(Text.isNull(networkOperator) || networkOperator.length() < 3) {
            return "0";
        } 
        return networkOperator.substring(0,3);
    }
	
	   /**
     * Gets the active network name or returns "NONE" if no connection is present
     * 
     * @param context the current {@link Context}
     * @return A string identifying the name of the active network or "NONE"
     */
    public static String getActiveNetworkName(Context context) {
        
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        // Gives a type name such as "WIFI" or "MOBILE", or "NONE" when there is no active network.
        return info == null || info.getTypeName() == null ? "NONE" : info.getTypeName();
    }
    
    /**
     * Gets the dimensions of the screen
     * 
     * @param context the current {@link Context}
     * @return an int[2] with the first position being the width, and the second being the height
     */
    public static int[] getScreenDimensions(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel sizes of the default display in its current orientation, so width and height swap
        // on rotation.
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }
    
    /**
     * Gets the height of the screen
     * 
     * @param context the current {@link Context}
     * @return the height of the screen in px
     */
    public static int getScreenHeight(Context context) {
        // Each call queries the display again, and nothing is cached.
        return getScreenDimensions(context)[1];
    }
    
    /**
     * Gets the width of the screen
     * 
     * @param context the current {@link Context}
     * @return the width of the screen in px
     */
    public static int getScreenWidth(Context context) {
        return getScreenDimensions(context)[0];
    }
    
}
