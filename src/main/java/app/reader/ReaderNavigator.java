/*
 * Moves the reader to a page within a spine node. It closes the search and contents drawers and,
 * if given, hands highlight rectangles to both page views. It then points the second page view at
 * the node and page, restarts pagination from there, and updates the progress rate before
 * refreshing the views.
 */
package app.reader;

import android.graphics.Rect;

import java.util.List;

public final class ReaderNavigator 
{
    private EpubReaderActivity activity;
    
    public final void navigateTo(String nodeId, int pageIndex, List<Rect> paintRects)
    {
        EpubReaderActivity.getDrawerLayout(activity).closeDrawer(EpubReaderActivity.getSearchLayout(activity));
        EpubReaderActivity.getDrawerLayout(activity).closeDrawer(EpubReaderActivity.getTocDrawer(activity));
        // Null rectangles skip the highlight setup. The spine index is -1 when nodeId is not in
        // spineIds.
        if(paintRects != null)
        {
            EpubReaderActivity.getSecondPageView(activity).setSlideDrawerInfo(EpubReaderActivity.getBook(activity).details.spineIds.indexOf(nodeId), paintRects);
            EpubReaderActivity.getFirstPageView(activity).setSlideDrawerInfo(EpubReaderActivity.getBook(activity).details.spineIds.indexOf(nodeId), paintRects);
        }
        EpubReaderActivity.getSecondPageView(activity).setNodeId(nodeId);
        EpubReaderActivity.getSecondPageView(activity).setCurrentPage(pageIndex);
        EpubReaderActivity.getFlowPageView(activity).startPagenation(EpubReaderActivity.getSecondPageView(activity).getPageIndex());
        Integer currentNodeTotal = (Integer)activity.flowPageView.pageCounts.get(nodeId);
        // Progress is the page index over the node's page count, so page 3 of 12 gives 0.25. It is
        // skipped when the count is not known yet.
        if(currentNodeTotal != null)
            EpubReaderActivity.setProgressRate(activity, (double)pageIndex / currentNodeTotal.intValue());
        EpubReaderActivity.refreshViews(activity);
    }
    
    public ReaderNavigator(EpubReaderActivity theActivity)
    {
        activity = theActivity;
    }

}
