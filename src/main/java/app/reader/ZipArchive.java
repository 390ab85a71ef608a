package app.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * Reads a zip archive's central directory, decoding entry names in a given charset unless an
 * entry is flagged as UTF-8. Entry data is read straight from the file.
 */
final class ZipArchive {
	final RandomAccessFile source;
	final Map<ZipEntry, Entry> entries = new LinkedHashMap<ZipEntry, Entry>();

	static final class Entry {
		long offset;
	}

	ZipArchive(File file) throws IOException {
		this(file, "UTF-8");
	}

	ZipArchive(File file, String encoding) throws IOException {
		source = new RandomAccessFile(file, "r");
		boolean done = false;
		try {
			readCentralDirectory(Charset.forName(encoding));
			done = true;
		} finally {
			if (!done) {
				source.close();
			}
		}
	}

	private void readCentralDirectory(Charset charset) throws IOException {
		long length = source.length();
		long end = -1;
		for (long pos = length - 22; pos >= Math.max(0, length - 22 - 65535); pos--) {
			source.seek(pos);
			if (readInt() == 0x06054b50) {
				end = pos;
				break;
			}
		}
		if (end < 0) {
			throw new ZipException("archive is not a ZIP archive");
		}
		source.seek(end + 10);
		int count = readShort();
		readInt();
		long directory = readInt() & 0xffffffffL;
		source.seek(directory);
		for (int i = 0; i < count; i++) {
			if (readInt() != 0x02014b50) {
				throw new ZipException("bad central directory entry");
			}
			source.skipBytes(4);
			int flags = readShort();
			int method = readShort();
			source.skipBytes(4);
			long crc = readInt() & 0xffffffffL;
			long compressedSize = readInt() & 0xffffffffL;
			long size = readInt() & 0xffffffffL;
			int nameLength = readShort();
			int extraLength = readShort();
			int commentLength = readShort();
			source.skipBytes(8);
			long localHeader = readInt() & 0xffffffffL;
			byte[] name = new byte[nameLength];
			source.readFully(name);
			source.skipBytes(extraLength + commentLength);
			ZipEntry entry = new ZipEntry(new String(name, (flags & 0x800) != 0 ? Charset.forName("UTF-8") : charset));
			if (method == ZipEntry.STORED || method == ZipEntry.DEFLATED) {
				entry.setMethod(method);
			}
			entry.setCrc(crc);
			entry.setCompressedSize(compressedSize);
			entry.setSize(size);
			long next = source.getFilePointer();
			source.seek(localHeader + 26);
			Entry local = new Entry();
			local.offset = localHeader + 30 + readShort() + readShort();
			source.seek(next);
			entries.put(entry, local);
		}
	}

	private int readShort() throws IOException {
		return source.read() | source.read() << 8;
	}

	private int readInt() throws IOException {
		return readShort() | readShort() << 16;
	}

	/**
	 * Reads one entry's stored bytes. With inflate set, one zero byte follows the data, which an
	 * Inflater without zlib header needs at the end of its input.
	 */
	final class EntryStream extends InputStream {
		private long position;
		private long remaining;
		boolean inflate;
		private boolean dummyAdded;

		EntryStream(long offset, long length) {
			position = offset;
			remaining = length;
		}

		@Override
		public int read() throws IOException {
			if (remaining-- <= 0) {
				if (inflate && !dummyAdded) {
					dummyAdded = true;
					return 0;
				}
				return -1;
			}
			synchronized (source) {
				source.seek(position++);
				return source.read();
			}
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (remaining <= 0) {
				if (inflate && !dummyAdded) {
					dummyAdded = true;
					b[off] = 0;
					return 1;
				}
				return -1;
			}
			if (len > remaining) {
				len = (int) remaining;
			}
			int n;
			synchronized (source) {
				source.seek(position);
				n = source.read(b, off, len);
			}
			if (n > 0) {
				position += n;
				remaining -= n;
			}
			return n;
		}
	}
}
