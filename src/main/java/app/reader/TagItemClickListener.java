/*
 * Handles taps in the tag display list. Row 0 is the show-all row, and row n maps to
 * sortedKeys[n-1]. In edit mode a tag row opens a rename dialog and row 0 does nothing. Otherwise
 * the tapped row becomes selectedTag and the window closes.
 */
package app.reader;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import tw.edu.ncl.reader.R;

/**
 * 設定或重新命名標籤
 * 
 * */
final class TagItemClickListener implements
		AdapterView.OnItemClickListener {

	private TagDisplayWindow window;

	TagItemClickListener(TagDisplayWindow window) {
		this.window = window;
	}

	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (window.adapter.editMode) {
			if (position != 0) {
				// 重設命名
				String tag = window.adapter.sortedKeys[position - 1];
				EditText input = new EditText(window.activity);
				TagInfo note = ((TagInfo) window.adapter.tagMap.get(tag));
				new AlertDialog.Builder(window.activity)
						.setMessage(R.string.modify_tag)
						.setView(input)
						.setPositiveButton(R.string.ok,
								new TagRenameConfirmListener(window, input, note)).show();
			}
		}
		else {
			if (position == 0) {
				// Row 0 selects a TagInfo built with null instead of an entry from tagMap.
				window.selectedTag = new TagInfo(null);
			} else {
				// push by position
				String tag = window.adapter.sortedKeys[position - 1];
				window.selectedTag = (TagInfo) window.adapter.tagMap.get(tag);
			}

			// selectedTag is assigned before dismiss, so it is ready by the time the window
			// closes.
			window.dismiss();
		}
	}

}
