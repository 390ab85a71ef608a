/*
 * Writes each volume bar change straight to the system stream volume through AudioManager, using
 * the bar value as the volume index unscaled, and ignores fromUser.
 */
package app.reader;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
  private AudioPlayerBar playerBar;
  private EpubReaderActivity h;

  VolumeChangeListener(AudioPlayerBar playerBar,
      EpubReaderActivity host) {
    this.playerBar = playerBar;
    h = host;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) {
    ((AudioManager) h.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(
        3, progress, 0);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }
}
