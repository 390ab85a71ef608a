/*
 * Handles a choice from the popup menu shown over an existing annotation in an EpubWebView.
 * Positions 1 to 3 recolor the highlight, 4 opens the memo drawer, 5 and 7 post share and search
 * work to the UI thread, and 6 deletes the annotation. Color changes and deletions are written
 * through AnnotationStore and followed by invalidate so the view redraws. The menu is dismissed
 * after every choice.
 */
package app.reader;

import android.util.DisplayMetrics;
import android.view.View;

import epub.secondVersion.domain.EpubExAnnotation;

import java.util.Date;

final class AnnotationMenuListener implements HorizontalActionPopup.ItemSelectListener {
    final EpubWebView owner;
    final EpubExAnnotation annotation;

    AnnotationMenuListener(EpubWebView ow, EpubExAnnotation anno) {
        owner = ow;
        annotation = anno;
    }

    @Override
    public final void onItemSelected(int position) {
        // Default color; position 0 or any negative position matches no case but still passes the
        // position < 4 test below, so this color gets applied.
        String highlightColor = "#F1BFCE";
        switch (position) {
        case 1:
            highlightColor = "#C2DFF1";
            break;

        case 2:
            highlightColor = "#B5DDB7";
            break;

        case 3:
            highlightColor = "#F1BFCE";
            break;

        case 4: //memo
            EpubReaderActivity act = (owner).activity;
            // The screen's pixel size and density are handed to the memo drawer along with the
            // annotation, and the memo view is shown in the drawer that holds searchLayout while
            // the right drawer is hidden.
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            act.memoDrawer.setAnnotation(annotation, metrics.widthPixels, metrics.heightPixels, metrics.density);
            act.memoDrawer.setVisibility(View.VISIBLE);
            act.rightDrawer.setVisibility(View.GONE);
            act.drawerLayout.openDrawer(act.searchLayout);
            break;

        case 5: //share
            (owner).activity.runOnUiThread(new AnnotationShareRunnable(
                    this));
            break;
        case 6:  //delete
            if (owner.annotations != null) {
                // The store write and the removal from the in-memory list happen together under
                // the lock on the shared annotation list.
                synchronized (owner.annotations) {
                    AnnotationStore store = new AnnotationStore();
                    // An annotation with no sync id is deleted from the store outright; one with a
                    // sync id stays in the store, updated with status "1" and the current time,
                    // and is only dropped from the in-memory list.
                    if (annotation.getSyncObjectId() == null) {
                        store.deleteAnnotation(owner.bookSerialId, owner.nodeId, annotation.getRangyId());
                    } else {
                        Date d = new Date();
                        annotation.setSyncUpdateTime(d.getTime());
                        annotation.setSyncStatus("1");
                        store.updateAnnotation(owner.bookSerialId, owner.nodeId, annotation);
                    }
                    owner.annotations.remove(annotation);
                    owner.invalidate();
                }
            }
            break;

        case 7:  //search
        {
            EpubReaderActivity act2 = (owner).activity;
            act2.runOnUiThread(new SearchRunnable(act2, annotation.getSelectText()));
        }
            break;
        }
        // Positions 4 to 7 skip this block, so memo, share, search and delete never change the
        // color; the chosen color also becomes the view's current highlightColor.
        if (position < 4) {
            annotation.setColor(highlightColor);

            Date d = new Date();
            annotation.setSyncUpdateTime(d.getTime());

            owner.highlightColor = highlightColor;
            new AnnotationStore().updateAnnotation(owner.bookSerialId, owner.nodeId, annotation);

            owner.invalidate();
        }
        owner.annotationMenu.dismiss();
    }
}
