/*
 * Parcelable creator for MediaDescriptionCompat. Below API 21 it reads the compat class's own
 * parcel layout, and from API 21 on it reads a platform description and converts it. newArray only
 * allocates an empty typed array.
 */
package app.reader;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;

public final class MediaDescriptionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return readDescription(in);
    }

    @Override
    public final Object[] newArray(int i) {
        return newDescriptionArray(i);
    }

    public final MediaDescriptionCompat readDescription(Parcel parcel) {
        if (Build.VERSION.SDK_INT < 21) {
            return new MediaDescriptionCompat(parcel);
        }
        return MediaDescriptionCompat.fromMediaDescription(MediaDescriptionReader.fromParcel(parcel));
    }

    public final MediaDescriptionCompat[] newDescriptionArray(int i) {
        return new MediaDescriptionCompat[i];
    }
}
