/*
 * On click, shows the lightpen help picture in the owning BookActivity's bookmark image view,
 * brings it in front of other views and gives it an ImageTouchListener built from this listener.
 */
package app.reader;

import android.view.View;

final class HelpImageClickListener
  implements View.OnClickListener
{
  final BookActivity owner;

  HelpImageClickListener(BookActivity paramBookActivity)
  {
    this.owner = paramBookActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Clearing the bitmap first drops any image set directly as a bitmap before the resource
    // replaces it.
    BookActivity.bookmarkIconOf(this.owner).setImageBitmap(null);
    BookActivity.bookmarkIconOf(this.owner).setImageResource(tw.edu.ncl.reader.R.drawable.lightpen_help);
    BookActivity.bookmarkIconOf(this.owner).setVisibility(View.VISIBLE);
    BookActivity.bookmarkIconOf(this.owner).bringToFront();
    BookActivity.bookmarkIconOf(this.owner).setOnTouchListener(new ImageTouchListener(this));
  }
}
