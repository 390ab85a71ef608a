/*
 * Image view that, while needAlign is true, shifts the canvas sideways so the rectangle that
 * RectTransforms.fitCentered returns for the drawable's intrinsic size touches the view's left
 * edge or its right edge.
 */
package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThumbImageView extends ImageView {

    private boolean alignLeft = true;
    private boolean needAlign = true;

    public ThumbImageView(Context context) {
        super(context);
    }
    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlignLeft(boolean s) {
        alignLeft = s;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(needAlign) {
            // Example: with a view 200 wide and a fitted rectangle spanning 40 to 160, left
            // alignment translates by -40 to give 0 to 120, and right alignment translates by 40
            // to give 80 to 200.
            RectF fitRectF = RectTransforms.fitCentered(
                    new RectF(0, 0, this.getDrawable().getIntrinsicWidth(), this.getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, this.getWidth(), this.getHeight()));
            if (alignLeft) {
               canvas.translate(-fitRectF.left, 0);
            } else {
                canvas.translate(this.getWidth() - fitRectF.right, 0);
            }
        }
        super.onDraw(canvas);
    }
    public void setNeedAlign(boolean na) {
        needAlign = na;
    }
}
