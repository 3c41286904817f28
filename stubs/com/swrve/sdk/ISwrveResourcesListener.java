// Stand-in for the Swrve analytics SDK's resources listener, for running this app without Swrve.
package com.swrve.sdk;

public interface ISwrveResourcesListener {
    void onResourcesUpdated();
}
