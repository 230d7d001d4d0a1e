package com.google.android.gms.common;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. Only what the app calls: the result handed to a failed connection.
 */
public class ConnectionResult {
}
