/*
 * Describes one media spot on a page: its media resources, its rectangle and a type name worked
 * out from those resources. Constructors that take a list set mediaTypeName from the list's size
 * and, for a single entry, from its MIME type. getExistingFilePath returns the file path only when
 * it names an existing regular file.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class MediaItem implements Serializable {
    public String filePath;
    public String source;
    public String title;
    public String mediaTypeName;
    public ArrayList mediaList;
    public RectF bounds;
    public Bitmap thumbnail;
    public int bottom = 0;
    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int index = 0;
    private int iconResId = 0;
    public int count = 0;

    public MediaItem() {
    }

    public MediaItem(ArrayList nodes) {
        this.mediaList = nodes;
        classifyMediaType(nodes);
    }

    public MediaItem(ArrayList nodes, int x, int y, int width, int height) {
        this.mediaList = nodes;
        this.right = width;
        this.bottom = height;
        this.left = x;
        this.top = y;
        // RectF takes left, top, right and bottom, so width and height serve here as right and
        // bottom coordinates; (10, 20, 110, 220) spans from (10,20) to (110,220).
        this.bounds = new RectF(x, y, width, height);
        classifyMediaType(nodes);
    }

    /**
     * An empty list gives "none". A null list or more than one entry gives "media" with the
     * generic icon. A single entry is classed by substrings of its MIME type.
     */
    private void classifyMediaType(ArrayList mediaNodes) {
        if (mediaNodes != null && mediaNodes.size() == 0) {
            this.mediaTypeName = "none";
        } else if (mediaNodes == null || mediaNodes.size() != 1) {
            this.iconResId = tw.edu.ncl.reader.R.drawable.media;
            this.mediaTypeName = "media";
        } else {
            String mime = ((MediaResource) mediaNodes.get(0)).mimeType;
            // Checks run in order and the first match wins, so "text/html" becomes text, never
            // html. A type matching none of them leaves mediaTypeName null.
            if (mime.indexOf("video") >= 0) {
                this.mediaTypeName = "video";
            } else if (mime.indexOf("audio") >= 0) {
                this.mediaTypeName = "audio";
            } else if (mime.indexOf("hsd") >= 0) {
                this.mediaTypeName = "hsd";
            } else if (mime.indexOf("image") >= 0) {
                this.mediaTypeName = "image";
            } else if (mime.indexOf("text") >= 0) {
                this.mediaTypeName = "text";
            } else if (mime.indexOf("pdf") >= 0) {
                this.mediaTypeName = "pdf";
            } else if (mime.indexOf("html") >= 0 || mime.indexOf("x-url") >= 0) {
                this.mediaTypeName = "html";
            } else if (mime.indexOf("x-mpegURL") >= 0) {
                this.mediaTypeName = "m3u8";
            } else if (mime.indexOf("hyweb/key") >= 0) {
                this.mediaTypeName = "m3u8Key";
            }
        }
    }

    public final String getExistingFilePath() {
        // Returns null when no path is set, when nothing exists at the path, or when the path
        // names a directory.
        if (this.filePath == null || !new File(this.filePath).exists() || !new File(this.filePath).isFile()) {
            return null;
        }
        return this.filePath;
    }
}
