/*
 * Switches the panel's shared list between a contents tab, an annotations tab and a bookmarks tab.
 * Each click first resets all three tab icons, then marks the clicked one pressed and installs a
 * new adapter and item listener in markList. The item listeners keep this object to reach the
 * panel, its navigator and the current adapter.
 */
package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class TabClickListener implements View.OnClickListener
{
	final ReaderPanel panel;

	TabClickListener(ReaderPanel readerpanel)
	{
		super();
		panel = readerpanel;
	}

	public final void onClick(View view)
	{
		// Resetting all icons first leaves exactly one pressed after the branch below. A view that
		// matches no button leaves all three unpressed.
		panel.prevButton.setImageResource(R.drawable.icon_epub_content_content_btn);
		panel.nextButton.setImageResource(R.drawable.icon_epub_content_annotation_btn);
		panel.closeButton.setImageResource(R.drawable.icon_epub_content_bookmark_btn);
		if (view == panel.prevButton)
		{
			panel.prevButton.setImageResource(R.drawable.icon_epub_content_content_btn_on_press);
			// The chapter adapter is kept in toolbar. Its page counts come from the reader's flow
			// view, so the start pages reflect only the pagination done so far.
			panel.toolbar = new ChapterAdapter(panel.reader, panel.marks, panel.reader.flowPageView.pageCounts, panel.highlights, panel.navigator.details.spineIds);
			panel.markList.setAdapter(panel.toolbar);
			panel.markList.setOnItemClickListener(new ChapterItemClickListener(this));
		}
		else if (view == panel.nextButton)
		{
			// The book model is reloaded on each click, so rows saved or deleted since show.
			panel.bookModel.clearSlideDrawer();
			panel.nextButton.setImageResource(R.drawable.icon_epub_content_annotation_btn_on_press);
			AnnotationAdapter annotationadapter = new AnnotationAdapter(panel.reader, panel.reader.flowPageView.pageCounts, panel.bookModel.highlightsByNode, panel.navigator.details.spineIds, panel.visible, panel.currentPage, panel.totalPages);
			panel.markList.setAdapter(annotationadapter);
			panel.markList.setOnItemClickListener(new AnnotationItemClickListener(this, annotationadapter));
		}
		else if (view == panel.closeButton)
		{
			panel.bookModel.clearSlideDrawer();
			panel.closeButton.setImageResource(R.drawable.icon_epub_content_bookmark_btn_on_press);
			// markAdapter is stored on the panel because BookmarkItemClickListener reads its rows
			// from there.
			panel.markAdapter = new MarkListAdapter(panel.reader, panel.reader.flowPageView.pageCounts, panel.bookModel.bookmarksByNode, panel.navigator.details.spineIds, panel.highlights, panel.visible, panel.currentPage, panel.totalPages);
			panel.markList.setAdapter(panel.markAdapter);
			panel.markList.setOnItemClickListener(new BookmarkItemClickListener(this));
		}
	}
}
