package com.garrolia.kniffel.live.redeemcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Enter a code: a "#" code asks the server for a diamond bonus, any other is looked up as a promo code. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeDialogFragmentTest {

    /** The bonus code's answer comes after the app went to the background, which closed the dialog: the diamonds still come, with no crash. */
    @Test
    public void bonusCodeAnsweredAfterGoingToBackground() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        int diamonds = a.getPlayer().getAzureOwner().getDiamonds();
        submitThenGoToBackground(a, "#diceduel", () -> a.getPlayer().getAzureOwner().getDiamonds() != diamonds);
        assertEquals(diamonds + 5, a.getPlayer().getAzureOwner().getDiamonds());
    }

    /** A promo code's answer comes after the app went to the background, which closed the dialog: no crash. */
    @Test
    public void promoCodeAnsweredAfterGoingToBackground() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        submitThenGoToBackground(a, "cb12345678", () -> false);
    }

    /** Submits the code in the dialog, then pauses the app before the answer; waits for the answer and checks that nothing crashed. */
    private static void submitThenGoToBackground(MainActivity_ a, String code, BooleanSupplier answered) {
        RedeemCodeDialogFragment dialog = RedeemCodeDialogFragment_.builder().build();
        dialog.show(a.getSupportFragmentManager(), "redeemCodeDialogFragment");
        assertTrue(AppHost.runUntil(() -> dialog.getView() != null, 5000));
        ((EditText) dialog.getView().findViewById(R.id.codeEditText)).setText(code);

        assertNull("no crash", AppHost.crashIn(() -> {
            dialog.getView().findViewById(R.id.codeButton).performClick();
            ReflectionHelpers.callInstanceMethod(android.app.Activity.class, a, "performPause");
            AppHost.runUntil(answered, 10000);
            AppHost.runUntil(() -> false, 2000);
        }));
    }
}
