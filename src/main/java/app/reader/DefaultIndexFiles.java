package app.reader;

import java.util.ArrayList;

/**
 * Default directory index file names.
 */
final class DefaultIndexFiles extends ArrayList<String> {
    DefaultIndexFiles() {
        // Insertion order is kept, so index.html comes before index.htm.
        add("index.html");
        add("index.htm");
    }
}
