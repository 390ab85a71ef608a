/*
 * Opens a BrightnessDialog when clicked and fills it from the reader's current settings: text
 * size, zoom percent, line height, letter spacing and background color. It then attaches a
 * ThemeDialogDismissListener that wraps this listener.
 */
package app.reader;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

final class ThemeButtonListener implements View.OnClickListener {
    private LegacyReaderActivity reader;

    ThemeButtonListener(LegacyReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        BrightnessDialog dialog = new BrightnessDialog(reader);
        dialog.readerActivity = reader;
        dialog.textSize = reader.textSize;
        // fontSizeIndex takes the reader's zoomPercent and is compared below against 75, 100 and
        // 150.
        dialog.fontSizeIndex = reader.zoomPercent;
        Button whiteThemeButton = null;
        whiteThemeButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.white);
        whiteThemeButton.setTextColor(-3355444);
        Button paperThemeButton = null;
        paperThemeButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.white);
        paperThemeButton.setTextColor(-3355444);
        Button blackThemeButton = null;
        blackThemeButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.white);
        blackThemeButton.setTextColor(-3355444);
        if (dialog.fontSizeIndex == 75) {
            whiteThemeButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.black);
            whiteThemeButton.setTextColor(-1);
        } else if (dialog.fontSizeIndex == 100) {
            paperThemeButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.black);
            paperThemeButton.setTextColor(-1);
        } else if (dialog.fontSizeIndex == 150) {
            blackThemeButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.black);
            blackThemeButton.setTextColor(-1);
        }
        dialog.minBrightness = reader.lineHeight;
        dialog.maxBrightness = reader.letterSpacing;
        dialog.themeName = reader.backgroundColor;
        CheckBox syncAllBookBox = null;
        syncAllBookBox.setChecked(dialog.themeName.equals("black"));
        dialog.show();
        // The dismiss listener is attached after show(), so it is in place before the user can
        // dismiss the dialog.
        dialog.setOnDismissListener(new ThemeDialogDismissListener(this));
    }
}
