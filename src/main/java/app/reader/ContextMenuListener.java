package app.reader;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu listener tied to a ReaderActivity. onCreateContextMenu leaves the menu unchanged.
 */
final class ContextMenuListener
    implements View.OnCreateContextMenuListener
{

    private ReaderActivity owner;

    public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
    }

    ContextMenuListener(ReaderActivity readeractivity)
    {
        owner = readeractivity;
    }
}
