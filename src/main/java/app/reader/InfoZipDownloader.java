/*
 * Fetches an info zip from a URL, saves it as a temporary file beside the target folder, extracts
 * it into that folder, and always deletes the temporary file afterward. The constructor takes the
 * request address and the extraction folder from the entry and from the user's stored page record;
 * download uses those values, while downloadTo accepts any pair. Extraction skips entries whose
 * canonical path falls outside the target folder. downloadTo swallows failures, so callers can
 * only tell that it worked through the extracted flag.
 */
package app.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class InfoZipDownloader {
	private ResourceEntry book;
	private String folder;
	private EpubBook userInfo;
	private String baseDir;
	public String zipPath;
	public String extractDir;
	/**
	 * Becomes true only after a non-empty temporary archive has been unzipped, and stays false
	 * after any fetch or extract failure.
	 */
	boolean extracted;

	public InfoZipDownloader(ResourceEntry b, String f, String zipPath_) {
		book = b;
		folder = f;
		// The base folder comes from the stored record for the entry's label, not from the label
		// itself.
		userInfo = new BookDao().getPage(b.label);
		baseDir = StoragePaths.appFolderPath + userInfo.path + "/";
		// download passes this value to fetch as the request address.
		zipPath = zipPath_ + "/infos.zip";
		extractDir = baseDir + AppConfig.getUserFolder(b.key) + "/" + b.source + "/HYWEB/";
		extracted = false;
	}
	
	public final void download() {
		downloadTo(zipPath, extractDir);
	}
	
	public final void downloadTo(String infoUrl, String extractPath) {
		File zipParent = new File(extractPath);
		try {
			// Posts the same empty XML body the book downloads use. A null stream means nothing is
			// written and the page record is kept.
			InputStream zipIn = ReaderFactory.createReader(CodeKind.MODE_ONE).fetch(infoUrl, new String[] {"<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>"});
			if (zipIn != null) {
				if (!zipParent.exists()) {
					File parentDir = zipParent.getParentFile();
					if (!parentDir.exists()) {
						File grandParent = parentDir.getParentFile();
						if (!grandParent.exists()) {
							File ancestor3 = grandParent.getParentFile();
							if (!ancestor3.exists()) {
								File ancestor4 = ancestor3.getParentFile();
								if (!ancestor4.exists()) {
									FileUtils.ensureDirectory(ancestor4.getParentFile());
									ancestor4.mkdir();
									FileUtils.createNoMediaFile(ancestor4.getPath());
								}
								ancestor3.mkdir();
								FileUtils.createNoMediaFile(ancestor3.getPath());
							}
							grandParent.mkdir();
							FileUtils.createNoMediaFile(grandParent.getPath());
						}
						parentDir.mkdir();
						FileUtils.createNoMediaFile(parentDir.getPath());
					}
					zipParent.mkdir();
					FileUtils.createNoMediaFile(zipParent.getPath());
				}
				try {
					// The folder path has no trailing separator, so "…/HYWEB/" produces
					// "…/HYWEBtemp.zip", a sibling of the folder rather than a file inside it.
					FileOutputStream tmpZipOut = new FileOutputStream(zipParent.getPath() +"temp.zip");
					try {
						byte [] buf = new byte[1024 * 80];
						int len;
						while((len = zipIn.read(buf)) != -1) {
							tmpZipOut.write(buf, 0, len);
						}
					} finally {
						tmpZipOut.close();
					}
				} finally {
					zipIn.close();
				}
				File tmpZipFile = new File(zipParent.getPath() + "temp.zip");
				// An empty download is not unzipped and extracted stays false, but the page record
				// below is still deleted.
				if (tmpZipFile.exists() && tmpZipFile.length() > 0) {
					ZipInputStream zipArchive = new ZipInputStream(new FileInputStream(tmpZipFile));
					try {
						unzip(zipArchive, zipParent.getPath());
					} finally {
						zipArchive.close();
					}
					extracted = true;
				}
				// Describes infos.zip under the given folder so deletePage can remove the matching
				// stored record.
				ResourceEntry localEntry = new ResourceEntry(book.key, book.label, book.source, "infos.zip", folder, book.mimeType, ResourceEntry.ResourceType.INFO, true);
				new PageDao().deletePage(localEntry);
			}
		}
		catch(IOException err) {
			err.getMessage();
		} catch (Exception err) {
			err.getMessage();
		} finally {
			// the temporary archive is removed in every case
			try {
				File cleanupFile = new File(zipParent.getPath() + "temp.zip");
				FileUtils.deleteRecursively(cleanupFile);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Writes each archive entry under outputDir and skips any entry whose canonical path escapes
	 * it, such as "../x". Directory entries lose their trailing slash and are created only when
	 * their name passes the dot and "mimetype" test. File entries have backslashes turned into
	 * slashes and get their missing parent folders first. The stream is closed at the end, and the
	 * caller's finally closes it again.
	 */
	private void unzip(ZipInputStream zipStream, String outputDir) throws Exception {
		ZipEntry entry;
		File outputBase = new File(outputDir);
		while((entry = zipStream.getNextEntry()) != null) {
			if (entry.isDirectory()) {
				// Relies on directory entry names ending in a single slash, which is how the zip
				// format marks them.
				String dirName = entry.getName().substring(0, entry.getName().length() - 1);
				File subDir = new File(outputDir + "/" + dirName);
				if (!isInside(outputBase, subDir)) {
					continue;
				}
				if (subDir.getName().indexOf(46) < 0 && !subDir.getName().equals("mimetype")) {
					subDir.mkdir();
					FileUtils.createNoMediaFile(subDir.getPath());
				}
			} else {
				File outFile = new File(outputDir + "/" + entry.getName().replace('\\', '/'));
				if (!isInside(outputBase, outFile)) {
					continue;
				}
				mkdirsFor(outFile.getParentFile());
				// Any existing file at the path is overwritten from the start by the stream opened
				// next.
				outFile.createNewFile();
				FileOutputStream fileOut = new FileOutputStream(outFile);
				try {
					byte [] buf = new byte[1024 * 2];
					int len;
					// read returns -1 at the end of the current entry, so each file receives only
					// its own bytes.
					while((len = zipStream.read(buf)) != -1) {
						fileOut.write(buf, 0, len);
					}
				} finally {
					fileOut.close();
				}
			}
		}
		zipStream.close();
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, and the appended separator stops a sibling
	 * such as "/a/bc" from passing for base "/a/b".
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	// creates missing directories up the path; names containing a dot or named "mimetype" are not made into directories
	private void mkdirsFor(File file) {
		File parent;
		if (file.exists()) {
			return;
		}
		// Recurses up to the outermost missing ancestor first, so folders are created from the
		// outside in.
		mkdirsFor(file.getParentFile());
		parent = file;
		if (parent.getName().indexOf(46) < 0) {
			if (!parent.getName().equals("mimetype")) {
				parent.mkdir();
				FileUtils.createNoMediaFile(parent.getPath());
			}
		}
	}
}
