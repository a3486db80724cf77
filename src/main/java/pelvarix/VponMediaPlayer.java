/*
 * MediaPlayer subclass that tracks started, prepared, completed and muted flags alongside the
 * platform player's own state. Preparation and completion listeners are wrapped so the flags are
 * updated before the caller's listener runs. A start while started is false rewinds and mutes;
 * later starts keep the position and volume. releaseResources clears the flags, detaches the
 * surface and listeners, and releases the player.
 */
package pelvarix;

import android.media.MediaPlayer;

import text.StringBuilders;

public class VponMediaPlayer extends MediaPlayer {
	public boolean muted = true;
	public boolean started = false;
	public boolean prepared = false;
	public boolean completed = false;

	/**
	 * Height over width, e.g. 1920×1080 gives 0.5625; returns 1.0 when either dimension is still
	 * 0.
	 */
	public double getAspectRatio() {
		if (getVideoHeight() != 0 && getVideoWidth() != 0) {
			return (double) getVideoHeight() / getVideoWidth();
		} else {
			return 1.0D;
		}
	}

	/**
	 * Returns false until start has run. After that, completed is set once the position reaches
	 * the duration and stays set until the next start.
	 */
	public boolean isCompleted() {
		VponLog.verbose("VponMediaPlayer", StringBuilders.of("isCompleted.isStarted ? ").append(this.started).toString());
		if (!this.started) {
			return false;
		} else {
			VponLog.debug("VponMediaPlayer", StringBuilders.of("getCurrentPosition() : ").append(this.getCurrentPosition()).toString());
			VponLog.debug("VponMediaPlayer", "getDuration() : " + this.getDuration());
			if (this.getCurrentPosition() >= this.getDuration()) {
				this.completed = true;
			}

			return this.completed;
		}
	}

	public boolean isMuted() {
		return this.muted;
	}

	public boolean isPrepared() {
		return this.prepared;
	}

	@Override
	public boolean isPlaying() {
		// Returns false instead of throwing when the player is in a state where isPlaying is not
		// allowed, such as after release.
		try {
			return super.isPlaying();
		} catch (IllegalStateException ex) {
			return false;
		}
	}

	public void releaseResources() {
		started = false;
		prepared = false;
		completed = false;
		muted = true;
		try {
			stop();
		} catch (IllegalStateException ex) {
			// Never prepared: there is nothing to stop, and the player is still released below.
		}
		setSurface(null);
		// The listener overrides below pass null straight to the superclass, so no wrapper is left
		// behind.
		setOnPreparedListener(null);
		setOnCompletionListener(null);
		setOnErrorListener(null);
		setOnBufferingUpdateListener(null);
		// After release this object cannot be used again; playback needs a new player.
		reset();
		release();
	}

	public void resumePlayback() {
		VponLog.verbose("VponMediaPlayer", "resume invoked!!");
		// Does nothing once completed is set; restart is the way to replay.
		if (!this.completed) {
			this.start();
		}
	}

	/**
	 * When the player is already started, start skips its rewind-and-mute step, so playback goes
	 * from 0 at the current volume.
	 */
	public void restart() {
		this.pause();
		this.seekTo(0);
		this.start();
	}

	public void setMuted(boolean mute) {
		VponLog.verbose("VponMediaPlayer", "setMute(" + mute + ") invoked!!");
		this.muted = mute;
		// Both channels get the same volume: 0 when muted, full when not.
		float volume = mute ? 0.0F : 1.0F;
		this.setVolume(volume, volume);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		VponLog.verbose("VponMediaPlayer", "setOnCompletionListener(" + listener + ") invoked!!");
		if (listener != null) {
			// The wrapper sets completed and seeks to the end before the caller's listener runs.
			super.setOnCompletionListener(new CompletionListenerWrapper(listener));
		} else {
			super.setOnCompletionListener(null);
		}

	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		VponLog.verbose("VponMediaPlayer", "setOnPreparedListener(" + listener + ") invoked!!");
		if (listener != null) {
			// Creating the wrapper mutes the player at once, not when preparation finishes.
			super.setOnPreparedListener(new PreparedListenerWrapper(listener));
		} else {
			super.setOnPreparedListener(null);
		}

	}

	@Override
	public void start() throws IllegalStateException {
		VponLog.verbose("VponMediaPlayer", "start invoked!!");
		VponLog.debug("VponMediaPlayer", "start.isStarted(before) ? " + this.started);
		// Only a start while started is false rewinds and mutes; a resume after pause keeps its
		// position and volume.
		if (!this.started) {
			this.seekTo(0);
			this.setMuted(true);
		}

		this.started = true;
		// Cleared so that isCompleted compares the position against the duration again after a
		// restart.
		this.completed = false;
		super.start();
	}

	public class CompletionListenerWrapper implements OnCompletionListener {
		public OnCompletionListener listener;

		public CompletionListenerWrapper(OnCompletionListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCompletion(MediaPlayer player) {
			VponLog.verbose("InnerOnCompletionListener", "onCompletion invoked!!");
			VponMediaPlayer.setCompletedFlag(VponMediaPlayer.this, true);
			// Leaves the position at the duration once playback ends.
			player.seekTo(player.getDuration());
			if (this.listener != null) {
				this.listener.onCompletion(player);
			} else {
				VponLog.warn("InnerOnCompletionListener", "listener is null");
			}

		}
	}

	public class PreparedListenerWrapper implements OnPreparedListener {
		public OnPreparedListener listener;

		public PreparedListenerWrapper(OnPreparedListener listener) {
			this.listener = listener;
			VponMediaPlayer.this.setMuted(true);
		}

		@Override
		public void onPrepared(MediaPlayer player) {
			VponLog.verbose("InnerOnPreparedListener", "onPrepared invoked!!");
			VponMediaPlayer.setPreparedFlag(VponMediaPlayer.this, true);
			if (this.listener != null) {
				this.listener.onPrepared(player);
			} else {
				VponLog.warn("InnerOnPreparedListener", "listener is null");
			}

		}
	}

	/**
	 * Static setters used by the inner listener wrappers; each returns the value it stored.
	 */
	public static boolean setPreparedFlag(VponMediaPlayer player, boolean prepared) {
		player.prepared = prepared;
		return prepared;
	}

	public static boolean setCompletedFlag(VponMediaPlayer player, boolean completed) {
		player.completed = completed;
		return completed;
	}
}
