/*
 * Writes a version code, a priority and an extras Bundle into a Parcel as one length-prefixed
 * block. The read side is CREATOR, a ResultCreator.
 */
package app.reader;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBundleState extends AbstractParcelable {
	public static final Parcelable.Creator<ParcelableBundleState> CREATOR = new ResultCreator();

	private int versionCode;
	public int priority;
	private Bundle extras;

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Object header followed by a length placeholder that is patched at the end
		dest.writeInt(-45243);
		dest.writeInt(0);

		int startPos = dest.dataPosition();

		int param = this.versionCode;
		dest.writeInt(0x00040001);
		dest.writeInt(param);

		param = this.priority;
		dest.writeInt(0x00040002);
		dest.writeInt(param);

		ParcelWriter.write(dest, 3, extras);

		int endPos = dest.dataPosition();
		int writtenBytes = endPos - startPos;

		// Patches the placeholder four bytes before startPos. With startPos 8 and endPos 44 it
		// stores 36, then moves back to 44 so later writes append.
		dest.setDataPosition(startPos - 4);
		dest.writeInt(writtenBytes);
		dest.setDataPosition(endPos);
	}

	ParcelableBundleState(int stateCode, int priority, Bundle extras) {
		this.versionCode = stateCode;
		this.priority = priority;
		this.extras = extras;
	}
}
