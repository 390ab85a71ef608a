/*
 * Turns the current handle positions back into selection coordinates in page units and asks the
 * page script to highlight that range, then clears the selected words. Handle offsets are made
 * relative to the scroll position and moved to the point each handle marks. They are then
 * converted with pxToDp and divided by the view's scale in dp. The script is called only when all
 * four coordinates are positive; clearWords runs either way.
 */
package app.reader;

final class SelectionHighlightRunnable implements Runnable {
    private SelectionMenuListener owner;

    SelectionHighlightRunnable(SelectionMenuListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run()
    {
        PositionLayout.PositionParams startParams = (PositionLayout.PositionParams)((owner.owner).startHandle.getLayoutParams());
        PositionLayout.PositionParams endParams = (PositionLayout.PositionParams)((owner.owner).endHandle.getLayoutParams());

        int startHandleWidth = owner.owner.startHandle.getDrawable().getIntrinsicWidth();
        int startHandleHeight = owner.owner.startHandle.getDrawable().getIntrinsicHeight();
        int endHandleWidth = owner.owner.endHandle.getDrawable().getIntrinsicWidth();
        int endHandleHeight = owner.owner.endHandle.getDrawable().getIntrinsicHeight();

        float fScale = EpubWebView.pxToDp(owner.owner.getScale(), owner.owner.context);

        // Subtracting the scroll turns layout offsets into positions within the visible area.
        float x = startParams.offsetX - owner.owner.getScrollX();
        float y = startParams.offsetY - owner.owner.getScrollY();

        float endX = endParams.offsetX - owner.owner.getScrollX();
        float endY = endParams.offsetY - owner.owner.getScrollY();

        float endXValue;
        float endYValue;
        float yValue;
        float xValue;
        if (owner.owner.verticalMode)
        {
            // The start point is the handle's horizontal centre at its bottom edge; integer
            // division drops half pixels, so a width of 41 adds 20.
            xValue = x + startHandleWidth / 2;
            yValue = y + startHandleHeight;

            // In vertical mode the end point sits 60% across and a tenth down the end handle; the
            // int casts drop fractions, so a width of 47 adds 28.
            endXValue = endX + (int)(endHandleWidth * 0.6);
            endYValue = endY + (int)(endHandleHeight / 10);
        }
        else
        {
            xValue = x + startHandleWidth / 2;
            yValue = y + startHandleHeight;
            endXValue = endX + endHandleWidth / 2;
            endYValue = endY;
        }

        // Dividing by the scale maps view dp to unscaled page units; with fScale 2, a point 300 dp
        // across becomes 150.
        float selectX = EpubWebView.pxToDp(xValue, owner.owner.context) / fScale;
        float selectY = EpubWebView.pxToDp(yValue, owner.owner.context) / fScale;
        float selectXEnd = EpubWebView.pxToDp(endXValue, owner.owner.context) / fScale;
        float selectYEnd = EpubWebView.pxToDp(endYValue, owner.owner.context) / fScale;

        // Any coordinate at or below zero, as when a handle lies above or left of the visible
        // area, skips the script call.
        if ((selectX > 0.0F) && (selectY > 0.0F) && (selectXEnd > 0.0F) && (selectYEnd > 0.0F))
        {

            String urlString =
                    String.format("javascript: android.selection.hightLight(%f, %f, %f, %f);",
                            new Object[] { Float.valueOf(selectX), Float.valueOf(selectY),
                                    Float.valueOf(selectXEnd), Float.valueOf(selectYEnd)});
            this.owner.owner.loadUrl(urlString);

        }

        owner.owner.clearWords();
    }
}
