/*
 * Shows a two-page spread and works out which part of each page is on screen so a render task can
 * redraw it. renderPage maps the whole drawable through the image and zoom matrices and fits each
 * page into half the view. It pins each page to the left or right edge of the mapped spread,
 * measures how much the view clips, and converts the visible part into page units. The setters
 * store page sizes, pen lists and media areas. Page sizes are shared with the PageOverlay
 * controller, and both must be set before renderPage runs.
 */
package app.reader;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

public final class SpreadView extends ReaderImageView {
    private List<PolylineTrace> leftPenList, rightPenList;
    float[] leftPageSize;
    float[] rightPageSize;
    private List<MediaItem> leftMediaAreaList;
    private List<MediaItem> rightMediaAreaList;

    @Override
    public final void renderPage() {
        cancelRenderTasks();

        // Get the visible rectangle of the page image
        RectF drawableRect = new RectF(0.0F, 0.0F, (float) this.getDrawable().getIntrinsicWidth(), (float) this.getDrawable().getIntrinsicHeight());
        Matrix totalMatrix = new Matrix(this.getImageMatrix());
        totalMatrix.postConcat(new Matrix(this.zoomMatrix));
        // drawableRect now holds the on-screen rect of the whole spread; its top and bottom give
        // the vertical clipping for both pages.
        totalMatrix.mapRect(drawableRect);
        new RectTransforms();

        // Calculate the visible area of the left page
        RectF leftDestSize = new RectF(0.0F, 0.0F, (float) (this.getWidth() / 2), (float) this.getHeight());
        RectF leftPageSize = new RectF(0.0F, 0.0F, this.leftPageSize[0], this.leftPageSize[1]);
        RectF fittedLeftPage = RectTransforms.fitCentered(leftPageSize, leftDestSize);
        Matrix leftTotalMatrix = new Matrix(this.zoomMatrix);
        // Mapping through zoomMatrix scales the fitted page to its zoomed size; the offsetTo below
        // then drops the mapped position and keeps only that size.
        leftTotalMatrix.mapRect(fittedLeftPage);
        fittedLeftPage.offsetTo(drawableRect.left, drawableRect.top);
        // Each offset is how far the page runs past a view edge. dx and dy are positive when it
        // spills left or up, and dwidth and dheight are negative when it spills right or down. All
        // four are 0 when that edge is inside the view.
        float leftOffsetDx = fittedLeftPage.left > 0.0F ? 0.0F : -fittedLeftPage.left;
        float leftOffsetDwidth = fittedLeftPage.right > (float) this.getWidth() ? (float) this.getWidth() - fittedLeftPage.right : 0.0F;
        float leftOffsetDy = drawableRect.top > 0.0F ? 0.0F : -drawableRect.top;
        float leftOffsetDheight = drawableRect.bottom > (float) this.getHeight() ? (float) this.getHeight() - drawableRect.bottom : 0.0F;

        // Visible fraction of the page, converted to page coordinates
        float widthRatio = (fittedLeftPage.width() - leftOffsetDx + leftOffsetDwidth) / fittedLeftPage.width();
        float heightRatio = (fittedLeftPage.height() - leftOffsetDy + leftOffsetDheight) / fittedLeftPage.height();
        float scaleX = this.leftPageSize[0] / fittedLeftPage.width();
        float scaleY = this.leftPageSize[1] / fittedLeftPage.height();
        // Example: a fitted page from -200 to 800 in a 1080-wide view gives dx = 200, dwidth = 0
        // and widthRatio = 0.8. With a page width of 2000, scaleX = 2, so the visible rect runs
        // from x 400 to 2000.
        RectF leftVisibleRect = new RectF(leftOffsetDx * scaleX, leftOffsetDy * scaleY, leftOffsetDx * scaleX + this.leftPageSize[0] * widthRatio, leftOffsetDy * scaleY + this.leftPageSize[1] * heightRatio);
        // A page wholly off to one side gives a ratio of zero or less, and its visible rect is
        // reduced to empty.
        if (widthRatio <= 0.0F) {
            leftVisibleRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        }

        // Create the sprite state for the left half of the page
        SpriteState leftState = new SpriteState();
        leftState.positionX = leftVisibleRect.left;
        leftState.positionY = leftVisibleRect.top;
        leftState.width = leftVisibleRect.left;
        leftState.height = leftVisibleRect.top;
        leftState.scaleX = this.zoom;
        leftState.opacity = leftVisibleRect.width();
        leftState.rotation = leftVisibleRect.height();
        // frameIndex gets the on-screen x of the page's right edge, truncated to int.
        leftState.frameIndex = (int) fittedLeftPage.right;

        // Calculate the visible area of the right page
        new RectTransforms();
        RectF rightDestSize = new RectF(0.0F, 0.0F, (float) (this.getWidth() / 2), (float) this.getHeight());
        RectF rightPageSize = new RectF(0.0F, 0.0F, this.rightPageSize[0], this.rightPageSize[1]);
        RectF fittedRightPage = RectTransforms.fitCentered(rightPageSize, rightDestSize);
        Matrix rightTotalMatrix = new Matrix(this.zoomMatrix);
        rightTotalMatrix.mapRect(fittedRightPage);

        // The right page is placed flush with the right edge of the mapped spread.
        fittedRightPage.offsetTo(drawableRect.right - fittedRightPage.width(), drawableRect.top);
        float rightOffsetDx = fittedRightPage.left > 0.0F ? 0.0F : -fittedRightPage.left;
        float rightOffsetDwidth = fittedRightPage.right > (float) this.getWidth() ? (float) this.getWidth() - fittedRightPage.right : 0.0F;
        float rightOffsetDy = drawableRect.top > 0.0F ? 0.0F : -drawableRect.top;
        float rightOffsetDheight = drawableRect.bottom > (float) this.getHeight() ? (float) this.getHeight() - drawableRect.bottom : 0.0F;

        float widthRatio2 = (fittedRightPage.width() - rightOffsetDx + rightOffsetDwidth) / fittedRightPage.width();
        float heightRatio2 = (fittedRightPage.height() - rightOffsetDy + rightOffsetDheight) / fittedRightPage.height();
        float scaleX2 = this.rightPageSize[0] / fittedRightPage.width();
        float scaleY2 = this.rightPageSize[1] / fittedRightPage.height();
        RectF rightVisibleRect = new RectF(rightOffsetDx * scaleX2, rightOffsetDy * scaleY2, rightOffsetDx * scaleX2 + this.rightPageSize[0] * widthRatio2, rightOffsetDy * scaleY2 + this.rightPageSize[1] * heightRatio2);
        if (widthRatio2 <= 0.0F) {
            rightVisibleRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        }

        // Create the sprite state for the right half of the page
        SpriteState rightState = new SpriteState();
        // positionX adds the left page width, so the right page's x is given in coordinates that
        // span both pages side by side.
        rightState.positionX = this.leftPageSize[0] + rightVisibleRect.left;
        rightState.positionY = rightVisibleRect.top;
        rightState.width = rightVisibleRect.left;
        rightState.height = rightVisibleRect.top;
        rightState.scaleX = this.zoom;
        rightState.opacity = rightVisibleRect.width();
        rightState.rotation = rightVisibleRect.height();
        // frameIndex is the on-screen width of the right page. It runs from the page's left edge
        // to the view's right edge when the page spills past the right side, and is the full
        // fitted width otherwise.
        rightState.frameIndex = (int) (fittedRightPage.right > (float) this.getWidth() ? (float) this.getWidth() - fittedRightPage.left : fittedRightPage.width());
        SpriteState[] spriteStates = new SpriteState[]{leftState, rightState};

        // Create and execute a render task for both page halves
        RenderTask renderTask = new RenderTask(this);
        this.runningTasks.add(renderTask);
        // Both states go to the one task, left first, in a fresh array.
        renderTask.execute(new SpriteState[]{spriteStates[0], spriteStates[1]});
    }

    public final void setLeftPageLightPenList(List<PolylineTrace> penList) {
        this.leftPenList = penList;
    }

    public final void setRightPageLightPenList(List<PolylineTrace> penList) {
        this.rightPenList = penList;
    }

    /**
     * Requires lightPenController to be a PageOverlay. The overlay and this view then hold the
     * same array, so changes to its entries show in both.
     */
    public final void setLeftPageSize(float[] size) {
        ((PageOverlay) this.lightPenController).leftPageSize = size;
        this.leftPageSize = size;
    }

    public final void setRightPageSize(float[] size) {
        ((PageOverlay) this.lightPenController).rightPageSize = size;
        this.rightPageSize = size;
    }

    public final void setLeftMediaAreaList(List<MediaItem> area) {
        this.leftMediaAreaList = area;
    }

    public final void setRightMediaAreaList(List<MediaItem> area) {
        this.rightMediaAreaList = area;
    }

    public SpreadView(BookActivity activity, boolean allowTouchEvents) {
        super(activity, allowTouchEvents);
    }
}
