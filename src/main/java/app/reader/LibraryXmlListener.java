package app.reader;

import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

/**
 * 預約結果：成功時通知，失敗時顯示伺服器訊息。
 */
final class LibraryXmlListener implements Callback {
	private BookActionHandler owner;
	private LibraryXmlTask task;

	LibraryXmlListener(BookActionHandler owner, LibraryXmlTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void onComplete() {
		owner.dismissLoading();
		if (task.success) {
			owner.showMessage(owner.getString(R.string.message_success));
			owner.refresh();
			return;
		}
		String message = task.xmlHandler.stringValue;
		new AlertDialog.Builder(owner)
				.setMessage(message != null && message.length() > 0 ? message : owner.getString(R.string.message_failure))
				.setPositiveButton(R.string.ok, null).show();
	}
}
