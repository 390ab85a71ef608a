/*
 * Shows a confirmation dialog before deleting one tag. Cancel does nothing; OK hands this listener
 * to TagDeleteConfirmListener, which reads tag and adapter from it.
 */
package app.reader;

import android.app.AlertDialog;
import android.view.View;

import tw.edu.ncl.reader.R;

final class TagDeleteClickListener implements View.OnClickListener {
	final String tag;
	final TagListAdapter adapter;

	TagDeleteClickListener(TagListAdapter adapter, String key) {
		super();
		this.adapter = adapter;
		tag = key;
	}

	public final void onClick(View v) {
		new AlertDialog.Builder(adapter.activity)
				.setMessage(R.string.del_tag_confirm)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok,
						new TagDeleteConfirmListener(this)).show();
	}

}
