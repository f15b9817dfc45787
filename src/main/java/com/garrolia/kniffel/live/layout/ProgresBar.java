/*
 * Animated countdown bar built from four layers: a dark lower half, a skin-dependent empty
 * background, a scrolling foreground strip and a top background image. The foreground is clipped
 * to a rounded rectangle and to the current progress width x. setTimeLeft starts a countdown, and
 * each onDraw subtracts the elapsed time, turns the remainder into x, advances the scroll offset
 * fx and calls invalidate, so the view redraws continuously. onSizeChanged rescales the bitmaps to
 * the view size, and onDraw reloads the skin background whenever SkinManager reports a different
 * skin.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.utils.TimeCop;

public class ProgresBar extends View {

	private Bitmap background, background2, foreground;
	/**
	 * Scroll step in pixels for the current frame; onDraw recomputes it from frame time and caps
	 * it at 5.
	 */
	private float frameTime = 30f;
	/**
	 * Horizontal offset of the foreground tiles; the wrap in onDraw keeps it between minus one
	 * tile width and 0.
	 */
	private float fx;
	/**
	 * Right edge of the filled region in pixels, used as the clip width.
	 */
	private float x;
	
	private Options options;
	private Paint bottomRectPaint;
	private Path clipPath;
	private int currentSkin;
	private RectF rectfBottomHalf;
	private RectF rectf;
	private Paint paint;
	private long startTime;
	/**
	 * Holds milliseconds: setTimeLeft stores seconds times 1000, and onDraw subtracts elapsed
	 * milliseconds from it.
	 */
	long secondsLeft = -1;
	long lastTime;
	private int gameScreenWidth = 0;
	private int gameScreenHeight = 0;

	public ProgresBar(Context context) {
		super(context);
		initGraphics();
	}

	public ProgresBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGraphics();
	}

	public ProgresBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGraphics();
	}

	private void initGraphics() {
		// A software layer lets canvas.clipPath work on hardware renderers that do not support
		// path clipping.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		options = new Options();
		options.inPurgeable = true;
		options.inScaled = false;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		clipPath = new Path();
		foreground = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_foreground, options);
		background = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_background, options);
		background2 = BitmapFactory.decodeResource(getResources(), SkinManager.getResource(R.drawable.progress_bar_background2), options);
		currentSkin = SkinManager.getCurrentSkin();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;
		foreground = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_foreground, options);
		// Only the height is stretched to the view. The tile keeps its own width, which drives the
		// tiling loop and the scroll wrap.
		foreground = Bitmap.createScaledBitmap(foreground, foreground.getWidth(), gameScreenHeight, true);
		background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_background, options), gameScreenWidth, gameScreenHeight, true);
		background2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), SkinManager.getResource(R.drawable.progress_bar_background2), options), gameScreenWidth, gameScreenHeight, true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// reload the skin-dependent background when the skin has changed
		if (currentSkin != SkinManager.getCurrentSkin()) {
			// Decoded at its own size and then scaled to the stored view size, the same way
			// onSizeChanged does it.
			background2 = BitmapFactory.decodeResource(getResources(), SkinManager.getResource(R.drawable.progress_bar_background2), options);
            background2 = Bitmap.createScaledBitmap(background2, gameScreenWidth, gameScreenHeight, true);
			currentSkin = SkinManager.getCurrentSkin();
		}
		int width = canvas.getWidth();
		if (rectf == null) {
			// Built once from the first canvas. On canvases wider than 480 px the clip is inset 6
			// px on both sides; otherwise it spans the full width.
			rectf = new RectF(width > 480 ? 6 : 0, 0, width > 480 ? width - 6 : width, canvas.getHeight());
		}
		
		if (rectfBottomHalf == null) {
			rectfBottomHalf = new RectF(0, (float)canvas.getHeight() / (float)2, width, canvas.getHeight());
			bottomRectPaint = new Paint();
			bottomRectPaint.setColor(Color.argb(175, 0, 0 ,0));
		}

		// Subtracts the time since the previous frame, or since setTimeLeft, before the fill width
		// is recomputed.
		secondsLeft -= (System.currentTimeMillis() - startTime);
		updateProgress();

		// Resetting the start time here makes the next frame subtract only its own interval.
		startTime = System.currentTimeMillis();
		
		
		// draw dark background
		canvas.drawRect(rectfBottomHalf, bottomRectPaint);
		
		// draw empty background
		canvas.drawBitmap(background2, 0, 0, paint);
		
		clipPath.reset();
		canvas.save();
		
		clipPath.addRoundRect(rectf, 40f, 40f, Direction.CW);
		canvas.clipPath(clipPath);

		// The width expression reduces to x, so only the left x pixels of the foreground show.
		canvas.clipRect(0, 0, width - (width - x), canvas.getHeight());
		int i = -1;
		// The test uses i before the increment. Example: width 600 with a 256 px tile passes for
		// -1, 0, 1 and 2, so tiles are drawn for i = 0 to 3 at fx-1, fx+255, fx+510 and fx+765.
		// Each tile overlaps the previous one by one pixel, and the extra tile covers the gap left
		// by scrolling.
		while (i++ * foreground.getWidth() < width) {
			canvas.drawBitmap(foreground, fx + i * foreground.getWidth() - i - 1, 0, paint);
		}

		// update foreground
		frameTime = ((System.currentTimeMillis() - lastTime)) / 5f;
		if (frameTime > 5)
			frameTime = 5;
		fx -= frameTime;

		// Wrapping after one full tile width keeps the strip seamless, because the tiles repeat.
		if (fx < -foreground.getWidth()) {
			fx = 0;
		}
		
		canvas.restore();
		
		// Drawn after restore, so this top layer covers the whole view unclipped.
		canvas.drawBitmap(background, 0, 0, paint);
		lastTime = System.currentTimeMillis();

		// Schedules the next frame at once, which keeps the countdown and scrolling running.
		invalidate();
	}

	public void setTimeLeft(String time) {
		startTime = System.currentTimeMillis();
		secondsLeft = TimeCop.getTimeLeftInSeconds(time) * 1000L;
	}

	public void updateProgress() {
		// Long arithmetic. Example: width 620 with 31000 ms left gives x = 310; the bar is full at
		// 62000 ms.
		x = (gameScreenWidth * secondsLeft) / 62000;

	}

	public void setPercent(int p) {
		// Example: width 720 at p = 50 gives 360. The next onDraw recomputes x from secondsLeft
		// through updateProgress, so this value holds only until then.
		x = ((gameScreenWidth * p)) / 100;
		invalidate();
	}

}
