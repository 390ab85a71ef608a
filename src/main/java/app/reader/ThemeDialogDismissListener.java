package app.reader;

import android.content.DialogInterface;

/**
 * Applies the text size, spacing and theme chosen in the settings dialog.
 */
final class ThemeDialogDismissListener implements DialogInterface.OnDismissListener {
	private final ThemeButtonListener owner;

	ThemeDialogDismissListener(ThemeButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		BrightnessDialog settings = (BrightnessDialog) dialog;
		LegacyReaderActivity reader = settings.readerActivity;
		reader.lineHeight = settings.minBrightness;
		reader.letterSpacing = settings.maxBrightness;
		reader.changeTextStyle(settings.textSize, settings.fontSizeIndex, settings.themeName);
	}
}
