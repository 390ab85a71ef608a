/*
 * Rebuilds a ServiceRequest from a Parcel written as a header-delimited list of tagged fields.
 * readHeader gives the position where the object ends, and the loop reads one field header at a
 * time until it reaches that position. Fields 1 to 8 and 10 go into locals, and any other id, 9
 * included, is skipped. Fields absent from the parcel keep their zero or null defaults. finishRead
 * is called after the loop, and then the request is built from the locals.
 */
package app.reader;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ServiceRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is an absolute data position, which the loop compares with parcel.dataPosition().
        int end = ParcelWriter.readHeader(parcel);
        int callingUid = 0;
        int versionCode = 0;
        int apiVersion = 0;
        String callingPackageName = null;
        IBinder callback = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        TextCodeParcelable[] featureAccess = null;
        while (parcel.dataPosition() < end) {
            int parentHeader = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (parentHeader & 0xffff) {
                case 1:
                    // The int fields require a payload size of 4 before reading.
                    ParcelWriter.checkFieldSize(parcel, parentHeader, 4);
                    callingUid = parcel.readInt();
                    continue;
                case 2:
                    ParcelWriter.checkFieldSize(parcel, parentHeader, 4);
                    versionCode = parcel.readInt();
                    continue;
                case 3:
                    ParcelWriter.checkFieldSize(parcel, parentHeader, 4);
                    apiVersion = parcel.readInt();
                    continue;
                case 4:
                    callingPackageName = ParcelWriter.readString(parcel, parentHeader);
                    continue;
                case 5:
                    callback = ParcelWriter.readBinder(parcel, parentHeader);
                    continue;
                case 6:
                    scopes = ParcelWriter.readTypedArray(parcel, parentHeader, Scope.CREATOR);
                    continue;
                case 7:
                    extras = ParcelWriter.readBundle(parcel, parentHeader);
                    continue;
                case 8:
                    account = ParcelWriter.readParcelable(parcel, parentHeader, Account.CREATOR);
                    continue;
                case 10:
                    featureAccess = ParcelWriter.readTypedArray(parcel, parentHeader, TextCodeParcelable.CREATOR);
                    continue;
                default:
                    // Skipping unknown ids lets parcels that carry extra fields still be read.
                    ParcelWriter.skipUnknownField(parcel, parentHeader);
                    continue;
            }
        }
        // Runs after the loop, with the end position from readHeader.
        ParcelWriter.finishRead(parcel, end);
        return new ServiceRequest(callingUid, versionCode, apiVersion, callingPackageName, callback, scopes, extras, account, featureAccess);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
