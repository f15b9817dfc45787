/*
 * Holds a player's public profile: identity, avatar fields, text counters for points, plays and
 * wins, club membership and arena win counts. Most fields are package-private and have no setter
 * here, so the constructors, subclasses such as AzurePlayer or code in this package set them.
 * getAvatarURL turns url, avatar and customAvatar into either a picture URL or a drawable resource
 * id written as decimal text, and the gallery checks read that result. getLevelValue and
 * getPercentToNextLevel parse the points text against the ascending experience table.
 */
package com.garrolia.net;

import android.text.TextUtils;

import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.kniffel.live.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AzureBasicUser implements Comparable<AzureBasicUser>, Serializable {
    public static final String AZURE_BASIC_USER = "azure_basic_user";
    public static final int PLAYER_TITLE_NEWBIE = 5;
    public static final int PLAYER_TITLE_NORMAL = 30;
    public static final int PLAYER_TITLE_EXPERT = 39;
    public static final int SINGLE_STAR_TIME = 25 * 60;
    /**
     * Ascending point thresholds, 99 entries; entry k is the lowest total of level k + 1, so 0
     * starts level 1 and 5 starts level 2. binarySearch in getLevelValue needs this order kept
     * strictly ascending.
     */
    public static final int[] experience = new int[]{0, 5, 11, 19, 29, 41, 56, 76, 101, 131, 166, 206, 251, 301,
            356, 416, 481, 551, 626, 706, 791, 881, 976, 1076, 1181, 1291, 1406, 1526, 1651, 1781,
            1916, 2056, 2201, 2351, 2506, 2666, 2831, 3001, 3176, 3356, 3546, 3746, 3956,
            4176, 4406, 4646, 4896, 5156, 5426, 5706, 6006, 6326, 6666, 7026, 7406, 7806, 8226,
            8666, 9126, 9626, 10176, 10776, 11426, 12126, 12876, 13676, 14526, 15426, 16376,
            17376, 18476, 19676, 20976, 22376, 23876, 25476, 27176, 28976, 31876, 34876, 38176,
            41776, 45676, 50276, 55576, 61576, 68276, 75676, 83776, 92576, 102576, 122576,
            152576, 192576, 242576, 302576, 372576, 452576, 1452576};
    /**
     * Index 0 holds 0 and indices 1 to 33 hold the built-in avatar drawables; a numeric avatar
     * indexes this array, and index 1 is the fallback.
     */
    public static final int[] avatars = new int[]{0, R.drawable.anonymouse_icon01, R.drawable.anonymouse_icon02, R.drawable.anonymouse_icon03, R.drawable.anonymouse_icon04, R.drawable.anonymouse_icon05, R.drawable.anonymouse_icon06, R.drawable.anonymouse_icon07, R.drawable.anonymouse_icon08, R.drawable.anonymouse_icon09, R.drawable.anonymouse_icon10, R.drawable.anonymouse_icon11, R.drawable.anonymouse_icon12, R.drawable.anonymouse_icon13, R.drawable.anonymouse_icon14, R.drawable.anonymouse_icon15, R.drawable.anonymouse_icon16, R.drawable.anonymouse_icon17, R.drawable.anonymouse_icon18, R.drawable.anonymouse_icon19, R.drawable.anonymouse_icon20, R.drawable.anonymouse_icon21, R.drawable.anonymouse_icon22, R.drawable.anonymouse_icon23, R.drawable.anonymouse_icon24, R.drawable.anonymouse_icon25, R.drawable.anonymouse_icon26, R.drawable.anonymouse_icon27, R.drawable.anonymouse_icon28, R.drawable.anonymouse_icon29, R.drawable.anonymouse_icon30, R.drawable.anonymouse_icon31, R.drawable.anonymouse_icon32, R.drawable.anonymouse_icon33};
    String url;
    String name;
    int[] allCustoms;
    int playerNumber;
    String avatar;
    /**
     * Semicolon-separated text; isGalleryAvailable reads its seventh field, and getAvatarURL
     * returns it whole for avatar numbers of 99 or more.
     */
    String customAvatar;
    String points;
    String plays;
    String wins;
    String playsMonth;
    String winsMonth;
    String playsWeek;
    String winsWeek;
    String gpId;
    String inviteBy;
    String customs;
    long id;
    boolean isBlocked;
    boolean isFriend;
    int[] boughtEmojis;
    boolean canInviteToClub;
    String club;
    ClubDetails clubDetails;
    Achievement[] achievements;
    int classicArenaWins;
    int grandArenaWins;
    int clubArenaWins;
    int bonusArenaWins;
    int coins;
    int diamonds;

    public AzureBasicUser() {

    }

    public AzureBasicUser(String name, String url) {
        this(name, url, 0);
    }

    public AzureBasicUser(String name, String url, long id, String points, String wins) {
        this(name, url, id);
        this.points = points;
        this.wins = wins;
    }

    public AzureBasicUser(String name, String url, long id) {
        this.name = name;
        this.url = url;
        this.id = id;
    }

    public void setFriendDetails(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public Achievement[] getAchievements() {
        // Removes both connect codes from the stored array before returning it, so the field
        // itself is replaced and the codes stay gone on later calls; a null field comes back as
        // null.
        removeSelectedAchievements(new String[]{"GP_CONNECT_1", "FB_CONNECT_1"});
        return achievements;
    }

    private void removeSelectedAchievements(String codes[]) {
        if (achievements != null && codes != null && codes.length > 0) {
            try {
                // Works on a resizable copy because a list from Arrays.asList cannot shrink;
                // removeIf drops every entry with a matching code, duplicates included.
                List<Achievement> list = new ArrayList<>(Arrays.asList(achievements));
                if (list.size() > 0) {
                    for (String code : codes) {
                        list.removeIf(achievement -> TextUtils.equals(achievement.getCode(), code));
                    }
                    achievements = list.toArray(new Achievement[0]);
                }
            } catch (NoClassDefFoundError ignored) {
            }
        }
    }

    public int[] getAllCustoms() {
        return allCustoms;
    }

    public int[] getBoughtEmojis() {
        return boughtEmojis;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarURL() {
        return getAvatarURL(false);
    }

    /**
     * Checks run in this order: url, then an http avatar by host, then a numeric avatar, then the
     * default drawable. For the facebook and google hosts, big picks the 400-pixel size
     * parameters, and otherwise 92.
     */
    public String getAvatarURL(boolean big) {
        if (url != null) {
            String temp = url;
            if (big) {
                temp = temp.replaceAll("=92", "=200");
            }
            return temp;
        }

        if (avatar != null) {
            if (avatar.startsWith("http")) {
                if (avatar.contains("facebook")) {
                    if (big) {
                        return avatar + "?width=400&height=400";
                    }
                    return avatar + "?width=92&height=92";
                } else if (avatar.contains("google")) {
                    if (big) {
                        return avatar + "?sz=400";
                    }
                    return avatar + "?sz=92";
                } else if (avatar.contains("images.diceclubsazure.com")) {
                    // Returned by the dialog helper for both sizes, so big has no effect for this
                    // images host.
                    return LargeImageDialog.getUserBigPictureUrl(avatar);
                } else if (avatar.endsWith("jpe")) {
                    // replace swaps every jpe in the string, not only the one at the end.
                    return avatar.replace("jpe", "jpg");
                }
                return avatar;
            } else {
                try {
                    int number = Integer.parseInt(avatar);

                    // Example: avatar "120" with customAvatar set returns customAvatar; with
                    // customAvatar null it falls through and, being above 33, becomes 1.
                    if (number >= 99 && customAvatar != null) {
                        return customAvatar;
                    }
                    if (number > avatars.length - 1) {
                        number = 1;
                    }
                    // The result is a drawable resource id as text, not a URL; avatar "7" gives
                    // the id of icon07. Text that is not an integer also falls back to index 1.
                    return "" + avatars[number];
                } catch (NumberFormatException e) {
                    return "" + avatars[1];
                }
            }
        }

        return "" + avatars[1];
    }

    public String getCustoms() {
        return customs;
    }

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getPlays() {
        return plays;
    }

    public String getWins() {
        return wins;
    }

    public void setPlayerNumber(int playerNumber) {
        this.playerNumber = playerNumber;
    }

    public int getPlayerNumber() {
        return playerNumber;
    }

    public String getMonthPlays() {
        return playsMonth;
    }

    public String getMonthWins() {
        return winsMonth;
    }

    public String getWeekPlays() {
        return playsWeek;
    }

    public String getCustomAvatar() {
        return customAvatar;
    }

    /**
     * Matches host substrings only, so a drawable id string from getAvatarURL, which is all
     * digits, never counts.
     */
    public static boolean isCustomAvatarPicture(String avatarUrl) {
        if (avatarUrl != null) {
            return avatarUrl.contains("facebook") || avatarUrl.contains("images.diceclubsazure.com") || avatarUrl.contains("google");
        }
        return false;
    }

    public static boolean isGalleryAvailable(String customAvatar) {
        if (customAvatar != null) {
            // Example: "a;b;c;d;e;f;1" splits into seven parts, and the seventh is 1, so the
            // result is true. split drops trailing empty parts, so "a;b;c;d;e;f;" has six parts
            // and gives false.
            String elements[] = customAvatar.split(";");
            if (elements.length >= 7) {
                String type = elements[6];
                if (type != null) {
                    return type.equals("1");
                }
            }
        }
        return false;
    }

    public static boolean isGallery(String customAvatar, String avatarUrl) {
        return isGalleryAvailable(customAvatar) && isCustomAvatarPicture(avatarUrl);
    }

    /**
     * Tests the small-size URL, so when url is set, url is what gets checked.
     */
    public boolean isCustomAvatarPicture() {
        return isCustomAvatarPicture(getAvatarURL());
    }

    public boolean isGallery() {
        return isGalleryAvailable() && isCustomAvatarPicture();
    }

    public boolean isGalleryAvailable() {
        return isGalleryAvailable(customAvatar);
    }

    public String getLevel() {
        if (points != null) {
            try {
                return Integer.toString(getLevelValue());
            } catch (NumberFormatException nfe) {
                return "1";
            }
        }
        return null;
    }

    public int getLevelValue() {
        int i = 1;
        try {
            int pointsNoFormat = Integer.parseInt(points);
            // binarySearch returns the index k of an exact match, or -(insertion point) - 1 when
            // there is none, so both cases yield the level: 5 is found at 1 and gives 2, 10
            // inserts at 2 and gives 2, and 11 gives 3. Totals of 1452576 and above give 99; null
            // or non-numeric points leave 1.
            i = Math.abs(Arrays.binarySearch(experience, pointsNoFormat) + 1);
        } catch (NumberFormatException ignore) {

        }
        return i;
    }

    /**
     * Example: 8 points is level 2, between 5 and 11, so (8 - 5) * 100 / 6 = 50. A total exactly
     * on a threshold gives 0, which is raised to 1. Points must parse as an integer because they
     * are parsed again here.
     */
    public int getPercentToNextLevel() {
        if (points != null) {
            int level = Integer.parseInt(getLevel());
            int pointsNoFormat = Integer.parseInt(points);
            // Level 99 has no next threshold in the table, so it reports 100 before
            // experience[level] would run past the end.
            if (level >= experience.length) {
                return 100;
            }
            int percent = ((pointsNoFormat - experience[level - 1]) * 100) / (experience[level] - experience[level - 1]);
            return (percent < 1) ? 1 : percent;
        }
        return 1;
    }

    public String getInviteBy() {
        return inviteBy;
    }

    public String getWeekWins() {
        return winsWeek;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getClubId() {
        return club;
    }

    public boolean isCanInviteToClub() {
        return canInviteToClub;
    }

    @Override
    public int compareTo(AzureBasicUser azureBasicUser) {
        // Compares names without regard to case; when either name is null, the two compare as
        // equal.
        if (name != null && azureBasicUser.name != null) {
            return name.compareToIgnoreCase(azureBasicUser.name);
        }
        return 0;
    }

    public String getClubCrest() {
        if (clubDetails != null) {
            return this.clubDetails.crest;
        }
        return null;
    }

    public String getClubName() {
        if (clubDetails != null) {
            return this.clubDetails.name;
        }
        return null;
    }

    /**
     * Unlike getClubCrest and getClubName, this reads clubDetails without a null check, so it
     * needs club details to be present.
     */
    public boolean isCanKickOff() {
        return clubDetails.canKickOff;
    }

    public int getClassicArenaWins() {
        return classicArenaWins;
    }

    public int getGrandArenaWins() {
        return grandArenaWins;
    }

    public int getClubArenaWins() {
        return clubArenaWins;
    }

    public int getBonusArenaWins() {
        return bonusArenaWins;
    }

    class ClubDetails {
        String name;
        String crest;
        boolean canKickOff;
    }

    public int getDiamonds() {
        return diamonds;
    }

    /**
     * Both facebook avatar getters return null in this class.
     */
    public String getFbAvatar() {
        return null;
    }

    public String getFbAvatarRaw() {
        return null;
    }
}
