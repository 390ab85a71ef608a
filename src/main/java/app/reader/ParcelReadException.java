/*
 * Unchecked exception for parcel read failures; the two-argument form appends the parcel's read
 * position and data size to the message.
 */
package app.reader;

import android.os.Parcel;

public final class ParcelReadException extends RuntimeException {
    public ParcelReadException(String s) {
        super(s);
    }

    public ParcelReadException(String s, Parcel p) {
        super(s + " Parcel: pos=" + p.dataPosition() +
                " size=" + p.dataSize());
    }
}
