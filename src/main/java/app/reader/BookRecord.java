/*
 * A serializable, cloneable record of one library book, holding identity, sync, download and
 * reading-state fields.
 */
package app.reader;

import java.io.Serializable;
import java.util.Date;

public class BookRecord implements Serializable, Cloneable {
    public String vendorId;
    public String bookId;
    public String libraryId;
    public String userId;
    public String title;
    public String author;
    public String language;
    public String localPath;
    public String note;
    public String lastPosition;
    public String coverUrl;
    public Date lastReadDate;
    public boolean isEncrypted;
    public Date updateDate;
    public String fileType;
    public boolean visible;
    public String idList;
    public String token;
    public String tokenSecret;
    public String cookies;
    public EpubBook detail;
    public Date downloadDate;
    public String extra;
    public String downloadUrl;
    public boolean enabled;
    public boolean syncEnabled;
    public String pageInfo;
    public String sku;
    public String version;
    private boolean dirty;
    public String hash;
    public String groupId;
    public String linkId;
    public String type;

    /**
     * New records start visible and enabled, with empty strings rather than null for note, extra,
     * pageInfo and cookies.
     */
    public BookRecord() {
        visible = true;
        note = "";
        extra = "";
        pageInfo = "";
        cookies = "";
        enabled = true;
        dirty = false;
    }

    /**
     * super.clone() makes a shallow copy, so the copy shares the Date, EpubBook and String objects
     * with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * True only when ":" plus bookId first appears exactly three characters before the end, so it
     * matches a two-character bookId. For example, idList "1:2:ab" with bookId "ab" finds ":ab" at
     * index 3, and the length is 6, so 6 - 3 = 3 and the result is true.
     */
    public final boolean isLastEntry() {
        return idList.contains(":" + bookId) && idList.indexOf(":" + bookId) == idList.length() - 3;
    }
}
