// Stand-in for Google Play services Api (sign-in service), for running this app without it.
package com.google.android.gms.common.api;

public final class Api {
}
