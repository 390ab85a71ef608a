/*
 * Toggles a tapped tag on the window's book: a marked tag is removed from the book's keywords and
 * an unmarked one is added. loadTags then refetches and recomputes the marks.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class TagSelectorItemClickListener implements
		AdapterView.OnItemClickListener {
	private TagInsertWindow owner;

	TagSelectorItemClickListener(TagInsertWindow owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 選取註記
		TagInfo tag = (TagInfo) owner.adapter.tags.get(position);
		if (tag.dirty) {
			owner.note.removeKeyword(tag.name);
		} else {
			owner.note.addKeyword(tag.name);
		}
		owner.adapter.note = owner.note;
		owner.adapter.loadTags();
	}

}
