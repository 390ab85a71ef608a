// Stand-in for android.support.v4.media.MediaBrowserCompat (support-media-compat, served only as an AAR): the members the app calls.
package android.support.v4.media;

import android.media.MediaDescription;
import android.os.Parcel;

public final class MediaBrowserCompat {
    public static class MediaItem {
        private final int flags;
        private final MediaDescriptionCompat description;

        public MediaItem(Parcel in) {
            flags = in.readInt();
            description = MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(in));
        }
    }
}
