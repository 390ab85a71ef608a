package app.reader;

import android.view.View;

final class PreviousPageListener implements View.OnClickListener {
    private final BookActivity owner;

    PreviousPageListener(BookActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.turnPageForward();
    }
}
