/*
 * A view that takes up layout space but never draws: it makes itself invisible when created
 * visible, skips all drawing, and measures to its suggested minimum size within the parent's
 * limits.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class InvisibleSpacerView extends View {
    public InvisibleSpacerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 0 is View.VISIBLE; a GONE value from attributes is kept, so the spacer can still drop
        // out of layout entirely.
        if (getVisibility() == 0) {
            setVisibility(View.INVISIBLE);
        }
    }

    public InvisibleSpacerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvisibleSpacerView(Context context) {
        this(context, null);
    }

    /**
     * super.draw is not called, so not even a background is drawn.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Example: desired 20 with AT_MOST 50 gives 20, with EXACTLY 50 gives 50, with UNSPECIFIED
     * gives 20; an unknown mode also falls back to the desired size.
     */
    private static int resolveDimension(int desiredSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED /*0*/:
                return desiredSize;
            case View.MeasureSpec.EXACTLY /*1073741824*/:
                return specSize;
            case View.MeasureSpec.AT_MOST /*-2147483648*/:
                return Math.min(desiredSize, specSize);
            default:
                return desiredSize;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Android derives the suggested minimums from minWidth/minHeight and the background's
        // size, so an unset minimum gives a zero-sized spacer under UNSPECIFIED.
        setMeasuredDimension(resolveDimension(getSuggestedMinimumWidth(), widthMeasureSpec), resolveDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
