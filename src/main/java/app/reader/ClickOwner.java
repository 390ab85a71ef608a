package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

/**
 * 預約備註輸入後：存下備註並送出預約。
 */
final class ClickOwner implements DialogInterface.OnClickListener {
	private BookActionHandler owner;
	private EditText input;
	private String localPath;
	private LibraryBook book;
	private LoginResult loginResult;

	ClickOwner(BookActionHandler owner, EditText input, String localPath, LibraryBook book,
			LoginResult loginResult) {
		this.owner = owner;
		this.input = input;
		this.localPath = localPath;
		this.book = book;
		this.loginResult = loginResult;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String note = input.getText().toString();
		BookRecord account = CacheManager.instance.entries.get(localPath);
		account.note = note;
		new SecureRecordStore(new SqlRecordStore()).updateRecord(account);
		LibraryXmlTask task = new LibraryXmlTask(localPath, book.serverKey, note, owner, loginResult);
		task.callbacks.add(new LibraryXmlListener(owner, task));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
