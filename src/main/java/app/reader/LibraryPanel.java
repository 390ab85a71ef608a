package app.reader;

import activity.LibraryActivity;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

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
        int[] entries = { 2131165500, 2131165508, 2131165494, 2131165502, 2131165506, 2131165493,
                2131165498, 2131165505, 2131165504, 2131165507 };
        for (int entry : entries) {
            items.add(activity.getString(entry));
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new LibraryItemClickListener(this));
        settingButton.setOnClickListener(new SettingPageClickListener(this));
    }
}
