/*
 * Marks a book as no longer downloaded, clears the owning screen's busy state and logs a
 * deleteBook analytics event keyed by the book's server key.
 */
package app.reader;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class FlurryUnDownloadAction implements Action
{
    private DownloadConfirmListener holder;
    FlurryUnDownloadAction(DownloadConfirmListener downloadConfirmHolder)
    {
        holder = downloadConfirmHolder;
    }

    @Override
    public final void execute() {
        // Books in the NOUSE state keep it for both the previous and current state; any other
        // state becomes UN_DOWNLOAD.
        if(holder.book.prevDownloadState != LibraryBook.DownloadState.NOUSE)
            holder.book.prevDownloadState = LibraryBook.DownloadState.UN_DOWNLOAD;
        if(holder.book.getDownloadState() != LibraryBook.DownloadState.NOUSE)
            holder.book.downloadState = LibraryBook.DownloadState.UN_DOWNLOAD;
        holder.owner.setBusy(false);
        Map<String, String> params = new HashMap<>();
        params.put(LogActionNames.brn, holder.book.serverKey);
        FlurryAgent.logEvent(LogActionNames.deleteBook, params);
    }

    public FlurryUnDownloadAction() {}
}
