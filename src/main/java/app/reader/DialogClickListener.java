package app.reader;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {
    final LegacyReaderActivity readerActivity;

    DialogClickListener(LegacyReaderActivity r) {
        this.readerActivity = r;
    }

    @Override
    public final void onClick(View view) {
        SearchTextDialog dialog;
        LegacyReaderActivity r = this.readerActivity;
        // The dialog is built once and reused. selectedValue and completed are cleared before
        // every show so an earlier result is not seen again.
        if (r.settingsStore == null) {
            r.settingsStore = new SearchTextDialog(r, r.book, r.rootPath, r.chapterHrefs);
            r.settingsStore.setOnDismissListener(new DialogDismissListener(this));
        }
        dialog = r.settingsStore;
        dialog.selectedValue = null;
        dialog.completed = false;
        r.settingsStore.show();
    }
}
