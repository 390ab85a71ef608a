/*
 * Base Activity for acting on a library book: it starts an XML task on a locally cached copy when
 * one is found and visible, and otherwise shows a dialog. performAction and promptEdit look up the
 * cached entry in the lazily created CacheManager.instance by vendor-id prefix, log an analytics
 * event, and attach a listener to the task before running it. promptEdit may instead ask for a
 * note, with ClickOwner handling OK. saveNewItem inserts a sample book row, records its media-type
 * sizes, reloads it through RecordStore and starts a DownloadTask. The syncing flag lets only its
 * first call get that far.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import android.database.sqlite.SQLiteDatabase;

public abstract class BookActionHandler extends Activity {
	// encoded string table read by decodeString
	private static final short[] encodedTable = { 112, -128, -40, -72, -8872, -8888, -8867, -8875, -8906, -8836, -8864, -8886,
			-8875, -8856, -8884, -8867, -8874, -8862, -8865, -8882, -8875, -8870, -8887, -8870, -8904, -8830, -8868,
			-8892, -8888, -8840, -8892, -8854, -8872, -8875, -8862, -8865, -8882, -8875, -8870, -8887, -8870, -8901,
			-8844, -8868, -8896, -8840, -8892, -8854, -8872, -8875, -8828, -8873, -8877, -8860, -8873, -8877, -8913,
			-8832, -8884, -8855, -8873, -8883, -8876, -8870, -8879, -8875, -8854, -8884, -8867, -8874, -8880, -8872,
			-8859, -8892, -8867, -8849, -8902, -8860, -8870, -8873, -8876, -8865, -8865, -8902, -8860, -8873, -8877,
			-8876, -8880, -8857, -8890, -8856, -8866, -8908, -8858, -8864, -8883, -8862, -8870, -8914, -8846, -8860,
			-8873, -8877, -8896, -8836, -8882, -8884, -8876, -8880, -8857, -8890, -8856, -8866, -8916, -8854, -8861,
			-8881, -8892, -8867, -8849, -8886, -8886, -8859, -8887, -8860, -8869, -8890, -8847, -8902, -8860, -8873,
			-8877, -8892, -8867, -8849, -8884, -8875, -8882, -8881, -8862, -8854, -8886, -8886, -8877, -8870, -8884,
			-8862, -8881, -8880, -8884, -8864, -8936, -8817, -8862, -8870, -8854, -8881, -8880, -8864, -8886, -8906,
			-8844, -8854, -8888, -8861, -8886, -8873, -8875, -8887, -8860, -8914, -8846, -8860, -8873, -8877, -8907,
			-8846, -8867, -8881, -8936, -8817, -8876, -8860, -8873, -8877, -8878, -8859, -8877, 8937 };
	/**
	 * Masks the literal constants in saveNewItem into table offsets: 240 & 0x168 = 96, 240 & 0x3a8
	 * = 160, 240 & 0x3c = 48.
	 */
	private static int mask = 240;

	public boolean initialized;

	/**
	 * Set by the first call of saveNewItem that passes its checks; while it stays true, later
	 * calls return before doing any work.
	 */
	boolean syncing = false;

	DelayedFinisher presenter = new DelayedFinisher(this);

	/**
	 * Each null check below ends the call silently, with no dialog and no dismissLoading.
	 */
	public final void performAction(EpubBook epub, LibraryBook libraryBook,
			LoginResult loginResult) {
		if (epub == null)
			return;
		if (libraryBook == null)
			return;

		if (libraryBook.serverKey == null)
			return;

		// A non-null key must name an entry in CacheManager.instance.entries, because the
		// visibility read below dereferences that entry directly.
		String localPath = CacheManager.findKeyByPrefix(libraryBook.vendorId);

		// fall back to the first visible entry whose version is among the book's resources
		if (localPath == null && epub.coverPath.equals(decodeString(65, (byte) 0, (short) 20460))) {
			// CacheManager.instance is created lazily, so every read below is preceded by a null
			// check.
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			// Takes the first visible entry whose version is in resourceHrefs, in the map's
			// iteration order; if none matches, localPath stays null and the dialog path runs.
			Iterator<String> iter = CacheManager.instance.entries.keySet().iterator();
			while (iter.hasNext()) {
				String existingKey = iter.next();
				if (CacheManager.instance == null) {
					CacheManager.instance = new CacheManager();
				}
				BookRecord entry = CacheManager.instance.entries.get(existingKey);
				if (entry.visible && epub.resourceHrefs != null
						&& epub.resourceHrefs.contains(entry.version)) {
					localPath = existingKey;
					break;
				}
			}
		}

		if (localPath != null) {
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			if (CacheManager.instance.entries.get(localPath).visible) {
				// decoded values are not used
				decodeString(-1, (byte) 1, (short) 20411);
				decodeString(68, (byte) 14, (short) 20427);
				Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put(LogActionNames.brn, libraryBook.serverKey);
				FlurryAgent.logEvent(LogActionNames.borrowBook, eventParams);
				// The listener is added before the task starts, so it is registered before the
				// task runs.
				XmlParseTask xmlTask = new XmlParseTask(localPath,
						libraryBook.serverKey, this, loginResult);
				SingleXmlListener listener = new SingleXmlListener(this,
						xmlTask, libraryBook, epub, loginResult);
				xmlTask.listeners.add(listener);
				// executeOnExecutor exists only from API 11, so older devices fall back to
				// execute().
				if (Build.VERSION.SDK_INT >= 11) {
					xmlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					xmlTask.execute();
				}
				// Returning here keeps the dialog below from appearing when the task was started.
				return;
			}
		}
		// Reached when no cache key was found or the entry is not visible; the dismiss listener
		// carries the same arguments, so work can resume after the dialog closes.
		dismissLoading();
		BookshelfState dialog = new BookshelfState(this, epub);
		dialog.show();
		dialog.setOnDismissListener(new BookDismissListener(this, epub,
				libraryBook, loginResult));
	}

	/**
	 * Unlike performAction, this needs no EpubBook null check up front, but epub is dereferenced
	 * later and must be non-null once a visible entry is found; a positive pendingCount aborts the
	 * call.
	 */
	public final void promptEdit(EpubBook epub, LibraryBook libraryBook,
			LoginResult loginResult) {
		if (libraryBook == null)
			return;
		if (libraryBook.pendingCount > 0)
			return;

		if (libraryBook.serverKey == null)
			return;

		String localPath = CacheManager.findKeyByPrefix(libraryBook.vendorId);

		if (localPath != null) {
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			if (CacheManager.instance.entries.get(localPath).visible) {
				// decoded values are not used
				decodeString(-1, (byte) 1, (short) 20411);
				// The offset is the first table element plus one, so 112 + 1 = 113.
				decodeString((short) (encodedTable[0] + 1), (byte) 15, (short) 20427);
				Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put(LogActionNames.brn, libraryBook.serverKey);
				FlurryAgent.logEvent(LogActionNames.reserveBook, eventParams);
				// The note dialog appears only when the path contains neither decoded substring;
				// otherwise the library task runs directly.
				if (!epub.path.contains(decodeString(173, (byte) 11, (short) 20401))
						&& !epub.path.contains(decodeString(145, (byte) 6, (short) 20401))) {
					EditText input = new EditText(this);
					if (CacheManager.instance == null) {
						CacheManager.instance = new CacheManager();
					}
					// Prefills the input with the entry's stored note so the user edits it rather
					// than retyping it.
					input.setText(CacheManager.instance.entries.get(localPath).note);
					new AlertDialog.Builder(this)
							.setMessage(R.string.bookmarkMessage)
							.setView(input)
							.setPositiveButton(R.string.ok,
									new ClickOwner(this, input, localPath,
											libraryBook, loginResult)).show();
					return;
				}

				// Passes an empty string as the third argument, where the note flow passes its own
				// value through ClickOwner.
				LibraryXmlTask libraryTask = new LibraryXmlTask(localPath,
						libraryBook.serverKey, "", this, loginResult);
				LibraryXmlListener listener = new LibraryXmlListener(this, libraryTask);
				libraryTask.callbacks.add(listener);
				if (Build.VERSION.SDK_INT >= 11) {
					libraryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					libraryTask.execute();
				}
				return;
			}
		}
		dismissLoading();
		BookshelfState dialog = new BookshelfState(this, epub);
		dialog.show();
		dialog.setOnDismissListener(new BookmarkDismissListener(
				this, epub, libraryBook, loginResult));
	}

	/**
	 * A priority of zero or below shows the limit dialog and leaves syncing untouched.
	 */
	public void saveNewItem(LibraryBook libraryBook) {
		if (libraryBook == null) {
			return;
		}
		if (libraryBook.priority <= 0) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.limitedToOne))
					.setMessage(getString(R.string.alreadyDownloaded))
					.setPositiveButton(R.string.ok, null).show();
			return;
		}
		if (!syncing) {
			syncing = true;
		} else {
			return;
		}
		// decoded values are not used
		decodeString(-1, (byte) 1, (short) 20411);
		// The offset is the negated second table element, so -(-128) = 128.
		decodeString((short) -encodedTable[1], (byte) 13, (short) 20427);
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put(LogActionNames.brn, libraryBook.serverKey);
		FlurryAgent.logEvent(LogActionNames.trialRead, eventParams);
		SQLiteDatabase database = DatabaseHolder.getDatabase();
		ContentValues values = new ContentValues();
		values.put(decodeString(141, (byte) 4, (short) 20395), libraryBook.coverUrl);
		values.put(decodeString(168, (byte) 5, (short) 20413), libraryBook.serverKey);
		values.put(decodeString(82, (byte) 14, (short) 20403), getString(R.string.sampleDisplayName));
		values.put(decodeString(163, (byte) 5, (short) 20394), getString(R.string.sampleBookName));
		values.put(decodeString(103, (byte) 10, (short) 20403), "");
		values.put(decodeString((short) (mask & 0x168), (byte) 7, (short) 20413),
				decodeString(184, (byte) 1, (short) 0));
		values.put(decodeString(0, (byte) 12, (short) 20399),
				decodeString(65, (byte) 3, (short) 20403));
		values.put(decodeString(151, (byte) 9, (short) 20410),
				decodeString((short) (mask & 0x3a8), (byte) 3, (short) 20409));
		// The same value 0 goes into one of two columns, chosen by whether a last query exists.
		if (libraryBook.getLastQuery() == null) {
			values.put(decodeString(12, (byte) 17, (short) 20411), 0);
		} else {
			values.put(decodeString(29, (byte) 16, (short) 20411), 0);
		}
		values.put(decodeString((short) (mask & 0x3c), (byte) 17, (short) 20413), "");

		// SQLiteDatabase.insert returns the new row id, or -1 on failure; the cast to int keeps
		// that -1.
		int book_id = (int) database.insert(decodeString(45, (byte) 3, (short) 20445), null, values);
		// Keyed by the last query when present, else by the last key, matching the column choice
		// above.
		HashMap types = new HashMap();
		if (libraryBook.getLastQuery() == null) {
			types.put(libraryBook.getLastKey(), 0);
		} else {
			types.put(libraryBook.getLastQuery(), 0);
		}
		// Media-type sizes are stored only for a successful insert.
		if (book_id != -1) {
			BookMediaTypeDao dao = new BookMediaTypeDao();
			dao.insertMediaTypeSizes(book_id,
					BookUtils.formatMap(types, getString(R.string.mediaFormat)));

		}
		RecordStore store = new RecordStore();
		// The book is reloaded by the id string from the insert, so sample reflects the stored
		// row; the original priority is then copied onto it.
		LibraryBook sample = store.getBook(String.valueOf(book_id));
		sample.priority = libraryBook.priority;

		DownloadTask task;
		// The two boolean flags are both false when a last query exists and both true otherwise.
		if (sample.getLastQuery() != null) {
			task = new DownloadTask(sample, this, false, false);
		} else {
			task = new DownloadTask(sample, this, true, true);
		}
		// The listener gets both the reloaded sample and the caller's book.
		DownloadListener listener = new DownloadListener(BookActionHandler.this, sample, libraryBook);
		task.listeners.add(listener);
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	// decodes (param + 1) characters from encodedTable, starting after the given offset
	private static String decodeString(int offset, byte param, short key) {
		int charCount = param + 1;
		int decodePosition = offset + 3 + 1;
		int charIndex = -1;
		int decodeKey = 20511 - key;
		short[] dataArray = encodedTable;
		char[] charArray = new char[charCount];
		while (true) {
			decodePosition++;
			charIndex++;
			charArray[charIndex] = (char) decodeKey;
			if (charIndex == charCount - 1) {
				// The result is interned, so equal decoded strings share one instance.
				return new String(charArray).intern();
			}
			decodeKey = dataArray[decodePosition] + decodeKey + 8873;
		}
	}

	public abstract void refresh();

	public abstract LibraryCallbacks getCurrentFolder();

	public abstract void showMessage(String message);

	public abstract void onEntryChanged(LibraryBook entry);

	public abstract void onCategoryChanged(BookRecord category);

	public abstract BookItemView getAdapter();

	public abstract Button getSubmitButton();

	/**
	 * Called before each fallback dialog is shown, so the subclass must close any progress
	 * indicator here.
	 */
	public abstract void dismissLoading();

	public abstract void buyBook(LibraryBook book);

	public abstract android.widget.TextView getLoginView();

	public abstract void requestLogin(EpubBook epub, LibraryBook book, LoginResult loginResult);
}
