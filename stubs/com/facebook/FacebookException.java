// Stand-in for the Facebook Android SDK 3.x FacebookException, for running this app without it.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
