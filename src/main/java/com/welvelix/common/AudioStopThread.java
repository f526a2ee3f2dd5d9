package com.welvelix.common;

import android.media.MediaPlayer;

final class AudioStopThread extends Thread {
	private final long delayMs;
	private final MediaPlayer player;

	AudioStopThread(long delayMs, MediaPlayer player) {
		this.delayMs = delayMs;
		this.player = player;
	}

	@Override
	public final void run() {
		try {
			// An interrupt is only logged, so the player is then stopped early instead of after
			// the full delay.
			Thread.sleep(delayMs);
		} catch (InterruptedException e) {
			CommonUtils.logger.error("Interrupt happend in the wait audio play");
		}
		
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
		
		// Released whether or not it was still playing.
		player.release();
	}
}
