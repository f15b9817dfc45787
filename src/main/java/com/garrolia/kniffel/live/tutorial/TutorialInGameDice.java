/*
 * Tutorial dice that adds nothing to InGameDice; the constructor only forwards context, view,
 * position and dice holders to the parent.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;

import com.garrolia.kniffel.live.game.GameView;
import com.garrolia.kniffel.live.game.InGameDice;
import com.garrolia.kniffel.live.game.InGameDiceHolder;

public class TutorialInGameDice extends InGameDice {

	public TutorialInGameDice(Context context, GameView gameView, int xPos, int yPos, InGameDiceHolder [] inGameDiceHolders) {
		super(context, gameView, xPos, yPos, inGameDiceHolders);

	}

}
