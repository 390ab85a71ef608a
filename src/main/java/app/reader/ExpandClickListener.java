package app.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

final class ExpandClickListener implements View.OnClickListener {
    private NcxReaderActivity activity;
    private Button button;
    private ArrayList entries;
    private LinearLayout layout;

    ExpandClickListener(NcxReaderActivity activity, Button button, ArrayList entries, LinearLayout layout) {
        this.activity = activity;
        this.button = button;
        this.entries = entries;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        Intent tag = (Intent) this.button.getTag();
        int position = tag.getIntExtra("position", 0);
        if ("+".equals(this.button.getText().toString())) {
            TocEntry entry = (TocEntry) this.entries.get(tag.getIntExtra("id", 0));
            LinearLayout children = this.activity.buildChapterList(entry.children);
            children.setPadding(40, 0, 0, 0);
            this.layout.addView(children, position + 1);
            this.button.setText("-");
        } else {
            this.layout.removeViewAt(position + 1);
            this.button.setText("+");
        }
        NcxReaderActivity.updatePositions(this.layout);
    }
}
