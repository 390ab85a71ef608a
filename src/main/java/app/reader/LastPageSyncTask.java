/*
 * Two-way sync of the per-device last-read positions stored under this task's key, between a local
 * store and a remote service. pushLocalChanges uploads each local record that has no remote id or
 * has changed since its last sync, using an update for known ids and a create otherwise, then
 * saves the record back. applyRemoteChanges parses the remote JSON list and inserts or overwrites
 * local records whose remote update time is newer. Times are kept locally in milliseconds and sent
 * remotely in seconds. Any failure clears the inherited success flag but never stops the loop, and
 * request keys and the JSON field name come from decodeString.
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

import sync.domain.EpubLastPageSData;

public final class LastPageSyncTask extends CloudSyncTask {
	/**
	 * One store per task; every read and write in both directions goes through it.
	 */
	private EpubLastPageDao store = new EpubLastPageDao();
	
	public LastPageSyncTask(String bookSerialId, String userId, String appKey, String token, String deviceId) {
		super(bookSerialId, userId, appKey, token, deviceId);
	}
	
	@Override
	protected final void pushLocalChanges() {
		
		// A null list means there is nothing to push.
		List<NamedValue> list = store.getLastPages(key);
		
		if(list == null) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			
			final NamedValue ln = list.get(i);
			// A record is skipped only when it already has a remote id and its update time is not
			// after its last sync, e.g. update 5000 ms and sync 6000 ms; a record without an id is
			// always sent.
			final long sinceTime = ln.getSyncTime();
			
			// 已同步且本地没有更新，跳过
			if (ln.getSyncObjectId() != null && ln.getSyncUpdateTime() <= sinceTime) {
				continue;
			}
			
			// Stamped before the parameters are built so the uploaded sync time matches the one
			// stored below.
			ln.setSyncTime(this.currentTime);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put(decodeString((short) 208, 35939, (byte)(flagBits & 5)), ln.value);
			// A description that is not a number throws NumberFormatException here, before the try
			// below, so it leaves the method.
			param.put(decodeString((short) (flagBits & 0x58), 35927, (byte)6), Double.parseDouble(ln.description));
			param.put(decodeString((short) 213, 35922, (byte)(flagBits & 5)), this.userId);
			param.put(decodeString((short) (198), 35921, (byte)(flagBits & 5)), this.vendorName);
			param.put(decodeString((short) 203, 35941, (byte)4), this.assetId);
			// Milliseconds are truncated to seconds, e.g. 1500 ms is sent as 1.
			param.put(decodeString((short) (flagBits + 3), 35940, (byte)(flagBits & 8)), Long.valueOf(ln.getSyncCreateTime() / 1000));
			param.put(decodeString((short) (flagBits & 0x63), 35922, (byte)(flagBits & 8)), Long.valueOf(ln.getSyncUpdateTime() / 1000));
			param.put(decodeString((short) 39, 35924, (byte)4), ln.getSyncStatus());
			param.put(decodeString((short) 17, 35924, (byte)(flagBits & 7)), Long.valueOf(ln.getSyncTime() / 1000));
			
			try {
				boolean uploaded = false;
				if (ln.getSyncObjectId() != null) {
					// 远程已有记录，更新
					String response = putRecord(param, ln.getSyncObjectId());
					uploaded = isSuccessful(response);
				} else {
					// 远程没有记录，新建并保存返回的 objectId
					String id = postRecord(createPayload(param));
					// A null id leaves the object id unset, so the next push tries a create again.
					if (id != null) {
						ln.setSyncObjectId(id);
						uploaded = true;
					}
				}
				
				// The sync time set in memory above is not persisted when the upload fails.
				if (!uploaded) {
					success = false;
					continue;
				}
				
				// Persists the new sync time and, after a create, the new remote id.
				if (!store.updateLastPage(ln)) { success = false; }
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}
	}
	
	@Override
	protected final void applyRemoteChanges() {
		
		// Null when the stream is missing, setup fails or the list field is never found.
		List<EpubLastPageSData> result = parseRemotePages();
		// 调试信息，构建后未输出
		new StringBuilder().append(decodeString((short) 109, 35931, (byte) 16)).append(result);
		
		if (result == null) { 
			success = false;
			return;
		}
			
		Iterator<EpubLastPageSData> remotePages = result.iterator();
		while (remotePages.hasNext()) {
			EpubLastPageSData remotePage = (EpubLastPageSData) remotePages.next();

			NamedValue localPage = null;
			// Local records are matched to remote ones by key plus device.
			if ((localPage = store.getLastPage(key, remotePage.getDevice())) == null) {

				// 本地不存在该设备的数据，将远程数据添加到数据库中
				localPage = new NamedValue(key, remotePage.getDevice(),
						remotePage.getPosition());

				// Remote seconds become milliseconds, e.g. 42 becomes 42000.
				localPage.setSyncCreateTime(remotePage.getCreatetime() * 1000L);
				localPage.setSyncUpdateTime(remotePage.getUpdatetime() * 1000L);
				localPage.setSyncStatus(remotePage.getStatus());
				localPage.setSyncTime(remotePage.getSynctime() * 1000L);
				localPage.setSyncObjectId(remotePage.getObjectId());
					
				if (!store.insertLastPage(localPage)) {
					success = false;
					continue;
				}
				
			} else if (remotePage.getUpdatetime() * 1000L <= localPage.getSyncUpdateTime()) {

				// 本地数据不比远程数据旧，不做处理
				continue;
			} else {
				
				// 远程数据较新，更新数据库的相应数据记录
				localPage.description = remotePage.getPosition();
				
				// Sync metadata, including the remote id, is copied so the next push treats this
				// record as already synced.
				localPage.setSyncCreateTime(remotePage.getCreatetime() * 1000L);
				localPage.setSyncUpdateTime(remotePage.getUpdatetime() * 1000L);
				localPage.setSyncStatus(remotePage.getStatus());
				localPage.setSyncTime(remotePage.getSynctime() * 1000L);
				localPage.setSyncObjectId(remotePage.getObjectId());

				if (!store.updateLastPage(localPage)) {
					success = false;
					continue;
				}
			}
		}
	}
	
	/**
	 * Read only by decodeString, which walks a run of entries from a computed start index.
	 */
	private static final short[] encodedStrings = {127, -81, -83, -33, -2247, -2235, -2262, -2240, -2244, -2250, -2266, -2236,
			-2243, -2251, -2262, -2249, -2245, -2247, -2244, -2232, -2258, -2239, -2260, -2252, -2264, -2236, -2245,
			-2268, -2234, -2264, -2238, -2253, -2241, -2244, -2237, -2246, -2268, -2234, -2180, -2328, -2248, -2240,
			-2180, -2317, -2246, -2268, -2230, -2184, -2319, -2261, -2246, -2247, -2172, -2332, -2235, -2262, -2253,
			-2232, -2262, -2167, -2331, -2236, -2263, -2251, -2240, -2257, -2194, -2250, -2254, -2254, -2235, -2262,
			-2251, -2165, -2328, -2248, -2240, -2180, -2317, -2246, -2268, -2230, -2184, -2319, -2261, -2246, -2247,
			-2172, -2332, -2235, -2262, -2253, -2232, -2262, -2167, -2331, -2236, -2263, -2251, -2240, -2257, -2194,
			-2236, -2263, -2251, -2240, -2257, -2248, -2238, -2267, -2250, -2213, -2266, -2255, -2247, -2231, -2234,
			-2278, -2268, -2230, -2228, -2278, -2259, -2250, -2194, -2244, -2237, -2246, -2268, -2234, -2180, -2333,
			-2244, -2170, -2332, -2235, -2262, -2253, -2232, -2262, -2179, -2237, -2320, -2247, -2264, -2165, -2331,
			-2236, -2263, -2251, -2240, -2257, -2194, -2248, -2253, -2250, -2165, -2333, -2244, -2170, -2332, -2235,
			-2262, -2253, -2232, -2262, -2179, -2237, -2320, -2247, -2264, -2165, -2328, -2236, -2257, -2216, -2276,
			-2210, -2250, -2230, -2268, -2250, -2247, -2244, -2237, -2246, -2268, -2234, -2264, -2238, -2253, -2241,
			7781, -2248, -2253, -2239, -2260, -2238, -2255, -2248, -2255, -2238, -2238, -2266, -2238, -2253, -2241,
			22114, -2235, -2262, -2253, -2232, -2262, -22113, -3733, -3025, 19957, -13062, 7781, -13105, 14638, 17614,
			-2235, -2262, -2253, -2232, -2262};
	
	/**
	 * Mixed into several decodeString arguments, so changing it changes every key computed from
	 * it.
	 */
	private static int flagBits = 190;
	
	/**
	 * Builds start + 2 chars, beginning at table index 217 - field; the first char is 36039 -
	 * count and each next one is the previous minus the table entry minus 2249, e.g. start 4 gives
	 * 6 chars from 5 entries. The result is interned.
	 */
	private static String decodeString(short field, int count, byte start) {
		int arrSize = start + 2;
		short[] arr = encodedStrings;
		int b = 217 - field, initValue = 36039 - count;
		
		char newChars[] = new char[arrSize];
		for (int i = 0;; i++) {
			newChars[i] = (char) initValue;
			if (i == arrSize - 1)
				break;
			int value = initValue - arr[b];
			initValue = value - 2249;
			b++;
		}
		return (new String(newChars)).intern();
	}
	
	/**
	 * Reads the remote response and returns the list held in one named top-level field.
	 */
	private List<EpubLastPageSData> parseRemotePages() {
		List<EpubLastPageSData> list = null;
		ObjectMapper objMapper = null;
		JsonParser jsonParser = null;
		InputStream remoteStream = null;
		try {
			remoteStream = this.openRemoteStream();
			if (remoteStream == null) {
				return null;
			}
			// Unknown properties are ignored, so extra fields in remote records do not fail the
			// read.
			JsonFactory factory = new JsonFactory();
			(objMapper = new ObjectMapper(factory)).configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			factory.setCodec(objMapper);
			jsonParser = factory.createJsonParser(remoteStream);
		} catch (IOException e) {
			e.printStackTrace();
			return list;
		}
		
		try {
			JsonToken token;
			// Stops at the first END_OBJECT or at end of input; readValue consumes the whole array
			// value, and a repeated field keeps the last list.
			while ((token = jsonParser.nextToken()) != null && token != JsonToken.END_OBJECT) {
				if (decodeString((short) 115, 35925, (byte) 5).equals(jsonParser.getCurrentName())) {
					jsonParser.nextToken();
					list = (List<EpubLastPageSData>) objMapper.readValue(jsonParser,
							objMapper.getTypeFactory().constructCollectionType(List.class, EpubLastPageSData.class));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is non-null here because a null stream returns earlier.
				remoteStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
