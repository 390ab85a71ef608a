/*
 * Handles the open button by calling dismissLoading on the item view's handler. It uses nothing
 * else from the item.
 */
package app.reader;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;

	OpenClickListener(AbstractBookItemView bookItemView2) {
		
		this.adapter = bookItemView2;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.dismissLoading();
	}
}
