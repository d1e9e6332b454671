/*
 * Chooses where alert sound plays by changing device-wide AudioManager state, through the Context
 * stored statically by setContext; if setContext has not run, setPath throws a
 * NullPointerException.
 */
package org.obtebex.android.rt.alert;

import android.content.Context;
import android.media.AudioManager;

import javax.microedition.media.Player;

import org.obtebex.mobile.audio.SoundUtility;
import org.obtebex.mobile.rt.alert.MobileAlert;

/**
 * MobileAlert on Android. The AudioManager routes all of the device's sound, not one player's: the
 * speaker is switched on or off, and a Bluetooth path is taken when Bluetooth audio is already on.
 * The application sets the Context with setContext when it starts.
 */
public class AndroidMobileAlert extends MobileAlert {

	private static Context context;

	public static void setContext(Context context) {
		AndroidMobileAlert.context = context;
	}

	public boolean supportsAudioPath() {
		return true;
	}

	public boolean setPath(Player player, String path) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (SoundUtility.BLUETOOTH.equals(path)) {
			// Bluetooth is never switched on here; the path counts as set only if A2DP audio is
			// already on.
			return audioManager.isBluetoothA2dpOn();
		} else if (SoundUtility.SPEAKER.equals(path) || SoundUtility.HANDSET.equals(path)) {
			// Handset is served by turning the speakerphone off.
			audioManager.setSpeakerphoneOn(SoundUtility.SPEAKER.equals(path));
			return true;
		}
		// Any other path name, including null, is refused.
		return false;
	}

}
