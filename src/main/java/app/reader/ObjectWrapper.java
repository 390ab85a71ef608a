package app.reader;

import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
}
