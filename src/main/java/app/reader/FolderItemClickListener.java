/*
 * Handles a pick in the storage folder list. It rejects the current app root, the same directory
 * under another spelling, and a folder that already holds the app folder. Otherwise it asks the
 * user to confirm the move and passes the path to InstallConfirmListener.
 */
package app.reader;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.IOException;

import tw.edu.ncl.reader.R;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {

    final SaveLocationDialog owner;

    FolderItemClickListener(SaveLocationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long identifier) {
        String path = (String) owner.writablePaths.get(index);
        // The trailing slash lets the path match appRootPath and be joined directly with a folder
        // name below.
        path += "/";
        if (path.equals(StoragePaths.appRootPath)) {
            new AlertDialog.Builder(owner.activity)
                    .setMessage(R.string.SAVE_DIALOG_NOMOVETODEFAULT)
                    .setPositiveButton(R.string.BUTTON_OK, null).show();
            return;
        }
        try {
            String defaultPath = StoragePaths.appRootPath;
            File defaultDirectory = new File(defaultPath);
            File candidateDirectory = new File(path);
            // Canonical paths resolve links and relative parts and drop the trailing slash. So
            // "/x/y/" and "/x/../x/y" compare equal here even where the plain string check above
            // did not.
            String canonicalCandidate = candidateDirectory.getCanonicalFile().getAbsolutePath();
            String canonicalDefault = defaultDirectory.getCanonicalFile().getAbsolutePath();
            if (canonicalCandidate.equals(canonicalDefault)) {
                new AlertDialog.Builder(owner.activity)
                        .setMessage(R.string.SAVE_DIALOG_NOMOVETODEFAULT)
                        .setPositiveButton(R.string.BUTTON_OK, null).show();
                return;
            }
            // path already ends in '/', so this names the app folder directly inside the chosen
            // directory.
            String appRootExists = path + "NCLReaderHD";
            if (new File(appRootExists).exists()) {
                new AlertDialog.Builder(owner.activity)
                        .setMessage(String.format(owner.activity.getString(R.string.SAVE_DIALOG_FOLDERALREADYEXISTS), "NCLReaderHD"))
                        .setPositiveButton(R.string.BUTTON_OK, null).show();
                return;
            }
        } catch (IOException e) {
            // getCanonicalFile can throw IOException; when it does, the move is abandoned with an
            // error alert.
            new AlertDialog.Builder(owner.activity)
                    .setMessage(R.string.storage_path_error)
                    .setPositiveButton(R.string.BUTTON_OK, null).show();
            return;
        }
        // The message shows both the old and new paths, and only OK starts the move.
        new AlertDialog.Builder(owner.activity)
                .setTitle(owner.activity.getString(R.string.SAVE_DIALOG_NOTE))
                .setMessage(owner.activity.getString(R.string.SAVE_DIALOG_FOLDERCHANGE_P1) + StoragePaths.appRootPath
                        + "\n" + owner.activity.getString(R.string.SAVE_DIALOG_FOLDERCHANGE_P2) + path
                        + "\n" + owner.activity.getString(R.string.SAVE_DIALOG_FOLDERCHANGE_P3))
                .setNegativeButton(R.string.BUTTON_CANCEL, null)
                .setPositiveButton(R.string.BUTTON_OK, new InstallConfirmListener(this, path)).show();
    }
}
