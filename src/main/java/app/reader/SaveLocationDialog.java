package app.reader;

import activity.LibraryActivity;

import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import tw.edu.ncl.reader.R;

/**
 * 列出可寫入的儲存位置，選定後由 FolderItemClickListener 搬移書檔資料夾
 */
public final class SaveLocationDialog extends Dialog {
    LibraryActivity activity;
    ArrayList<String> writablePaths = new ArrayList<String>();
    boolean selected;

    public SaveLocationDialog(LibraryActivity activity) {
        super(activity);
        this.activity = activity;
        setTitle(R.string.SAVE_DIALOG_NOTE);
        for (File dir : activity.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int appDir = path.indexOf("/Android/");
            if (appDir > 0) {
                path = path.substring(0, appDir);
            }
            if (new File(path).canWrite()) {
                writablePaths.add(path);
            }
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, writablePaths));
        list.setOnItemClickListener(new FolderItemClickListener(this));
        setContentView(list);
    }

    final void onFolderMoved() {
        selected = true;
        AppConfig.config = BookUtils.loadConfig(activity);
    }
}
