/*
 * Parcelable.Creator that rebuilds MediaSessionCompat.QueueItem objects from a Parcel and makes
 * typed arrays for them. The Object-typed overrides delegate to the typed methods.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.MediaSessionCompat;

public final class QueueItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readQueueItem(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return newQueueItemArray(i);
    }

    public final MediaSessionCompat.QueueItem readQueueItem(Parcel parcel) {
        return new MediaSessionCompat.QueueItem(parcel);
    }

    public final MediaSessionCompat.QueueItem[] newQueueItemArray(int size) {
        // Elements start as null and the caller fills them.
        return new MediaSessionCompat.QueueItem[size];
    }
}
