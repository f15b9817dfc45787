/*
 * Draws the same spinning ring and fixed logo as CircleProgressBar, but the ring turns by a fixed
 * step on every redraw rather than by elapsed time. onSizeChanged scales both drawables to the
 * view's size. onDraw draws both bitmaps and then calls invalidate to request the next frame.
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

public class CircleProgressBarSimple extends View {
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

	/**
	 * Static, so every instance adds to and draws with one shared angle, and a new instance starts
	 * where the last one left off.
	 */
	static float degrees = 0;
	
	/**
	 * Degrees added per frame, not revolutions per minute: 60 redraws turn the ring 300 degrees.
	 */
	static final float RPM = 5f;
	
	public CircleProgressBarSimple(Context context, AttributeSet attrs) {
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

		searching = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle_progress_bar, options), gameScreenWidth, gameScreenHeight, true);
		logo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_dice2, options), gameScreenWidth, gameScreenHeight, true);
		startTime  = System.currentTimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		degrees += RPM;
		
		drawBitmap(canvas, searching, 0, 0, degrees);
		drawBitmap(canvas, logo, 0, 0, 0);
		invalidate();
	}
	
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float degrees) {
		// setRotate replaces the whole matrix, so the logo's call carries no rotation over from
		// the ring's call.
		gameBitmapMatrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
		gameBitmapMatrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, gameBitmapPaint);
	}
}
