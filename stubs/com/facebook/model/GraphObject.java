// Stand-in for the Facebook Android SDK 3.x GraphObject, for running this app without it.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; in the SDK, GraphObject is an interface.
 */
public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) { this.json = json; }

    public JSONObject getInnerJSONObject() { return json; }

    public Object getProperty(String name) { return json.opt(name); }

    @Override
    public String toString() { return json.toString(); }
}
