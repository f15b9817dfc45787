/*
 * Keeps the current mission results (daily, weekly, extra) and the cached task texts, and turns
 * them into the short status line shown in the main menu. Results arrive either as stored rows
 * through setDailyChallenge(Challenge[]), which empties the text cache when a category changes, or
 * as server arrays that are merged by mission type. updateExtraResult and resetDaily swap single
 * entries in place. createTextIdsSet and checkTextsIntegrality decide which texts must be fetched
 * and whether the cache is complete. Every method that builds text reads strings through
 * mainActivity, so the subclass must have set it first.
 */
package com.garrolia.kniffel.live;

import android.text.TextUtils;

import com.garrolia.net.ChallengeText;
import com.garrolia.net.DailyResult;
import com.garrolia.net.DailyResultStorageTable;
import com.garrolia.utils.TimeCop;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DailyChallengeManager {

    /**
     * Coin values that getExtraRewardValue returns for the matching price tag of the extra
     * mission.
     */
    public static final int PRICE_SMALL_VALUE = 50;
    public static final int PRICE_MEDIUM_VALUE = 150;
    public static final int PRICE_LARGE_VALUE = 500;

    public static final String PRICE_SMALL_TAG = "small";
    public static final String PRICE_MEDIUM_TAG = "medium";
    public static final String PRICE_LARGE_TAG = "large";

    /**
     * Compared with DailyResult.getType(); LOADING is only ever used as the MainMenuDailyText type
     * while data is missing.
     */
    public static final String LOADING = "loading";
    public static final String DAILY = "daily";
    public static final String WEEKLY = "weekly";
    public static final String EXTRA = "extra";

    public static final String REWARD_COINS = "Coins";
    public static final String REWARD_DIAMONDS = "Diamonds";

    // Daily Tasks Status
    public static final int TASK_STATUS_NOT_STARTED = 0;
    public static final int TASK_STATUS_IN_PROGRESS = 1;
    /**
     * Status 2 is what every claim check looks for; isAllExtraTasksDone needs status 3 on each
     * extra task, while isAllExtraTasksDoneOrClaim accepts 2 or 3.
     */
    public static final int TASK_STATUS_CLAIM_REWARD = 2;
    public static final int TASK_STATUS_DONE = 3;

    private static final int EXTRA_ICON = R.drawable.icon_mission_extra_200x200;
    /**
     * Entry 0 is the fallback that getDailyTaskIcon returns for any index from the array length
     * upward; the other entries are looked up by position.
     */
    private static final int[] DAILY_ICONS = new int[]{
            R.drawable.daily_task_default,
            R.drawable.daily_task_01,
            R.drawable.daily_task_02,
            R.drawable.daily_task_03,
            R.drawable.daily_task_04,
            R.drawable.daily_task_05,
            R.drawable.daily_task_06,
            R.drawable.daily_task_07,
            R.drawable.daily_task_08,
            R.drawable.daily_task_10,
            R.drawable.daily_task_09,
            R.drawable.daily_task_11,
            R.drawable.daily_task_12,
            R.drawable.daily_task_13,
            R.drawable.daily_task_14,
            R.drawable.daily_task_15,
            R.drawable.daily_task_16,
            R.drawable.daily_task_17,
            R.drawable.daily_task_18,
            R.drawable.daily_task_19,
            R.drawable.daily_task_20,
            R.drawable.daily_task_21,
            R.drawable.daily_task_22,
            R.drawable.daily_task_23,
            R.drawable.daily_task_24,
            R.drawable.daily_task_25

    };

    /**
     * Same layout as DAILY_ICONS, with entry 0 as the fallback in getWeeklyTaskIcon.
     */
    private static final int[] WEEKLY_ICONS = new int[]{
            R.drawable.weekly_task_default,
            R.drawable.weekly_task_01,
            R.drawable.weekly_task_02,
            R.drawable.weekly_task_03,
            R.drawable.weekly_task_04,
            R.drawable.weekly_task_05,
            R.drawable.weekly_task_06,
            R.drawable.weekly_task_07,
            R.drawable.weekly_task_08,
            R.drawable.weekly_task_10,
            R.drawable.weekly_task_09,
            R.drawable.weekly_task_11,
            R.drawable.weekly_task_12,
            R.drawable.weekly_task_13,
            R.drawable.weekly_task_14,
            R.drawable.weekly_task_15,
            R.drawable.weekly_task_16,
            R.drawable.weekly_task_17,
            R.drawable.weekly_task_18,
            R.drawable.weekly_task_19,
            R.drawable.weekly_task_20,
            R.drawable.weekly_task_21,
            R.drawable.weekly_task_22,
            R.drawable.weekly_task_23,
            R.drawable.weekly_task_24,
            R.drawable.weekly_task_25
    };

    /**
     * Filled only by the subclass's init_ when its context is a MainActivity; text-building
     * methods call getString on it.
     */
    MainActivity mainActivity;

    /**
     * Holds one entry per mission type and stays null until a setDailyChallenge overload runs.
     */
    DailyResult[] dailyResult;
    /**
     * Text cache in which each id appears once, because addChallengeText skips ids that are
     * already present.
     */
    ArrayList<ChallengeText> challengeTexts = new ArrayList<>();

    public DailyChallengeManager() {
    }

    // calculates, which text IDs has to be downloaded:
    // all IDs of each task in dailyResult objects without category
    // and of all categories of each dailyResult object
    public Set<Integer> createTextIdsSet(DailyResult[] dailyResult) {
        // Reads the instance field rather than the argument, so setDailyChallenge must have run
        // first. Example: results with category 0 (task cids 4 and 7) and category 12 give {4, 7,
        // 12}.
        Set<Integer> s = new HashSet<Integer>();
        for (int i = 0; i < this.dailyResult.length; i++) {
            if (this.dailyResult[i].getCategoryId() == 0) { // no category
                // process all daily tasks as they are independent
                for (int k = 0; k < this.dailyResult[i].getTasks().length; k++) {
                    s.add(this.dailyResult[i].getTasks()[k].getCid());
                }
            }
            s.add(this.dailyResult[i].getCategoryId());
        }
        // Drops the 0 that each uncategorised result adds at the line above, so id 0 is never
        // requested.
        s.remove(0);
        return s;
    }

    public void addChallengeText(ChallengeText challengeText) {
        // prevent duplications:
        for (ChallengeText obj: challengeTexts) {
            // The first text stored for an id wins; a later text with the same id is ignored until
            // the cache is cleared.
            if (obj.getId() == challengeText.getId()) {
                return;
            }
        }
        challengeTexts.add(challengeText);
    }

    public void addChallengeText(ChallengeText[] challengeTexts) {
        for (ChallengeText obj: challengeTexts) {
            addChallengeText(obj);
        }
    }

    /**
     * Linear search that returns null when no cached text has the id, for example right after the
     * cache was cleared.
     */
    public String getChallengeText(int id) {
        if (challengeTexts != null) {
            for (final ChallengeText obj : challengeTexts) {
                if (obj != null && obj.getId() == id) {
                    return obj.getText();
                }
            }
        }

        return null;
    }

    // check if the list contains all texts from the set
    public boolean checkTextsIntegrality(ArrayList<ChallengeText> texts, Set<Integer> integerSet) {
        // Get an array of the integers in the set
        final Object[] idList = integerSet.toArray();

        // An empty list is never complete. The equal-size check together with the loop below means
        // that a list with distinct ids matches the set exactly.
        if (texts == null
                || idList == null
                || texts.size() != idList.length
                || texts.size() <= 0) {
            return false;
        }

        for (int i = 0; i < texts.size(); i++) {
            boolean idFound = false;
            for (int k = 0; k < idList.length; k++) {
                // The set elements are Integer objects, so the cast unboxes them for the
                // comparison.
                if (texts.get(i) != null && texts.get(i).getId() == (int)idList[k]) {
                    idFound = true;
                    break;
                }
            }
            if (idFound == false) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<ChallengeText> getChallengeTexts() {
        return challengeTexts;
    }

    public DailyResult[] getDailyResult() {
        return dailyResult;
    }

    public MainMenuDailyText getMainMenuDailyText() {
        if (dailyResult == null || dailyResult.length == 0) {
            // means result was not passed from server yet
            return new MainMenuDailyText(LOADING, mainActivity.getString(R.string.loading), 0);
        }
        // Order of priority: extra rewards to claim, then a weekly claim, a daily claim, daily
        // progress, weekly progress, and finally the time until the next mission.
        if (isGuaranteedExtraRewardToClaim() || isAnyExtraTaskToClaim()) {
            // return claim reward text for extra mission
            String text;
            // Plural text only when more than one extra task waits for a claim; a guaranteed
            // reward with zero or one claimable task gets the singular text.
            if (isMultipleExtraRewardsToClaim()) {
                text = mainActivity.getString(R.string.claim_rewards);
            } else {
                text = mainActivity.getString(R.string.claim_reward);
            }
            // getExtraMissionResult cannot be null here, because both checks above return false
            // when there is no extra result.
            return new MainMenuDailyText(EXTRA, text, getExtraMissionResult().getCategoryId());
        } else { // check daily and weekly missions
            MainMenuDailyText weekDailyText = null;
            MainMenuDailyText dailyText = null;
            for (DailyResult dr : dailyResult) {
                if (dr == null) {
                    // means result was not passed from server yet
                    return new MainMenuDailyText(LOADING, mainActivity.getString(R.string.loading), 0);
                }
                for (DailyResult.Task task : dr.getTasks()) {
                    if (task.getStatus() == TASK_STATUS_CLAIM_REWARD) {
                        // A weekly claim returns at once, while a daily claim is only remembered,
                        // so a weekly claim later in the array still wins over an earlier daily
                        // one.
                        if (TextUtils.equals(dr.getType(), WEEKLY)) {
                            // claim weekly reward
                            return new MainMenuDailyText(dr.getType(), mainActivity.getString(R.string.claim_rewards), dr.getCategoryId());
                        } else if (TextUtils.equals(dr.getType(), DAILY)) {
                            // claim daily reward
                            dailyText = new MainMenuDailyText(dr.getType(), mainActivity.getString(R.string.claim_reward), dr.getCategoryId());
                        }
                    } else if (task.getStatus() == TASK_STATUS_IN_PROGRESS) {
                        // check if time left to do this task
                        if (TimeCop.getTimeLeftInSeconds(dr.getStop()) > 0) {
                            // Only tasks whose mission stop time is still in the future count.
                            // Each later in-progress weekly task overwrites the weekly text, so
                            // the last one wins. A counter of 3 with a limit of 5 is shown as
                            // "3/5".
                            if (TextUtils.equals(dr.getType(), WEEKLY)) {
                                // weekly mission text
                                weekDailyText = new MainMenuDailyText(dr.getType(), String.format(mainActivity.getString(R.string.weekly_tasks_short), task.getCounter() + "/" + task.getLimit()), dr.getCategoryId());
                            }
                            // The null check keeps an earlier daily claim text or the first daily
                            // progress text.
                            if (dailyText == null && TextUtils.equals(dr.getType(), DAILY)) {
                                // daily mission text
                                dailyText = new MainMenuDailyText(dr.getType(), String.format(mainActivity.getString(R.string.daily_tasks), task.getCounter() + "/" + task.getLimit()), dr.getCategoryId());
                            }
                        }
                    }
                }
            }
            // return daily text
            if (dailyText != null) {
                return dailyText;
            }
            // return weekly progress text
            if (weekDailyText != null) {
                return weekDailyText;
            }
            // return next date text
            return getNextTaskDate(dailyResult);
        }
    }

    /**
     * Picks the non-extra result with the smallest getNext() string, using String.compareTo, and
     * returns its type and category.
     */
    private MainMenuDailyText getNextTaskDate(DailyResult[] dailyResult) {
        String oStop = null;
        String type = null;
        int category = 0;
        for (DailyResult dr: dailyResult) {
            if (TextUtils.equals(dr.getType(), EXTRA)) {
                // ignore extra mission
                continue;
            }
            String stopTime = dr.getNext();
            if (oStop == null
                    || stopTime.compareTo(oStop) < 0) {
                type = dr.getType();
                category = dr.getCategoryId();
                oStop = stopTime;
            }
        }

        // remainingTime is null when parsing fails, and type is null when every result is extra;
        // both cases are reported to Crashlytics and shown as loading.
        String remainingTime = getRemainingTime(oStop);
        if (remainingTime == null || type == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("DailyChallengeManager: remainingTime == null || type == null " + "  dailyResult.length: " + dailyResult.length));
            return new MainMenuDailyText(LOADING, mainActivity.getString(R.string.loading), 0);
        }
        // return next mission date
        return new MainMenuDailyText(type, String.format(mainActivity.getString(R.string.new_mission_in), remainingTime), category);
    }

    /**
     * Expects TimeCop.getTimeLeft to give "hours:minutes". Any parse error returns null.
     */
    public String getRemainingTime(String stopTime) {
        // Examples: "50:10" is above 48 hours, so 50 / 24 = 2 days; "48:00" gives 49 hours; "5:30"
        // gives 6 hours; "0:12" gives 13 minutes. Hours are rounded up by adding one.
        try {
            // calculate time difference
            String diff = TimeCop.getTimeLeft(stopTime);
            // get diff in hours:minutes format
            String[] time = diff.split(":");
            // get hours and minutes
            int hours = Integer.parseInt(time[0]);
            int minutes = Integer.parseInt(time[1]);

            // show hours or days if at least one hour left
            if (hours > 0) {
                if (hours > 48){
                    hours = hours / 24;
                    return String.format(mainActivity.getString(R.string.x_days), hours);
                } else {
                    return String.format(mainActivity.getString(R.string.x_hours), hours + 1);
                }
            } else if (minutes >= 0) {
                return String.format(mainActivity.getString(R.string.x_minutes), minutes + 1);
            }
        } catch (Exception e){
            // Any parsing problem, such as a string without a colon or with non-numeric parts,
            // ends up here.
            return null;
        }
        return null;
    }

    /**
     * Examples: 180000 s is 50 hours, shown as 2 days; 7500 s is 2 hours; 5400 s is 1 hour 30
     * minutes, shown as 90 minutes; 3600 s is 60 minutes; 30 s is 1 minute.
     */
    public String getDuration(long seconds) {
        try {
            // calculate time difference
            long hours = (int) (seconds / 3600);
            long minutes = (int) ((seconds - hours * 3600) / 60);
            // show hours or days if at least two hours left
            if (hours >= 2) {
                if (hours >= 48){
                    hours = hours / 24;
                    return String.format(mainActivity.getString(R.string.x_days), hours);
                } else {
                    return String.format(mainActivity.getString(R.string.x_hours), hours);
                }
            } else if (minutes > 0 || hours == 1) {
                // With exactly one hour left, the hour is folded into the minutes so that fewer
                // than two hours are always shown as minutes.
                return String.format(mainActivity.getString(R.string.x_minutes), hours == 1 ? minutes + 60 : minutes);
            } else {
                return String.format(mainActivity.getString(R.string.x_minutes), 1);
            }
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Wraps each stored row in a DailyResult and then replaces the whole array, so types missing
     * from the rows are dropped, unlike with the merging overload below.
     */
    public void setDailyChallenge(DailyResultStorageTable.Challenge[] dailyResultStorage) {
        DailyResult[] dailyResultTemp = new DailyResult[dailyResultStorage.length];
        // convert DailyResultStorage object to DailyResult objects
        for (int i = 0; i < dailyResultTemp.length; i++) {
            dailyResultTemp[i] = new DailyResult();
            dailyResultTemp[i].setDailyResult(dailyResultStorage[i]);
        }

        // if any of the elements is replaced with the new one because of the categoryId - the texts have to be updated
        // iterate through the new and old set of tasks
        boolean refreshTexts = false;
        if (dailyResult != null) {
            // The labelled break leaves both loops at the first type whose category differs; one
            // mismatch is enough to clear the cache.
            check:
            for (int i = 0; i < dailyResultTemp.length; i++) {
                for (int k = 0; k < dailyResult.length; k++) {
                    // compare only tasks of the same type
                    if (TextUtils.equals(dailyResultTemp[i].getType(), dailyResult[k].getType())) {
                        if (dailyResultTemp[i].getCategoryId() != dailyResult[k].getCategoryId()) {
                            // stop comparing
                            refreshTexts = true;
                            break check;
                        }
                    }
                }
            }
        }

        // if there are some new objects in the dailyResult array with new category ID - all the texts have to be updated
        if (refreshTexts) {
            // After clearing, getChallengeText returns null, and checkTextsIntegrality fails until
            // the texts are added again.
            challengeTexts.clear();
        }

        dailyResult = dailyResultTemp;
    }

    /**
     * Merges by type: new entries come first, then previous entries whose type is absent from the
     * new array. Example: previous [daily, weekly, extra] and new [extra'] give [extra', daily,
     * weekly]. The text cache is left untouched.
     */
    public void setDailyChallenge(DailyResult[] dailyResult) {
        // update only result for some types of missions (daily, weekly, extra)
        if (this.dailyResult != null && this.dailyResult.length > 0) {
            // copy array
            DailyResult[] previousResults = new DailyResult[this.dailyResult.length];
            // Only the array is copied; the DailyResult objects are shared between the old and new
            // arrays.
            System.arraycopy(this.dailyResult, 0, previousResults, 0, this.dailyResult.length);

            List<DailyResult> list = new ArrayList<>();
            Collections.addAll(list, dailyResult);

            for (int i = 0; i < previousResults.length; i++) {
                boolean add = true;
                for (int k = 0; k < dailyResult.length; k++) {
                    if (TextUtils.equals(previousResults[i].getType(), dailyResult[k].getType())) {
                        // this type of mission is replaced by new one
                        add = false;
                        break;
                    }
                }
                // add previous mission to new array
                if (add) {
                    list.add(previousResults[i]);
                }
            }

            DailyResult[] mergedResults = list.toArray(new DailyResult[0]);
            // apply missions to daily challenge
            if (mergedResults.length > 0) {
                this.dailyResult = new DailyResult[mergedResults.length];
                System.arraycopy(mergedResults, 0, this.dailyResult, 0, mergedResults.length);
            }
        } else {
            // set passed set of tasks
            this.dailyResult = new DailyResult[dailyResult.length];
            System.arraycopy(dailyResult, 0, this.dailyResult, 0, dailyResult.length);
        }
    }

    /**
     * Replaces every extra-typed slot with the same object; nothing happens when either array or
     * argument is null or when there is no extra slot.
     */
    public void updateExtraResult(DailyResult dailyResult) {
        if (this.dailyResult != null && dailyResult != null) {
            for (int i = 0; i < this.dailyResult.length; i++) {
                if (TextUtils.equals(this.dailyResult[i].getType(), DailyChallengeManager.EXTRA)) {
                    this.dailyResult[i] = dailyResult;
                }
            }
        }
    }

    /**
     * Returns the first extra-typed entry, or null when there is no data or no extra mission.
     */
    public DailyResult getExtraMissionResult() {
        if (this.dailyResult != null) {
            for (DailyResult dr: this.dailyResult) {
                if (TextUtils.equals(dr.getType(), DailyChallengeManager.EXTRA)) {
                    return dr;
                }
            }
        }
        return null;
    }

    /**
     * Also true when there is no data, no extra mission or an empty task list, because nothing
     * fails the check.
     */
    public boolean isAllExtraTasksDone() {
        if (this.dailyResult != null) {
            DailyResult extraMissionsResult = getExtraMissionResult();
            if (extraMissionsResult != null) {
                DailyResult.Task[] tasks = extraMissionsResult.getTasks();
                for (DailyResult.Task task : tasks) {
                    if (task.getStatus() != TASK_STATUS_DONE) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same as isAllExtraTasksDone, but a task waiting for its claim also counts as finished.
     */
    public boolean isAllExtraTasksDoneOrClaim() {
        if (this.dailyResult != null) {
            DailyResult extraMissionsResult = getExtraMissionResult();
            if (extraMissionsResult != null) {
                DailyResult.Task[] tasks = extraMissionsResult.getTasks();
                for (DailyResult.Task task : tasks) {
                    if (task.getStatus() != TASK_STATUS_CLAIM_REWARD && task.getStatus() != TASK_STATUS_DONE) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Equal start and stop strings mark an extra mission that has not been started;
     * isStartAvailable reports that same state.
     */
    public boolean isExtraMissionInProgress() {
        DailyResult extraMissionsResult = getExtraMissionResult();
        if (extraMissionsResult != null) {
            boolean start = TextUtils.equals(extraMissionsResult.getStart(), extraMissionsResult.getStop());
            return !start;
        }
        return false;
    }

    public boolean isAnyExtraTaskToClaim() {
        DailyResult extraMissionsResult = getExtraMissionResult();
        if (extraMissionsResult != null) {
            DailyResult.Task[] tasks = extraMissionsResult.getTasks();
            for (DailyResult.Task task : tasks) {
                if (task.getStatus() == TASK_STATUS_CLAIM_REWARD) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMultipleExtraRewardsToClaim() {
        int counter = 0;
        DailyResult extraMissionsResult = getExtraMissionResult();
        if (extraMissionsResult != null) {
            DailyResult.Task[] tasks = extraMissionsResult.getTasks();
            for (DailyResult.Task task : tasks) {
                if (task.getStatus() == TASK_STATUS_CLAIM_REWARD) {
                    counter++;
                }
            }
        }
        return counter > 1;
    }

    /**
     * True for a started extra mission when all its tasks are done, or when its time has run out
     * with no task left to claim. Example: stop already passed and statuses [1, 3] give true.
     */
    public boolean isGuaranteedExtraRewardToClaim() {
        DailyResult extraMissionsResult = getExtraMissionResult();
        if (extraMissionsResult != null) {
            boolean start = TextUtils.equals(extraMissionsResult.getStart(), extraMissionsResult.getStop());
            long time = TimeCop.getTimeLeftInSeconds(extraMissionsResult.getStop());
            if (!start && ((!isAnyExtraTaskToClaim() && time <= 0) || isAllExtraTasksDone())) {
                return true;
            }
        }
        return false;
    }

    public boolean isStartAvailable() {
        if (this.dailyResult != null) {
            DailyResult extraMissionsResult = getExtraMissionResult();
            if (extraMissionsResult != null) {
                return TextUtils.equals(extraMissionsResult.getStart(), extraMissionsResult.getStop());
            }
        }
        return false;
    }

    public static int getExtraTaskIcon() {
        return EXTRA_ICON;
    }

    /**
     * Indexes from 26 upward map to the default icon at position 0.
     */
    public static int getDailyTaskIcon(int index) {
        if (index >= DAILY_ICONS.length) {
            return DAILY_ICONS[0];
        } else {
            return DAILY_ICONS[index];
        }
    }

    public static int getWeeklyTaskIcon(int index) {
        if (index >= WEEKLY_ICONS.length) {
            return WEEKLY_ICONS[0];
        } else {
            return WEEKLY_ICONS[index];
        }
    }

    /**
     * Uses the price tag of the first extra entry that has one of the three known tags; returns -1
     * when there is none.
     */
    public int getExtraRewardValue(String tag) {
        if (dailyResult != null) {
            for (DailyResult dr: dailyResult) {
                if (TextUtils.equals(dr.getType(), DailyChallengeManager.EXTRA) && dr.getPriceTag() != null) {
                    switch (dr.getPriceTag()) {
                        case PRICE_SMALL_TAG:
                            return PRICE_SMALL_VALUE;
                        case PRICE_MEDIUM_TAG:
                            return PRICE_MEDIUM_VALUE;
                        case PRICE_LARGE_TAG:
                            return PRICE_LARGE_VALUE;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Replaces only the first daily-typed slot and returns false when there is none; dailyResult
     * must be non-null, because the loop reads its length.
     */
    public boolean resetDaily(DailyResult nextDaily) {
        for (int i = 0; i < dailyResult.length; i++) {
            // update only result for daily task
            if(TextUtils.equals(dailyResult[i].getType(), DAILY)) {
                dailyResult[i] = nextDaily;
                return true;
            }
        }
        return false;
    }


    /**
     * A non-static inner class, so each instance holds its manager. The category is the result's
     * categoryId, or 0 while loading.
     */
    public class MainMenuDailyText {

        String text;
        String type;
        int category;

        public MainMenuDailyText(String type, String text, int category) {
            this.text = text;
            this.type = type;
            this.category = category;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public int getCategory() {
            return category;
        }
    }
}
