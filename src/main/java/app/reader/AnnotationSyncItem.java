/*
 * Applies or reverts one pen mark as a syncable step. onStart takes the mark out of the store and
 * either deletes its local row (when it has no sync object id) or stamps it with status "1" and
 * the current time. onStop mirrors this: it re-adds the mark and either inserts it or stamps it
 * with status "0".
 */
package app.reader;

import java.util.Date;

public final class AnnotationSyncItem implements Syncable {

	private PenMark item;
	private PenMarkDao syncHelper;
	private LightPen repository;

	public AnnotationSyncItem(LightPen store, PenMark item) {
		this.repository = store;
		this.item = item;
		syncHelper = new PenMarkDao();
	}

	@Override
	public final void onStart() {
		if (item.getSyncObjectId() == null) {
			syncHelper.delete(item);
		} else {
			Date now = new Date();
			item.setSyncUpdateTime(now.getTime());
			item.setSyncStatus("1");
			syncHelper.update(item);
		}
		repository.removeStroke(item);
	}

	@Override
	public final void onStop() {
		if (item.getSyncObjectId() == null) {
			syncHelper.insert(item);
		} else {
			Date now = new Date();
			item.setSyncUpdateTime(now.getTime());
			item.setSyncStatus("0");
			syncHelper.update(item);
		}
		repository.addStroke(item);
	}

}
