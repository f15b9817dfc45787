/*
 * Help button for the tutorial that is hidden and ignores touches until showHelpButton(true), and
 * uses glowing bitmaps for its normal and pressed images. When animation is allowed, draw steps a
 * frame counter to flash the glow image twice in each cycle. A touch that goes down inside the
 * button and is released inside it records the click in settings and tells the game view to show
 * help. Sliding out of the button first cancels the press.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.game.GameView;
import com.garrolia.kniffel.live.game.InGameHelpButton;

public class TutorialInGameHelpButton extends InGameHelpButton {

	protected boolean showHelpButton;
	
	public TutorialInGameHelpButton(Context context, GameView gameView) {
		super(context, gameView);
		// Index 0 is the normal image and index 1 the pressed one, matching the isPressed ? 1 : 0
		// choice in draw.
		buttonBackground[0] = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.button_help_pressed_glow), options);
		buttonBackground[1] = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.button_help_pressed_mniejszy_glow), options);
	}

	public void showHelpButton(boolean show) {
		showHelpButton = show;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!showHelpButton)
			return;
		
		if (animationAllowed) {
			// One cycle is 130 frames: frames 1 to 100 show the press state, 101 to 109 the glow,
			// 110 to 119 the press state, 120 to 129 the glow, and frame 130 the press state
			// before count resets to 0.
			if (++count <= 100) {
				canvas.drawBitmap(buttonBackground[isPressed ? 1 : 0], xPos, yPos, paint);
				return;
			}
			
			if (count < 110) {
				canvas.drawBitmap(buttonBackground[1], xPos, yPos, paint);
				return;
			}

			if (count < 120) {
				canvas.drawBitmap(buttonBackground[isPressed ? 1 : 0], xPos, yPos, paint);
				return;
			}
			
			if (count < 130) {
				canvas.drawBitmap(buttonBackground[1], xPos, yPos, paint);
				return;
			}

			canvas.drawBitmap(buttonBackground[isPressed ? 1 : 0], xPos, yPos, paint);
			count = 0;
			
			return;
		}
		
		canvas.drawBitmap(buttonBackground[isPressed ? 1 : 0], xPos, yPos, paint);
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (!showHelpButton)
			return false;
		float x = event.getX();
		float y = event.getY();
		
		// The bounds use strict comparisons, so a touch exactly on an edge counts as outside.
		if (event.getAction() == MotionEvent.ACTION_DOWN && x < xPos + buttonWidth && x > xPos && y > yPos && y < yPos + buttonHeight) {
			isPressed = true;
			return true;
		}
		
		// While pressed, every event is consumed; leaving the bounds clears the press, so a later
		// ACTION_UP does not fire help.
		if (isPressed) {
			if (x < xPos + buttonWidth && x > xPos && y > yPos && y < yPos + buttonHeight) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isPressed = false;				
					applicationSettings.setHelpButtonClicked();
					gameView.setShowHelp(true);
					gameView.helpButtonClick();
					return true;
				}				
			} else {
				isPressed = false;
			}
				
			return true;
		}

		isPressed = false;
		
		return false;
	}
}
