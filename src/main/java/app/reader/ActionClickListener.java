/*
 * Click handler that ignores which view was clicked and always calls turnPageBackward on its
 * owning BookActivity.
 */
package app.reader;

import android.view.View;

final class ActionClickListener
    implements android.view.View.OnClickListener
{

    ActionClickListener(BookActivity bookactivity)
    {
        owner = bookactivity;
    }

    public final void onClick(View view)
    {
        owner.turnPageBackward();
    }

    private BookActivity owner;
}
