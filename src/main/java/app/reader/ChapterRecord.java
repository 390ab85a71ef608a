/*
 * Holds a chapter's title, index and href, plus the sync fields inherited from BaseModel.
 */
package app.reader;

public final class ChapterRecord extends BaseModel {
    public String href;
    public int index;
    public String title;

    public ChapterRecord(String title, int index, String href) {
        this.title = title;
        this.index = index;
        this.href = href;
    }
}
