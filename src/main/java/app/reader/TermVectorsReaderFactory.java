package app.reader;

import java.io.IOException;

/**
 * Opens a TermVectorsReader for one segment. It may throw IOException.
 */
public abstract class TermVectorsReaderFactory {

    public abstract TermVectorsReader createTermVectorsReader(Directory dir, FieldInfosState infos, FieldsIndex segmentInfo, IOContext context)
        throws IOException;
}
