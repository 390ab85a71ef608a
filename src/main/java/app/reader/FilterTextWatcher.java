/*
 * Live-filters the library list. Every text change in the filter box is stored on the activity and
 * passed to its list adapter, and the before and after callbacks do nothing.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextWatcher implements TextWatcher
{
	private FilterDialog owner;

	FilterTextWatcher(FilterDialog caller)
	{
		owner = caller;
	}

	public final void afterTextChanged(Editable s)
	{
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		String filter = String.valueOf(s);
		owner.activity.filterString = filter;
		owner.activity.listAdapter.setFilterString(filter);
	}
}
