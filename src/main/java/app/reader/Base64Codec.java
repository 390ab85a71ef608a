/*
 * Standard Base64 encoder. encodeBytes walks the input three bytes at a time through encodeBlock,
 * which writes four alphabet characters per group and pads a short final group with '='. A newline
 * is inserted after every 76 output characters, and the result is turned into a String as UTF-8.
 */
package app.reader;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {

    private static final byte[] ALPHABET;
    private static final byte[] FALLBACK_ALPHABET = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81,
        82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
        112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

    static
    {
        byte[] bytes;
        try
        {
            // UTF-8 is a charset every Java platform must support, so the fallback table is only
            // reached if that encoding is refused.
            bytes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            bytes = FALLBACK_ALPHABET;
        }
        ALPHABET = bytes;
    }

    private static byte[] encodeBlock(byte[] src, int offset, int src_len, byte[] dest, int dest_offset)
    {
        // Packs up to three bytes into a 24-bit value, first byte highest. The <<24 then >>>
        // shifts drop sign extension, so byte 0xFF contributes 0xFF, not -1. Missing bytes count
        // as zero.
        int i = (src_len > 0 ? src[offset] << 24 >>> 8 : 0) | (src_len > 1 ? src[offset + 1] << 24 >>> 16 : 0) | (src_len > 2 ? src[offset + 2] << 24 >>> 24 : 0);
        switch (src_len)
        {
        case 1:
            // Each output character takes 6 bits (bits 18-23, 12-17, 6-11, 0-5). With one input
            // byte only two characters carry data, and two '=' (61) fill the group to four.
            dest[dest_offset] = ALPHABET[(i >>> 18)];
            dest[(dest_offset + 1)] = ALPHABET[(i >>> 12 & 0x3F)];
            dest[(dest_offset + 2)] = 61;
            dest[(dest_offset + 3)] = 61;
            return dest;
        case 2:
            dest[dest_offset] = ALPHABET[(i >>> 18)];
            dest[(dest_offset + 1)] = ALPHABET[(i >>> 12 & 0x3F)];
            dest[(dest_offset + 2)] = ALPHABET[(i >>> 6 & 0x3F)];
            dest[(dest_offset + 3)] = 61;
            return dest;
        case 3:
            // Example: 'M','a','n' packs to 0x4D616E, which gives indices 19, 22, 5, 46 and the
            // text "TWFu".
            dest[dest_offset] = ALPHABET[(i >>> 18)];
            dest[(dest_offset + 1)] = ALPHABET[(i >>> 12 & 0x3F)];
            dest[(dest_offset + 2)] = ALPHABET[(i >>> 6 & 0x3F)];
            dest[(dest_offset + 3)] = ALPHABET[(i & 0x3F)];
            return dest;
        }

        // Any other length, including 0, leaves dest unchanged.
        return dest;
    }

    public static String encode(byte[] data)
    {
        return encodeBytes(data, data.length);
    }

    private static String encodeBytes(byte[] source, int len)
    {
        int rawLength;
        // Capacity is 4*len/3, plus 4 for a partial tail group, plus one slot per 76 raw
        // characters for newlines. For len 5 that is 6+4+0 = 10 slots, of which only 8 are filled;
        // the String is cut at destPos.
        byte[] encoded = new byte[(rawLength = 4 * len / 3) + (len % 3 > 0 ? 4 : 0) + rawLength / 76];
        int srcPos = 0;
        int destPos = 0;
        // len-2 keeps the loop running only while a full 3-byte group remains.
        int limit = len - 2;
        int lineLength = 0;
        while (srcPos < limit)
        {
            encodeBlock(source, srcPos, 3, encoded, destPos);
            lineLength += 4;
            // Break the output into lines of 76 characters.
            if (lineLength == 76)
            {
                // The newline goes right after the four characters just written. destPos is
                // advanced once here and by 4 more below.
                encoded[(destPos + 4)] = 10;
                destPos++;
                lineLength = 0;
            }
            srcPos += 3;
            destPos += 4;
        }
        // A 1- or 2-byte tail is encoded here with '=' padding.
        if (srcPos < len)
        {
            encodeBlock(source, srcPos, len - srcPos, encoded, destPos);
            destPos += 4;
        }
        try
        {
            return new String(encoded, 0, destPos, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {}
        // Falls back to the platform default charset if UTF-8 is refused.
        return new String(encoded, 0, destPos);
    }
}
