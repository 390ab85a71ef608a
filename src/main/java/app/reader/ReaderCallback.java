/*
 * Listener for single reader items and for completion of reading.
 */
package app.reader;

public interface ReaderCallback extends GoogleApiHelper.ReaderListener {
    void onReaderItem(ReaderItem readerItem);

    void onReaderDone();
}
