/*
 * Reports a checkbox click on one choice row to the owning ChoiceListView, using the row position
 * captured when the row was bound.
 */
package app.reader;

import android.view.View;

final class ChoiceCheckListener implements View.OnClickListener {

    private ChoiceItemView itemView;
    private int position;
    private ChoiceAdapter adapter;

    ChoiceCheckListener(ChoiceAdapter adapter, int position, ChoiceItemView itemView) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

    public final void onClick(View v) {
        // By the time onClick runs, isChecked already reflects the toggle made by the click.
        adapter.listView.setValue(position, this.itemView.checkBox.isChecked());
    }

}
