/*
 * Inflates the normal reader tool bar layout as this LinearLayout's only child. It switches the
 * annotation button's background between its pressed and normal drawables.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ReaderToolBar extends LinearLayout {
    public ReaderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = View.inflate(context, tw.edu.ncl.reader.R.layout.reader_normal_tool_bar, null);

        addView(rootView);
    }

    public void setAnnotationBtnHighLight() {
        // findViewById also searches the inflated child, so the button is found even though it
        // sits inside that inflated layout.
        findViewById(tw.edu.ncl.reader.R.id.reader_annotation_btn).setBackgroundResource(tw.edu.ncl.reader.R.drawable.icon_annotation_btn_on_press);
    }

    public void setAnnotationBtnNormal() {
        findViewById(tw.edu.ncl.reader.R.id.reader_annotation_btn).setBackgroundResource(tw.edu.ncl.reader.R.drawable.icon_annotation_btn);
    }
}
