/*
 * Holds the state of one club battle in fields read through getters, with nested types for each
 * club's summary, each player and the reward. The outer class and its three inner classes
 * implement Serializable. The inner classes are non-static, so serializing one also writes its
 * enclosing ClubBattleDetails. Two lookups scan players by id, and getClubBattlesStatus turns the
 * stored int into an enum constant by ordinal.
 */
package com.garrolia.net;

import com.garrolia.kniffel.live.clubs.battles.ClubBattlesStatus;

import java.io.Serializable;
import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
public class ClubBattleDetails implements Serializable {

    /**
     * Constant key string, equal to the simple class name.
     */
    public static final String SERIALIZABLE_KEY = "ClubBattleDetails";

    int status;
    String joinTimer;
    String unlockTimer;
    String nextFree;
    int ticket;
    int score;
    int endedGames;
    int totalGames;
    long leaderId;
    long password;
    ClubDetails myClub;
    ClubDetails opponentClub;
    Player[] players;
    Reward reward;
    int myStatus;
    int myShortTimer;
    boolean myUnreadChat;

    public int getStatus() {
        return status;
    }

    /**
     * Maps status by enum ordinal, so status must lie from 0 to values().length - 1; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public ClubBattlesStatus getClubBattlesStatus() {
        return ClubBattlesStatus.values()[status];
    }

    public String getJoinTimer() {
        return joinTimer;
    }

    public String getUnlockTimer() {
        return unlockTimer;
    }

    public String getNextFree() {
        return nextFree;
    }

    public int getTicket() {
        return ticket;
    }

    public int getScore() {
        return score;
    }

    public int getEndedGames() {
        return endedGames;
    }

    public int getTotalGames() {
        return totalGames;
    }

    /**
     * Scans every player and keeps the total of the last one whose id matches, so a duplicate id
     * resolves to the later entry. With no match it returns 0, the same as a real total of 0.
     * players must be non-null.
     */
    public int getPlayerTotalGames(long playerId) {
        int total = 0;
        for(Player player : players) {
            if(player.getId() == playerId)
                total = player.getTotal();
        }
        return total;
    }

    /**
     * Same scan as getPlayerTotalGames but reads ended; returns 0 when playerId is not found.
     */
    public int getPlayerEndedGames(long playerId) {
        int ended = 0;
        for(Player player : players) {
            if(player.getId() == playerId)
                ended = player.getEnded();
        }
        return ended;
    }

    public long getLeaderId() {
        return leaderId;
    }

    public long getPassword() {
        return password;
    }

    public ClubDetails getMyClub() {
        return myClub;
    }

    public ClubDetails getOpponentClub() {
        return opponentClub;
    }

    public Player[] getPlayers() {
        return players;
    }

    public Reward getReward() {
        return reward;
    }

    public int getMyStatus() {
        return myStatus;
    }

    public int getMyShortTimer() {
        return myShortTimer;
    }

    public boolean isMyUnreadChat() {
        return myUnreadChat;
    }

    public class ClubDetails implements Serializable {
        String name;
        String crest;
        int cups;

        public String getName() {
            return name;
        }

        public String getCrest() {
            return crest;
        }

        public int getCups() {
            return cups;
        }
    }

    public class Player implements Serializable {
        long id;
        String name;
        String avatar;
        String customAvatar;
        int points;
        int cups;
        int ended;
        int total;
        int status;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCustomAvatar() {
            return customAvatar;
        }

        public int getPoints() {
            return points;
        }

        public int getCups() {
            return cups;
        }

        public int getEnded() {
            return ended;
        }

        public int getTotal() {
            return total;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Turns points into a level from its position in the sorted AzurePlayer.experience table.
         */
        public int getLevel() {
            int level = 1;
            try {
                int pos = Arrays.binarySearch(AzurePlayer.experience, points);
                // binarySearch returns index i on an exact hit, which gives i + 1, and -(insertion
                // point) - 1 on a miss, which gives the insertion point. With a table {0, 100,
                // 300}, 100 is found at 1 and gives level 2, 150 would insert at 2 and gives level
                // 2, and 300 gives 3.
                level = Math.abs(pos + 1);
            } catch (NumberFormatException e) {
            }
            return level;
        }

    }

    /**
     * Reward amounts with no getters, so only code in this package can read them.
     */
    public class Reward implements Serializable {
        int diamonds;
        int coins;
    }
}
