package app.reader;

import java.io.IOException;

/**
 * Creates a term vectors writer from a directory, field infos and an index.
 */
public abstract class TermVectorsFormat {
    public abstract TermVectorsWriter createTermVectorsWriter(Directory dir, FieldInfosState infos, FieldsIndex index, IOContext context) throws IOException;
}
