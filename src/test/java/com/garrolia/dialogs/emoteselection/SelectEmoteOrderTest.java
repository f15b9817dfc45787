/*
 * Passes owned emote pattern numbers in mixed order to getOrderedArray and expects them regrouped:
 * the default first, then the expansion emotes, then amazing, then superb. Within the expansion,
 * the first sorts before the second.
 */
package com.garrolia.dialogs.emoteselection;

import static org.junit.Assert.assertArrayEquals;

import com.garrolia.kniffel.live.EmotesManager.EMOTE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emote picker's order: the free defaults, then the expansion, then amazing, then superb (EmotesManager's order mapping). */
@RunWith(RobolectricTestRunner.class)
public class SelectEmoteOrderTest {

    @Test
    public void ownedEmotesAreOrderedDefaultsExpansionAmazingSuperb() {
        int[] owned = {EMOTE.SUPERB_1.getEmotePattern(), EMOTE.EXPANSION_2.getEmotePattern(), EMOTE.AMAZING_3.getEmotePattern(),
                EMOTE.DEFAULT_2.getEmotePattern(), EMOTE.EXPANSION_1.getEmotePattern()};
        int[] expected = {EMOTE.DEFAULT_2.getEmotePattern(), EMOTE.EXPANSION_1.getEmotePattern(), EMOTE.EXPANSION_2.getEmotePattern(),
                EMOTE.AMAZING_3.getEmotePattern(), EMOTE.SUPERB_1.getEmotePattern()};
        // The dialog is only constructed, never shown, and its ordering method is called directly.
        assertArrayEquals(expected, new SelectEmoteDialog_().getOrderedArray(owned));
    }
}
