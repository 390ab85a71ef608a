/*
 * Completion handler for saving a note. Either way it dismisses the loading indicator; on success
 * it stores the text in the shared cache entry for the owner's key and shows a confirmation, and
 * on failure it shows an error dialog whose message comes from the task's XML handler.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.AlertDialog;

public final class SaveDialogCallback implements Callback {
    private ClickOwner owner;
    private LibraryXmlTask result;
    private String text;

    public SaveDialogCallback() {
    }

    SaveDialogCallback(ClickOwner owner, LibraryXmlTask result, String text) {
        this.owner = owner;
        this.result = result;
        this.text = text;
    }

    @Override
    public final void onComplete() {
        if (result.success) {
            owner.activity.dismissLoading();
            // Creates the shared cache on first use when no instance exists yet.
            if (CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
            }
            CacheManager cache = CacheManager.instance;
            String key = owner.key;
            // The key must already have an entry; if get returns null, this assignment throws.
            cache.entries.get(key).note = text;
            // A null listener means OK just closes the dialog.
            new AlertDialog.Builder(owner.activity).setMessage(R.string.save_success).setPositiveButton(R.string.ok_ui_label, null).show();
            return;
        }
        owner.activity.dismissLoading();
        new AlertDialog.Builder(owner.activity).setTitle(R.string.save_error_title).setMessage(result.xmlHandler.stringValue).setPositiveButton(R.string.ok_ui_label, null).show();
    }
}
