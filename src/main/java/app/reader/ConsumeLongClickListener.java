/*
 * Consumes every long press by returning true, so the view's default long-click handling never
 * runs.
 */
package app.reader;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {

	private LegacyReaderActivity owner;

	ConsumeLongClickListener(LegacyReaderActivity owner) {
		super();
		this.owner = owner;
	}

	public final boolean onLongClick(View view) {
		return true;
	}
}
