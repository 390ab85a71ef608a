/*
 * Holds a tag name, its item list (null until assigned) and a dirty flag that starts false.
 */
package app.reader;

import java.util.ArrayList;

public final class TagInfo {
    public String name;
    public ArrayList<String> items;
    boolean dirty = false;

    public TagInfo( String name) {
        this.name = name;
    }
}
