package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.changedice.ChangeDiceDialogTest;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.utils.MyPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The per-category buy counts KniffelActivity keeps: a buy counts for its own category alone. */
@RunWith(RobolectricTestRunner.class)
public class BuyClickCountTest {

    @Test
    public void aCupBuyCountsForItsCategoryAlone() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity);
        activity.findViewById(R.id.changeCupsDrawerItem).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> shown(activity, "changeCups") != null && shown(activity, "changeCups").getView() != null, 10000));
        RecyclerView list = shown(activity, "changeCups").getView().findViewById(R.id.recyclerView);
        assertTrue("buy button", AppHost.runUntil(() -> button(activity) != null || ChangeDiceDialogTest.scroll(list), 20000) && button(activity) != null);
        button(activity).performClick();
        assertTrue("bought and shown", AppHost.runUntil(() -> shown(activity, "changeCupsConfirmation") != null, 20000));

        MyPrefs_ prefs = new MyPrefs_(activity);
        assertEquals("cups popular", 1, (int) prefs.cupsPopular().get());
        assertEquals("cups amazing", 0, (int) prefs.cupsAmazing().get());
        assertEquals("cups deluxe", 0, (int) prefs.cupsDeluxe().get());
        assertEquals("dice popular", 0, (int) prefs.dicePopular().get());
        assertEquals("dice shiny", 0, (int) prefs.diceShiny().get());
    }

    private static Fragment shown(MainActivity_ activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    private static CustomButton button(MainActivity_ activity) {
        Fragment f = shown(activity, "changeCups");
        return f == null || f.getView() == null ? null : ChangeDiceDialogTest.find(f.getView(), "cheapDiamondsButton");
    }
}
