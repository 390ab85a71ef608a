/*
 * Applies a rename typed into the dialog. For each book in the TagInfo's items it swaps the old
 * keyword for the new one. It then replaces the tag in TagStore, asks BookTagDao to rename it for
 * each title/id pair, refreshes the adapter and notifies the window's listener. Empty input does
 * nothing.
 */
package app.reader;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 重新定義標籤，包括註記書同時更名
 * */
final class TagRenameConfirmListener implements
		DialogInterface.OnClickListener {

	private TagDisplayWindow window;
	private EditText input;
	private TagInfo note;

	TagRenameConfirmListener(TagDisplayWindow window, EditText input,
			TagInfo note) {
		this.window = window;
		this.input = input;
		this.note = note;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String targetTag = input.getText().toString();
		String exitedTag = note.name;
		// Text is not trimmed, so a single space passes as a new name.
		if (targetTag != null && targetTag.length() > 0) {
			// 重新命名加到圖書中
			if (note.items != null) {
				for (String title : note.items) {
					LibraryStore store = new RecordStore();
					LibraryBook book = store.getBook(title);
					// Removing before adding means renaming to the same name leaves the keyword on
					// the book.
					book.removeKeyword(exitedTag);
					book.addKeyword(targetTag);
					store.saveBook(book);
				}
			}
			TagStore tagStore = new TagStore();
			// Delete before insert: if the target equals the old name, the tag still exists
			// afterwards.
			tagStore.deleteTag(exitedTag);
			tagStore.insertTag(targetTag);
			// 通知重新命名
			BookTagDao dao = new BookTagDao();
			for (int i = 0; i < window.adapter.titles.size(); i++) {
				dao.replaceTag(window.adapter.titles.get(i),
						window.adapter.ids.get(i), exitedTag, targetTag);
			}
			window.adapter.refresh();

			if (window.listener != null) {
				window.listener.updateTag(exitedTag, targetTag);
			}
		}
	}
}
