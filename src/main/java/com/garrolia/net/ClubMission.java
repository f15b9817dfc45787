/*
 * Holds one club mission: name, crest, progress as wins against target, level bounds, leader,
 * timing strings, members, mode, flags and a nested reward with a claimable flag. Three int
 * constants, 0 to 2, are declared at the end. The only derived value is isMissionComplete.
 */
package com.garrolia.net;

public class ClubMission {
    String name;
    String crest;
    int target;
    int wins;
    int level;
    int maxLevel;
    long leaderId;
    String nextStart;
    boolean unreadChat;
    String timeLeft;
    String timeStart;
    AzurePlayer[] players;
    Reward reward;
    int mode;
    boolean firstMission;

    boolean isPrivate;

    public AzurePlayer[] getPlayers() {
        return players;
    }

    public long getLeaderId() {
        return leaderId;
    }

    public int getWins() {
        return wins;
    }

    public int getTarget() {
        return target;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getMode() {
        return mode;
    }

    public Reward getReward() {
        return reward;
    }

    public String getNextStart() {
        return nextStart;
    }

    public boolean isUnreadChat() {
        return unreadChat;
    }

    public boolean isFirstMission() {
        return firstMission;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses exact equality, so the result is true only when wins equals target. Wins 10 with target
     * 10 gives true, while wins 11 with target 10 gives false.
     */
    public boolean isMissionComplete() {
        return wins == target;
    }

    /**
     * Reward amounts for the mission; wheel_1 keeps its underscore name in both the field and
     * getWheel_1.
     */
    public class Reward {
        int diamonds;
        int coins;
        int wheel_1;
        boolean claimable;

        public boolean isClaimable() {
            return claimable;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public int getCoins() {
            return coins;
        }

        public int getWheel_1() {
            return wheel_1;
        }
    }

    public static final int CURRENT_MISSION = 0;
    public static final int PREVIOUS_MISSION = 1;
    public static final int BETWEEN_MISSIONS = 2;
}
