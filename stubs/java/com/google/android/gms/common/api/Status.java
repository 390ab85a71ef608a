// Stands in for Play services' com.google.android.gms.common.api.Status (served only as an AAR).
package com.google.android.gms.common.api;

public final class Status {
    public static final Status ˋ = new Status(8, null);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
