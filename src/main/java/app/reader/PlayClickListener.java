/*
 * Handles the play button. The first tap marks playback as started and swaps to the stop button.
 * It then either resumes an existing player with a fresh end-of-clip timer or plays the clip at
 * mediaIndex. Later taps only resume a paused player, and the popup is dismissed after every tap.
 */
package app.reader;

import android.view.View;

import epub.secondVersion.domain.EpubMedia;

final class PlayClickListener implements View.OnClickListener {
  private AudioPlayerBar playerBar;

  PlayClickListener(AudioPlayerBar playerBar) {
    this.playerBar = playerBar;
  }

  @Override
  public final void onClick(View view) {
    if (!playerBar.playbackStarted) {
      playerBar.playbackStarted = true;
      playerBar.button.setVisibility(View.GONE);
      playerBar.stopButton.setVisibility(View.VISIBLE);
      if (playerBar.mediaPlayer != null) {
        playerBar.mediaPlayer.start();
        playerBar.progressHandler.postDelayed(playerBar.progressTask, playerBar.clipEndMs - playerBar.clipBeginMs);
      } else if (playerBar.mediaList != null && playerBar.mediaList.size() > 0) {
        playerBar.playMedia((EpubMedia) playerBar.mediaList.get(playerBar.mediaIndex));
      }
    } else if (playerBar.mediaPlayer != null && !playerBar.mediaPlayer.isPlaying()) {
      playerBar.mediaPlayer.start();
    }
    playerBar.dismiss();
  }

}
