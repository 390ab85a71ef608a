package app.reader;

import android.util.ArrayMap;

public final class ApiAvailabilityError extends Exception {
    private final ArrayMap<ClientKey<?>, ResultMessage> results;

    public ApiAvailabilityError(ArrayMap<ClientKey<?>, ResultMessage> results) {
        this.results = results;
    }
}
