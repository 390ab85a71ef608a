/*
 * Closeable base with an abstract mergeWith over a MergeState; clone returns the TermVectorsWriter
 * from duplicate, not a copy of this object.
 */
package app.reader;

import java.io.Closeable;
import java.io.IOException;

import org.apache.lucene.codecs.TermVectorsWriter;
import org.apache.lucene.index.MergeState;

public abstract class SegmentEnumerator implements Cloneable, Closeable {

    public abstract void mergeWith(int numVectors, MergeState mergeState)
            throws IOException;

    public abstract TermVectorsWriter duplicate();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }
}
