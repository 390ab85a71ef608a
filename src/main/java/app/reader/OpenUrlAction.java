/*
 * Callback that opens a library entry's url with a VIEW intent from the library activity, letting
 * the system pick an app that handles the link.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.Intent;
import android.net.Uri;

public final class OpenUrlAction implements Callback {
    private LibraryEntry entry;
    private LibraryActivity activity;

    public OpenUrlAction(LibraryActivity activity2, LibraryEntry entry2) {
        this.activity = activity2;
        this.entry = entry2;
    }

    @Override
    public final void call() {
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.entry.url)));
    }
}
