/*
 * Holds reward data read through getters: daily reward and bonus dates, and diamond and coin
 * values with their changes; countDown has no getter.
 */
package com.garrolia.net;

public class BonusReward {
    String dailyRewardDate;
    int diamonds;
    int countDown;
    int diamondsChange;
    String bonusDate;
    int coins;
    int coinsChange;

    public String getDailyRewardDate() {
        return dailyRewardDate;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getDiamondsChange() {
        return diamondsChange;
    }

    public String getBonusDate() {
        return bonusDate;
    }

    public int getCoins() {
        return coins;
    }

    public int getCoinsChange() {
        return coinsChange;
    }
}
