/*
 * Opens a tapped table-of-contents entry at its first page. It matches the href to a position in
 * the panel's highlights list and takes the spine id at that same position.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemClickListener implements AdapterView.OnItemClickListener
{
	ChapterItemClickListener(TabClickListener tabclicklistener)
	{
		super();
		tabListener = tabclicklistener;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		String href = ((TocEntry)tabListener.panel.marks.get(i)).href;
		String s = href;
		// Reduce the href to its file name.
		if (href.indexOf("/") >= 0)
		{
			s = href.substring(href.lastIndexOf("/") + 1, href.length());
		}
		// Resolve the file name against the directory of the first entry
		String target = s;
		if (((String)tabListener.panel.highlights.get(0)).indexOf("/") >= 0)
		{
			target = ((String)tabListener.panel.highlights.get(0)).substring(0, ((String)tabListener.panel.highlights.get(0)).lastIndexOf("/") + 1) + s;
		}
		// An href not found in the list leaves the reader where it is. Otherwise page 0 is opened
		// and no rectangles are passed.
		if (tabListener.panel.highlights.indexOf(target) >= 0)
		{
			tabListener.panel.clickListener.navigateTo((String)tabListener.panel.navigator.details.spineIds.get(tabListener.panel.highlights.indexOf(target)), 0, null);
		}
	}

	private TabClickListener tabListener;
}
