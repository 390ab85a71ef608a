/*
 * Layout record for one page: display flags, a scale and a start/end index. It also holds a map
 * from zero-based page index to highlight ranges, which parseHighlights builds from a
 * semicolon-separated string.
 */
package app.reader;

import java.util.HashMap;

public final class PageLayoutMap
{
    public boolean visible;
    public boolean hasSearched;
    public boolean dirty;
    public int pageNumber;
    public String title;
    public String path;
    /**
     * Null until parseHighlights first runs. Keys are zero-based page indices and values are
     * concatenated "a,b;" range pairs.
     */
    public HashMap<Integer, String> pageRanges;
    public int startIndex;
    public int endIndex;
    public double scale;
    
    public PageLayoutMap(final int pageNumber, final String title, final String path) {
        this.startIndex = 0;
        this.endIndex = 0;
        this.hasSearched = false;
        this.visible = false;
        this.dirty = false;
        this.scale = 0.0;
        this.pageNumber = pageNumber;
        this.title = title;
        this.path = path;
    }
    
    /**
     * This constructor leaves pageNumber at its default of 0.
     */
    public PageLayoutMap(final String title, final String path) {
        this.startIndex = 0;
        this.endIndex = 0;
        this.hasSearched = false;
        this.visible = false;
        this.dirty = false;
        this.scale = 0.0;
        this.title = title;
        this.path = path;
    }
    
    /**
     * Each nonempty ";" segment must be "page,a,b", and fields after the third are ignored. For
     * example "3,10,20;3,30,40;;1,5,6" gives key 2 → "10,20;30,40;" and key 0 → "5,6;". A segment
     * with fewer than three fields throws ArrayIndexOutOfBoundsException, a non-numeric page
     * throws NumberFormatException, and null input throws.
     */
    public final void parseHighlights(final String s) {
        // The map is reused and cleared rather than merged, so ranges from an earlier call never
        // remain.
        if (this.pageRanges == null) {
            this.pageRanges = new HashMap<Integer, String>();
        }
        else {
            this.pageRanges.clear();
        }
        final String[] split = s.split(";");
        int i = 0;
        while (i < split.length) {
            if (split[i].length() != 0) {
                final String[] split2 = split[i].split(",");
                // Input page numbers are one-based, so page 1 becomes key 0.
                final int n = Integer.parseInt(split2[0]) - 1;
                final String s2 = this.pageRanges.get(n);
                if (s2 != null) {
                    this.pageRanges.put(n, s2 + split2[1] + "," + split2[2] + ";");
                }
                else {
                    this.pageRanges.put(n, split2[1] + "," + split2[2] + ";");
                }
            }
            ++i;
        }
    }
}
