package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrolia.net.DailyResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mission rules of DailyChallengeManager: the menu row's text and type, the extra mission's start and claim conditions, the reset. */
@RunWith(RobolectricTestRunner.class)
public class DailyChallengeManagerTest {

    static final String SOON = "2099-01-01T00:00:00.000Z", PAST = "2000-01-01T00:00:00.000Z", LONG_AGO = "1999-01-01T00:00:00.000Z";

    static DailyResult mission(String type, int category, String start, String stop, int... statuses) {
        StringBuilder tasks = new StringBuilder();
        for (int k = 0; k < statuses.length; k++)
            tasks.append(k == 0 ? "" : ",").append("{\"id\":").append(k).append(",\"status\":").append(statuses[k]).append(",\"counter\":").append(k).append(",\"limit\":3}");
        return new Gson().fromJson("{\"Type\":\"" + type + "\",\"CategoryId\":" + category + ",\"Start\":\"" + start + "\",\"Stop\":\"" + stop
                + "\",\"Next\":\"" + SOON + "\",\"PriceTag\":\"medium\",\"Tasks\":[" + tasks + "]}", DailyResult.class);
    }

    static DailyChallengeManager manager(DailyResult... missions) {
        DailyChallengeManager m = DailyChallengeManager_.getInstance_(Robolectric.buildActivity(MainActivity_.class).get());
        m.setDailyChallenge(missions);
        return m;
    }

    @Test
    public void menuRowTextFollowsClaimThenProgress() {
        DailyChallengeManager m = manager(mission("daily", 1, PAST, SOON, 1, 1), mission("weekly", 2, PAST, SOON, 1, 1));
        MainActivity a = m.mainActivity;
        assertEquals(String.format(a.getString(R.string.daily_tasks), "0/3"), m.getMainMenuDailyText().getText());
        assertEquals("daily", m.getMainMenuDailyText().getType());

        // A weekly reward waiting wins over the daily progress; a daily reward over the weekly progress.
        m = manager(mission("daily", 1, PAST, SOON, 1, 1), mission("weekly", 2, PAST, SOON, 3, 2));
        assertEquals(a.getString(R.string.claim_rewards), m.getMainMenuDailyText().getText());
        assertEquals("weekly", m.getMainMenuDailyText().getType());
        m = manager(mission("daily", 1, PAST, SOON, 2, 1), mission("weekly", 2, PAST, SOON, 1, 1));
        assertEquals(a.getString(R.string.claim_reward), m.getMainMenuDailyText().getText());

        // Time over and all claimed: the row says when the next mission comes.
        m = manager(mission("daily", 1, PAST, PAST, 3, 3), mission("weekly", 2, PAST, PAST, 3, 3));
        assertEquals(String.format(a.getString(R.string.new_mission_in), m.getRemainingTime(SOON)), m.getMainMenuDailyText().getText());
    }

    @Test
    public void extraMissionStartClaimAndReset() {
        // Not started (start == stop): it can be started, nothing to claim.
        DailyChallengeManager m = manager(mission("daily", 1, PAST, SOON, 1), mission("extra", 5, SOON, SOON, 1, 1, 1));
        assertTrue(m.isStartAvailable());
        assertFalse(m.isExtraMissionInProgress());
        assertFalse(m.isAnyExtraTaskToClaim());
        assertEquals(DailyChallengeManager.PRICE_MEDIUM_VALUE, m.getExtraRewardValue(DailyChallengeManager.PRICE_MEDIUM_TAG));

        // Started, two tasks done: two rewards to claim, the row shows the extra claim first.
        m = manager(mission("daily", 1, PAST, SOON, 2), mission("extra", 5, PAST, SOON, 2, 2, 1));
        assertTrue(m.isExtraMissionInProgress());
        assertTrue(m.isMultipleExtraRewardsToClaim());
        assertFalse(m.isAllExtraTasksDoneOrClaim());
        assertFalse(m.isGuaranteedExtraRewardToClaim());
        assertEquals("extra", m.getMainMenuDailyText().getType());

        // All tasks claimed: the guaranteed reward waits; time over with nothing to claim does too.
        assertTrue(manager(mission("extra", 5, PAST, SOON, 3, 3, 3)).isGuaranteedExtraRewardToClaim());
        assertTrue(manager(mission("extra", 5, LONG_AGO, PAST, 3, 1, 1)).isGuaranteedExtraRewardToClaim());
        assertFalse(manager(mission("extra", 5, LONG_AGO, PAST, 2, 1, 1)).isGuaranteedExtraRewardToClaim());

        // A reset replaces the daily mission only; without one nothing changes.
        DailyResult next = mission("daily", 7, PAST, SOON, 1);
        m = manager(mission("weekly", 2, PAST, SOON, 1), mission("daily", 1, PAST, PAST, 3));
        assertTrue(m.resetDaily(next));
        assertEquals(7, m.getDailyResult()[1].getCategoryId());
        assertFalse(manager(mission("weekly", 2, PAST, SOON, 1)).resetDaily(next));

        // A partial update (the extra one) keeps the other missions.
        m = manager(mission("daily", 1, PAST, SOON, 1), mission("weekly", 2, PAST, SOON, 1));
        m.setDailyChallenge(new DailyResult[]{mission("extra", 5, SOON, SOON, 1)});
        assertEquals(3, m.getDailyResult().length);
        assertEquals("extra", m.getDailyResult()[0].getType());
    }
}
