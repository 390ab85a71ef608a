package app.reader;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {

	private ReaderActivity owner;

	ConsumeLongClickListener(ReaderActivity owner) {
		super();
		this.owner = owner;
	}

	public final boolean onLongClick(View view) {
		return true;
	}
}
