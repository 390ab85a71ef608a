package app.reader;

import activity.LibraryActivity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Dispatches menu taps by comparing the row text with string resources. Item labels must match
 * those strings exactly.
 */
final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
	private LibraryPanel owner;

	LibraryItemClickListener(LibraryPanel lp) {
		owner = lp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LibraryActivity activity = owner.activity;
		// position indexes owner.items directly, and the entry must be a String.
		String selectedText = (String) owner.items.get(position);

		if (selectedText.equals(activity.getString(2131165500))) {
			activity.onMyBookshelfBtnClick(null);
		} else if (selectedText.equals(activity.getString(2131165498))) {
			activity.onHelpEntrySelected();
		} else if (selectedText.equals(activity.getString(2131165508))) {
			activity.onStoreEntrySelected();
		} else if (selectedText.equals(activity.getString(2131165493))) {
			activity.onSettingsEntrySelected();
		} else if (selectedText.equals(activity.getString(2131165505))) {
			activity.onAboutEntrySelected();
		} else if (selectedText.equals(activity.getString(2131165504))) {
			activity.onFeedbackEntrySelected();
		} else if (selectedText.equals(activity.getString(2131165506))) {
			// This entry opens a save-location dialog, and a LibraryDismissListener is notified
			// when it closes.
			SaveLocationDialog dialog = new SaveLocationDialog(activity);
			dialog.setOnDismissListener(new LibraryDismissListener(activity));
			dialog.show();
		} else if (selectedText.equals(activity.getString(2131165502))) {
			activity.onDownloadsEntrySelected();
		} else if (selectedText.equals(activity.getString(2131165494))) {
			activity.onFreeBookDisplayEntrySelected();
		} else if (selectedText.equals(activity.getString(2131165507))) {
			activity.onQuitEntrySelected();
		}

		// When neither side menu is open, the swipe menu is flagged as closing and relaid out.
		if (!activity.swipeMenu.rightOpen && !activity.swipeMenu.leftOpen) {
			activity.swipeMenu.closing = true;
			activity.swipeMenu.requestLayout();
		}
		if (!activity.swipeMenu.rightOpen && !activity.swipeMenu.leftOpen) {
			activity.swipeMenu.closing = true;
			activity.swipeMenu.requestLayout();
		}
	}
}
