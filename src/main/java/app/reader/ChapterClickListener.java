package app.reader;

import android.content.Intent;
import android.view.View;

final class ChapterClickListener implements View.OnClickListener {
    private NcxReaderActivity activity;

    ChapterClickListener(NcxReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent data = new Intent();
        data.putExtra("page", (String) view.getTag());
        this.activity.setResult(-1, data);
        this.activity.finish();
    }
}
