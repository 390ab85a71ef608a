/*
 * Reads a file whose path comes reflectively from the given Context and classifies it with an
 * integer code. Every class name, method name and the file mode is rebuilt at run time by
 * decodeString from the shared ENCODED_STRINGS table, and every file operation runs through
 * reflection. The check first checksums 8 bytes at a position derived from a returned long minus
 * 22. It then walks a counted run of records, comparing CRC32 values and byte-reversed offsets
 * against fixed constants.
 */
package app.reader;

import android.content.Context;

import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public final class PackageVerifier {
    /**
     * Shared table for decodeString, and some entries are also passed directly as call arguments
     * below, so editing one entry can change more than one decoded string and argument.
     */
    private static final byte[] ENCODED_STRINGS = {88, -15, 102, 57, 4, -26, 16, 46, -64, -11, 60, -41, -20, -18, 5, -16,
            -3, 39, -39, -5, -7, -19, -5, 40, -40, -8, 2, -18, 5, -19, -2, 1, 0, 49, -58, -17, -4, -11, 10, -14, -11, 65,
            -26, -49, -4, -11, 10, -24, -1, 2, -14, 2, -18, 7, 9, -5, -11, 8, -1, -8, 25, -52, 4, -5, -18, 8, -1, -8, 12,
            -26, -12, -8, -7, 8, -1, -8, 22, -42, -11, 3, -3, -12, 41, -60, 0, 10, -19, -3, -20, 31, -22, -7, -13, 5,
            -11, -3, 29, -49, 6, -6, 16, -22, -24, 7};

    /**
     * Returns 1 when every record passes, 0 for a first-checksum mismatch, and 2, 3, 4, 6 or 7 for
     * the record check that failed; any exception while opening, reading or closing gives 9.
     */
    public static int checkPackageIntegrity(Context context) {
        RandomAccessFile file;
        try {
            String path;
            try {
                byte b = ENCODED_STRINGS[31];
                path = (String) Class.forName(decodeString(b, (byte) (b | 0x16), (byte) -ENCODED_STRINGS[13]))
                        .getMethod(decodeString((byte) ENCODED_STRINGS[98], (short) 83, (byte) ENCODED_STRINGS[68]),
                                (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable t) {
                // Rethrows the reflective call's underlying cause; a null cause makes the throw
                // itself raise NullPointerException, which still ends in 9.
                throw t.getCause();
            }
            byte b = ENCODED_STRINGS[76];
            String mode = decodeString((byte) (b + 1), (short) 53, (byte) ENCODED_STRINGS[31]);
            file = new RandomAccessFile(path, mode);
        } catch (Throwable t) {
            return 9;
        }

        int result;
        try {
            byte c = ENCODED_STRINGS[32];
            Class<?> fileClass = Class.forName(decodeString(c, (byte) c, (byte) ENCODED_STRINGS[54]));

            // The long returned by the no-argument method is reduced by 22, and that value is
            // handed to the method taking a long.
            long position = (Long) fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[13],
                    (byte) (ENCODED_STRINGS[7] - 1), (byte) ENCODED_STRINGS[53]), (Class<?>[]) null)
                    .invoke(file, (Object[]) null) - 22L;
            fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[12], (byte) (ENCODED_STRINGS[33] + 1),
                    (byte) ENCODED_STRINGS[32]), long.class).invoke(file, position);

            CRC32 crc = new CRC32();
            byte[] buffer = new byte[8];
            fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[1], (short) 53, (byte) ENCODED_STRINGS[31]),
                    byte[].class).invoke(file, (Object) buffer);
            crc.update(buffer);

            // The first 8 bytes must match this CRC32, or the file is classified 0 without reading
            // any records.
            if (crc.getValue() != 2844092735L) {
                result = 0;
            } else {
                // The short is byte-reversed, so 0x0300 becomes 3; a result with the high bit set
                // is negative, and the loop then never runs, leaving result at 1.
                int count = Short.reverseBytes((Short) fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[1],
                        (byte) (ENCODED_STRINGS[10] + 1), (byte) ENCODED_STRINGS[31]), (Class<?>[]) null)
                        .invoke(file, (Object[]) null));
                fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[1], (short) 75, (byte) ENCODED_STRINGS[32]),
                        int.class).invoke(file, 6);
                long offset = Integer.reverseBytes((Integer) fileClass.getMethod(decodeString(
                        (byte) -ENCODED_STRINGS[35], (short) 69, (byte) ENCODED_STRINGS[31]), (Class<?>[]) null)
                        .invoke(file, (Object[]) null));
                fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[12], (byte) (ENCODED_STRINGS[33] + 1),
                        (byte) ENCODED_STRINGS[32]), long.class).invoke(file, offset);

                int firstOffset = -1;
                result = 1;
                // Each pass reuses the 8-byte buffer, resetting the checksum before the header so
                // that each record's value depends only on its own bytes.
                while (count-- > 0) {
                    fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[1], (short) 53,
                            (byte) ENCODED_STRINGS[31]), byte[].class).invoke(file, (Object) buffer);
                    crc.reset();
                    crc.update(buffer);
                    if (crc.getValue() != 1388741895L) {
                        result = 3;
                        break;
                    }

                    fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[1], (short) 75,
                            (byte) ENCODED_STRINGS[32]), int.class).invoke(file, 20);
                    // The array length is another byte-reversed short; a negative length throws,
                    // which ends in code 9.
                    byte[] entryBytes = new byte[Short.reverseBytes((Short) fileClass.getMethod(decodeString(
                            (byte) -ENCODED_STRINGS[1], (byte) (ENCODED_STRINGS[10] + 1), (byte) ENCODED_STRINGS[31]),
                            (Class<?>[]) null).invoke(file, (Object[]) null))];
                    fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[1], (short) 75,
                            (byte) ENCODED_STRINGS[32]), int.class).invoke(file, 12);
                    int entryOffset = Integer.reverseBytes((Integer) fileClass.getMethod(decodeString(
                            (byte) -ENCODED_STRINGS[35], (short) 69, (byte) ENCODED_STRINGS[31]), (Class<?>[]) null)
                            .invoke(file, (Object[]) null));

                    fileClass.getMethod(decodeString((byte) -ENCODED_STRINGS[1], (short) 53,
                            (byte) ENCODED_STRINGS[31]), byte[].class).invoke(file, (Object) entryBytes);
                    // The checksum continues over the 8 bytes read before.
                    crc.update(entryBytes);
                    long value = crc.getValue();

                    // Only the first record must match 3286905046 and supplies firstOffset; if its
                    // offset is negative, firstOffset stays negative and the next record is
                    // treated as first again.
                    if (firstOffset < 0L) {
                        if (value != 3286905046L) {
                            result = 2;
                            break;
                        }
                        firstOffset = entryOffset;
                    } else if (value == 2305745111L || value == 4254087999L || value == 3845907709L) {
                        if (entryOffset < firstOffset) {
                            result = 4;
                            break;
                        }
                    } else {
                        if (entryOffset < 0) {
                            result = 7;
                            break;
                        }
                        if (entryOffset > firstOffset) {
                            result = 6;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Close errors are ignored here because 9 is returned anyway.
            try {
                file.close();
            } catch (Throwable ignored) {
            }
            return 9;
        }

        try {
            // A failed close returns 9 even when result was already computed.
            file.close();
        } catch (Throwable t) {
            return 9;
        }
        return result;
    }

    /**
     * Builds 24 - lengthSeed bytes, starting at 115 - initial, with each next value equal to the
     * previous minus ENCODED_STRINGS[offset + 4 + i] minus 5. For example, lengthSeed 20 and
     * initial 3 give a 4-byte string starting at 112. A lengthSeed above 24 makes a negative array
     * size and throws.
     */
    private static String decodeString(int lengthSeed, short offset, byte initial) {
        int index = offset + 4;
        int length = 24 - lengthSeed;
        int value = 115 - initial;
        byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            value = value - ENCODED_STRINGS[index] - 5;
            index++;
        }
    }
}
