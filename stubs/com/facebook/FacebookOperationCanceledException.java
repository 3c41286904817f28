// Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException, for running this app without it.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) { super(message); }
}
