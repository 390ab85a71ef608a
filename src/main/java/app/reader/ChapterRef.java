/*
 * Pairs a PageBitmapCache chapter with an index that always starts at zero.
 */
package app.reader;

import core.PageBitmapCache;

public final class ChapterRef {
    public int index;
    public PageBitmapCache chapter;

    public ChapterRef(PageBitmapCache chapter) {
        this.chapter = chapter;
        this.index = 0;
    }
}
