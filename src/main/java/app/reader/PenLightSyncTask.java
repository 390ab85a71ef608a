/*
 * Pushes locally changed or never-uploaded pen marks of the current book to the server, then reads
 * the server's pen-light records back into the local store. pushLocalChanges and
 * applyRemoteChanges share inherited state (key, currentTime, userId, vendorName, assetId) and
 * clear the inherited success flag on any failure without stopping the loop. Map keys and the JSON
 * field name are built at run time by decodeString from CHAR_DELTAS. Times are held locally in
 * milliseconds and exchanged with the server in seconds.
 */
package app.reader;

import android.graphics.Color;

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

import sync.domain.PenLightSData;

/**
 * Synchronises the pen-light marks of a book with the server.
 */
public final class PenLightSyncTask extends CloudSyncTask {	
    /**
     * Signed deltas read in consecutive runs by decodeString, each run starting at index 276 -
     * offset; readPenLightData also passes entry 2 as an offset.
     */
    private static final short[] CHAR_DELTAS = {84, -38, 122, 110, 2247, 2235, 2262, 2240, 2244, 2247, 2262, 2257, 2228, 2267,
            2238, 2246, 2253, 2247, 2250, 2261, 2244, 2237, 2246, 2268, 2234, 2180, 2333, 2244, 2170, 2332, 2235, 2262,
            2253, 2232, 2262, 2179, 2237, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2262, 2249, 2245, 2247, 2244, 2232,
            2258, 2239, 2260, 2252, 2264, 2236, 2245, 2268, 2234, 2264, 2238, 2253, 2241, 2244, 2237, 2246, 2268, 2234,
            2180, 2328, 2248, 2240, 2180, 2317, 2246, 2268, 2230, 2184, 2319, 2261, 2246, 2247, 2172, 2332, 2235, 2262,
            2253, 2232, 2262, 2167, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2250, 2255, 2238, 2238, 2182, 2316, 2251,
            2258, 2255, 2234, 2262, 2167, 2329, 2234, 2266, 2250, 2235, 2215, 2293, 2246, 2252, 2252, 2196, 2254, 2254,
            2235, 2262, 2251, 2165, 2328, 2248, 2240, 2180, 2317, 2246, 2268, 2230, 2184, 2319, 2261, 2246, 2247, 2172,
            2332, 2235, 2262, 2253, 2232, 2262, 2167, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2236, 2263, 2251, 2240,
            2257, 2248, 2247, 2262, 2257, 2228, 2267, 2253, 2235, 2244, 2265, 2237, 2261, 2246, 2252, 2252, 2260, 2253,
            2241, 2242, 2254, 2239, 2250, 2268, 2248, 2253, 2250, 2165, 2333, 2244, 2170, 2332, 2235, 2262, 2253, 2232,
            2262, 2179, 2237, 2320, 2247, 2264, 2165, 2328, 2236, 2257, 2216, 2276, 2210, 2250, 2230, 2268, 2250, 2247,
            2247, 2264, 2165, 2332, 2235, 2262, 2253, 2232, 2262, 2167, 2329, 2238, 2258, 2215, 2278, 2247, 2250, 2261,
            2216, 2234, 2278, 2268, 2230, 2228, 2278, 2259, 2250, 2194, 2235, 2244, 2265, 2237, 2244, 2237, 2246, 2268,
            2234, 2264, 2238, 2253, 2241, 2248, 2243, 2254, 2255, 2248, -7781, 2255, 2238, 2238, 2266, 2238, 2253, 2241,
            -22114, 2235, 2262, 2253, 2232, 2262, 22113, 3733, 3025, -19957, 13062, -7781, 13105, -14638, -17614, 2235,
            2262, 2253, 2232, 2262};
	
	/**
	 * Local store used to list, find, insert and update the book's marks.
	 */
	private PenMarkDao store = new PenMarkDao();

	/**
	 * Passes all five values unchanged to the base task.
	 */
	public PenLightSyncTask(String base, String token, String secret,
			String clientId, String userId) {
		super(base,token,secret,clientId,userId);
	}

	/**
	 * Rebuilds an obfuscated string from the delta table.
	 */
	private static String decodeString(short lastIndex, short offset, int seed) {
		// The first char is 36039 - seed, and each later char is the previous char plus
		// table[position] - 2249, with position starting at 276 - offset. A call with lastIndex 0
		// yields one char and reads no entry. The run must stay inside the table or the array read
		// throws.
		int index = 0;
		int length = lastIndex + 1;
		int current = 36039 - seed;
		int position = 276 - offset;
		short[] table = CHAR_DELTAS;
		char[] chars = new char[length];
		int last = length - 1;
		while (true) {
			chars[index] = (char) current;
			// Returning before the table read means a result of length n reads only n - 1 deltas;
			// interning makes equal results share one instance.
			if (index++ == last) {
				return new String(chars).intern();
			}
			short delta = table[position];
			position++;
			current = delta + current - 2249;
		}
	}
    
	/**
	 * Parses the pen-light records from the server response stream.
	 */
	private List<PenLightSData> readPenLightData(){
        // Returns null when no stream opens or the key never appears; after an IOException it
        // returns whatever list was bound before the failure.
        ObjectMapper mapper;
        JsonParser parser;
        List<PenLightSData> data = null;
        InputStream in = null;
        
        try{
            in = openRemoteStream();
            
            if (in == null)
                return null;

			JsonFactory f = new JsonFactory();
			mapper = new ObjectMapper(f);
		    mapper.configure(
		            DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
		            false);
		    // Lets parsers made by this factory bind objects through the configured mapper.
		    f.setCodec(mapper);

			parser = f.createJsonParser(in);

		    // Scans tokens until an END_OBJECT token or the end of input, which yields a null
		    // token.
		    while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
		    	String name = parser.getCurrentName();
		    	if (decodeString((byte)6, (short)CHAR_DELTAS[2], 35925).equals(name)) {
		    		// Moves onto the value so readValue binds the whole array; if the key repeats,
		    		// the later list replaces the earlier one.
		    		parser.nextToken();
		    		data = mapper.readValue(parser, mapper.getTypeFactory()
		    				.constructCollectionType(List.class, PenLightSData.class));
		    	}
		    }
        }catch(IOException e){
        	e.printStackTrace();
        }finally{
        	if (in != null) {
        		try {
        			in.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
        
        return data;
	}
	
	@Override
	protected final void pushLocalChanges() { 
		// With no list nothing is pushed and success is left unchanged.
		List<PenMark> penmark = store.findByBook(key);
		if (penmark == null) {
			return;
		}
		for (int k = 0; k < penmark.size(); k ++) {
			PenMark mark = penmark.get(k);
			int flag1 = 0;
			// The sync time is set before the map is built so the payload carries currentTime.
			// Example: syncTime 100 and updateTime 200 give flag1 1; equal times with an object id
			// skip the mark.
			if (mark.getSyncTime() < mark.getSyncUpdateTime()) {// changed locally since last sync
				mark.setSyncTime(currentTime);
				flag1 = 1;
			} else if (mark.getSyncObjectId() == null) {// not uploaded yet
				mark.setSyncTime(currentTime);
				flag1 = 2;
			}
			if (flag1 > 0) {
				
				// Times are sent in seconds, so 1500 ms becomes 1 through integer division.
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put(decodeString((byte)4, (short)98, 35934), mark.order);
				data.put(decodeString((byte)5, (short)272, 35922), userId);
				data.put(decodeString((byte)5, (short)227, 35921), vendorName);
				data.put(decodeString((byte)5, (short)232, 35941), assetId);
				data.put(decodeString((byte)4, (short)102, 35942), mark.getAlpha());
				data.put(decodeString((byte)4, (short)106, 35940), mark.getColorHex());
				data.put(decodeString((byte)11, (short)267, 35940), mark.endIndex);
				data.put(decodeString((byte)10, (short)116, 35940), mark.startIndex);
				data.put(decodeString((byte)4, (short)36, 35920), mark.getStrokeWidth());
				data.put(decodeString((byte)5, (short)23, 35927), mark.pointsToJson());
				data.put(decodeString((byte)9, (short)222, 35940), mark.getSyncCreateTime()/1000L);
				data.put(decodeString((byte)9, (short)32, 35922), mark.getSyncUpdateTime()/1000L);
				data.put(decodeString((byte)5, (short)69, 35924), mark.getSyncStatus());
				data.put(decodeString((byte)7, (short)17, 35924), mark.getSyncTime()/1000L);

				
				boolean sync_result = false;
				try {
					// Updates are judged by isSuccessful on the response. Creates treat any
					// non-null response as the new object id.
					if (mark.getSyncObjectId() != null) {// update
						String json = putRecord(data, mark.getSyncObjectId());
						mark.getSyncObjectId();
						if (isSuccessful(json)) {
							sync_result = true;
						}
					} else {// create
						String json = postRecord(createPayload(data));
						if (json != null) {
							mark.setSyncObjectId(json); 
							sync_result = true;
						}
					}
					// Short-circuiting persists the mark only after a successful upload, so a
					// failed upload leaves the stored row unchanged.
					if (!sync_result || !store.update(mark)) {// sync or local update failed
						success = false;
					}
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
			}
		}
	
	}
		
    
	@Override
	protected final void applyRemoteChanges() {

		List<PenLightSData> penLightData = readPenLightData();
		new StringBuilder().append(decodeString((short)28, (short)64, 35936)).append(penLightData);
	
		// Null covers no stream, a missing key and an early read error alike.
		if (penLightData == null) {
			success = false;
			return;
		}
		for (Iterator<PenLightSData> iterator = penLightData.iterator(); iterator.hasNext(); ) {
			        
			PenLightSData sdata = iterator.next();
			// Two one-character strings are stripped so that only separators and numbers remain
			// for the splits below.
			String data = sdata.getPoints().replace(decodeString((short)0, (short)179, 35916), "");
			data = data.replace(decodeString((short)0, (short)179, 35914), "");
    			    	
			PenMark row = null;
			PenMark existing = null;
			
			// A points string that splits into exactly 2 tokens becomes a StraightPenMark. Any
			// other count becomes a CurvePenMark.
			if (data.split(decodeString((short)0, (short)232, 35980)).length == 2) // straight line
            	row =  new StraightPenMark((int)sdata.getCanvaswidth(), (int)sdata.getCanvasheight(), sdata.getIndex(), key );
            else
            	row =  new CurvePenMark((int)sdata.getCanvaswidth(), (int)sdata.getCanvasheight(), sdata.getIndex(), key  );
			for (String token : data.split(decodeString((short)0, (short)232, 35980))) {
				String[] coors = token.split(decodeString((short)0, (short)256, 35995));

				// Only tokens with exactly two parts add a point. Other tokens are dropped
				// silently.
				if ((coors != null) && (coors.length == 2)) 
					row.addPoint(Float.parseFloat(coors[0]), Float.parseFloat(coors[1]));
			}
			
			
			// Matching uses book key, index and the rebuilt points string, not the server object
			// id.
			existing = store.findOne(key, sdata.getIndex(), row.pointsToString());

			// not stored locally yet: insert
			if (existing == null) {
            	try {
        			// If the color cannot be parsed, the exception is swallowed and the row keeps
        			// its default color.
        			row.setColor( Color.parseColor(sdata.getColor()) );
        		} catch(Exception e) {
        			sdata.getColor();
        		}
				row.setAlpha(sdata.getAlpha());
				row.setStrokeWidth(sdata.getWidth());
				row.setSyncObjectId(sdata.getObjectId());
				// Server seconds become milliseconds, so 5 becomes 5000.
				row.setSyncCreateTime(sdata.getCreatetime() * 1000L);
				row.setSyncUpdateTime(sdata.getUpdatetime() * 1000L);
				row.setSyncTime(sdata.getSynctime() * 1000L);
				row.setSyncStatus(sdata.getStatus());
				if (!store.insert(row)) {
					success = false;
				}
			} else {
				// Only a strictly newer remote update time changes the row, and then only its sync
				// fields are copied; color, alpha, width and points stay local.
				if (sdata.getUpdatetime() * 1000L > existing.getSyncUpdateTime()) {
            		existing.setSyncObjectId(sdata.getObjectId());
					existing.setSyncCreateTime(sdata.getCreatetime() * 1000L);
            		existing.setSyncUpdateTime(sdata.getUpdatetime() * 1000L);
            		existing.setSyncTime(sdata.getSynctime() * 1000L);
            		existing.setSyncStatus(sdata.getStatus());
					if (!store.update(existing)) {// update fail
						success = false;
					}
				}
			}

		}
	}

}
