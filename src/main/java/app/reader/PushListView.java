/*
 * A list view that shows the share targets through a PushAdapter and starts a share task when a
 * row is clicked. Its setters store the book, library, user record, pager, activity and dialog
 * that the click handler reads. setActivity and setLibrary also copy their values into the
 * adapter, and the Facebook feed setters write only to the adapter.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PushListView extends ListView
{
	EpubBook library;
	LibraryBook book;
	BookRecord  userLibrary;
	
	public PushAdapter adapter;
	Activity activity;
	Context  context;
	ReaderPager viewPager;
	
	public PushListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		adapter = new PushAdapter(this.context);
		this.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The listener reads this view's fields at click time, so the setters must run before a
		// row is tapped.
		setOnItemClickListener(new PushItemClickListener(this));
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
		adapter.activity = activity;
	}
	
	public void setLibrary(EpubBook library)
	{
		this.library = library;
		adapter.library = library;
	}
	
	public void setBook(LibraryBook book)
	{
		this.book = book;
	}
	
	public void setUserLibrary(BookRecord  userLibrary)
	{
		this.userLibrary = userLibrary;
	}
	
	public void setViewPager(ReaderPager viewPager)
	{
		this.viewPager = viewPager;
	}
	
	public void setFbPosted(boolean flag)
	{
		adapter.feedPosted = flag;
	}
	
	public void setFbDesc(String desc)
	{
		adapter.feedDescription = desc;
	}
	
	public void setFbUrl(String url)
	{
		adapter.feedUrl = url;
	}
	
	/**
	 * Dismissed by DismissListener when a share task completes, so it must be set before any row
	 * is tapped.
	 */
	PushDialog pushDialog;
	public void setPushDialog(PushDialog dialog)
	{
		pushDialog = dialog;
	}
}
