/*
 * A LinearLayout that wraps the epub_anno_serial_view layout. Only the two-argument constructor,
 * used when inflating from XML, adds the inflated layout as a child; the other two leave the view
 * empty.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tw.edu.ncl.reader.R;

public class AnnotationSerialView extends LinearLayout {
    public AnnotationSerialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnnotationSerialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the layout attributes on the XML root are not applied to the
        // child.
        addView(LayoutInflater.from(context).inflate(R.layout.epub_anno_serial_view, null));
    }

    public AnnotationSerialView(Context context) {
        super(context);
    }
}
