package app.reader;

import android.media.MediaDescription;
import android.os.Parcel;

final class MediaDescriptionReader {
    static Object fromParcel(Parcel parcel) {
        return MediaDescription.CREATOR.createFromParcel(parcel);
    }
}
