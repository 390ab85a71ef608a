package app.reader;

import android.view.View;
import android.webkit.WebSettings;

/**
 * Makes the text one step larger, up to the largest size, and keeps the size.
 */
final class SecondButtonListener implements View.OnClickListener {
	private TextPlayerActivity activity;

	SecondButtonListener(TextPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (ReaderSettings.instance == null) {
			ReaderSettings.instance = new ReaderSettings();
		}
		ReaderSettings settings = ReaderSettings.instance;
		settings.textSize = Math.min(5, settings.textSize + 1);
		new PreferenceDao().save(settings);
		this.activity.textSize = WebSettings.TextSize.values()[settings.textSize - 1];
		this.activity.webSettings.setTextSize(this.activity.textSize);
		this.activity.settingsPanel.settings = settings;
		this.activity.settingsPanel.applySettings();
	}
}
