/*
 * A note with a label, content and score that also carries BaseModel's sync fields.
 */
package app.reader;

import java.io.Serializable;

public final class NoteItem extends BaseModel implements Serializable {
    public String content;
    public String label;
    public Double score;

    public NoteItem(String label) {
        this.label = label;
    }
}
