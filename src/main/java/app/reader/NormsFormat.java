package app.reader;

import java.io.IOException;

/**
 * Reads norms for one segment of a Directory under the given IOContext.
 */
public abstract class NormsFormat {
    public abstract FieldsIndex readNorms(Directory dir, String segment, IOContext ctx) throws IOException;
}
