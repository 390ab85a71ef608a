/*
 * Reads a TextCodeParcelable back from a parcel: after the header it reads fields by id up to the
 * end position, taking 1 as the text and 2 as a 4-byte int code. Other ids are skipped, and absent
 * fields stay null or 0.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextCodeParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        String text = null;
        int end = ParcelWriter.readHeader(in);
        int code = 0;
        while (in.dataPosition() < end) {
            int start = in.readInt();
            // Masking keeps only the field id; for example, 262146 & 65535 = 2, which selects the
            // code field.
            switch (65535 & start) {
                case 1:
                    text = ParcelWriter.readString(in, start);
                    break;
                case 2:
                    ParcelWriter.checkFieldSize(in, start, 4);
                    code = in.readInt();
                    break;
                default:
                    ParcelWriter.skipUnknownField(in, start);
                    break;
            }
        }
        ParcelWriter.finishRead(in, end);
        return new TextCodeParcelable(text, code);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextCodeParcelable[size];
    }
}
