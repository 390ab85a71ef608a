package app.reader;

import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

/**
 * Picks the text player's background colour from the five colour styles.
 */
final class ThemeColorDialog {
	final TextPlayerActivity activity;

	ThemeColorDialog(TextPlayerActivity activity) {
		this.activity = activity;
	}

	final void show() {
		new AlertDialog.Builder(this.activity)
				.setItems(R.array.text_player_colors, new ThemeColorSelectListener(this))
				.show();
	}
}
