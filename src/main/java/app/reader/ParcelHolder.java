package app.reader;

import android.os.Parcel;

final class ParcelHolder {
    static final class ParcelItem {
        ParcelItem(Parcel parcel) {
        }
    }
}
