/*
 * A Lucene attribute holding a width and height, which are set together.
 */
package app.reader;

import org.apache.lucene.util.Attribute;

public interface SizedSurface extends Attribute {
    int getWidth();
    int getHeight();
    void setSize(int width, int height);   
}
