/*
 * Carries out a confirmed tag deletion. It removes the keyword from each stored book listed in the
 * tag's TagInfo, deletes the tag from TagStore, and asks BookTagDao to clear it for each title/id
 * pair. It then rebuilds the adapter and reports the tag as replaced by null.
 */
package app.reader;

import android.content.DialogInterface;

import java.util.List;

/**
 * 刪除某標籤，包括註記書也一併移除
 * */
final class TagDeleteConfirmListener implements
		DialogInterface.OnClickListener {

	private TagDeleteClickListener deleteClick;

	TagDeleteConfirmListener(TagDeleteClickListener deleteClick) {
		this.deleteClick = deleteClick;
	}

	public final void onClick(DialogInterface dialog, int which) {
		TagInfo note = (TagInfo) deleteClick.adapter.tagMap.get(deleteClick.tag);
		List<String> items = note.items;
		// items maybe null
		if (items != null) {
			for (String title : items) {
				LibraryStore store = new RecordStore();
				LibraryBook book = store.getBook(title);
				book.removeKeyword(deleteClick.tag);
				store.saveBook(book);
			}
		}
		new TagStore().deleteTag(deleteClick.tag);
		// 通知標籤被刪除, 處理與單書的關連
		BookTagDao dao = new BookTagDao();
		// titles and ids are parallel lists filled together in refresh, so index i pairs one
		// book's lowercased URL with its version.
		for (int i = 0; i < deleteClick.adapter.titles.size(); i++) {
			dao.replaceTag(deleteClick.adapter.titles.get(i),
					deleteClick.adapter.ids.get(i), deleteClick.tag, null);
		}
		// Rebuilding after the store updates lets the counts and rows drop the deleted tag.
		deleteClick.adapter.refresh();
		if (deleteClick.adapter.listener != null) {
			deleteClick.adapter.listener.updateTag(deleteClick.tag, null);
		}
	}
}
