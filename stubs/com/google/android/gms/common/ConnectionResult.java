// Stand-in for Google Play services ConnectionResult (sign-in service), for running this app without it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) { this.errorCode = errorCode; this.resolution = resolution; }

    public int getErrorCode() { return errorCode; }

    public boolean hasResolution() { return resolution != null; }

    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
