/*
 * Copies the bundled db.db asset into the app data directory under AppConfig.DB_FILE_NAME. When an
 * update time was given, it then writes that time to lastLibraryUpdateTime.txt in the same
 * directory. The copy streams 1 KB chunks and closes both streams in nested finally blocks, so the
 * input stream is closed even when closing the output throws.
 */
package app.reader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class DatabaseCopier {
    private static String dbFileName = "db.db";
    /**
     * Read once when the copier is built; copyDatabase reads the data directory again when it
     * builds the time-file path.
     */
    private String dbDirPath = AppConfig.getDataDirectory();
    private AppConfig context;
    private String updateTime;

    public DatabaseCopier(AppConfig ctx, String updateTime) {
        this.context = ctx;
        this.updateTime = updateTime;
    }

    public final void copyDatabase() throws IOException {
        InputStream inputStream = context.getAssets().open(dbFileName);
        OutputStream outputStream = null;
        try {
            String dbFullPath = dbDirPath + "/" + AppConfig.DB_FILE_NAME;
            outputStream = new FileOutputStream(dbFullPath);
            byte[] buffer = new byte[1024];

            int length;
            // Runs until read returns -1 at end of stream, and each write sends only the bytes
            // actually read, so a last chunk of 300 bytes writes 300, not 1024.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        }
        // A null update time skips the time file. Any copy failure above throws before this point,
        // so the time is only recorded after a complete copy.
        if (this.updateTime != null) {
            File timeFile = new File(AppConfig.getDataDirectory() + "/lastLibraryUpdateTime.txt");
            if (!timeFile.exists()) {
                try {
                    timeFile.createNewFile();
                } catch (IOException e) {
                }
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(timeFile);
                OutputStreamWriter streamWriter = new OutputStreamWriter(fos);
                BufferedWriter bufferedWriter = new BufferedWriter(streamWriter);
                bufferedWriter.write(this.updateTime);
                bufferedWriter.flush();
                bufferedWriter.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }

        }
    }
}
