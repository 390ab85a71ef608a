/*
 * Applies a background color picked in a dialog. The index chooses a color name, the matching
 * asset text becomes the activity's styleCss and the name is stored in the shared ReaderSettings.
 * The settings panel is then updated before the page reloads.
 */
package app.reader;

import android.content.DialogInterface;

final class ThemeColorSelectListener implements DialogInterface.OnClickListener {
    private ThemeColorDialog owner;

    ThemeColorSelectListener(ThemeColorDialog themeColorDialog) {
        this.owner = themeColorDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // An index outside 0 to 4 leaves the name empty.
        String where = "";
        switch (i) {
            case 0:
                where = "white";
                break;
            case 1:
                where = "black";
                break;
            case 2:
                where = "gray";
                break;
            case 3:
                where = "yellow";
                break;
            case 4:
                where = "green";
                break;
        }
        this.owner.activity.styleCss = TextPlayerActivity.readAssetText(this.owner.activity, where);
        if (ReaderSettings.instance == null) {
            ReaderSettings.instance = new ReaderSettings();
        }
        ReaderSettings.instance.backgroundColor = where;
        if (this.owner.activity.styleCss != null) {
            if (this.owner.activity.styleCss.length() > 0) {
                // Cuts the CSS just after the closing style tag. For example,
                // "<style>a{}</style>x" has the tag at index 10, so 18 characters are kept.
                this.owner.activity.styleCss = this.owner.activity.styleCss.substring(0, this.owner.activity.styleCss.indexOf("</style>") + 8);
            }
        }
        SettingsPanel settingsPanel = this.owner.activity.settingsPanel;
        // ReaderSettings.instance is created on first use.
        if (ReaderSettings.instance == null) {
            ReaderSettings.instance = new ReaderSettings();
        }
        settingsPanel.settings = ReaderSettings.instance;
        settingsPanel.applySettings();
        settingsPanel.refresh();
        this.owner.activity.loadPage();
    }
}
