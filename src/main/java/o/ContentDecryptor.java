/*
 * Decrypts book content with a per-book key and offers public-key helpers. An instance gets a
 * BookRecord, either from the shared CacheManager or from the caller, and fetches raw key bytes
 * through a reflective static call whose overload depends on the record's isLastEntry flag.
 * decryptBytes then builds a SecretKeySpec from those bytes. readEncryptedFile ties these together
 * by building an instance and decrypting a whole file. Algorithm and provider names are rebuilt at
 * run time by decode from the static table, and the static helpers loadPublicKey, decrypt and
 * encrypt need no instance.
 */
package o;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.reader.BookRecord;
import app.reader.CacheManager;
import app.reader.LibraryBook;

public final class ContentDecryptor {
    /**
     * Source table for decode; callers choose a start offset and also take selected entries from
     * it as decode arguments.
     */
    private static final byte[] encodedBytes = {84, -23, -128, -56, 6, 6, 11, 12, -3, 2, 18, -77, 76, 3, 20, -79, 78, 10, 10, 6, -14, 18, -6, 7, -64, 74, 24, -16, 7, 16, 9, -6, 11, 4, -59, 5, 5, -37, 12, 0, 14, 5, 5, -13, 38, 9, 19, -3, 31, 25, -84, 78, 15, -78, 83, 12, -4, 5, -71, 74, 18, 5, 2, 8, -77, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 9, 19, 11, 12, -3, 2, 18, -77, 78, 10, 0, 16, -79, 74, 24, -16, 7, 16, 9, -6, 11, 4, -59, 5, 5, 6, -13, -13, 27, 3, 4, -14, 38, 0, -3, 21, -29, 36, 22, 8, 5, 10, 10, -2, -6, 6, 16, -79, 5, 5, -12, 38, 9, 19, -3, 31, 25, -84, 78, 15, -78, 83, 12, -4, 5, -71, 74, 18, 5, 2, 8, -77, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 3, 20, -34, -21, 71, -56, 24, 31, 25, -84, 74, 18, 5, 2, 8, -51, 11, 12, -3, 2, 18, -77, 73, 16, -36, 40, 10, -8, 16, -71, 74, 24, -16, 7, 16, 9, -6, 11, 4, -59, 5, 5, 11, 12, -3, 2, 18, -77, 73, 16, -36, 40, 10, -8, 16, -71, 74, 18, 5, 2, 8, -63, 5, 5};
    /**
     * Static mutable int used as a bit mask or addend when building decode arguments, so changing
     * it changes every string derived from it.
     */
    private static int seed = 91;

    /**
     * Raw secret key bytes; stays null when the record lookup or the key fetch fails, which makes
     * decryptBytes return null.
     */
    private byte[] keyBytes;

    /**
     * Looks up the record for this book in the shared cache, then fetches key bytes; every
     * Exception is caught, so construction succeeds with keyBytes null instead of failing.
     */
    public ContentDecryptor(LibraryBook book) {
        try {
            // Creates the shared CacheManager on first use so the lookup below has an instance to
            // read.
            if (CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
            }
            CacheManager cacheManager = CacheManager.instance;
            // The cache key is vendorId followed directly by userId. If no record matches,
            // the NullPointerException on the next line is caught below and keyBytes stays null.
            BookRecord bookRecord = cacheManager.entries.get(book.vendorId + book.userId);
            // Records that are not the last entry also supply a bookId and use the three-argument
            // overload; a null bookId is passed as an empty string.
            if (!bookRecord.isLastEntry()) {
                String idList = bookRecord.idList;
                String bookId = bookRecord.bookId == null ? "" : bookRecord.bookId;
                // The key material is provided by o.zf, looked up reflectively.
                try {
                    keyBytes = (byte[]) Class.forName("o.zf")
                            .getMethod("\u02ca", LibraryBook.class, String.class, String.class)
                            .invoke(null, book, idList, bookId);
                } catch (Throwable t) {
                    // Invoke wraps failures in InvocationTargetException; its cause is rethrown
                    // unchecked so the outer catch sees the real exception, while an Error cause
                    // escapes the constructor.
                    throw rethrowUnchecked(t.getCause());
                }
            } else {
                // Last entries use the two-argument overload with only the id list.
                String idList = bookRecord.idList;
                try {
                    keyBytes = (byte[]) Class.forName("o.zf")
                            .getMethod("\u02ca", LibraryBook.class, String.class)
                            .invoke(null, book, idList);
                } catch (Throwable t) {
                    throw rethrowUnchecked(t.getCause());
                }
            }
            if (keyBytes == null) {
                decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
                byte b = (byte) encodedBytes[39];
                decode(b, b, (short) (b | 118));
            }
        } catch (Exception e) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            byte b = (byte) (encodedBytes[48] - 1);
            byte b2 = (byte) (seed & 486);
            decode(b, b2, (short) (b2 | 48));
        }
    }

    /**
     * Same key fetch as the other constructor but with a record supplied by the caller, so the
     * CacheManager is not consulted; a null record raises an exception that is caught, leaving
     * keyBytes null.
     */
    public ContentDecryptor(LibraryBook book, BookRecord bookRecord) {
        try {
            if (!bookRecord.isLastEntry()) {
                String idList = bookRecord.idList;
                String bookId = bookRecord.bookId == null ? "" : bookRecord.bookId;
                try {
                    keyBytes = (byte[]) Class.forName("o.zf")
                            .getMethod("\u02ca", LibraryBook.class, String.class, String.class)
                            .invoke(null, book, idList, bookId);
                } catch (Throwable t) {
                    throw rethrowUnchecked(t.getCause());
                }
            } else {
                String idList = bookRecord.idList;
                try {
                    keyBytes = (byte[]) Class.forName("o.zf")
                            .getMethod("\u02ca", LibraryBook.class, String.class)
                            .invoke(null, book, idList);
                } catch (Throwable t) {
                    throw rethrowUnchecked(t.getCause());
                }
            }
            if (keyBytes == null) {
                decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
                byte b = (byte) encodedBytes[39];
                decode(b, (byte) (b + 1), (short) encodedBytes[112]);
            }
        } catch (Exception e) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            byte b = (byte) (encodedBytes[48] - 1);
            byte b2 = (byte) (seed & 486);
            decode(b, b2, (short) (b2 | 48));
        }
    }

    // Rebuilds a string from the encoded table: each character is derived from the previous one.
    private static String decode(byte lengthKey, short valueKey, int offset) {
        int written = 0;
        int value = valueKey + 49;
        // Output length is 35 minus lengthKey, so lengthKey must be at most 34; for example, 33
        // yields a two-character string.
        int length = 35 - lengthKey;
        byte[] table = encodedBytes;
        // The first table read is at offset+5, because position is incremented before each access.
        int position = offset + 4;
        byte[] result = new byte[length];
        while (true) {
            position++;
            result[written++] = (byte) value;
            if (written == length) {
                // The hibyte-0 String constructor turns each byte's low eight bits into a char, so
                // byte -56 becomes char 200; intern returns the shared canonical instance.
                return new String(result, 0).intern();
            }
            // Each next value is the previous value plus the table entry minus 5: previous 100
            // with entry 7 gives 102.
            value = table[position] + value - 5;
        }
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type at each call site, so checked
     * causes propagate undeclared; the return type only lets callers write throw, and the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final byte[] decryptBytes(byte[] data) {
        // Without key bytes there is nothing to decrypt, so null is returned before any cipher
        // work.
        if (keyBytes == null) {
            return null;
        }
        // The same decoded name serves as both the key algorithm and the cipher transformation.
        SecretKeySpec dk = new SecretKeySpec(keyBytes, decode((byte) (encodedBytes[48] + 1), (byte) encodedBytes[29], (short) (encodedBytes[161] - 1)));
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(decode((byte) (encodedBytes[48] + 1), (byte) encodedBytes[29], (short) (encodedBytes[161] - 1)));
        } catch (Exception e) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            decode((byte) encodedBytes[13], (short) 50, (short) (seed & 5));
        }
        try {
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, dk);
        } catch (Exception e2) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            decode((byte) encodedBytes[6], (short) 50, (short) (seed & 492));
        }
        try {
            // doFinal processes the whole input at once; any Exception or Error from it yields
            // null.
            byte[] ep = cipher.doFinal(data);
            return ep;
        } catch (Exception e3) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            decode((byte) encodedBytes[63], (short) 50, 168);
            return null;
        } catch (Error e4) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            decode((byte) encodedBytes[7], (short) 50, 194);
            return null;
        }
    }

    public static PublicKey loadPublicKey(InputStream input) throws NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        CertificateFactory certificateFactory;
        // Below API level 28 an explicit, also decoded, provider name is passed; from 28 on the
        // platform default provider is used.
        if (Build.VERSION.SDK_INT < 28) {
            byte b = (byte) (encodedBytes[48] - 1);
            byte b2 = (byte) (encodedBytes[182] - 1);
            certificateFactory = CertificateFactory.getInstance(decode(b, b2, (short) (b2 & 248)), decode((byte) 33, (byte) (seed & 53), (short) (encodedBytes[39] - 1)));
        } else {
            byte b = (byte) (encodedBytes[48] - 1);
            byte b2 = (byte) (encodedBytes[182] - 1);
            certificateFactory = CertificateFactory.getInstance(decode(b, b2, (short) (b2 & 248)));
        }
        // Parses one certificate from the stream, which is left open, and returns its public key;
        // a certificate that is not X.509 would fail the cast.
        return ((X509Certificate) certificateFactory.generateCertificate(input)).getPublicKey();
    }

    /**
     * Returns null if the cipher cannot be created, and null after printing the trace if init or
     * doFinal fails.
     */
    public static byte[] decrypt(byte[] buffer, PublicKey key) {
        byte[] retBuffer = null;
        Cipher cipher;
        try {
            if (Build.VERSION.SDK_INT < 28) {
                // The same API-level split as loadPublicKey decides whether the decoded provider
                // name is passed.
                cipher = Cipher.getInstance(decode((byte) encodedBytes[52], (short) 33, (short) (seed + 4)), decode((byte) 33, (byte) (seed & 53), (short) (encodedBytes[39] - 1)));
            } else {
                cipher = Cipher.getInstance(decode((byte) encodedBytes[52], (short) 33, (short) (seed + 4)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return retBuffer;
        }
        try {
            cipher.init(2, key);
            retBuffer = cipher.doFinal(buffer);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return retBuffer;
    }

    /**
     * Decrypts a whole file with the key found by the cache-backed constructor; returns null when
     * reading or decryption fails.
     */
    public static byte[] readEncryptedFile(LibraryBook book, File file) {
        InputStream input = null;
        byte[] data = null;
        ContentDecryptor self = new ContentDecryptor(book);
        try {
            input = new FileInputStream(file);
            // The buffer is sized from file.length() cast to int and filled by a single read call.
            byte[] buffer = new byte[((int) file.length())];
            input.read(buffer);
            data = self.decryptBytes(buffer);
        } catch (Exception ignored) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            byte b = (byte) encodedBytes[10];
            decode(b, (byte) (b | 36), 152);
            ignored.getMessage();
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
                    byte b2 = (byte) encodedBytes[10];
                    decode(b2, (byte) (b2 | 36), 152);
                    e.getMessage();
                }
            }
            return data;
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
                    byte b = (byte) encodedBytes[10];
                    decode(b, (byte) (b | 36), 152);
                    e.getMessage();
                    throw th;
                }
            }
            throw th;
        }
        // Normal path: close the stream, absorbing a close failure, and return the decrypted
        // bytes.
        try {
            input.close();
        } catch (IOException e) {
            decode((byte) 33, (byte) -encodedBytes[172], (short) encodedBytes[39]);
            byte b = (byte) encodedBytes[10];
            decode(b, (byte) (b | 36), 152);
            e.getMessage();
        }
        return data;
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE; this uses the same transformation and API-level provider
     * choice as decrypt, and any failure prints the trace and returns null.
     */
    public static byte[] encrypt(byte[] buffer, Key key) {
        Cipher cipher;
        try {
            if (Build.VERSION.SDK_INT < 28) {
                cipher = Cipher.getInstance(decode((byte) encodedBytes[52], (short) 33, (short) (seed + 4)), decode((byte) 33, (byte) (seed & 53), (short) (encodedBytes[39] - 1)));
            } else {
                cipher = Cipher.getInstance(decode((byte) encodedBytes[52], (short) 33, (short) (seed + 4)));
            }
            cipher.init(1, key);
            return cipher.doFinal(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
