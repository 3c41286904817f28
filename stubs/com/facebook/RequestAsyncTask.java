// Stand-in for the Facebook Android SDK 3.x RequestAsyncTask, for running this app without it.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
    private final Request request;

    public RequestAsyncTask(Request request) { this.request = request; }

    /**
     * Runs the request on the main thread; the SDK's task runs it in the background.
     */
    public void execute() { new Handler(Looper.getMainLooper()).post(request::complete); }
}
