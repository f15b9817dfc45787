/*
 * Holds shared notification constants in one interface: integer priorities and an id, string tags
 * naming notification kinds, string keys for the fields read alongside them, and a logging switch.
 * Classes can implement the interface or reference it to use the values without qualification. It
 * declares no methods and holds no state.
 */
package com.garrolia.utils;

public interface NotificationNamespace {
    /**
     * The three ints are distinct, 1 to 3, so a new constant that shares their numbering needs a
     * value not already taken.
     */
    int NOTIFICATION_PRIORITY_1 = 1;
    int NOTIFICATION_PRIORITY_2 = 2;
    int LEAGUE_NOTIFICATION_ID = 3;

    /**
     * Each tag's string equals its constant name, so it matches text carrying that exact
     * upper-case word and nothing else.
     */
    String MY_TURN = "MY_TURN";
    String OFFERWALL_GRANTED = "OFFERWALL_GRANTED";
    String EXTRA_MISSION_TASK = "EXTRA_MISSION_TASK";
    String IMAGE_ACCEPTED = "IMAGE_ACCEPTED";
    String IMAGE_REJECTED = "IMAGE_REJECTED";
    String INTERNAL_NOTIFICATION = "INTERNAL_NOTIFICATION";

    String LEAGUE_REWARD_WAITING = "LEAGUE_REWARD_WAITING";
    String CLUB_REWARD_WAITING = "CLUB_REWARD_WAITING";
    String ACHIEVEMENT_UNLOCKED = "ACHIEVEMENT_UNLOCKED";
    String LOCAL_HIGHSCORE = "LOCAL_HIGHSCORE";
    String CHALLENGE_RECEIVED = "CHALLENGE_RECEIVED";
    String CHALLENGE_RECEIVED_NEAR = "CHALLENGE_RECEIVED_NEAR";
    String AVATAR_ACCEPTED = "AVATAR_ACCEPTED";
    String AVATAR_REJECTED = "AVATAR_REJECTED";
    String CHAT_MSG = "CHAT_MSG";
    String CLUB_CHAT_MSG = "CLUB_CHAT_MSG";
    String NEW_LEVEL = "NEW_LEVEL";
    String WEEKLY_HIGHSCORE = "WEEKLY_HIGHSCORE";
    String ARENA_GET_REWARD = "ARENA_GET_REWARD";
    String DICE_DUEL_MEDAL = "DICE_DUEL_MEDAL";
    String CHALLENGE = "CHALLENGE";
    String ARENA_MATCH_END_PUSH = "ARENA_MATCH_END_PUSH";
    String BONUS_ARENA_UNLOCKED = "BONUS_ARENA_UNLOCKED";
    String CUP_CHANGED ="CUP_CHANGED";
    String CLUB_BATTLE_UNLOCKED = "CLUB_BATTLE_UNLOCKED";
    String CLUB_BATTLE_MATCH_STARTED = "CLUB_BATTLE_MATCH_STARTED";
    String CLUB_BATTLE_STARTED = "CLUB_BATTLE_STARTED";
    String INVITE_BONUS = "INVITE_BONUS";
    String DICE_CHANGED = "DICE_CHANGED";

    /**
     * Unlike the tags, these keys differ from their constant names; for example, CHAT_MESSAGE is
     * "chatmsg" and TASK_TYPE is "type", so code must use the constant rather than a string
     * guessed from its name.
     */
    String REWARD = "reward";
    String TASK_TYPE = "type";
    String HIGHSCORE = "highscore";
    String CURRENT_LOCAL_HIGHSCORE = "current_local_highscore";
    String LEVEL = "level";
    String WINS = "wins";
    String CATEGORY_ID = "categoryId";
    String CHAT_MESSAGE = "chatmsg";
    String AVATAR = "avatar";
    String CUSTOM_AVATAR = "customAvatar";
    String USERNAME = "username";
    String SENDER_ID = "senderId";
    String TABLE = "table";
    String MESSAGE = "message";
    String MATCH_ID = "matchId";
    String DIAMONDS = "diamonds";
    String NAME = "name";
    String WHEEL = "wheel";

//    LogKat
    String LOG_ID = "MyIntentService";
    /**
     * With false, any logging gated on this flag stays off.
     */
    boolean SHOW_LOG = false;
}
