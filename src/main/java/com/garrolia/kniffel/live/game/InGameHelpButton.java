/*
 * Draws a help button from two skin bitmaps, a normal and a pressed image. A press and then a
 * release inside the button's bounds becomes a help request on the game view. draw picks the image
 * from the shared isPressed flag and a blink counter, and onTouchEvent sets and clears that flag
 * across down, move and up events. In left-hander mode both drawing and hit testing fix x at 30
 * and ignore xPos.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.garrolia.kniffel.live.ApplicationSettings;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class InGameHelpButton {

	private MainActivity mainActivity;
	protected ApplicationSettings applicationSettings;
	protected Paint paint;
	protected BitmapFactory.Options options;
	/**
	 * Index 0 is the normal image and index 1 the pressed one; the blink also shows index 1.
	 */
	protected Bitmap[] buttonBackground;

	protected int buttonWidth, buttonHeight, count;
	protected int xPos, yPos;
	protected boolean isPressed, animationAllowed;

	protected GameView gameView;

	public InGameHelpButton(Context context, GameView gameView) {
		mainActivity = (MainActivity) context;
		applicationSettings = mainActivity.getApplicationSettings();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inScaled = false;

		buttonBackground = new Bitmap[2];
		buttonBackground[0] = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.button_help_ingame0), options);
		buttonBackground[1] = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.button_help_ingame1), options);

		buttonWidth = buttonBackground[1].getWidth();
		buttonHeight = buttonBackground[1].getHeight();

		this.gameView = gameView;
	}

	public void changeSkin(){
		buttonBackground[0] = BitmapFactory.decodeResource(mainActivity.getResources(), SkinManager.getResource(R.drawable.button_help_ingame0), options);
		buttonBackground[1] = BitmapFactory.decodeResource(mainActivity.getResources(), SkinManager.getResource(R.drawable.button_help_ingame1), options);
	}

	
	public void setPosition(int ix, int iy) {
		xPos = ix;
		yPos = iy;
	}

	public void allowButtonAnimation(boolean allow) {
		animationAllowed = allow;
	}

	public void draw(Canvas canvas) {

		// Blinking runs only until the settings record that help has been opened once.
		if(animationAllowed  && !applicationSettings.isHelpButtonClicked()){

			// Frames 1 to 200 fall through to the plain draw. After that, frames 201-209 and
			// 220-229 show the pressed image and frames 210-219 show the current state. Frame 230
			// shows the current state and resets count to 0, giving a 230-frame cycle.
			if(++count > 200) {

				if(count < 210) {
					canvas.drawBitmap(buttonBackground[1],  applicationSettings.isLeftHander()? 30:xPos, yPos, paint);
				} else if(count < 220) {
					canvas.drawBitmap(buttonBackground[isPressed ? 1:0],  applicationSettings.isLeftHander()? 30:xPos, yPos, paint);
				} else if (count < 230) {
					canvas.drawBitmap(buttonBackground[1],  applicationSettings.isLeftHander()? 30:xPos, yPos, paint);
				} else {
					canvas.drawBitmap(buttonBackground[isPressed ? 1:0],  applicationSettings.isLeftHander()? 30:xPos, yPos, paint);
					count = 0;
				}

				return;
			}
		}

		canvas.drawBitmap(buttonBackground[isPressed ? 1:0],  applicationSettings.isLeftHander()? 30:xPos, yPos, paint);
	}

	public boolean onTouchEvent(MotionEvent ev) {

		float x = ev.getX();
		float y = ev.getY();

		// The comparisons are strict, so a down event on an edge pixel does not start a press.
		if(
				ev.getAction() == MotionEvent.ACTION_DOWN
				&& x < (applicationSettings.isLeftHander()? 30:xPos) + buttonWidth
				&& x > (applicationSettings.isLeftHander()? 30:xPos)
				&& y > yPos
				&& y < yPos + buttonHeight
				) {

			isPressed = true;
			return true;

		} else if( isPressed ) { // enter this clause if still pressed on button

			if(x < (applicationSettings.isLeftHander()? 30:xPos) + buttonWidth
					&& x > (applicationSettings.isLeftHander()? 30:xPos)
					&& y > yPos
					&& y < yPos + buttonHeight
					) {

				if(ev.getAction() == MotionEvent.ACTION_UP) {

					isPressed = false;
					// Help opens only when the fragment allows a dialog; otherwise the release
					// just ends the press and blinking continues.
					if(GameFragment.allowDialog()){
						isPressed = false;

						applicationSettings.setHelpButtonClicked();
						gameView.setShowHelp(true);
						gameView.helpButtonClick();
					}

				}

				return true;
			}

			// Moving out of the bounds cancels the press, but the event is still reported as
			// handled.
			isPressed = false;
			return true;

		} else {
			isPressed = false;
			return false;
		}

	}

	/**
	 * Frees both bitmaps and drops the references, so draw and changeSkin cannot be used on this
	 * instance afterwards.
	 */
	public void recycle() {

		if(paint != null) {
			paint = null;
		}

		if (options != null) {
			options = null;
		}

		if (buttonBackground != null) {
			for (Bitmap bitmap: buttonBackground) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			buttonBackground = null;
		}
	}
}
