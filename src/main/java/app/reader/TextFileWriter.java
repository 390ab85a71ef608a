package app.reader;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;

/**
 * The local web server that the video reader plays a book's media through: it serves the files of
 * the folder in path, on the host it is given and the port of the reader's media address.
 */
final class TextFileWriter extends SimpleWebServer {
	LibraryBook book;
	String path;

	TextFileWriter(String hostName) {
		super(hostName, URI.create(VideoReaderActivity.decode(29, 1, 31082)).getPort(), new File(File.separator), true);
	}

	final boolean isOpen() {
		return isAlive();
	}

	final void open() throws IOException {
		start();
	}

	@Override
	public final Response serve(IHTTPSession session) {
		rootDirs = Collections.singletonList(new File(path));
		return super.serve(session);
	}
}
