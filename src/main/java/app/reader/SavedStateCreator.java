/*
 * Parcelable creator for EditorOwner.SavedState. The one-argument form passes a null class loader,
 * the two-argument form passes the given loader, and newArray returns an empty array of the
 * requested size.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    SavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new EditorOwner.SavedState(in, null);
    }

    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        return new EditorOwner.SavedState(in, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EditorOwner.SavedState[size];
    }
}
