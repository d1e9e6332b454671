/*
 * Gives the app one shared object for reading bundled resources. On first use, instance() builds
 * the concrete subclass from SingletonClassNames.MOBILE_RESOURCES through Classes.newInstance and
 * reuses it on later calls. Callers then read a resource whole with getResourceAsBytes.
 */
package org.obtebex.mobile.rt.system;

import java.io.IOException;

import org.obtebex.mobile.rt.SingletonClassNames;
import org.obtebex.mobile.util.java.Classes;

/**
 * Abstract class wrapper for the resources bundled with the application.
 */
public abstract class MobileResources
{
    /**
     * Null until the first instance() call; after that, every call returns this same object.
     */
    private static MobileResources sharedInstance;

    /**
     * Gets the shared instance, created from SingletonClassNames on the first call.
     */
    public static MobileResources instance()
    {
        if( sharedInstance == null )
        {
            // A construction failure reaches the caller as Classes.newInstance's RuntimeException,
            // and the field stays null.
            sharedInstance = (MobileResources) Classes.newInstance(SingletonClassNames.MOBILE_RESOURCES);
        }
        return sharedInstance;
    }

    /**
     * Reads a bundled resource whole.
     * @param name the resource's name, e.g. "beep.wav"
     * @return every byte of the resource
     * @throws java.io.IOException if the resource is missing or cannot be read
     */
    public abstract byte[] getResourceAsBytes(String name) throws IOException;
}
