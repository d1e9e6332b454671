/*
 * Plays sounds through SoundUtility.playSound on Robolectric's Android runtime and records every
 * player event in a shared list, with the level for volume changes. playSound returns only after
 * the clip ends or is cancelled, and the player is closed by then. The tests cover a bundled
 * asset, a cancel event dispatched from another thread, a clip that ends before start returns, and
 * a player whose volume starts at zero. Before each test, AndroidMobileResources and
 * AndroidMobileAlert get the application context.
 */
package org.obtebex.mobile.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.rt.alert.AndroidMobileAlert;
import org.obtebex.android.rt.system.AndroidMobileResources;
import org.obtebex.mobile.event.dispatcher.EventDispatcher;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundUtilityTest {

	/**
	 * A synchronized Vector, because listener callbacks can run on threads other than the one
	 * reading the list.
	 */
	private final List<String> events = new Vector<String>();

	private final PlayerListener recorder = new PlayerListener() {
		public void playerUpdate(Player player, String event, Object eventData) {
			events.add(event + (eventData instanceof VolumeControl ? " " + ((VolumeControl) eventData).getLevel() : ""));
		}
	};

	@Before
	public void setContext() {
		AndroidMobileResources.setContext(RuntimeEnvironment.getApplication());
		AndroidMobileAlert.setContext(RuntimeEnvironment.getApplication());
	}

	/** @return a player of size bytes of 8 kHz, 8-bit mono silence (80000 play ten seconds) */
	private static Player wav(int size) throws Exception {
		// A 44-byte header followed by size zero bytes of data.
		ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
		// A standard RIFF/WAVE header: the chunk size is 36 plus the data, a 16-byte fmt chunk
		// declares PCM (1), 1 channel, 8000 Hz, 8000 bytes a second, 1-byte blocks and 8 bits, and
		// a data chunk of size bytes follows.
		wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
		return Manager.createPlayer(new ByteArrayInputStream(wav.array()), "audio/wav");
	}

	@Test(timeout = 10000)
	public void playsTheBundledSoundToItsEnd() throws Exception {
		SoundUtility sound = new SoundUtility();
		Player player = sound.createPlayer("beep.wav");
		player.addPlayerListener(recorder);

		// With true, the events begin with a volume change to 100, which the calls with false
		// never record. The routes name Bluetooth, then the speaker, and the speakerphone ends up
		// on.
		sound.playSound(player, true, new String[] { SoundUtility.BLUETOOTH, SoundUtility.SPEAKER });

		// closed comes last, so the player is closed before playSound returns.
		assertEquals("[volumeChanged 100, started, endOfMedia, closed]", events.toString());
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test(timeout = 10000)
	public void aCancelSoundEventStopsTheSound() throws Exception {
		// 80000 bytes play for ten seconds, long enough to be cancelled partway.
		final Player player = wav(80000);
		player.addPlayerListener(recorder);
		final SoundUtility sound = new SoundUtility();
		Thread playing = new Thread() {
			public void run() {
				try {
					sound.playSound(player, false, new String[0]);
				} catch (Exception e) {
					events.add(e.toString());
				}
			}
		};
		playing.start();

		// Once STARTED is recorded, a cancel is dispatched on every 50 ms pass until the playing
		// thread ends, so a cancel sent before playSound reacts to it is followed by another.
		while (playing.isAlive()) {
			if (events.contains(PlayerListener.STARTED)) {
				EventDispatcher.instance().dispatchEvent(new CancelSoundEvent());
			}
			playing.join(50);
		}

		assertEquals("[started, stopped, closed]", events.toString());
		// Playback stopped short of the clip's end.
		assertFalse(player.getMediaTime() >= player.getDuration());
	}

	@Test
	public void aClipThatEndsBeforeStartReturnsEndsTheWait() throws Exception {
		// half a second: long enough that the player reports STARTED before the clip can end
		final Player player = wav(4000);
		player.addPlayerListener(recorder);
		player.addPlayerListener(new PlayerListener() {
			public void playerUpdate(Player player, String event, Object eventData) {
				// the device reports the end of the clip before start returns
				while (PlayerListener.STARTED.equals(event) && !events.contains(PlayerListener.END_OF_MEDIA)) {
					Thread.yield();
				}
			}
		});
		Thread playing = new Thread() {
			public void run() {
				try {
					new SoundUtility().playSound(player, false, new String[0]);
				} catch (Exception e) {
					events.add(e.toString());
				}
			}
		};
		// A daemon thread, so a playSound that never stops waiting cannot keep the JVM alive.
		// join(5000) bounds the wait, and the assertion message lists the events seen.
		playing.setDaemon(true);
		playing.start();
		playing.join(5000);
		assertFalse("still waiting after " + events, playing.isAlive());
		// endOfMedia arrived before playSound's wait began, yet the call still returned and closed
		// the player.
		assertEquals("[started, endOfMedia, closed]", events.toString());
	}

	@Test(timeout = 10000)
	public void setsTheVolumeOfAPlayerAtLevelZero() throws Exception {
		Player player = wav(8);
		// Controls are fetched from a realized player, so the player is realized before its
		// VolumeControl is requested.
		player.realize();
		VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
		volume.setLevel(0);
		new SoundUtility().playSound(player, true, new String[0]);
		// Playing with true raised the level from 0 to 100.
		assertEquals(100, volume.getLevel());
	}
}
