package app.reader;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Checks the bundled asset pmc.bin against digests derived from two strings
 * and stores the matching records in app-private files.
 *
 * The asset is read in 36-byte records. A record matches when the hex form
 * of its first 16 bytes equals one of the two expected digests. A read of a
 * single byte holds the declared record count.
 */
public final class AssetVerifier {

    private static final byte[] _k = {
        122, 52, 14, 92, 65, (byte) 253, (byte) 246, (byte) 203,
        72, (byte) 239, 13, 5,
        5, 1, (byte) 237, 11,
        0, (byte) 180, 80, 2,
        (byte) 253, (byte) 254, 2, (byte) 177, 29,
        72, 1, 11, 4, 48,
        (byte) 253, (byte) 246, (byte) 203,
        54, (byte) 253, 19, (byte) 237, 65,
        (byte) 253, (byte) 246, (byte) 203,
        54, (byte) 253, 19, (byte) 237,
        (byte) 247, (byte) 241, (byte) 253, (byte) 246, (byte) 203,
        72, (byte) 239, 13
    };
    /**
     * This value is used only as a bit mask source for table arguments.
     */
    private static int _seed = 78;

    private Context context;
    private String filesDir;

    public AssetVerifier(Context ctx) {
        this.context = ctx;
        this.filesDir = ctx.getFilesDir().getAbsolutePath();
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    // Builds a string from a start value and running deltas taken from _k.
    private static String decodeTableString(int offset, int count, short key) {
        // The table is walked from index 47 - offset, the output holds 15 - count bytes, and the
        // first byte is 112 - key. For example, offset 43, count 7 reads _k[4] to _k[10] to build
        // 8 bytes. A count of 15 or more fails on the first store.
        int idx = 47 - offset;
        int sz  = 15 - count;
        int ks  = 112 - key;
        byte[] dst = new byte[sz];
        int pos = 0;
        while (true) {
            dst[pos] = (byte) ks;
            pos++;
            if (pos == sz) break;
            ks = ks + _k[idx];
            idx++;
        }
        // The hibyte-0 constructor maps each byte to the char (b & 0xff).
        return new String(dst, 0).intern();
    }

    private static char toHexChar(int v) {
        // Callers pass only 0..15 here, and 10..15 become 'a'..'f'.
        if (v < 0 || v > 9) return (char) (v - 10 + 'a');
        return (char) (v + '0');
    }

    private static String toHex(byte b) {
        // b is sign-extended to int before the shift, so the mask is needed. For example, (byte)
        // 0xA7 gives 0xA and 7, that is "a7".
        int nibbles = (b >>> 4) & 0xf;
        int lo      = b & 0xf;
        return new StringBuffer()
                .append(toHexChar(nibbles))
                .append(toHexChar(lo))
                .toString();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    private static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        if (0 < bytes.length) {
            for (int idx = 0; idx < bytes.length; idx++) {
                // Each byte gives two uppercase digits, so 16 bytes become 32 characters, and an
                // empty array gives "".
                sb.append(toHex(bytes[idx]).toUpperCase());
            }
        }
        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // Cache persistence
    // -------------------------------------------------------------------------

    /**
     * Deletes the previously written files, then writes the keys of the map
     * to one app-private file and the total count to another.
     *
     * @return false if writing fails, true otherwise.
     */
    private boolean saveEntries(HashMap map, int total) {
        // The previous output files are deleted first, so an empty map, which writes nothing and
        // still returns true, leaves no marker behind.
        String stalePath = filesDir + decodeTableString((byte) -_k[6], (byte)(-_k[6] - 4), (byte)_k[4]);
        File f = new File(stalePath);
        if (f.exists()) f.delete();
        String markerPath = filesDir + decodeTableString(43, 7, (byte)_k[4]);
        File fc = new File(markerPath);
        if (fc.exists()) fc.delete();

        boolean ok = true;
        FileOutputStream fos = null;
        FileOutputStream fos2 = null;
        try {
            if (!map.isEmpty()) {
                // Mode 0 is MODE_PRIVATE, which truncates any existing file. Keys are written back
                // to back with no separator, in HashMap iteration order, which is not defined.
                fos  = context.openFileOutput(
                        decodeTableString((byte)-_k[9], 7, (byte)_k[16]), 0);
                fos2 = context.openFileOutput(
                        decodeTableString((byte)_k[16], (byte)(_k[16] | 8), (byte)_k[16]), 0);
                // The count is stored as decimal text, such as "12", which isCacheValid reads
                // back.
                fos2.write(String.valueOf(total).getBytes());
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    fos.write(((String) it.next()).getBytes());
                }
                fos.close();
                fos2.close();
            }
        } catch (Exception e) {
            byte b = (byte)_k[10];
            decodeTableString(21, b, (byte)(b - 1));
            ok = false;
        } finally {
            closeQuietly(fos);
            closeQuietly(fos2);
        }
        return ok;
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Returns true if the marker file is missing or the stored count differs
     * from the record count expected from the asset size. Returns false if
     * they match, if nothing is stored, or if reading fails.
     */
    public final boolean isCacheValid() {
        String markerPath = filesDir + decodeTableString(43, 7, (byte)_k[4]);
        File f = new File(markerPath);
        if (!f.exists()) return true;

        boolean valid = false;
        try {
            FileInputStream fis = context.openFileInput(
                    decodeTableString((byte)_k[16], (byte)(_k[16] | 8), (byte)_k[16]));
            // At most 10 characters are read. trim() also removes the unused zero bytes left in
            // the buffer.
            byte[] buf = new byte[10];
            fis.read(buf);
            fis.close();
            String stored = new String(buf).trim();

            // Each record takes 36 bytes; one more byte holds the record count
            InputStream asset = context.getAssets().open("pmc.bin");
            int fileSize;
            try {
                fileSize = asset.available();
            } finally {
                asset.close();
            }
            // For example, a 361-byte asset gives (361 - 1) / 36 = 10.
            int expected = (fileSize - 1) / 36;

            if (stored.length() > 0) {
                int storedCount = Integer.parseInt(stored);
                if (storedCount != expected) {
                    valid = true;
                }
            }
        } catch (IOException e) {
            byte b = (byte)_k[10];
            decodeTableString(21, b, (byte)(b - 1));
        }
        return valid;
    }

    /**
     * Reads assets/pmc.bin, keeps the records whose first half matches one of
     * two digests derived from the given strings and, if the number of records
     * equals the declared count, saves the kept records to the app files
     * directory.
     *
     * @return true if the count matched and the records were saved.
     */
    public final boolean verifyAndLoad(String outerFile, String symbolName) {
        boolean result = false;

        AssetManager am = context.getAssets();
        InputStream in = null;

        try {
            // These are two separate instances, so each digest covers only its own input.
            MessageDigest hasherA = MessageDigest.getInstance(decodeTableString((byte)_k[19], (byte)(_seed & 0x3d), (short)35));
            MessageDigest hasherB = MessageDigest.getInstance(decodeTableString((byte)_k[19], (byte)(_seed & 0x3d), (short)35));

            // First input: both strings followed by their combined length
            String hashInputA = outerFile + symbolName
                    + String.valueOf(outerFile.length() + symbolName.length());
            // Second input: the first string, a fixed suffix and their combined length
            String sep = decodeTableString(43, (byte)_k[2], (byte)(_seed & 0x1f7));
            String hashInputB = outerFile + sep
                    + String.valueOf(outerFile.length() + sep.length());

            hasherA.update(hashInputA.getBytes());
            hasherB.update(hashInputB.getBytes());
            byte[] digestA = hasherA.digest();
            byte[] digestB = hasherB.digest();

            String expectedHexA = toHexString(digestA);
            String expectedHexB = toHexString(digestB);

            in = am.open("pmc.bin");
            byte[] line = new byte[36];
            int lineNumber  = 0;
            int declaredTotal = -1;
            int bytesRead;

            HashMap entries = new HashMap();

            // A read may return fewer bytes than asked. Only reads of exactly 36 bytes count as
            // records, and other short reads are skipped.
            bytesRead = in.read(line);
            while (bytesRead > 0) {
                if (bytesRead == 36) {
                    // Full record: 72 hex chars, split into 32 and 40 chars
                    lineNumber++;
                    String fullHex = toHexString(line);
                    // A 36-byte record always gives 72 characters.
                    if (fullHex.length() == 72) {
                        String hexA = fullHex.substring(0, 32);
                        String hexB = fullHex.substring(32);

                        // Only a 32-character digest form can equal hexA.
                        boolean matchA = expectedHexA.equals(hexA);
                        boolean matchB = expectedHexB.equals(hexA);

                        if (matchA || matchB) {
                            byte b0 = (byte)(_k[35] + 1);
                            byte b1 = (byte)_k[15];
                            String entryKey = String.format(decodeTableString(b0, b1, (byte)(b1 | 64)), lineNumber) + hexB;
                            entries.put(entryKey, lineNumber);
                            byte b2 = (byte)_k[10];
                            decodeTableString(21, b2, (byte)(b2 - 1));
                            byte b3 = (byte)_k[16];
                            decodeTableString(36, b3, (byte)(b3 | 7));
                        }
                    }
                } else if (bytesRead == 1) {
                    // Single byte: the declared record count
                    String hex = toHex(line[0]);
                    // The byte's two hex digits follow a table-derived prefix and are parsed by
                    // Integer.decode. A parse failure ends the method with false.
                    declaredTotal = Integer.decode(
                            decodeTableString(22, (byte)_k[10], (byte)(_seed & 0x1f0)) + hex);
                }
                bytesRead = in.read(line);
            }

            // declaredTotal stays -1 without a one-byte read, so nothing is saved in that case.
            if (lineNumber == declaredTotal) {
                result = saveEntries(entries, declaredTotal);
            }
        } catch (Exception e) {
            byte b5 = (byte)_k[10];
            decodeTableString(21, b5, (byte)(b5 - 1));
            result = false;
        } finally {
            closeQuietly(in);
        }

        return result;
    }
}
