/*
 * Static file helpers for book storage: recursive delete and copy, directory creation that places
 * a .nomedia marker in each new folder, reading a stream into a string, and a two-pass zip
 * extractor. unzip first scans the entry names to detect their charset, then reopens the archive
 * with that charset and streams each stored or deflated entry to disk. The class also serves as an
 * Action whose execute kills the current process after a one-second pause.
 */
package app.reader;

import android.app.Activity;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

public final class FileUtils implements Action {

	private Activity owner;

	FileUtils(Activity owner) {
		this.owner = owner;
	}

	/**
	 * An interrupt only cuts the wait short; the process is killed either way.
	 */
	@Override
	public final void execute() {
		try {
			Thread.sleep(1000L);
		}
		catch (InterruptedException e) {
            e.printStackTrace();
		}
		Process.killProcess(Process.myPid());
	}

	public FileUtils() {
	}

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory. Only the result of
	 * deleting the top-level file is returned, so a child that could not be deleted shows up as
	 * false here.
	 */
	public static boolean deleteRecursively(File file) {
		if (!file.isDirectory()) {
			return file.delete();
		}
		for (File child : file.listFiles()) {
			if (child.isDirectory()) {
				deleteRecursively(child);
			} else {
				child.delete();
			}
		}
		return file.delete();
	}

	/**
	 * Clears a book folder but keeps top-level .nomedia entries and any second-level entry whose
	 * path contains "Cover" or ".nomedia". First-level subfolders themselves are never removed.
	 * For example, with book/img/Cover.jpg and book/img/p1.png, p1.png is deleted, Cover.jpg
	 * stays, and the final delete of book returns false. A root that does not exist also returns
	 * false.
	 */
	public static boolean deleteExceptCovers(File file) {
		if (file.exists()) {
			File[] children1 = file.listFiles();
			int i = 0;
			while (i < children1.length) {
				if (children1[i].getPath().contains(".nomedia")) {
					++i;
					continue;
				}
				if (children1[i].isDirectory()) {
					File child;
					File[] children2 = children1[i].listFiles();
					int j = 0;
					do {
						if (j >= children2.length)
							break;
						child = children2[j];
						// The test looks at the full path, so if a parent folder's name contains
						// "Cover", nothing beneath it is deleted.
						if (!(child.getPath().contains("Cover") || child.getPath().contains(".nomedia"))) {
							if (child.isDirectory()) {
								deleteRecursively(child);
								++j;
								continue;
							}
							child.delete();
						}
						++j;
					} while (true);
				} else {
					children1[i].delete();
				}
				++i;
			}
		}
		return file.delete();
	}

	/**
	 * Recurses up to the first existing ancestor, then creates each missing level downward, giving
	 * each new level its own .nomedia marker. Directories that already exist are left untouched,
	 * even if they have no marker.
	 */
	public static void ensureDirectory(File file) {
		if (file.exists()) {
			return;
		}
		FileUtils.ensureDirectory(file.getParentFile());
		file.mkdir();
		FileUtils.createNoMediaFile(file.getPath());
	}

	/**
	 * Appends a slash only when one is missing, so "/books/a" and "/books/a/" both give
	 * "/books/a/.nomedia". An existing marker is left as it is. Any failure, including the
	 * exception from an empty path, is swallowed.
	 */
	public static void createNoMediaFile(String path) {
		File file;
		try {
			String tmp = path.substring(path.length() - 1);
			if (!tmp.equals("/")) {
				path = path + "/";
			}
			if (!(file = new File(path + ".nomedia")).exists()) {
				file.createNewFile();
			}
		}
		catch (Exception e) {
			return;
		}
	}

	/**
	 * Copies in 1 KB chunks. A missing source and I/O errors are swallowed, so a failed copy
	 * returns normally and may leave a partial destination.
	 */
	public static void copyFile(String sourcePath, String destinationPath) {
		int len;
		try {
			File source = new File(sourcePath);
			File dest = new File(destinationPath);
			InputStream inputStream = new FileInputStream(source);
			try {
				OutputStream outputStream = new FileOutputStream(dest);
				try {
					byte[] buffer = new byte[1024];
					while ((len = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, len);
					}
				} finally {
					outputStream.close();
				}
			} finally {
				inputStream.close();
			}
		}
		catch (FileNotFoundException ex) {
			ex.getMessage();
		}
		catch (IOException e) {
			e.getMessage();
		}
	}

	/**
	 * Decodes the stream as UTF-8 and returns an empty string for a null stream. The stream is
	 * closed whether or not reading succeeds.
	 */
	public static String readToString(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		char[] buffer = new char[1024];
		Reader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		}
		finally {
			in.close();
		}
		return writer.toString();
	}

	/**
	 * Mirrors a directory tree. Each directory level is created with mkdir before its children are
	 * copied, so a level's parent always exists. Files are overwritten chunk by chunk, and I/O
	 * errors propagate to the caller.
	 */
	public static void copyRecursively(File source, File destination)
			throws IOException {
		if (source.isDirectory()) {
			if (!destination.exists()) {
				destination.mkdir();
			}
			for (String file : source.list()) {
				FileUtils.copyRecursively(new File(source, file),
						new File(destination, file));
			}
		} else {
			int bytesRead;
			InputStream is = new FileInputStream(source);
			try {
				OutputStream os = new FileOutputStream(destination);
				try {
					byte[] buffer = new byte[1024];
					while ((bytesRead = is.read(buffer)) > 0) {
						os.write(buffer, 0, bytesRead);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
		}
	}

	/**
	 * Synchronized on the class, so only one extraction runs at a time. A missing archive is a
	 * silent no-op.
	 */
	public static synchronized void unzip(String zipFilesPath,
			String targetDirPath) throws Exception {
		ZipEntry zipEntry;
		InputStream is;
		File zipFiles = new File(zipFilesPath);
		if (!zipFiles.exists()) {
			return;
		}
		// Guess the charset of the entry names before reading the archive for real
		EncodingDetector detector = new EncodingDetector();
		ZipArchive detectArchive = new ZipArchive(zipFiles);
		Enumeration enumeration = Collections.enumeration(detectArchive.entries.keySet());
		while (enumeration.hasMoreElements()) {
			zipEntry = (ZipEntry) enumeration.nextElement();
			if (zipEntry.isDirectory()) {
				continue;
			}
			String entryName = zipEntry.getName();
			// The detector sees only file entry names, re-encoded with the platform default
			// charset. Directory entries are skipped.
			detector.feed(entryName.getBytes(), entryName.getBytes().length);
		}
		// The detection pass is closed before the archive is reopened with the chosen charset.
		detectArchive.source.close();
		detector.finish();
		String encoding = detector.encoding;
		// Falls back to UTF-8 when the detector reaches no verdict.
		if (encoding == null) {
			encoding = "UTF-8";
		}
		ZipArchive zipFile = new ZipArchive(zipFiles, encoding);
		try {
		// The target is canonicalised once here, so each entry's canonical path can be
		// prefix-checked against it.
		File targetDir = new File(targetDirPath + "/").getCanonicalFile();
		enumeration = Collections.enumeration(zipFile.entries.keySet());
		while (true) {
			if (!enumeration.hasMoreElements()) {
				zipFile.source.close();
				return;
			}
			File outFile;
			zipEntry = (ZipEntry) enumeration.nextElement();
			if (zipEntry.isDirectory()) {
				String name = zipEntry.getName();
				// Directory names end in '/', which is stripped here; for example, "OEBPS/"
				// becomes "OEBPS".
				String dirName = name.substring(0, name.length() - 1);
				outFile = new File(targetDirPath + "/" + dirName);
				if (!isWithinDirectory(targetDir, outFile)) {
					continue;
				}

				String fileName = outFile.getName();
				int i = fileName.indexOf('.');
				// A directory entry whose name contains a dot, or whose name is mimetype, is not
				// created here. A file under such a directory still gets its parent from
				// createDirectories.
				if (i < 0 && !outFile.getName().equals("mimetype")) {
					outFile.mkdir();
					FileUtils.createNoMediaFile(outFile.getPath());
				}
				continue;
			}
			String fileName = zipEntry.getName();
			// Backslashes become slashes, so names written with Windows separators extract into
			// subfolders.
			outFile = new File(targetDirPath + "/" + fileName.replace('\\', '/'));
			// An entry that resolves outside the target, such as "../x", is skipped and not
			// written.
			if (!isWithinDirectory(targetDir, outFile)) {
				continue;
			}
			FileUtils.createDirectories(outFile.getParentFile());
			outFile.createNewFile();
			ZipArchive.Entry localEntry = (ZipArchive.Entry) zipFile.entries.get(zipEntry);
			if (localEntry == null) {
				is = null;
			} else {
				long offset = localEntry.offset;
				ZipArchive.EntryStream stream = zipFile.new EntryStream(offset, zipEntry.getCompressedSize());
				// Method 0 means stored, so the bytes are read as they are. Method 8 is deflate,
				// read as raw deflate data because Inflater(true) expects no zlib header. Any
				// other method aborts the whole extraction with a ZipException.
				switch (zipEntry.getMethod()) {
					case 0: {
						is = stream;
						break;
					}
					case 8: {
						stream.inflate = true;
						is = new InflaterInputStream(stream, new Inflater(true));
						break;
					}
					default: {
						throw new ZipException(
								new StringBuffer("Found unsupported compression method ")
										.append(zipEntry.getMethod()).toString());
					}
				}
			}

			try {
				OutputStream outputStream = new FileOutputStream(outFile);
				try {
					byte[] b = new byte[1024];
					int n;
					while ((n = is.read(b, 0, 1024)) != -1) {
						outputStream.write(b, 0, n);
					}
				} finally {
					outputStream.close();
				}
			} finally {
				is.close();
			}
		}
		} finally {
			zipFile.source.close();
		}
	}

	/**
	 * Compares canonical paths against the directory plus a trailing separator, so "/out2/a" does
	 * not count as inside "/out". The directory itself does count as inside.
	 */
	private static boolean isWithinDirectory(File canonicalDir, File file)
			throws IOException {
		String dirPath = canonicalDir.getPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(dirPath)) {
			return true;
		}
		String prefix = dirPath.endsWith(File.separator) ? dirPath
				: dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Works like ensureDirectory, except that a path level named mimetype is neither created nor
	 * given a marker.
	 */
	private static void createDirectories(File target) {
		if (target.exists()) {
			return;
		}
		FileUtils.createDirectories(target.getParentFile());
		if (!target.getName().equals("mimetype")) {
			target.mkdir();
			FileUtils.createNoMediaFile(target.getPath());
		}
	}
}
