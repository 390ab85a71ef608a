/*
 * Handles taps on the library menu list. The tapped row's text is compared with the localized menu
 * strings and the matching action is run on the owner panel's activity. Storage location opens a
 * dialog, and every other match calls an activity method. After any tap, the swipe menu is marked
 * as closing if neither of its sides reports itself open.
 */
package app.reader;

import activity.LibraryActivity;

import android.view.View;
import android.widget.AdapterView;
import tw.edu.ncl.reader.R;

final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
	private LibraryPanel owner;

	LibraryItemClickListener(LibraryPanel lp) {
		owner = lp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LibraryActivity activity = owner.activity;
		// owner.items must hold Strings in the same order as the list rows. Text that matches no
		// menu string runs no action but still reaches the closing step.
		String selectedText = (String) owner.items.get(position);

		if (selectedText.equals(activity.getString(R.string.library_menu_my_bookshelf))) {
			activity.onMyBookshelfBtnClick(null);
		} else if (selectedText.equals(activity.getString(R.string.library_menu_help))) {
			activity.onHelpEntrySelected();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_store))) {
			activity.onStoreEntrySelected();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_settings))) {
			activity.onSettingsEntrySelected();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_about))) {
			activity.onAboutEntrySelected();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_feedback))) {
			activity.onFeedbackEntrySelected();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_storage_location))) {
			// The dismiss listener gives the activity a callback once the storage location dialog
			// closes.
			SaveLocationDialog dialog = new SaveLocationDialog(activity);
			dialog.setOnDismissListener(new LibraryDismissListener(activity));
			dialog.show();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_downloads))) {
			activity.onDownloadsEntrySelected();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_account))) {
			activity.onFreeBookDisplayEntrySelected();
		} else if (selectedText.equals(activity.getString(R.string.library_menu_quit))) {
			activity.onQuitEntrySelected();
		}

		// closing is only set and a new layout requested when both the left and right sides report
		// closed.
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
