// Stand-in for Google Play services GoogleAuthException (sign-in service), for running this app without it.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String msg) { super(msg); }
}
