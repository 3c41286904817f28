// Stand-in for the Facebook Android SDK 3.x Request: Graph calls answered from TestAccount.current's data, for running this app without it.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String path;
    private final Bundle params;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        path = httpMethod + " " + graphPath.replaceFirst("^/", "");
        params = parameters == null ? new Bundle() : new Bundle(parameters);
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, r -> callback.onCompleted((GraphUser) r.getGraphObject(), r));
    }

    public static Request newUploadPhotoRequest(Session session, File file, Callback callback) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        Request request = new Request(session, "me/photos", null, HttpMethod.POST, callback);
        request.params.putString("file", file.getPath());
        return request;
    }

    public Bundle getParameters() { return params; }

    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    void complete() { callback.onCompleted(run()); }

    /**
     * Answers from TestAccount.current, not the Graph API. Only the me, me/feed, me/photos and
     * friends paths are known here.
     */
    private Response run() {
        TestAccount a = TestAccount.current;
        if (!TestAccount.valid(session)) return new Response(null, new FacebookRequestError("Error validating access token"));
        try {
            JSONObject o = new JSONObject();
            if (path.equals("GET me")) return new Response(new GraphUser(o.put("id", a.id).put("name", a.name)), null);
            if (path.equals("POST me/feed")) o.put("id", a.add(a.feed, params, "id"));
            else if (path.equals("POST me/photos")) o.put("id", a.add(a.photos, params, "id"));
            else if (path.matches("GET me/(invitable_)?friends")) {
                boolean invitable = path.contains("invitable");
                JSONArray data = new JSONArray();
                for (String[] f : invitable ? a.invitableFriends : a.friends) {
                    JSONObject j = new JSONObject().put("id", f[0]).put("name", f[1]);
                    if (invitable) j.put("picture", new JSONObject().put("data", new JSONObject().put("url", f[2])));
                    data.put(j);
                }
                o.put("data", data);
            } else return new Response(null, new FacebookRequestError("Unknown request " + path));
            return new Response(new GraphObject(o), null);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
