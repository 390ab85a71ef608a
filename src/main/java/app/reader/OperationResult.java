package app.reader;

import com.google.android.gms.common.api.Status;

public interface OperationResult {
    Status getStatus();
}
