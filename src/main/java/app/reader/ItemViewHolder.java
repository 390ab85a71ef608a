/*
 * Binds a dropdown row view to its spinner; the row's helper serves as its source.
 */
package app.reader;

import android.view.View;

class ItemViewHolder extends ReaderSourceBase {

  final DropdownSpinner outer;
  final DropdownSpinner.DropdownHelper item;

  ItemViewHolder(DropdownSpinner outer, View itemView, DropdownSpinner.DropdownHelper item) {
    super(itemView);
    this.outer = outer;
    this.item = item;
  }

  @Override
  public DropDownContract createSource() {
    return item;
  }

  @Override
  public boolean onStartRequested() {
    if (!outer.popup.isShowing()) {
      outer.popup.show();
    }
    return true;
  }

}
