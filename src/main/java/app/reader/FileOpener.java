/*
 * Abstract hook that turns a file into a JsonValue; subclasses choose how.
 */
package app.reader;

import java.io.File;

public abstract class FileOpener {
    public abstract JsonValue open(File file);
}
