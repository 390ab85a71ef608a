/*
 * Syncs one media item's watch progress (seconds watched and device) between the local
 * MediaProgressDao and a remote table, on top of CloudSyncTask. applyRemoteChanges fetches remote
 * records whose synctime falls in the window since the last sync, newest first. It inserts or
 * updates the local record when the remote one is newer. pushLocalChanges sends unsynced local
 * records, using a POST when they have no object id and a PUT otherwise, and saves the result
 * locally. Failures clear success instead of throwing. Remote times are in seconds and local times
 * in milliseconds, hence the ×1000 and ÷1000 conversions.
 */
package app.reader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import sync.domain.MediaProgressSData;

public final class WatchProgressSync extends CloudSyncTask {
    private MediaProgressDao store;

    public WatchProgressSync( String assetId, String prefix, String userToken, String documentId,  String tableName) {
        super( assetId, prefix, userToken, documentId, tableName);
        this.store = new MediaProgressDao();
    }

    @Override
    protected final void applyRemoteChanges() {
        // null means the stream could not be opened, parsing failed or no "results" field was
        // read; like an empty list, it marks the sync as failed.
        List<MediaProgressSData> all = fetchRemoteProgress();
        new StringBuilder("mediaProgressSDataList=").append(all);
        if (all == null || all.size() <= 0) {
            this.success = false;
            return;
        }
        // Only the first record is used; because the query orders by -synctime, it is the one with
        // the latest synctime.
        MediaProgressSData remote = all.get(0);
        NoteItem local = this.store.getProgress( this.key);
        if (local == null) {
            local = new NoteItem( this.key);
            local.content = remote.getDevice();
            local.score = remote.getSeconds();
            // Seconds become milliseconds; for example, 1500 s is stored as 1,500,000 ms.
            local.setSyncCreateTime(remote.getCreatetime() * 1000L);
            local.setSyncUpdateTime(remote.getUpdatetime() * 1000L);
            local.setSyncStatus(remote.getStatus());
            local.setSyncTime(remote.getSynctime() * 1000L);
            local.setSyncObjectId(remote.getObjectId());
            if (!this.store.insertProgress(local)) {
                this.success = false;
                return;
            }
            return;
        }
        // The update happens only when the remote time is strictly later; equal or older remote
        // data leaves local data and success unchanged. local is always non-null at this point.
        if (local != null && remote.getUpdatetime() * 1000L > local.getSyncUpdateTime()) {
            local.content = remote.getDevice();
            local.score = remote.getSeconds();
            local.setSyncCreateTime(remote.getCreatetime() * 1000L);
            local.setSyncUpdateTime(remote.getUpdatetime() * 1000L);
            local.setSyncStatus(remote.getStatus());
            local.setSyncTime(remote.getSynctime() * 1000L);
            local.setSyncObjectId(remote.getObjectId());
            if (!this.store.updateProgress(local)) {
                this.success = false;
                return;
            }
            return;
        }
    }

    @Override
    protected final void pushLocalChanges() {
        // A null list means there is nothing to push.
        List<NoteItem> unsynced = this.store.getUnsyncedProgress(this.key);
        if (unsynced != null) {
            for (int i = 0; i < unsynced.size(); i++) {
                NoteItem local = unsynced.get(i);
                long lastSync = local.getSyncTime();
                // Records that already have an object id are pushed only if updated after their
                // last sync. Example: updatetime 5000 and synctime 4000 are pushed, while 4000 and
                // 4000 are skipped. Records without an id are always pushed.
                if (local.getSyncObjectId()!= null) {
                	if (local.getSyncUpdateTime() > lastSync) { } else
                		{ continue; }
                }
                // The sync time is set before the fields are built, so the synctime sent matches
                // the value saved locally on success.
                local.setSyncTime(this.currentTime);
                
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("seconds", local.score);
                fields.put("device", local.content);
                fields.put("userid", this.userId);
                fields.put("vendor", this.vendorName);
                fields.put("assetid", this.assetId);
                // Integer division drops the sub-second part; for example, 1,500,999 ms is sent as
                // 1500.
                fields.put("createtime", local.getSyncCreateTime() / 1000L);
                fields.put("updatetime", local.getSyncUpdateTime() / 1000L);
                fields.put("status", local.getSyncStatus());
                fields.put("synctime", local.getSyncTime() / 1000L);
                boolean pushOk = false;
                try {
                    if (local.getSyncObjectId() == null) {
                        // A non-null return is taken as the new remote object id and stored on the
                        // record.
                        String newRecordId = postRecord(createPayload(fields));
                        if (newRecordId != null) {
                            local.setSyncObjectId(newRecordId);
                            pushOk = true;
                        }
                    } else {
                        String pushResult = putRecord( fields, local.getSyncObjectId());
                        local.getSyncObjectId();
                        if (isSuccessful(pushResult)) {
                            pushOk = true;
                        }
                    }
                    // The local row is rewritten only after the remote side accepts the record,
                    // saving the new object id and sync time.
                    if (pushOk) {
                        if (!this.store.updateProgress(local)) {
                            this.success = false;
                        }
                    } else {
                        this.success = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.success = false;
                }
            }
        }
    }

    private List<MediaProgressSData> fetchRemoteProgress() {
        List<MediaProgressSData> result = null;
        InputStream input = null;
        try {
            input = openRemoteStream();
            if (input == null) {
                return null;
            }
            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(factory);
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            factory.setCodec(mapper);
            JsonParser parser = factory.createJsonParser(input);
            // Reads tokens until an END_OBJECT or the end of input. When the current field name is
            // "results", the parser moves to the array and binds the whole array as
            // MediaProgressSData objects, ignoring unknown properties. On IOException the method
            // returns whatever was bound before the error, and the stream is closed in every case.
            while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
                if ("results".equals(parser.getCurrentName())) {
                    parser.nextToken();
                    result = (List) mapper.readValue(parser, mapper.getTypeFactory().constructCollectionType(List.class, MediaProgressSData.class));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected final InputStream openRemoteStream() {
        String field = "synctime";
        // The window bounds are converted from milliseconds to the seconds stored remotely.
        String whereClause = "where=" + URLEncoder.encode(buildQueryJson(field, lastSyncTime / 1000, currentTime / 1000));
        try {
        	String url = serverUrl + endpointPath + "?" + whereClause + "&order=-synctime ";
            return this.httpClient.get(url, 
            		new String[0]);
            
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final String buildQueryJson( String fieldName, long lowerBound, long upperBound) {
        String result = "";
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode clause = mapper.createObjectNode();
        clause.put("$gt", lowerBound);
        clause.put("$lte", upperBound);
        ObjectNode root = mapper.createObjectNode();
        root.put(fieldName, clause);
        root.put("userid", this.userId);
        root.put("vendor", this.vendorName);
        if (this.assetId != null) {
            root.put("assetid", this.assetId);
        }
        try {
            result = mapper.writeValueAsString(root);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
