package app.reader;

import android.view.View;

final class SearchIndexClickListener implements View.OnClickListener {
    private final BookActivity activity;

    SearchIndexClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchIndexBtnOnClick(view);
    }
}
