/*
 * Holds one catalogue item for a reader app, such as a book, magazine or video: its metadata, its
 * loan and download state, and small collections of keywords, groups, scores and sizes. Methods on
 * those collections skip duplicates, keep totalSize equal to the sum of sizes, or record the last
 * matching score key. Several methods build strings from the static byte table through decode.
 * checkIntegrity builds a key from serverKey and userId and sets two private flags. Most fields
 * are public and are read and written directly, with no synchronization.
 */
package app.reader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class LibraryBook implements Serializable {

	// ---- Nested types ----

	public static enum DownloadState {
		NOUSE(-1),
		UN_DOWNLOAD(0),
		DOWNLOADING(1),
		PAUSE_DOWNLOAD(2),
		PROCESSING(3),
		COMPLETED(4),
		WAIT_DOWNLOAD(5);

		public int code;
		private DownloadState(int code) { this.code = code; }

		/**
		 * Turns a stored integer back into a state; any value outside 0 to 5, -1 included, gives
		 * NOUSE.
		 */
		public static DownloadState fromCode(int code) {
			if (code == 0) return UN_DOWNLOAD;
			if (code == 1) return DOWNLOADING;
			if (code == 2) return PAUSE_DOWNLOAD;
			if (code == 3) return PROCESSING;
			if (code == 4) return COMPLETED;
			if (code == 5) return WAIT_DOWNLOAD;
			return NOUSE;
		}
	}

	public static enum LoanStatus {
		READABLE(0),
		EXPIRED(1),
		RETURNED(2),
		REMOVED(3);

		public int code;
		private LoanStatus(int code) { this.code = code; }

		/**
		 * Codes 0 to 2 map directly; every other value, negatives included, gives REMOVED.
		 */
		public static LoanStatus fromCode(int code) {
			if (code == 0) return READABLE;
			if (code == 1) return EXPIRED;
			if (code == 2) return RETURNED;
			return REMOVED;
		}
	}

	public static enum ShareService {
		/**
		 * The order value does not follow declaration order, so sort by order, not ordinal(); for
		 * example FACEBOOK is declared second but has order 1.
		 */
		EMAIL("email", 3),
		FACEBOOK("facebook", 1),
		PLURK("plurk", 2),
		GOOGLEPLUS("google", 4);

		public String label;
		public int order;
		private ShareService(String label, int order) {
			this.label = label;
			this.order = order;
		}
	}

	public static enum MediaType2 {
		Book("book"),
		Magazine("magazine"),
		Video("video"),
		Other("other");

		private String label;
		private MediaType2(String label) { this.label = label; }

		/**
		 * Matching is exact and case-sensitive, so "Book" gives Other. A null value throws
		 * NullPointerException.
		 */
		public static MediaType2 fromValue(String value) {
			if (value.equals("book")) return Book;
			if (value.equals("magazine")) return Magazine;
			if (value.equals("video")) return Video;
			return Other;
		}
	}

	public static enum BookFormat {
		EPUB(0),
		NONEPUB(1);

		private int code;
		private BookFormat(int code) { this.code = code; }
	}

	// ---- Fields ----

	public int retryCount = 0;
	public String lastMessage = "";
	public String hint = "";

	// obfuscation decode fields
	private static final byte[] lookupBytes = new byte[] {33,117,22,-101,15,7,-6,-3,3,27,63,-71,25,1,-49,11,3,-9,15,21,12,5,16,11,3,4,-6,5,0,23,11,3,-53,11,3,71};
	/**
	 * These static counters are shared by all instances; addKeyword writes sequenceA, and parity
	 * checks in other methods read it.
	 */
	private static int sequenceA = 0;
	private static int sequenceB = 1;

	public String sourceName;
	public String publisher;
	public String checksum;
	public String description;
	public String category;
	public int pageCount;
	public String downloadUrl;
	public String localPath;
	public String userId;
	public String copyright;
	public String shelf;
	public int readCount;
	public String ownerName;
	public int revision;
	public String authorName;
	public String isbn;
	public String title;
	public String subtitle;
	public String format;
	public String rentalId;
	public boolean locked = false;
	public long timestamp;
	public int loanCount;
	public String sortKey;
	public String storagePath;
	public String coverPath;
	public String path;
	public String snippet;
	public String lastKey;
	public String expiryText;

	/**
	 * Private so that putScore can track lastKey and lastQuery, but getScores returns this same
	 * map, and writes made through it skip that tracking.
	 */
	private HashMap<String, Float> scores = new HashMap<String, Float>();
	/**
	 * Maps a group name to a List of values, filled by addGroupEntry; the number of groups is
	 * capped by maxSize.
	 */
	public HashMap groups = new HashMap();
	/**
	 * totalSize equals the sum of these values only as long as every update goes through putSize.
	 */
	public HashMap<String, Integer> sizes = new HashMap<String, Integer>();
	public String author;
	public String token;
	public String creator;
	public String lastQuery;
	public int totalSize;
	public String coverUrl;
	public String translator;
	public int year;
	public int volume;
	public int duration;
	public String language;
	public String updatedAt;
	public String downloadPageUrl;
	/**
	 * With the default of 0, addGroupEntry can never create a group.
	 */
	public int maxSize;
	public int pendingCount;

	public ArrayList tags;
	public LoanStatus status = LoanStatus.READABLE;
	private boolean corrupted = false;
	public MediaType2 mediaType;
	public String folder = "";
	private boolean invalid = false;
	public float rating;
	public float discount;
	public boolean isNew = false;
	public ArrayList<LoginResult> links;
	public float weightValue;
	public float progress;

	public DownloadState downloadState = DownloadState.NOUSE;
	public DownloadState prevDownloadState = DownloadState.NOUSE;
	public float price;
	public boolean favorite;
	public int errorCode;
	/**
	 * Created on the first addQueuedId, so getQueuedIds returns null until then.
	 */
	private ArrayList<Integer> queuedIds;
	public String serverKey;
	public String customServerUrl;
	public String customServerPath;
	public int revisionCount;
	public String version;
	public String vendorId = "";
	public ArrayList keywords;
	public String note;
	public String rentalKey;
	public String narrator;
	public int priority = 0;
	public boolean selected;
	public String subject;
	public boolean returned = false;
	public ArrayList authors;
	public Date dueDate;
	public String createdAt;
	public Date purchaseDate;
	public boolean trial = false;
	public Date publishDate;
	public boolean sample = false;
	public int priorityValue;
	public int sizeBytes;

	public boolean borrowed = false;

	public ArrayList<String> relatedIds;
	public boolean downloaded = false;
	public BookData details;

	// ---- Constructor ----

	public LibraryBook() {
	}

	// ---- Decoder ----

	// Builds a string of (8 - lengthAdjust) chars from lookupBytes, starting after offset + 4.
	private static String decode(int lengthAdjust, byte offset, byte seed) {
		try {
			byte[] src = lookupBytes;
			// The first output byte is seed + 43, cut to a byte.
			int v = seed + 43;
			// A lengthAdjust of 8 makes an empty array and dst[0] then throws; a larger value
			// throws NegativeArraySizeException.
			byte[] dst = new byte[8 - lengthAdjust];
			int j = 0;
			int i = offset + 4;
			i++;
			dst[j] = (byte) v;
			// Each later byte is the previous value minus the next table byte plus 8; for example,
			// 43 followed by a table byte of 10 gives 41.
			while (j != dst.length - 1) {
				j++;
				int idx = src[i];
				// Both branches do the same arithmetic, so the result does not depend on
				// sequenceA.
				if ((sequenceA + 13) % 128 % 2 == 0) {
					v = v - idx + 8;
				} else {
					v = v - idx + 8;
				}
				i++;
				dst[j] = (byte) v;
			}
			// The hibyte constructor turns each byte into the char with the same unsigned value
			// and uses no charset; intern returns the shared instance.
			return new String(dst, 0).intern();
		} catch (Exception _e) {
			throw _e;
		}
	}

	// ---- Public methods ----

	public void addQueuedId(int id) {
		// Unlike keywords, duplicates are kept.
		if (queuedIds == null) {
			queuedIds = new ArrayList();
		}
		queuedIds.add(Integer.valueOf(id));
	}

	/**
	 * Adds the keyword only if no equal element is already present; the list is created on first
	 * use.
	 */
	public void addKeyword(String keyword) {
		try {
			if (keywords == null) {
				try {
					ArrayList list = new ArrayList();
					try {
						keywords = list;
					} catch (Exception _e) {
						throw _e;
					}
					// Creating the list also sets sequenceA; with sequenceB still 1 it becomes 74.
					int i = sequenceB;
					sequenceA = (i + 73) % 128;
				} catch (Exception _e) {
					throw _e;
				}
			}
			if (!keywords.contains(keyword)) {
				keywords.add(keyword);
			}
		} catch (Exception _e) {
			throw _e;
		}
	}

	/**
	 * Returns true only when the value was added. A new group is made only while groups.size() <
	 * maxSize; for example, with maxSize 2 and groups a and b present, a new group c is refused,
	 * but a new value for a is still added.
	 */
	public boolean addGroupEntry(String group, String value) {
		try {
			if (!hasGroup(group)) {
				if (groups.size() < maxSize) {
					ArrayList entries = new ArrayList();
					entries.add(value);
					groups.put(group, entries);
					return true;
				}
				return false;
			} else if (!((sequenceA + 19) % 128 % 2 == 0)) {
				if (((List) groups.get(group)).contains(value)) return false;
				((List) groups.get(group)).add(value);
				return true;
			} else if (((List) groups.get(group)).contains(value)) return false;
			else {
				((List) groups.get(group)).add(value);
				return true;
			}
		} catch (Exception _e) {
			throw _e;
		}
	}

	// Decrypts the data with a key built from serverKey and userId and reads two flag bits from the result.
	public void checkIntegrity(String data) {
		// With null data the flags stay as they are.
		if (data == null) {
			return;
		}
		// serverKey and userId must be non-null and at least two chars long, or this throws.
		// The key is the last two chars of each, repeated four times: "ab" and "cd" give
		// "abcdabcdabcdabcd".
		String serverKey2 = serverKey.substring(serverKey.length() - 2);
		String suffix = userId.substring(userId.length() - 2);
		String expanded = "";
		int i = 0;
		for (i = 0; i < 4; i++) {
			expanded = expanded + serverKey2 + suffix;
		}
		byte[] decrypted = CipherHelper.decryptWith(data.getBytes(), expanded.getBytes(),
			decode(lookupBytes[21], (byte)(lookupBytes[21] << 2), lookupBytes[2]));
		// A null result also leaves both flags unchanged.
		if (decrypted == null) return;
		String result = new String(decrypted);
		// The bit positions depend on the length of the text. For "13" (binary 1101), bit2 is (13
		// >> 1) & 1 = 0, and the check below tests 13 >> 0 & 1 = 1, so invalid is set. Text that
		// is not an integer throws NumberFormatException.
		int bit2 = Integer.parseInt(result) >> (result.length() - 1) & 1;
		if ((Integer.parseInt(result) >> (result.length() - 2) & 1) == 1) {
			if ((sequenceA + 115) % 128 % 2 == 0) {
				invalid = true;
			} else {
				invalid = true;
			}
		}
		// These flags are only ever set to true; nothing in this class resets them.
		if (bit2 == 1) {
			corrupted = true;
		}
	}

	/**
	 * Removes the first equal element, if any; it does nothing while keywords is null.
	 */
	public void removeKeyword(String keyword) {
		if (keywords != null) {
			if ((sequenceA + 101) % 128 % 2 == 0) {
				try {
					keywords.remove(keyword);
					return;
				} catch (Exception _e) {
					throw _e;
				}
			}
			keywords.remove(keyword);
		}
	}

	// Stores the score and remembers the key in lastKey or lastQuery depending on what it contains.
	public void putScore(String key, Float value) {
		try {
			if (scores.containsKey(key)) {
				scores.remove(key);
			}
			scores.put(key, value);
			byte[] lk = lookupBytes;
			byte b = lk[28];
			byte b1 = (byte)(b + 2);
			// A key that matches this first pattern is stored in lastKey and returns early, so it
			// never reaches the lastQuery checks even if it also matches them.
			if (key.contains(decode(b, b1, (byte)(b1 | 56)))) {
				lastKey = key;
				return;
			}
			// If none of the four substrings is found, neither lastKey nor lastQuery changes.
			if (key.contains(decode((byte) lk[8], (byte) lk[9], (byte) lk[28]))
					|| key.contains(decode((byte) lk[25], (byte) -lk[17], (byte) lk[25]))
					|| key.contains(decode((byte)(lk[8] - 1), (byte) lk[2], (byte) 65))
					|| key.contains(decode((byte) lk[25], (byte)(lk[22] + 1), (byte) 69))) {
				lastQuery = key;
			}
		} catch (Exception _e) {
			throw _e;
		}
	}

	/**
	 * With sizes {a=10} and totalSize 10, putSize("a", 4) subtracts 10 and adds 4, giving 4. A
	 * null value throws NullPointerException, and a large sum wraps around as an int.
	 */
	public void putSize(String key, Integer value) {
		if (!sizes.containsKey(key)) {
			totalSize += value.intValue();
			sizes.put(key, value);
		} else {
			totalSize -= sizes.remove(key).intValue();
			if ((sequenceA + 23) % 128 % 2 == 0) {
				totalSize += value.intValue();
				sizes.put(key, value);
			} else {
				totalSize += value.intValue();
				sizes.put(key, value);
			}
		}
	}

	// ---- Accessors ----

	public String getLocalPath() {
		try {
			if (localPath == null || localPath.length() == 0) {
				// Fills in a fixed decoded path when localPath is null or empty and stores it, so
				// later calls return that stored value.
				localPath = decode(lookupBytes[25], (byte) -lookupBytes[13], (byte)(-lookupBytes[13] & 65));
			}
			return localPath;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public HashMap<String, Float> getScores() {
		try {
			return scores;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public ArrayList getTags() {
		try {
			return tags;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFavorite() {
		try {
			return favorite;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getAuthor() {
		try {
			return author;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getDownloadUrl() {
		try {
			return downloadUrl;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public boolean isTrial() {
		try {
			return trial;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getCoverPath() {
		try {
			return coverPath;
		} catch (Exception _e) {
			throw _e;
		}
	}

	// Under one configuration, a due date more than a year ahead is reported as none.
	public Date getDueDate() {
		try {
			// AppConfig.configValue must not be null. Under any other setting, dueDate is returned
			// unchanged.
			if (!AppConfig.configValue.equals(decode((byte)(lookupBytes[8] - 1), (byte) lookupBytes[20], (byte)(lookupBytes[20] | 49)))) {
				return dueDate;
			}
			if (dueDate == null) {
				return dueDate;
			}
			Date dd = dueDate;
			// Moves the due date to 23:59:59 local time on the same day.
			Date dd2 = new Date(dd.getYear(), dd.getMonth(), dd.getDate(), 23, 59, 59);
			Date now = new Date();
			// Counts whole days by integer division of milliseconds. A due date 400 days ahead
			// gives null; one exactly 365 days ahead is returned.
			if (((int)((dd2.getTime() - now.getTime()) / 86400000L)) > 365) {
				return null;
			}
			return dueDate;
		} catch (Exception _e) {
			throw _e;
		}
	}

	/**
	 * Returns title, the same field as getTitle.
	 */
	public String getSerialId() {
		return title;
	}

	public String getRentalId() {
		return rentalId;
	}

	public String getCreatedAt() {
		try {
			return createdAt;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getExpiryText() {
		try {
			return expiryText;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public boolean hasGroup(String group) {
		// A group mapped to null counts as absent, and both paths return false.
		if (groups.get(group) == null) {
			if ((sequenceB + 57) % 128 % 2 == 0) return false;
			return false;
		}
		return true;
	}

	public MediaType2 getMediaType() {
		try {
			return mediaType;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getFolder() {
		try {
			return folder;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getVersion() {
		try {
			return version;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getDescription() {
		try {
			return description;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public ArrayList<Integer> getQueuedIds() {
		try {
			return queuedIds;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public Float getScore(String key) {
		try {
			// Returns null for a key that was never stored.
			return scores.get(key);
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String joinKeywords() {
		try {
			StringBuffer buf = new StringBuffer();
			if (keywords != null) {
				// The decoded separator goes between items but not after the last one. A null or
				// empty list gives "", and an element that is not a String throws
				// ClassCastException.
				for (int i = 0; i < keywords.size(); i++) {
					buf.append((String) keywords.get(i));
					if (keywords.size() - 1 > i) {
						byte[] lk = lookupBytes;
						buf.append(decode(lk[5], (byte)(-lk[13]), lk[13]));
					}
				}
			}
			return buf.toString();
		} catch (Exception _e) {
			throw _e;
		}
	}

	public DownloadState getDownloadState() {
		try {
			return downloadState;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public ArrayList getAuthors() {
		try {
			return authors;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getLastQuery() {
		try {
			return lastQuery;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public String getLastKey() {
		try {
			return lastKey;
		} catch (Exception _e) {
			throw _e;
		}
	}

	public int getLoanCount() {
		try {
			return loanCount;
		} catch (Exception _e) {
			throw _e;
		}
	}

}
