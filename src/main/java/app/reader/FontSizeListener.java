package app.reader;

import android.widget.SeekBar;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

/**
 * Only progress changes matter; the touch start and stop callbacks do nothing.
 */
final class FontSizeListener implements SeekBar.OnSeekBarChangeListener
{
	private SeekBar seekBar;
	private TextView label;
	
	private ReaderSettingsView settingsView;
	
	FontSizeListener(ReaderSettingsView settingsView, SeekBar seekBar, TextView label)
	{
		this.settingsView = settingsView;
		this.seekBar = seekBar;
		this.label = label;
	}
	
	// Notification that the user has finished a touch gesture. 
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}

	// Notification that the user has started a touch gesture. 
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}

	// Notification that the progress level has changed.
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean user)
	{
		// Zero is raised to 1 so the font size is never 0. Pushing the bar back to 1 fires this
		// callback again with 1.
		if(progress == 0)
		{
			progress = 1;
		}
		
		this.seekBar.setProgress(progress);
		this.settingsView.settings.fontSize = progress;
		
		StringBuilder sb = new StringBuilder();
		sb.append(this.settingsView.context.getString(R.string.fontSize)).append("(").append(progress).append(")");
		this.label.setText(sb.toString());
	}
}
