// Stand-in for android.support.v4.media.session.MediaSessionCompat (support-media-compat, served only as an AAR): the members the app calls.
package android.support.v4.media.session;

import android.media.MediaDescription;
import android.os.Parcel;
import android.support.v4.media.MediaDescriptionCompat;

public class MediaSessionCompat {
    public static final class QueueItem {
        private final MediaDescriptionCompat description;
        private final long id;

        public QueueItem(Parcel in) {
            description = MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(in));
            id = in.readLong();
        }
    }
}
