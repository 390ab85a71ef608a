/*
 * Abstract access to a segment's terms. It collects field entries into a caller's set and opens
 * DocsAndPositionsEnum results by directory, by Term or by document number. It also writes terms
 * for a SegmentInfo under an int flags value. Every operation may throw IOException.
 */
package app.reader;

import java.io.IOException;
import java.util.HashSet;

import org.apache.lucene.index.DocsAndPositionsEnum;
import org.apache.lucene.index.FieldInfos;
import org.apache.lucene.index.SegmentInfo;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IOContext;

public abstract class TermsSource {
    /**
     * Adds into the caller's HashSet instead of returning a set; the set is raw, so element types
     * are not checked.
     */
    public abstract void collectFields(FieldInfos infos, HashSet out)
        throws IOException;

    public abstract DocsAndPositionsEnum openTerms(Directory dir,
        FieldInfos infos, IOContext ctx)
        throws IOException;

    public abstract DocsAndPositionsEnum getTermsFor(Term term)
        throws IOException;

    public abstract void writeTerms(SegmentInfo info, FieldsWriterState state,
        FieldInfos fieldInfos, int flags, IOContext ctx)
        throws IOException;

    public abstract DocsAndPositionsEnum getTermsAt(int doc)
        throws IOException;
}
