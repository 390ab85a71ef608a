/*
 * Fills a statistics dialog for the library screen. It gathers the books listed under each key of
 * the shared CacheManager entries map, sums per-entry sizes weighted by score, and counts books
 * that have any positive score. The totals go into TextViews found in the given dialog view,
 * followed by two package fields read by reflection, with names built by decodeString from
 * encodedTable. The constructor runs this once, and any throwable leaves unchecked through
 * sneakyThrow.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import tw.edu.ncl.reader.R;

public final class BookStatsView extends View {

	/**
	 * Signed deltas read by decodeString and also indexed directly to build its arguments, so
	 * changing any entry alters every name derived from it.
	 */
	private static final byte[] encodedTable = { 61, -26, 41, 86, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11,
			-8, 68, -68, 1, 61, -36, -19, -4, -10, 8, -8, 0, 22, -22, -15, 11, -8, 0, -15, 15, -15, -3, 8, -8, -1, 30,
			-21, -14, 6, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, 1, 61, -36, -19, -4, -10,
			8, -8, 0, 26, -39, 6, -11, 0, -17, 34, -19, -4, -10, 8, -8, 0, 26, -39, 6, -11, 15, -15, -3, 8, -8, -1, 41,
			-46, 9, -3 };

	private static void populateStats(LibraryActivity libraryActivity, View libraryActivity_dialogView) {
		try {
			libraryActivity_dialogView.findViewById(R.id.id_2fe);
			List<LibraryBook> libraryBooks = new ArrayList<LibraryBook>();
			LibraryStore libraryStore = new RecordStore();
			// The shared CacheManager is created lazily here and again inside the loop, so the
			// loop never dereferences a null instance.
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}

			Iterator<String> entriesIterator = CacheManager.instance.entries.keySet().iterator();

			while (entriesIterator.hasNext()) {
				String accessRightId = entriesIterator.next();
				if (CacheManager.instance == null)
					CacheManager.instance = new CacheManager();
				// Each key's mapped value is passed with fixed arguments, including "transDate",
				// and every returned book is appended, so a book returned under two keys is
				// collected twice.
				Iterator libraryBooksForAccessRightIdIterator = libraryStore.getBooksByCategoryFiltered(
						CacheManager.instance.entries.get(accessRightId), "", "transDate", "", new int[0]).iterator();
				while (libraryBooksForAccessRightIdIterator.hasNext()) {
					libraryBooks.add((LibraryBook) libraryBooksForAccessRightIdIterator.next());
				}
			}
			// Now libraryBooks is filled

			double totalUnformattedBookSizeInMB = 0;
			double totalEstimatedNumberOfDownloadedContentInMB = 0;
			int cnt = 0;
			DecimalFormat df = new DecimalFormat("#0.00");

			for (int i = 0; i < libraryBooks.size(); i++) {
				LibraryBook book = libraryBooks.get(i);
				// Set when any entry of this book scores above zero, so cnt counts each book at
				// most once.
				boolean started = false;
				Iterator<String> scoreIterator = book.getScores().keySet().iterator();
				while (scoreIterator.hasNext()) {
					String key = scoreIterator.next();
					Float score = book.getScore(key);
					Integer size = book.sizes.get(key);
					// A missing or zero per-entry size falls back to the book's timestamp cast to
					// int.
					if (size == null || size.intValue() == 0) {
						// no size recorded for this entry, use the book's own size
						size = (int) book.timestamp;
					}
					if (score != null && size != null) {
						// The score is a percentage: a 2,000,000-byte entry at score 50 adds 1.00
						// MB here and 2.00 MB to the unformatted total.
						totalEstimatedNumberOfDownloadedContentInMB += size.intValue() * (score.floatValue() / 100.0)
								/ 1E06;
						totalUnformattedBookSizeInMB += size.intValue() / 1E06;
						if (score > 0.0F) {
							started = true;
						}
					}
				}
				if (started) {
					cnt++;
				}
			}

			TextView buyBookCounterText = (TextView) libraryActivity_dialogView.findViewById(R.id.id_2ff);
			// Shows the number of collected books, not the started count held in cnt.
			buyBookCounterText.setText(libraryBooks.size() + " " + libraryActivity.getString(R.string.stats_book_unit));

			libraryBooks.clear();

			new StringBuilder("buybookcounter=").append(buyBookCounterText.getText());

			((TextView) libraryActivity_dialogView.findViewById(R.id.id_300))
					.setText(df.format(totalUnformattedBookSizeInMB) + " MB");

			((TextView) libraryActivity_dialogView.findViewById(R.id.id_301)).setText(cnt + " "
					+ libraryActivity.getString(R.string.stats_book_unit));
			((TextView) libraryActivity_dialogView.findViewById(R.id.id_302))
					.setText(df.format(totalEstimatedNumberOfDownloadedContentInMB) + " MB");
			((TextView) libraryActivity_dialogView.findViewById(R.id.id_303))
					.setText(libraryActivity.getResources().getText(R.string.stats_app_name).toString());
			final TextView detailsTextView = (TextView) libraryActivity_dialogView.findViewById(R.id.id_304);
			Object lookupResult = null;
			// The inner catch unwraps the reflective wrapper, so an exception thrown by the
			// invoked method surfaces as itself. NameNotFoundException is printed and leaves
			// lookupResult null.
			try {
				PackageManager packageManager = libraryActivity.getPackageManager();
				String packageName = libraryActivity.getPackageName();
				try {
					Class<?> managerClass = Class.forName(decodeString((byte) (encodedTable[29]),
							(byte) (encodedTable[28]), (byte) (encodedTable[28] | 0x54)));
					lookupResult = managerClass.getMethod(
							decodeString((byte) (encodedTable[9]), (byte) (encodedTable[9] - 0x01),
									(byte) (encodedTable[15])), String.class, int.class)
							.invoke(packageManager, packageName, 0);
				} catch (Throwable e) {
					throw e.getCause();
				}
			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
			}

			// Two public fields of the lookup result are read, one as a string and one as an int,
			// and shown as "text (number)".
			String fieldText = (String) Class.forName(decodeString(
					(byte) (-encodedTable[23]), (byte) (encodedTable[28]), (byte) (encodedTable[28] | 0x2a)))
					.getField(decodeString((byte) (encodedTable[28]), (byte) (encodedTable[28] | 0x07),
							(byte) (encodedTable[10])))
					.get(lookupResult);
			detailsTextView.setText(fieldText + " (" + Class.forName(decodeString(
					(byte) (-encodedTable[23]), (byte) (encodedTable[28]), (byte) (encodedTable[28] | 0x2a)))
					.getField(decodeString((byte) (encodedTable[28]), (byte) (encodedTable[28] | 0x07),
							(byte) (encodedTable[28])))
					.getInt(lookupResult) + ")");
		} catch (Throwable throwable) {
			// Checked exceptions leave as they are, not wrapped, so constructor callers see the
			// original type.
			throw BookStatsView.<RuntimeException>sneakyThrow(throwable);
		}
	}

	public BookStatsView(final LibraryActivity libraryActivity, final View libraryActivity_dialogView) {
		super(libraryActivity);
		populateStats(libraryActivity, libraryActivity_dialogView);
	}

	/**
	 * Decodes a string from {@link #encodedTable}.
	 * 
	 * @param stringLength length of the result minus 11
	 * @param xorByte      seed for the first character
	 * @param rShift       table offset, counted back from 88
	 */
	private static String decodeString(final byte stringLength, final int xorByte, final short rShift) {
		// Table reading begins at index 88 - rShift, and the first output byte uses no table
		// entry.
		int encodedTableIndex = (88 - rShift);
		int c = ((xorByte * 3) + 97);
		// A stringLength of 2 gives a 13-byte result. Each later byte is the previous one minus
		// (table entry + 2), truncated to a byte.
		byte[] decodedCharArray = new byte[(stringLength + 11)];
		int i = 0;
		int rightIndex = (decodedCharArray.length - 1);
		while (true) {
			decodedCharArray[i] = (byte) c;
			if (i == rightIndex) {
				// The high-byte constructor maps each byte to a char whose upper byte is zero.
				return new String(decodedCharArray, 0).intern();
			}
			i++;
			encodedTableIndex++;
			c -= (encodedTable[encodedTableIndex - 1] + 2);
		}

	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so any throwable propagates. The return type only
		// lets callers write throw.
		throw (T) thrown;
	}

}
