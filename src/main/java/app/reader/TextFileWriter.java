package app.reader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class TextFileWriter {
	private final String fileName;
	private FileWriter writer;
	LibraryBook book;
	String path;

	TextFileWriter(String fileName) {
		this.fileName = fileName;
	}

	final boolean isOpen() {
		return writer != null;
	}

	final void open() throws IOException {
		writer = new FileWriter(new File(AppConfig.getDataDirectory(), fileName), true);
	}
}
