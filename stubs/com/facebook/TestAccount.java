// Stand-in for the Facebook Android SDK 3.x: the signed-in account and its Graph data (hook for runs and tests), for running this app without it.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TestAccount {
    public static TestAccount current;

    public final String id, name;
    public String token;
    public final List<String> permissions;
    public final List<String[]> invitableFriends = new ArrayList<>(), friends = new ArrayList<>();
    public final List<Bundle> feed = new ArrayList<>(), photos = new ArrayList<>(), requests = new ArrayList<>();
    private int lastId;

    public TestAccount(String id, String name, String token, String... permissions) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.permissions = new ArrayList<>(List.of(permissions));
    }

    public TestAccount addInvitableFriend(String id, String name, String pictureUrl) {
        invitableFriends.add(new String[] {id, name, pictureUrl});
        return this;
    }

    public TestAccount addFriend(String id, String name) {
        friends.add(new String[] {id, name});
        return this;
    }

    public void expireToken() { token += "-renewed"; }

    public static void reset() {
        current = null;
        Session.setActiveSession(null);
        AppEventsLogger.activated = false;
    }

    public static boolean valid(Session session) {
        return current != null && session != null && session.isOpened() && current.token.equals(session.getAccessToken());
    }

    // Keeps a copy of params under a new id (stored under key) and returns the id.
    public String add(List<Bundle> list, Bundle params, String key) {
        Bundle b = new Bundle(params);
        b.putString(key, String.valueOf(++lastId));
        list.add(b);
        return b.getString(key);
    }
}
