/*
 * Flips the tag adapter's editMode and switches the label between the edit and finish texts.
 */
package app.reader;

import android.view.View;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

/**
 * 切換為編輯或非編輯模式
 * */
final class ToggleEditClickListener implements View.OnClickListener {

	private TagDisplayWindow window;
	private TextView label;

	ToggleEditClickListener(TagDisplayWindow window, TextView label) {
		this.window = window;
		this.label = label;
	}

	public final void onClick(View v) {
		// 進出編輯模式
		if (window.adapter.editMode) {
			window.adapter.editMode = false;
			label.setText(R.string.edit_tag);
		} else {
			window.adapter.editMode = true;
			label.setText(R.string.finish_edit_tag);
		}
		// getView reads editMode, so the redraw is needed to show or hide the delete icons.
		window.adapter.notifyDataSetChanged();
	}
}
