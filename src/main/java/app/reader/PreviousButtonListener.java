package app.reader;

import android.view.View;

/**
 * The side bar's back button closes the colour panel.
 */
final class PreviousButtonListener implements View.OnClickListener {
	private final LegacyReaderActivity reader;

	PreviousButtonListener(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View view) {
		if (reader.autoFlipMode != 0) {
			reader.autoButton.performClick();
		}
	}
}
