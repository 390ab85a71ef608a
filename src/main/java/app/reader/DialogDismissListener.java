package app.reader;

import android.content.DialogInterface;

/**
 * After a search hit is picked, the reader moves to its chapter and to the hit.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final DialogClickListener owner;

	DialogDismissListener(DialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		LegacyReaderActivity reader = owner.readerActivity;
		SearchTextDialog search = reader.settingsStore;
		if (!search.completed || search.selectedValue == null) {
			return;
		}
		String[] position = search.selectedValue.split(",");
		reader.searchTarget = search.searchInput.getText().toString();
		reader.searchChapterIndex = Integer.parseInt(position[0]);
		reader.searchOffset = Integer.parseInt(position[1]);
		if (reader.currentChapter == reader.searchChapterIndex) {
			reader.jumpToSearchIndex();
			return;
		}
		reader.currentChapter = reader.searchChapterIndex;
		reader.navState = "init";
		reader.pageLoaded = false;
		reader.setupWebViews();
		reader.needsRelayout = true;
		new ReloadThread(reader).start();
		reader.showProgressIfNeeded();
	}
}
