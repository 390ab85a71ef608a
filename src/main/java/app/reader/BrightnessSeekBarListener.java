/*
 * Applies seek bar moves as screen brightness, both to the system setting and to the reader
 * window, with a floor of 10.
 */
package app.reader;

import android.provider.Settings;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

final class BrightnessSeekBarListener implements OnSeekBarChangeListener
{
	final private BrightnessDialog owner;
	BrightnessSeekBarListener(BrightnessDialog a)
	{
		owner = a;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Any value up to 10 is raised to 10, so brightness never reaches zero. fromUser is
		// ignored, so moves made by code apply too.
		if(progress <= 10)
		{
			progress = 10;//min to 10
		}
		Settings.System.putInt(owner.getContext().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, progress);
		WindowManager.LayoutParams params = owner.readerActivity.getWindow().getAttributes();

		// Maps the 0–255 system scale onto the window's 0–1 float; for example, 128 gives about
		// 0.50.
		params.screenBrightness = (float)progress/255f;

		owner.readerActivity.getWindow().setAttributes(params);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
