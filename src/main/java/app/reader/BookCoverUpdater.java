/*
 * Runnable that sets a stored bitmap on a book row's cover ImageView; BookItemView posts it so the
 * image swap runs on the UI thread.
 */
package app.reader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import tw.edu.ncl.reader.R;

final class BookCoverUpdater implements Runnable {
    private BookItemView bookView;
    private Bitmap cover;

    BookCoverUpdater(BookItemView bookItemView, Bitmap bitmap) {
        this.bookView = bookItemView;
        this.cover = bitmap;
    }

    @Override
    public final void run() {
        ((ImageView) this.bookView.findViewById(R.id.cover)).setImageBitmap(this.cover);
    }
}
