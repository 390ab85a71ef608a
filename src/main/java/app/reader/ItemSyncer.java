/*
 * Moves a fixed batch of pen marks between the page and the local store as a pair of opposite
 * steps: onStart takes every mark off and onStop puts every mark back. In each step, a mark
 * without a sync object id is treated as local only, so its row is deleted or inserted. A mark
 * that has an id keeps its row and gets a fresh update time plus a status of "1" or "0". Each mark
 * is then passed to the LightPen callback.
 */
package app.reader;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class ItemSyncer implements Syncable {
    private LightPen callback;
    private PenMarkDao store;
    private ArrayList items;

    @Override
    public final void onStart() {
        if (this.items != null && this.items.size() > 0) {
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                PenMark annotation = (PenMark) iterator.next();
                // Items that were never synced are removed locally; synced ones are flagged instead
                if (annotation.getSyncObjectId() == null) {
                    this.store.delete(annotation);
                } else {
                    annotation.setSyncUpdateTime((new Date()).getTime());
                    annotation.setSyncStatus("1");
                    this.store.update(annotation);
                }

                this.callback.removeStroke(annotation);
            }

        }
    }

    @Override
    public final void onStop() {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            PenMark annotation = (PenMark) iterator.next();
            if (annotation.getSyncObjectId() == null) {
                this.store.insert(annotation);
            } else {
                annotation.setSyncUpdateTime((new Date()).getTime());
                annotation.setSyncStatus("0");
                this.store.update(annotation);
            }

            this.callback.addStroke(annotation);
        }

    }

    /**
     * Copies the given strokes into a list of its own, so later changes to the caller's list do
     * not change the batch; strokes must not be null.
     */
    public ItemSyncer(LightPen callback, ArrayList strokes) {
        this.callback = callback;
        this.items = new ArrayList();
        Iterator iterator = strokes.iterator();

        while (iterator.hasNext()) {
            PenMark stroke = (PenMark) iterator.next();
            this.items.add(stroke);
        }

        this.store = new PenMarkDao();
    }
}
