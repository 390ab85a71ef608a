package app.reader;

import android.os.Handler;
import android.os.Looper;

public final class ResultHandler<R extends OperationResult> extends Handler {
    public ResultHandler(Looper looper) {
        super(looper);
    }
}
