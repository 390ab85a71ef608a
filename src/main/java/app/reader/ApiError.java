package app.reader;

import com.google.android.gms.common.api.Status;

public class ApiError extends Exception {
    protected final Status status;

    public ApiError(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.status = status;
    }
}
