// Stand-in for the Play in-app billing helper's IabResult, for running this app without Google Play.
package com.netease.ntunisdk.util;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() { return message; }
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + message + " (response: " + response + ")"; }
}
