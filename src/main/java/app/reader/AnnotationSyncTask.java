/*
 * Synchronizes note annotations for one book between a local AnnotationStore and a remote service,
 * in both directions. applyRemoteChanges reads remote records through loadAnnotations, which
 * parses a JSON list of EpubAnnoSData, then inserts unknown records as new notes or overwrites
 * local ones when the remote copy is newer. pushLocalChanges uploads local notes that have no
 * remote object id or changed since their last sync, updating existing records or creating new
 * ones and saving the returned id. Remote timestamps are in seconds and local ones in
 * milliseconds, so values are multiplied or divided by 1000 at the boundary. Any failure clears
 * the inherited success flag, and JSON keys and payload field names are produced at runtime by
 * buildString.
 */
package app.reader;

import epub.secondVersion.domain.EpubExAnnotation;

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

import sync.domain.EpubAnnoSData;

public final class AnnotationSyncTask extends CloudSyncTask {

    /**
     * Delta table read by buildString; each call starts at its own offset, so many strings share
     * this one array.
     */
    private static final short encodedChars[] = {
        (short) 92, (short) 48, (short) 39, (short) 26, (short) 2247, (short) 2235, (short) 2262, (short) 2240, (short) 2244, (short) 2262, (short) 2249, (short) 2245, (short) 2247, 
        (short) 2244, (short) 2232, (short) 2258, (short) 2239, (short) 2260, (short) 2252, (short) 2264, (short) 2236, (short) 2245, (short) 2268, 
        (short) 2234, (short) 2264, (short) 2238, (short) 2253, (short) 2241, (short) 2238, (short) 2258, (short) 2208, (short) 2292, (short) 2254, 
        (short) 2230, (short) 2216, (short) 2294, (short) 2249, (short) 2250, (short) 2221, (short) 2234, (short) 2278, (short) 2268, (short) 2230, 
        (short) 2228, (short) 2278, (short) 2259, (short) 2250, (short) 2194, (short) 2244, (short) 2237, (short) 2246, (short) 2268, (short) 2234, 
        (short) 2180, (short) 2328, (short) 2248, (short) 2240, (short) 2180, (short) 2317, (short) 2246, (short) 2268, (short) 2230, (short) 2184, 
        (short) 2319, (short) 2261, (short) 2246, (short) 2247, (short) 2172, (short) 2332, (short) 2235, (short) 2262, (short) 2253, (short) 2232, 
        (short) 2262, (short) 2167, (short) 2331, (short) 2236, (short) 2263, (short) 2251, (short) 2240, (short) 2257, (short) 2194, (short) 2250, 
        (short) 2250, (short) 2254, (short) 2234, (short) 2263, (short) 2254, (short) 2254, (short) 2235, (short) 2262, (short) 2251, (short) 2165, 
        (short) 2328, (short) 2248, (short) 2240, (short) 2180, (short) 2317, (short) 2246, (short) 2268, (short) 2230, (short) 2184, (short) 2319, 
        (short) 2261, (short) 2246, (short) 2247, (short) 2172, (short) 2332, (short) 2235, (short) 2262, (short) 2253, (short) 2232, (short) 2262, 
        (short) 2167, (short) 2331, (short) 2236, (short) 2263, (short) 2251, (short) 2240, (short) 2257, (short) 2194, (short) 2236, (short) 2263, 
        (short) 2251, (short) 2240, (short) 2257, (short) 2248, (short) 2260, (short) 2234, (short) 2257, (short) 2245, (short) 2244, (short) 2244, 
        (short) 2237, (short) 2246, (short) 2268, (short) 2234, (short) 2180, (short) 2333, (short) 2244, (short) 2170, (short) 2332, (short) 2235, 
        (short) 2262, (short) 2253, (short) 2232, (short) 2262, (short) 2179, (short) 2237, (short) 2320, (short) 2247, (short) 2264, (short) 2165, 
        (short) 2331, (short) 2236, (short) 2263, (short) 2251, (short) 2240, (short) 2257, (short) 2194, (short) 2238, (short) 2253, (short) 2241, 
        (short) 2248, (short) 2253, (short) 2250, (short) 2165, (short) 2333, (short) 2244, (short) 2170, (short) 2332, (short) 2235, (short) 2262, 
        (short) 2253, (short) 2232, (short) 2262, (short) 2179, (short) 2237, (short) 2320, (short) 2247, (short) 2264, (short) 2165, (short) 2328, 
        (short) 2236, (short) 2257, (short) 2216, (short) 2276, (short) 2210, (short) 2250, (short) 2230, (short) 2268, (short) 2250, (short) 2247, 
        (short) 2235, (short) 2262, (short) 2240, (short) 2241, (short) 2260, (short) 2246, (short) 2266, (short) 2228, (short) 2262, (short) 2240, 
        (short) 2244, (short) 2244, (short) 2237, (short) 2246, (short) 2268, (short) 2234, (short) 2264, (short) 2238, (short) 2253, (short) 2241, 
        (short) -7781, (short) 2255, (short) 2238, (short) 2238, (short) 2266, (short) 2238, (short) 2253, (short) 2241, (short) 43422, (short) 2235, 
        (short) 2262, (short) 2253, (short) 2232, (short) 2262, (short) 22113, (short) 3733, (short) 3025, (short) 45579, (short) 13062, (short) -7781, 
        (short) 13105, (short) -14638, (short) 47922, (short) 2235, (short) 2262, (short) 2253, (short) 2232, (short) 2262
    };
    /**
     * Combined with constants through bitwise or/and to form buildString arguments; for example
     * keyBase | 68 gives 116.
     */
    private static int keyBase = 48;

    /**
     * Local persistence used by both sync directions, always addressed with the inherited key plus
     * an item or node id.
     */
    private AnnotationStore store;

    /**
     * Hands the identifiers to the superclass and creates the store that both sync methods work
     * on.
     */
    public AnnotationSyncTask(String bookSerialNumber, String itemCode, String syncKey, String ownerId, String initKey) {

        super(bookSerialNumber, itemCode, syncKey, ownerId, initKey);

        store = new AnnotationStore();
    }

    // Decodes a string from encodedChars: each char is the previous one plus a stored delta.
    private static String buildString(short offset, int start, int length) {

        // The first char is start + 98 and the result holds length + 2 chars; because source is
        // incremented before the first read, table reads begin at offset + 5. For example, offset
        // 77 with length 0 gives two chars, the second taken from entry 82. The (char) cast keeps
        // only the low 16 bits of each value.
        int value = start + 98;
        final int count = length + 2;
        int index = 0;
        int source = offset + 4;
        final short[] chars = encodedChars;
        char[] output = new char[count];

        while (true) {
            output[index] = (char) value;
            ++source;
            ++index;

            if (index == count) {
                break;
            }

            value = chars[source] + value - 2249;
        }

        // Interning makes equal results share one instance, although callers still compare them
        // with equals.
        return new String(output).intern();
    }

    /**
     * Returns null when there is no stream, when no key matches, or when an IOException happens
     * before the list is read; otherwise it returns the parsed list.
     */
    private List<EpubAnnoSData> loadAnnotations() {

        List<EpubAnnoSData> list = null;
        InputStream stream = null;

        try {
            stream = openRemoteStream();

            if (stream == null) {
                return null;
            }

            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(factory);
            // Unknown JSON properties are ignored, so extra remote fields do not make
            // deserialization fail.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Registering the mapper as the factory's codec lets the parser be handed straight to
            // readValue.
            factory.setCodec(mapper);

            JsonParser parser = factory.createJsonParser(stream);

            // walks the tokens up to the first object end and reads the list stored under the expected key
            while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
                String current = parser.getCurrentName();

                // The mask of 116 gives buildString offset 116, start 116 & 24 = 16 and a 7-char
                // key.
                int mask = keyBase | 68;
                String expected = buildString((short) mask, mask & 24, 5);

                if (expected.equals(current)) {
                    // Steps from the field name onto the array start so readValue consumes the
                    // whole array as a List of EpubAnnoSData.
                    parser.nextToken();
                    list = mapper.readValue(parser, mapper.getTypeFactory().constructCollectionType(List.class, EpubAnnoSData.class));
                }
            }
        } catch (IOException io) {
            // Errors are only printed; the method then falls through to return whatever list was
            // assigned, possibly null.
            io.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return list;
    }

    @Override
    protected final void applyRemoteChanges() {

        buildString((short) 77, 2, 0);

        int key = keyBase | 0x5f0c;

        buildString((short) 216, key, 9);
        buildString((short) 208, 35941, 0);

        List<EpubAnnoSData> annotations = loadAnnotations();

        buildString((short) 77, 2, 0);
        new StringBuilder().append(buildString((short) 23, 14, 19)).append(annotations);

        // A null list counts as failure; an empty list applies nothing and leaves success
        // untouched.
        if (annotations == null) {
            success = false;
            return;
        }

        Iterator<EpubAnnoSData> iter = annotations.iterator();

        while (iter.hasNext()) {
            EpubAnnoSData patch = iter.next();
            // this.key is the inherited field, not the local key computed above; remote records
            // are matched by item id and serializer id.
            EpubExAnnotation matching = store.findAnnotation(this.key, patch.getItemid(), patch.getSerializerid());

            // A remote record with no local match becomes a new Note with empty selected text; its
            // serializer id becomes the rangy id, so the next run matches it.
            if (matching == null) {
                EpubExAnnotation created = new EpubExAnnotation();
                String text = patch.getNotes();
                created.setNoteText(text);
                created.setAnnoType(EpubExAnnotation.AnnotationType.Note);
                created.setSelectText("");
                created.setRangyId(patch.getSerializerid());
                // getTime is stored unchanged, while the sync timestamps below are converted from
                // seconds to milliseconds.
                created.setUpdateTime(patch.getTime());
                created.setSyncCreateTime(patch.getCreatetime() * 1000L);
                created.setSyncUpdateTime(patch.getUpdatetime() * 1000L);
                created.setSyncStatus(patch.getStatus());
                created.setSyncTime(patch.getSynctime() * 1000L);
                created.setSyncObjectId(patch.getObjectId());

                if (!store.insertAnnotation(this.key, patch.getItemid(), created)) {
                    success = false;
                }

                buildString((short) 77, 2, 0);
                buildString((short) 82, 7, 33);
            } else if (patch.getUpdatetime() * 1000L > matching.getSyncUpdateTime()) {
                matching.setNoteText(patch.getNotes());
                matching.setSyncCreateTime(patch.getCreatetime() * 1000L);
                matching.setSyncUpdateTime(patch.getUpdatetime() * 1000L);
                matching.setSyncStatus(patch.getStatus());
                matching.setSyncTime(patch.getSynctime() * 1000L);
                matching.setSyncObjectId(patch.getObjectId());

                // The matched note keeps its rangy id and update time; only the note text and sync
                // fields change.
                if (!store.updateAnnotation(this.key, patch.getItemid(), matching)) {
                    success = false;
                }

                buildString((short) 77, 2, 0);
                buildString((short) (keyBase - 5), 19, 33);
            }
        }
    }

    @Override
    protected final void pushLocalChanges() {

        buildString((short) 77, 2, 0);
        buildString((short) 226, 25128, 9);

        // All notes stored under the inherited key are candidates, each checked individually
        // below.
        List<EpubExAnnotation> files = store.findNotes(this.key);

        for (int index = 0; index < files.size(); ++index) {

            EpubExAnnotation entry = files.get(index);
            long updated = entry.getSyncTime();

            // only entries that were never uploaded or changed since their last sync
            if (entry.getSyncObjectId() != null && !(entry.getSyncUpdateTime() > updated)) {
                continue;
            }

            // The sync time is stamped before the payload is built, so the uploaded sync-time
            // field is this new value divided by 1000.
            entry.setSyncTime(currentTime);
            HashMap<String, Object> payload = new HashMap<String, Object>();

            // 48 | 74 gives 122, the offset of the node-id field name.
            int dashPos = keyBase | 74;
            payload.put(buildString((short) -1, 19, 4), userId);
            payload.put(buildString((short) 9, 20, 4), vendorName);
            payload.put(buildString((short) 4, 0, 4), assetId);
            payload.put(buildString((short) 78, 12, 3), entry.getNoteText());
            payload.put(buildString((short) dashPos, 7, 4), entry.getNodeId());
            // 48 | 140 gives offset 188.
            payload.put(buildString((short) (keyBase | 140), 17, 10), entry.getRangyId());
            payload.put(buildString((short) 155, 18, 2), entry.getUpdateTime());
            payload.put(buildString((short) 14, 1, 8), entry.getSyncCreateTime() / 1000L);
            payload.put(buildString((short) 199, 19, 8), entry.getSyncUpdateTime() / 1000L);

            // 48 | 135 is 183, 183 & 89 is 17, and 17 >>> 2 is 4, so the status field name has 6
            // chars.
            int statusCode = keyBase | 135;
            int mask = statusCode & 89;
            payload.put(buildString((short) statusCode, mask, (byte) (mask >>> 2)), entry.getSyncStatus());
            payload.put(buildString((short) 209, 17, 6), entry.getSyncTime() / 1000L);

            boolean pushed = false;

            try {
                // Notes with an object id already exist remotely and are updated in place; the
                // rest are created.
                if (entry.getSyncObjectId() != null) {
                    String victim = putRecord(payload, entry.getSyncObjectId());
                    entry.getSyncObjectId();
                    // The update counts as pushed only when isSuccessful accepts the response
                    // returned by putRecord.
                    boolean cleared = isSuccessful(victim);

                    buildString((short) 77, 2, 0);
                    int mask2 = keyBase | 79;
                    int narrow = mask2 & 19;
                    buildString((short) mask2, narrow, (byte) (narrow | 8));

                    if (cleared) {
                        pushed = true;
                    }
                } else {
                    String signature = postRecord(createPayload(payload));

                    // A null id from postRecord means creation failed; the note stays without an
                    // object id and is retried on the next push.
                    if (signature != null) {
                        entry.setSyncObjectId(signature);
                        buildString((short) 77, 2, 0);
                        buildString((short) 158, 14, (byte) (keyBase >>> 1));
                        pushed = true;
                    }
                }

                if (pushed) {
                    // Saves the new sync time and any new object id, keyed by node id rather than
                    // the remote item id used when applying.
                    if (!store.updateAnnotation(this.key, entry.getNodeId(), entry)) {
                        success = false;
                    }
                } else {
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
    }
}
