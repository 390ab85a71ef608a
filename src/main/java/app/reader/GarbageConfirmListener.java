package app.reader;

import android.content.DialogInterface;

/**
 * Deletes every pen trace of the centre page, from the page and from the PenMark table.
 */
final class GarbageConfirmListener implements DialogInterface.OnClickListener {
	private final ControlPanel activity;

	GarbageConfirmListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PageViewController view = activity.readerPresenter.bookView;
		GlPage page = view.pages[view.computeCenterIndex()];
		if (page.overlays == null) {
			return;
		}
		PenMarkTable table = new PenMarkTable();
		synchronized (page.overlays) {
			for (PolylineTrace trace : page.overlays) {
				table.db.delete("PenMark", "bookSerialId=? and pageNumber=?", new String[] { trace.label, String.valueOf(trace.index) });
			}
			page.overlays.clear();
		}
	}
}
