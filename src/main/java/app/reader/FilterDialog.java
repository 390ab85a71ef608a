package app.reader;

import activity.LibraryActivity;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import tw.edu.ncl.reader.R;

/**
 * The dialog for user to change or remove filter criteria.
 *
 */
public final class FilterDialog extends Dialog
{
	/** A ChoiceListView that displays the category list. */
	public ChoiceListView filterList;
	/** Edit text box to enter a string for filtering. */
	public EditText filterEdit;
	/** A reference to the LibraryActivity containing this dialog. */
	private LibraryActivity activityField;
	/** Activity whose list is filtered by the entered text. */
	public LibraryActivity activity;
	/** Text watcher to monitor edit text change. */
	private FilterTextWatcher textWatcher;

	/**
	 * Builds the filter dialog and forwards every edit of the text box through FilterTextWatcher.
	 */
	public FilterDialog(LibraryActivity activity)
	{
		super(activity);
		activityField = activity;
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filter_choice_dialog);
		filterList = (ChoiceListView)findViewById(R.id.filter_list_view);
		filterEdit = (EditText)findViewById(R.id.filter_edit);
		textWatcher = new FilterTextWatcher(this);
		filterEdit.addTextChangedListener(textWatcher);
		LayoutParams lp = getWindow().getAttributes();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// lp.width is half the display width in pixels. For example, 1080 becomes 540.
		lp.width = width / 2;
	}
}
