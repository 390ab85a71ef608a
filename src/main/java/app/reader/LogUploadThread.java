/*
 * A background thread that reports one reading-session log. It builds an XML body from the
 * session's fields and looks up the book's cached record to find the base address. It then posts
 * the body to that base plus "/book/log". The response is read to the end and discarded, and any
 * error ends the thread with no retry.
 */
package app.reader;

import java.io.IOException;
import java.io.InputStream;

final class LogUploadThread extends Thread {

	private LibraryCallbacks service;
	private ReadingSession logEntry;

	LogUploadThread(LibraryCallbacks service, ReadingSession entry) {
		super();
		this.service = service;
		this.logEntry = entry;
	}

	@Override
	public final void run() {
		ReadingSession logEntry = this.logEntry;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<body>\n");
		sb.append("<logType>" + logEntry.source + "</logType>\n");
		sb.append("<userId><![CDATA[" + logEntry.bookId + "]]></userId>\n");
		sb.append("<bookId>" + logEntry.sessionId + "</bookId>\n");
		sb.append("<bookType>" + logEntry.format + "</bookType>\n");
		sb.append("<device>2</device>\n");
		sb.append("<logpara></logpara>\n");
		// The drmType and sourceType elements are written only when their fields are non-null. The
		// other fields are concatenated directly, so a null there becomes the text "null".
		if (logEntry.version != null) {
			sb.append("<drmType>" + logEntry.version + "</drmType>\n");
		}
		if (logEntry.citationStyle != null) {
			sb.append("<sourceType>" + logEntry.citationStyle + "</sourceType>\n");
		}
		sb.append("</body>");
		String xmlRequest = sb.toString();
		StringBuilder sb2 = new StringBuilder();
		// Creates the shared cache on first use.
		if (CacheManager.instance == null) {
			CacheManager.instance = new CacheManager();
		}
		CacheManager cs = CacheManager.instance;
		// The cache key is the page id followed by the book id.
		BookRecord info = cs.entries.get(logEntry.pageId + logEntry.bookId);
		String title = info.detail.title;
		// With no stored title, the record's root directory becomes the base, with its http host
		// prefix rewritten to the https service host.
		if (title == null && info.detail.rootDir != null) {
			title = info.detail.rootDir.replaceFirst("http://open.reader.example", "https://service.reader.example");
		}
		sb2.append(title).append("/book/log");
		String bookUrl = sb2.toString();
		try (InputStream inputStream = ReaderFactory.createReader(CodeKind.MODE_ONE).post(bookUrl, xmlRequest)) {
			byte[] b = new byte[1024];
			while (true) {
				try {
					if(inputStream.read(b) == -1) {
						break;
					}
				} catch (IOException e) {
					e.getMessage();
					return;
				}
			}
		}
		catch (Exception ex) {
			ex.getMessage();
			return;
		}
	}
}
