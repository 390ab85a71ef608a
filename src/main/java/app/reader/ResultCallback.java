/*
 * Receives each ResultMessage a client reports, such as those ClientHandler passes on.
 */
package app.reader;

public interface ResultCallback {
	void onResult(ResultMessage resultReceiver);
}
