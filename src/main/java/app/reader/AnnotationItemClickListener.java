/*
 * Handles a tap on an annotation row by opening that annotation's node at the page that holds its
 * first highlight rectangle, using the panel's ReaderNavigator.
 */
package app.reader;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import epub.secondVersion.domain.EpubExAnnotation;

final class AnnotationItemClickListener implements AdapterView.OnItemClickListener
{
	AnnotationItemClickListener(TabClickListener tabclicklistener, AnnotationAdapter annotationadapter)
	{
		super();
		tabListener = tabclicklistener;
		adapter = annotationadapter;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		EpubExAnnotation annotation = adapter.annotations.get(i);
		// Rows without highlight rectangles are ignored, so tapping them does nothing.
		if (!annotation.getHighLightRects().isEmpty())
		{
			ReaderNavigator navigator = tabListener.panel.clickListener;
			String nodeId = annotation.getNodeId();
			AnnotationAdapter annotationadapter = adapter;
			int page;
			if (annotationadapter.vertical)
			{
				page = ((Rect)annotation.getHighLightRects().get(0)).top / annotationadapter.pageWidth + 1;
			}
			else
			{
				page = ((Rect)annotation.getHighLightRects().get(0)).left / annotationadapter.pageHeight + 1;
			}
			// The +1 followed by this decrement leaves a zero-based page index: a top of 2500 over
			// 1000 gives 3, then 2. Vertical layouts divide top by pageWidth, and the others
			// divide left by pageHeight.
			page--;
			navigator.navigateTo(nodeId, page, null);
		}
	}

	private AnnotationAdapter adapter;
	private TabClickListener tabListener;
}
