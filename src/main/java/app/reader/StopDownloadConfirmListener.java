/*
 * Dialog click handler that passes its BookActivity to the static BookActivity.clearSavingEnabled.
 */
package app.reader;

import android.content.DialogInterface;

final class StopDownloadConfirmListener
    implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Every button calls clearSavingEnabled, whatever i is.
        BookActivity.clearSavingEnabled(owner);
    }

    StopDownloadConfirmListener(BookActivity bookactivity)
    {
        owner = bookactivity;
    }

    private BookActivity owner;
}
