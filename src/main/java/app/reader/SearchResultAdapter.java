/*
 * List adapter for search results. setResults copies the matches into the adapter's own list and
 * gives each one a page number in the whole book. That number is the page counts of the preceding
 * nodes plus the page that holds the match's first rectangle. The list is then sorted by that
 * number. getView shows the page, a snippet with the query in bold blue, and the table-of-contents
 * title of the match's node. SearchResultClickListener reads the layout fields to work out the
 * page inside the node.
 */
package app.reader;

import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import epub.secondVersion.domain.EpubSearchWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import tw.edu.ncl.reader.R;

public final class SearchResultAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private SearchViewHolder holder;
	private EpubReaderActivity activity;
	private String searchText;
	private HashMap pageLengths;
	private ArrayList nodeIds;
	private ArrayList pageIds;
	ArrayList results;
    float scale;
    boolean vertical;
    int pageWidth;
    int pageHeight;
	/**
	 * zoom is stored as vertical. pageLengths maps node ids to page counts, and some entries may
	 * be missing. The constructor passes no query, so no snippet is built until setResults is
	 * called with one.
	 */
	public SearchResultAdapter(EpubReaderActivity paramActivity, HashMap paramHashMap, ArrayList results, ArrayList nodeIds, ArrayList pageIds, boolean zoom, int newWidth, int newHeight, float scale)
	{
		this.inflater = ((LayoutInflater)paramActivity.getSystemService("layout_inflater"));
		this.activity = ((EpubReaderActivity)paramActivity);
		this.scale = scale;
		this.pageLengths = paramHashMap;
		this.nodeIds = nodeIds;
		this.vertical = zoom;
		this.pageWidth = newWidth;
		this.pageHeight = newHeight;
		this.pageIds = pageIds;
		setResults(results, null);
	}

	// Page number in the whole book: pages of the preceding nodes plus the page within the node
	private int computePageNumber(EpubSearchWord paramEpubSearchWord)
	{
		// Returns 0 when the counts or rectangles are missing, when the rectangle list is empty,
		// or when any preceding node's count is not known yet.
		if (pageLengths != null && paramEpubSearchWord.getPaintRectList() != null)
		{
			if (paramEpubSearchWord.getPaintRectList().isEmpty())
				return 0;
			int nodeIndex = Integer.parseInt(paramEpubSearchWord.getNodeIndex());
			int pageNumber = 0;
		    // Example in horizontal mode: nodeIndex 2, counts 5 and 3 for nodes 0 and 1, a
		    // first-rect left of 2100, scale 1 and pageHeight 1000 give 5 + 3 + (int)(1 + 2.1) =
		    // 11. If nodeIndex is not below the number of counts, the in-node page is never added.
		    for(int i = 0; i < pageLengths.size(); i++)
		    {
		        if(i >= nodeIndex)
		        {
			    	// Vertical mode uses the rect's top over pageWidth, and the other mode uses
			    	// its left over pageHeight. Both are multiplied by scale first.
			    	if (this.vertical)
			    		pageNumber += (int)(1.0F + this.scale * ((Rect)paramEpubSearchWord.getPaintRectList().get(0)).top / this.pageWidth);
			    	else
			    		pageNumber += (int)(1.0F + this.scale * ((Rect)paramEpubSearchWord.getPaintRectList().get(0)).left / this.pageHeight);
			    	break;
		        }
	            if (this.pageLengths.get(this.nodeIds.get(i)) == null)
	            {
	            	pageNumber = 0;
	            	break;
	            }
            	pageNumber += ((Integer)this.pageLengths.get(this.nodeIds.get(i))).intValue();
		    }
		    return pageNumber;
          }
          return 0;
	}
 
	public final int getCount()
	{
		if(this.results != null)
			return this.results.size();
		return 0;
	}

	public final Object getItem(int paramInt)
	{
		return null;
	}

	public final long getItemId(int paramInt)
	{
		return 0L;
	}
 
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Row views are recycled through the holder stored as the tag.
			convertView = this.inflater.inflate(R.layout.search_text_list, null);
			this.holder = new SearchViewHolder();
			this.holder.titleView = (TextView)convertView.findViewById(R.id.ncx_label);
			this.holder.pageView = (TextView)convertView.findViewById(R.id.ncx_page);
			this.holder.snippetView = (TextView)convertView.findViewById(R.id.searchText);
			convertView.setTag(this.holder);
		}
		else
		{
			this.holder = (SearchViewHolder)convertView.getTag();
		}
	    EpubSearchWord localEpubSearchWord = (EpubSearchWord)this.results.get(position);
	    this.holder.pageView.setText(String.valueOf(localEpubSearchWord.getPageNumberOfBook()));
	    String text = localEpubSearchWord.getText().trim();
	    // The snippet is built only when a query is set.
	    if(this.searchText != null)
	    {
		    int index = Integer.parseInt(localEpubSearchWord.getIndex());
		    // Keeps up to 20 characters before the match; index 30 keeps characters 10 to 29 of
		    // the trimmed text. The match must lie inside the trimmed text or substring throws.
		    // Each piece is HTML-escaped, so markup in the book text shows literally and only the
		    // added font and b tags are rendered.
		    String str1 = TextUtils.htmlEncode(text.substring(index > 20 ? index - 20 : 0, index));
		    String str2 = "<font color='blue'><b>" + TextUtils.htmlEncode(text.substring(index, index + this.searchText.length())) + "</b></font>";
		    String str3 = TextUtils.htmlEncode(text.substring(index + this.searchText.length(), text.length()));
		    this.holder.snippetView.setText(Html.fromHtml(str1 + str2 + str3));
	    }
		// The node index picks the page id whose table-of-contents title is shown. The title is
		// skipped when there are no page ids.
		if(this.pageIds.size() > 0)
		{
			String title = this.activity.getTocTitle((String)this.pageIds.get(Integer.parseInt(localEpubSearchWord.getNodeIndex())));
			this.holder.titleView.setText(title);
		}
		return convertView;
	}
  
	/**
	 * The list instance is kept and cleared, so code holding this.results sees the update. The
	 * words are shared with the caller's list and get their page number set in place.
	 * Collections.sort is stable, so matches on the same page keep their input order.
	 */
	public final void setResults(ArrayList results, String query)
	{
	    this.searchText = query;
	    if(this.results == null)
	        this.results = new ArrayList();
	    this.results.clear();
	    if(results != null)
	    {
	    	for (Iterator localIterator = results.iterator(); localIterator.hasNext();)
	    	{
		    	EpubSearchWord localEpubSearchWord = (EpubSearchWord)localIterator.next();
		    	localEpubSearchWord.setPageNumberOfBook(computePageNumber(localEpubSearchWord));
		    	this.results.add(localEpubSearchWord);
	    	}
	    	Collections.sort(this.results, new PageNumberComparator(this));
	    }
  }

  /**
   * Holds the three text views of one row.
   */
  final class SearchViewHolder
  { 
	  SearchViewHolder()
	  {
		  super();
		  adapter = SearchResultAdapter.this;
	  }

	  TextView titleView;
	  TextView pageView;
	  TextView snippetView;
	  private SearchResultAdapter adapter; 
  } 
}
