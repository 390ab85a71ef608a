/*
 * Handles the choice made in the share dialog. Indexes 0, 1 and 2 pick email, Facebook or Plurk,
 * store the service on the panel and call addGroupEntry for the current page's related id; if that
 * returns true, the share is recorded and started. If it returns false, the share still starts
 * when the id already has a group, and otherwise a limit dialog is shown. Index 4 only shows the
 * length limit, other indexes do nothing, and starting a share shows a progress dialog and runs
 * ShareThread.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import static app.reader.ControlPanel.currentBook;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.reader.LibraryBook.ShareService;

final class ShareChoiceListener implements DialogInterface.OnClickListener {
	final JsonUtil parent;

	ShareChoiceListener(JsonUtil parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        boolean requestSent = false;
        boolean willShare = false;
        // which is the chosen item's index; 3 and anything above 4 fall to default.
        switch (which) {
            case 0:
                willShare = true;
                this.parent.panel.shareService = ShareService.EMAIL;
                // relatedIds is indexed by the panel's current page. The id and service label go
                // to addGroupEntry, whose result decides whether this share is recorded.
                requestSent = currentBook.addGroupEntry((String) currentBook.relatedIds.get(this.parent.panel.page), ShareService.EMAIL.label);
                if (requestSent) {
                    this.recordAndShare();
                    break;
                }
            break;
            case 1:
                willShare = true;
                this.parent.panel.shareService = ShareService.FACEBOOK;
                requestSent = currentBook.addGroupEntry((String) currentBook.relatedIds.get(this.parent.panel.page), ShareService.FACEBOOK.label);
                if (requestSent) {
                    this.recordAndShare();
                    break;
                }
            break;
            case 2:
                willShare = true;
                this.parent.panel.shareService = ShareService.PLURK;
                requestSent = currentBook.addGroupEntry((String) currentBook.relatedIds.get(this.parent.panel.page), ShareService.PLURK.label);
                if (requestSent) {
                    this.recordAndShare();
                    break;
                }
            break;
            case 4:
                new AlertDialog.Builder(this.parent.panel).setTitle(R.string.limit_256).setMessage(this.parent.panel.getString(R.string.lengthLimit) + currentBook.maxSize + this.parent.panel.getString(R.string.characters)).setPositiveButton(R.string.ok, null).show();
            break;
            default:
                break;
        }
        // willShare is set only by a service choice. Example: which = 1, addGroupEntry returns
        // false and hasGroup returns true, so shareService is FACEBOOK and the share starts
        // without a PushedPageDao record.
        if (willShare) {
            if (!requestSent) {
                if (currentBook.hasGroup( (String) currentBook.relatedIds.get( parent.panel.page ) )) {
                    startShare();
                } else {
                    new AlertDialog.Builder(parent.panel).setTitle(R.string.share_title).setMessage(parent.panel.getString(R.string.share_limit_prompt) + currentBook.maxSize + parent.panel.getString(R.string.characters)).setPositiveButton(R.string.ok, null).show();
                }
            }
        }
    }

	/**
	 * Inserts the book title, service label and page id before the share starts, so the record
	 * exists even if preparing the share then fails.
	 */
	private void recordAndShare() {
		new PushedPageDao().insert(currentBook.title, parent.panel.shareService.label, (String) currentBook.relatedIds.get(parent.panel.page));
		this.startShare();
	}

	private void startShare() {
		// The dialog must exist before the thread starts, because ShareThread dismisses it and
		// sets the field to null when it ends.
		this.parent.panel.progressDialog = new ProgressDialog(this.parent.panel);
		this.parent.panel.progressDialog.setMessage(this.parent.panel.getString(R.string.loading));
		this.parent.panel.progressDialog.setCancelable(false);
		this.parent.panel.progressDialog.show();
		new ShareThread(this).start();
	}
}
