// Stand-in for the Swrve analytics SDK's resource manager, for running this app without Swrve.
package com.swrve.sdk;

import java.util.HashMap;
import java.util.Map;

public class SwrveResourceManager {
    Map<String, Map<String, String>> resources = new HashMap<>();

    public String getAttributeAsString(String resourceId, String attributeId, String defaultValue) {
        Map<String, String> r = resources.get(resourceId);
        return r != null && r.containsKey(attributeId) ? r.get(attributeId) : defaultValue;
    }
}
