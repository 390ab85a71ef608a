/*
 * Filename filter that accepts only entries that are directories, checked by resolving each name
 * against its parent directory.
 */
package app.reader;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {
    private TextFileWriter writer;

    DirectoryFilter(TextFileWriter writer2) {
        this.writer = writer2;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}
