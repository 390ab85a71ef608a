/*
 * Checks a URL in the background. It opens the URL through a reader client, and succeeded becomes
 * true only when a stream opens and the client's getPort returns 200. Any exception leaves
 * succeeded false. When the check is done, each listener runs on the UI thread and can read
 * succeeded.
 */
package app.reader;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * URLのチェックタスク。
 * 
 */
public final class UrlCheckTask extends AsyncTask {

	/** 入力値 */
	private String url;

	private String tag;

	/** 成功・失敗フラグ */
	public boolean succeeded = false;

	/** URL確認イベントリスナー */
	public ArrayList<Action> listeners;

	/**
	 * Perform a Task in a background thread.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return this.checkUrl();
	}

	/**
	 * Post result data onto the UI thread.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Iterator<Action> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().execute();
		}
	}

	/**
	 * コンストラクタ
	 * 
	 * @param original
	 *            入力値
	 */
	public UrlCheckTask(String original) {
		this.url = original;
		this.tag = null;
		this.listeners = new ArrayList<Action>();
	}

	/**
	 * 
	 * URLの判定
	 * 
	 * @return void
	 * 
	 * @see UrlCheckTask#doInBackground(Object[] params)
	 */
	private Void checkUrl() {
		try {
			NetworkConfig client = ReaderFactory.createReader(CodeKind.MODE_ONE);
			InputStream stream = client.openFallbackStream(this.url, new String[0]);
			// A null stream leaves succeeded false; an opened stream is always closed, and errors
			// from closing it are ignored.
			if (stream != null) {
				try {
					int port = client.getPort();
					if (200 == port) {
						this.succeeded = true;
					}
				} finally {
					try {
						stream.close();
					} catch (IOException ignored) {
					}
				}
			}
		} catch (Exception e) {
			this.succeeded = false;
		}
		return null;
	}
}
