/*
 * Opens a tapped search result. It finds the node from the match's node index and works out the
 * page within that node from the first rectangle. It then navigates there and passes the
 * rectangles along for highlighting.
 */
package app.reader;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import epub.secondVersion.domain.EpubSearchWord;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
    private SearchPanelView searchPanel;
    
	public SearchResultClickListener(SearchPanelView searchPanelView)
	{
        searchPanel = searchPanelView;
	}
  
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
	    EpubSearchWord localEpubSearchWord = (EpubSearchWord)searchPanel.resultAdapter.results.get(paramInt);
	    ReaderNavigator localReaderNavigator = searchPanel.navigator;
	    String nodeId = (String)searchPanel.book.details.spineIds.get(Integer.parseInt(localEpubSearchWord.getNodeIndex()));
	    SearchResultAdapter localSearchResultAdapter = searchPanel.resultAdapter;
	    int pageNumber;
		// Without rectangles, the first page of the node is used.
		if(localEpubSearchWord.getPaintRectList() == null || localEpubSearchWord.getPaintRectList().isEmpty())
			pageNumber = 1;
		else if(localSearchResultAdapter.vertical)
			pageNumber = (int)(1.0F + localSearchResultAdapter.scale * ((Rect)localEpubSearchWord.getPaintRectList().get(0)).top / localSearchResultAdapter.pageWidth);
		else
			pageNumber = (int)(1.0F + localSearchResultAdapter.scale * ((Rect)localEpubSearchWord.getPaintRectList().get(0)).left / localSearchResultAdapter.pageHeight );
	    // Example in horizontal mode: a left of 2100, scale 1 and pageHeight 1000 give (int)3.1 =
	    // 3, so page index 2 is opened. The formula matches the in-node part of computePageNumber.
	    localReaderNavigator.navigateTo(nodeId, pageNumber - 1, localEpubSearchWord.getPaintRectList());
	}
}
