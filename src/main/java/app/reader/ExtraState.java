package app.reader;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraState implements Parcelable {
    public static final Creator<ExtraState> CREATOR = new Creator<ExtraState>() {
        @Override
        public final ExtraState createFromParcel(Parcel parcel) {
            return new ExtraState();
        }

        @Override
        public final ExtraState[] newArray(int size) {
            return new ExtraState[size];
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
