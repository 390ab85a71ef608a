/*
 * A listener that is told about download updates; the request may be null.
 */
package app.reader;

public interface TaskListener {
    void onTaskUpdate(DownloadRequest downloadRequest);
}
