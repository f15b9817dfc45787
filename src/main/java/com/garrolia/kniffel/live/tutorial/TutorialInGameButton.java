/*
 * Tutorial variant of InGameButton that adds no behaviour of its own and passes every constructor
 * argument straight to the parent.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;

import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.kniffel.live.game.GameView;
import com.garrolia.kniffel.live.game.InGameButton;

public class TutorialInGameButton extends InGameButton {

	public TutorialInGameButton(Context context, GameView gameView, int xOffset, int yOffset,
			BUTTON_KIND kind) {
		super(context, gameView, xOffset, yOffset, kind);
		
	}
}
