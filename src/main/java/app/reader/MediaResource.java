/*
 * One media resource, built either from a file path alone or from an id, href and MIME type;
 * MediaItem classifies items by the mimeType kept here.
 */
package app.reader;

import java.io.Serializable;

public final class MediaResource implements Serializable {
    public boolean enabled = true;
    public String href;
    public String id;
    public String mimeType;
    public String path;
    public String title;

    public MediaResource(String path) {
        this.path = path;
    }

    public MediaResource(String id, String href, String mimeType) {
        this.id = id;
        this.href = href;
        this.mimeType = mimeType;
    }
}
