package app.reader;

import activity.LibraryActivity;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import tw.edu.ncl.reader.R;

/**
 * 書櫃左側滑出的選單
 */
public final class LibraryPanel {
    LibraryActivity activity;
    ArrayList items;

    public LibraryPanel(LibraryActivity activity, ListView list, View settingButton) {
        this.activity = activity;
        PhoneSettingAdapter adapter = new PhoneSettingAdapter(activity);
        items = adapter.items;
        int[] entries = { R.string.library_menu_my_bookshelf, R.string.library_menu_store, R.string.library_menu_account, R.string.library_menu_downloads, R.string.library_menu_storage_location, R.string.library_menu_settings,
                R.string.library_menu_help, R.string.library_menu_about, R.string.library_menu_feedback, R.string.library_menu_quit };
        for (int entry : entries) {
            items.add(activity.getString(entry));
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new LibraryItemClickListener(this));
        settingButton.setOnClickListener(new SettingPageClickListener(this));
    }
}
