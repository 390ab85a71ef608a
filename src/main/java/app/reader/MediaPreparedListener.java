/*
 * Starts a newly prepared clip: it seeks to the clip's start, schedules ProgressTask for the clip
 * length, starts playback if needed and highlights the clip's text in the host.
 */
package app.reader;

import android.media.MediaPlayer;

import epub.secondVersion.domain.EpubMedia;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
  private AudioPlayerBar playerBar;
  private EpubMedia m;

  MediaPreparedListener(AudioPlayerBar playerBar, EpubMedia media) {
    this.playerBar = playerBar;
    m = media;
  }

  @Override
  public final void onPrepared(MediaPlayer mediaPlayer) {
    // Uses the bar's player and clip bounds, not the callback argument, so the bounds playMedia
    // set before prepare() apply.
    playerBar.mediaPlayer.seekTo(playerBar.clipBeginMs);
    playerBar.progressHandler.postDelayed(playerBar.progressTask, playerBar.clipEndMs - playerBar.clipBeginMs);
    if(!playerBar.mediaPlayer.isPlaying())
      playerBar.mediaPlayer.start();
    playerBar.host.highlightMediaId(m.getTextSrc());
  }

}
