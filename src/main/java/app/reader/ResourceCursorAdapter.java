/*
 * Cursor adapter whose row and drop-down views are inflated from layout resources given at
 * construction.
 */
package app.reader;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ResourceCursorAdapter extends app.reader.BaseCursorAdapter {
    public int layout;
    public LayoutInflater inflater;
    private int dropDownLayout;

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the list adds the row
        // itself.
        return this.inflater.inflate(this.layout, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.dropDownLayout, parent, false);
    }

    @Deprecated
    public ResourceCursorAdapter(Context context, int layout) {
        super(context);
        this.layout = layout;
        // The drop-down layout starts out the same as the row layout; nothing here changes it
        // later.
        this.dropDownLayout = layout;
        // "layout_inflater" is the service name Context.LAYOUT_INFLATER_SERVICE stands for.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
