/*
 * A LinearLayout that adds the epub_view layout as its child when it is inflated from XML with
 * attributes.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tw.edu.ncl.reader.R;

public class EpubLayout extends LinearLayout {
	/**
	 * Only the two-argument constructor adds the epub_view content; this one and the one-argument
	 * form leave the layout empty.
	 */
	public EpubLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EpubLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.epub_view, null);
		addView(view);
	}

	public EpubLayout(Context context) {
		super(context);
	}
}
