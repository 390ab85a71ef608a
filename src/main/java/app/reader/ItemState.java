package app.reader;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemState implements Parcelable {
    public static final Creator<ItemState> CREATOR = new Creator<ItemState>() {
        @Override
        public final ItemState createFromParcel(Parcel parcel) {
            return new ItemState();
        }

        @Override
        public final ItemState[] newArray(int size) {
            return new ItemState[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
