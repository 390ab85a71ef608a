/*
 * Repositions an EpubWebView's two selection handles around its lastRect whenever any message
 * arrives, whatever the message holds. Offsets are computed in the handles' PositionLayout params,
 * clamped to zero, then applied with setLayoutParams. Vertical mode puts the start handle above
 * the rect's right edge and the end handle below its left edge; horizontal mode uses the left edge
 * for the start and the right edge for the end.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

final class SelectionHandleHandler extends Handler {
    private EpubWebView owner;

    SelectionHandleHandler(EpubWebView ow) {
        owner = ow;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            PositionLayout.PositionParams startParams = (PositionLayout.PositionParams) ((owner).startHandle
                    .getLayoutParams());
            PositionLayout.PositionParams endParams = (PositionLayout.PositionParams) ((owner).endHandle
                    .getLayoutParams());
            if (owner.verticalMode) {
                // Example: with a 40 by 60 drawable, lastRect right 300 and top 100, the start
                // handle lands at (280, 40), centred on the edge and sitting wholly above it.
                startParams.offsetX = owner.lastRect.right - owner.startHandle.getDrawable().getIntrinsicWidth() / 2;
                startParams.offsetY = owner.lastRect.top - owner.startHandle.getDrawable().getIntrinsicHeight();
                endParams.offsetX = owner.lastRect.left - owner.endHandle.getDrawable().getIntrinsicWidth() / 2;
                endParams.offsetY = owner.lastRect.bottom;

            } else {
                startParams.offsetX = owner.lastRect.left - (owner).startHandle.getDrawable().getIntrinsicWidth() / 2;
                // In horizontal mode the start handle overlaps the rect by a third of its height:
                // a 60 px drawable with top 100 gives offsetY 100 - 40 = 60.
                startParams.offsetY = (int) (owner.lastRect.top - (owner).startHandle.getDrawable()
                        .getIntrinsicHeight() * 2.0 / 3.0);

                endParams.offsetX = owner.lastRect.right - (owner).endHandle.getDrawable().getIntrinsicWidth() / 2;
                // The end handle is raised by a third of its height, so bottom 200 with a 60 px
                // drawable gives 180.
                endParams.offsetY = owner.lastRect.bottom - (owner).endHandle.getDrawable().getIntrinsicHeight() / 3;

            }
            // Clamping keeps handles inside the layout near the top or left edge; left 10 with a
            // 40 px wide handle gives -10, which is stored as 0.
            startParams.offsetX = startParams.offsetX < 0 ? 0 : startParams.offsetX;
            startParams.offsetY = startParams.offsetY < 0 ? 0 : startParams.offsetY;

            endParams.offsetX = endParams.offsetX < 0 ? 0 : endParams.offsetX;
            endParams.offsetY = endParams.offsetY < 0 ? 0 : endParams.offsetY;

            (owner).startHandle.setLayoutParams(startParams);
            (owner).endHandle.setLayoutParams(endParams);
        } catch (Exception e) {
            // handles not laid out yet; ignore
        }
    }
}
