package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Spinner whose choices open in a list popup under it; a drag from the spinner opens it too.
 */
public class DropdownSpinner extends Spinner {
    final DropdownHelper popup;

    public DropdownSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.popup = new DropdownHelper(context, attrs, this);
        setOnTouchListener(new ItemViewHolder(this, this, this.popup));
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        if (this.popup != null) {
            this.popup.setAdapter((ListAdapter) adapter);
        }
    }

    @Override
    public boolean performClick() {
        if (!this.popup.isShowing()) {
            this.popup.show();
        }
        return true;
    }

    static final class DropdownHelper extends ListPopupWindow {
        final DropdownSpinner spinner;
        ListAdapter adapter;

        DropdownHelper(Context context, AttributeSet attrs, DropdownSpinner spinner) {
            super(context, attrs, android.R.attr.spinnerStyle);
            this.spinner = spinner;
            setAnchorView(spinner);
            setFocusable(true);
            setPromptPosition(0);
            setOnItemClickListener(new DropdownItemClickForwarder(this, spinner));
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
            this.adapter = adapter;
        }
    }
}
