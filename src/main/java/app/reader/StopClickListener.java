/*
 * Stops playback, tears it down and closes the bar, but only while playback is marked as started;
 * otherwise a tap does nothing.
 */
package app.reader;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
  private AudioPlayerBar playerBar;

  StopClickListener(AudioPlayerBar playerBar) {
    this.playerBar = playerBar;
  }

  @Override
  public final void onClick(View view) {
    if (playerBar.playbackStarted) {
      playerBar.stopPlayback();
      playerBar.dismiss();
    }
  }
}
