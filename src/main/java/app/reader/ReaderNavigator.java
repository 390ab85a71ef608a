package app.reader;

import android.graphics.Rect;

import java.util.List;

public final class ReaderNavigator 
{
    private HostActivity activity;
    
    /**
     * Closes the search and contents drawers and shows nodeId at the 0-based page pageIndex.
     * Rectangles, when given, go to both page views to mark a match.
     */
    public final void navigateTo(String nodeId, int pageIndex, List<Rect> paintRects)
    {
        HostActivity.getDrawerLayout(activity).hide(HostActivity.getSearchLayout(activity));
        HostActivity.getDrawerLayout(activity).hide(HostActivity.getTocDrawer(activity));
        if(paintRects != null)
        {
            HostActivity.getSecondPageView(activity).setSlideDrawerInfo(HostActivity.getBook(activity).details.nodeIds.indexOf(nodeId), paintRects);
            HostActivity.getFirstPageView(activity).setSlideDrawerInfo(HostActivity.getBook(activity).details.nodeIds.indexOf(nodeId), paintRects);
        }
        HostActivity.getSecondPageView(activity).setNodeId(nodeId);
        HostActivity.getSecondPageView(activity).setCurrentPage(pageIndex);
        HostActivity.getFlowPageView(activity).update();
        // Progress is the page divided by the node's page count: page 3 of 12 gives 0.25. A node
        // without a count leaves progress unchanged.
        Integer currentNodeTotal = (Integer)activity.flowPageView.pageCounts.get(nodeId);
        if(currentNodeTotal != null)
            HostActivity.setProgressRate(activity, (double)pageIndex / currentNodeTotal.intValue());
        HostActivity.refreshViews(activity);
    }
    
    public ReaderNavigator(HostActivity theActivity)
    {
        activity = theActivity;
    }

}
