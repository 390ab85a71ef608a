/*
 * The contract that each download worker drives for one downloader.
 */
package app.reader;

import java.util.Vector;

public interface DownloadCallback {
    void onDownload(ResourceEntry resourceEntry) throws Exception;

    void onList(Vector<TaskListener> vector);

    void onStart();
}
