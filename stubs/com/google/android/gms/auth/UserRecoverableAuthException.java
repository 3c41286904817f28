// Stand-in for Google Play services UserRecoverableAuthException (sign-in service), for running this app without it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String msg, Intent intent) { super(msg); this.intent = intent; }

    public Intent getIntent() { return intent; }
}
