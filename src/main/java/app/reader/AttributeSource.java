/*
 * A Lucene attribute exposing another attribute together with an int count.
 */
package app.reader;

import org.apache.lucene.util.Attribute;

public interface AttributeSource extends Attribute {
     public Attribute getAttribute();
     public int getCount();
}
