/*
 * Runs on the UI thread after ShareThread has built the share text and carries out the chosen
 * share service. Email starts an ACTION_SEND intent. Facebook stores a message and URL-encoded
 * text on the panel and clicks the page renderer. Plurk opens a login dialog, and other services
 * do nothing. All text comes from the panel and the static currentBook.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import static app.reader.ControlPanel.currentBook;

import android.content.Intent;

import java.net.URLEncoder;

import app.reader.LibraryBook.ShareService;

final class ShareActionRunnable implements Runnable {
    private ShareThread thread;

    ShareActionRunnable(ShareThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        ShareChoiceListener listener = this.thread.listener;
        // When the share text is null or empty, nothing is shared.
        if (listener.parent.panel.shareText != null && listener.parent.panel.shareText.length() != 0) {
            if (listener.parent.panel.shareService.label.equals(ShareService.EMAIL.label)) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/html");
                // Subject and body are joined from string resources, currentBook.coverUrl and the
                // page number; page 12 adds " P.12". The body ends with the share text.
                String subject = listener.parent.panel.getString(R.string.share_header_intro) + currentBook.coverUrl + listener.parent.panel.getString(R.string.share_header_read) + " P." + listener.parent.panel.page + listener.parent.panel.getString(R.string.share_header_outro);
                String body = listener.parent.panel.getString(R.string.share_content_intro) + currentBook.coverUrl + listener.parent.panel.getString(R.string.share_content_read_intro) + listener.parent.panel.getString(R.string.share_content_read) + " P." + listener.parent.panel.page + listener.parent.panel.getString(R.string.share_content_read_outro) + listener.parent.panel.shareText;
                shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                shareIntent.putExtra("android.intent.extra.TEXT", body);
                // This return keeps the Facebook and Plurk branches from also running.
                listener.parent.panel.startActivity(shareIntent);
                return;
            }
            String message;
            if (listener.parent.panel.shareService.label.equals(ShareService.FACEBOOK.label)) {
                message = currentBook.coverUrl + "/" + currentBook.authorName + "/" + currentBook.category + " - p." + listener.parent.panel.page;
                listener.parent.panel.shareFlag = false;
                listener.parent.panel.shareMessage = message;
                // Single-argument URLEncoder.encode uses the platform default charset. These
                // fields are set before performClick, so they are in place when the renderer's
                // click runs.
                listener.parent.panel.encodedText = URLEncoder.encode(listener.parent.panel.shareText);
                listener.parent.panel.pageRenderer.performClick();
            } else if (listener.parent.panel.shareService.label.equals(ShareService.PLURK.label)) {
                // This is the same message as the Facebook branch, but here it goes to the login
                // dialog together with the raw share text and the book.
                message = currentBook.coverUrl + "/" + currentBook.authorName + "/" + currentBook.category + " - p." + listener.parent.panel.page;
                new PlurkLoginDialog(listener.parent.panel, message, listener.parent.panel.shareText, currentBook).show();
            }
        }
    }
}
