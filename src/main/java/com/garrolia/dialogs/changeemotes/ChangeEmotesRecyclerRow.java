/*
 * Data for one list row, whose type is fixed by the constructor used: no arguments for a divider,
 * title and owned strings for a header, three arrays for content. Fields that a type does not use
 * stay null.
 */
package com.garrolia.dialogs.changeemotes;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.net.ShopCategoriesPrices;

public class ChangeEmotesRecyclerRow {

    public enum TYPE {
        HEADER, DIVIDER, CONTENT,
    }

    String title;
    String owned;

    EmotesManager.EMOTE[] emotesArray;
    ShopCategoriesPrices.EmotesPrices[] pricesArray;
    /**
     * May be null. Otherwise it is read at indices 0 to 3, like the other two arrays.
     */
    boolean[] activeArray;

    TYPE type;

    public ChangeEmotesRecyclerRow(EmotesManager.EMOTE[] emotesArray, ShopCategoriesPrices.EmotesPrices[] pricesArray, boolean[]activeArray)
    {
        type = TYPE.CONTENT;
        this.emotesArray = emotesArray;
        this.pricesArray = pricesArray;
        this.activeArray = activeArray;
    }

    public ChangeEmotesRecyclerRow() {
        type = TYPE.DIVIDER;
    }

    public ChangeEmotesRecyclerRow(String title, String owned) {
        type = TYPE.HEADER;
        this.title = title;
        this.owned = owned;
    }
}
