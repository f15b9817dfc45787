/*
 * Draws a gradient progress bar in a fixed 355 by 50 logical space and scales the canvas to the
 * view's real size. A background gradient fills a rounded rectangle. A fill gradient and an
 * optional blink bitmap are then clipped to a rounded rectangle ending at percent of the width.
 * Colours come from SkinManager once, in the constructor, and setPercent stores a new value and
 * redraws.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class ProgressBarBlue extends View {

	/**
	 * Fill level out of 100, applied to LEVEL_WIDTH; it starts at 10.
	 */
	float percent = 10f;

	private static final float LEVEL_HEIGHT = 50;
	private static final float LEVEL_WIDTH = 355;
	private int gameScreenWidth = 0;
	private int gameScreenHeight = 0;
	/**
	 * Set to true in onSizeChanged as soon as the size differs from 355 by 50; it is never cleared
	 * here.
	 */
	private boolean gameScreenScaled;

	Paint paint, gameBitmapPaint;
	Bitmap blinkBitmap;
	
	Path clipPath;
	int[] colors;
	int[] bcgColors;
	public ProgressBarBlue(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		gameBitmapPaint = new Paint();
		clipPath = new Path();
		gameBitmapPaint.setAntiAlias(true);
		bcgColors = new int[] { getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_top_color)),
				getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_bottom_color)) };
		colors = new int[] { getResources().getColor(SkinManager.getResource(R.color.diceduel_wins_gradient_top_color)),
				getResources().getColor(SkinManager.getResource(R.color.diceduel_wins_gradient_bottom_color)) };
		// A software layer lets the clipPath calls in gameDraw work on hardware renderers that do
		// not support path clipping.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;
		if (w != LEVEL_WIDTH || h != LEVEL_HEIGHT) {
			gameScreenScaled = true;
		}
		// Decoded only when missing or recycled and only once both sizes are non-zero, because
		// createScaledBitmap divides by the view size.
		if ((blinkBitmap == null || blinkBitmap.isRecycled()) && w > 0 && h > 0) {
			blinkBitmap = createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_blink));
		}
	}
	
	public void setPercent(float p) {
		percent = p;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (gameScreenScaled) {
			// Example: a 710 by 100 view scales by 2 on both axes, so all later drawing stays in
			// 355 by 50 units.
			canvas.scale(gameScreenWidth / LEVEL_WIDTH, gameScreenHeight / LEVEL_HEIGHT);
			gameDraw(canvas);
		} else
			gameDraw(canvas);
	}
	
	private void gameDraw(Canvas canvas) {
		clipPath.reset();
		// The outer clip rounds the whole bar with radius 20. The later clip intersects with it,
		// so the fill never leaves this shape.
		clipPath.addRoundRect(new RectF(0, 0, LEVEL_WIDTH, LEVEL_HEIGHT), 20, 20, Direction.CW);
		canvas.clipPath(clipPath);
		gameBitmapPaint.setShader(new LinearGradient(0, 0, 0, LEVEL_HEIGHT, bcgColors, null, Shader.TileMode.MIRROR));
		canvas.drawRect(new RectF(0, 0, LEVEL_WIDTH, LEVEL_HEIGHT), gameBitmapPaint);
		
		clipPath.reset();
		
		// Example: percent 40 ends the fill at 142. Starting at -50 pushes this rectangle's left
		// corners outside the view, so only the right end of the fill gets its own rounding.
		clipPath.addRoundRect(new RectF(-50, 0, ((LEVEL_WIDTH) * percent) / 100, LEVEL_HEIGHT), 20, 20, Direction.CW);
		canvas.clipPath(clipPath);
		gameBitmapPaint.setShader(new LinearGradient(0, 0, 0, LEVEL_HEIGHT, colors, null, Shader.TileMode.MIRROR));
		canvas.drawRect(new RectF(0, 0, ((LEVEL_WIDTH) * percent) / 100, LEVEL_HEIGHT), gameBitmapPaint);
		if (blinkBitmap != null && !blinkBitmap.isRecycled()) {
			// Drawn at the logical origin, so it shows only inside the fill clip.
			canvas.drawBitmap(blinkBitmap, 0, 0, paint);
		}
	}
	
	private Bitmap createScaledBitmap(Bitmap b) {
		if (b == null) {
			return null;
		}
		// Width is 355 divided by view width times view height, and height works out to 50.
		// Example: a 710 by 100 view gives 50 by 50.
		Bitmap scaledb = Bitmap.createScaledBitmap(b, (int) (LEVEL_WIDTH / gameScreenWidth * gameScreenHeight),
				(int) (LEVEL_HEIGHT / gameScreenHeight * gameScreenHeight), true);
		// The decoded source is recycled, so only the scaled copy is kept.
		b.recycle();
		return scaledb;
	}

}
