/*
 * Makes a click in a dropdown list act like a click on its spinner. The spinner's selection moves
 * first, so the spinner's own item-click listener, if any, sees the new position when it fires
 * with the adapter's id. The dropdown closes last.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickForwarder
  implements AdapterView.OnItemClickListener
{
  final DropdownSpinner.DropdownHelper itemHolder;
  final DropdownSpinner parent;

  DropdownItemClickForwarder(DropdownSpinner.DropdownHelper paramDropdownHelper, DropdownSpinner paramDropdownSpinner)
  {
    this.itemHolder = paramDropdownHelper;
    this.parent = paramDropdownSpinner;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.itemHolder.spinner.setSelection(paramInt);
    if (this.itemHolder.spinner.getOnItemClickListener() != null)
    {
      DropdownSpinner localDropdownSpinner = this.itemHolder.spinner;
      long l = this.itemHolder.adapter.getItemId(paramInt);
      localDropdownSpinner.performItemClick(paramView, paramInt, l);
    }
    this.itemHolder.dismiss();
  }
}
