/*
 * A titled page index that carries BaseModel's sync fields.
 */
package app.reader;

public final class PageRecord extends BaseModel {
    public int index;
    public String title;

    public PageRecord(String title, int index) {
        this.title = title;
        this.index = index;
    }
}
