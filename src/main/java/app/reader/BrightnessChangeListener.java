/*
 * Applies the brightness slider both to the system brightness setting and to the host window's own
 * brightness.
 */
package app.reader;

import android.provider.Settings;
import android.view.WindowManager;
import android.widget.SeekBar;

final class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
  private ReaderControlPopup popup;

  BrightnessChangeListener(ReaderControlPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) {
    // Values up to 10 become 10, e.g. 0 or 7 both give 10, so the lowest brightness written is 10.
    if (progress <= 10)
      progress = 10;
    Settings.System.putInt(popup.context.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS, progress);
    WindowManager.LayoutParams attributes = popup.host.getWindow().getAttributes();
    // Window brightness is a 0..1 fraction, so a progress of 128 gives 128 / 255 ≈ 0.50.
    attributes.screenBrightness = (progress / 255.0F);
    popup.host.getWindow().setAttributes(attributes);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }
}
