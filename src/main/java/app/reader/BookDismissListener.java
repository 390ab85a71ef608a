/*
 * Reacts to a bookshelf dialog closing. Only when that dialog reports it was confirmed does it
 * relabel the owner's login view, if there is one, and start a login for the stored book through
 * the owner.
 */
package app.reader;

import android.content.DialogInterface;

import tw.edu.ncl.reader.R;

final class BookDismissListener implements DialogInterface.OnDismissListener {
    private EpubBook callback;
    private LibraryBook book;
    private BookActionHandler owner;
    private LoginResult listener;
    
    BookDismissListener(final BookActionHandler actionActivity, final EpubBook epubBook, final LibraryBook book, final LoginResult loginResult) {
        owner = actionActivity;
        callback = epubBook;
        this.book = book;
        listener = loginResult;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The cast assumes this listener is attached to a BookshelfState; any other dialog type
        // throws ClassCastException here.
        if (((BookshelfState) dialog).confirmed) {
            if (owner.getLoginView() != null) {
                owner.getLoginView().setText(R.string.ep_shlogin);
            }
            
            owner.requestLogin(callback, book, listener);
        }
    }
}
