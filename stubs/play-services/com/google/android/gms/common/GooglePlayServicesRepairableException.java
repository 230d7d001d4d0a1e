package com.google.android.gms.common;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. Thrown when Play services can be repaired by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode) {
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
