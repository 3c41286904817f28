// Stand-in for Google Play Games' Quest and Milestone (sign-in service), for running this app without it.
package com.google.android.gms.games.quest;

public class Quest {
    private final String questId;
    private final Milestone milestone;
    public final String eventId;
    public final long goal;
    public boolean completed;

    public Quest(String questId, String eventId, long goal, String milestoneId, byte[] reward) {
        this.questId = questId;
        this.eventId = eventId;
        this.goal = goal;
        milestone = new Milestone(milestoneId, reward);
    }

    public String getQuestId() { return questId; }

    public Milestone getCurrentMilestone() { return milestone; }

    public static class Milestone {
        private final String milestoneId;
        private final byte[] reward;
        public boolean claimed;

        Milestone(String milestoneId, byte[] reward) { this.milestoneId = milestoneId; this.reward = reward; }

        public String getMilestoneId() { return milestoneId; }

        public byte[] getCompletionRewardData() { return reward; }
    }
}
