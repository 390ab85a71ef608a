/*
 * Shows a table of a library's lend and renew limits, loaded asynchronously. The constructor reads
 * the column widths and text size and hides the policy button for two book paths. It loads a
 * cached BookRecord when the cache holds a key for the book's path, and the book itself otherwise.
 * It then registers a LoadCompleteCallback and starts an XmlLoadTask. On completion the callback
 * stores the results in ruleItems and calls buildRuleText, which adds one row per record with a
 * non-zero limit.
 */
package app.reader;

import activity.LibraryActivity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import app.reader.EntryXmlHandler.Record;
import tw.edu.ncl.reader.R;

/**
 * The dialog for showing the lend and renew limits of a library.
 *
 */
public final class LendCountRuleDialog extends Dialog
{
	/** List of items to be shown. */
	ArrayList ruleItems;
	/** TableLayout content. */
	TableLayout ruleTable;
	/** Button for closing the dialog. */
	private Button closeButton;
	/** Button for showing library policy. */
	private ImageButton policyButton;
	/** Activity containing the dialog. */
	public LibraryActivity activity;
	/**
	 * Column widths in pixels, truncated to whole values, plus the text size in
	 * density-independent units.
	 */
	float nameWidth, dateWidth, countWidth, textSizeValue;
	LibraryActivity context;
	ReadingProgress lendRecord;
	/**
	 * True when the cache has an entry for this book; each limit line then also shows a remaining
	 * count.
	 */
	boolean hasLendInfo = false;
	public LendCountRuleDialog(LibraryActivity context, ReadingProgress lendRecord)
	{
		super(context);
		this.context = context;
		this.lendRecord = lendRecord;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lend_count_rule_dialog);
		nameWidth = (int)context.getResources().getDimension(R.dimen.lend_count_rule_table_name);
		dateWidth = (int)context.getResources().getDimension(R.dimen.lend_count_rule_table_date);
		countWidth = (int)context.getResources().getDimension(R.dimen.lend_count_rule_table_rest);
		float deviceTextSize = context.getResources().getDimension(R.dimen.lend_count_rule_text_size);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float density = displayMetrics.density;
		// Converts the pixel dimension back to density units for setTextSize; for example, 24 px
		// at density 1.5 gives 16.
		textSizeValue = deviceTextSize / density;
		closeButton = (Button)findViewById(R.id.dismiss_button);
		closeButton.setOnClickListener(new CloseClickListener(this));
		policyButton = (ImageButton)findViewById(R.id.lend_count_rule_policy_link);
		policyButton.setOnClickListener(new PolicyClickListener(this));
		if(this.lendRecord.book.path.equals("ntl-ebookftp") || this.lendRecord.book.path.equals("ncl-eps"))
		{
			policyButton.setVisibility(View.GONE);
		}
		// Looks up a cache key that starts with the book's path; null means there is none.
		String lendKey = CacheManager.findKeyByPrefix(this.lendRecord.book.path);
		if(lendKey != null)
		{
			hasLendInfo = true;
		}
		AsyncTask loader = null;
		if(lendKey != null)
		{
			// Creates the shared cache instance on demand, before its entries are read.
			if(CacheManager.instance == null)
			{
				CacheManager.instance = new CacheManager();
			}
			BookRecord record = (BookRecord)CacheManager.instance.entries.get(lendKey);
			loader = new XmlLoadTask(record);
		}
		else
		{
			loader = new XmlLoadTask(this.lendRecord.book);
		}
		// Registered before execution starts, so the completion cannot be missed.
		Callback callback = new LoadCompleteCallback(this, (XmlLoadTask)loader);
		((XmlLoadTask)loader).listeners.add(callback);
		// Before Honeycomb, execute already runs tasks in a pool. From Honeycomb on it runs them
		// serially, so the thread-pool executor is named to run this task alongside others.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			loader.execute(new Void[0]);
		}
		else
		{
			loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
		}
	}

	/**
	 * Pads the record's value with one newline per non-zero limit, so the name cell matches the
	 * height of the two cells beside it. For example, code "5" with altCode "0" yields the value
	 * plus one newline.
	 */
	static String formatLabel(Record record)
	{
		String label = record.value;
		int blankLine = 0;
		if(!record.code.equals("0"))blankLine ++;
		if(!record.altCode.equals("0"))blankLine ++;
		for(int i = 0; i < blankLine; i++)
		{
			label += "\n";
		}
		return label;
	}

	void buildRuleText()
	{
		// Rows are appended and never cleared, so each call adds to the table. A null ruleItems
		// adds nothing.
		ruleTable = (TableLayout)findViewById(R.id.rule_table);
		if(ruleItems != null)
		{
			for(int i = 0; i < ruleItems.size(); i++)
			{
				Record record = (Record)ruleItems.get((i));
				// Records whose lend and renew limits are both "0" get no row.
				if(record.code.equals("0") && record.altCode.equals("0"))
				{
					continue;
				}
				TableRow row = new TableRow(context);
				TextView title = new TextView(context);
				title.setTextSize(textSizeValue);
				title.setPadding(0,5,0,0);
				title.setLayoutParams(new TableRow.LayoutParams((int)nameWidth, LayoutParams.WRAP_CONTENT));
				title.setGravity(Gravity.CENTER_HORIZONTAL);
				TextView capacity = new TextView(context);
				capacity.setTextSize(textSizeValue);
				capacity.setPadding(0,5,0,0);
				capacity.setLayoutParams(new TableRow.LayoutParams((int)dateWidth, LayoutParams.WRAP_CONTENT));
				capacity.setGravity(Gravity.CENTER_HORIZONTAL);
				TextView rest = new TextView(context);
				rest.setTextSize(textSizeValue);
				rest.setPadding(0,5,0,0);
				rest.setLayoutParams(new TableRow.LayoutParams((int)countWidth, LayoutParams.WRAP_CONTENT));
				rest.setGravity(Gravity.CENTER_HORIZONTAL);
				title.setText(formatLabel(record));
				String blankSpace = "";
				if(!record.code.equals("0")) blankSpace += context.getString(R.string.lend_limit) + "\n";
				if(!record.altCode.equals("0")) blankSpace += context.getString(R.string.renew_limit) + "\n";
				capacity.setText(blankSpace);
				String limitNumber = "";
				// Each limit line reads "total" with code or altCode. It is prefixed with a
				// remainder count from label or altLabel only when hasLendInfo is true; for
				// example, code "10" with label "3" gives remainder 3, then total 10.
				if(!record.code.equals("0")) limitNumber += (hasLendInfo ? context.getString(R.string.remainder) + " " + record.label + context.getString(R.string.border) + "/" : "")
						+ context.getString(R.string.total) + " " + record.code + context.getString(R.string.border) + "\n";
				if(!record.altCode.equals("0")) limitNumber += (hasLendInfo ? context.getString(R.string.remainder) + " " + record.altLabel + context.getString(R.string.border) + "/" : "")
						+ context.getString(R.string.total) + " " + record.altCode + context.getString(R.string.border) + "\n";
				rest.setText(limitNumber);
				row.addView(title);
				row.addView(capacity);
				row.addView(rest);
				ruleTable.addView(row);
			}
		}
	}
}
