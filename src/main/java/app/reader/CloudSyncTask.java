package app.reader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * 一本書的一種資料與雲端同步：先把上次同步後雲端有變動的資料併入本機，再把本機新增或修改的資料上傳，
 * 成功時記下這次的同步時間
 */
public abstract class CloudSyncTask {
    protected String userId;
    protected String vendorName;
    protected String key;
    protected String assetId;
    protected String serverUrl;
    protected String endpointPath;
    protected NetworkConfig httpClient;
    protected long lastSyncTime;
    protected long currentTime;
    protected boolean success;
    private CloudSyncTimeStore timeStore;

    public CloudSyncTask(String userId, String vendorName, String key, String assetId, String tableName) {
        this.userId = userId;
        this.vendorName = vendorName;
        this.key = key;
        this.assetId = assetId;
        this.serverUrl = AppConfig.syncUrl;
        this.endpointPath = tableName;
        this.httpClient = new HttpFetcher();
        this.timeStore = new CloudSyncTimeStore();
    }

    protected abstract void applyRemoteChanges();

    protected abstract void pushLocalChanges();

    public final void sync() {
        String timeKey = endpointPath + userId + vendorName + key;
        this.lastSyncTime = timeStore.getSyncTime(timeKey);
        this.currentTime = System.currentTimeMillis();
        this.success = true;
        applyRemoteChanges();
        pushLocalChanges();
        if (this.success) {
            timeStore.putSyncTime(timeKey, this.currentTime);
        }
    }

    /** The remote rows of this table, read from the reply's "results" list. */
    protected <T> List<T> fetchRemote(Class<T> type) {
        List<T> result = null;
        try {
            InputStream input = openRemoteStream();
            if (input == null) {
                return null;
            }
            try {
            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(factory);
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            factory.setCodec(mapper);
            JsonParser parser = factory.createJsonParser(input);
            while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
                if ("results".equals(parser.getCurrentName())) {
                    parser.nextToken();
                    result = mapper.readValue(parser, mapper.getTypeFactory().constructCollectionType(List.class, type));
                }
            }
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected InputStream openRemoteStream() {
        String whereClause = "where=" + URLEncoder.encode(buildQueryJson("synctime", lastSyncTime / 1000, currentTime / 1000));
        try {
            return this.httpClient.get(serverUrl + endpointPath + "?" + whereClause + "&order=-synctime", new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String buildQueryJson(String fieldName, long lowerBound, long upperBound) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode clause = mapper.createObjectNode();
        clause.put("$gt", lowerBound);
        clause.put("$lte", upperBound);
        ObjectNode root = mapper.createObjectNode();
        root.put(fieldName, clause);
        root.put("userid", this.userId);
        root.put("vendor", this.vendorName);
        if (this.assetId != null) {
            root.put("bookid", this.assetId);
        }
        try {
            return mapper.writeValueAsString(root);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 雲端資料的同步欄位寫入本機資料 */
    protected static void setSyncFields(BaseModel local, sync.domain.SyncData remote) {
        local.setSyncCreateTime(remote.getCreatetime() * 1000L);
        local.setSyncUpdateTime(remote.getUpdatetime() * 1000L);
        local.setSyncStatus(remote.getStatus());
        local.setSyncTime(remote.getSynctime() * 1000L);
        local.setSyncObjectId(remote.getObjectId());
    }

    /** 本機資料連同同步欄位上傳：沒有 objectId 時新增並記下，有時修改；傳回是否成功 */
    protected final boolean pushRecord(BaseModel local, HashMap<String, Object> fields) {
        local.setSyncTime(this.currentTime);
        fields.put("userid", this.userId);
        fields.put("vendor", this.vendorName);
        fields.put("bookid", this.assetId);
        fields.put("createtime", local.getSyncCreateTime() / 1000L);
        fields.put("updatetime", local.getSyncUpdateTime() / 1000L);
        fields.put("status", local.getSyncStatus());
        fields.put("synctime", local.getSyncTime() / 1000L);
        try {
            if (local.getSyncObjectId() == null) {
                String objectId = postRecord(createPayload(fields));
                local.setSyncObjectId(objectId);
                return objectId != null;
            }
            return isSuccessful(putRecord(fields, local.getSyncObjectId()));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected final String createPayload(HashMap<String, Object> fields) throws IOException {
        return new ObjectMapper().writeValueAsString(fields);
    }

    /** 新增一筆雲端資料，傳回其 objectId，失敗為 null */
    protected final String postRecord(String payload) throws IOException {
        NetworkConfig client = new HttpFetcher();
        client.setContent("application/json");
        return parseObjectId(FileUtils.readToString(client.post(serverUrl + endpointPath, payload)));
    }

    /** 修改一筆雲端資料，傳回伺服器的回覆 */
    protected final String putRecord(HashMap<String, Object> fields, String objectId) throws IOException {
        NetworkConfig client = new HttpFetcher();
        client.setContent("application/json");
        client.setHost("PUT");
        return FileUtils.readToString(client.post(serverUrl + endpointPath + "/" + objectId, createPayload(fields)));
    }

    protected final String parseObjectId(String reply) throws IOException {
        if (reply == null) {
            return null;
        }
        Object objectId = new ObjectMapper().readValue(reply, HashMap.class).get("objectId");
        return objectId == null ? null : String.valueOf(objectId);
    }

    protected final boolean isSuccessful(String reply) {
        return reply != null && reply.contains("updatedAt");
    }
}
