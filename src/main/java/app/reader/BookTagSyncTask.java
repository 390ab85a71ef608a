/*
 * Synchronises per-book tag records between a remote service and the local BookTagDao in both
 * directions. applyRemoteChanges reads a JSON array of BookTagSData through readBookTags. It
 * merges each record into a local BookSnapshot when the server copy is newer, updates the library
 * flag and registers each tag. pushLocalChanges sends local snapshots changed since their last
 * sync, by PUT when they already have an object id and by POST otherwise. Both directions share
 * the store field and the inherited success flag. Server times are in seconds and local times in
 * milliseconds, so values are multiplied or divided by 1000 at each crossing.
 */
package app.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import sync.domain.BookTagSData;

public final class BookTagSyncTask extends CloudSyncTask
{
    public BookTagSyncTask(String userId, String vendor, String token)
    {
        super(userId, vendor, null, null, token);
        // Replaces whatever store the base constructor set up, so both sync directions work on
        // this one DAO for the task's lifetime.
        store = new BookTagDao();
    }

    /**
     * Returns null when no remote stream is available, when the expected field never appears, or
     * when an IOException is thrown while parsing. The loop ends at the first END_OBJECT token or
     * at end of input, so fields are only examined up to that point. If the matching field appears
     * more than once, the last array read wins.
     */
    private List<BookTagSData> readBookTags()
    {
        List<BookTagSData> list = null;
        InputStream stream = null;
        JsonParser parser = null;
        try
        {
            stream = openRemoteStream();
            if(stream == null)
            {
                return null;
            }
            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(factory);
            // Lets the server add properties to BookTagSData records without failing the whole
            // read.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The factory needs the mapper as its codec so that parsers it creates can bind values
            // into objects.
            factory.setCodec(mapper);
            parser = factory.createJsonParser(stream);
            JsonToken token;
            while((token = parser.nextToken()) != JsonToken.END_OBJECT && token != null)
            {
                String currentName = parser.getCurrentName();
                if(decodeString(35925, (short) 105, (short) 28).equals(currentName))
                {
                    // Moves from the field name onto its value, the array start, which readValue
                    // then consumes as a List of BookTagSData.
                    parser.nextToken();
                    list = (List) mapper.readValue(parser,
                            mapper.getTypeFactory().constructCollectionType(List.class, BookTagSData.class));
                }
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        finally
        {
            try
            {
                // The parser is closed before the stream; a failure in either close is only logged
                // and does not change the returned list.
                if(parser != null)
                    parser.close();
                if(stream != null)
                    stream.close();
            }
            catch(IOException closeException)
            {
                closeException.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Pulls server records and reconciles them record by record; a failed insert or update clears
     * success but the loop keeps going with the next record.
     */
    @Override
    protected final void applyRemoteChanges()
    {
        // decoded strings whose results are not used
        decodeString(35939, (short) 140, (short) 33);
        decodeString(11561, (short) 10, (short) 24);
        decodeString(0, (short) 18, (short) 33);
        List<BookTagSData> list = readBookTags();
        if(list == null)
        {
            // A missing or unreadable server list fails the whole pull before any local change is
            // made.
            success = false;
            return;
        }
        decodeString(35939, (short) 140, (short) 33);
        decodeString(11561, (short) 208, (short) 22);
        list.size();
        decodeString(36007, (short) 99, (short) 31);
        for(BookTagSData data : list)
        {
            // Records without all three key parts cannot be matched to a local snapshot, so they
            // are skipped.
            if(data.getUserid() == null || data.getVendor() == null || data.getBookid() == null)
            {
                continue;
            }
            LibraryStore libraryStore = new RecordStore();
            // The library book is only used for its title, which is copied into the snapshot and
            // used as the key for setFlag below.
            LibraryBook book = libraryStore.getBookByKey(data.getUserid(), data.getVendor(), data.getBookid());
            String bookTitle = null;
            if(book != null)
            {
                bookTitle = book.title;
            }
            boolean saved = false;
            BookSnapshot snapshot = store.findByBookUserVendor(data.getBookid(), data.getUserid(), data.getVendor());
            if(snapshot != null)
            {
                // the server record replaces the local one only when it is newer
                if(data.getUpdatetime() * 1000L > snapshot.getSyncUpdateTime()
                        || (data.getUpdatetime() * 1000L == snapshot.getSyncUpdateTime()
                        && data.getCreatetime() * 1000L > snapshot.getSyncCreateTime()))
                {
                    // Worked case: server updatetime 2 gives 2000 ms against a stored 1500 ms, so
                    // the record replaces the local one. With both at 2000 ms, a createtime of 3
                    // (3000 ms) replaces a stored 2500 ms. When neither holds, saved stays false.
                    snapshot.filePath = bookTitle;
                    snapshot.bookId = data.getTags();
                    snapshot.setSyncCreateTime(data.getCreatetime() * 1000L);
                    snapshot.setSyncUpdateTime(data.getUpdatetime() * 1000L);
                    snapshot.setSyncStatus(data.getStatus());
                    snapshot.setSyncTime(data.getSynctime() * 1000L);
                    snapshot.setSyncObjectId(data.getObjectId());
                    // A failed write marks the task unsuccessful; saved stays false, so the
                    // library flag below is left alone.
                    if(store.updateBySerialId(snapshot))
                        saved = true;
                    else
                        success = false;
                    decodeString(35939, (short) 140, (short) 33);
                    decodeString(35922, (short) 174, (short) 0);
                }
            } else
            {
                // Snapshot fields hold other meanings here: title keeps the book id, author the
                // user id, isbn the vendor, bookId the tag string and filePath the book title.
                // pushLocalChanges reads them back in the same way.
                BookSnapshot created = new BookSnapshot();
                created.filePath = bookTitle;
                created.title = data.getBookid();
                created.author = data.getUserid();
                created.isbn = data.getVendor();
                created.bookId = data.getTags();
                created.setSyncCreateTime(data.getCreatetime() * 1000L);
                created.setSyncUpdateTime(data.getUpdatetime() * 1000L);
                created.setSyncStatus(data.getStatus());
                created.setSyncTime(data.getSynctime() * 1000L);
                created.setSyncObjectId(data.getObjectId());
                if(store.insert(created))
                    saved = true;
                else
                    success = false;
                decodeString(35939, (short) 140, (short) 33);
                decodeString(35934, (short) 139, (short) 0);
            }
            // The flag changes only when a library book exists and the local write succeeded. An
            // empty or null tag string clears it by passing null.
            if(book != null && saved)
            {
                if(data.getTags() != null && data.getTags().length() > 0)
                    libraryStore.setFlag(data.getTags(), book.title);
                else
                    libraryStore.setFlag(null, book.title);
            }
            // Tags are still registered even when the snapshot was not replaced, because the
            // server record is older.
            if(data.getTags() == null)
            {
                continue;
            }
            // String.split treats the separator as a regular expression and drops trailing empty
            // strings; empty pieces in between are filtered out below.
            String[] tags = data.getTags().split(decodeString(35995, (short) 196, (short) 34));
            if(tags == null)
            {
                continue;
            }
            for(String tag : tags)
            {
                if(tag.length() > 0)
                {
                    new TagStore().insertTag(tag);
                }
            }
        }
    }

    /**
     * Uploads this user's and vendor's snapshots one by one; any failed send or save clears
     * success but the remaining snapshots are still tried.
     */
    @Override
    protected final void pushLocalChanges()
    {
        decodeString(35939, (short) 140, (short) 33);
        decodeString(10813, (short) 0, (short) 24);
        List list = store.findByUserAndVendor(userId, vendorName);
        if(list == null)
        {
            // With no local list there is nothing to push, and success is left unchanged.
            return;
        }
        for(int i = 0; i < list.size(); i++)
        {
            BookSnapshot snapshot = (BookSnapshot) list.get(i);
            long lastSyncTime = snapshot.getSyncTime();
            // Key fields are read back from the fields they were stored in when the snapshot was
            // built from server data.
            String recordUserId = snapshot.author;
            String recordVendor = snapshot.isbn;
            String recordBookId = snapshot.title;
            // records already on the server are sent again only when changed since the last sync
            if(snapshot.getSyncObjectId() != null && snapshot.getSyncUpdateTime() <= lastSyncTime)
            {
                continue;
            }
            // The new sync time is set before the payload is built so the server receives it. It
            // is only persisted if the send succeeds, so a failed record is retried on the next
            // run.
            snapshot.setSyncTime(currentTime);
            decodeString(35939, (short) 140, (short) 33);
            decodeString(35922, (short) 29, (short) 23);
            HashMap<String, Object> map = new HashMap<>();
            map.put(decodeString(35923, (short) 196, (short) 31), snapshot.bookId);
            map.put(decodeString(35922, (short) 213, (short) 29), recordUserId);
            map.put(decodeString(35921, (short) 188, (short) 29), recordVendor);
            map.put(decodeString(35941, (short) 193, (short) 29), recordBookId);
            // Milliseconds go back to whole seconds by integer division, for example 1999 ms
            // becomes 1.
            map.put(decodeString(35940, (short) 183, (short) 25), snapshot.getSyncCreateTime() / 1000L);
            map.put(decodeString(35922, (short) 38, (short) 25), snapshot.getSyncUpdateTime() / 1000L);
            map.put(decodeString(35924, (short) 43, (short) 29), snapshot.getSyncStatus());
            map.put(decodeString(35924, (short) 17, (short) 27), snapshot.getSyncTime() / 1000L);
            try
            {
                boolean sent = false;
                if(snapshot.getSyncObjectId() != null)
                {
                    // An existing server object is updated in place, and success is judged from
                    // the response through isSuccessful.
                    String request = putRecord(map, snapshot.getSyncObjectId());
                    snapshot.getSyncObjectId();
                    boolean updated = isSuccessful(request);
                    decodeString(35939, (short) 140, (short) 33);
                    decodeString(35922, (short) 96, (short) 6);
                    if(updated)
                        sent = true;
                } else
                {
                    // A new server object is created, and the id it returns links the snapshot to
                    // it for later PUTs.
                    String objectId = postRecord(createPayload(map));
                    if(objectId != null)
                    {
                        snapshot.setSyncObjectId(objectId);
                        decodeString(35939, (short) 140, (short) 33);
                        decodeString(35927, (short) 68, (short) 9);
                        sent = true;
                    }
                }
                if(!sent)
                {
                    success = false;
                    continue;
                }
                // Saving stores the new sync time, and any new object id. The record is then
                // skipped next time unless its update time moves past that sync time.
                if(!store.updateBySerialId(snapshot))
                    success = false;
            }
            catch(Exception exception)
            {
                success = false;
                exception.printStackTrace();
            }
        }
    }

    /**
     * Builds a string whose first char is 36039 - offset. Each next char is the previous one minus
     * encodedTable[index] plus 3581, reading the table from 217 - diff1 onwards. The length is 35
     * - diff2, so diff2 must be below 35 because chars[0] is always written. The result is
     * interned.
     */
    private static String decodeString(int offset, short diff1, short diff2)
    {
        int value = 36039 - offset;
        int index = 216 - diff1;
        char[] chars = new char[35 - diff2];
        chars[0] = (char) value;
        for(int i = 1; i < chars.length; i++)
        {
            index++;
            value = value - encodedTable[index] + 3581;
            chars[i] = (char) value;
        }
        return new String(chars).intern();
    }

    private BookTagDao store;
    /**
     * Per-character deltas read only by decodeString, each used relative to the constant 3581.
     */
    private static final short[] encodedTable = {
        107, 87, -38, 12, 3583, 3595, 3568, 3590, 3586, 27944, 
        3595, 3568, 3577, 3598, 3568, -16283, 2097, 2805, 25787, -17236, 
        24398, 3600, 3575, 3569, 3568, 3581, 3585, 3583, 3586, 3598, 
        3572, 3591, 3570, 3578, 3566, 3594, 3585, 3562, 3596, 3566, 
        3592, 3577, 3589, 3586, 3593, 3584, 3562, 3596, 3650, 3502, 
        3582, 3590, 3650, 3513, 3584, 3562, 3600, 3646, 3511, 3569, 
        3584, 3583, 3658, 3498, 3595, 3568, 3577, 3598, 3568, 3663, 
        3499, 3594, 3567, 3579, 3590, 3573, 3636, 3580, 3576, 3576, 
        3595, 3568, 3579, 3665, 3502, 3582, 3590, 3650, 3513, 3584, 
        3562, 3600, 3646, 3511, 3569, 3584, 3583, 3658, 3498, 3595, 
        3568, 3577, 3598, 3568, 3663, 3499, 3594, 3567, 3579, 3590, 
        3573, 3636, 3594, 3567, 3579, 3590, 3573, 3582, -27945, -900, 
        13611, 3586, 3593, 3584, 3562, 3596, 3650, 3497, 3586, 3660, 
        3498, 3595, 3568, 3577, 3598, 3568, 3651, 3593, 3510, 3583, 
        3566, 3665, 3499, 3594, 3567, 3579, 3590, 3573, 3636, 3582, 
        3577, 3580, 3665, 3497, 3586, 3660, 3498, 3595, 3568, 3577, 
        3598, 3568, 3651, 3593, 3510, 3583, 3566, 3665, 3502, 3594, 
        3573, 3614, 3554, 3620, 3580, 3600, 3562, 3580, 3583, 3586, 
        3593, 3584, 3562, 3596, 3566, 3592, 3577, 3589, 3586, 3585, 
        3578, 3595, 3578, 3649, 3513, 3584, 3562, 3600, 3617, 13611, 
        3575, 3592, 3592, 3564, 3592, 3577, 3589, 27944, 3595, 3568, 
        3577, 3598, 3568, -16283, 2097, 2805, 25787, -7232, 13611, -7275, 
        20468, 23444, 3595, 3568, 3577, 3598, 3568
    };

}
