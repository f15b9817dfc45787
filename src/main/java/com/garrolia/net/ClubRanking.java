/*
 * Holds a club leaderboard: an array of ranking entries and a separate myClub entry. Each entry
 * has an id, name, crest, member count, stars and an int change value, all read through getters.
 */
package com.garrolia.net;

public class ClubRanking {

    ClubRankingItem myClub;
    ClubRankingItem[] clubs;

    public ClubRankingItem[] getClubs() {
        return clubs;
    }

    public ClubRankingItem getMyClub() {
        return myClub;
    }

    public class ClubRankingItem {
        String id;
        String name;
        String crest;
        int members;
        int stars;
        int change;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCrest() {
            return crest;
        }

        public int getMembers() {
            return members;
        }

        public int getStars() {
            return stars;
        }

        public int getChange() {
            return change;
        }
    }
}
