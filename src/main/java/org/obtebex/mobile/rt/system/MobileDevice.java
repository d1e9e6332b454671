/*
 * Describes the device to the rest of the program through one lazily created platform object; its
 * subclass supplies identity, platform, carrier and phone details and whether the program runs on
 * an emulator.
 */
package org.obtebex.mobile.rt.system;

import org.obtebex.mobile.rt.SingletonClassNames;
import org.obtebex.mobile.util.java.Classes;

/**
 * Abstract class wrapper for the facts of the device the program runs on.
 */
public abstract class MobileDevice
{

    /**
     * Single point of truth for the configured device; instantiated at runtime when first accessed.
     */
    private static MobileDevice sharedInstance;

    /**
     * Gets the shared instance of Mobile Device; the implementation is instantiated at runtime based on the platform.
     * @return shared instance of Mobile Device
     */
    public static MobileDevice instance()
    {
        if( sharedInstance == null )
        {
            // Classes.newInstance must yield a MobileDevice for SingletonClassNames.MOBILE_DEVICE
            // or this cast throws ClassCastException; once set, the field is never replaced.
            sharedInstance = (MobileDevice) Classes.newInstance(SingletonClassNames.MOBILE_DEVICE);
        }

        return sharedInstance;
    }

    /**
     * @return the device's unique id
     */
    public abstract String getDeviceId();

    /**
     * @return the version of the device's platform
     */
    public abstract String getPlatformNumber();

    /**
     * @return the device's model name
     */
    public abstract String getDeviceName();

    public abstract String getManufacturerName();

    /**
     * @return the name of the carrier's network
     */
    public abstract String getCarrierName();

    /**
     * @return the device's phone number, or null when it is not known
     */
    public abstract String getPhoneNumber();

    /**
     * @return true when the program runs on an emulator
     */
    public abstract boolean isSimulator();
}
