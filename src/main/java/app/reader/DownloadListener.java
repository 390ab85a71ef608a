package app.reader;

import tw.edu.ncl.reader.R;

/**
 * 試閱本已排入下載：放開試閱鎖並更新書架。
 */
final class DownloadListener implements Callback {
	private BookActionHandler owner;
	private LibraryBook sample;
	private LibraryBook book;

	DownloadListener(BookActionHandler owner, LibraryBook sample, LibraryBook book) {
		this.owner = owner;
		this.sample = sample;
		this.book = book;
	}

	@Override
	public final void onComplete() {
		owner.syncing = false;
		if (owner.getSubmitButton() != null) {
			owner.getSubmitButton().setText(R.string.submit_continue_reading);
		}
		owner.onEntryChanged(sample);
		owner.refresh();
	}
}
