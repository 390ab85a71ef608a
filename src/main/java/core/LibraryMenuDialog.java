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
            int[] entries = { 2131165494, 2131165500, 2131165508, 2131165492, 2131165497, 2131165493,
                    2131165510, 2131165505, 2131165504, 2131165506, 2131165498, 2131165502, 2131165507 };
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
