/*
 * Callback with one method, called when a keyboard is hidden.
 */
package com.garrolia.kniffel.live.layout;

public interface KeyboardListener {
	public void onKeyboardHidden();
}
