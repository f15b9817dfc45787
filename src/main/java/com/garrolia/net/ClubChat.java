/*
 * Holds a page of club chat: the AzurePlayer entries, the message results and a more string. Each
 * ClubChatResult carries a numeric type, sender id, creation string and text, plus optional battle
 * data. Nine int codes from 1 to 9 are declared on the outer class. Results can be matched against
 * each other by sender and creation string, and their text can be filtered in place.
 */
package com.garrolia.net;

import android.text.TextUtils;

import com.garrolia.utils.BlockedWords;

public class ClubChat {
    public static final int STANDARD = 1;
    public static final int JOIN = 2;
    public static final int LEAVE = 3;
    public static final int KICK = 4;
    public static final int LEADER = 5;
    public static final int BATTLE_STARTED = 6;
    public static final int BATTLE_TICKET = 7;
    public static final int BATTLE_CANCELLED = 8;
    public static final int BATTLE_MEDAL = 9;

    AzurePlayer[] players;
    ClubChatResult[] results;
    String more;

    public String getMore() {
        return more;
    }

    public ClubChatResult[] getResults() {
        return results;
    }

    public AzurePlayer[] getPlayers() {
        return players;
    }

    public class ClubChatResult {
        int type;
        long playerId;
        String created;
        String msg;
        BattleData battleData;

        public int getType() {
            return type;
        }

        public String getCreated() {
            return created;
        }

        public long getPlayerId() {
            return playerId;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Two results match when playerId is equal and created is equal by TextUtils.equals, which
         * also treats two null strings as equal. msg and type are not compared. chatItem must be
         * non-null.
         */
        public boolean isTheSame(ClubChatResult chatItem) {
            return (this.playerId == chatItem.playerId
                    && TextUtils.equals(this.created, chatItem.created));
        }

        /**
         * Replaces msg with the filtered text, so later getMsg calls see the changed value.
         */
        public void removeBadWords() {
            msg = BlockedWords.removeBadWords(msg);
        }

        public BattleData getBattleData() {
            return battleData;
        }

        public class BattleData {
            String name;
            String crest;
            int winsInBattles;
            int diamonds;
            int reason;

            public String getName() {
                return name;
            }

            public String getCrest() {
                return crest;
            }

            public int getWinsInBattles() {
                return winsInBattles;
            }

            public int getDiamonds() {
                return diamonds;
            }

            public int getReason() {
                return reason;
            }
        }
    }
}
