/*
 * Parcelable creator that rebuilds ParcelHolder.ParcelItem objects through the item's Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator<ParcelHolder.ParcelItem> {
	@Override
	public final ParcelHolder.ParcelItem createFromParcel(Parcel parcel) {
		return new ParcelHolder.ParcelItem(parcel);
	}

	@Override
	public final ParcelHolder.ParcelItem[] newArray(int size) {
		return new ParcelHolder.ParcelItem[size];
	}
}
