package app.reader;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

final class PushItemClickListener implements AdapterView.OnItemClickListener
{
	final PushListView listView;

	PushItemClickListener(PushListView listView)
	{
		this.listView = listView;
	}

	/**
	 * Each click builds a new ShareTask for the tapped position from the list's current fields.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ShareTask shareTask = new ShareTask(this.listView.context, position);

		// assign the activity
		shareTask.activity = this.listView.activity;

		// assign the book
		shareTask.shareInfo = this.listView.book;

		// assign the library
		shareTask.appSettings = this.listView.library;

		// assign the user library
		shareTask.localeInfo = this.listView.userLibrary;

		// assign the page turner
		shareTask.page = this.listView.viewPager;

		shareTask.facebookHelper = this.listView;

		// assign the listener
		Callback listener = new DismissListener(this);
		shareTask.listeners.add(listener);

		// check API level version is 11 or later to use AsyncTask.executeOnExecutor() method
		if(Build.VERSION.SDK_INT < 11)
		{
			shareTask.execute();
		}
		else
		{
			shareTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
