/*
 * TextView that measures normally, then re-measures as a two-line, medium-size view when the text
 * does not fit.
 */
package app.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizingTextView extends TextView {
    // When the last line got ellipsized, allow two lines using the medium text size.
    @Override
    protected void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        Layout layout = getLayout();
        if(layout != null)
        {
            int k = layout.getLineCount();
            if(k > 0)
            {
                // Index of the last line; for a three-line layout this is 2, so only the final
                // line's ellipsis count is checked.
                int l = -1 + layout.getLineCount();

                if(layout.getEllipsisCount(l) > 0)
                {
                    setSingleLine(false);
                    setMaxLines(2);
                    // Reads the text size of the platform medium text appearance, using a null
                    // attribute set so only that default style is consulted.
                    TypedArray typedarray = getContext().obtainStyledAttributes(null, StyleableAttrs.TextAppearance, android.R.attr.textAppearanceMedium, android.R.style.TextAppearance_Medium);
                    int i1 = typedarray.getDimensionPixelSize(StyleableAttrs.TextAppearance_android_textSize, 0);
                    // Zero means no size was found, and the current size is kept.
                    if(i1 != 0)
                        setTextSize(0, i1);
                    typedarray.recycle();
                    // Lines and size have just changed, so the first measurement is stale and must
                    // be redone.
                    super.onMeasure(i, j);
                }
            }
        }
    }

    public EllipsizingTextView(Context context)
    {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public EllipsizingTextView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }
}
