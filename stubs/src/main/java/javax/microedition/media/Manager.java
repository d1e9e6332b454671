/*
 * Stand-in for the J2ME audio device (the JSR-135 Manager of a handset) on this machine, which
 * has no audio device. It takes the place of microemu-midp's Manager, which gives no player for
 * "audio/wav": compiled from stubs/ into the project's classes, it comes ahead of that jar on the
 * class path. Nothing to start. A player plays a PCM WAV clip without sound, in real time: it
 * takes the clip's length from the WAV header, keeps the media time, the volume level (at 50 until
 * set), mute and the loop count, and tells its listeners STARTED, STOPPED, END_OF_MEDIA, VOLUME_CHANGED
 * and CLOSED as a device does.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

public final class Manager {

	private Manager() {
	}

	/**
	 * @param type "audio/wav" or "audio/x-wav"; other types are not supported by this device
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (!"audio/wav".equals(type) && !"audio/x-wav".equals(type)) {
			throw new MediaException("Unsupported content type: " + type);
		}
		// A null stream fails here with a NullPointerException from readAllBytes, where JSR-135
		// names IllegalArgumentException.
		return new WavPlayer(stream.readAllBytes(), type);
	}

	private static final class WavPlayer implements Player, VolumeControl, Runnable {

		private final String type;
		/** The clip's length in microseconds. */
		private final long duration;
		private final Vector listeners = new Vector();

		private int state = UNREALIZED;
		private int level = 50;
		private boolean muted;
		private int loopCount = 1;
		/** The media time when playback last started or stopped, and the clock time then. */
		private long mediaTime;
		private long startedAt;
		private Thread playback;

		WavPlayer(byte[] clip, String type) throws MediaException {
			this.type = type;
			if (clip.length < 12 || !"RIFF".equals(new String(clip, 0, 4)) || !"WAVE".equals(new String(clip, 8, 4))) {
				throw new MediaException("Not a WAV clip");
			}
			long byteRate = 0, dataSize = -1;
			for (int chunk = 12; chunk + 8 <= clip.length; chunk += 8 + littleEndian(clip, chunk + 4)) {
				String id = new String(clip, chunk, 4);
				if ("fmt ".equals(id)) {
					byteRate = littleEndian(clip, chunk + 16);
				} else if ("data".equals(id)) {
					dataSize = littleEndian(clip, chunk + 4);
				}
			}
			if (byteRate <= 0 || dataSize < 0) {
				throw new MediaException("WAV clip without format or data");
			}
			duration = dataSize * 1000000 / byteRate;
		}

		private static long littleEndian(byte[] b, int at) {
			return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
		}

		private void notifyListeners(String event, Object eventData) {
			Object[] current = listeners.toArray();
			for (int i = 0; i < current.length; i++) {
				((PlayerListener) current[i]).playerUpdate(this, event, eventData);
			}
		}

		private synchronized void checkOpen() {
			if (state == CLOSED) {
				throw new IllegalStateException("Player is closed");
			}
		}

		public synchronized void realize() throws MediaException {
			checkOpen();
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public synchronized void prefetch() throws MediaException {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}

		public void start() throws MediaException {
			synchronized (this) {
				prefetch();
				if (state == STARTED) {
					return;
				}
				state = STARTED;
				startedAt = System.currentTimeMillis();
				playback = new Thread(this, "WAV player");
				playback.setDaemon(true);
				playback.start();
			}
			notifyListeners(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
		}

		/**
		 * Plays until the clip has played loopCount times (for ever at -1), or until stopped.
		 */
		public void run() {
			synchronized (this) {
				int loopsLeft = loopCount;
				while (true) {
					if (state != STARTED || playback != Thread.currentThread()) {
						return;
					}
					long left = (duration - getMediaTime()) / 1000;
					if (left > 0) {
						try {
							wait(left);
						} catch (InterruptedException e) {
							return;
						}
					} else if (--loopsLeft != 0) {
						mediaTime = 0;
						startedAt = System.currentTimeMillis();
					} else {
						mediaTime = duration;
						state = PREFETCHED;
						playback = null;
						break;
					}
				}
			}
			notifyListeners(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
		}

		public void stop() throws MediaException {
			synchronized (this) {
				checkOpen();
				if (state != STARTED) {
					return;
				}
				mediaTime = getMediaTime();
				state = PREFETCHED;
				playback = null;
				notifyAll();
			}
			notifyListeners(PlayerListener.STOPPED, Long.valueOf(mediaTime));
		}

		public void deallocate() {
			try {
				stop();
			} catch (MediaException e) {
				// stop throws only for a closed player, which has nothing to release
			}
			synchronized (this) {
				if (state == PREFETCHED) {
					state = REALIZED;
				}
			}
		}

		public void close() {
			synchronized (this) {
				if (state == CLOSED) {
					return;
				}
				state = CLOSED;
				playback = null;
				notifyAll();
			}
			notifyListeners(PlayerListener.CLOSED, null);
		}

		/**
		 * Only a closed player is refused here; JSR-135 also throws IllegalStateException for an
		 * unrealized one.
		 */
		public synchronized long setMediaTime(long now) throws MediaException {
			checkOpen();
			mediaTime = Math.max(0, Math.min(now, duration));
			startedAt = System.currentTimeMillis();
			return mediaTime;
		}

		/**
		 * A closed player still reports its time here, where JSR-135 throws IllegalStateException.
		 */
		public synchronized long getMediaTime() {
			if (state != STARTED) {
				return mediaTime;
			}
			return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
		}

		public synchronized int getState() {
			return state;
		}

		public long getDuration() {
			return duration;
		}

		public String getContentType() {
			return type;
		}

		/**
		 * There is no state check here; JSR-135 throws IllegalStateException when the player is
		 * started or closed.
		 */
		public synchronized void setLoopCount(int count) {
			if (count == 0) {
				throw new IllegalArgumentException("count is 0");
			}
			loopCount = count;
		}

		public void addPlayerListener(PlayerListener playerListener) {
			checkOpen();
			if (playerListener != null) {
				listeners.addElement(playerListener);
			}
		}

		/**
		 * A closed player is not refused here, unlike JSR-135, which throws IllegalStateException.
		 */
		public void removePlayerListener(PlayerListener playerListener) {
			listeners.removeElement(playerListener);
		}

		/**
		 * Returns the control in every state, where JSR-135 throws IllegalStateException for an
		 * unrealized or closed player.
		 */
		public Control[] getControls() {
			return new Control[] { this };
		}

		public Control getControl(String controlType) {
			if (getState() == UNREALIZED || getState() == CLOSED) {
				throw new IllegalStateException("Player is not realized");
			}
			// A null controlType gives null here; JSR-135 throws IllegalArgumentException.
			return "VolumeControl".equals(controlType) || VolumeControl.class.getName().equals(controlType) ? this : null;
		}

		public int setLevel(int newLevel) {
			synchronized (this) {
				level = Math.max(0, Math.min(100, newLevel));
			}
			notifyListeners(PlayerListener.VOLUME_CHANGED, this);
			return getLevel();
		}

		public synchronized int getLevel() {
			return level;
		}

		public void setMute(boolean mute) {
			synchronized (this) {
				muted = mute;
			}
			notifyListeners(PlayerListener.VOLUME_CHANGED, this);
		}

		public synchronized boolean isMuted() {
			return muted;
		}
	}

}
