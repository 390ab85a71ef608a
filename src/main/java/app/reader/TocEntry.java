/*
 * One table-of-contents node: id, title, href, nesting level and an untyped list of child entries.
 */
package app.reader;

import java.io.Serializable;
import java.util.ArrayList;

public final class TocEntry implements Serializable {
    public ArrayList children;
    public String href;
    public String id;
    public int level;
    public String title;
}
