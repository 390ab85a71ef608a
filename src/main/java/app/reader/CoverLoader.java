/*
 * Downloads book covers, caches them as files under each vendor's folder in the app folder, and
 * tells registered listeners which book changed. A shared instance holds a queue that startWorker
 * drains on a low-priority CoverQueueWorker. The worker peeks at the head, and the routine it
 * picks must remove it. DownloadTask serves one request set on its fields. Covers come from an XML
 * POST with the user and book ids or from a plain URL. They land as 000.jpg with a 130-pixel-high
 * thumbnail 000_m.jpg, or as <serverKey>.jpg under OnlineCover, and each routine that writes or
 * deletes first checks its target with canonical paths.
 */
package app.reader;

import activity.LibraryActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class CoverLoader {
    /**
     * Created on the first getInstance call and never reset by this class; the queue, the listener
     * list and the worker are shared through it.
     */
    private static CoverLoader instance = null;
    /**
     * Set true by startWorker under the queue lock, and set false by the worker when it finds the
     * queue empty under the same lock. The worker loop stops once it is false, and DownloadTask
     * does nothing unless it is true.
     */
    public boolean running = false;
    private final int maxRetries = 2;
    private final int coverHeight = 130;
    private final int timeoutSeconds = 60;
    public LibraryActivity activity;
    /**
     * Queue of LibraryBook requests for the worker, which always works on index 0 without removing
     * it. The routine handling that book removes it, by object or by index 0, while holding this
     * list's lock. A request left in the list is picked up again on the next pass.
     */
    public ArrayList pendingRequests = new ArrayList();
    /**
     * Requests served by DownloadTask. This class only removes from it: by object after a download
     * attempt or a failed path check, and by index 0 in one error branch.
     */
    private ArrayList onlineRequests = new ArrayList();
    /**
     * PairCallback objects told about each finished cover. addListener adds under this list's
     * lock, while the notification loops read it without locking.
     */
    ArrayList listeners = new ArrayList();
    /**
     * The current queue thread; startWorker replaces it only once it has ended.
     */
    private CoverQueueWorker worker;

    private CoverLoader() {
    }

    public static CoverLoader getInstance() {
        if (instance == null) {
            instance = new CoverLoader();
        }
        return instance;
    }

    /**
     * Does nothing while the queue is empty, so callers add requests first and then call this. A
     * worker that is still alive is left to pick up the new items, and one that has ended is
     * replaced by a fresh thread.
     */
    public final void startWorker() {
        synchronized (this.pendingRequests) {
            if (!this.pendingRequests.isEmpty()) {
                this.running = true;
                if (this.worker == null) {
                    this.worker = new CoverQueueWorker();
                    this.worker.start();
                } else if (!this.worker.isAlive()) {
                    this.worker = new CoverQueueWorker();
                    this.worker.start();
                }
            }
        }
    }

    /**
     * Returns the online cover written by fetchOnlineCover or downloadOnlineCover, whose file name
     * is the book key plus .jpg. A missing or zero-length file gives null, and so does a file
     * BitmapFactory cannot decode. The path is built the same way as in those writers.
     */
    public static Bitmap loadCachedBitmap(String vendorId, String bookId) {
        File coverFile = new File(StoragePaths.appFolderPath + vendorId + "/OnlineCover/" + bookId + ".jpg");
        if (!coverFile.exists() || coverFile.length() == 0) {
            return null;
        }
        return BitmapFactory.decodeFile(coverFile.getPath());
    }

    /**
     * Clears a book's 000.jpg and 000_m.jpg so the next pass downloads them again; fetchBookCover
     * and the worker use it when the stored cover is empty or cannot be decoded. If the path check
     * fails it returns without touching anything, otherwise it first makes sure the folder chain
     * exists.
     */
    public static void deleteCachedCover(LibraryBook book) {
        String basePath = StoragePaths.appFolderPath + book.vendorId + "/";
        File coverDir = new File(basePath + AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/HYWEB/Cover");
        File coverFile = coverDir;
        if (!isCoverDirWithin(basePath, AppConfig.getUserFolder(book.userId), coverDir)) {
            return;
        }
        // Walks up from the Cover folder through at most four ancestors to the first one that
        // exists, then creates each missing level going back down, putting a no-media marker in
        // each new folder. With a one-segment user folder those levels are HYWEB, the book key,
        // the user folder and the vendor folder, and the app folder itself goes through
        // ensureDirectory.
        if (!coverFile.exists()) {
            File parent = coverFile.getParentFile();
            if (!parent.exists()) {
                File grandParent = parent.getParentFile();
                if (!grandParent.exists()) {
                    File greatGrandParent = grandParent.getParentFile();
                    if (!greatGrandParent.exists()) {
                        File ancestor = greatGrandParent.getParentFile();
                        if (!ancestor.exists()) {
                            FileUtils.ensureDirectory(ancestor.getParentFile());
                            ancestor.mkdir();
                            FileUtils.createNoMediaFile(ancestor.getPath());
                        }
                        greatGrandParent.mkdir();
                        FileUtils.createNoMediaFile(greatGrandParent.getPath());
                    }
                    grandParent.mkdir();
                    FileUtils.createNoMediaFile(grandParent.getPath());
                }
                parent.mkdir();
                FileUtils.createNoMediaFile(parent.getPath());
            }
            coverFile.mkdir();
            FileUtils.createNoMediaFile(coverFile.getPath());
        }
        // 000.jpg holds the downloaded bytes and 000_m.jpg the scaled thumbnail; deleting both
        // makes the fetch routines treat the cover as never stored.
        File coverPath = new File(coverFile.getPath() + "/000.jpg");
        File coverThumb = new File(coverFile.getPath() + "/000_m.jpg");
        if (coverPath.exists()) {
            coverPath.delete();
        }
        if (coverThumb.exists()) {
            coverThumb.delete();
        }
    }

    /**
     * Sends xmlBody as a text/xml POST and returns the whole response body; an empty body yields
     * an empty array. Redirects are not followed. HttpURLConnection throws an IOException from
     * getInputStream for error statuses, and that exception propagates like any connection
     * failure. The cover routines catch it inside their retry loops.
     */
    static byte[] postXml(String xmlBody, String endpointUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpointUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // The length comes from getBytes with the platform charset, which on Android is UTF-8, the
        // same charset the writer uses below, so multi-byte characters are counted in bytes.
        connection.setRequestProperty("Content-Length", "" + Integer.toString(xmlBody.getBytes().length));
        connection.setRequestProperty("Content-type", "text/xml");
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(false);
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        writer.write(xmlBody);
        writer.flush();
        writer.close();
        // The response is read only after the writer is closed, because HttpURLConnection needs
        // the body fully sent before the reply is requested.
        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192);
        // Reads in 80 KB chunks into a buffer that starts at 8 KB and grows as needed, until read
        // returns -1 at end of stream.
        byte[] readBuffer = new byte[81920];
        while (true) {
            int bytesRead = inputStream.read(readBuffer);
            if (bytesRead == -1) {
                break;
            }
            byteArrayOutputStream.write(readBuffer, 0, bytesRead);
        }
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Copies the in-memory stream to outputFile in 2 KB chunks, creating or truncating the file.
     * Any exception is caught and dropped, so callers get no signal of a failed write.
     */
    static void writeStreamToFile(ByteArrayInputStream inputStream, File outputFile) {
            try {
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                byte[] buffer = new byte[2048];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.getMessage();
            }
    }

    // Escapes characters that would break the XML request body.
    private static String escapeXml(String value) {
        // A null value stays null, and the string concatenation in the request builders then
        // writes the text null into the element.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the ampersands introduced by &lt; and &gt; are not
        // escaped again. For example, a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // Tells whether the target resolves to the base folder or a location below it.
    private static boolean isWithin(String baseDir, File target) {
        try {
            // Canonical paths resolve .. segments and symbolic links, so a key like ../other is
            // judged by where it really points.
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            // The separator is added so a sibling that only shares a prefix is rejected. With base
            // /a/app, the path /a/app2/x fails the prefix /a/app/ while /a/app/x passes. An
            // IOException from either call counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // Tells whether a book's cover folder stays inside its status and user folders.
    private static boolean isCoverDirWithin(String basePath, String userFolder, File coverDir) {
        // All three must hold: the vendor folder lies under the app folder, so a vendorId with ..
        // is refused; the cover folder lies under the vendor folder; and it lies under this user's
        // folder. For example, a serverKey of ../x turns the cover folder into
        // basePath/x/HYWEB/Cover, which passes the second test but fails the third.
        return isWithin(StoragePaths.appFolderPath, new File(basePath))
                && isWithin(basePath, coverDir)
                && isWithin(basePath + userFolder, coverDir);
    }

    // Fetches the cover through the book server's "/hdbook/cover" service and stores it with its thumbnail.
    private static void fetchBookCover(CoverLoader loader, LibraryBook book) {
        // The worker calls this for the queue head, so book is normally pendingRequests.get(0). It
        // looks up the record that gives the server base URL, then checks and creates the Cover
        // folder. Next it either reuses a stored 000.jpg or POSTs for the cover. Listeners hear
        // about the book after a thumbnail is rebuilt, or after the download attempts whether or
        // not a cover arrived.
        if (book != null) {
            String userId = book.userId;
            // The shared CacheManager is created here if no one has made it yet, so the lookup
            // below never meets a null instance.
            if (CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
            }
            // The record key is vendorId followed by userId. A book with no record is
            // dropped from the queue without any request.
            BookRecord bookRecord = CacheManager.instance.entries.get(book.vendorId + userId);
            if (bookRecord == null) {
                synchronized (loader.pendingRequests) {
                    if (!loader.pendingRequests.isEmpty()) {
                        loader.pendingRequests.remove(book);
                    }
                }
                return;
            }
            // The server base URL comes from the record's detail, not from the book.
            String baseUrl = bookRecord.detail.getBaseDirectory();
            String basePath = StoragePaths.appFolderPath + book.vendorId + "/";
            File coverDir = new File(basePath + AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/HYWEB/Cover");
            if (!isCoverDirWithin(basePath, AppConfig.getUserFolder(book.userId), coverDir)) {
                synchronized (loader.pendingRequests) {
                    if (!loader.pendingRequests.isEmpty()) {
                        loader.pendingRequests.remove(book);
                    }
                }
                return;
            }
            if (!coverDir.exists()) {
                File parent = coverDir.getParentFile();
                if (!parent.exists()) {
                    File grandParent = parent.getParentFile();
                    if (!grandParent.exists()) {
                        File greatGrandParent = grandParent.getParentFile();
                        if (!greatGrandParent.exists()) {
                            File ancestor = greatGrandParent.getParentFile();
                            if (!ancestor.exists()) {
                                FileUtils.ensureDirectory(ancestor.getParentFile());
                                ancestor.mkdir();
                                FileUtils.createNoMediaFile(ancestor.getPath());
                            }
                            greatGrandParent.mkdir();
                            FileUtils.createNoMediaFile(greatGrandParent.getPath());
                        }
                        grandParent.mkdir();
                        FileUtils.createNoMediaFile(grandParent.getPath());
                    }
                    parent.mkdir();
                    FileUtils.createNoMediaFile(parent.getPath());
                }
                coverDir.mkdir();
                FileUtils.createNoMediaFile(coverDir.getPath());
            }
            File coverImage = new File(coverDir.getPath() + "/000.jpg");
            // The thumbnail holds PNG data despite its .jpg name; BitmapFactory decodes it by
            // content.
            File cachedFile = new File(coverDir.getPath() + "/000_m.jpg");
            // A non-empty 000.jpg is reused: only a missing thumbnail is rebuilt from it, and the
            // head of the queue is removed without a network call.
            if (coverImage.exists()) {
                if (coverImage.length() != 0L) {
                    if (!cachedFile.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(coverImage.getAbsolutePath());
                        // An undecodable 000.jpg is cleared, and the worker's next pass over this
                        // book, still at the head of the queue, fetches it again.
                        if (bm == null) {
                            CoverLoader.deleteCachedCover(book);
                            return;
                        }
                        // Keeps the aspect ratio at a fixed height of 130 pixels. For a 600 by 900
                        // image the factor is 900 / 130 ≈ 6.92, so the width is 600 / 6.92 ≈ 86.7,
                        // truncated to 86.
                        int nw = (int) (((float) bm.getWidth()) / (((float) bm.getHeight()) / 130.0f));
                        try {
                            // A FileNotFoundException from opening the thumbnail file is ignored;
                            // listeners are still notified and the book still leaves the queue.
                            // PNG is lossless, so the quality value 100 has no effect.
                            Bitmap.createScaledBitmap(bm, nw, 130, true).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cachedFile));
                        } catch (FileNotFoundException e) {
                        }
                        try {
                            StringPair pair = new StringPair(book.serverKey, book.title);
                            for (int i = 0; i < loader.listeners.size(); i++) {
                                ((PairCallback) loader.listeners.get(i)).onPair(pair);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Removes by index, relying on this book being the head the worker peeked at.
                    synchronized (loader.pendingRequests) {
                        if (!loader.pendingRequests.isEmpty()) {
                            loader.pendingRequests.remove(0);
                        }
                    }
                    return;
                }
                // An empty 000.jpg is cleared the same way.
                CoverLoader.deleteCachedCover(book);
                return;
            }
            byte[] coverBytes = null;
            // The body names the user and the book key; both are escaped so an & or < in them
            // keeps the XML well formed.
            String xmlBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId>" + escapeXml(userId) + "</userId><bookId>" + escapeXml(book.serverKey) + "</bookId></body>";
            // Only the size of this list matters. Each entry allows one more round of up to two
            // POSTs to the same cover URL while no cover has been obtained, and the entries
            // themselves never enter the URL.
            List urlList = new BookMediaTypeDao().getMediaTypeNames(book.title);
            for (int i = 0; i < urlList.size() && coverBytes == null; i++) {
                String thumbUrl = baseUrl + "/hdbook/cover";
                int retryCount = 0;
                try {
                    do {
                        try {
                            // One attempt posts the body, decodes and scales the reply into the
                            // thumbnail, then stores the raw bytes as 000.jpg. The thumbnail comes
                            // first, so a reply that cannot be decoded never reaches 000.jpg.
                            coverBytes = CoverLoader.postXml(xmlBody, thumbUrl);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 stores two bytes per pixel instead of four and has no alpha,
                            // which is enough for a thumbnail source.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Bitmap bm = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length, options);
                            Bitmap.createScaledBitmap(bm, (int) (((float) bm.getWidth()) / (((float) bm.getHeight()) / 130.0f)), 130, true).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(coverDir.getPath() + "/000_m.jpg"));
                            CoverLoader.writeStreamToFile(new ByteArrayInputStream(coverBytes), coverImage);
                        } catch (Exception ex) {
                            ex.getMessage();
                            // Any failure, including a null bitmap from undecodable bytes, marks
                            // the attempt empty so the loop tries again.
                            coverBytes = new byte[0];
                        }
                        retryCount++;
                    } while (coverBytes.length == 0 && retryCount < 2);
                    // Two failed attempts leave no cover: coverBytes goes back to null so the
                    // outer loop can start its next round, and any 000.jpg is removed.
                    if (coverBytes != null && coverBytes.length == 0) {
                        coverBytes = null;
                        coverImage.delete();
                    }
                    // The book leaves the queue whether or not the download worked, so a failed
                    // cover is not tried again until it is queued again.
                    synchronized (loader.pendingRequests) {
                        if (!loader.pendingRequests.isEmpty()) {
                            loader.pendingRequests.remove(book);
                        }
                    }
                    try {
                        StringPair pair = new StringPair(book.serverKey, book.title);
                        for (int currentRetry = 0; currentRetry < loader.listeners.size(); currentRetry++) {
                            ((PairCallback) loader.listeners.get(currentRetry)).onPair(pair);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    // If an exception escapes the attempts, the count is bumped and the queue head
                    // is removed once it reaches two.
                    if (++retryCount >= 2 && !loader.pendingRequests.isEmpty()) {
                        loader.pendingRequests.remove(0);
                    }
                }
            }
        }
    }

    // Downloads a cited book's cover straight from its cover URL.
    private static void downloadCiteCover(CoverLoader loader, LibraryBook book) {
        // Builds the same Cover folder path as the queue routines but keeps no thumbnail;
        // book.translator is the full cover URL.
        String musicBasePath = StoragePaths.appFolderPath + book.vendorId + "/" + AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/HYWEB/Cover";
        File cacheDirectory = new File(musicBasePath);
        // A failed path check drops the book from onlineRequests rather than the worker queue,
        // since DownloadTask calls this routine.
        if (!isCoverDirWithin(StoragePaths.appFolderPath + book.vendorId + "/", AppConfig.getUserFolder(book.userId), cacheDirectory)) {
            synchronized (loader.onlineRequests) {
                if (!loader.onlineRequests.isEmpty()) {
                    loader.onlineRequests.remove(book);
                }
            }
            return;
        }
        if (!cacheDirectory.exists()) {
            File parent = cacheDirectory.getParentFile();
            if (!parent.exists()) {
                File grandParent = parent.getParentFile();
                if (!grandParent.exists()) {
                    File greatGrandParent = grandParent.getParentFile();
                    if (!greatGrandParent.exists()) {
                        File ancestor = greatGrandParent.getParentFile();
                        if (!ancestor.exists()) {
                            FileUtils.ensureDirectory(ancestor.getParentFile());
                            ancestor.mkdir();
                            FileUtils.createNoMediaFile(ancestor.getPath());
                        }
                        greatGrandParent.mkdir();
                        FileUtils.createNoMediaFile(greatGrandParent.getPath());
                    }
                    grandParent.mkdir();
                    FileUtils.createNoMediaFile(grandParent.getPath());
                }
                parent.mkdir();
                FileUtils.createNoMediaFile(parent.getPath());
            }
            cacheDirectory.mkdir();
            FileUtils.createNoMediaFile(cacheDirectory.getPath());
        }
        File coverFile = new File(cacheDirectory.getPath() + "/000.jpg");
        new File(cacheDirectory.getPath() + "/000_m.jpg");
        // Downloads only when 000.jpg is missing or zero length. When a cover is already stored,
        // the book is neither removed from onlineRequests nor announced to listeners.
        if (!coverFile.exists() || coverFile.length() == 0L) {
            try {
                // The URL is opened before the file, so a connection failure leaves any existing
                // file untouched. A failure during the copy is swallowed along with what was
                // written so far.
                InputStream coverInput = new URL(book.translator).openStream();
                try {
                    OutputStream coverOutput = new FileOutputStream(coverFile);
                    try {
                        // 64 KB buffer. A negative read count at end of stream ends the copy, and
                        // the nested finally blocks close the file before the connection.
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int bytesRead = coverInput.read(buffer, 0, buffer.length);
                            if (bytesRead < 0) {
                                break;
                            }
                            coverOutput.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        coverOutput.close();
                    }
                } finally {
                    coverInput.close();
                }
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            // Removal and notification happen even when the download failed, so listeners must
            // check the file themselves.
            synchronized (loader.onlineRequests) {
                if (!loader.onlineRequests.isEmpty()) {
                    loader.onlineRequests.remove(book);
                }
            }
            try {
                StringPair pair = new StringPair(book.serverKey, book.title);
                for (int i = 0; i < loader.listeners.size(); i++) {
                    ((PairCallback) loader.listeners.get(i)).onPair(pair);
                }
            } catch (Exception ex) {
            }
        }
    }

    // Fetches an online book's cover through the server's "/hdbook/cover" service.
    private static void fetchOnlineCover(CoverLoader loader, LibraryBook book, String serverUrl) {
        // serverUrl is the EpubBook root directory passed by DownloadTask. The cover is kept as
        // OnlineCover/<serverKey>.jpg under the vendor folder, the file loadCachedBitmap reads.
        String coverUrl = serverUrl + "/hdbook/cover";
        String userId = book.userId;
        String musicBasePath = StoragePaths.appFolderPath + book.vendorId + "/";
        File cacheDirectory = new File(musicBasePath + "OnlineCover");
        // Checks the vendor folder against the app folder and the cover file against OnlineCover.
        // A key such as ../x, which would land in the vendor folder itself, is refused.
        if (!isWithin(StoragePaths.appFolderPath, new File(musicBasePath))
                || !isWithin(cacheDirectory.getPath(), new File(cacheDirectory.getPath() + "/" + book.serverKey + ".jpg"))) {
            synchronized (loader.onlineRequests) {
                if (!loader.onlineRequests.isEmpty()) {
                    loader.onlineRequests.remove(book);
                }
            }
            return;
        }
        if (!cacheDirectory.exists()) {
            File parent = cacheDirectory.getParentFile();
            if (!parent.exists()) {
                File grandParent = parent.getParentFile();
                if (!grandParent.exists()) {
                    File greatGrandParent = grandParent.getParentFile();
                    if (!greatGrandParent.exists()) {
                        File ancestor = greatGrandParent.getParentFile();
                        if (!ancestor.exists()) {
                            FileUtils.ensureDirectory(ancestor.getParentFile());
                            ancestor.mkdir();
                            FileUtils.createNoMediaFile(ancestor.getPath());
                        }
                        greatGrandParent.mkdir();
                        FileUtils.createNoMediaFile(greatGrandParent.getPath());
                    }
                    grandParent.mkdir();
                    FileUtils.createNoMediaFile(grandParent.getPath());
                }
                parent.mkdir();
                FileUtils.createNoMediaFile(parent.getPath());
            }
            cacheDirectory.mkdir();
            FileUtils.createNoMediaFile(cacheDirectory.getPath());
        }
        File coverFile = new File(cacheDirectory.getPath() + "/" + book.serverKey + ".jpg");
        // A stored non-empty file skips the request, the queue removal and the notification.
        if (!coverFile.exists() || coverFile.length() == 0L) {
            byte[] coverBytes = null;
            String xmlBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId>" + escapeXml(userId) + "</userId><bookId>" + escapeXml(book.serverKey) + "</bookId></body>";
            // The body runs once: i starts at 0 and the bound is i <= 0.
            for (int i = 0; i <= 0 && coverBytes == null; i++) {
                int retryCount = 0;
                try {
                    // Each try posts and writes the reply straight to the file, with no decoding
                    // or thumbnail; an empty reply is tried once more.
                    do {
                        try {
                            coverBytes = CoverLoader.postXml(xmlBody, coverUrl);
                            CoverLoader.writeStreamToFile(new ByteArrayInputStream(coverBytes), coverFile);
                        } catch (Exception ex) {
                            ex.getLocalizedMessage();
                        }
                        retryCount++;
                    } while (coverBytes.length == 0 && retryCount < 2);
                    // Two empty replies leave an empty file. It is deleted so loadCachedBitmap and
                    // the next request see no cover.
                    if (coverBytes.length == 0) {
                        coverBytes = null;
                        coverFile.delete();
                    }
                    synchronized (loader.onlineRequests) {
                        if (!loader.onlineRequests.isEmpty()) {
                            loader.onlineRequests.remove(book);
                        }
                    }
                } catch (Exception e) {
                    // When an exception escapes the attempts, the continue skips the listeners,
                    // and the head of onlineRequests is removed only if the count has reached two.
                    if (++retryCount >= 2 && !loader.onlineRequests.isEmpty()) {
                        loader.onlineRequests.remove(0);
                    }
                    continue;
                }
                // Listeners hear about the book after every pass that reaches here, whether or not
                // the reply held a cover.
                try {
                    StringPair pair = new StringPair(book.serverKey, book.title);
                    for (int currentRetry = 0; currentRetry < loader.listeners.size(); currentRetry++) {
                        ((PairCallback) loader.listeners.get(currentRetry)).onPair(pair);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    // Downloads an online book's cover from its absolute URL or from "bookcover/" under the base URL.
    private static void downloadOnlineCover(CoverLoader loader, LibraryBook book, String baseUrl) {
        String musicBasePath = StoragePaths.appFolderPath + book.vendorId + "/";
        File cacheDirectory = new File(musicBasePath + "OnlineCover");
        // Same folder checks as fetchOnlineCover; both routines share the
        // OnlineCover/<serverKey>.jpg file.
        if (!isWithin(StoragePaths.appFolderPath, new File(musicBasePath))
                || !isWithin(cacheDirectory.getPath(), new File(cacheDirectory.getPath() + "/" + book.serverKey + ".jpg"))) {
            synchronized (loader.onlineRequests) {
                if (!loader.onlineRequests.isEmpty()) {
                    loader.onlineRequests.remove(book);
                }
            }
            return;
        }
        if (!cacheDirectory.exists()) {
            File parent = cacheDirectory.getParentFile();
            if (!parent.exists()) {
                File grandParent = parent.getParentFile();
                if (!grandParent.exists()) {
                    File greatGrandParent = grandParent.getParentFile();
                    if (!greatGrandParent.exists()) {
                        File ancestor = greatGrandParent.getParentFile();
                        if (!ancestor.exists()) {
                            FileUtils.ensureDirectory(ancestor.getParentFile());
                            ancestor.mkdir();
                            FileUtils.createNoMediaFile(ancestor.getPath());
                        }
                        greatGrandParent.mkdir();
                        FileUtils.createNoMediaFile(greatGrandParent.getPath());
                    }
                    grandParent.mkdir();
                    FileUtils.createNoMediaFile(grandParent.getPath());
                }
                parent.mkdir();
                FileUtils.createNoMediaFile(parent.getPath());
            }
            cacheDirectory.mkdir();
            FileUtils.createNoMediaFile(cacheDirectory.getPath());
        }
        File coverFile = new File(cacheDirectory.getPath() + "/" + book.serverKey + ".jpg");
        // Only a missing or empty file is fetched; a stored cover leaves onlineRequests and the
        // listeners untouched.
        if (!coverFile.exists() || coverFile.length() == 0L) {
            try {
                // A translator that contains http anywhere is taken as a full URL. Otherwise it is
                // a file name under bookcover/ on the base directory, so for translator abc.jpg
                // the URL is the base directory followed by bookcover/abc.jpg. The two are joined
                // with no separator.
                URL coverEndpoint = new URL(book.translator.contains("http") ? book.translator : baseUrl + "bookcover/" + book.translator);
                InputStream coverInput = coverEndpoint.openStream();
                try {
                    OutputStream coverOutput = new FileOutputStream(coverFile);
                    try {
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int bytesRead = coverInput.read(buffer, 0, buffer.length);
                            if (bytesRead < 0) {
                                break;
                            }
                            coverOutput.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        coverOutput.close();
                    }
                } finally {
                    coverInput.close();
                }
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            // As in downloadCiteCover, removal and notification follow every attempt, successful
            // or not.
            synchronized (loader.onlineRequests) {
                if (!loader.onlineRequests.isEmpty()) {
                    loader.onlineRequests.remove(book);
                }
            }
            try {
                StringPair pair = new StringPair(book.serverKey, book.title);
                for (int i = 0; i < loader.listeners.size(); i++) {
                    ((PairCallback) loader.listeners.get(i)).onPair(pair);
                }
            } catch (Exception ex) {
            }
        }
    }

    // Downloads a free book's cover from "bookcover/" under the base URL.
    private static void downloadFreeCover(CoverLoader loader, LibraryBook book, String baseUrl) {
        // Uses the book's Cover folder under the user folder and stores only 000.jpg, with no
        // thumbnail.
        String basePath = StoragePaths.appFolderPath + book.vendorId + "/" + AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/HYWEB/Cover";
        File coverFile = new File(basePath);
        // A failed check removes the book from the worker queue, since the worker calls this
        // routine.
        if (!isCoverDirWithin(StoragePaths.appFolderPath + book.vendorId + "/", AppConfig.getUserFolder(book.userId), coverFile)) {
            synchronized (loader.pendingRequests) {
                if (!loader.pendingRequests.isEmpty()) {
                    loader.pendingRequests.remove(book);
                }
            }
            return;
        }
        if (!coverFile.exists()) {
            File parent = coverFile.getParentFile();
            if (!parent.exists()) {
                File grandParent = parent.getParentFile();
                if (!grandParent.exists()) {
                    File greatGrandParent = grandParent.getParentFile();
                    if (!greatGrandParent.exists()) {
                        File ancestor = greatGrandParent.getParentFile();
                        if (!ancestor.exists()) {
                            FileUtils.ensureDirectory(ancestor.getParentFile());
                            ancestor.mkdir();
                            FileUtils.createNoMediaFile(ancestor.getPath());
                        }
                        greatGrandParent.mkdir();
                        FileUtils.createNoMediaFile(greatGrandParent.getPath());
                    }
                    grandParent.mkdir();
                    FileUtils.createNoMediaFile(grandParent.getPath());
                }
                parent.mkdir();
                FileUtils.createNoMediaFile(parent.getPath());
            }
            coverFile.mkdir();
            FileUtils.createNoMediaFile(coverFile.getPath());
        }
        File coverImage = new File(coverFile.getPath() + "/000.jpg");
        // Only a missing 000.jpg is fetched; an existing file of zero length is kept as it is
        // here.
        if (!coverImage.exists()) {
            try {
                // translator is the cover's file name under bookcover/ on baseUrl. A failed open
                // or copy is swallowed.
                InputStream is = new URL(baseUrl + "bookcover/" + book.translator).openStream();
                try {
                    OutputStream out2 = new FileOutputStream(coverImage);
                    try {
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int readLen = is.read(buffer, 0, buffer.length);
                            if (readLen < 0) {
                                break;
                            }
                            out2.write(buffer, 0, readLen);
                        }
                    } finally {
                        out2.close();
                    }
                } finally {
                    is.close();
                }
            } catch (Exception ex4) {
                ex4.getLocalizedMessage();
            }
            // Listeners are told only when a download was attempted.
            try {
                StringPair pair2 = new StringPair(book.serverKey, book.title);
                for (int count = 0; count < loader.listeners.size(); count++) {
                    ((PairCallback) loader.listeners.get(count)).onPair(pair2);
                }
            } catch (Exception ex5) {
            }
        }
        // The book leaves the queue whenever the path check passed, whether the cover was already
        // there, was downloaded or failed, so the worker moves on.
        synchronized (loader.pendingRequests) {
            if (!loader.pendingRequests.isEmpty()) {
                loader.pendingRequests.remove(book);
            }
        }
    }

    /**
     * Thread that drains pendingRequests for the owning loader; startWorker creates and starts it.
     */
    final class CoverQueueWorker extends Thread {
        private CoverLoader owner;

        private CoverQueueWorker() {
            this.owner = CoverLoader.this;
        }

        @Override
        public final void run() {
            // 19 is Android's lowest thread priority, so cover work yields to other threads.
            Process.setThreadPriority(19);
            // Runs until running is cleared or the queue empties. Each routine below either
            // removes the head or leaves it for another pass.
            while (this.owner.running && !this.owner.pendingRequests.isEmpty()) {
                LibraryBook removeQueue = null;
                // The head is read, not removed, under the lock. An empty queue here clears
                // running, which ends the loop until startWorker sets it again.
                synchronized (this.owner.pendingRequests) {
                    if (this.owner.pendingRequests.isEmpty()) {
                        this.owner.running = false;
                    } else {
                        removeQueue = (LibraryBook) this.owner.pendingRequests.get(0);
                    }
                }
                if (removeQueue != null) {
                    // A cite book with a translator is handled inline with a POST to that
                    // translator URL. A cite book without one, and any other book without a
                    // translator, go to fetchBookCover. Every other book goes to
                    // downloadFreeCover.
                    if (removeQueue.vendorId.equals("cite")) {
                        if (removeQueue.translator != null) {
                            CoverLoader loader = this.owner;
                            if (removeQueue != null) {
                                String userId = removeQueue.userId;
                                if (CacheManager.instance == null) {
                                    CacheManager.instance = new CacheManager();
                                }
                                // Same record check as fetchBookCover: with no record for vendorId
                                // plus userId, the book is dropped without a request.
                                BookRecord bookRecord = CacheManager.instance.entries.get(removeQueue.vendorId + userId);
                                if (bookRecord == null) {
                                    synchronized (loader.pendingRequests) {
                                        if (!loader.pendingRequests.isEmpty()) {
                                            loader.pendingRequests.remove(removeQueue);
                                        }
                                    }
                                    continue;
                                }
                                String basePath = StoragePaths.appFolderPath + removeQueue.vendorId + "/";
                                File coverDir = new File(basePath + AppConfig.getUserFolder(removeQueue.userId) + "/" + removeQueue.serverKey + "/HYWEB/Cover");
                                File coverFile = coverDir;
                                if (!isCoverDirWithin(basePath, AppConfig.getUserFolder(removeQueue.userId), coverDir)) {
                                    synchronized (loader.pendingRequests) {
                                        if (!loader.pendingRequests.isEmpty()) {
                                            loader.pendingRequests.remove(removeQueue);
                                        }
                                    }
                                    continue;
                                }
                                if (!coverDir.exists()) {
                                    File parent = coverFile.getParentFile();
                                    if (!parent.exists()) {
                                        File grandParent = parent.getParentFile();
                                        if (!grandParent.exists()) {
                                            File greatGrandParent = grandParent.getParentFile();
                                            if (!greatGrandParent.exists()) {
                                                File ancestor = greatGrandParent.getParentFile();
                                                if (!ancestor.exists()) {
                                                    FileUtils.ensureDirectory(ancestor.getParentFile());
                                                    ancestor.mkdir();
                                                    FileUtils.createNoMediaFile(ancestor.getPath());
                                                }
                                                greatGrandParent.mkdir();
                                                FileUtils.createNoMediaFile(greatGrandParent.getPath());
                                            }
                                            grandParent.mkdir();
                                            FileUtils.createNoMediaFile(grandParent.getPath());
                                        }
                                        parent.mkdir();
                                        FileUtils.createNoMediaFile(parent.getPath());
                                    }
                                    coverFile.mkdir();
                                    FileUtils.createNoMediaFile(coverFile.getPath());
                                }
                                File coverImage = new File(coverFile.getPath() + "/000.jpg");
                                File cachedFile = new File(coverFile.getPath() + "/000_m.jpg");
                                // A non-empty 000.jpg with no thumbnail gets one built and
                                // announced, and the head is removed. If any of those steps
                                // throws, the stored files are cleared and the code goes on to
                                // download. An empty 000.jpg is cleared and downloaded in this
                                // same pass.
                                if (coverImage.exists()) {
                                    if (coverImage.length() != 0L) {
                                        if (!cachedFile.exists()) {
                                            try {
                                                Bitmap bm = BitmapFactory.decodeFile(coverImage.getAbsolutePath());
                                                Bitmap.createScaledBitmap(bm, (int) (((float) bm.getWidth()) / (((float) bm.getHeight()) / 130.0f)), 130, true).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cachedFile));
                                                StringPair pair = new StringPair(removeQueue.serverKey, removeQueue.title);
                                                for (int currentRetry = 0; currentRetry < loader.listeners.size(); currentRetry++) {
                                                    ((PairCallback) loader.listeners.get(currentRetry)).onPair(pair);
                                                }
                                                synchronized (loader.pendingRequests) {
                                                    if (!loader.pendingRequests.isEmpty()) {
                                                        loader.pendingRequests.remove(0);
                                                    }
                                                }
                                                // The stored cover was usable, so the download below
                                                // is skipped.
                                                continue;
                                            } catch (Exception e) {
                                            }
                                            CoverLoader.deleteCachedCover(removeQueue);
                                        }
                                    } else {
                                        CoverLoader.deleteCachedCover(removeQueue);
                                    }
                                }
                                String xmlBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId>" + escapeXml(userId) + "</userId><bookId>" + escapeXml(removeQueue.serverKey) + "</bookId></body>";
                                // For cite books the translator is the whole POST endpoint; the
                                // body is the same XML as in fetchBookCover.
                                String thumbUrl = removeQueue.translator;
                                int retryCount = 0;
                                try {
                                    byte[] bitmap;
                                    do {
                                        try {
                                            // Same attempt as in fetchBookCover: decode and scale
                                            // to the 130-pixel thumbnail, then store the raw
                                            // bytes. A failure becomes an empty array and one more
                                            // try.
                                            bitmap = CoverLoader.postXml(xmlBody, thumbUrl);
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                                            Bitmap bm12 = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);
                                            Bitmap.createScaledBitmap(bm12, (int) (((float) bm12.getWidth()) / (((float) bm12.getHeight()) / 130.0f)), 130, true).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(coverFile.getPath() + "/000_m.jpg"));
                                            CoverLoader.writeStreamToFile(new ByteArrayInputStream(bitmap), coverImage);
                                        } catch (Exception e3) {
                                            e3.getMessage();
                                            bitmap = new byte[0];
                                        }
                                        retryCount++;
                                    } while (bitmap.length == 0 && retryCount < 2);
                                    // After two failures 000.jpg is removed. The book leaves the
                                    // queue either way, and listeners are told below.
                                    if (bitmap != null && bitmap.length == 0) {
                                        coverImage.delete();
                                    }
                                    synchronized (loader.pendingRequests) {
                                        if (!loader.pendingRequests.isEmpty()) {
                                            loader.pendingRequests.remove(removeQueue);
                                        }
                                    }
                                } catch (Exception e) {
                                    // If an exception escapes, the head is removed only once the
                                    // count reaches two, and the continue skips the listeners.
                                    if (++retryCount >= 2 && !loader.pendingRequests.isEmpty()) {
                                        loader.pendingRequests.remove(0);
                                    }
                                    continue;
                                }
                                try {
                                    StringPair pair = new StringPair(removeQueue.serverKey, removeQueue.title);
                                    for (int currentRetry = 0; currentRetry < loader.listeners.size(); currentRetry++) {
                                        ((PairCallback) loader.listeners.get(currentRetry)).onPair(pair);
                                    }
                                } catch (Exception e4) {
                                }
                            }
                            continue;
                        }
                        CoverLoader.fetchBookCover(this.owner, removeQueue);
                        continue;
                    }
                    if (removeQueue.translator == null) {
                        CoverLoader.fetchBookCover(this.owner, removeQueue);
                        continue;
                    }
                    // Books that are not cite and have a translator get the free-book download
                    // from a fixed base URL.
                    CoverLoader.downloadFreeCover(this.owner, removeQueue, "http://free-books.example/");
                }
            }
        }
    }

    /**
     * Ignores null and any callback already registered, as judged by contains, so one listener is
     * not called twice per cover. Adds under the list's lock.
     */
    public final void addListener(PairCallback pairCallback) {
        if (pairCallback == null) {
            return;
        }
        if (this.listeners != null) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(pairCallback)) {
                    this.listeners.add(pairCallback);
                }
            }
        }
    }

    /**
     * Thread for one online cover request. The caller sets request, and source for books that are
     * not cite, before starting it.
     */
    public final class DownloadTask extends Thread {
        private CoverLoader owner;
        /**
         * The book whose cover is wanted; null or a serverKey of -1 makes run do nothing.
         */
        public LibraryBook request;
        /**
         * Supplies the server address: rootDir for the POST service and getBaseDirectory for
         * direct downloads.
         */
        public EpubBook source;

        public DownloadTask() {
            this.owner = CoverLoader.this;
        }

        @Override
        public final void run() {
            Process.setThreadPriority(19);
            // Does nothing unless the loader is running, the flag startWorker sets for a non-empty
            // queue.
            if (this.owner.running) {
                if (this.request != null && !this.request.serverKey.equals("-1")) {
                    // Cite books download from their translator URL. Other books use the POST
                    // service when translator is null, and a direct download otherwise.
                    if (this.request.vendorId.equals("cite")) {
                        CoverLoader.downloadCiteCover(this.owner, this.request);
                        return;
                    }
                    if (this.request.translator == null) {
                        CoverLoader.fetchOnlineCover(this.owner, this.request, this.source.rootDir);
                        return;
                    }
                    CoverLoader.downloadOnlineCover(this.owner, this.request, this.source.getBaseDirectory());
                }
            }
        }
    }
}
