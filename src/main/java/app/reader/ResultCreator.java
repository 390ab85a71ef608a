/*
 * Rebuilds a ParcelableBundleState from a parcel: reads the header to learn where the object ends,
 * then reads field headers until that position, dispatching on the field id. Unknown ids are
 * skipped, so extra fields do not break reading.
 */
package app.reader;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultCreator
    implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // i is the end position of this object's data; the loop stops once dataPosition reaches
        // it.
        int i = ParcelWriter.readHeader(parcel);
        // Fields missing from the parcel stay 0 or null.
        int j = 0;
        int k = 0;
        Bundle bundle = null;
        // Each field header holds its id in the low 16 bits.
        do
        {
            if(parcel.dataPosition() >= i)
                break;
            int l = parcel.readInt();
            switch(0xffff & l)
            {
            default:
                ParcelWriter.skipUnknownField(parcel, l);
                break;

            case 1:
                // Field ids 1 and 2 must each hold exactly one 4-byte int before it is read.
                ParcelWriter.checkFieldSize(parcel, l, 4);
                k = parcel.readInt();
                break;

            case 2:
                ParcelWriter.checkFieldSize(parcel, l, 4);
                j = parcel.readInt();
                break;

            case 3:
                bundle = ParcelWriter.readBundle(parcel, l);
                break;
            }
        } while(true);
        ParcelWriter.finishRead(parcel, i);
        // Field 1 goes first and field 2 second in the constructor, the reverse of their local
        // names.
        return new ParcelableBundleState(k, j, bundle);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new ParcelableBundleState[i];
    }

    public ResultCreator()
    {
    }
}
