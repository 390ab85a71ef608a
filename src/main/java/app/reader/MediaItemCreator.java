/*
 * Parcelable creator for MediaBrowserCompat.MediaItem: the untyped interface methods delegate to
 * typed helpers, one rebuilding an item from a Parcel and one allocating an item array.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;

public final class MediaItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel paramAnonymousParcel) {
        return createItem(paramAnonymousParcel);
    }

    @Override
    public final Object[] newArray(int paramAnonymousInt) {
        return createArray(paramAnonymousInt);
    }

    public final MediaBrowserCompat.MediaItem createItem(Parcel parcel) {
        return new MediaBrowserCompat.MediaItem(parcel);
    }

    /**
     * Slots of the returned array start as null for the caller to fill.
     */
    public final MediaBrowserCompat.MediaItem[] createArray(int size) {
        return new MediaBrowserCompat.MediaItem[size];
    }

}
