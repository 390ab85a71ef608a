package app.reader;

import android.util.Base64;

public final class ByteCodec {
    public static byte[] decode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
