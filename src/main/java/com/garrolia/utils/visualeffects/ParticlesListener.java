package com.garrolia.utils.visualeffects;

/**
 * This Interface contains callbacks used by ParticlesSystem class.
 */
public interface ParticlesListener {
    /**
     * Called when a WATERFALL particle reaches its target.
     */
    void onTarget();
    /**
     * Called in place of onTarget for the first arrival.
     */
    void onFirst();
}
