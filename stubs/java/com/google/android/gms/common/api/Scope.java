// Stands in for Play services' com.google.android.gms.common.api.Scope (served only as an AAR).
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Scope implements Parcelable {
    public static final Parcelable.Creator<Scope> CREATOR = new Parcelable.Creator<Scope>() {
        @Override
        public Scope createFromParcel(Parcel in) {
            return new Scope(in.readString());
        }

        @Override
        public Scope[] newArray(int size) {
            return new Scope[size];
        }
    };

    public final String ˊ;

    public Scope(String scopeUri) {
        this.ˊ = scopeUri;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Scope && ˊ.equals(((Scope) obj).ˊ);
    }

    @Override
    public int hashCode() {
        return ˊ.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ˊ);
    }
}
