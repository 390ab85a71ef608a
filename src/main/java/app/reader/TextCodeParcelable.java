/*
 * Parcelable pair of a text and an int code, written as a header with a length slot followed by
 * field 1 (the text) and field 2 (the code); TextCodeParcelableCreator reads the same ids back.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextCodeParcelable extends AbstractParcelable {
    public static final Parcelable.Creator<TextCodeParcelable> CREATOR = new TextCodeParcelableCreator();
    private String text;
    private int code;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // object header; the length is patched in once all fields are written
        out.writeInt(-45243);
        out.writeInt(0);
        int start = out.dataPosition();
        ParcelWriter.writeString(out, 1, this.text);
        int value = this.code;
        // field 2 with a 4 byte payload
        out.writeInt(262146);
        out.writeInt(value);
        int end = out.dataPosition();
        // Example: if the fields take 24 bytes, start - 4 is the zero slot, so 24 is written there
        // and the position returns to end.
        int length = end - start;
        out.setDataPosition(start - 4);
        out.writeInt(length);
        out.setDataPosition(end);
    }

    public TextCodeParcelable(String str, int i) {
        this.text = str;
        this.code = i;
    }
}
