package app.reader;

import android.view.ViewTreeObserver;

final class LayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    final ItemListView view;

    /**
     * On each layout pass, shows or hides an enabled controller to match whether the view and its
     * ancestors are visible. A disabled controller is left alone.
     */
    public final void onGlobalLayout()
    {
        if (view.getController().isShowing())
        {
            if (!view.isShown())
            {
                view.getController().dismiss();
                return;
            } else
            {
                view.getController().show();
                return;
            }
        } else
        {
            return;
        }
    }

    LayoutListener(ItemListView aitemlistview)
    {
        view = aitemlistview;
    }
}
