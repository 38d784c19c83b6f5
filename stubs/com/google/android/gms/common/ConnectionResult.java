package com.google.android.gms.common;

/**
 * Stand-in for Play Services' ConnectionResult (not served here): the codes that the
 * {@link GoogleApiAvailability} stand-in answers.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
