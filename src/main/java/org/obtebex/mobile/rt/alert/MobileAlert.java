/*
 * Lets audio be routed to a chosen output through one shared platform object; supportsAudioPath
 * reports whether paths can be chosen, and setPath reports whether the routing took effect.
 */
package org.obtebex.mobile.rt.alert;

import javax.microedition.media.Player;

import org.obtebex.mobile.rt.SingletonClassNames;
import org.obtebex.mobile.util.java.Classes;

/**
 * Abstract class wrapper for the platform's alert sounds: where their audio is played.
 */
public abstract class MobileAlert
{
    private static MobileAlert sharedInstance;

    /**
     * Gets the shared instance, created from SingletonClassNames on the first call.
     */
    public static MobileAlert instance()
    {
        // Created once, lazily; the object made for SingletonClassNames.MOBILE_ALERT must be a
        // MobileAlert or the cast throws, and every later call returns the same object.
        if( sharedInstance == null )
        {
            sharedInstance = (MobileAlert) Classes.newInstance(SingletonClassNames.MOBILE_ALERT);
        }
        return sharedInstance;
    }

    /**
     * @return true if the audio output path can be chosen
     */
    public abstract boolean supportsAudioPath();

    /**
     * Sends the player's audio to the given output path.
     * @param player the player whose audio is routed
     * @param path SoundUtility.BLUETOOTH, HANDSET or SPEAKER
     * @return true if the path was taken
     */
    public abstract boolean setPath(Player player, String path);
}
