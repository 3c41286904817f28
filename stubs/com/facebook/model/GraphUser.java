// Stand-in for the Facebook Android SDK 3.x GraphUser, for running this app without it.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; in the SDK, GraphUser is an interface.
 */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) { super(json); }

    public String getId() { return getInnerJSONObject().optString("id"); }

    public String getName() { return getInnerJSONObject().optString("name"); }
}
