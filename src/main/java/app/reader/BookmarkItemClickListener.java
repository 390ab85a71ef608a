/*
 * Opens the node of a tapped bookmark row at the page that holds its first rectangle. The row is
 * read from the panel's current MarkListAdapter.
 */
package app.reader;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import epub.secondVersion.domain.EpubExAnnotation;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener
{
	BookmarkItemClickListener(TabClickListener tabclicklistener)
	{
		super();
		tabListener = tabclicklistener;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		EpubExAnnotation annotation = (EpubExAnnotation)tabListener.panel.markAdapter.annotations.get(i);
		// Rows with no rectangles do nothing.
		if (!annotation.getHighLightRects().isEmpty())
		{
			ReaderNavigator navigator = tabListener.panel.clickListener;
			String nodeId = annotation.getNodeId();
			MarkListAdapter markadapter = tabListener.panel.markAdapter;
			int page;
			if (markadapter.vertical)
			{
				page = ((Rect)annotation.getHighLightRects().get(0)).top / markadapter.viewportHeight + 1;
			}
			else
			{
				page = ((Rect)annotation.getHighLightRects().get(0)).left / markadapter.viewportWidth + 1;
			}
			// The net result is the zero-based page: a left of 2500 with viewportWidth 1000 gives
			// 3, then 2. Vertical layouts use top over viewportHeight instead. No rectangles are
			// passed, so no highlight is drawn.
			page--;
			navigator.navigateTo(nodeId, page, null);
		}
	}

	private TabClickListener tabListener;
}
