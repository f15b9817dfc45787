/*
 * Wraps one bonus pack string in an object; the class has no getter.
 */
package com.garrolia.net;

public class BonusPack {
    String bonusPack;
    public BonusPack(String bonusPack) {
        this.bonusPack = bonusPack;
    }
}
