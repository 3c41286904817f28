// Stand-in for Google Play services Scope (sign-in service), for running this app without it.
package com.google.android.gms.common.api;

public final class Scope {
    public final String uri;

    public Scope(String uri) { this.uri = uri; }
}
