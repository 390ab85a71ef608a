/*
 * Background task that waits until the reader pager stops loading and then fills each empty entry
 * of the view's shared byte cache from disk. For each key whose value is null, it builds the
 * book's folder path, creates any missing folders, reads the file named by the key and decrypts it
 * when encryption is on. The whole pass holds the cache map's monitor, so other code that
 * synchronizes on the same map waits until the pass has finished.
 */
package app.reader;

import java.io.File;

import o.ContentDecryptor;

final class CacheFileLoader implements Runnable {
    private ReaderImageView loader;

    CacheFileLoader(ReaderImageView readerImageView) {
        loader = readerImageView;
    }

    @Override
    public final void run() {
        // Sleep at least once, then until the pager has finished loading
        do {
            // An interrupt is only printed, so the wait ends only when the pager's loading flag
            // becomes false.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (loader.readerViewPager.loading);
        synchronized(loader.byteCache) {
            for (String str : loader.byteCache.keySet()) {
                // Only keys whose value is still null are loaded; entries that already hold bytes
                // are left as they are.
                if (loader.byteCache.get(str) == null) {
                    byte[] bArr = (byte[]) loader.byteCache.get(str);
                    if (bArr == null) {
                        ReaderPager readerPager = loader.readerViewPager;
                        // The folder path is built once and cached in the pager's label, then
                        // reused by later keys and runs: app folder path + layout path + "/" +
                        // user folder + "/" + server key + "/HYWEB".
                        if (readerPager.label == null) {
                            StringBuffer stringBuffer = new StringBuffer(StoragePaths.appFolderPath);
                            stringBuffer.append(readerPager.layout.path).append("/");
                            stringBuffer.append(AppConfig.getUserFolder(readerPager.book.userId)).append("/");
                            stringBuffer.append(readerPager.book.serverKey).append("/HYWEB");
                            readerPager.label = stringBuffer.toString();
                        }
                        String str2 = readerPager.label;
                        ReaderPager readerPager2 = loader.readerViewPager;
                        // Creates the shared CacheManager lazily on first use.
                        if (CacheManager.instance == null) {
                            CacheManager.instance = new CacheManager();
                        }
                        CacheManager contentIndex = CacheManager.instance;
                        // The record key is the vendor id followed directly by the user id, with
                        // no separator. When no record is found, bookRecord is null and is passed
                        // to the decryptor as null.
                        String str3 = readerPager2.book.vendorId + readerPager2.book.userId;
                        BookRecord bookRecord = (BookRecord) contentIndex.entries.get(str3);
                        File file = new File(str2);
                        // Creates up to five missing levels, starting with the level nearest the
                        // root, so each mkdir runs after its parent exists. Each new folder gets a
                        // no-media marker, and anything above the fifth level is passed to
                        // ensureDirectory.
                        if (!file.exists()) {
                            File parentFile = file.getParentFile();
                            if (!parentFile.exists()) {
                                File parentFile2 = parentFile.getParentFile();
                                if (!parentFile2.exists()) {
                                    File parentFile3 = parentFile2.getParentFile();
                                    if (!parentFile3.exists()) {
                                        File parentFile4 = parentFile3.getParentFile();
                                        if (!parentFile4.exists()) {
                                            FileUtils.ensureDirectory(parentFile4.getParentFile());
                                            parentFile4.mkdir();
                                            FileUtils.createNoMediaFile(parentFile4.getPath());
                                        }
                                        parentFile3.mkdir();
                                        FileUtils.createNoMediaFile(parentFile3.getPath());
                                    }
                                    parentFile2.mkdir();
                                    FileUtils.createNoMediaFile(parentFile2.getPath());
                                }
                                parentFile.mkdir();
                                FileUtils.createNoMediaFile(parentFile.getPath());
                            }
                            file.mkdir();
                            FileUtils.createNoMediaFile(file.getPath());
                        }
                        // The cache key is used as the file name inside the book folder.
                        File file2 = new File(str2 + "/" + str);
                        if (file2.exists()) {
                            // When no such file exists, bArr stays null.
                            bArr = CipherHelper.readFileBytes(file2);
                            try {
                                if (AppConfig.encryptionEnabled) {
                                    bArr = new ContentDecryptor(loader.book, bookRecord).decryptBytes(bArr);
                                }
                            } catch (Exception e3) {
                                // keep the raw bytes when decryption fails
                            }
                        }
                    }
                    // The result is stored even when it is null, so a key with no file stays
                    // marked as not loaded.
                    loader.byteCache.put(str, bArr);
                }
            }
        }
    }
}
