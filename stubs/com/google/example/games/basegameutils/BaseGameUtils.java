// Stand-in for the Play Games samples' BaseGameUtils (sign-in error handling), for running this app without it.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorResId) {
        showAlert(activity, activity.getString(errorResId));
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
