/*
 * A pager that adds an underline tab strip, without a full-width underline, and fills its pages
 * from CoverFlowAdapter.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;

public class CoverFlowView extends PagerState{

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);

    	 UnderlineTabView tab = new UnderlineTabView(context);
    	 tab.setDrawFullUnderline(false);

    	 this.addView(tab);
    	 this.setAdapter(new CoverFlowAdapter(context));
	}

}
