/*
 * Holds the data for one row of the dice list, with separate field groups for headers, dice rows
 * and price buttons; the constructor used sets type, and the adapter reads only the group that
 * matches it.
 */
package com.garrolia.dialogs.changedice;

public class ChangeDiceRecyclerRow {

    public enum TYPE {
    HEADER,
        CONTENT,
        BUTTON,
    }

    ChangeDiceRecyclerRow.TYPE type;

    //type header
    String categoryName,diceOwned;
    boolean hideLine;


    //type content
    int[] indexList;
    /**
     * Pairs with indexList by position; the adapter reads both at indexes 0 to 3, so each needs at
     * least four entries, and a negative index marks an empty slot.
     */
    boolean[] ownedList;

    //type button
    int diamondsPrice,coinsPrice;
    String buttonCategory,buttonExplanation;

    public ChangeDiceRecyclerRow (String categoryName, String diceOwned, boolean hideLine){
        this.type=TYPE.HEADER;
        this.categoryName=categoryName;
        this.diceOwned=diceOwned;
        this.hideLine=hideLine;
    }

    public ChangeDiceRecyclerRow(int[] indexList){
        this.type=TYPE.CONTENT;
        this.indexList=indexList;
        // With no ownership given, every die in the row counts as owned.
        this.ownedList=new boolean[]{true,true,true,true};
    }

    public ChangeDiceRecyclerRow(int[] indexList, boolean[] ownedList){
        this.type=TYPE.CONTENT;
        this.indexList=indexList;
        this.ownedList=ownedList;
    }

    public ChangeDiceRecyclerRow(int[] indexList, boolean[] ownedList,String categoryName){
        this.type=TYPE.CONTENT;
        this.indexList=indexList;
        this.ownedList=ownedList;
        this.categoryName=categoryName;
    }

    public ChangeDiceRecyclerRow(int diamondsPrice, int coinsPrice,String buttonCategory, String buttonExplanation){
        this.type=TYPE.BUTTON;
        this.diamondsPrice=diamondsPrice;
        this.coinsPrice=coinsPrice;
        this.buttonExplanation=buttonExplanation;
        this.buttonCategory=buttonCategory;
    }

}
