/*
 * Rebuilds a ResultMessage from a parcel laid out as a header followed by tagged fields: two ints
 * (ids 1 and 2), a PendingIntent (3) and a string (4). Fields can come in any order, unknown ids
 * are skipped, and a missing field keeps 0 or null.
 */
package app.reader;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class StatusIntentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // The value from readHeader is the position where this object's data ends, and the loop
        // reads fields until the parcel position reaches it.
        int validateObjectHeader = ParcelWriter.readHeader(in);
        int i = 0;
        int i2 = 0;
        PendingIntent pendingIntent = null;
        String str = null;
        while (in.dataPosition() < validateObjectHeader) {
            int readInt = in.readInt();
            // The low 16 bits select the field, and the whole tag goes to the helpers so they can
            // read the field's size.
            switch (65535 & readInt) {
                case 1:
                    ParcelWriter.checkFieldSize(in, readInt, 4);
                    i = in.readInt();
                    break;
                case 2:
                    ParcelWriter.checkFieldSize(in, readInt, 4);
                    i2 = in.readInt();
                    break;
                case 3:
                    pendingIntent = (PendingIntent) ParcelWriter.readParcelable(in, readInt, PendingIntent.CREATOR);
                    break;
                case 4:
                    str = ParcelWriter.readString(in, readInt);
                    break;
                default:
                    ParcelWriter.skipUnknownField(in, readInt);
                    break;
            }
        }
        // Called with the end position once every field has been read.
        ParcelWriter.finishRead(in, validateObjectHeader);
        return new ResultMessage(i, i2, pendingIntent, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResultMessage[size];
    }
}
