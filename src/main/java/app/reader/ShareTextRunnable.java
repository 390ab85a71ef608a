/*
 * Builds share text from the web view's selectedText, trimmed and quoted, followed by the source
 * label, the book title and a footer from string resources, and shows it in a ShareDialog.
 * SelectionMenuListener posts it to the UI thread, and its owner supplies the book, activity and
 * text.
 */
package app.reader;

import tw.edu.ncl.reader.R;

final class ShareTextRunnable implements Runnable {
    private SelectionMenuListener owner;

    ShareTextRunnable(SelectionMenuListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        String tail = "\n" + (owner.owner).activity.getString(R.string.share_quote_source)
                + "\n" + (owner.owner).book.title + "\n"
                + (owner.owner).activity.getString(R.string.share_quote_footer);
        (new ShareDialog(owner.owner.book, (owner.owner).activity,
                (owner.owner).book.title, "\"" + (owner.owner).selectedText.trim()
                + "\"" + tail)).show();
    }
}
