/*
 * Reconciles pen notes for one key between a local PenNoteDao and a remote service, in both
 * directions. applyRemoteChanges reads the remote note list through parseNotesJson and either
 * overwrites older local rows or inserts missing ones. pushLocalChanges sends local notes that
 * have no remote object id or were edited after their last sync, using a field map whose keys come
 * from unpackString. Remote times are whole seconds and local ones milliseconds, so values are
 * multiplied or divided by 1000 at each crossing. A failed step clears the inherited success flag,
 * but the loop goes on with the next note.
 */
package app.reader;

import android.graphics.PointF;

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

import sync.domain.PenNoteSData;

public final class PenNoteSyncTask extends app.reader.CloudSyncTask
{
    /**
     * One DAO instance, created in the constructor, serves both the pull and the push passes.
     */
    private app.reader.PenNoteDao store;

    public PenNoteSyncTask(String s, String s1, String s2, String s3, String s4)
    {
        super(s, s1, s2, s3, s4);
        store = new app.reader.PenNoteDao();
    }

    @Override
    protected final void applyRemoteChanges()
    {
        List<PenNoteSData> list = parseNotesJson();
        (new StringBuilder()).append(unpackString(35927, (byte)18, (short)163)).append(list);
        // A null list means the stream was null, parsing failed before the list was read, or the
        // expected field was absent; the task is marked failed and nothing local changes.
        if (list == null)
        {
            this.success = false;
            return;
        }
        Iterator<PenNoteSData> iterator = list.iterator();
        while (iterator.hasNext())
        {
            PenNoteSData data = iterator.next();
            // Notes are matched by key plus page index, so a remote note whose index exists
            // locally updates that row, and any other index creates a new row.
            PageThumbnail pagethumbnail = store.getNote(key, data.getIndex());
            if (pagethumbnail != null)
            {
                // Only take the remote copy when it is newer than the local one
                if (data.getUpdatetime() * 1000L > pagethumbnail.getSyncUpdateTime())
                {
                    // Example: a remote updatetime of 1700 seconds becomes 1,700,000 ms, and a
                    // local update time of 1,700,000 or more keeps the local copy because the
                    // check is strictly greater.
                    pagethumbnail.pageId = data.getText();
                    pagethumbnail.setSyncCreateTime(data.getCreatetime() * 1000L);
                    pagethumbnail.setSyncUpdateTime(data.getUpdatetime() * 1000L);
                    pagethumbnail.setSyncStatus(data.getStatus());
                    pagethumbnail.setSyncTime(data.getSynctime() * 1000L);
                    pagethumbnail.setSyncObjectId(data.getObjectId());
                    if (!store.update(pagethumbnail))
                    {
                        this.success = false;
                    }
                }
            } else
            {
                // New rows get zero for the first two constructor arguments and a position at the
                // origin; only the text and sync fields come from the remote note.
                PageThumbnail created = new PageThumbnail(0, 0, data.getIndex(), key);
                created.position.set(new PointF(0.0F, 0.0F));
                created.pageId = data.getText();
                created.setSyncCreateTime(data.getCreatetime() * 1000L);
                created.setSyncUpdateTime(data.getUpdatetime() * 1000L);
                created.setSyncStatus(data.getStatus());
                created.setSyncTime(data.getSynctime() * 1000L);
                created.setSyncObjectId(data.getObjectId());
                if (!store.insert(created))
                {
                    this.success = false;
                }
            }
        }
    }

    @Override
    protected final void pushLocalChanges()
    {
        // A null list for the key means there is nothing to push, and it is not counted as a
        // failure.
        List list = store.getNotes(key);
        if (list == null)
        {
            return;
        }
        for (int i = 0; i < list.size(); i++)
        {
            PageThumbnail pagethumbnail = (PageThumbnail)list.get(i);
            long lastSyncTime = pagethumbnail.getSyncTime();
            // Push notes that were never uploaded or changed since the last sync
            if (pagethumbnail.getSyncObjectId() != null && pagethumbnail.getSyncUpdateTime() <= lastSyncTime)
            {
                continue;
            }
            // This is set before the map is built, so the pushed sync time is currentTime.
            // After a stored update, the note is skipped until its update time passes
            // currentTime.
            pagethumbnail.setSyncTime(currentTime);
            // Times go out in seconds: a stored create time of 1,700,999 ms is sent as 1700, since
            // integer division drops the leftover milliseconds.
            HashMap map = new HashMap();
            // Each key string is rebuilt by unpackString on every call, and interning there makes
            // equal keys share one instance.
            map.put(unpackString(35923, (byte)31, (short)126), pagethumbnail.pageId);
            map.put(unpackString(35922, (byte)29, (short)-1), userId);
            map.put(unpackString(35921, (byte)29, (short)9), vendorName);
            map.put(unpackString(35941, (byte)29, (short)4), assetId);
            map.put(unpackString(35934, (byte)30, (short)(keyMask & 0x383)), pagethumbnail.pageNumber);
            map.put(unpackString(35940, (byte)25, (short)14), pagethumbnail.getSyncCreateTime() / 1000L);
            map.put(unpackString(35922, (byte)25, (short)179), pagethumbnail.getSyncUpdateTime() / 1000L);
            map.put(unpackString(35924, (byte)29, (short)158), pagethumbnail.getSyncStatus());
            map.put(unpackString(35924, (byte)27, (short)189), pagethumbnail.getSyncTime() / 1000L);
            // This local flag shadows the inherited field, which is why failures are written
            // through this.success.
            boolean success = false;
            try
            {
                // A note with an object id already exists remotely and is updated by id through
                // putRecord, whose response must pass isSuccessful; otherwise postRecord creates
                // it and the returned id is kept on the note.
                if (pagethumbnail.getSyncObjectId() != null)
                {
                    String response = putRecord(map, pagethumbnail.getSyncObjectId());
                    pagethumbnail.getSyncObjectId();
                    if (isSuccessful(response))
                    {
                        success = true;
                    }
                } else
                {
                    String objectId = postRecord(createPayload(map));
                    if (objectId != null)
                    {
                        pagethumbnail.setSyncObjectId(objectId);
                        success = true;
                    }
                }
                // The note is written back only after a successful push, which stores the new sync
                // time and any new object id; after a failure neither is stored, so the stored
                // note still qualifies on the next pass.
                if (!success)
                {
                    this.success = false;
                } else if (!store.update(pagethumbnail))
                {
                    this.success = false;
                }
            }
            catch (Exception exception)
            {
                // An exception skips only this note and clears running.
                exception.printStackTrace();
                this.success = false;
            }
        }
    }

    // Decodes a string from the encodedStrings table
    private static String unpackString(int seed, byte lengthKey, short offset)
    {
        // The first character is 36039 minus seed, and the result has 35 minus lengthKey
        // characters, so lengthKey 18 gives 17 characters.
        int c = 36039 - seed;
        short[] table = encodedStrings;
        int pos = 0;
        int length = 35 - lengthKey;
        // Because index is incremented before use, reading starts at table[offset + 5]; each later
        // character is the previous one plus table[index] minus 2249.
        int index = offset + 4;
        char[] chars = new char[length];
        while (true)
        {
            int current = pos;
            index++;
            pos++;
            chars[current] = (char)c;
            if (pos == length)
            {
                return new String(chars).intern();
            }
            c = table[index] + c - 2249;
        }
    }

    private List<PenNoteSData> parseNotesJson()
    {
        // list stays null unless the target field is found, and null is what the caller treats as
        // failure.
        List list = null;
        InputStream inputstream = null;
        JsonParser jsonparser = null;
        try
        {
            inputstream = openRemoteStream();
            // Returning here still runs the finally block, which finds nothing to close.
            if (inputstream == null)
            {
                return null;
            }
            JsonFactory jsonfactory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(jsonfactory);
            // Ignoring unknown properties lets PenNoteSData accept remote objects that carry extra
            // fields.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            jsonfactory.setCodec(mapper);
            jsonparser = jsonfactory.createJsonParser(inputstream);
            JsonToken token;
            // Scanning walks every token and stops at the first END_OBJECT, whatever level it
            // closes, so the target field must be reached before any object ends.
            while ((token = jsonparser.nextToken()) != null && token != JsonToken.END_OBJECT)
            {
                String s = jsonparser.getCurrentName();
                // The field name is built by unpackString with table entry 0 as its offset;
                // getCurrentName can be null for unnamed tokens, and equals then just returns
                // false.
                if (unpackString(35925, (byte)28, (short)encodedStrings[0]).equals(s))
                {
                    // Moving onto the array's opening token lets readValue consume the whole array
                    // as PenNoteSData items; if the field appears twice, the later list replaces
                    // the earlier one.
                    jsonparser.nextToken();
                    list = (List)mapper.readValue(jsonparser, mapper.getTypeFactory().constructCollectionType(List.class, PenNoteSData.class));
                }
            }
        }
        catch (IOException ioexception)
        {
            // Read and mapping errors are printed and swallowed, so the method returns whatever
            // list was assigned before the error.
            ioexception.printStackTrace();
        }
        finally
        {
            // The parser is closed before the stream, and both closes share one try, so an error
            // closing the parser skips closing the stream.
            try
            {
                if (jsonparser != null)
                {
                    jsonparser.close();
                }
                if (inputstream != null)
                {
                    inputstream.close();
                }
            }
            catch (IOException closeexception)
            {
                closeexception.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Shared by every unpackString call; entry 0 is also read as an offset when parsing.
     */
    private static final short encodedStrings[] = {92, 12, -49, 78, 2247, 2235, 2262, 2240, 2244, 2262, 2249, 2245, 2247, 2244,
            2232, 2258, 2239, 2260, 2252, 2264, 2236, 2245, 2268, 2234, 2264, 2238, 2253, 2241, 2244, 2237, 2246, 2268,
            2234, 2180, 2328, 2248, 2240, 2180, 2317, 2246, 2268, 2230, 2184, 2319, 2261, 2246, 2247, 2172, 2332, 2235,
            2262, 2253, 2232, 2262, 2167, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2250, 2254, 2254, 2235, 2262, 2251,
            2165, 2328, 2248, 2240, 2180, 2317, 2246, 2268, 2230, 2184, 2319, 2261, 2246, 2247, 2172, 2332, 2235, 2262,
            2253, 2232, 2262, 2167, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2236, 2263, 2251, 2240, 2257, 2248, 2244,
            2237, 2246, 2268, 2234, 2180, 2333, 2244, 2170, 2332, 2235, 2262, 2253, 2232, 2262, 2179, 2237, 2320, 2247,
            2264, 2165, 2331, 2236, 2263, 2251, 2240, 2257, 2194, 2234, 2268, 2245, 2254, 2239, 2250, 2268, 2248, 2253,
            2250, 2165, 2333, 2244, 2170, 2332, 2235, 2262, 2253, 2232, 2262, 2179, 2237, 2320, 2247, 2264, 2165, 2328,
            2236, 2257, 2216, 2276, 2210, 2250, 2230, 2268, 2250, 2247, 2238, 2258, 2217, 2282, 2254, 2234, 2231, 2234,
            2278, 2268, 2230, 2228, 2278, 2259, 2250, 2194, 2244, 2237, 2246, 2268, 2234, 2264, 2238, 2253, 2241, -7781,
            2255, 2238, 2238, 2266, 2238, 2253, 2241, -22114, 2235, 2262, 2253, 2232, 2262, 22113, 3733, 3025, -19957,
            13062, -7781, 13105, -14638, -17614, 2235, 2262, 2253, 2232, 2262};
    /**
     * Masked with 0x383 to form the offset for one push map key.
     */
    private static int keyMask = 237;
}
