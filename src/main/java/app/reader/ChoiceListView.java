/*
 * A ListView that builds and attaches its own ChoiceAdapter when inflated from XML, holds the
 * checked-state array that adapter binds from, and passes each checkbox change to a
 * LibraryActivity. setActivity and setCheckedValueArray must both be called before the first
 * click, because setValue uses both.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChoiceListView extends ListView {
    private Context context;
    private ChoiceAdapter adapter;
    private LibraryActivity activity;
    /**
     * Holds the caller's array itself, so the activity and the list read and write the same
     * values.
     */
    boolean[] checkedValues;

    /**
     * Creates no adapter; only the XML constructor below sets one up.
     */
    public ChoiceListView(Context context) {
        super(context);
    }

    public ChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new ChoiceAdapter(this.context);
        // The adapter needs this back-reference before any row is bound.
        adapter.listView = this;
        this.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setValue(int position, boolean value) {
        checkedValues[position] = value;
        activity.updateChecked(checkedValues);
    }

    public void setActivity(LibraryActivity activity) {
        this.activity = activity;
    }

    public void setCheckedValueArray(boolean[] checkedValues) {
        this.checkedValues = checkedValues;
    }

}
