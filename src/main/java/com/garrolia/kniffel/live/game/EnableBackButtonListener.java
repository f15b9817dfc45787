/*
 * Callback contract with one no-argument method, onEnable, returning nothing.
 */
package com.garrolia.kniffel.live.game;

public interface EnableBackButtonListener {
    void onEnable();
}
