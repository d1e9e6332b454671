/*
 * Reports which wireless routes can carry a connection and the carrier's WAP settings; one
 * platform object is created on first use and shared, and its subclass answers every query.
 */
package org.obtebex.mobile.rt.system;

import org.obtebex.mobile.net.WapDetails;
import org.obtebex.mobile.rt.SingletonClassNames;
import org.obtebex.mobile.util.java.Classes;

/**
 * Abstract class wrapper for the platform's view of the wireless networks: which of them can carry
 * a connection now.
 */
public abstract class MobileNetwork
{
    private static MobileNetwork sharedInstance;

    /**
     * Gets the shared instance, created from SingletonClassNames on the first call.
     */
    public static MobileNetwork instance()
    {
        if( sharedInstance == null )
        {
            // The class named by SingletonClassNames.MOBILE_NETWORK must extend MobileNetwork or
            // this cast throws ClassCastException; once set, every call returns this object.
            sharedInstance = (MobileNetwork) Classes.newInstance(SingletonClassNames.MOBILE_NETWORK);
        }
        return sharedInstance;
    }

    /**
     * @return true if the carrier's data network has coverage enough for a connection
     */
    public abstract boolean isCarrierCoverageSufficient();

    /**
     * @return true if the BlackBerry Internet Service (BIS-B) network has coverage enough for a
     * connection
     */
    public abstract boolean isBisBCoverageSufficient();

    /**
     * @return true if a WiFi connection is active
     */
    public abstract boolean isWiFiActive();

    /**
     * @return the carrier's WAP settings, or null if there are none
     */
    public abstract WapDetails getWapDetails();

    /**
     * @return the network signal levels as text for a log
     */
    public abstract String getNetworkSignalDebugString();
}
