package app.reader;

import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

/**
 * 借閱結果：成功時通知並更新書架，失敗時顯示伺服器訊息。
 */
final class SingleXmlListener implements Action {
	private BookActionHandler owner;
	private XmlParseTask task;
	private LibraryBook book;
	private EpubBook library;
	private LoginResult loginResult;

	SingleXmlListener(BookActionHandler owner, XmlParseTask task, LibraryBook book, EpubBook library,
			LoginResult loginResult) {
		this.owner = owner;
		this.task = task;
		this.book = book;
		this.library = library;
		this.loginResult = loginResult;
	}

	@Override
	public final void execute() {
		owner.dismissLoading();
		if (task.success) {
			owner.showMessage(owner.getString(R.string.message_success));
			owner.refresh();
			return;
		}
		String message = task.parseHandler.stringValue;
		new AlertDialog.Builder(owner)
				.setMessage(message != null && message.length() > 0 ? message : owner.getString(R.string.message_failure))
				.setPositiveButton(R.string.ok, null).show();
	}
}
