/*
 * Reconciles a book's last-read positions between the local `LastPageDao` store and a remote
 * service, one record per device. `applyRemoteChanges` loads the remote list through
 * `loadSyncData` and inserts or overwrites local rows. `pushLocalChanges` sends new or changed
 * local rows, by POST or PUT, and saves the object id and sync time returned. Both methods clear
 * the inherited `success` flag on any failure but keep processing the remaining records. Field
 * names for the JSON and for the upload map are built at run time by `decodeString`.
 */
package app.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import sync.domain.LastPageSData;

/**
 * 同步上次阅读位置
 */
public final class BookLastPageSyncTask extends CloudSyncTask {

	/**
	 * Created once in the constructor and shared by the download and upload paths.
	 */
	private LastPageDao pageDao;
	/**
	 * Read only by `decodeString`: the first character of a string comes from the seed, and each
	 * later character adds one entry here, minus 2249, to the previous code.
	 */
	private static final short[] decodeTable = {82, 40, 13, -38, 2247, 2235, 2262, 2240, 2244, 2250, 2266, 2236, 2243, 2251,
			2262, 2249, 2245, 2247, 2244, 2232, 2258, 2239, 2260, 2252, 2264, 2236, 2245, 2268, 2234, 2264, 2238, 2253,
			2241, 2244, 2237, 2246, 2268, 2234, 2180, 2328, 2248, 2240, 2180, 2317, 2246, 2268, 2230, 2184, 2319, 2261,
			2246, 2247, 2172, 2332, 2235, 2262, 2253, 2232, 2262, 2167, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2250,
			2254, 2254, 2235, 2262, 2251, 2165, 2328, 2248, 2240, 2180, 2317, 2246, 2268, 2230, 2184, 2319, 2261, 2246,
			2247, 2172, 2332, 2235, 2262, 2253, 2232, 2262, 2167, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2236, 2263,
			2251, 2240, 2257, 2248, 2238, 2267, 2250, 2213, 2266, 2255, 2247, 2231, 2234, 2278, 2268, 2230, 2228, 2278,
			2259, 2250, 2194, 2244, 2237, 2246, 2268, 2234, 2180, 2333, 2244, 2170, 2332, 2235, 2262, 2253, 2232, 2262,
			2179, 2237, 2320, 2247, 2264, 2165, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2254, 2239, 2250, 2268, 2248,
			2253, 2250, 2165, 2333, 2244, 2170, 2332, 2235, 2262, 2253, 2232, 2262, 2179, 2237, 2320, 2247, 2264, 2165,
			2328, 2236, 2257, 2216, 2276, 2210, 2250, 2230, 2268, 2250, 2247, 2244, 2237, 2246, 2268, 2234, 2264, 2238,
			2253, 2241, -7781, 2255, 2238, 2238, 2266, 2238, 2253, 2241, -22114, 2235, 2262, 2253, 2232, 2262, 22113,
			3733, 3025, -19957, 13062, -7781, 13105, -14638, -17614, 2235, 2262, 2253, 2232, 2262};
	/**
	 * Combined with constants to derive the offsets and length keys passed to `decodeString`; for
	 * example, `mask & 113` is 17.
	 */
	private static int mask = 31;

	/**
	 * 构造
	 */
	public BookLastPageSyncTask(String appId, String bookId,
			String domain, String userId,
			String encryptKey) {
		super(appId, bookId, domain, userId,
				encryptKey);
		pageDao = new LastPageDao();
	}

	/**
	 * 解码内置字符串
	 */
	private static String decodeString(int seed, short offset, byte lengthKey) {
		// `lengthKey` must be below 35 for the result to have at least one character; for example,
		// 29 gives a 6-character string.
		int length = 35 - lengthKey;
		// Entries 0 to 3 are never reached through an offset, because reading starts four entries
		// past `offset`.
		int index = offset + 4;
		short[] table = decodeTable;
		// The first character is computed directly from the seed, without reading the table.
		int code = 36039 - seed;
		int pos = 0;
		char[] chars = new char[length];
		int last = length - 1;
		while (true) {
			chars[pos] = (char) code;
			if (pos == last) {
				// Returns an interned string, so repeated calls with the same arguments yield the
				// same instance.
				return new String(chars).intern();
			}
			pos++;
			code = table[index] + code - 2249;
			index++;
		}
	}

	/**
	 * @see app.reader.CloudSyncTask#mergeRecords()
	 */
	@Override
	protected final void applyRemoteChanges() {
		List<LastPageSData> sdataList = loadSyncData();
		(new StringBuilder()).append(decodeString(35931, (short) 104, (byte) (mask
				& 113))).append(sdataList);
		// A null list means the download or parse failed, so nothing is applied.
		if (sdataList == null) {
			success = false;
			return;
		}
		Iterator<LastPageSData> iterator = sdataList.iterator();
		while (iterator.hasNext()) {
			LastPageSData sdata = (LastPageSData) iterator.next();
			// Local rows are keyed by this book's key plus the device, giving one row per device.
			ChapterRecord lastPage = pageDao.getLastPage(key,
					sdata.getDevice());

			if (lastPage == null) {
				lastPage = new ChapterRecord(key,
						sdata.getIndex(), sdata.getDevice());
				// Remote timestamps are in seconds; local ones are kept in milliseconds.
				lastPage.setSyncCreateTime(sdata.getCreatetime() * 1000L);
				lastPage.setSyncUpdateTime(sdata.getUpdatetime() * 1000L);
				lastPage.setSyncStatus(sdata.getStatus());
				lastPage.setSyncTime(sdata.getSynctime() * 1000L);
				lastPage.setSyncObjectId(sdata.getObjectId());
				if (!pageDao.insertLastPage(lastPage)) {
					success = false;
				}
			} else {
				// A remote value replaces the local one only if it is strictly newer; equal
				// timestamps keep the local row.
				if (sdata.getUpdatetime() * 1000L <= lastPage.getSyncUpdateTime()) {
					continue;
				}
				lastPage.index = sdata.getIndex();
				lastPage.setSyncCreateTime(sdata.getCreatetime() * 1000L);
				lastPage.setSyncUpdateTime(sdata.getUpdatetime() * 1000L);
				lastPage.setSyncStatus(sdata.getStatus());
				lastPage.setSyncTime(sdata.getSynctime() * 1000L);
				lastPage.setSyncObjectId(sdata.getObjectId());
				if (!pageDao.updateLastPage(lastPage)) {
					success = false;
				}
			}
		}
	}

	/**
	 * 加载最后1页数据
	 * 
	 * @return List<LastPageSData>
	 */
	private List<LastPageSData> loadSyncData() {
		// The result stays null if the stream is missing, parsing fails, or the expected field
		// never appears.
		List<LastPageSData> sdataList = null;
		InputStream in = null;
		try {
			in = openRemoteStream();
			if (in == null) {
				return null;
			}

			JsonFactory factory = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper(factory);
			// Unknown JSON properties are ignored, so extra remote fields do not break binding.
			mapper.configure(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			factory.setCodec(mapper);
			JsonParser parser = factory.createJsonParser(in);

			JsonToken token;
			// Top-level tokens are scanned until the first END_OBJECT or the end of input.
			while ((token = parser.nextToken()) != null && token != JsonToken.END_OBJECT) {
				String currentName = parser.getCurrentName();
				// When the field name matches, the parser moves onto the value and binds the whole
				// array; if the field appears again, its later value wins.
				if (decodeString(35925, (short) 98, (byte) (mask - 3)).equals(currentName)) {
					parser.nextToken();
					sdataList = mapper.readValue(parser,
							mapper.getTypeFactory().constructCollectionType(List.class, LastPageSData.class));
				}
			}
		} catch (IOException e) {
			// Errors are only printed, so the caller receives null or a partly read result.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sdataList;
	}

	/**
	 * 上传变更
	 */
	@Override
	protected final void pushLocalChanges() {
		List<ChapterRecord> lastPages = pageDao.getLastPagesByBook(key);
		if (lastPages == null) {
			return;
		}
		for (int i = 0; i < lastPages.size(); i++) {
			ChapterRecord lastPage = (ChapterRecord) lastPages.get(i);
			long lastSyncTime = lastPage.getSyncTime();
			// 已上传过的记录只在上次同步后有修改时才上传
			if (lastPage.getSyncObjectId() != null && lastPage.getSyncUpdateTime() <= lastSyncTime) {
				continue;
			}
			// The sync time is stamped before the map is built, so the uploaded value is
			// `currentTime`.
			lastPage.setSyncTime(currentTime);
			boolean uploaded = false;
			HashMap param = new HashMap();
			// Each map key comes from `decodeString`; all times are sent in seconds.
			param.put(decodeString(35939, (short) (5 & mask), (byte) ((5 & mask)
					| 24)), lastPage.href);
			param.put(decodeString(35934, (short) 149, (byte) (mask - 1)),
					lastPage.index);
			param.put(decodeString(35922, (short) 0, (byte) 29),
					userId);
			param.put(decodeString(35921, (short) (mask >>> 1), (byte) (mask - 2)),
					vendorName);
			param.put(decodeString(35941, (short) (42 & mask), (byte) (mask - 2)),
					assetId);
			param.put(decodeString(35940, (short) (mask & 116), (byte) ((mask & 116) + 5)), lastPage.getSyncCreateTime() / 1000L);
			param.put(decodeString(35922, (short) 183, (byte) (mask & 121)), lastPage.getSyncUpdateTime() / 1000L);
			param.put(decodeString(35924, (short) 178, (byte) (mask - 2)), lastPage.getSyncStatus());
			param.put(decodeString(35924, (short) 193, (byte) (mask - 4)), lastPage.getSyncTime() / 1000L);
			try {
				// A record without an object id is created with POST and takes the returned id;
				// otherwise it is updated with PUT by id.
				if (lastPage.getSyncObjectId() == null) {
					String objectId = postRecord(createPayload(param));
					if (objectId != null) {
						lastPage.setSyncObjectId(objectId);
						uploaded = true;
					}
				} else {
					String response = putRecord(param, lastPage.getSyncObjectId());
					lastPage.getSyncObjectId();
					if (isSuccessful(response)) {
						uploaded = true;
					}
				}

				// The local row is saved only after a successful upload, which stores the new id
				// and sync time; on failure the changed sync time stays in memory only.
				if (!uploaded) {
					success = false;
				} else if (!pageDao.updateLastPage(lastPage)) {
					success = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}
	}
}
