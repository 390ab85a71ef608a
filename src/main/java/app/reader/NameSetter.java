/*
 * A Lucene attribute whose only operation assigns a string name.
 */
package app.reader;

import org.apache.lucene.util.Attribute;

public interface NameSetter extends Attribute {
    public void setName(String name);
}
