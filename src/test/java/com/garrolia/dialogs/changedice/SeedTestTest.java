/*
 * Checks the seed test dialog shown over the launched main activity. First it presses the button
 * while the field is empty and expects an empty text view. Then it types a seed into the same
 * dialog, presses again and counts the dice rows printed.
 */
package com.garrolia.dialogs.changedice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seed test dialog: the button lists the dice that the entered seed gives. */
@RunWith(RobolectricTestRunner.class)
public class SeedTestTest {

    @Test
    public void buttonWithNoSeedEnteredListsNothing() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        SeedTest dialog = SeedTest_.builder().build();
        dialog.show(activity.getSupportFragmentManager(), "seedTest");
        assertTrue("dialog open", AppHost.runUntil(() -> dialog.getView() != null, 10000));
        dialog.getView().findViewById(R.id.button).performClick();
        // The condition never holds, so this only runs the looper for 200 ms, which lets work
        // started by the click finish before the text is checked.
        AppHost.runUntil(() -> false, 200);
        assertEquals("", ((TextView) dialog.getView().findViewById(R.id.textView)).getText().toString());
        // A seed entered afterwards lists its four rows.
        ((EditText) dialog.getView().findViewById(R.id.editText)).setText("1");
        dialog.getView().findViewById(R.id.button).performClick();
        // Splitting on the label gives one more piece than there are labels, so four rows give
        // five pieces, and 5 - 1 = 4.
        assertEquals(4, ((TextView) dialog.getView().findViewById(R.id.textView)).getText().toString().split("Dice : ").length - 1);
    }
}
