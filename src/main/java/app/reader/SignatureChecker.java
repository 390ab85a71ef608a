/*
 * Checks whether any entry in a reflectively obtained array, after passing through a processor
 * looked up by name, produces a 16-byte result equal to four fixed ints. check packs those ints
 * into a buffer and hands it to verifyBuffer. verifyBuffer looks up every class, method and field
 * by a name that decodeString builds from the static table, walks the entries and returns 0, 1 or
 * 2.
 */
package app.reader;

import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public final class SignatureChecker {
    /**
     * verifyBuffer also reads single elements directly as keys, lengths and seeds, so editing one
     * byte can change several decoded names at once.
     */
    private static final byte[] stringTable = new byte[]{99, 102, 127, -68, 8, 1, 1, 17, 4, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0, -60, 37, 20, 5, 11, -7, 9, 1, -25, 40, -5, 12, 1, 18, -33, 20, 5, 11, -7, 9, 1, -25, 40, -5, 12, -2, -42, 58, -2, -12, -33, 52, 3, -14, 27, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0, -60, 40, 25, 1, 10, -10, 22, 4, 0, -10, 1, 18, -33, 20, 5, 11, -7, 9, 1, -20, 22, 15, -5, -6, 24, -18, -48, 72, -11, 1, 21, 0, -6, 14, 8, -72, 34, 27, 17, 3, -15, 9, 1, -30, 40, 1, 1, 17, 4, -6, -12, -7, 1, 10, -10, 22, 4, 0, -10, 17, 1, 18, -40, 40, 8, 4, -16, 16, -8, 5, 1, 18, -33, 20, 5, 11, -7, 9, 1, -21, 23, 16, -10, 9, 1, 16, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 24, 47, 2, 9, -12, 22, -1, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0, -60, 37, 20, 5, 11, -7, 9, 1, -21, 23, 16, -10, 9, 1, 16};
    private static int tableOffset = 234;

    /**
     * Returns 0 when one of the entries matches the expected digest,
     * 1 when none matches and 2 when any step fails.
     */
    public static int check(Context context) {
        // The four puts leave the buffer's position at 4, which is why verifyBuffer rewinds it
        // before comparing.
        return verifyBuffer(context, IntBuffer.allocate(4).put(-84407605).put(650709213).put(1071948918).put(456605377));
    }

    private static int verifyBuffer(Context context, IntBuffer hashBuffer) {
        try {
            short classKey = (short) stringTable[84];
            // Both reflective results here come from no-argument calls on the given context; the
            // second becomes the String argument of the lookup below.
            Object contextObject = Class.forName(decodeString(classKey, (byte) classKey, (byte) (stringTable[35] - 1)))
                    .getMethod(decodeString((short) (stringTable[27] + 1), (byte) stringTable[9], (short) 45), null)
                    .invoke(context, null);

            byte nameLength = (byte) (stringTable[111] - 1);
            Object contextString = Class.forName(decodeString(classKey, (byte) classKey, (byte) (stringTable[35] - 1)))
                    .getMethod(decodeString((short) (tableOffset & 0x177), nameLength, (byte) (nameLength | 0x20)), null)
                    .invoke(context, null);

            short infoKey = (short) stringTable[12];
            byte infoLength = (byte) (infoKey | 0x20);
            // The previous string and the int flag 64 are passed to a two-argument method; its
            // result holds the array read below.
            Object info = Class.forName(decodeString(infoKey, infoLength, (byte) (infoLength | 7)))
                    .getMethod(decodeString((short) 148, nameLength, (byte) (nameLength | 0x20)), String.class, int.class)
                    .invoke(contextObject, new Object[]{contextString, 64});

            byte fieldKey = stringTable[53];
            byte fieldLength = stringTable[19];
            Object[] entries = (Object[]) Class.forName(decodeString((short) 177, 29, (byte) (stringTable[35] - 1)))
                    .getField(decodeString((short) (fieldKey - 1), fieldLength, (byte) (fieldLength | 0x30)))
                    .get(info);

            // An empty array falls through to 1, and the first matching entry ends the scan with
            // 0.
            for (int index = 0; index < entries.length; index++) {
                Object entry = entries[index];
                byte processorKey = stringTable[53];
                byte processorLength = stringTable[18];
                String processorName = decodeString((short) (processorKey + 1), processorLength,
                        (byte) (processorLength | 0x11));
                // The processor is fetched again for each entry through a static method that takes
                // processorName, then applied to that entry's bytes.
                Object processor = Class.forName(decodeString((short) 85, (byte) (stringTable[60] - 1), (byte) -stringTable[104]))
                        .getMethod(decodeString((short) -stringTable[104], (byte) stringTable[82], (short) 45), String.class)
                        .invoke(null, new Object[]{processorName});
                Object entryData = Class.forName(decodeString((short) 125, (byte) stringTable[60], (byte) (stringTable[35] - 1)))
                        .getMethod(decodeString((short) 135, (byte) stringTable[82], (byte) stringTable[53]), null)
                        .invoke(entry, null);
                byte[] result = (byte[]) Class.forName(decodeString((short) 85, (byte) (stringTable[60] - 1), (byte) -stringTable[104]))
                        .getMethod(decodeString((short) 182, (byte) stringTable[29], (byte) -stringTable[52]), byte[].class)
                        .invoke(processor, new Object[]{entryData});
                // IntBuffer equality compares the remaining elements, so result must be exactly 16
                // bytes, read big-endian. Without rewind the expected buffer would have nothing
                // remaining.
                if (ByteBuffer.wrap(result).asIntBuffer().equals(((Buffer) hashBuffer).rewind())) {
                    return 0;
                }
            }
            return 1;
        } catch (Throwable e) {
            // any failure, reflective or otherwise, counts as an error result
            return 2;
        }
    }

    // Builds a string of lastIndex + 1 characters from running sums over the table.
    private static String decodeString(short offset, int lastIndex, short seed) {
        byte[] table = stringTable;
        // The first output byte is seed + 58, and each later byte adds table[tableIndex] - 3 to
        // the previous value, starting from index 186 - offset. For lastIndex 2 the loop writes
        // three bytes and reads two table entries.
        int value = seed + 58;
        int tableIndex = 185 - offset;
        byte[] out = new byte[lastIndex + 1];
        int position = 0;
        while (true) {
            tableIndex++;
            out[position] = (byte) value;
            if (position++ == lastIndex) {
                // With a high byte of 0, each byte maps to a char from 0 to 255.
                return new String(out, 0).intern();
            }
            value = value + table[tableIndex] - 3;
        }
    }
}
