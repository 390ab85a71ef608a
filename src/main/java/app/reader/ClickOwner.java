package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

/**
 * 預約備註輸入後：存下備註並送出預約。
 */
final class ClickOwner implements DialogInterface.OnClickListener {
	BookActionHandler activity;
	private EditText input;
	String key;
	private LibraryBook book;
	private LoginResult loginResult;

	ClickOwner(BookActionHandler activity, EditText input, String key, LibraryBook book,
			LoginResult loginResult) {
		this.activity = activity;
		this.input = input;
		this.key = key;
		this.book = book;
		this.loginResult = loginResult;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String note = input.getText().toString();
		BookRecord account = CacheManager.instance.entries.get(key);
		account.note = note;
		new SecureRecordStore(new SqlRecordStore()).updateRecord(account);
		LibraryXmlTask task = new LibraryXmlTask(key, book.serverKey, note, activity, loginResult);
		task.callbacks.add(new SaveDialogCallback(this, task, note));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
