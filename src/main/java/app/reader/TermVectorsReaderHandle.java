/*
 * Closeable base whose clone returns the TermVectorsReader from duplicate, not a copy of this
 * object.
 */
package app.reader;

import java.io.Closeable;

import org.apache.lucene.codecs.TermVectorsReader;

public abstract class TermVectorsReaderHandle implements Cloneable, Closeable {
    public abstract TermVectorsReader duplicate();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }
}
