/*
 * Serializable mark state: two parallel flag arrays of the same length, both all false at first,
 * plus an untyped list of items.
 */
package app.reader;

import java.io.Serializable;
import java.util.ArrayList;

public final class PageMarks implements Serializable
{
    public boolean[] selected;
    public boolean[] marked;
    public ArrayList items;
    
    /**
     * A negative length throws NegativeArraySizeException; zero gives empty arrays.
     */
    public PageMarks(final int mutableLength) {
        this.items = new ArrayList();
        this.selected = new boolean[mutableLength];
        this.marked = new boolean[mutableLength];
    }
}
