/*
 * Builds share text from the annotation's selected text, trimmed and quoted, followed by the
 * source label, the book title and a footer from string resources, and shows it in a ShareDialog.
 * Book, activity and annotation are reached through the AnnotationMenuListener that posts this
 * runnable.
 */
package app.reader;

import tw.edu.ncl.reader.R;

final class AnnotationShareRunnable implements Runnable {

    private AnnotationMenuListener owner;

    AnnotationShareRunnable(AnnotationMenuListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        String tail = "\n"
                + (owner.owner).activity.getString(R.string.share_quote_source)
                + "\n" + (owner.owner).book.title + "\n"
                + (owner.owner).activity.getString(R.string.share_quote_footer);
        (new ShareDialog(owner.owner.book, owner.owner.activity,
                owner.owner.book.title, "\"" + owner.annotation.getSelectText().trim()
                + "\"" + tail)).show();
    }
}
