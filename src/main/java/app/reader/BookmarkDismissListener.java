/*
 * Reacts to a BookshelfState dialog closing. Only when the dialog was confirmed does it relabel
 * the host's submit button to the continue-reading text, if there is one, and ask the host to
 * prompt an edit for the stored book and login.
 */
package app.reader;

import android.content.DialogInterface;
import tw.edu.ncl.reader.R;

final class BookmarkDismissListener implements DialogInterface.OnDismissListener {
	private BookActionHandler activity;
	private EpubBook epubBook;
	private LibraryBook libraryBook;
	private LoginResult loginResult;

	BookmarkDismissListener(BookActionHandler activity, EpubBook epubBook, LibraryBook libraryBook, LoginResult loginResult) {
		this.activity = activity;
		this.epubBook = epubBook;
		this.libraryBook = libraryBook;
		this.loginResult = loginResult;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Dismiss fires however the dialog closes, so the confirmed flag tells acceptance apart
		// from cancelling; the cast fails for any dialog that is not a BookshelfState.
		if(((BookshelfState)dialog).confirmed) {
			if(this.activity.getSubmitButton() != null) {
				this.activity.getSubmitButton().setText(R.string.submit_continue_reading);
			}

			this.activity.promptEdit(this.epubBook, this.libraryBook, this.loginResult);
		}

	}
}
