/*
 * Callbacks a purchase dialog uses to report a completed buy, a money refresh, a missing login or
 * a diamond shortfall.
 */
package com.garrolia.dialogs;

public interface ChangeItemDialog {

    void afterBuy();

    void moneyRefresh();

    void notLogged();

    void notEnoughDiamondsDialog(int diamondsNeeds);

}
