package core;

import activity.LibraryActivity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import tw.edu.ncl.reader.R;

/**
 * 書櫃選單：每列文字就是選項，點選由 LibraryMenuItemClickListener 處理
 */
public final class LibraryMenuDialog extends Dialog {
    Context context;
    public LibraryActivity activity;

    public LibraryMenuDialog(LibraryActivity activity) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(activity);
        list.setAdapter(new MenuAdapter(this));
        setContentView(list);
    }

    static final class MenuAdapter extends BaseAdapter {
        final LibraryMenuDialog this$0;
        private ArrayList<String> items = new ArrayList<String>();

        MenuAdapter(LibraryMenuDialog dialog) {
            this$0 = dialog;
            int[] entries = { R.string.library_menu_account, R.string.library_menu_my_bookshelf, R.string.library_menu_store, R.string.library_menu_clear_cache, R.string.library_menu_guide, R.string.library_menu_settings,
                    R.string.library_menu_sync_info, R.string.library_menu_about, R.string.library_menu_feedback, R.string.library_menu_storage_location, R.string.library_menu_help, R.string.library_menu_downloads, R.string.library_menu_quit };
            for (int entry : entries) {
                items.add(dialog.context.getString(entry));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView == null ? new TextView(this$0.context) : (TextView) convertView;
            row.setText(items.get(position));
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new LibraryMenuItemClickListener(this, position));
            return row;
        }
    }
}
