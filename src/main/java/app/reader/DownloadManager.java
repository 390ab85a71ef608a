/*
 * A process-wide singleton that runs a pool of DownloadWorker threads pulling queued page or
 * resource entries from PageDao and handing each one to a BookDownloader. Workers pick their next
 * entry under the manager's lock, excluding entries other workers are already fetching. Each pass
 * tries the current user and vendor first, then entries in the downloading state, then waiting
 * ones. A worker stops when nothing is left, on an I/O error, or when a failure leaves no internet
 * access. Registered TaskListeners are passed to every downloader, and on low storage they are
 * notified directly.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.StatFs;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import android.database.sqlite.SQLiteDatabase;

public final class DownloadManager {
    /**
     * Lazily created by getInstance.
     */
    public static DownloadManager instance;
    RecordStore bookConverter;
    public String currentUserId;
    public String currentVendorId;
    PageDao database;
    /**
     * Workers keep looping only while this is true; startWorkers sets it.
     */
    public boolean running;
    /**
     * Null until the first startWorkers call. Both the worker loop and startWorkers read and
     * change this list while holding the manager's monitor.
     */
    public ArrayList<DownloadWorker> workers;
    private long startTime;
    private BookMediaTypeDao taskStore;
    /**
     * This is the target pool size, taken from AppConfig.defaultThreadCount in the constructor.
     */
    private int threadCount;
    /**
     * Shared with every downloader through onList. Add and remove lock on this Vector itself.
     */
    Vector<TaskListener> listeners;

    private DownloadManager() {
        this.running = false;
        this.threadCount = 0;
        this.database = new PageDao();
        this.bookConverter = new RecordStore();
        this.taskStore = new BookMediaTypeDao();
        this.listeners = new Vector();
        this.threadCount = AppConfig.defaultThreadCount;
    }

    /**
     * Both the method modifier and the inner block lock the class, so at most one instance is ever
     * created.
     */
    public static synchronized DownloadManager getInstance() {
        DownloadManager downloadManager;
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
            downloadManager = instance;
        }
        return downloadManager;
    }

    /**
     * Null listeners and listeners already registered are ignored.
     */
    public final void addListener(TaskListener taskListener) {
        if (taskListener == null) {
            return;
        }
        if (this.listeners != null) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(taskListener)) {
                    this.listeners.add(taskListener);
                }
            }
        }
    }

    public final void removeListener(TaskListener taskListener) {
        if (taskListener == null) {
            return;
        }
        if (this.listeners != null) {
            synchronized (this.listeners) {
                if (this.listeners.contains(taskListener)) {
                    this.listeners.remove(taskListener);
                }
            }
        }
    }

    /**
     * This calls each worker's overridden interrupt, which signals its downloader through onStart
     * rather than interrupting the thread.
     */
    public final void interruptAll() {
        if (this.workers != null) {
            Iterator it = this.workers.iterator();
            while (it.hasNext()) {
                ((DownloadWorker) it.next()).interrupt();
            }
        }
    }

    /**
     * This returns true when there are no workers yet or when every worker has left its run loop.
     */
    public final boolean allFinished() {
        if (this.workers != null) {
            Iterator it = this.workers.iterator();
            while (it.hasNext()) {
                if (!((DownloadWorker) it.next()).finished) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This resets the start time and running flag, then either builds a new pool or refreshes the
     * existing one to threadCount live workers.
     */
    public final synchronized void startWorkers() {
        this.startTime = System.currentTimeMillis();
        this.running = true;
        int i;
        // On the first call, threadCount workers are created and then started.
        if (this.workers == null) {
            this.workers = new ArrayList();
            i = 0;
            while (i < this.threadCount) {
                this.workers.add(new DownloadWorker(new BookDownloader()));
                i++;
            }
            i = 0;
            while (i < this.workers.size()) {
                ((DownloadWorker) this.workers.get(i)).start();
                try {
                    // Starts are staggered 200 ms apart, so three workers take about 0.6 s to
                    // launch.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
            }
            return;
        }
        // This takes the first threadCount entries off the front, re-appending only those not yet
        // finished. For example, with three workers where the second has finished, the list
        // becomes the first and third.
        i = 0;
        while (i < this.threadCount) {
            DownloadWorker downloadWorker = (DownloadWorker) this.workers.remove(0);
            if (!downloadWorker.finished) {
                this.workers.add(downloadWorker);
            }
            i++;
        }
        // New workers are started until the pool is back to threadCount. In the example above, one
        // new worker is added.
        for (i = this.workers.size(); i < this.threadCount; i++) {
            DownloadWorker downloadWorker2 = new DownloadWorker(new BookDownloader());
            downloadWorker2.start();
            this.workers.add(downloadWorker2);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Each worker owns one BookDownloader and records the entry it is currently fetching. Other
     * workers use that entry to avoid picking the same page.
     */
    class DownloadWorker extends Thread {
        /**
         * Set only when run exits; allFinished reads this flag.
         */
        boolean finished;
        private ResourceEntry currentTask;
        private DownloadManager manager;
        private BookDownloader downloader;

        public DownloadWorker(BookDownloader downloader) {
            this.finished = false;
            this.manager = DownloadManager.this;
            this.downloader = downloader;
            // Every downloader gets the same shared listener Vector, not a copy.
            if (DownloadManager.this.listeners != null) {
                downloader.onList(DownloadManager.this.listeners);
            }
        }

        @Override
        public void interrupt() {
            this.downloader.onStart();
        }

        @Override
        public void run() {
            getId();
            // This sets priority 19, Android's lowest thread priority, so downloads yield to the
            // UI.
            android.os.Process.setThreadPriority(19);
            while (this.manager.running) {
                ResourceEntry findFirstPage;
                this.currentTask = null;
                // Selection happens under the manager lock, so two workers cannot claim the same
                // entry between the exclusion scan and the query.
                synchronized (this.manager) {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = this.manager.workers.iterator();
                    // This gathers the extension of every task in flight, which the DAO queries
                    // receive as an exclusion list.
                    while (it.hasNext()) {
                        DownloadWorker downloadWorker = (DownloadWorker) it.next();
                        if (!(downloadWorker == null || downloadWorker.currentTask == null)) {
                            arrayList.add(downloadWorker.currentTask.extension);
                        }
                    }
                    // The first choice is an entry for the current user and vendor. If none is
                    // found, the vendor is cleared and the query is retried for the user alone.
                    if (this.manager.currentUserId != null) {
                        if (this.manager.currentVendorId != null) {
                            findFirstPage = this.manager.database.findFirstPage(this.manager.currentUserId, this.manager.currentVendorId, arrayList);
                        } else {
                            findFirstPage = null;
                        }
                        if (findFirstPage == null) {
                            this.manager.currentVendorId = null;
                            findFirstPage = this.manager.database.findFirstPage(this.manager.currentUserId, this.manager.currentVendorId, arrayList);
                        }
                        // Once the user has nothing left, the user is cleared, so later passes
                        // skip straight to the state-based queries.
                        if (findFirstPage == null) {
                            this.manager.currentUserId = null;
                        }
                    } else {
                        findFirstPage = null;
                    }
                    // This looks for entries already in the DOWNLOADING state, first for the
                    // remembered vendor and then with the vendor cleared.
                    if (this.manager.currentUserId == null) {
                        if (this.manager.currentVendorId != null) {
                            findFirstPage = this.manager.database.findNextPage(String.valueOf(LibraryBook.DownloadState.DOWNLOADING.code), this.manager.currentVendorId, arrayList);
                        }
                        if (findFirstPage == null) {
                            this.manager.currentVendorId = null;
                            findFirstPage = this.manager.database.findNextPage(String.valueOf(LibraryBook.DownloadState.DOWNLOADING.code), this.manager.currentVendorId, arrayList);
                        }
                    }
                    // The last resort is any WAIT_DOWNLOAD entry, regardless of vendor.
                    if (findFirstPage == null) {
                        findFirstPage = this.manager.database.findNextPage(String.valueOf(LibraryBook.DownloadState.WAIT_DOWNLOAD.code), null, arrayList);
                        if (findFirstPage == null) {
                            // With nothing left to download, the worker leaves its loop and marks
                            // itself finished.
                            break;
                        } else if (findFirstPage.compressed) {
                            // The book row is flagged as downloading with status "1". The
                            // compressed flag decides whether the epub status or the other status
                            // column is updated.
                            this.manager.bookConverter.updateBook(findFirstPage.source, findFirstPage.label, findFirstPage.key, "downloadEpubStatus", "1");
                        } else {
                            this.manager.bookConverter.updateBook(findFirstPage.source, findFirstPage.label, findFirstPage.key, "downloadHejStatus", "1");
                        }
                    }
                }
                if (findFirstPage == null) {
                    continue;
                } else {
                    // The download runs outside the lock. currentTask stays set during the
                    // download, so other workers exclude this entry.
                    try {
                        this.currentTask = findFirstPage;
                        this.downloader.onDownload(findFirstPage);
                        this.currentTask = null;
                    } catch (SocketTimeoutException e) {
                        // Move the timed-out page behind the last queued page
                        PageDao pageDao = this.manager.database;
                        try {
                            int i = 0;
                            try {
                                // The query finds the highest pageSeq among PAGE entries of the
                                // same user, vendor and book. If it is 7, this entry gets 8; if
                                // there are no rows, it gets 0.
                                Cursor cursor = pageDao.database.query("DPage", new String[]{"pageSeq"},
                                        "userId=? and libraryVendorId=? and bookId=? and dPageType=?",
                                        new String[]{findFirstPage.key, findFirstPage.label, findFirstPage.source, ResourceEntry.ResourceType.PAGE.value}, null, null, "pageSeq desc");
                                try {
                                    if (cursor.moveToFirst()) {
                                        i = cursor.getInt(0) + 1;
                                    }
                                } finally {
                                    cursor.close();
                                }
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("pageSeq", String.valueOf(i));
                                pageDao.database.update("DPage", contentValues,
                                        "userId=? and bookId=? and pageId=? and libraryVendorId=? and mediaType=? and dPageType=?",
                                        new String[]{findFirstPage.key, findFirstPage.source, findFirstPage.extension, findFirstPage.label, findFirstPage.location, findFirstPage.type.value});
                            } catch (Exception e1) {
                                // Failures while requeueing are dropped, and the worker continues
                                // with its next pass.
                                e1.getMessage();
                            }
                        } finally {
                            // This runs after every timeout, whether or not the requeue succeeded.
                            SQLiteDatabase.releaseMemory();
                        }
                    } catch (IOException e2) {
                        // Any other I/O error ends this worker. Before that, the worker checks
                        // free space under the app root.
                        StatFs statFs = new StatFs(StoragePaths.appRootPath);
                        long availableBlocks = (long) statFs.getAvailableBlocks();
                        long blockSize = (long) statFs.getBlockSize();
                        // Less than 1 MB free: notify a control panel first, otherwise every listener
                        if ((availableBlocks * blockSize) / 1048576 == 0L) {
                            boolean z = false;
                            // Pass 0 notifies only the first ControlPanel listener and stops
                            // there. Pass 1 runs only if no ControlPanel was found, and it
                            // notifies every listener with a null request.
                            for (int i = 0; i < 2 && !z; i++) {
                                for (int i2 = 0; i2 < this.manager.listeners.size(); i2++) {
                                    if (i == 0 && this.manager.listeners.get(i2) instanceof ControlPanel) {
                                        z = true;
                                        ((TaskListener) this.manager.listeners.get(i2)).onTaskUpdate(null);
                                        break;
                                    }
                                    if (i == 1) {
                                        z = true;
                                        ((TaskListener) this.manager.listeners.get(i2)).onTaskUpdate(null);
                                    }
                                }
                            }
                        }
                        break;
                    } catch (Exception e3) {
                        Exception exception = e3;
                        getId();
                        getId();
                        exception.getMessage();
                        // This refreshes the device's internet flag. Without a network connection
                        // it is set false without probing.
                        DeviceInfo deviceInfo = DeviceInfo.getInstance();
                        if (deviceInfo.isNetworkConnected()) {
                            deviceInfo.internetAccess = DeviceInfo.checkInternetAccess();
                        } else {
                            deviceInfo.internetAccess = false;
                        }
                        // With internet still reachable the worker moves on to the next entry.
                        // Otherwise it stops.
                        if (!deviceInfo.internetAccess) {
                            break;
                        }
                    }
                }
            }
            // Reached on every exit from the loop, whether the flag was cleared, the queue was
            // empty or a break was hit.
            this.finished = true;
            getId();
        }
    }
}
