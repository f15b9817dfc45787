/*
 * Extends the basic profile with a player's account-level state: coins, diamonds, stars, league,
 * service URLs and tokens, invite counts, bonuses and dice duel progress. Avatar verification
 * fields, customs, emotes and several timestamps live in the nested Data object. Many accessors
 * read through Data without checking it for null, so those need data to be present.
 * setAvatar(AzurePlayer) shares the other player's Data rather than copying it. Wins and points
 * are written back as decimal text, so the base class's level maths can still parse them.
 */
package com.garrolia.net;

import android.text.TextUtils;

import com.garrolia.utils.TimeCop;

import java.io.Serializable;

public class AzurePlayer extends AzureBasicUser {
    public static final int ADS_LEVEL_0 = 0;
    public static final int ADS_LEVEL_1 = 1;
    public static final int ADS_LEVEL_2 = 2;
    Data data;
    /**
     * Stays -1 until setLeague stores a value, for objects built by these constructors.
     */
    int league = -1;
    int stars;
    String removeAfter;
    String email;
    String lang;
    String dailyRewardDate;
    int dailyRewardDices;
    String token;
    String notifSas;
    String notifCountUrl;
    String challengeUrl;
    String clubUrl;
    String arenaUrl;
    String miniGameUrl;
    String nearbyUrl;
    String arenasUrl;
    boolean chatBlock;
    int cheatingLevel;
    long inviter;
    int inviteCount;
    /**
     * Boxed so that an unset value can be told apart from 0; getInviteClaimed maps null to 0 and
     * any stored value to that value plus 1.
     */
    Integer inviteClaimed;
    int adsLevel;
    int rematchAcceptance;
    Bonus bonus[];
    DiceDuel diceDuel[];
    boolean hasPassword;
    String vipTill;

    /**
     * Calls the no-argument base constructor, so url stays null and getAvatarURL works from avatar
     * and customAvatar; points are stored as decimal text.
     */
    public AzurePlayer(long id, String name, int points, String avatar, String customAvatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.customAvatar = customAvatar;
        setPoints(points);
    }

    public AzurePlayer(String name, String url, long id) {
        super(name, url, id);
    }

    public AzurePlayer(String name, String url, String customAvatar, long id, String points, String wins) {
        super(name, url, id, points, wins);
        this.customAvatar = customAvatar;
    }

    /**
     * Copies the avatar strings but takes the same Data reference, not a copy, so later changes
     * through either player's Data show up in both.
     */
    public void setAvatar(AzurePlayer from) {
        if (from != null) {
            avatar = from.avatar;
            customAvatar = from.customAvatar;
            data = from.data;
        }
    }

    /**
     * Also overwrites id and name, so this player takes on the club battle player's identity as
     * well as its picture.
     */
    public void setAvatar(ClubBattleDetails.Player from) {
        if (from != null) {
            id = from.id;
            name = from.name;
            avatar = from.avatar;
            customAvatar = from.customAvatar;
        }
    }

    public void setCustomAvatar(String customAvatar) {
        this.customAvatar = customAvatar;
    }

    /**
     * A null argument leaves the current avatar in place.
     */
    public void setAvatarImage(String avatar) {
        if (avatar != null) {
            this.avatar = avatar;
        }
    }

    public void clearPreVerifiedImage() {
        // Needs data to be present, as do most of the Data setters below.
        data._aV = null;
    }

    public int getCheatingLevel() {
        return cheatingLevel;
    }

    public boolean isChatBlock() {
        return chatBlock;
    }

    public int getAdsLevel() {
        return adsLevel;
    }

    public void setAdsLevel(int adsLevel) {
        this.adsLevel = adsLevel;
    }

    public void setRematchAcceptance(int rematchAcceptance) {
        this.rematchAcceptance = rematchAcceptance;
    }

    public int getRematchAcceptance() {
        return rematchAcceptance;
    }

    public Bonus[] getBonus() {
        return bonus;
    }

    public DiceDuel[] getDiceDuel() {
        return diceDuel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWins(int wins) {
        // Stored as text in the base wins field, as setPoints does for points.
        this.wins = Integer.toString(wins);
    }

    public void setDiamonds(int value) {
        diamonds = value;
    }

    public void setAvatarImageATS(String ts) {
        data._aTs = ts;
    }

    public void setAvatarImageA(String _a) {
        data._a = _a;
    }

    public void setAvatarImageAV(String _aV) {
        data._aV = _aV;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setInviteClaimed(int inviteClaimed) {
        this.inviteClaimed = inviteClaimed;
    }

    public void setCustoms(int data[]) {
        this.data._customs = data;
    }

    /**
     * Text that does not parse leaves every entry unchanged.
     */
    public void updateDiceDuel(String id, String wins) {
        try {
            updateDiceDuel(Integer.parseInt(id), Integer.parseInt(wins));
        } catch (NumberFormatException ignore) {

        }
    }

    /**
     * Only raises a stored win count, never lowers it, and updates every entry with a matching id;
     * a null or empty array is left alone.
     */
    public void updateDiceDuel(int id, int wins) {
        if (diceDuel != null && diceDuel.length > 0) {
            for (DiceDuel d : diceDuel) {
                if (d.id == id) {
                    if (d.wins < wins) {
                        d.wins = wins;
                    }
                }
            }
        }
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getCoins() {
        return coins;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setPoints(int value) {
        points = Integer.toString(value);
    }

    public int getLeague() {
        return league;
    }

    public void setLeague(int league) {
        this.league = league;
    }

    public String getRemoveAfter() {
        return removeAfter;
    }

    public String getToken() {
        return token;
    }

    public String getSas() {
        return notifSas;
    }

    public String getNotifCountUrl() {
        return notifCountUrl;
    }

    public String getDailyChallengeUrl() {
        return challengeUrl;
    }

    public String getMiniGameUrl() {
        return miniGameUrl;
    }

    public String getClubUrl() {
        return clubUrl;
    }

    public String getArenaUrl() {
        return arenaUrl;
    }

    public String getArenasUrl() {
        return arenasUrl;
    }

    public String getNearbyUrl() {
        return nearbyUrl;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    /**
     * Can only set the flag; nothing in this class clears it.
     */
    public void setHasPassword() {
        this.hasPassword = true;
    }

    public String getEmail() {
        return email;
    }

    public int[] getPlayerCustoms() {
        return data._customs;
    }

    public void setUserEmotes(int[] data) {
        this.data._emojis = data;
    }

    public void setActiveEmotes(int[] data) {
        this.data.activeEmojis = data;
    }

    public int[] getUserEmotes() {
        if (data != null) {
            return data._emojis;
        }
        return null;
    }

    public int[] getActiveEmotes() {
        // Unlike getUserEmotes, this reads data without a null check.
        return data.activeEmojis;
    }

    public int getDailyRewardDicesNumber() {
        return dailyRewardDices;
    }

    public String getDailyRewardDate() {
        return dailyRewardDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDailyRewardDate(String dailyRewardDate) {
        this.dailyRewardDate = dailyRewardDate;
    }

    public void setDailyRewardDiceNumber(int dailyRewardDices) {
        this.dailyRewardDices = dailyRewardDices;
    }

    public boolean getNotFinishGames() {
        return data != null && data.notFinishGames;
    }

    public String getImagePreVerification() {
        if (data != null) {
            return data._aV;
        }
        return null;
    }

    public String getImageVerified() {
        if (data != null) {
            return data._a;
        }
        return null;
    }

    public long getInviter() {
        return inviter;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getInviteClaimed() {
        // Example: a stored 0 reads back as 1, and a never-set value reads as 0.
        if (inviteClaimed == null) {
            return 0;
        }
        return (inviteClaimed + 1);
    }

    /**
     * Non-static inner class holding customs, avatar image fields, emote lists and timestamps;
     * getImageVerified and getImagePreVerification read _a and _aV from it.
     */
    public class Data implements Serializable {
        int _customs[];
        String _a;
        String _aV;
        String _aTs;
        boolean _aB;
        int _emojis[];
        int activeEmojis[];
        String bonusPack;
        String _ddfTs;
        String _lpId;
        boolean notFinishGames;
        String rateUsShownDate;
    }

    /**
     * Non-static inner class; each bonus carries a code, a diamond amount and a date, and setDate
     * can change the date.
     */
    public class Bonus implements Serializable {

        public static final String REVIEW = "Review";
        public static final String DICE_DUEL_DIAMONDS = "#diceduel";
        public static final String REWARDED_VIDEO = "RewardedVideo";
        public static final String SHARE = "Share";
        String code;
        int diamonds;
        String date;

        public String getCode() {
            return code;
        }

        public String getDate() {
            return date;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * One dice duel entry, keyed by id, with a win count that updateDiceDuel only increases.
     */
    public class DiceDuel implements Serializable {
        int id;
        int wins;

        public int getId() {
            return id;
        }

        public int getWins() {
            return wins;
        }

        public int getMedalLevel() {
            return getMedalLevel(wins);
        }

        /**
         * Below 1000 wins, each 10 wins add a level, so 257 gives 25. From 1000 on, each further
         * level costs 10 more wins than the one before (20, 30, 40, ...), and 100 is added, so 999
         * gives 99 and 1000 gives 100.
         */
        public int getMedalLevel(int wins) {
            int level = wins / 10;

            if (wins >= 1000) {
                float ff = 10, temp = 0;
                int l;
                // temp is the running total of those steps: 20, 50, 90. The first l whose total
                // exceeds wins - 1000 becomes the level, so 1020 stops at l = 1 and returns 101.
                // If the loop ends without a break, level keeps wins / 10 before the 100 is added.
                for (l = 0; l < 1000; l++) {
                    ff = ff + 10;
                    temp = temp + ff;
                    if (temp > wins - 1000) {
                        level = l;
                        break;
                    }
                }

                level += 100;
            }

            return level;
        }
    }

    public String getImageFreeUpdateTimeRaw() {
        return data._aTs;
    }

    public long getImageFreeUpdateTime() {
        // Passes the _aTs text of data to TimeCop, so data must be present.
        return TimeCop.getTimeLeftInSeconds(data._aTs);
    }

    public boolean getUploadBlocked() {
        return data._aB;
    }

    public String getBonusPack() {
        return data.bonusPack;
    }

    public String getRateUsDate() {
        return data.rateUsShownDate;
    }

    public String getDdfTs() {
        // Null-safe, unlike the Data getters around it.
        if (data != null) {
            return data._ddfTs;
        }
        return null;
    }

    public void setDdfTs(String ts) {
        data._ddfTs = ts;
    }

    public String getlpId() {
        return data._lpId;
    }

    public void setlpId(String lpId) {
        // Does nothing when there is no Data object.
        if (data != null) {
            data._lpId = lpId;
        }
    }

    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole Data object; storing null here makes the unchecked Data accessors throw.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public void setBonusPack(String bonusPack) {
        data.bonusPack = bonusPack;
    }

    public void clearRemoveAfter() {
        removeAfter = null;
    }

    public long getVipTimeRemaining() {
        return TimeCop.getTimeLeftInSeconds(vipTill);
    }

    /**
     * True for both a null and an empty vipTill.
     */
    public boolean isVipTillEmpty() {
        return TextUtils.isEmpty(vipTill);
    }
}
