/*
 * List adapter for the table of contents that also works out each entry's starting page in the
 * whole book. The constructor resolves each entry's href to a path in the figures list and sums
 * the page counts of the entries before that position. It stores the result in the entry's level
 * field, which getView shows beside the title. Row views are recycled through a ChapterViewHolder
 * kept as the view tag.
 */
package app.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.edu.ncl.reader.R;

public final class ChapterAdapter extends BaseAdapter
{
	public List<TocEntry> chapters;
	private LayoutInflater inflater;
	private ChapterViewHolder holder;

	/**
	 * figures and chapterUrl are read at the same positions. figures must be non-empty, because
	 * its first element supplies the directory prefix.
	 */
	public ChapterAdapter(EpubReaderActivity activity, ArrayList marks, HashMap pageNum, ArrayList figures, ArrayList chapterUrl)
	{
		this.chapters = marks;
		this.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
		for (int i = 0; i < marks.size(); i++)
		{
			TocEntry t = (TocEntry)marks.get(i);
			int total = 1;
			String url = t.href;
			// Keep only the file name after the last slash, so text/ch2.xhtml becomes ch2.xhtml.
			if (url.indexOf("/") >= 0)
			{
				url = url.substring(url.lastIndexOf("/") + 1, url.length());
			}
			String tag = url;
			if (((String)figures.get(0)).indexOf("/") >= 0)
			{
				tag = ((String)figures.get(0)).substring(0, ((String)figures.get(0)).lastIndexOf("/") + 1) + tag;
			}
			// Start page is the sum of the page counts of all preceding chapters
			if (figures.indexOf(tag) >= 0)
			{
				for (int j = 0; j < figures.indexOf(tag); j++)
				{
					Integer readerind = (Integer)pageNum.get(chapterUrl.get(j));
					// If any preceding count is not known yet, the page becomes 0 and the loop
					// ends by moving j to its bound. Example: an entry at position 2 with counts 5
					// and 3 before it gets 1+5+3 = 9.
					if (readerind == null)
					{
						total = 0;
						j = figures.indexOf(tag);
					}
					else
					{
						total += readerind.intValue();
					}
				}
			}
			// level is reused to hold the start page. An href that is not found keeps the value 1.
			t.level = total;
		}
	}

	public final int getCount()
	{
		return this.chapters.size();
	}

	public final Object getItem(int n)
	{
		return null;
	}

	public final long getItemId(int n)
	{
		return 0;
	}

	public final View getView(int n, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.epub_ncx_item, null);
			this.holder = new ChapterViewHolder();
			this.holder.titleView = (TextView)convertView.findViewById(R.id.ncx_label);
			this.holder.pageView = (TextView)convertView.findViewById(R.id.ncx_page);
			convertView.setTag(this.holder);
		}
		else
		{
			this.holder = (ChapterViewHolder)convertView.getTag();
		}
		// The row title shows the entry's id, and the page field shows the computed start page.
		this.holder.titleView.setText(this.chapters.get(n).id);
		this.holder.pageView.setText(String.valueOf(((TocEntry)this.chapters.get(n)).level));
		return convertView;
	}

	final class ChapterViewHolder
	{
		TextView titleView;
		TextView pageView;
		private ChapterAdapter adapter;

		ChapterViewHolder()
		{
			super();
			adapter=ChapterAdapter.this;
		}
	}
}
