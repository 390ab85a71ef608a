/*
 * Carries selection and item state through a Parcel. writeToParcel writes items, ids, extras, the
 * selected index and count in that order, and the Parcel constructor reads them back in the same
 * order. Any new field must therefore go in the same position in both methods. CREATOR lets the
 * platform rebuild instances from a parcel.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedState implements Parcelable {
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(final Parcel parcel) {
            return new SavedState(parcel);
        }

        @Override
        public SavedState[] newArray(final int size) {
            return new SavedState[size];
        }
    };

    /**
     * Starts at -1 in a new instance and is written and read as a plain int.
     */
    int selectedIndex = -1;
    ItemState[] items;
    int[] ids;
    ExtraState[] extras;
    int count;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
    	parcel.writeTypedArray(items, flags);
    	parcel.writeIntArray(ids);
    	parcel.writeTypedArray(extras, flags);
    	parcel.writeInt(selectedIndex);
    	parcel.writeInt(count);
    }

    public SavedState() {}

    public SavedState(final Parcel parcel) {
        this.items = parcel.createTypedArray(ItemState.CREATOR);
        this.ids = parcel.createIntArray();
        this.extras = parcel.createTypedArray(ExtraState.CREATOR);
        this.selectedIndex = parcel.readInt();
        this.count = parcel.readInt();
    }
}
