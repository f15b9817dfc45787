/*
 * One entry of the cup list; its constructor sets the type and fills only that type's fields. The
 * fields are header title, owned text and hide-line flag; content cup patterns with owned flags;
 * or button prices and texts. Fields of other types stay null, false or 0.
 */
package com.garrolia.dialogs.changecups;

public class ChangeCupsRecyclerRow {

    TYPE type;

    String categoryName;
    String cupsOwned;
    boolean hideLine;

    /**
     * The adapter reads indices 0 to 3 of both arrays.
     */
    int indexList[];
    boolean ownedList[];

    /**
     * The adapter shows a price only when it is negative, diamonds first.
     */
    int diamondsPrice;
    int coinsPrice;
    String buttonExplanation;
    String buttonCategory;

    public ChangeCupsRecyclerRow(String categoryName, String cupsOwned, boolean hideLine) {
        this.type = TYPE.HEADER;

        this.categoryName = categoryName;
        this.cupsOwned = cupsOwned;
        this.hideLine = hideLine;
    }

    public ChangeCupsRecyclerRow(int[] indexList, boolean[] ownedList) {
        this.type = TYPE.CONTENT;

        this.indexList = indexList;
        this.ownedList = ownedList;
    }

    public ChangeCupsRecyclerRow(int diamondsPrice, int coinsPrice, String buttonCategory, String buttonExplanation) {
        this.type = TYPE.BUTTON;

        this.diamondsPrice = diamondsPrice;
        this.coinsPrice = coinsPrice;
        this.buttonExplanation = buttonExplanation;
        this.buttonCategory = buttonCategory;
    }

    public enum TYPE {HEADER, CONTENT, BUTTON}

}
