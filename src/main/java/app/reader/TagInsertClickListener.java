package app.reader;

import android.app.AlertDialog;
import android.view.View;

import tw.edu.ncl.reader.R;

final class TagInsertClickListener implements View.OnClickListener {
	private TagInsertWindow owner;

	TagInsertClickListener(TagInsertWindow owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		// 插入一筆
		CharSequence inputText = owner.input.getEditableText();
		// 過濾空白與逗號
		String inserted = inputText.toString().replace(",", "")
				.trim();
		// After removing commas and trimming, input made only of spaces or commas becomes empty
		// and is rejected.
		if (inserted.length() == 0) {
			new AlertDialog.Builder(owner.context)
					.setMessage(R.string.input_tag_error)
					.setPositiveButton(R.string.ok, null).show();
		} else {
			new TagStore().insertTag(inserted);
			owner.note.addKeyword(inserted);
			// 自動對最後一項捲動
			owner.adapter.note = owner.note;
			owner.adapter.loadTags();
			owner.input.getEditableText().clear();
			// The 500 ms delay lets the list take the reloaded tags before scrolling to the end.
			owner.handler.sendEmptyMessageDelayed(1, 500);
		}
	}
}
