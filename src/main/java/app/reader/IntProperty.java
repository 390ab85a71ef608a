/*
 * A Lucene attribute carrying one mutable int value.
 */
package app.reader;

import org.apache.lucene.util.Attribute;

public interface IntProperty extends Attribute {
    public int getValue();
    public void setValue(int value);
}
