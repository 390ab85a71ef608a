/*
 * Filename filter that accepts an entry only when it resolves to a regular file under dir, so
 * directories are skipped.
 */
package app.reader;

import java.io.File;
import java.io.FilenameFilter;

final class FileOnlyFilter implements FilenameFilter {
    private TextFileWriter owner;

    FileOnlyFilter(TextFileWriter textFileWriter) {
        this.owner = textFileWriter;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return new File(dir, filename).isFile();
    }
}
