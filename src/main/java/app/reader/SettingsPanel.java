package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

/**
 * The text player's settings panel: text size 1 to 5 and the background colour of the shared
 * ReaderSettings.
 */
public final class SettingsPanel extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
	public ReaderSettings settings;

	public SettingsPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (ReaderSettings.instance == null) {
			ReaderSettings.instance = new ReaderSettings();
		}
		this.settings = ReaderSettings.instance;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((SeekBar) findViewById(R.id.textPlayerTextSize_id)).setOnSeekBarChangeListener(this);
		applySettings();
	}

	public final void applySettings() {
		((SeekBar) findViewById(R.id.textPlayerTextSize_id)).setProgress(this.settings.textSize - 1);
		TextView colour = (TextView) findViewById(R.id.textPlayerColor_id);
		String[] names = getResources().getStringArray(R.array.text_player_colors);
		colour.setText(names[ReaderSettings.ColorTheme.indexOfName(this.settings.backgroundColor)]);
	}

	public final void refresh() {
		invalidate();
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			this.settings.textSize = progress + 1;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
