package app.reader;

import java.io.IOException;

/**
 * Reads the field infos of one segment. It may throw IOException.
 */
public abstract class FieldInfosFormat {
    public abstract FieldInfosState readFieldInfos(Directory dir, String segment,
        IOContext ctx)
        throws IOException;
}
