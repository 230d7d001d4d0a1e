package com.google.android.gms.common;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. Thrown when Play services is missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
