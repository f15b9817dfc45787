/*
 * Draws a busy indicator: a ring bitmap spinning about its centre, with a logo bitmap drawn
 * unrotated on top. The constructor decodes both drawables at their own size. onSizeChanged
 * decodes them again, scaled to the view's width and height, and restarts the clock; if either
 * side is not positive it sets doNotDraw instead. Each onDraw turns the ring by the time passed
 * since the previous frame, draws both bitmaps from the top-left corner, and calls invalidate so
 * that frames keep coming.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;

public class CircleProgressBar extends View {
	int gameScreenWidth = 0;
	int gameScreenHeight = 0;
	boolean gameScreenScaled;

	Bitmap searching;
	Bitmap logo;
	Matrix gameBitmapMatrix;
	Paint gameBitmapPaint;
	
	static final int BACKGROUND_WIDTH = 135;
	static final int BACKGROUND_HEIGHT = 135;

	BitmapFactory.Options options;
	long startTime;

	float degrees = 0;
	// set while width or height is zero, so nothing is drawn until the view has a positive size
	boolean doNotDraw;
	
	/**
	 * Revolutions per minute; multiplied by 6 it gives degrees per second, so 70 means 420 degrees
	 * a second.
	 */
	static final float RPM = 70f;
	
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        
		gameBitmapMatrix = new Matrix();
		gameBitmapPaint = new Paint();
		gameBitmapPaint.setAntiAlias(true);
		gameBitmapPaint.setFilterBitmap(true);
		
		searching = BitmapFactory.decodeResource(getResources(), R.drawable.circle_progress_bar, options);
		logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_dice2, options);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;

		if(w > 0 && h > 0) {	
			doNotDraw = false;
			searching = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle_progress_bar, options), gameScreenWidth, gameScreenHeight, true);
			logo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_dice2, options), gameScreenWidth, gameScreenHeight, true);
			startTime  = System.currentTimeMillis();
		} 
		else {
			doNotDraw = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if(doNotDraw == false) {		
			long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
			// The step scales with elapsed time, so the speed does not depend on the frame rate: a
			// 16 ms frame adds 70 * 16 / 1000 * 6 = 6.72 degrees.
			degrees += (RPM * elapsedMilliSeconds) / 1000f * 6;	
			
			if(degrees > 360) {
				degrees -= 360;
			}

			drawBitmap(canvas, searching, 0, 0, degrees);
			drawBitmap(canvas, logo, 0, 0, 0);
			// Restarting the clock after drawing makes the next frame measure only its own
			// interval.
			startTime  = System.currentTimeMillis();
			invalidate();
		}
	}
	
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float degrees) {
		gameBitmapMatrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
		gameBitmapMatrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, gameBitmapPaint);
	}
}
