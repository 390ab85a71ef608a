/*
 * Implements a book row whose widgets are fetched by layout id on every getter call, with nothing
 * cached between calls. The row hides the preview button for two vendor ids and consumes touches
 * at its own level. When a pair callback names this row's book, it loads a cached cover and posts
 * a BookCoverUpdater to swap it in.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

/**
 * Book row view. It resolves AbstractBookItemView's widget getters by layout id and swaps in covers when
 * they finish loading.
 */
public class BookItemView extends AbstractBookItemView implements View.OnTouchListener, PairCallback {
    public BookItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Registers the view as its own touch listener, so onTouch below sees every touch this
        // view dispatches to itself.
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true reports each touch as consumed, so this view's own onTouchEvent never
        // runs for it.
        return true;
    }

    @Override
    public final LinearLayout getContainerLayout() {
        // Every getter does a fresh findViewById lookup; it returns null if the inflated layout
        // lacks that id, and a widget of another type fails the cast with ClassCastException.
        return (LinearLayout) findViewById(R.id.containerLayout);
    }

    @Override
    public final TextView getTitleView() {
        return (TextView) findViewById(R.id.title);
    }

    @Override
    public final TextView getPublisherView() {
        return (TextView) findViewById(R.id.publisher);
    }

    @Override
    public final TextView getDateView() {
        return (TextView) findViewById(R.id.date);
    }

    @Override
    public final TextView getFormatView() {
        return (TextView) findViewById(R.id.formatText);
    }

    @Override
    public final TextView getActionView() {
        return (TextView) findViewById(R.id.actionPrice);
    }

    @Override
    public final ImageView getCoverView() {
        return (ImageView) findViewById(R.id.cover);
    }

    @Override
    public final Button getBuyButton() {
        return (Button) findViewById(R.id.buyButton);
    }

    @Override
    public final Button getReadButton() {
        return (Button) findViewById(R.id.readButton);
    }

    @Override
    public final Button getDownloadButton() {
        return (Button) findViewById(R.id.downloadButton);
    }

    @Override
    public final Button getOpenButton() {
        return (Button) findViewById(R.id.openButton);
    }

    @Override
    public final Button getPreviewButton() {
        return (Button) findViewById(R.id.previewButton);
    }

    @Override
    public final TextView getDescriptionView() {
        return (TextView) findViewById(R.id.description);
    }

    @Override
    public final TextView getDescriptionLabel() {
        return (TextView) findViewById(R.id.descriptionLabel);
    }

    @Override
    public final TextView getPriceView() {
        return (TextView) findViewById(R.id.price);
    }

    @Override
    public final TextView getQuantityView() {
        return (TextView) findViewById(R.id.quantity);
    }

    @Override
    public final LinearLayout getListLayout() {
        return (LinearLayout) findViewById(R.id.listLayout);
    }

    @Override
    public void setBook(LibraryBook book) {
        // The superclass binds the book before the vendor check; vendorId must be non-null for the
        // equals calls below.
        super.setBook(book);
        // Books whose vendorId is "ntl" or "ncl-eps" get no preview button.
        // GONE frees the button's space too.
        if (book.vendorId.equals("ntl") || book.vendorId.equals("ncl-eps")) {
            ((Button) findViewById(R.id.previewButton)).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPair(StringPair stringPair) {
        // getVisibility() == 0 means VISIBLE. Hidden rows, and rows whose book's serverKey differs
        // from the pair's first string, ignore the callback, so a pair for one book never sets
        // another row's cover.
        if (getVisibility() == 0 && this.book.serverKey.equals(stringPair.first)) {
            // The cover is read from the cache by vendor id and server key; a null result leaves
            // the current cover untouched.
            Bitmap loadCachedBitmap = CoverLoader.loadCachedBitmap(this.book.vendorId, stringPair.first);
            if (loadCachedBitmap != null) {
                // post queues the swap on the view's UI-thread message queue, so the ImageView is
                // changed on the UI thread even if onPair is called from elsewhere.
                post(new BookCoverUpdater(this, loadCachedBitmap));
            }
        }
    }

    @Override
    public final LinearLayout getStoreLayout() {
        return (LinearLayout) findViewById(R.id.storeLayout);
    }

    @Override
    public final TextView getCountView() {
        return (TextView) findViewById(R.id.count);
    }

    @Override
    public final Button getSampleButton() {
        return (Button) findViewById(R.id.sampleButton);
    }

    @Override
    public final TextView getAuthorView() {
        return (TextView) findViewById(R.id.author);
    }

    @Override
    public final TextView getSourceView() {
        return (TextView) findViewById(R.id.serverTitle);
    }

    @Override
    public final TextView getTimeView() {
        return (TextView) findViewById(R.id.time);
    }

    @Override
    public final TextView getSizeView() {
        return (TextView) findViewById(R.id.size);
    }
}
