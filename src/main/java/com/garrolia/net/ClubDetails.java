/*
 * Holds one club's profile: name, leader id, crest, language, flags for privacy, invites, fullness
 * and first mission, several win, level and score counters, and its members as AzurePlayer
 * entries. Each field is read through a getter with no computation.
 */
package com.garrolia.net;

import com.google.gson.annotations.SerializedName;

public class ClubDetails {

    String name;
    long leaderId;
    String crest;
    String lang;
    /**
     * private is a Java keyword, so the field is named isPrivate and Gson reads and writes it
     * under the JSON key "private".
     */
    @SerializedName("private")
    boolean isPrivate;
    boolean hasInvite;
    boolean full;
    boolean firstMission;
    int minPoints;
    int wins;
    int winsInBattles;
    int target;
    int level;
    int maxLevel;
    int score;
    int winsTotal;
    AzurePlayer[] players;

    public boolean isFirstMission() {
        return firstMission;
    }

    public AzurePlayer[] getPlayers() {
        return players;
    }

    public long getLeaderId() {
        return leaderId;
    }

    public int getWinsTotal() {
        return winsTotal;
    }

    public String getLang() {
        return lang;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isHasInvite() {
        return hasInvite;
    }

    public boolean isFull() {
        return full;
    }

    public String getName() {
        return name;
    }

    public String getCrest() {
        return crest;
    }

    public int getMinPoints() {
        return minPoints;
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

    public int getScore() {
        return score;
    }

    public int getWinsInBattles() {
        return winsInBattles;
    }
}
