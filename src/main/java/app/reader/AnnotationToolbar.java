/*
 * Inflates the bookmark/annotation toolbar layout into this LinearLayout and gives show/hide
 * toggles for its two buttons. The "HighLight" setters only make a button visible; the
 * pressed-state backgrounds are set once, in the constructor.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import tw.edu.ncl.reader.R;

public class AnnotationToolbar extends LinearLayout {

	private Button bookmarkButton;
	private Button annotationButton;

	public AnnotationToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		addView(View
				.inflate(
						context,
						R.layout.reader_annotation_bookmark_legend_toolbar,
						null));

		// The lookups must follow addView, because findViewById searches this view's children, and
		// those exist only after the inflated layout is attached.
		annotationButton = (Button) findViewById(R.id.reader_annotation_btn);
		bookmarkButton = (Button) findViewById(R.id.reader_bookmark_btn);

		bookmarkButton.setBackgroundResource(R.drawable.icon_bookmark_on_press);
		annotationButton
				.setBackgroundResource(R.drawable.icon_annotation_btn_on_press);
	}

	public void setBookmarkBtnHighLight() {
		bookmarkButton.setVisibility(VISIBLE);
	}

	public void setAnnotationBtnHighLight() {
		annotationButton.setVisibility(VISIBLE);
	}

	public void setBookmarkBtnInvisible() {
		bookmarkButton.setVisibility(INVISIBLE);
	}

	public void setAnnotationBtnInvisible() {
		annotationButton.setVisibility(INVISIBLE);
	}

}
