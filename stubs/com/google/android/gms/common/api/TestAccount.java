// Stand-in hook for Google Play services (sign-in service): the account a run or test signs in, with its games data.
package com.google.android.gms.common.api;

import com.google.android.gms.games.quest.Quest;
import java.util.*;

public final class TestAccount {
    public static volatile TestAccount current; // null: no account, sign-in fails

    public final String name, personId, displayName, photoUrl, profileUrl;
    public volatile String token;
    public volatile boolean consented = true;
    public final Map<String, Long> scores = new HashMap<>(), events = new HashMap<>();
    public final Map<String, Integer> achievementSteps = new HashMap<>();
    public final Set<String> unlocked = new HashSet<>();
    public final List<Quest> quests = new ArrayList<>();

    public TestAccount(String name, String personId, String displayName, String photoUrl, String profileUrl, String token) {
        this.name = name;
        this.personId = personId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.profileUrl = profileUrl;
        this.token = token;
    }

    public static void reset() { current = null; }
}
