/*
 * Parses a book's XML configuration in the background. A non-cancelable progress dialog is shown,
 * the cached book's chapter stream is opened with the token and login callback, and the stream is
 * SAX-parsed into a config handler. Afterwards, on the UI thread, every registered listener runs
 * in insertion order, then the dialog closes. The listeners can read success and parseHandler.
 */
package app.reader;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import tw.edu.ncl.reader.R;

public final class XmlParseTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * True only when parsing completed and the handler's flag was set.
	 */
	public boolean success;
	public XmlConfigHandler parseHandler;
	public ArrayList<Action> listeners = new ArrayList<Action>();

	private String cacheKey;
	private String token;
	private ProgressDialog progressDialog;
	private BookActionHandler context;
	private LoginResult callback;


	@Override
	protected final Void doInBackground(Void... unused) {
		return parseXml();
	}

	@Override
	protected final void onPostExecute(Void unused) {
		Iterator<Action> it = this.listeners.iterator();
		while (it.hasNext()) {
			Action listener = it.next();
			listener.execute();
		}
		this.progressDialog.dismiss();
	}

	public XmlParseTask(String cacheKey, String token,
			BookActionHandler context, LoginResult callback) {
		super();
		this.cacheKey = cacheKey;
		this.token = token;
		this.progressDialog = new ProgressDialog(context);
		this.context = context;
		this.callback = callback;
	}
	

	@Override
	protected final void onPreExecute() {
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(R.string.subscribe_now);
		progressDialog.setMessage(context.getString(R.string.parsing_configuration));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private Void parseXml() {
		
		parseHandler = new XmlConfigHandler();
		if (CacheManager.instance == null) {
			CacheManager.instance = new CacheManager();
		}
		CacheManager contentIndex = CacheManager.instance;
		String cacheKey = this.cacheKey;
		BookRecord book = contentIndex.entries.get(cacheKey);
		// Reset before parsing, so any exception swallowed below leaves success false.
		success = false;
		try {
			InputStream input = EbookLoader.openChapter(book, token, callback);
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser parser = parserFactory.newSAXParser();
			try {
				parser.parse(input, parseHandler);
			} finally {
				// The input is closed even when parsing throws.
				input.close();
			}
			success = parseHandler.boolValue;
		}
		catch (Exception e) {
		}
		return null;
	}
}
