package app.reader;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu listener tied to a LegacyReaderActivity. onCreateContextMenu leaves the menu unchanged.
 */
final class ContextMenuListener
    implements View.OnCreateContextMenuListener
{

    private LegacyReaderActivity owner;

    public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
    }

    ContextMenuListener(LegacyReaderActivity readeractivity)
    {
        owner = readeractivity;
    }
}
