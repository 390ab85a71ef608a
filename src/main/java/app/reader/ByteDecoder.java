package app.reader;

import android.util.Base64;

public final class ByteDecoder {
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
