/*
 * Produces a Bitmap or text for one item of a book, taking its bytes from the caller, from a local
 * cache folder, or from an HTTP POST download. A constructor fixes serverUrl, the cache path
 * pieces and the CacheManager entry. getBitmap then either decodes the bytes as an image
 * (decodeScaledBitmap) or opens the PDF once (openDocument) and draws its first page (renderPage).
 * renderRegion redraws a zoomed part at the scale openDocument computed. The static size and
 * orientation fields are shared by all instances and pick the box pages are fitted into, and close
 * releases the page and document.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import o.ContentDecryptor;

/**
 * Renders one page of a book item, either by opening it as a PDF with the Radaee Document and Page
 * classes or by decoding it as an image. Missing files are fetched from serverUrl over HTTP POST
 * and, when AppConfig.encryptionEnabled is set, decrypted with ContentDecryptor before use.
 */
public final class PdfPageRenderer implements Serializable {
	public Context context;
	/**
	 * Supplies path, which is part of the cache key, baseDir and the header choice in
	 * openRemoteStream, and rootDir, the default server URL.
	 */
	private EpubBook settings;
	private String documentId;
	/**
	 * Static, so every renderer shares it; it is read as the target box whenever orientation is
	 * not 0, and it stays 0 until some caller assigns it.
	 */
	public static int landscapeWidth = 0;
	public static int landscapeHeight = 0;
	private String serverUrl;
	/**
	 * Set when decodeScaledBitmap hits an Error and never cleared in this class, so every later
	 * image decode on this instance uses the half-size sampled path.
	 */
	private boolean hasLowMemory = false;
	/**
	 * Page units to pixels factor, written only by openDocument when it has bytes; renderPage and
	 * renderRegion both multiply by it, so it is 0 before a document has been opened.
	 */
	private float scale;
	private float zoom = 1;
	public static int portraitWidth = 0;
	public static int portraitHeight = 0;
	/**
	 * Starts as an empty Document, is replaced by openDocument on each successful load and set to
	 * null by close.
	 */
	private Document document = new Document();
	/**
	 * First page of the open document; getBitmap treats null as "not opened yet" and calls
	 * openDocument again, so a failed load is retried on the next call.
	 */
	private Page page;
	private String fileName;
	/**
	 * Static and shared by all instances: 0 selects the portrait size fields and the 80 % image
	 * shrink, and any other value selects the landscape fields at full size.
	 */
	private static int orientation;
	/**
	 * The book passed in by the constructor; it is handed to ContentDecryptor and its selected
	 * flag controls one header in openRemoteStream.
	 */
	private LibraryBook request;
	/**
	 * Looked up in CacheManager by settings.path followed by the book's userId, and passed to
	 * ContentDecryptor together with request.
	 */
	private BookRecord cacheEntry;
	/**
	 * App folder plus settings.path plus a fixed suffix; every instance cache path starts with
	 * baseDir, folderName and documentId in that order.
	 */
	private String baseDir;
	private String folderName;
	/**
	 * Source bytes for decodeString, which reads one string from a slice chosen by its offset and
	 * length arguments.
	 */
	private static final byte[] encodedStrings = {92, 12, -49, 78, 14, -8, 11, 0, -12, 17, -10, -2, 81, -83, 12, -3, 9, 41, -54,
			-11, -6, 18, -12, 35, -16, -18, 13, 59, -61, 8, -8, 8, -12, 13, 65, 0, -19, 3, -14, 50, -43, -6, 18, -12,
			35, -16, -5, 3, 56, -54, -18, 22, -1, -10, -3, 12, -5, 2, 53, 27, 16, -18, 5, 70, -72, 12, 2, 3, -14, 50,
			-43, -6, 18, -12, 35, -16, -5, 3, 70, -36, -50, 22, -1, -10, -3, 12, -5, 2, 50, 0, 1, 1, 3, -59, -5, 10,
			-31, -30, 3, 4, -4, 10, 35, -43, -6, 18, -12, -24, -16, 3, 19, 4, 20, -68, 13, -12, 9, 12, -16, 69, -44, 1,
			4, -2, 83, -72, -4, 79, -70, 3, -14, 37, -16, -5, 3, 70, -86, 16, 4, -8, 79, -66, -5, -6, 9, 4, -12, 69,
			-53, 0, 3, -14, -6, 10, -3, 71, 1, 1, -50, -12, 1, 5, 61, 0, 35, -23, 2, -4, 9, -24, -16, 3, 19, 4, 20, -61,
			-6, 13, -12, 9, 12, -16, 69, 0, -12, 1, 4, -2, 83, -86, 16, 4, -8, 79, -67, -10, -7, 10, 3, -2, 15, -2, 35,
			-44, 1, 5, 20, 12, 2, 31, 1, 1, 2, -3, 0, -24, -16, 3, 19, 4, 20, -19, -43, -6, 18, -12, 9, 4, -4, -43, 2,
			-5, 16, -8, -5, 72, -70, -4, 10, 12, -24, -16, 3, 19, 4, 20, -48, 8, 14, 5, -2, 56, -19, -14, 8, 29, -40,
			-14, -12, 0, 11, -5, 2, -50, -12, 1, 5, 13, -16, 9, 4, -4, 60, -43, 2, -5, 16, -8, -5, 72, -30, -24, -8, 8,
			-12, 13, -44, 1, 4, -2, 83, -86, 16, 4, -8, 79, -70, 3, -14, 38, -30, 3, 4, -4, 10, 35, -43, -6, 18, -12,
			35, -16, -5, 3, 70, -66, -11, -6, 18, -12, 35, -16, -18, 13, 44, -59, -5, 10, -44, 1, 5, 35, -42, 16, -7,
			-5, 9, 64, -55, 4, -12, 1, 5, 6, -13, 5, 13, -1, 6, 10, -10, 16, 32, -34, -2, 8, 70, -68, -12, 1, 4, -2, 69,
			1, 1, -2, -56, 12, 2, 77, -85, 18, -12, 0, 11, -5, 2, 50, 28, -14, 4, -1, 15, 3, -68, -8, 12, -11, 12, -4,
			-4, 8, 43, 28, -82, 2, 15, 58, -10, 23, -28, 2, 3, -37, -12, 12, -20, 60, 3, 14, -50, -12, 12, -20, 60, -4,
			10, 12, -68, 6, 13, 54, -63, 12, -20, -50, -12, 1, 5, 62, -73, 12, 2, 3, -14, 50, -43, -6, 18, -12, 35, -16,
			-5, 3, 70, -36, -44, 1, 4, -2, 54, 5, -2, -5, -10, 16, -5, -10, 16, 57, -63, -1, 2, -5, 13, -3, -12, 2, 15,
			26, -10, -50, 22, -1, -10, -3, 12, -5, 2, 79, -86, 16, 4, -8, 79, -70, 3, -14, 38, -30, 3, 4, -4, 10, 35,
			-43, -6, 18, -12, 35, -16, -5, 3, 70, -66, -11, -6, 18, -12, 35, -16, -18, 13, 44, 3, -14, 85, -49, -14, -2,
			4, -3, 1, 70, -79, 13, -1, 71, -67, 0, 3, -14, -6, 6, 12, -5, 2, 79, -68, -18, 22, -1, -10, -3, 12, -5, 2,
			-24, -16, 3, 19, 4, 0, 3, -14, -6, 10, -3, 85, -67, 4, -18, 20, 66, -83, 12, -3, 9, 41, 0, 12, -8, 31, 13,
			-1, 3, -42, 13, -17, 9, 9, -8, -5, 85, -72, -4, 79, -4, -62, 69, -76, -5};
	/**
	 * Fixed argument passed to decodeString at several call sites; nothing in this class reassigns
	 * it.
	 */
	private static int flagSeed = 17;

	/**
	 * The steps must run in this order: resolveUrl assigns serverUrl, and only afterwards are the
	 * suffixes appended, so swapping them would drop the suffix.
	 */
	public PdfPageRenderer(LibraryBook book, EpubBook bookSettings) {
		this.request = book;
		this.settings = bookSettings;
		// The shared CacheManager is created on first use here, so it is not null by the next
		// line.
		if (CacheManager.instance == null) {
			CacheManager.instance = new CacheManager();
		}
		CacheManager indexEntry = CacheManager.instance;
		// Cache key is the plain concatenation of the settings path and the user id, with no
		// separator between them.
		String hashValue = this.settings.path + book.userId;
		this.cacheEntry = indexEntry.entries.get(hashValue);
		// Assigns serverUrl from the book's own server or from settings.rootDir, overwriting any
		// earlier value.
		this.resolveUrl(book, this.settings.rootDir);
		// relatedIds must hold at least one element or get(0) throws; the id is lowercased before
		// it is searched.
		String centerId = book.relatedIds.get(0).toLowerCase();
		// Finding either of the two markers appends the same suffix; only when neither marker
		// occurs is the other suffix appended.
		if (centerId.indexOf(decodeString((byte) -encodedStrings[196], (byte) encodedStrings[57], (short) (encodedStrings[57] | 340))) < 0) {
			String fallbackId = book.relatedIds.get(0).toLowerCase();
			if (fallbackId.indexOf(decodeString((byte) -encodedStrings[196], (byte) encodedStrings[37], (short) 222)) < 0) {
				this.serverUrl += decodeString((byte) encodedStrings[235], (byte) encodedStrings[62], (short) 154);
			} else {
				this.serverUrl += decodeString((byte) encodedStrings[235], (byte) encodedStrings[95], (short) 259);
			}
		} else {
			this.serverUrl += decodeString((byte) encodedStrings[235], (byte) encodedStrings[95], (short) 259);
		}
		// fileName, folderName and documentId are fixed here; the cache paths and request URLs
		// built later read them without checking them again.
		this.fileName = book.userId;
		this.folderName = AppConfig.getUserFolder(book.userId);
		this.documentId = book.serverKey;
		this.baseDir = StoragePaths.appFolderPath + this.settings.path + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]);
	}

	/**
	 * Same setup as the first constructor, except that the caller's idList string, not the book's
	 * first related id, decides which suffix goes onto serverUrl.
	 */
	public PdfPageRenderer(LibraryBook book, EpubBook bookSettings, String idList) {
		super();
		this.request = book;
		this.settings = bookSettings;
		if (CacheManager.instance == null) {
			CacheManager.instance = new CacheManager();
		}
		CacheManager indexEntry = CacheManager.instance;
		String hashValue = this.settings.path + book.userId;
		this.cacheEntry = indexEntry.entries.get(hashValue);
		this.resolveUrl(book, this.settings.rootDir);
		// idList must not be null, since it is lowercased directly.
		String queryLower = idList.toLowerCase();
		if (queryLower.indexOf(decodeString((byte) -encodedStrings[196], (byte) encodedStrings[57], (short) (encodedStrings[57] | 340))) < 0) {
			String queryLower2 = idList.toLowerCase();
			if (queryLower2.indexOf(decodeString((byte) -encodedStrings[196], (byte) encodedStrings[37], (short) 222)) < 0) {
				this.serverUrl += decodeString((byte) encodedStrings[235], (byte) encodedStrings[62], (short) 154);
			} else {
				this.serverUrl += decodeString((byte) encodedStrings[235], (byte) encodedStrings[95], (short) 259);
			}
		} else {
			this.serverUrl += decodeString((byte) encodedStrings[235], (byte) encodedStrings[95], (short) 259);
		}
		this.fileName = book.userId;
		this.folderName = AppConfig.getUserFolder(book.userId);
		this.documentId = book.serverKey;
		this.baseDir = StoragePaths.appFolderPath + this.settings.path + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]);
	}

	// A book with its own server overrides the default base URL
	private void resolveUrl(LibraryBook book, String defaultUrl) {
		if (book.customServerUrl != null && book.customServerUrl.length() != 0) {
			defaultUrl = book.customServerUrl + book.customServerPath;
		}
		this.serverUrl = defaultUrl;
	}

	/**
	 * Static, so the new value affects every instance from its next openDocument, renderPage or
	 * decodeScaledBitmap call.
	 */
	public static void setOrientation(int value) {
		orientation = value;
	}

	/**
	 * Copies in 2048-byte chunks and closes both streams at end of input; any exception is
	 * swallowed and both streams are closed quietly instead.
	 */
	private static void copyStreamToFile(InputStream inputStream, File outFile) {
		BufferedOutputStream outputStream = null;
		try {
			// The output file is created or truncated before the first read, so if the input
			// stream is null the read throws, the catch runs and an empty file is left behind;
			// loadCachedText and ensureLocalFile treat a zero-length file as missing and download
			// again.
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			byte[] byteBuffer = new byte[2048];
			while (true) {
				// read returns -1 only at end of stream, which is the sole normal exit of the
				// loop.
				int chunkSize = inputStream.read(byteBuffer);
				if (chunkSize != -1) {
					outputStream.write(byteBuffer, 0, chunkSize);
				} else {
					inputStream.close();
					outputStream.flush();
					outputStream.close();
					return;
				}
			}
		} catch (Exception ex) {
			@SuppressWarnings("unused") String logPrefix = decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			@SuppressWarnings("unused") String logMessageA = decodeString((byte) encodedStrings[7], (byte) flagSeed, (short) 344);
			String errorMessage = ex.getMessage();
			closeQuietly(outputStream);
			closeQuietly(inputStream);
		}
	}

	/**
	 * Null is ignored and any exception from close is discarded, so cleanup in a catch block
	 * cannot throw again.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Static lookup that never touches the network: it returns null when the folder, the image
	 * file or its content is missing.
	 */
	public static Bitmap loadCachedBitmap(String bookPath, String imageName) {
		File outFile = new File(StoragePaths.appFolderPath + bookPath
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[6], (short) encodedStrings[0]));
		if (!outFile.exists()) {
			return null;
		}
		File inputFile = new File(outFile.getPath()
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516])
				+ imageName + decodeString((byte) -encodedStrings[430], (byte) encodedStrings[37], (short) 321));
		if (!inputFile.exists()) {
			return null;
		}
		if (inputFile.length() == 0L) {
			return null;
		}
		Bitmap scaledBitmap = null;
		try {
			// The bytes are read whole into memory and decoded from an in-memory stream.
			byte[] bitmapBytes = CipherHelper.readFileBytes(inputFile);
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// RGB_565 stores each pixel in 2 bytes instead of the 4 of ARGB_8888, at the cost of
			// alpha.
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			// Subsampling applies only to one specific bookPath value and files over 160000 bytes:
			// a 200000-byte file there is decoded with inSampleSize 10, while a 150000-byte one is
			// decoded at full size.
			if (decodeString((byte) encodedStrings[16], (byte) encodedStrings[6], (short) (encodedStrings[6] | 0x140)).equals(bookPath)
					&& inputFile.length() > 160000L) {
				bitmapOptions.inSampleSize = 10;
			}
			ByteArrayInputStream stream = new ByteArrayInputStream(bitmapBytes);
			scaledBitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
			stream.close();
		} catch (Exception ex) {
			@SuppressWarnings("unused") String metricsKey = decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			@SuppressWarnings("unused") String metricsTag = decodeString((byte) encodedStrings[39], (byte) encodedStrings[392], (short) (flagSeed | 0x1c2));
			inputFile.getPath();
			decodeString((short) 75, (byte) encodedStrings[110], (short) encodedStrings[4]);
			inputFile.length();
			// The unreadable file is deleted, so later calls return null at the exists check
			// instead of failing to decode again.
			inputFile.delete();
		} catch (Error err) {
			@SuppressWarnings("unused") String metricsKey = decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			@SuppressWarnings("unused") String metricsTag = decodeString((byte) encodedStrings[39], (byte) (encodedStrings[299] + 1), (short) 282);
			inputFile.getPath();
			decodeString((short) 75, (byte) encodedStrings[110], (short) encodedStrings[4]);
			inputFile.length();
			inputFile.delete();
		}
		return scaledBitmap;
	}

	// Decodes a string kept in encodedStrings as a start value followed by running differences
	@SuppressWarnings("deprecation")
	private static String decodeString(short seed, int lastIndex, short offset) {
		byte[] byteBuffer = encodedStrings;
		int position = offset + 4;
		int length = lastIndex + 1;
		int value = 119 - seed;
		byte[] decoded = new byte[length];
		decoded[0] = (byte) value;
		for (int index = 1; index < length; index++) {
			value = -byteBuffer[position++] + value + 1;
			decoded[index] = (byte) value;
		}
		// The deprecated hibyte constructor with 0 maps each byte to the char with the same low 8
		// bits; intern returns the canonical String instance.
		return new String(decoded, 0).intern();
	}

	/**
	 * POSTs a fixed body to serverUrl, documentId and a fixed suffix joined in that order, and
	 * returns the response stream, or null if anything throws.
	 */
	private InputStream openPostStream() {
		String postData = decodeString((byte) encodedStrings[27], (byte) encodedStrings[39], (short) 361);
		String endpointUrl = this.serverUrl + this.documentId + decodeString((byte) encodedStrings[235], (byte) -encodedStrings[196], (short) 414);
		InputStream inputStream = null;
		try {
			URL targetUrl = new URL(endpointUrl);
			HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod(decodeString((byte) (encodedStrings[299] + 1), (byte) encodedStrings[37], (short) 208));
			// The first header carries the byte count of the body, computed with the platform
			// default charset.
			connection.setRequestProperty(decodeString((byte) (encodedStrings[58] - 1), (byte) encodedStrings[26], (short) (encodedStrings[26] | 256)), (new StringBuilder()).append(Integer.toString(postData.getBytes().length)).toString());
			connection.setRequestProperty(decodeString((byte) (encodedStrings[58] - 1), (byte) encodedStrings[6], (short) 225), decodeString((byte) encodedStrings[37], (byte) -encodedStrings[196], (short) encodedStrings[48]));
			connection.setUseCaches(false);
			// Caching is disabled and redirects are not followed, so a redirect reply is returned
			// as-is rather than followed to its target.
			connection.setInstanceFollowRedirects(false);
			OutputStreamWriter stream = new OutputStreamWriter(connection.getOutputStream(), decodeString((byte) -encodedStrings[353], (byte) encodedStrings[99], (short) (encodedStrings[99] | 0x1cb)));
			stream.write(postData);
			stream.flush();
			stream.close();
			// HttpURLConnection throws for error status codes here, which the catch turns into a
			// null return.
			inputStream = connection.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Synchronized with renderPage and renderRegion, since all three use document, page and scale;
	 * caller-supplied bytes skip the cache lookup entirely.
	 */
	private synchronized void openDocument(String documentName, BookRecord cacheEntry, byte[] fileBytes) {
		byte[] loadedBytes = fileBytes;
		if (loadedBytes == null) {
			// Cache folder is baseDir, folderName, a separator, documentId and a fixed suffix;
			// documentName is then looked up inside it.
			File cacheDir = new File(baseDir + folderName + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentId + decodeString((byte) encodedStrings[235], (byte) encodedStrings[62], (short) (encodedStrings[62] | 0x21a)));
			// Create each missing folder level, up to four parents deep
			if (!cacheDir.exists()) {
				// mkdir creates only one level, so the nested checks descend to the first existing
				// ancestor and then create folders from the outermost inward, each getting a
				// no-media marker file.
				File parentDir = cacheDir.getParentFile();
				if (!parentDir.exists()) {
					File secondDir = parentDir.getParentFile();
					if (!secondDir.exists()) {
						File thirdDir = secondDir.getParentFile();
						if (!thirdDir.exists()) {
							File fourthDir = thirdDir.getParentFile();
							if (!fourthDir.exists()) {
								FileUtils.ensureDirectory(fourthDir.getParentFile());
								fourthDir.mkdir();
								FileUtils.createNoMediaFile(fourthDir.getPath());
							}
							thirdDir.mkdir();
							FileUtils.createNoMediaFile(thirdDir.getPath());
						}
						secondDir.mkdir();
						FileUtils.createNoMediaFile(secondDir.getPath());
					}
					parentDir.mkdir();
					FileUtils.createNoMediaFile(parentDir.getPath());
				}
				cacheDir.mkdir();
				FileUtils.createNoMediaFile(cacheDir.getPath());
			}
			File cacheFile = new File(cacheDir + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentName);
			// A missing cache file leaves loadedBytes null, so no document is opened and page
			// stays null.
			if (cacheFile.exists()) {
				loadedBytes = CipherHelper.readFileBytes(cacheFile);
				if (AppConfig.encryptionEnabled) {
					try {
						// A new ContentDecryptor is built per call from the book and the given
						// cache entry.
						loadedBytes = new ContentDecryptor(this.request, cacheEntry).decryptBytes(loadedBytes);
					} catch (Exception ex) {
						decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
						decodeString((byte) encodedStrings[60], (byte) (encodedStrings[352] + 1), (short) 510);
					}
				}
			}
		}
		decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
		decodeString((byte) encodedStrings[110], (byte) flagSeed, (short) 548);

		// With no bytes, document, page and scale keep their previous values.
		if (loadedBytes != null) {
			this.document = new Document();
			this.document.OpenMem(loadedBytes, null);
			this.page = this.document.GetPage(0);
			// A non-zero orientation picks the landscape box, and 0 picks the portrait box.
			RectF targetBounds = (orientation != 0) ? new RectF(0.0F, 0.0F, (float) landscapeWidth, (float) landscapeHeight) : new RectF(0.0F, 0.0F, (float) portraitWidth, (float) portraitHeight);
			float pageWidth = this.document.GetPageWidth(0);
			float pageHeight = this.document.GetPageHeight(0);
			RectTransforms xform = new RectTransforms();
			// fitCentered receives the page rectangle in page units and the target box in pixels.
			RectF fittedBounds = xform.fitCentered(new RectF(0.0F, 0.0F, pageWidth, pageHeight), targetBounds);
			// Scale is fitted width over page width: if a 600-wide page is fitted to 900 pixels,
			// scale is 1.5.
			this.scale = fittedBounds.width() / pageWidth;
		}
	}

	/**
	 * Image counterpart of openDocument: the same cache folder and decryption, but a decryption
	 * failure returns null, and the decoded bitmap is returned directly.
	 */
	private Bitmap decodeScaledBitmap(String pageName, BookRecord bookRecord, byte[] pageBytes) {
		byte[] arr = pageBytes;
		Bitmap bitmap = null;
		if (arr == null) {
			File cacheDir = new File(baseDir + folderName + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentId + decodeString((byte) encodedStrings[235], (byte) encodedStrings[62], (short) (encodedStrings[62] | 0x21a)));
			// Create each missing folder level, up to four parents deep
			if (!cacheDir.exists()) {
				File parentDir = cacheDir.getParentFile();
				if (!parentDir.exists()) {
					File secondDir = parentDir.getParentFile();
					if (!secondDir.exists()) {
						File thirdDir = secondDir.getParentFile();
						if (!thirdDir.exists()) {
							File fourthDir = thirdDir.getParentFile();
							if (!fourthDir.exists()) {
								FileUtils.ensureDirectory(fourthDir.getParentFile());
								fourthDir.mkdir();
								FileUtils.createNoMediaFile(fourthDir.getPath());
							}
							thirdDir.mkdir();
							FileUtils.createNoMediaFile(thirdDir.getPath());
						}
						secondDir.mkdir();
						FileUtils.createNoMediaFile(secondDir.getPath());
					}
					parentDir.mkdir();
					FileUtils.createNoMediaFile(parentDir.getPath());
				}
				cacheDir.mkdir();
				FileUtils.createNoMediaFile(cacheDir.getPath());
			}
			// The page file sits directly in the per-document cache folder.
			File cacheFile = new File(cacheDir + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + pageName);
			if (cacheFile.exists()) {
				arr = CipherHelper.readFileBytes(cacheFile);
				if (AppConfig.encryptionEnabled) {
					ContentDecryptor keyLoader = new ContentDecryptor(request, bookRecord);
					byte[] encryptedBytes = arr;
					try {
						arr = keyLoader.decryptBytes(encryptedBytes);
					} catch (Exception ex) {
						decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
						decodeString((byte) encodedStrings[39], (byte) encodedStrings[299], (short) 116);
						String errMsg = ex.getMessage();
						return null;
					}
				}
			}
		}
		// Reached with null when the file is missing and no bytes were given.
		if (arr == null) {
			return null;
		}
		try {
			BitmapFactory.Options decodeOptions;
			// After an Error, images decode at half size per side: 1000x1500 becomes 500x750.
			if (hasLowMemory) {
				decodeOptions = new BitmapFactory.Options();
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				decodeOptions.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, decodeOptions);
			} else {
				decodeOptions = new BitmapFactory.Options();
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				// The first decode fills only outWidth and outHeight and returns no pixels, so
				// bitmap is null until the second decode.
				decodeOptions.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, decodeOptions);
				// Pages are shrunk to 80 % while the orientation is 0
				double decodeRatio = orientation == 0 ? 0.8 : 1.0;
				float ratio = (float) decodeRatio;
				float scaledHeight = decodeOptions.outHeight * ratio;
				float scaledWidth = ratio * decodeOptions.outWidth;
				decodeOptions.inJustDecodeBounds = false;
				// The full image is decoded first and then resized without filtering; the float
				// sizes are truncated to int.
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(arr, 0, arr.length, decodeOptions), (int) scaledWidth, (int) scaledHeight, false);
			}
		} catch (Exception ex) {
			// Undecodable bytes leave the result null.
			bitmap = null;
		} catch (Error err) {
			// After an Error the result is null.
			this.hasLowMemory = true;
		}
		return bitmap;
	}

	/**
	 * Draws page 0 fitted into the box for the current orientation onto a new white bitmap; any
	 * Exception or Error is printed and whatever bitmap exists so far is returned.
	 */
	private synchronized Bitmap renderPage() {
		if (this.page == null) {
			// Covers a document opened without a page having been fetched.
			this.page = this.document.GetPage(0);
		}
		if (this.page == null) {
			return null;
		}
		float pageWidth = this.document.GetPageWidth(0);
		float pageHeight = this.document.GetPageHeight(0);
		RectF targetBounds = (orientation == 0) ? new RectF(0.0F, 0.0F, PdfPageRenderer.portraitWidth, PdfPageRenderer.portraitHeight) : new RectF(0.0F, 0.0F, PdfPageRenderer.landscapeWidth, PdfPageRenderer.landscapeHeight);
		Bitmap pageBitmap = null;
		try {
			RectTransforms xform = new RectTransforms();
			RectF fittedBounds = xform.fitCentered(
					new RectF(0.0F, 0.0F, pageWidth, pageHeight),
					targetBounds);
			// The bitmap takes the fitted size in pixels, truncated to int; a zero size makes
			// createBitmap throw, and the method then returns null.
			pageBitmap = Bitmap.createBitmap((int) fittedBounds.width(),
					(int) fittedBounds.height(), Bitmap.Config.ARGB_8888);
			// -1 is the colour int 0xFFFFFFFF, opaque white, so unpainted areas come out white.
			pageBitmap.eraseColor(-1);
			// The negative y scale and the pageHeight * scale offset flip the page vertically:
			// with scale 1.5 and height 800, page y 0 lands on row 1200 and y 800 on row 0.
			Matrix pdfTransform = new Matrix(this.scale, -this.scale, 0.0F,
					0.0F + pageHeight * this.scale);
			this.page.RenderToBmp(pageBitmap, pdfTransform);
			decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			decodeString((byte) encodedStrings[62], (byte) encodedStrings[4], (short) encodedStrings[7]);
		} catch (Exception decodeException) {
			decodeException.printStackTrace();
		} catch (Error decodeError) {
			decodeError.printStackTrace();
		}
		return pageBitmap;
	}

	/**
	 * Draws into the caller's bitmap at this.scale times the zoom, shifted so that centerX and
	 * centerY times the zoom land at the origin; with scale 1.5, zoom 2 and centerX 100, the
	 * factor is 3.0 and x shifts by -200.
	 */
	public final synchronized Bitmap renderRegion(float centerX, float centerY, float scale, Bitmap bitmap) {
		this.document.GetPageWidth(0);
		float pageHeight = this.document.GetPageHeight(0);
		float zoomedScale = this.scale * scale;
		Matrix regionTransform = new Matrix(zoomedScale, -zoomedScale, -centerX * scale, pageHeight * zoomedScale - centerY * scale);
		// Without an open page the bitmap is returned unchanged.
		if (this.page != null) {
			this.page.RenderToBmp(bitmap, regionTransform);
		}
		return bitmap;
	}

	/**
	 * Builds the preview path from pageName up to the first marker; if the marker is absent,
	 * substring receives -1 and throws StringIndexOutOfBoundsException to the caller.
	 */
	public final Bitmap loadPreview(String pageName) throws Exception, Error {
		String thumbFile = pageName.substring(0, pageName
				.indexOf(decodeString((byte) -encodedStrings[430], (byte) encodedStrings[7], (short) encodedStrings[516])));
		String previewPath = baseDir
				+ folderName
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516])
				+ documentId
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[26], (short) 103) + thumbFile + decodeString((byte) -encodedStrings[430], (byte) encodedStrings[37], (short) 321);
		decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]);
		decodeString((byte) encodedStrings[235], (byte) encodedStrings[343], (short) 236);
		File previewFile = new File(previewPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(previewPath);
	}

	/**
	 * A pageName without the marker goes down the image path; one containing it renders the PDF's
	 * first page.
	 */
	public final Bitmap getBitmap(String pageName, BookRecord bookRecord, byte[] pageBytes) {
		Bitmap scaledBitmap;
		if (pageName.indexOf(decodeString((byte) -encodedStrings[196], (byte) encodedStrings[57], (short) (encodedStrings[57] | 0x154))) < 0) {
			scaledBitmap = this.decodeScaledBitmap(pageName, bookRecord, pageBytes);
		} else {
			// The document is opened only while no page is held, so later calls re-render the
			// already open document and ignore pageName and pageBytes until close.
			if (this.page == null) {
				this.openDocument(pageName, bookRecord, pageBytes);
				decodeString((byte) encodedStrings[58], (byte) -encodedStrings[196], (short) 324);
				decodeString((byte) encodedStrings[29], (byte) encodedStrings[399], (short) (flagSeed | 0x224));
			}
			scaledBitmap = this.renderPage();
		}
		return scaledBitmap;
	}

	/**
	 * The document is closed only when a page is held, but both references are cleared in every
	 * case.
	 */
	public final void close() {
		if (this.page != null) {
			this.page.Close();
			this.document.Close();
		}
		this.page = null;
		this.document = null;
	}

	/**
	 * Returns the preview only when both the preview file and the full page file exist, and null
	 * otherwise; pageName must contain the marker, as in loadPreview.
	 */
	public final Bitmap loadCachedPreview(String pageName) throws Exception, Error {
		String thumbFile = pageName.substring(0, pageName
				.indexOf(decodeString((byte) -encodedStrings[430], (byte) encodedStrings[7], (short) encodedStrings[516])));
		String cachedFile1 = baseDir
				+ folderName
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentId
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[4], (short) 165) + thumbFile + decodeString((byte) -encodedStrings[430], (byte) encodedStrings[37], (short) 321);
		String cachedFile2 = baseDir
				+ folderName
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentId
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[343], (short) 236) + pageName;
		File previewFile = new File(cachedFile1);
		File file = new File(cachedFile2);
		if (previewFile.exists() && file.exists()) {
			return BitmapFactory.decodeFile(cachedFile1);
		} else
			return null;
	}

	/**
	 * Reports in existsOut[0] whether the full page file exists, and decodes the preview whether
	 * or not it does; existsOut needs at least one element.
	 */
	public final Bitmap loadBitmapChecked(String pageName, boolean[] existsOut)
			throws Exception, Error {
		String thumbFile = pageName.substring(0, pageName
				.indexOf(decodeString((byte) -encodedStrings[430], (byte) encodedStrings[7], (short) encodedStrings[516])));
		String previewPath = baseDir
				+ folderName
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentId
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[26], (short) 103) + thumbFile + decodeString((byte) -encodedStrings[430], (byte) encodedStrings[37], (short) 321);
		String cachedFile2 = baseDir
				+ folderName
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentId
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[343], (short) 236) + pageName;
		if (new File(cachedFile2).exists()) {
			existsOut[0] = true;
		} else {
			existsOut[0] = false;
		}
		return BitmapFactory.decodeFile(previewPath);
	}

	/**
	 * Static variant of loadCachedBitmap whose path adds a section and an item level; the same
	 * size rule and deletion on failure apply.
	 */
	public static Bitmap loadCachedBitmapFile(String bookPath, String sectionName, String itemName) {
		File outFile = new File(StoragePaths.appFolderPath + bookPath
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516])
				+ sectionName + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516])
				+ itemName + decodeString((byte) encodedStrings[235], (byte) encodedStrings[6], (short) (flagSeed | 0xC2)));
		File inputFile;
		// inputFile is assigned inside the condition only when outFile exists; the short-circuit
		// returns before any use otherwise.
		if (!outFile.exists()
				|| !(inputFile = new File(outFile.getPath() + decodeString((byte) encodedStrings[235], (byte) -encodedStrings[196], (short) encodedStrings[516]))).exists()) {
			return null;
		}
		Bitmap scaledBitmap = null;
		if (inputFile.length() == 0L) {
			return null;
		}
		try {
			byte[] bitmapBytes = CipherHelper
					.readFileBytes(inputFile);
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			if (decodeString((byte) encodedStrings[16], (byte) encodedStrings[6], (short) (encodedStrings[6] | 0x140)).equals(bookPath)
					&& inputFile.length() > 160000L) {
				bitmapOptions.inSampleSize = 10;
			}
			ByteArrayInputStream stream = new ByteArrayInputStream(
					bitmapBytes);
			scaledBitmap = BitmapFactory.decodeStream(stream, null,
					bitmapOptions);
			stream.close();
		} catch (Exception ex) {
			decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			decodeString((byte) encodedStrings[60], (byte) encodedStrings[51], (short) -encodedStrings[422]);
			inputFile.delete();
		} catch (Error err) {
			decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			decodeString((byte) encodedStrings[60], (byte) encodedStrings[21], (short) 429);
			inputFile.delete();
		}
		return scaledBitmap;
	}

	/**
	 * Downloads when the file is missing or empty, as after a failed download, and yields null
	 * when it still holds nothing. The bytes become text in the platform default charset.
	 */
	public final String loadCachedText() {
		File textDir = new File(baseDir
				+ folderName
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516])
				+ documentId + decodeString((byte) encodedStrings[235], (byte) encodedStrings[62], (short) (encodedStrings[62] | 0x21a)));
		// Create each missing folder level, up to four parents deep
		if (!textDir.exists()) {
			File parentDir = textDir.getParentFile();
			if (!parentDir.exists()) {
				File secondDir = parentDir.getParentFile();
				if (!secondDir.exists()) {
					File thirdDir = secondDir.getParentFile();
					if (!thirdDir.exists()) {
						File fourthDir = thirdDir.getParentFile();
						if (!fourthDir.exists()) {
							FileUtils.ensureDirectory(fourthDir.getParentFile());
							fourthDir.mkdir();
							FileUtils.createNoMediaFile(fourthDir.getPath());
						}
						thirdDir.mkdir();
						FileUtils.createNoMediaFile(thirdDir.getPath());
					}
					secondDir.mkdir();
					FileUtils.createNoMediaFile(secondDir.getPath());
				}
				parentDir.mkdir();
				FileUtils.createNoMediaFile(parentDir.getPath());
			}
			textDir.mkdir();
			FileUtils.createNoMediaFile(textDir.getPath());
		}
		// The text file sits in the same per-document folder as the page files.
		String textPath = textDir + decodeString((byte) encodedStrings[235], (byte) -encodedStrings[196], (short) 414);
		File file = new File(textPath);
		// A download is tried when the file is missing or zero-length.
		if (!file.exists() || file.length() == 0L) {
			DeviceInfo networkChecker = DeviceInfo.getInstance();
			// The shared DeviceInfo's internetAccess flag is overwritten on every check, and a
			// download is attempted only when it ends up true.
			if (networkChecker.isNetworkConnected()) {
				networkChecker.internetAccess = DeviceInfo.checkInternetAccess();
			} else {
				networkChecker.internetAccess = false;
			}
			if (networkChecker.internetAccess) {
				// A null stream from a failed request still reaches copyStreamToFile, which then
				// leaves an empty file.
				InputStream postStream = openPostStream();
				copyStreamToFile(postStream, file);
			}
		}
		// Returns null if the download was skipped or produced nothing.
		if (!file.exists()) {
			return null;
		}
		if (file.length() <= 0L) {
			return null;
		}
		if (AppConfig.encryptionEnabled) {
			// Decryption here uses the one-argument ContentDecryptor, and a null result becomes a
			// null return.
			byte[] textBytes = new ContentDecryptor(request).decryptBytes(CipherHelper.readFileBytes(file));
			if (textBytes == null) {
				return null;
			}
			// Decoded with the platform default charset, as in the unencrypted branch.
			return new String(textBytes);
		}
		byte[] textBytes = CipherHelper.readFileBytes(file);
		return new String(textBytes);
	}

	/**
	 * Ensures the per-document folder and a fixed-name file inside it, downloading through
	 * openRemoteStream when the file is missing or empty.
	 */
	public final String ensureLocalFile() throws Exception {
		File imageDir = new File(baseDir
				+ folderName
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516]) + documentId
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[62], (short) (encodedStrings[62] | 0x21a)));
		// Create each missing folder level, up to four parents deep
		if (!imageDir.exists()) {
			File parentDir = imageDir.getParentFile();
			if (!parentDir.exists()) {
				File secondDir = parentDir.getParentFile();
				if (!secondDir.exists()) {
					File thirdDir = secondDir.getParentFile();
					if (!thirdDir.exists()) {
						File fourthDir = thirdDir.getParentFile();
						if (!fourthDir.exists()) {
							FileUtils.ensureDirectory(fourthDir.getParentFile());
							fourthDir.mkdir();
							FileUtils.createNoMediaFile(fourthDir.getPath());
						}
						thirdDir.mkdir();
						FileUtils.createNoMediaFile(thirdDir.getPath());
					}
					secondDir.mkdir();
					FileUtils.createNoMediaFile(secondDir.getPath());
				}
				parentDir.mkdir();
				FileUtils.createNoMediaFile(parentDir.getPath());
			}
			imageDir.mkdir();
			FileUtils.createNoMediaFile(imageDir.getPath());
		}
		File file = new File(imageDir + decodeString((byte) encodedStrings[235], (byte) encodedStrings[29], (short) 421));
		// Same connectivity check as loadCachedText: internetAccess is overwritten on the shared
		// DeviceInfo, and a download runs only when it ends true.
		if (!file.exists() || file.length() == 0L) {
			DeviceInfo networkChecker = DeviceInfo.getInstance();
			if (networkChecker.isNetworkConnected()) {
				networkChecker.internetAccess = DeviceInfo
						.checkInternetAccess();
			} else {
				networkChecker.internetAccess = false;
			}
			if (networkChecker.internetAccess) {
				InputStream postStream = openRemoteStream();
				copyStreamToFile(postStream, file);
			}
		}
		// The path is returned even if no download ran or it failed, so callers must check the
		// file themselves.
		return imageDir + decodeString((byte) encodedStrings[235], (byte) encodedStrings[29], (short) 421);
	}

	/**
	 * Same lookup as loadCachedBitmapFile but without the size-based subsampling; a failed decode
	 * deletes the file.
	 */
	public static Bitmap decodeCachedBitmap(String bookPath, String sectionName, String itemName) {
		File outFile = new File(StoragePaths.appFolderPath + bookPath
				+ decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516])
				+ sectionName + decodeString((byte) encodedStrings[235], (byte) encodedStrings[7], (short) encodedStrings[516])
				+ itemName + decodeString((byte) encodedStrings[235], (byte) encodedStrings[6], (short) (flagSeed | 0xC2)));
		File inputFile;
		if (!outFile.exists()
				|| !(inputFile = new File(outFile.getPath() + decodeString((byte) encodedStrings[235], (byte) -encodedStrings[196], (short) encodedStrings[516]))).exists()) {
			return null;
		}
		Bitmap scaledBitmap = null;
		if (inputFile.length() == 0L) {
			return null;
		}
		try {
			byte[] bitmapBytes = CipherHelper.readFileBytes(inputFile);
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			ByteArrayInputStream stream = new ByteArrayInputStream(
					bitmapBytes);
			scaledBitmap = BitmapFactory.decodeStream(stream, null,
					bitmapOptions);
			stream.close();
		} catch (Exception exception) {
			@SuppressWarnings("unused") String metricTag = decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			@SuppressWarnings("unused") String metricMessage = decodeString((byte) encodedStrings[60], (byte) encodedStrings[399], (short) (encodedStrings[352] + 1));
			inputFile.delete();
		} catch (Error err) {
			@SuppressWarnings("unused") String metricTag = decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			@SuppressWarnings("unused") String metricMessage = decodeString((byte) encodedStrings[60], (byte) encodedStrings[21], (short) 429);
			inputFile.delete();
		}
		return scaledBitmap;
	}

	/**
	 * Like openPostStream, but the URL is serverUrl plus documentId alone, and extra headers
	 * depend on settings.path and request.selected.
	 */
	private InputStream openRemoteStream() {
		String postData = decodeString((byte) encodedStrings[27], (byte) encodedStrings[39], (short) 361);
		InputStream resultStream = null;
		try {
			// Built inside the try, so a malformed URL also yields null.
			String endpoint = this.serverUrl + this.documentId;
			URL requestUrl = new URL(endpoint);
			HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod(decodeString((byte) (encodedStrings[299] + 1), (byte) encodedStrings[37], (short) 208));
			connection.setRequestProperty(decodeString((byte) (encodedStrings[58] - 1), (byte) encodedStrings[26], (short) (encodedStrings[26] | 256)), (new StringBuilder()).append(Integer.toString(postData.getBytes().length)).toString());
			connection.setRequestProperty(decodeString((byte) (encodedStrings[58] - 1), (byte) encodedStrings[6], (short) 225), decodeString((byte) encodedStrings[37], (byte) -encodedStrings[196], (short) encodedStrings[48]));
			// Either of the two path values adds the same header pair, and any other path adds
			// none.
			if (!settings.path.equals(decodeString((byte) encodedStrings[112], (byte) encodedStrings[37], (short) 449))) {
				if (settings.path.equals(decodeString((byte) encodedStrings[112], (byte) encodedStrings[6], (short) 452))) {
					String headerName = decodeString((short) 47, (byte) flagSeed, (short) 242);
					connection.addRequestProperty(headerName, decodeString((byte) encodedStrings[119], (byte) encodedStrings[57], (short) (encodedStrings[57] | 0x1bd)));
				}
			} else {
				String headerName = decodeString((short) 47, (byte) flagSeed, (short) 242);
				String headerValue = decodeString((byte) encodedStrings[119], (byte) encodedStrings[57], (short) (encodedStrings[57] | 0x1bd));
				connection.addRequestProperty(headerName, headerValue);
			}
			// The extra header is sent only when the book is not selected.
			if (!request.selected) {
				connection.setRequestProperty(decodeString((byte) encodedStrings[37], (byte) encodedStrings[37], (short) (encodedStrings[37] | 0x198)), decodeString((byte) encodedStrings[16], (byte) encodedStrings[343], (short) (encodedStrings[343] | 0x99)));
			}
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			OutputStreamWriter writer = new OutputStreamWriter(
					connection.getOutputStream(),
					decodeString((byte) -encodedStrings[353], (byte) encodedStrings[99], (short) (encodedStrings[99] | 0x1cb)));
			writer.write(postData);
			writer.flush();
			writer.close();
			// Error status codes make getInputStream throw, so the result stays null.
			resultStream = connection.getInputStream();
		} catch (Exception ex) {
			@SuppressWarnings("unused") String logTag = decodeString((byte) encodedStrings[110], (byte) encodedStrings[90], (short) (encodedStrings[90] | 0xb2));
			@SuppressWarnings("unused") String logMessage = decodeString((byte) encodedStrings[21], (byte) encodedStrings[378], (short) 180);
			String errMsg = ex.getMessage();
		}
		return resultStream;
	}
}
