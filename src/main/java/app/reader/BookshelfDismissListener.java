/*
 * Handles the dismissal of a bookshelf dialog. When the shared BookshelfState reports a change, it
 * removes this shelf's record through the activity's bookshelf manager, reopens the my-bookshelf
 * view and refreshes the list.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.DialogInterface;

/**
 * 本棚のダイアログの消滅イベントを扱うクラス。
 *
 */
public final class BookshelfDismissListener implements DialogInterface.OnDismissListener {

	/** activity */
	private LibraryActivity activity;

	/** 状態 */
	private BookshelfState state;

	/** 本棚のデータベース情報 */
	private BookRecord bookshelf;

	/**
	 * コンストラクタ
	 */
	public BookshelfDismissListener(LibraryActivity host, BookshelfState inbookState, BookRecord shelf) {
		this.activity = host;
		this.state = inbookState;
		this.bookshelf = shelf;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// If the dialog changed nothing, dismissal has no effect.
		if (this.state.changed) {
			BookRecord entries[] = { this.bookshelf };
			this.activity.getBookshelfManager().removeEntries(entries);
			this.activity.onMyBookshelfBtnClick(null);
			LibraryActivity.refreshList(this.activity);
		}

	}
}
