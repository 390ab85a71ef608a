/*
 * Connects the library screen to the rest of the app, reading and changing LibraryActivity state
 * through its static accessors. doInBackground picks a record, adds it and its linked records to
 * the library list, clears the book filter and refreshes the list. The open methods build an
 * Intent carrying the book and its cached user-library record, then start a reader activity for
 * request code 1. loadCatalog, startWorker and addSession hand work to a task or a new thread.
 * CacheManager.instance is created lazily wherever it is read.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import tw.edu.ncl.reader.R;

public final class LibraryCallbacks extends AbstractCabinet {
   final LibraryActivity activity;

   /**
    * Two LibraryActivity references are taken: host goes to AbstractCabinet, while activity is the
    * one this class's own methods use.
    */
   public LibraryCallbacks(LibraryActivity activity, LibraryActivity host) {
      super(host);
      this.activity = activity;
   }

   @Override
   public final void doInBackground(BookRecord... entries) {
      BookRecord selected = null;
      // With exactly one entry, that entry is used; with zero or several entries, the record is
      // looked up in the cache instead.
      if(entries.length == 1) {
         selected = entries[0];
      }

      // The lookup uses the filter path when one is set, otherwise the current library's path.
      // With no current library nothing is selected, and only the final refresh runs.
      if(selected == null && LibraryActivity.getCurrentLibrary(this.activity) != null) {
         String path = LibraryActivity.getCurrentLibrary(this.activity).library.path;
         String filterPath = LibraryActivity.getFilterPath(this.activity);
         if(filterPath != null) {
            path = filterPath;
         }

         if(CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
         }

         selected = CacheManager.instance.findByPrefix(path, this.activity.getString(R.string.special_books_phej));
      }

      if(selected != null) {
         if(CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
         }

         Iterator<String> keys = CacheManager.instance.entries.keySet().iterator();
         List<BookRecord> related = new ArrayList<>();
         // Collect the entries linked to the selected one; type "3" entries are matched by group
         while(keys.hasNext()) {
            if(CacheManager.instance == null) {
               CacheManager.instance = new CacheManager();
            }

            CacheManager manager = CacheManager.instance;
            String key = keys.next();
            BookRecord entry = manager.entries.get(key);
            // selected.type must not be null, since equals is called on it; entry fields are
            // null-checked instead. For example, a selected type "3" record with group "G"
            // collects type "3" records in group "G" and any record whose linkId is "G". A
            // selected record of another type with linkId "G" collects the records whose groupId
            // is "G".
            if(selected.type.equals("3")) {
               if(entry.type != null && entry.type.equals("3") && entry.groupId != null && entry.groupId.equals(selected.groupId)) {
                  related.add(entry);
                  continue;
               }

               if(entry.linkId != null && entry.linkId.equals(selected.groupId)) {
                  related.add(entry);
               }

               continue;
            }

            if(entry.groupId != null && entry.groupId.equals(selected.linkId)) {
               related.add(entry);
            }
         }

         // Linked records are added before the selected one, in the map's iteration order.
         for(BookRecord entry : related) {
            LibraryActivity.addLibraryEntry(this.activity, entry);
         }

         LibraryActivity.addLibraryEntry(this.activity, selected);
         LibraryActivity.getBookFilter(this.activity).setBookFilter(null, null, true);
      }

      // The list is refreshed even when no record was selected.
      LibraryActivity.getListController(this.activity).refresh();
   }

   @Override
   public final boolean isPanelShowing() {
      return LibraryActivity.isPanelShowing(this.activity);
   }

   @Override
   public final boolean isLoadingBooks() {
      return LibraryActivity.isLoadingBooks();
   }

   @Override
   public final BookListView getResultsView() {
      // The view is cast without a check, so the layout must hold a BookListView under this id.
      return (BookListView)this.activity.findViewById(R.id.library_results_view);
   }

   @Override
   public final CabinetGridView getBookFilter() {
      return LibraryActivity.getBookFilter(this.activity);
   }

   @Override
   public final void openReader(LibraryBook book, String mediaType, boolean freeReading) {
      LibraryActivity.prepareForLaunch(this.activity);
      Intent intent = new Intent(this.activity, BookActivity.class);
      intent.putExtra("userId", book.userId);
      intent.putExtra("book", book);
      if(CacheManager.instance == null) {
         CacheManager.instance = new CacheManager();
      }

      CacheManager manager = CacheManager.instance;
      // The key is vendorId followed by userId, e.g. "lib" + "u1" gives "lib1u1"-style
      // keys like "libu1". An entry must exist, because its detail is read next. The "userId"
      // extra also takes userId.
      String key = book.vendorId + book.userId;
      BookRecord userLibrary = manager.entries.get(key);
      intent.putExtra("USER_LIBRARY", userLibrary);
      intent.putExtra("LIBRARY", userLibrary.detail);
      intent.putExtra("MEDIA_TYPE", mediaType);
      intent.putExtra("FREE_READING", freeReading);
      // All reader launches in this class use request code 1.
      this.activity.startActivityForResult(intent, 1);
   }

   @Override
   public final void openBookDetails(LibraryBook book, boolean freeReading) {
      LibraryActivity.prepareForLaunch(this.activity);
      int sdkVersion = Build.VERSION.SDK_INT;
      String rootDir = NcxParser.getRootDirectory(book);
      Intent intent = new Intent(this.activity, EpubReaderActivity.class);
      // API levels below 11 get LegacyReaderActivity instead; every extra added below is the same
      // for both activities.
      if(sdkVersion < 11) {
         intent = new Intent(this.activity, LegacyReaderActivity.class);
      }

      intent.putExtra("BOOK", book);
      intent.putExtra("FREE_READING", freeReading);
      // The path is appFolderPath + vendorId/ + sanitized userId/ + serverKey/, plus
      // rootDir/ when it is not blank. For example "/app/", "lib", "u1", "42" and "OEBPS" give
      // "/app/lib/u1/42/OEBPS/".
      if(rootDir != null && !rootDir.trim().equals("")) {
         intent.putExtra("root", (new StringBuilder(StoragePaths.appFolderPath + book.vendorId + "/" + AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/")).append(rootDir).append("/").toString());
      } else {
         intent.putExtra("root", StoragePaths.appFolderPath + book.vendorId + "/" + AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/");
      }

      this.activity.startActivityForResult(intent, 1);
   }

   @Override
   public final void loadCatalog(LibraryBook book) {
      EpubBook library = (new BookDao()).getPage(book.vendorId);
      // The callback receives the task, the book and the EpubBook loaded for its vendorId, and it
      // is attached before execution starts.
      BookFeedLoadTask task;
      (task = new BookFeedLoadTask(this.activity, library, book.serverKey)).listeners.add(new CatalogLoadCallback(this, task, book, library));
      // executeOnExecutor exists only from API 11, so older devices fall back to execute. From API
      // 11 on, the thread pool lets this load run alongside other tasks instead of queuing on the
      // serial default executor.
      if(Build.VERSION.SDK_INT < 11) {
         task.execute(new Void[0]);
      } else {
         task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
   }

   @Override
   public final void startWorker(LibraryListener listener) {
      (new ThreadWorker(this, listener)).start();
   }

   @Override
   public final void addSession(ReadingSession session) {
      (new LogUploadThread(this, session)).start();
   }

   @Override
   public final void openUserReader(LibraryBook book, String mediaType, boolean freeReading) {
      LibraryActivity.prepareForLaunch(this.activity);
      // Works the same as openReader but targets VideoReaderActivity, so it also needs a cached
      // record under vendorId + userId.
      Intent intent = new Intent(this.activity, VideoReaderActivity.class);
      intent.putExtra("userId", book.userId);
      intent.putExtra("book", book);
      if(CacheManager.instance == null) {
         CacheManager.instance = new CacheManager();
      }

      CacheManager manager = CacheManager.instance;
      String key = book.vendorId + book.userId;
      BookRecord userLibrary = manager.entries.get(key);
      intent.putExtra("USER_LIBRARY", userLibrary);
      intent.putExtra("LIBRARY", userLibrary.detail);
      intent.putExtra("MEDIA_TYPE", mediaType);
      intent.putExtra("FREE_READING", freeReading);
      this.activity.startActivityForResult(intent, 1);
   }
}
