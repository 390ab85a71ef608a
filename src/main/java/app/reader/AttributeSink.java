/*
 * A Lucene attribute whose single operation takes in another attribute.
 */
package app.reader;

import org.apache.lucene.util.Attribute;

public interface AttributeSink extends Attribute {
    public void accept(Attribute attr);
}
