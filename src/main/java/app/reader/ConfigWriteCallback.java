/*
 * Runs after the folder copy finishes. When the copy succeeded, it records the new storage path in
 * sdconfig.txt under the app's data directory, then tells the save-location dialog that the folder
 * moved and closes it.
 */
package app.reader;

import java.io.File;
import java.io.FileOutputStream;

public final class ConfigWriteCallback implements Action {
    private InstallConfirmListener installer;
    private FileCopyTask task;

    ConfigWriteCallback(InstallConfirmListener installer, FileCopyTask task) {
        this.installer = installer;
        this.task = task;
    }

    @Override
    public final void execute() {
        // A failed copy leaves both the config file and the dialog untouched.
        if (task.succeeded) {
            try {
                File configFile = new File(AppConfig.getDataDirectory() + "/sdconfig.txt");
                if (configFile.exists()) {
                    configFile.delete();
                }
                // The path bytes use the platform default charset. An I/O failure is swallowed by
                // the outer catch, which also skips the notify and dismiss calls.
                FileOutputStream stream = new FileOutputStream(configFile);
                try {
                    stream.write(installer.path.getBytes());
                } finally {
                    stream.close();
                }

                installer.owner.owner.onFolderMoved();
                installer.owner.owner.dismiss();
            } catch (Exception e) { }
        }
    }
}
