/*
 * Downloads the parts of a book (the encryption file, page images, thumbnails, icon and thumbnail
 * archives, an info archive, a search index, other media and whole EPUB or zip archives) for
 * queued page records, stores them under the app folder, and keeps per-book progress in the
 * database. onDownload is the entry point. It resolves the server detail from the CacheManager
 * cache, reloads the current book when needed and bumps the row's retry counter, then hands off to
 * a type-specific download method that reports through bytesDone. A nonzero bytesDone advances the
 * book's done count, deletes the page row, marks the book complete on the last item and notifies
 * listeners; checkCompletion then pauses the book once every remaining row has used up its
 * retries. The running flag is shared state: onStart clears it to stop copy loops, onDownload sets
 * it again, and onList must supply the listeners before any notification can happen.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import android.database.sqlite.SQLiteDatabase;

public class BookDownloader implements DownloadCallback {

   /**
    * Vector of TaskListener objects installed by onList; every notification loop locks on this
    * vector while iterating it.
    */
   private Vector listeners;
   /**
    * Set to false before an INFO download and to true only when the helper reports the archive was
    * extracted; onDownload notifies listeners for INFO entries only when it is true.
    */
   private boolean infoReady;
   /**
    * Book cached across calls; onDownload reloads it when it is null or its title differs from the
    * entry's mimeType, and checkCompletion changes and saves its download states.
    */
   private LibraryBook currentBook;
   /**
    * Server detail taken from the cache entry for the current call; buildUrl reads its rootDir as
    * the default URL root.
    */
   private EpubBook server;
   /**
    * Per-call base folder, app folder path plus the entry's label, under which every download
    * method except downloadEpub and downloadEncryption builds its target path.
    */
   private String baseDir;
   /**
    * Checked by every copy loop after each read; onStart sets it false to stop the loops and
    * onDownload sets it true at the start of each call.
    */
   private boolean running = true;
   /**
    * Download result read by onDownload: 0 means nothing is counted toward progress, and any other
    * value makes the entry count as finished; each call resets it to 0 first.
    */
   private long bytesDone = 0l;
   private boolean paused = false;
   /**
    * DAO for the DPage rows (retry counter, deletion, completion queries).
    */
   private PageDao pageStore = new PageDao();
   /**
    * DAO for the per-book progress records (ProgressRecord) that hold the total and done counts.
    */
   private BookMediaTypeDao pageDao = new BookMediaTypeDao();
   /**
    * Store used to load and save LibraryBook rows.
    */
   private RecordStore bookStore = new RecordStore();
   private BookDao queueStore = new BookDao();

   private String buildUrl(ResourceEntry t) {
      String root = server.rootDir;
      if (currentBook != null && currentBook.copyright != null && currentBook.copyright.trim().length() != 0) {
         root = currentBook.copyright + currentBook.vendorId;
      }

      String segment = "/book/";
      if (t.location.equals("application/epub+zip")) {
         segment = "/book_epub/";
      } else if (t.location.contains("phej")) {
         segment = "/book_phej/";
      }

      return root + segment + t.source;
   }

   @Override
   public final void onStart() {
      this.running = false;
   }

   @Override
   public final void onDownload(ResourceEntry t) throws Exception {
      if (CacheManager.instance == null) {
         CacheManager.instance = new CacheManager();
      }

      CacheManager cache = CacheManager.instance;
      String cacheKey = t.label + t.key;
      this.server = cache.entries.get(cacheKey).detail;
      // The entry's mimeType is used as the book lookup key here, so the book is fetched only when
      // none is cached or a different book's entry arrives.
      if (this.currentBook == null
         || this.currentBook != null && !this.currentBook.title.equals(t.mimeType)) {
         RecordStore store = new RecordStore();
         this.currentBook = store.getBook(t.mimeType);
      }

      // Resetting bytesDone to 0 means a type whose download writes nothing is not counted as
      // progress.
      this.running = true;
      this.baseDir = StoragePaths.appFolderPath + t.label + "/";
      this.bytesDone = 0L;
      // Priority 19 is the lowest Linux nice level Android allows, which keeps this thread behind
      // the UI and other work.
      android.os.Process.setThreadPriority(19);
      (new StringBuilder("download dPage.getType()=>")).append(t.type);
      // Post-increment: attempts holds the count before this call while t.index holds the count
      // after it. With index 2, attempts is 2 and requestCount is stored as "3", so this call
      // still runs; on the next call attempts is 3 and it returns, giving at most three tries.
      int attempts = t.index++;
      PageDao dao = this.pageStore;
      try {
         ContentValues values = new ContentValues();
         values.put("requestCount", String.valueOf(t.index));
         // Stores the new count on the row matched by all six key columns, which checkCompletion
         // reads against its limit of 3; a failing update is ignored and the download still goes
         // ahead.
         dao.database.update("DPage", values,
            "userId=? and bookId=? and pageId=? and libraryVendorId=? and mediaType=? and dPageType=?",
            new String[]{t.key, t.source, t.extension, t.label, t.location, t.type.value});
      } catch (Exception e) {
         e.getMessage();
      } finally {
         SQLiteDatabase.releaseMemory();
      }

      // An entry that has used three tries returns without downloading and without running
      // checkCompletion.
      if (attempts >= 3) {
         return;
      }

      if (t.type == ResourceEntry.ResourceType.ENCRYPTION) {
         this.downloadEncryption(t);
      } else if (t.type == ResourceEntry.ResourceType.PAGE) {
         this.downloadPage(t);
      } else if (t.type == ResourceEntry.ResourceType.THUMBPAGE) {
         this.downloadThumbPage(t);
      } else if (t.type == ResourceEntry.ResourceType.INFO) {
         this.infoReady = false;
         InfoZipDownloader helper = new InfoZipDownloader(t, t.location, this.buildUrl(t));
         helper.download();
         if (helper.extracted) {
            this.infoReady = true;
         }

         // INFO is always counted as done, whether or not extraction succeeded; only the listener
         // notification depends on infoReady.
         this.bytesDone = 1L;
      } else if (t.type == ResourceEntry.ResourceType.ICON) {
         this.downloadIcons(t);
      } else if (t.type == ResourceEntry.ResourceType.THUMBZIP) {
         this.downloadThumbsZip(t);
      } else if (t.type == ResourceEntry.ResourceType.SOLRINDEX) {
         this.downloadMedia(t);
         // The index archive is fetched like any other media file, then index.zip is extracted
         // into a folder named index beside it under HYWEB/solrindex.
         String index = this.baseDir + AppConfig.getUserFolder(t.key) + "/" + t.source + "/HYWEB/solrindex/index";
         FileUtils.unzip(index + ".zip", index);
      } else {
         // EPUB and TOTALZIP downloads update progress, delete their row and notify listeners
         // themselves, so they skip the shared counting block below.
         if (t.type == ResourceEntry.ResourceType.EPUB || t.type == ResourceEntry.ResourceType.TOTALZIP) {
            this.downloadEpub(t);
            this.checkCompletion(t);
            return;
         }

         this.downloadMedia(t);
      }

      DownloadRequest req;
      // Counting happens only when the download was not stopped and something was recorded in
      // bytesDone.
      if (this.running && this.bytesDone != 0L) {
         req = null;
         // The class-wide lock serialises the read, increment and write of the done count across
         // all instances, so two finishing entries cannot both read the same count.
         synchronized (BookDownloader.class) {
            LibraryBook storeBook = this.bookStore.getBook(t.mimeType);
            if (storeBook == null) {
               return;
            }

            // The early returns inside this transaction leave it without setTransactionSuccessful,
            // so endTransaction rolls their changes back; they also skip notification and
            // checkCompletion.
            DatabaseHolder.getDatabase().beginTransaction();

            try {
               String cloService = storeBook.title;

               ProgressRecord info = this.pageDao.getMediaType(cloService, t.location);
               // In this record start holds the number of items in the media type and size holds
               // how many have finished.
               long total = info.start;
               long done = info.size;
               // An encryption entry belonging to an EPUB media type (indexOf > 0, so the text is
               // not at the start) only removes its row; it does not advance the count, and req
               // stays null, so no listener is notified.
               if (t.location.indexOf("epub+zip") > 0 && t.type == ResourceEntry.ResourceType.ENCRYPTION) {
                  this.pageStore.deletePage(t);
               } else {
                  // A total of 0 would make the percentage divide by zero, so nothing is updated
                  // in that case.
                  if (total == 0L) {
                     return;
                  }

                  ++done;
                  info.size = done;
                  // Integer percentage, for example 7 done out of 20 gives 700 / 20 = 35.
                  int progress = (int) (done * 100L / total);
                  this.pageDao.updateMediaType(info);
                  this.pageStore.deletePage(t);
                  storeBook.putScore(info.name, Float.valueOf(progress));
                  // On the last item the book is marked completed and downloaded, and its reserved
                  // disk space is released; only in this case is the book saved here.
                  if (done == total) {
                     storeBook.prevDownloadState = LibraryBook.DownloadState.COMPLETED;
                     DiskSpaceReserver.getInstance().release(storeBook.title, storeBook.getLastQuery());
                     storeBook.downloaded = true;
                     this.bookStore.insertBook(storeBook);
                  }

                  req = new DownloadRequest(storeBook, t.type, t.extension);
                  req.token = t.location;
                  req.kind = t.type;
               }

               DatabaseHolder.getDatabase().setTransactionSuccessful();
            } finally {
               DatabaseHolder.getDatabase().endTransaction();
            }

         // INFO entries reach listeners only when their archive was extracted; an exception thrown
         // by one listener is swallowed so the rest still get the update.
         if (this.listeners != null && req != null) {
            if (t.type != ResourceEntry.ResourceType.INFO || t.type == ResourceEntry.ResourceType.INFO && this.infoReady) {
               synchronized (this.listeners) {
                  for (int i = 0; i < this.listeners.size(); ++i) {
                     try {
                        if (this.listeners != null) {
                           ((TaskListener) this.listeners.get(i)).onTaskUpdate(req);
                        }
                     } catch (Exception e) {
                     }
                  }
               }
            }
         }
         }
      }

      // Runs after every counted or uncounted download, except for the early returns above.
      this.checkCompletion(t);
   }

   private void checkCompletion(ResourceEntry dPage) {
      // Pauses the book when its download has stalled. A first query looks for rows of this user,
      // vendor and book that still have tries left (requestCount < 3), and a second query checks
      // whether any rows remain at all. The book is paused only when rows remain and none of them
      // can be retried. The saved book is then reloaded and sent to listeners.
      PageDao dao = this.pageStore;
      Cursor cursor = dao.database.query("DPage", new String[]{"userId"},
         "userId=? and libraryVendorId=? and bookId=? and requestCount < 3",
         new String[]{dPage.key, dPage.label, dPage.source}, null, null, null);
      // True only when the book has pages left and every one of them has used up its retries
      boolean retriesExhausted;
      if (cursor.moveToFirst()) {
         cursor.close();
         retriesExhausted = false;
      } else {
         cursor.close();
         Cursor allPages = dao.database.query("DPage", new String[]{"userId"}, "userId=? and libraryVendorId=? and bookId=? ",
            new String[]{dPage.key, dPage.label, dPage.source}, null, null, null);
         if (!allPages.moveToFirst()) {
            allPages.close();
            retriesExhausted = false;
         } else {
            allPages.close();
            retriesExhausted = true;
         }
      }

      if (!retriesExhausted) {
         return;
      }

      // For archive downloads the live downloadState is paused. For page-by-page downloads
      // prevDownloadState is paused instead, and only when it was DOWNLOADING.
      if ((dPage.type == ResourceEntry.ResourceType.EPUB || dPage.type == ResourceEntry.ResourceType.TOTALZIP)
         && this.currentBook.getDownloadState() == LibraryBook.DownloadState.DOWNLOADING) {
         this.currentBook.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
      } else if (this.currentBook.prevDownloadState == LibraryBook.DownloadState.DOWNLOADING) {
         this.currentBook.prevDownloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
      }

      this.bookStore.insertBook(this.currentBook);
      // Listeners receive the book as reloaded from the store after the save; if it is no longer
      // there, nobody is notified.
      LibraryBook updated = this.bookStore.getBook(dPage.mimeType);
      if (updated == null) {
         return;
      }

      DownloadRequest req = new DownloadRequest(updated, dPage.type, dPage.extension);
      req.token = dPage.location;
      req.kind = dPage.type;
      if (this.listeners != null) {
         synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); ++i) {
               try {
                  if (this.listeners != null) {
                     ((TaskListener) this.listeners.get(i)).onTaskUpdate(req);
                  }
               } catch (Exception e) {
               }
            }
         }
      }
   }

   private void downloadMedia(ResourceEntry dPage) throws IOException {
      // extension has the form folder/name.ext. Only the base name is URL-encoded and its
      // extension is kept as is, so audio/a b.mp3 becomes buildUrl plus /audio/a%20b.mp3 and is
      // saved as a b.mp3 under HYWEB/audio. Any text after a second slash is ignored.
      String filename = dPage.extension.split("/")[1];
      String filePath = Uri.encode(filename.substring(0, filename.lastIndexOf(".")));
      String type = filename.substring(filename.lastIndexOf("."));
      String downloadUrl = this.buildUrl(dPage) + "/" + dPage.extension.split("/")[0] + "/" + filePath + type;
      String path =
         this.baseDir + AppConfig.getUserFolder(dPage.key) + "/" + dPage.source + "/HYWEB/" + dPage.extension.split("/")[0];
      // Creates missing directories from the top down. It walks up to four ancestors above the
      // target, hands the fifth one up to ensureDirectory, and places a createNoMediaFile marker
      // in each directory it creates. mkdir needs its parent to exist, which is why each level is
      // made only after the level above it.
      File directory = new File(path);
      if (!directory.exists()) {
         File parent1 = directory.getParentFile();
         if (!parent1.exists()) {
            File parent2 = parent1.getParentFile();
            if (!parent2.exists()) {
               File parent3 = parent2.getParentFile();
               if (!parent3.exists()) {
                  File parent4 = parent3.getParentFile();
                  if (!parent4.exists()) {
                     FileUtils.ensureDirectory(parent4.getParentFile());
                     parent4.mkdir();
                     FileUtils.createNoMediaFile(parent4.getPath());
                  }

                  parent3.mkdir();
                  FileUtils.createNoMediaFile(parent3.getPath());
               }

               parent2.mkdir();
               FileUtils.createNoMediaFile(parent2.getPath());
            }

            parent1.mkdir();
            FileUtils.createNoMediaFile(parent1.getPath());
         }

         directory.mkdir();
         FileUtils.createNoMediaFile(directory.getPath());
      }

      File localFile = new File(path + "/" + filename);
      String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
      // requestLength sends a separate POST to learn the full size. If the local file already has
      // exactly that size, it is deleted so the fetch starts again from offset 0 instead of asking
      // for an empty range. Error results (-1 or -2) never equal a file length, so nothing is
      // deleted then.
      Long remoteSize = requestLength(downloadUrl, requestBody);
      if (localFile.length() == remoteSize.longValue()) {
         localFile.delete();
      }

      RandomAccessFile output = new RandomAccessFile(path + "/" + filename, "rw");
      InputStream input = null;
      try {
      // Resume point: with 40960 bytes already on disk the request asks for bytes=40960- and
      // writing continues at byte 40960.
      long offset = output.length();
      (new StringBuilder("remote media file size is ")).append(remoteSize);
      output.seek(offset);
      HttpURLConnection conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
      conn.setRequestProperty("Content-type", "text/xml");
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      // The media endpoint receives the same empty XML body as the others, plus an API version
      // header.
      conn.addRequestProperty("Hyread-API-Version", "2.1");
      conn.setRequestProperty("Content-Length", "" + Integer.toString(requestBody.getBytes().length));
      conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
      OutputStreamWriter body = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
      body.write(requestBody);
      body.flush();
      body.close();
      input = conn.getInputStream();
      byte[] buffer = new byte[102400];

      int bytesRead;
      // Stops at end of stream or as soon as running is cleared; what was written so far stays on
      // disk and becomes the next resume offset.
      while ((bytesRead = input.read(buffer)) != -1 && this.running) {
         output.write(buffer, 0, bytesRead);
      }

      // The file length marks the entry as done. If the response had no Content-Length header,
      // bytesDone is forced to 1 so the entry still counts, even for an empty file.
      this.bytesDone = output.length();
      if (conn.getHeaderField("Content-Length") == null) {
         this.bytesDone = 1L;
      }

      } finally {
         if (input != null) {
            input.close();
         }
         output.close();
      }
   }

   private void downloadThumbsZip(ResourceEntry dPage) throws IOException {
      // Downloads thumbs.zip into HYWEB/thumbs/, saving it under the entry's extension, and
      // extracts it there. The unzip step opens thumbs.zip in that folder, so it only finds the
      // download when the extension is thumbs.zip. Uses an 8 s timeout.
      String filename = dPage.extension;
      String downloadUrl = this.buildUrl(dPage) + "/thumbs.zip";
      String path = this.baseDir + AppConfig.getUserFolder(dPage.key) + "/" + dPage.source + "/HYWEB/thumbs/";
      File directory = new File(path);
      if (!directory.exists()) {
         File parent1 = directory.getParentFile();
         if (!parent1.exists()) {
            File parent2 = parent1.getParentFile();
            if (!parent2.exists()) {
               File parent3 = parent2.getParentFile();
               if (!parent3.exists()) {
                  File parent4 = parent3.getParentFile();
                  if (!parent4.exists()) {
                     FileUtils.ensureDirectory(parent4.getParentFile());
                     parent4.mkdir();
                     FileUtils.createNoMediaFile(parent4.getPath());
                  }

                  parent3.mkdir();
                  FileUtils.createNoMediaFile(parent3.getPath());
               }

               parent2.mkdir();
               FileUtils.createNoMediaFile(parent2.getPath());
            }

            parent1.mkdir();
            FileUtils.createNoMediaFile(parent1.getPath());
         }

         directory.mkdir();
         FileUtils.createNoMediaFile(directory.getPath());
      }

      NetworkConfig conn = ReaderFactory.createReader(CodeKind.MODE_ONE);
      conn.setTimeout(8000);
      String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
      InputStream input = conn.openStream(downloadUrl, requestBody);
      // When getPort() returns 204 (no content), the entry is counted as done with nothing
      // written.
      if (conn.getPort() == HttpURLConnection.HTTP_NO_CONTENT) {
         this.bytesDone = 1L;
         input.close();
         return;
      }

      File localFile = new File(path + filename);
      FileOutputStream output = new FileOutputStream(localFile);
      byte[] buffer = new byte[81920];

      int bytesRead;
      while ((bytesRead = input.read(buffer)) != -1 && this.running) {
         output.write(buffer, 0, bytesRead);
      }

      output.close();
      input.close();
      // If the copy was stopped, bytesDone stays 0 and nothing is extracted, so the entry is not
      // counted and will be tried again. Extraction errors are only printed, and the entry still
      // counts.
      if (this.running) {
         this.bytesDone = localFile.length();

         try {
            FileUtils.unzip(path + "thumbs.zip", path);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void downloadIcons(ResourceEntry dPage) throws IOException {
      // path has no trailing slash, so the saved file and the archive given to unzip both sit
      // beside the icons folder; with extension icons.zip both paths end in iconsicons.zip, and
      // the contents are extracted into the icons folder.
      String filename = dPage.extension;
      String downloadUrl = this.buildUrl(dPage) + "/icons.zip";
      String path = this.baseDir + AppConfig.getUserFolder(dPage.key) + "/" + dPage.source + "/HYWEB/icons";
      File directory = new File(path);
      if (!directory.exists()) {
         File parent1 = directory.getParentFile();
         if (!parent1.exists()) {
            File parent2 = parent1.getParentFile();
            if (!parent2.exists()) {
               File parent3 = parent2.getParentFile();
               if (!parent3.exists()) {
                  File parent4 = parent3.getParentFile();
                  if (!parent4.exists()) {
                     FileUtils.ensureDirectory(parent4.getParentFile());
                     parent4.mkdir();
                     FileUtils.createNoMediaFile(parent4.getPath());
                  }

                  parent3.mkdir();
                  FileUtils.createNoMediaFile(parent3.getPath());
               }

               parent2.mkdir();
               FileUtils.createNoMediaFile(parent2.getPath());
            }

            parent1.mkdir();
            FileUtils.createNoMediaFile(parent1.getPath());
         }

         directory.mkdir();
         FileUtils.createNoMediaFile(directory.getPath());
      }

      NetworkConfig conn = ReaderFactory.createReader(CodeKind.MODE_ONE);
      conn.setTimeout(30000);
      String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
      InputStream input = conn.openStream(downloadUrl, requestBody);
      if (conn.getPort() == HttpURLConnection.HTTP_NO_CONTENT) {
         this.bytesDone = 1L;
         input.close();
      } else if (conn.getTitle().equals("0")) {
         this.bytesDone = 1L;
         input.close();
      } else {
         File localFile = new File(path + filename);
         FileOutputStream output = new FileOutputStream(localFile);
         byte[] buffer = new byte[81920];

         int bytesRead;
         while ((bytesRead = input.read(buffer)) != -1 && this.running) {
            output.write(buffer, 0, bytesRead);
         }

         output.close();
         input.close();
         if (this.running) {
            this.bytesDone = localFile.length();

            try {
               FileUtils.unzip(path + "icons.zip", path);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   private void downloadPage(ResourceEntry dPage) throws IOException {
      // Fetches one page file from buildUrl plus the extension into HYWEB with a 30 s timeout.
      // Unlike the archive methods, a 204 response leaves bytesDone at 0, so the page is not
      // counted and its row stays for another try.
      Thread.currentThread().getId();
      String filename = dPage.extension;
      String downloadUrl = this.buildUrl(dPage) + "/" + filename;
      String path = this.baseDir + AppConfig.getUserFolder(dPage.key) + "/" + dPage.source + "/HYWEB/";
      File directory = new File(path);
      if (!directory.exists()) {
         File parent1 = directory.getParentFile();
         if (!parent1.exists()) {
            File parent2 = parent1.getParentFile();
            if (!parent2.exists()) {
               File parent3 = parent2.getParentFile();
               if (!parent3.exists()) {
                  File parent4 = parent3.getParentFile();
                  if (!parent4.exists()) {
                     FileUtils.ensureDirectory(parent4.getParentFile());
                     parent4.mkdir();
                     FileUtils.createNoMediaFile(parent4.getPath());
                  }

                  parent3.mkdir();
                  FileUtils.createNoMediaFile(parent3.getPath());
               }

               parent2.mkdir();
               FileUtils.createNoMediaFile(parent2.getPath());
            }

            parent1.mkdir();
            FileUtils.createNoMediaFile(parent1.getPath());
         }

         directory.mkdir();
         FileUtils.createNoMediaFile(directory.getPath());
      }

      NetworkConfig conn = ReaderFactory.createReader(CodeKind.MODE_ONE);
      conn.setTimeout(30000);
      String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
      InputStream input = conn.openStream(downloadUrl, requestBody);
      if (conn.getPort() == HttpURLConnection.HTTP_NO_CONTENT) {
         input.close();
         return;
      }

      File localFile = new File(path + filename);
      FileOutputStream output = new FileOutputStream(localFile);
      byte[] buffer = new byte[81920];

      int bytesRead;
      while ((bytesRead = input.read(buffer)) != -1 && this.running) {
         output.write(buffer, 0, bytesRead);
      }

      output.close();
      input.close();
      // A stopped copy leaves a partial file and bytesDone at 0, so the next try overwrites the
      // file from the start.
      if (this.running) {
         this.bytesDone = localFile.length();
      }
   }

   private void downloadThumbPage(ResourceEntry dPage) throws IOException {
      // Same flow as downloadPage, but the URL has /thumbs/ before the file name and the file is
      // saved in HYWEB/thumbs/.
      Thread.currentThread().getId();
      String filename = dPage.extension;
      String downloadUrl = this.buildUrl(dPage) + "/thumbs/" + filename;
      String path = this.baseDir + AppConfig.getUserFolder(dPage.key) + "/" + dPage.source + "/HYWEB/thumbs/";
      File directory = new File(path);
      if (!directory.exists()) {
         File parent1 = directory.getParentFile();
         if (!parent1.exists()) {
            File parent2 = parent1.getParentFile();
            if (!parent2.exists()) {
               File parent3 = parent2.getParentFile();
               if (!parent3.exists()) {
                  File parent4 = parent3.getParentFile();
                  if (!parent4.exists()) {
                     FileUtils.ensureDirectory(parent4.getParentFile());
                     parent4.mkdir();
                     FileUtils.createNoMediaFile(parent4.getPath());
                  }

                  parent3.mkdir();
                  FileUtils.createNoMediaFile(parent3.getPath());
               }

               parent2.mkdir();
               FileUtils.createNoMediaFile(parent2.getPath());
            }

            parent1.mkdir();
            FileUtils.createNoMediaFile(parent1.getPath());
         }

         directory.mkdir();
         FileUtils.createNoMediaFile(directory.getPath());
      }

      NetworkConfig conn = ReaderFactory.createReader(CodeKind.MODE_ONE);
      conn.setTimeout(30000);
      String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
      InputStream input = conn.openStream(downloadUrl, requestBody);
      if (conn.getPort() == HttpURLConnection.HTTP_NO_CONTENT) {
         input.close();
         return;
      }

      File localFile = new File(path + filename);
      FileOutputStream output = new FileOutputStream(localFile);
      byte[] buffer = new byte[81920];

      int bytesRead;
      while ((bytesRead = input.read(buffer)) != -1 && this.running) {
         output.write(buffer, 0, bytesRead);
      }

      output.close();
      input.close();
      if (this.running) {
         this.bytesDone = localFile.length();
      }
   }

   @Override
   public final void onList(Vector vector) {
      this.listeners = vector;
   }

   private void downloadEpub(ResourceEntry dPage) throws IOException {
      // Downloads a whole book archive and can resume it. The archive is saved as source.zip
      // inside a folder named after source, under the cache detail's path rather than the label.
      // Progress is written to the record and sent to listeners after each chunk. A complete file
      // whose MD5 checks out is extracted and the book marked completed. A checksum mismatch
      // deletes the archive so the next try starts over.
      String mark = dPage.source;
      String bookName = dPage.mimeType;
      ProgressRecord epubRecord = this.pageDao.getMediaType(bookName, dPage.location);
      if (CacheManager.instance == null) {
         CacheManager.instance = new CacheManager();
      }

      CacheManager cache = CacheManager.instance;
      String entryKey = dPage.label + dPage.key;
      EpubBook detail = cache.entries.get(entryKey).detail;
      String root = StoragePaths.appFolderPath + detail.path + "/";
      File directory = new File(root + AppConfig.getUserFolder(dPage.key) + "/" + mark);
      if (!directory.exists()) {
         File parent1 = directory.getParentFile();
         if (!parent1.exists()) {
            File parent2 = parent1.getParentFile();
            if (!parent2.exists()) {
               File parent3 = parent2.getParentFile();
               if (!parent3.exists()) {
                  File parent4 = parent3.getParentFile();
                  if (!parent4.exists()) {
                     FileUtils.ensureDirectory(parent4.getParentFile());
                     parent4.mkdir();
                     FileUtils.createNoMediaFile(parent4.getPath());
                  }

                  parent3.mkdir();
                  FileUtils.createNoMediaFile(parent3.getPath());
               }

               parent2.mkdir();
               FileUtils.createNoMediaFile(parent2.getPath());
            }

            parent1.mkdir();
            FileUtils.createNoMediaFile(parent1.getPath());
         }

         directory.mkdir();
         FileUtils.createNoMediaFile(directory.getPath());
      }

      String downloadUrl = this.buildUrl(dPage) + ".zip";
      String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
      // The full archive length, or -1 or -2 when the server gives no length or returns an error
      // status.
      long con = requestLength(downloadUrl, requestBody);
      File localFile = new File(root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/" + mark + ".zip");
      // A local archive that already has the full length is deleted and downloaded again from
      // offset 0, so a finished but unverified file is never resumed with an empty range.
      if (localFile.exists() && localFile.length() == con) {
         localFile.delete();
      }

      RandomAccessFile output = new RandomAccessFile(
            root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/" + mark + ".zip", "rw");

      // Resume point; the RANGE header asks only for the bytes after what is already on disk.
      long offset = output.length();
      output.seek(offset);
      HttpURLConnection conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
      conn.setRequestProperty("Content-type", "text/xml");
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Length", "" + Integer.toString(requestBody.getBytes().length));
      conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
      OutputStreamWriter body = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
      body.write(requestBody);
      body.flush();
      body.close();
      // The full length becomes the percentage denominator, and size below holds the bytes written
      // so far, offset included.
      epubRecord.start = con;
      String expectedMd5 = conn.getHeaderField("MD5-CheckSum");
      InputStream input = conn.getInputStream();
      byte[] buffer = new byte[1024000];
      long lastUpdateProgress = 0L;
      int bytesRead;
      while ((bytesRead = input.read(buffer)) != -1 && this.running) {
         offset += bytesRead;
         output.write(buffer, 0, bytesRead);
         epubRecord.size = offset;
         this.pageDao.updateMediaType(epubRecord);
         RecordStore store = new RecordStore();
         LibraryBook storeBook = store.getBook(epubRecord.path);
         // For example, 2,048,000 of 5,000,000 bytes gives 204,800,000 / 5,000,000 = 40.
         // lastUpdateProgress keeps the value from going down within this call.
         long progress = epubRecord.size * 100L / epubRecord.start;
         if (lastUpdateProgress <= progress) {
            lastUpdateProgress = progress;
         } else {
            progress = lastUpdateProgress;
         }

         DownloadRequest req = new DownloadRequest(storeBook);
         req.kind = dPage.type;
         req.token = dPage.location;
         // Listeners get an update after each chunk only while progress is below 100; the final
         // notification comes after the checksum step.
         if (this.listeners != null && progress < 100L) {
            synchronized (this.listeners) {
               for (int i = 0; i < this.listeners.size(); ++i) {
                  TaskListener listener = (TaskListener) this.listeners.get(i);
                  listener.onTaskUpdate(req);
               }
            }
         }

         // Reaching 100 % means size is at least start, so the loop ends even if the stream has
         // not yet returned -1.
         if (progress >= 100L) {
            break;
         }
      }

      // A download cut short, for example by onStart clearing running, returns with the partial
      // file kept; its length becomes the offset on the next try.
      if (offset != con) {
         input.close();
         output.close();
         return;
      }

      String calculatedMd5 = FileHashes.computeHash(
         new File(root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/" + mark + ".zip"));
      // A missing checksum header is accepted as a valid download
      if (expectedMd5 == null || calculatedMd5.toLowerCase().equals(expectedMd5.toLowerCase())) {
         RecordStore store = new RecordStore();
         LibraryBook book = store.getBook(epubRecord.path);
         // The book is saved as PROCESSING while the archive is extracted; COMPLETED is written
         // only after extraction, deletion of the archive and the row update.
         book.downloadState = LibraryBook.DownloadState.PROCESSING;
         store.insertBook(book);

         try {
            FileUtils.unzip(
               root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/" + mark + ".zip",
               root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/");
         } catch (Exception e) {
            e.printStackTrace();
         }

         (new File(root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/" + mark + ".zip")).delete();
         // After extraction the record shows all bytes done and the page row is removed, so
         // checkCompletion finds nothing left for this book.
         epubRecord.size = (int) offset;
         this.pageDao.updateMediaType(epubRecord);
         this.pageStore.deletePage(dPage);
         LibraryBook libraryBook2 = store.getBook(epubRecord.path);
         libraryBook2.downloaded = true;
         libraryBook2.downloadState = LibraryBook.DownloadState.COMPLETED;
         store.insertBook(libraryBook2);
         // Releases the disk space reserved for the book. The counting path in onDownload passes
         // getLastQuery() instead of getLastKey().
         DiskSpaceReserver.getInstance().release(libraryBook2.title, libraryBook2.getLastKey());
         DownloadRequest req1 = new DownloadRequest(libraryBook2);
         req1.token = dPage.location;
         if (this.listeners != null) {
            synchronized (this.listeners) {
               for (int i = 0; i < this.listeners.size(); ++i) {
                  TaskListener listener = (TaskListener) this.listeners.get(i);
                  listener.onTaskUpdate(req1);
               }
            }
         }
      } else {
         String actualMd5 = FileHashes.computeHash(
            new File(root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/" + mark + ".zip"));
         (new File(root + AppConfig.getUserFolder(dPage.key) + "/" + mark + "/" + mark + ".zip")).delete();
         // Resetting size to 0 together with deleting the archive makes the next try start from
         // scratch. The row is kept, so the retry limit in onDownload still applies.
         epubRecord.size = 0L;
         this.pageDao.updateMediaType(epubRecord);
         RecordStore failedStore = new RecordStore();
         LibraryBook failedBook = failedStore.getBook(epubRecord.path);
         DownloadRequest req2 = new DownloadRequest(failedBook);
         req2.token = dPage.location;
         if (this.listeners != null) {
            synchronized (this.listeners) {
               for (int j = 0; j < this.listeners.size(); ++j) {
                  TaskListener listener2 = (TaskListener) this.listeners.get(j);
                  listener2.onTaskUpdate(req2);
               }
            }
         }
      }

      input.close();
      output.close();
   }

   /**
    * Sends the same empty XML POST as the downloads and returns the reported content length. It
    * returns -2 for any status of 400 or above, and -1 when getContentLength cannot determine the
    * length.
    */
   private static long requestLength(String downloadUrl, String requestBody) throws IOException {
      HttpURLConnection conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
      conn.setRequestProperty("Content-type", "text/xml");
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Length", "" + Integer.toString(requestBody.getBytes().length));
      OutputStreamWriter body = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
      body.write(requestBody);
      body.flush();
      body.close();
      if (conn.getResponseCode() >= 400) {
         return -2L;
      } else {
         return conn.getContentLength() + 0L;
      }
   }

   public final void downloadEncryption(ResourceEntry dPage) throws IOException {
      // Fetches the book's encryption.xml into a folder named after source, under the app folder
      // for the label and the user's subfolder, and deletes the page row right after writing it.
      String root = StoragePaths.appFolderPath + dPage.label + "/";
      File directory = new File(root + AppConfig.getUserFolder(dPage.key) + "/" + dPage.source);
      if (!directory.exists()) {
         File parent1 = directory.getParentFile();
         if (!parent1.exists()) {
            File parent2 = parent1.getParentFile();
            if (!parent2.exists()) {
               File parent3 = parent2.getParentFile();
               if (!parent3.exists()) {
                  File parent4 = parent3.getParentFile();
                  if (!parent4.exists()) {
                     FileUtils.ensureDirectory(parent4.getParentFile());
                     parent4.mkdir();
                     FileUtils.createNoMediaFile(parent4.getPath());
                  }

                  parent3.mkdir();
                  FileUtils.createNoMediaFile(parent3.getPath());
               }

               parent2.mkdir();
               FileUtils.createNoMediaFile(parent2.getPath());
            }

            parent1.mkdir();
            FileUtils.createNoMediaFile(parent1.getPath());
         }

         directory.mkdir();
         FileUtils.createNoMediaFile(directory.getPath());
      }

      if (CacheManager.instance == null) {
         CacheManager.instance = new CacheManager();
      }

      CacheManager cache = CacheManager.instance;
      String cacheKey = dPage.label + dPage.key;
      BookRecord record = cache.entries.get(cacheKey);
      String extra = "";
      // Only when sku equals "3" does the request XML also carry the sku and the entry's fileType.
      if (record.sku != null && record.sku.equals("3")) {
         extra = "<hyreadType>" + record.sku + "</hyreadType><colibId>" + record.fileType + "</colibId>";
      }

      String requestXml =
         "<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId><![CDATA[" + dPage.key + "]]></userId>" + extra
            + "</body>";
      EpubBook detail = record.detail;
      // Uses detail.title as the server base when it is set. Otherwise it uses rootDir, with its
      // first occurrence of one fixed address prefix replaced by another.
      String server = detail.title == null && detail.rootDir != null
         ? detail.rootDir.replaceFirst("http://openebook.reader.example", "https://service.reader.example")
         : detail.title;
      NetworkConfig conn = ReaderFactory.createReader(CodeKind.MODE_ONE);
      conn.addHeader("Content-Length", "" + Integer.toString(requestXml.getBytes().length));
      InputStream input = conn.openFallbackStream(server + "/book/" + dPage.source + "/encryption.xml", requestXml);
      ByteArrayOutputStream received = new ByteArrayOutputStream();

      int i;
      // Reads the whole response one byte at a time into memory; write(int) keeps only the low 8
      // bits, so the (char) cast does not alter the bytes.
      while ((i = input.read()) != -1) {
         received.write((char) i);
      }
      input.close();

      byte[] content = received.toByteArray();
      File encryptionFile = new File(directory + "/" + "encryption.xml");
      ByteArrayInputStream source = new ByteArrayInputStream(content);
      BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(encryptionFile));
      byte[] buffer = new byte[2048];

      int bytesRead;
      while ((bytesRead = source.read(buffer)) != -1) {
         output.write(buffer, 0, bytesRead);
      }

      source.close();
      output.flush();
      output.close();
      // The file length becomes bytesDone. For non-EPUB media types onDownload then counts the
      // entry; for EPUB types it only deletes the row again.
      this.bytesDone = encryptionFile.length();
      this.pageStore.deletePage(dPage);
   }
}
