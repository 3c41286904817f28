// Stand-in for the Facebook Android SDK 3.x FacebookRequestError, for running this app without it.
package com.facebook;

public class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) { this.message = message; }

    public String getErrorMessage() { return message; }

    @Override
    public String toString() { return "{FacebookRequestError: " + message + "}"; }
}
