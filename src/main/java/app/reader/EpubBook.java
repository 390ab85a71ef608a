/*
 * Serializable, cloneable holder for one EPUB's metadata, paths and resource list.
 */
package app.reader;

import java.io.Serializable;
import java.util.ArrayList;

public final class EpubBook implements Serializable, Cloneable {
    public String author;
    public double height;
    public ArrayList resourceNames;
    public String author2;
    public String baseDirectory;
    public String coverPath;
    public String coverUrl;
    public String description;
    public String category;
    public String language;
    public String mimeType;
    public String path;
    public String publisher;
    private boolean loaded = true;
    public String rootDir;
    public String rootTitle;
    public String title;
    public String cover;
    public String name;
    public int version;
    public double width;
    public String flag = "0";
    public String checksum;
    public String modified = "false";
    public String isbn;
    public String locale;
    public String identifier;
    public ArrayList resourceHrefs;

    public final String getBaseDirectory() {
        // A null directory is returned as null. Otherwise a missing trailing slash is added, so
        // "OEBPS" becomes "OEBPS/" and callers can append a file name directly.
        if (this.baseDirectory == null || this.baseDirectory.endsWith("/")) {
            return this.baseDirectory;
        }
        return this.baseDirectory + "/";
    }

    @Override // java.lang.Object
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so a clone shares both resource lists with the
        // original.
        return super.clone();
    }

    public final void addResource(String href, String mediaType) {
        // Both lists are created together and appended together, so entry i of resourceHrefs pairs
        // with entry i of resourceNames, which receives the second argument.
        if (this.resourceHrefs == null) {
            this.resourceHrefs = new ArrayList();
            this.resourceNames = new ArrayList();
        }
        this.resourceHrefs.add(href);
        this.resourceNames.add(mediaType);
    }
}
