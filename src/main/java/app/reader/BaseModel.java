/*
 * Holds the sync bookkeeping shared by the record classes that extend it: an object id, a status
 * string and three millisecond timestamps. newSData fills these in for a new record.
 */
package app.reader;

import java.util.Date;

public class BaseModel {
    private long syncCreateTime;
    private String syncObjectId;
    private String syncStatus;
    private long syncTime;
    private long syncUpdateTime;

    public String getSyncObjectId() {
        return this.syncObjectId;
    }

    public void setSyncObjectId(String syncObjectId) {
        this.syncObjectId = syncObjectId;
    }

    public long getSyncCreateTime() {
        return this.syncCreateTime;
    }

    public void setSyncCreateTime(long syncCreateTime) {
        this.syncCreateTime = syncCreateTime;
    }

    public long getSyncUpdateTime() {
        return this.syncUpdateTime;
    }

    public void setSyncUpdateTime(long syncUpdateTime) {
        this.syncUpdateTime = syncUpdateTime;
    }

    public long getSyncTime() {
        return this.syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Reads the clock once, so the create time and the update time come out identical. The status
     * becomes "0" and the sync time becomes 0.
     */
    public void newSData() {
        Date date = new Date();
        setSyncCreateTime(date.getTime());
        setSyncStatus("0");
        setSyncTime(0L);
        setSyncUpdateTime(date.getTime());
    }
}
