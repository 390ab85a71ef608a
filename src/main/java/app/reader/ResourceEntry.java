/*
 * Describes one book resource by key, label, source, extension, location, MIME type, kind and
 * compression flag. Its public index starts at 0, as do the private page bounds.
 */
package app.reader;

public final class ResourceEntry
{
    public String source;
    public String location;
    public ResourceType type;
    public String label;
    public String key;
    public String extension;
    public String mimeType;
    public int index;
    public boolean compressed;
    private int startPage;
    private int endPage;
    
    public ResourceEntry(final String key, final String label, final String source, final String extension, final String location, final String mimeType, final ResourceType type, final boolean compressed) {
        this.startPage = 0;
        this.endPage = 0;
        this.index = 0;
        this.key = key;
        this.label = label;
        this.source = source;
        this.extension = extension;
        this.mimeType = mimeType;
        this.type = type;
        this.location = location;
        this.compressed = compressed;
    }
    
    /**
     * Each kind carries a string value, and some values differ from the constant names: THUMBPAGE
     * is "thumbPage", ENCRYPTION is "encryptionXML". TOTALZIP has the same value "epub" as EPUB,
     * so a lookup by value alone cannot tell the two apart.
     */
    public enum ResourceType
    {
        PAGE("page"), 
        SLIDE("slide"), 
        AUDIO("audio"), 
        TEXT("text"), 
        VIDEO("video"), 
        IMAGE("image"), 
        INFO("info"), 
        ICON("icon"), 
        EPUB("epub"), 
        THUMBZIP("thumbzip"), 
        THUMBPAGE("thumbPage"), 
        ENCRYPTION("encryptionXML"), 
        TOTALZIP("epub"), 
        SOLRINDEX("solrindex"), 
        M3U8("m3u8"), 
        M3U8KEY("m3u8Key");
        
        /**
         * Public and not final, so assigning it changes that constant's value for every user in
         * the process.
         */
        public String value;
        
        private ResourceType(final String value) {
            this.value = value;
        }
    }
}
