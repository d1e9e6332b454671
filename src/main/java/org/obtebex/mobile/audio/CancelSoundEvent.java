package org.obtebex.mobile.audio;

import org.obtebex.mobile.event.Event;

/**
 * Asks the sound that SoundUtility is playing to stop.
 */
public class CancelSoundEvent implements Event {

}
