package app.reader;

import android.view.ViewTreeObserver;

final class LayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    final ItemListView view;

    /**
     * On each layout pass, shows or hides a showing controller to match whether the view and its
     * ancestors are visible. A controller that is not showing is left alone.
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
