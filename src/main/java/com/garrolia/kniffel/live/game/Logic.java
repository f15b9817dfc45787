/*
 * Declares one callback, onLogic; InGamePoints implements it with an empty body.
 */
package com.garrolia.kniffel.live.game;

public interface Logic {

	public void onLogic();

}
