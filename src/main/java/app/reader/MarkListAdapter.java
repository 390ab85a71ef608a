/*
 * Shows bookmarks in a list, ordered by their page number in the whole book. setData walks the
 * node ids in book order and collects each node's annotations. For each annotation it computes a
 * book page with getPageNumberInBook, stores that number on the annotation and sorts the list with
 * MarkListPageComparator. getView then reads the stored page number and looks up a
 * table-of-contents title through the activity, using the title at the annotation's node position
 * in nodeTitles.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import epub.secondVersion.domain.EpubExAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tw.edu.ncl.reader.R;

@SuppressLint("InflateParams")
public final class MarkListAdapter extends BaseAdapter {

    private EpubReaderActivity reader;
    private LayoutInflater inflater;
    private List<String> nodeTitles;
    
    /**
     * Reassigned on every getView call, either freshly built or taken from the recycled view's
     * tag.
     */
    private ViewHolder holder;
    // 參數
    private HashMap nodePageCounts;
    /**
     * The order of this list defines book order; it is used for the page sums and as the index
     * into nodeTitles.
     */
    private ArrayList nodeIds;
    /**
     * These select page height or page width as the page size when converting a highlight offset
     * into a page number.
     */
    boolean vertical;
    int viewportHeight;
    int viewportWidth;
    
    // 書籤列表
    ArrayList annotations;
    
    public MarkListAdapter(EpubReaderActivity activity,
            HashMap nodePageCounts, HashMap allBookMarksGroupedByNodeId, 
            ArrayList nodeIds, ArrayList nodeTitles, boolean vertical, 
            int viewportHeight, int viewportWidth)
    {
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.reader = activity;
        this.setData(nodePageCounts, allBookMarksGroupedByNodeId, nodeIds, nodeTitles, vertical,
                viewportHeight, viewportWidth);
    }
    
    /**
     * The annotations list is reused and cleared, so calling this again replaces the previous
     * content. Nodes with no entry in the map add nothing. Collections.sort is stable, so
     * bookmarks on the same page keep their node order.
     */
    private void setData(HashMap nodePageCounts, HashMap allBookMarksGroupedByNodeId, 
            ArrayList nodeIds, List nodeTitles, boolean vertical, int viewportHeight, int viewportWidth)
    {
        this.nodePageCounts = nodePageCounts;
        this.nodeIds = nodeIds;
        this.vertical = vertical;
        this.viewportHeight = viewportHeight;
        this.viewportWidth = viewportWidth;
        this.nodeTitles = nodeTitles;
        // 對annotation排序
        if(annotations == null){
            annotations = new ArrayList();
        }
        annotations.clear();
        for(String oneNodeId : (ArrayList<String>)nodeIds){
            if(allBookMarksGroupedByNodeId.containsKey(oneNodeId)){
                for(EpubExAnnotation oneAnnotation : (List<EpubExAnnotation>)allBookMarksGroupedByNodeId.get(oneNodeId)){
                    String bookmarkRangyId = oneAnnotation.getRangyId();
                    String bookmarkNodeId = oneAnnotation.getNodeId();
                    // The page number must be stored before sorting, because the comparator reads
                    // only getPageNumberOfBook.
                    int pageNumber = getPageNumberInBook(oneAnnotation);
                    oneAnnotation.setPageNumberOfBook(pageNumber);
                    annotations.add(oneAnnotation);
                }
            }
        }
        Collections.sort(annotations, new MarkListPageComparator(this));
    }
    
    // 行數
    @Override
    public final int getCount() {
        int nodeCount = 0;
        if(annotations != null){
            nodeCount = annotations.size();   
        }
        return nodeCount;
    }
    
    @Override
    public // 空實作
    final Object getItem(int position) {
        return null;
    }
    
    @Override
    public // 空實作
    final long getItemId(int position) {
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 如果沒有可重複利用的view
        if (convertView == null) {   
            // 取得item的layout並放到目前的view中
            convertView = inflater.inflate(R.layout.reader_epub_mark_item, null);
            // Each new row gets a holder stored as its tag, so recycled rows skip the findViewById
            // lookups.
            holder = new ViewHolder();
            
            // 標題
            holder.title = (TextView) convertView.findViewById(R.id.toc_title);
            // 頁碼
            holder.pageNumber = (TextView) convertView.findViewById(R.id.book_mark_page_number);
            
            convertView.setTag(holder);
        } else {
            // 在重複利用舊view的時候取出它的layout和item資訊
            holder = (ViewHolder) convertView.getTag();    
        }
        
        // 顯示書籤標題
        EpubExAnnotation currentAnnotation = (EpubExAnnotation)annotations.get(position);
        // The title comes from nodeTitles at the position of the annotation's node id in nodeIds,
        // and is passed through the activity's table-of-contents lookup.
        holder.title.setText(reader.findTocEntryTitle(reader.mediaItems, nodeTitles.get(nodeIds.indexOf(
                currentAnnotation.getNodeId()))));

        // 設定頁面數
        holder.pageNumber.setText(String.valueOf(currentAnnotation.getPageNumberOfBook()));
        return convertView;
    }

    /**
     * 取得書籤所在的頁碼
     */
    private int getPageNumberInBook(EpubExAnnotation bookmark)
    {
        new StringBuilder("getPageNumberInBook bookmark.getHighLightRects()=").append(bookmark.getHighLightRects());
        // Adds the page counts of all nodes before the bookmark's node, then the page inside that
        // node from the first highlight rect. Example: counts a=5 and b=3, a bookmark in node c,
        // rect.left 2160 and viewportWidth 1080 give 5+3+3=11. The result is 0 when the map or
        // rects are null, the rects are empty, or a preceding node has no count. An unknown node
        // id gives indexOf -1, so only the in-node page is returned.
        int result = 0;
        
        if(nodePageCounts != null && bookmark.getHighLightRects() != null){
            if(bookmark.getHighLightRects().isEmpty()){
                return 0;
            }
            // 取得此書籤位在getNodes的第幾個nodeIds
            int nodeIndex = nodeIds.indexOf(bookmark.getNodeId());
            // 取得所有node的頁碼結算
            HashMap pageCounts = nodePageCounts;
            for(int i = 0; i < pageCounts.size(); i++){
                // 如果該Node為要計算的node
                if(i >= nodeIndex){
                    // 將該Node之前的頁碼做累加
                    int pageNumberInNode = vertical ? 
                            // vertical:以canvas的height運算
                            (((Rect) bookmark.getHighLightRects().get(0)).top / viewportHeight) + 1: 
                            // 水平看書以canvas的寬度運算
                            (((Rect) bookmark.getHighLightRects().get(0)).left / viewportWidth) + 1;
                    result += pageNumberInNode;
                    break;
                } else {
                    // 先前所有node的頁碼相加
                    if(pageCounts.get(nodeIds.get(i)) == null){
                        result = 0;
                        break;
                    }
                    // The stored counts must be Integer values, or this cast fails.
                    result += ((Integer)pageCounts.get(nodeIds.get(i))).intValue();
                }
            }
        }
        return result;
    }
    
    
    final class ViewHolder {
        // 標題
        TextView title;
        // 頁碼
        TextView pageNumber;
    }
    
}
