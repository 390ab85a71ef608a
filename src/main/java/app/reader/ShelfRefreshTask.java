/*
 * Runs a library sync on a background thread. It checks connectivity and the server clock,
 * refreshes each cached library entry, then queues covers and reconciles stored books. The worker
 * talks to the UI only through integer progress codes handled in onProgressUpdate, and a hidden
 * entry pauses it until waitingForDialog is cleared. onPreExecute shows a progress dialog when
 * showProgress is set, and onPostExecute runs the registered listeners and dismisses it.
 * CacheManager.instance is shared and created on demand wherever it is read.
 */
package app.reader;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import tw.edu.ncl.reader.R;

public final class ShelfRefreshTask extends AsyncTask {

  /**
   * Set true by the worker before it publishes code 2. runSync then sleeps in 100 ms steps and
   * does not move past that entry until the flag is false again.
   */
  volatile boolean waitingForDialog;
  private String progressMessage = "";
  public boolean messageReady = false;
  public boolean showErrors = true;
  private boolean syncEnabled;
  private String currentKey;
  /**
   * Maps a version key to the lowercased download URL last fetched for it, so entries sharing both
   * are downloaded once per run.
   */
  private HashMap<String, String> lastSourceHashes = new HashMap<String, String>();
  private LibraryActivity activity;

  @Override
  protected final Object doInBackground(Object[] params) {
    return runSync();
  }

  @Override
  protected final void onPostExecute(Object paramResult) {
    // Registered actions run first; then the dialog, if shown, is dismissed and the message and
    // dialog reference are reset.
    Iterator<Action> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      iterator.next().execute();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressMessage = "";
    progressDialog = null;
  }

  /**
   * Actions run in order on the UI thread after the sync ends; each element is cast to Action, so
   * only Action instances may be added.
   */
  public ArrayList listeners;

  public ShelfRefreshTask(LibraryActivity activity) {
    this.activity = activity;
    listeners = new ArrayList();
  }

  public boolean showProgress = true;

  private ProgressDialog progressDialog;

  @Override
  protected final void onPreExecute() {
    if (showProgress) {
      progressDialog = new ProgressDialog(activity);
      progressDialog.setTitle(R.string.progress_please_wait_title);
      progressDialog.setMessage(activity.getString(R.string.sync_progress_message));
      progressDialog.setCancelable(false);
      // Style 1 is the horizontal bar, whose 0 to 100 range matches the percentage runSync sets.
      progressDialog.setProgressStyle(1);
      progressDialog.setMax(100);
      progressDialog.show();
    }
  }

  @Override
  protected final void onProgressUpdate(Object[] values) {
    // Codes: 0 means no internet access and is shown only when showErrors is set. 1 refreshes the
    // message from progressMessage, 2 shows the entry dialog, 3 reports clock skew and 4 reports a
    // download failure; other values are ignored.
    Integer[] ints = (Integer[]) values;
    if (ints[0] == 1) {
      if (progressDialog != null) {
        progressDialog.setMessage(progressMessage);
      }
      messageReady = true;
    } else if (ints[0] == 0 && showErrors) {
      new AlertDialog.Builder(activity)
              .setTitle(activity.getResources().getText(R.string.sync_no_access_title).toString())
              .setMessage(activity.getResources().getText(R.string.sync_no_access_message).toString())
              .setPositiveButton(R.string.dialog_ok, null)
              .show();

    } else if (ints[0] == 2) {
      if (CacheManager.instance == null) {
        CacheManager.instance = new CacheManager();
      }
      // currentKey stays unchanged while the worker waits, so the dialog shows the entry that is
      // blocking the loop; the dismiss listener is given this task.
      BookshelfState dialog = new BookshelfState(activity, CacheManager.instance.entries.get(currentKey).detail);
      dialog.show();
      dialog.setOnDismissListener(new SyncDialogDismissListener(this));
    } else if (ints[0] == 3) {
      new AlertDialog.Builder(activity)
              .setTitle(activity.getResources().getText(R.string.dialog_notice_title).toString())
              .setMessage(activity.getResources().getText(R.string.sync_clock_skew_message).toString())
              .setPositiveButton(R.string.dialog_ok, null)
              .show();
    } else if (ints[0] == 4) {
      new AlertDialog.Builder(activity)
              .setTitle(activity.getResources().getText(R.string.dialog_notice_title).toString())
              .setMessage(activity.getResources().getText(R.string.sync_download_failed_message).toString())
              .setPositiveButton(R.string.dialog_ok, null)
              .show();
    }
  }


  private Void runSync() {
    // Internet access is probed only when a network is connected; the result decides whether
    // anything beyond publishing code 0 happens.
    DeviceInfo deviceInfo = DeviceInfo.getInstance();
    if (deviceInfo.isNetworkConnected()) {
      deviceInfo.internetAccess = DeviceInfo.checkInternetAccess();
    } else {
      deviceInfo.internetAccess = false;
    }
    syncEnabled = deviceInfo.internetAccess;

    if (syncEnabled) {
      // Both comparisons use fixed strings, so the clock check always runs when sync is enabled.
      if (!"ncl".equals("cite") || !"N".equals("Y")) {
        String url = AppConfig.timeUrl;
        // Any failure in fetching or parsing leaves AppConfig.timeValid unchanged and lets the
        // sync continue.
        try {
          String tmString = FileUtils.readToString(ReaderFactory.createReader(CodeKind.MODE_ONE).get(url, new String[]{}));
          // The offset 19 skips the 18-character tag name plus the closing '>'. If either tag is
          // missing, substring throws and the clock check is skipped.
          tmString = tmString.substring(tmString.indexOf("systemDateTimeZone") + 19, tmString.indexOf("</systemDateTimeZone"));
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
          simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
          Date date = simpleDateFormat.parse(tmString);
          GregorianCalendar gregorianCalendar = new GregorianCalendar();
          gregorianCalendar.setTime(date);
          GregorianCalendar now = new GregorianCalendar();
          // The device clock may differ from the server time by at most five minutes
          if (Math.abs(gregorianCalendar.getTimeInMillis() - now.getTimeInMillis()) > 300000L) {
            AppConfig.timeValid = false;
            publishProgress(new Integer[]{3});
            return null;
          }
          Date nowDate = new Date();
          // On success the store is cleared and then holds only the current device time.
          LastSyncStore lastSyncStore = new LastSyncStore();
          lastSyncStore.clear();
          lastSyncStore.insertDate(nowDate);
          AppConfig.timeValid = true;
        } catch (Exception e) {
          // swallow
        }
      }

      LibraryStore libraryStore = new RecordStore();
      List booksToGrab;
      boolean needsDownload;
      if (CacheManager.instance == null) {
        CacheManager.instance = new CacheManager();
      }
      Iterator libraryIterator = CacheManager.instance.entries.keySet().iterator();
      // Counts every entry that is not skipped, hidden or not, and drives the percentage shown
      // after each visible one.
      int index = 0;
      while (libraryIterator.hasNext()) {
        currentKey = (String) libraryIterator.next();
        if ("ncl".equals("ntl") && currentKey.equals(activity.getString(R.string.folder_label_special) + activity.getString(R.string.special_books_phej))) {
          continue;
        }
        index++;
        if (CacheManager.instance == null) {
          CacheManager.instance = new CacheManager();
        }
        BookRecord book = CacheManager.instance.entries.get(currentKey);
        waitingForDialog = false;
        // A hidden entry publishes code 2 and parks this thread until the flag is cleared; visible
        // entries pass straight through.
        if (!book.visible) {
          waitingForDialog = true;
          publishProgress(new Integer[]{2});
        }
        // Blocks until the dialog shown for a hidden entry is dismissed
        while (waitingForDialog == true) {
          try {
            Thread.sleep(100L);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // An interrupt while waiting restores the interrupt status and ends the sync, with no
            // further entries, cover queueing or store reconciliation.
            return null;
          }
        }
        if (!book.visible) {
          // intentional no-op for hidden books
        } else {
          if ("Y".equals("N") && book.version.equals(activity.getString(R.string.folder_label_special)) && book.libraryId.equals(activity.getString(R.string.special_books_phej))) {
            // skipped
          } else {
            if (book.version.equals(activity.getString(R.string.folder_label_special)) && book.libraryId.equals(activity.getString(R.string.special_books_phej))) {
              progressMessage = activity.getString(R.string.sync_progress_prefix) + " " + activity.getString(R.string.builtin_library_name);
            } else {
              progressMessage = activity.getString(R.string.sync_progress_prefix) + " " + book.token + " ";
            }
            publishProgress(new Integer[]{1});
            needsDownload = true;
            String versionKey = book.version;
            // Example: two entries with version V and the same URL apart from letter case yield
            // the same key and value, so only the first is downloaded; entries with sku 3 key on
            // fileType instead.
            String urlKey = book.downloadUrl.toLowerCase();
            if (book.sku != null && book.sku.equals("3")) {
              versionKey = book.fileType;
            }
            Object cached = lastSourceHashes.get(versionKey);
            if (cached != null) {
              if (cached == null || cached.equals(urlKey)) {
                needsDownload = false;
              }
            }
            if (needsDownload) {
              lastSourceHashes.put(versionKey, urlKey);
            }
            // downloadItem runs only for a new key and URL pair; a false return publishes code 4,
            // and the entry is still refreshed below.
            if (needsDownload && downloadItem(book) == false) {
              publishProgress(new Integer[]{4});
            }
            // The store is emptied for every visible entry before its detail is prefetched
            // synchronously on this thread.
            libraryStore.deleteAll();
            publishProgress(new Integer[]{1});
            PrefetchJob prefetchJob = new PrefetchJob(book.detail);
            prefetchJob.run();

            if (progressDialog != null) {
              ProgressDialog progressDialog = this.progressDialog;
              if (CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
              }
              // For example, the third entry of a count of 4 sets 75; the cast truncates, so 1 of
              // 3 shows 33.
              double percent = (double) index / (double) CacheManager.instance.count * 100.0;
              progressDialog.setProgress((int) percent);
            }
          }
        }
      }

      // After all entries are processed, books for every cache entry are read back from the store
      // with empty filters.
      booksToGrab = new ArrayList();
      if (CacheManager.instance == null) {
        CacheManager.instance = new CacheManager();
      }
      Iterator keyIterator = CacheManager.instance.entries.keySet().iterator();
      while (keyIterator.hasNext()) {
        String key = (String) keyIterator.next();
        if (CacheManager.instance == null) {
          CacheManager.instance = new CacheManager();
        }
        BookRecord book = CacheManager.instance.entries.get(key);
        booksToGrab.addAll(libraryStore.getBooksByCategoryFiltered(book, "", "", "", new int[]{}));
      }
      BookTagDao bookTagDao = new BookTagDao();
      for (int bookIndex = 0; bookIndex < booksToGrab.size(); bookIndex++) {
        CoverLoader coverLoader = CoverLoader.getInstance();
        LibraryBook coverBook = (LibraryBook) booksToGrab.get(bookIndex);
        // Additions hold the lock of the cover loader's pendingRequests list.
        synchronized (coverLoader.pendingRequests) {
          coverLoader.pendingRequests.add(coverBook);
        }
        LibraryBook currentBook = (LibraryBook) booksToGrab.get(bookIndex);
        String catCode = currentBook.serverKey;
        String libKey = currentBook.userId;
        String docType = currentBook.vendorId;
        // A book whose matching snapshot has a null or empty filePath gets its title saved as
        // filePath, each comma-separated bookId added as a keyword, and is inserted into the
        // store; bookId "a,b" adds keywords a and b.
        BookSnapshot existingContent = bookTagDao.findFirstByBookUserVendor(catCode, libKey, docType);
        if (existingContent != null) {
          if (existingContent.filePath == null || (existingContent.filePath != null && existingContent.filePath.length() == 0)) {
            existingContent.filePath = currentBook.title;
            bookTagDao.updateBookSerialId(existingContent);

            String[] bookIds = existingContent.bookId.split(",");
            for (String bookId : bookIds) {
              currentBook.addKeyword(bookId);
            }
            libraryStore.insertBook(currentBook);
          }
        }
      }
      // The cover worker has the activity assigned and starts only after every book has been
      // queued.
      CoverLoader.getInstance().activity = activity;
      CoverLoader.getInstance().startWorker();

      if (LibraryLoader.instance == null) {
        LibraryLoader.instance = new LibraryLoader(activity);
      }
      LibraryLoader.instance.flushPending();

    } else {
      // Without internet access the only effect is code 0, which shows a dialog only when
      // showErrors is set.
      publishProgress(new Integer[]{0});
    }
    return null;
  }

  /**
   * Returns true only when the stream answers HTTP 200 and is parsed. Any Exception yields false,
   * while other Throwables propagate unchecked through sneakyThrow.
   */
  private static boolean downloadItem(BookRecord book) {
    try {
      boolean synced = false;
      try {
        o.zg downloadManager = new o.zg(book.detail);
        // An entry whose checksum is not webSSO needs the first helper call to return true, then
        // opens the stream with the flag from the last call. A webSSO entry makes one call and
        // opens without the flag.
        if (book.detail.checksum == null || !book.detail.checksum.equals("webSSO")) {
          boolean downloadStarted = false;
          try {
            // Reflective failures arrive wrapped, so the cause is rethrown and then caught below
            // when it is an Exception.
            downloadStarted = (Boolean) Class.forName("o.zg").getMethod("ˊ",
                    BookRecord.class, boolean.class).invoke(downloadManager, book, false);
          } catch (Throwable t) {
            throw t.getCause();
          }
          if (!downloadStarted) {
            return synced;
          }
          try {
            Class.forName("o.zg").getMethod("ˏ").invoke(downloadManager);
          } catch (Throwable t) {
            throw t.getCause();
          }
          boolean streamFlag;
          try {
            streamFlag = (Boolean) Class.forName("o.zg").getMethod("ˊ").invoke(downloadManager);
          } catch (Throwable t) {
            throw t.getCause();
          }
          InputStream parseStream = EbookLoader.openStream(streamFlag, book);
          if (EbookLoader.getStatusCode() == HttpURLConnection.HTTP_OK) {
            ClientBuilder.parseXml(book.downloadUrl.toLowerCase(), book.token, parseStream, book.detail.path, book.detail.category, "ncl");
            synced = true;
          }
        } else {
          try {
            Class.forName("o.zg").getMethod("ˏ").invoke(downloadManager);
          } catch (Throwable t) {
            throw t.getCause();
          }
          InputStream parseStream = EbookLoader.openStream(false, book);
          if (EbookLoader.getStatusCode() == HttpURLConnection.HTTP_OK) {
            ClientBuilder.parseXml(book.downloadUrl.toLowerCase(), book.token, parseStream, book.detail.path, book.detail.category, "ncl");
            synced = true;
          }
        }
      } catch (Exception e) {
        // swallow
      }
      return synced;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
