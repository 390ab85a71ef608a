/*
 * Handles message 1, posted 500 ms after a tag is added, by scrolling to and selecting the last
 * tag row. Other codes only reach the base handler.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

final class TagInsertHandler extends Handler {
	private TagInsertWindow owner;

	TagInsertHandler(TagInsertWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			int pos = owner.adapter.tags.size() - 1;
			owner.tagList.smoothScrollToPosition(pos);
			owner.tagList.setSelection(pos);
		}
		super.handleMessage(msg);
	}
}
