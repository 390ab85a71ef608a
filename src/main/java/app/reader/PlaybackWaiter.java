/*
 * Runnable that polls every 100 ms until the MediaPlayer reports playing, then hides the loading
 * bar. The running flag lives in state shared through the holder's player, so any other code that
 * clears it also ends the loop.
 */
package app.reader;

import android.view.View;
import android.media.MediaPlayer;

final class PlaybackWaiter implements Runnable {
	private PlaybackHolder holder;
	private MediaPlayer player;

	PlaybackWaiter(PlaybackHolder holder, MediaPlayer mp) {
		this.holder = holder;
		this.player = mp;
	}

	// Polls until playback has started, then hides the loading bar.
	@Override
	public final void run() {
		// The flag is set before the loop, so polling starts even if the shared flag was false.
		this.holder.player.state.running = true;
		while (this.holder.player.state.running) {
			try {
				Thread.sleep(100L);
				if (this.player.isPlaying()) {
					Player.getLoadingBar().setVisibility(View.GONE);
					this.holder.player.state.running = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
