/*
 * Tutorial cup that keeps a typed TutorialGameView reference, turns off pattern changes with an
 * empty changePattern, and leaves logic to InGameCup.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;

import com.garrolia.kniffel.live.game.InGameCup;

public class TutorialInGameCup extends InGameCup {

	TutorialGameView gameView;
	
	public TutorialInGameCup(Context context, TutorialGameView gameView,
			int centerAspect) {
		super(context, gameView, centerAspect);
		this.gameView = gameView;
	}

	@Override
	public void changePattern() { }
	
	@Override
	public void onLogic(){
		super.onLogic();
	}

}
