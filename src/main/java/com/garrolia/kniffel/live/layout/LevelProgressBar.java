/*
 * Draws a rounded progress bar in a fixed 355 by 50 design space and scales the canvas to the real
 * view size. Each draw re-reads the skin-dependent background colours, so a skin change shows up
 * on the next frame. It fills the rounded outline with the background gradient, then clips to a
 * rounded bar percent of the width wide. The foreground gradient and the blink bitmap are drawn
 * inside that second clip.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class LevelProgressBar extends View {

	private static final int LEVEL_WIDTH = 355;
	private static final int LEVEL_HEIGHT = 50;

	private int gameScreenWidth = 0;
	private int gameScreenHeight = 0;
	
	Paint paint = new Paint();
	Paint gameBitmapPaint = new Paint();
	int percent;
	int[] colors;
	int[] bcgColors;
	Path clipPath = new Path();
	private boolean gameScreenScaled;	
	
	Bitmap blinkBitmap;

	public LevelProgressBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		bcgColors = new int[] {
				getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_top_color)),
				getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_bottom_color))};

		colors = new int[] {
				getResources().getColor(R.color.profile_avatar_gradient_top_color),
				getResources().getColor(R.color.profile_avatar_gradient_bottom_color)};

		// clipPath is used twice per draw, and a software layer keeps it available where
		// hardware-accelerated canvases lack it.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;
		// Once set, the flag is never cleared. If the size later returns to 355 by 50, the scale
		// computed is 1 anyway.
		if (gameScreenWidth != LEVEL_WIDTH || gameScreenHeight != LEVEL_HEIGHT) {
			gameScreenScaled = true;
		}
		// Decoded only when there is no usable bitmap and the size is positive. Later size changes
		// do not rescale it.
		if ((blinkBitmap == null 
				|| blinkBitmap != null && blinkBitmap.isRecycled()) && w > 0 && h > 0) {
			blinkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_blink);
			blinkBitmap = createScaledBitmap(blinkBitmap);
		}
	}

	/**
	 * Expected range is 0 to 100 and it is not clamped. Anything wider than 355 design units is
	 * cut off by the outer clip.
	 */
	public void setPercent(final int percent) {
		this.percent = percent;
		this.invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (bcgColors[0] != getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_top_color))
				|| bcgColors[1] != getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_bottom_color))) {
			bcgColors = new int[] {
					getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_top_color)),
					getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_bottom_color))};
		}

		if (gameScreenScaled) {	
			// A 710 by 100 view gives a scale of 2 and 2.
			float scaleX = (float)gameScreenWidth / (float) LEVEL_WIDTH;
			float scaleY = (float)gameScreenHeight / (float) LEVEL_HEIGHT;
			canvas.scale(scaleX, scaleY);
			gameDraw(canvas);
		} else {
			gameDraw(canvas);
		}
	}

	private void gameDraw(final Canvas canvas) {
		clipPath.reset();
		clipPath.addRoundRect(
				new RectF(0, 0, LEVEL_WIDTH, LEVEL_HEIGHT), 20, 20, Path.Direction.CW);
		canvas.clipPath(clipPath);
		gameBitmapPaint.setShader(new LinearGradient(0, 0, 0, LEVEL_HEIGHT, bcgColors , null, Shader.TileMode.MIRROR));
		canvas.drawRect(new RectF(0, 0, LEVEL_WIDTH, LEVEL_HEIGHT), gameBitmapPaint );

		clipPath.reset();
		// Percent 40 gives a bar 142 units wide.
		clipPath.addRoundRect(new RectF(0, 0, percent*LEVEL_WIDTH/100f, LEVEL_HEIGHT),20,20, Path.Direction.CW);
		// Canvas clips intersect, so the fill stays inside the outer rounded outline as well.
		canvas.clipPath(clipPath);
		gameBitmapPaint.setShader(new LinearGradient(0, 0, 0, LEVEL_HEIGHT, colors , null, Shader.TileMode.MIRROR));
		canvas.drawRect(new RectF(0, 0, percent*LEVEL_WIDTH/100f, LEVEL_HEIGHT), gameBitmapPaint );
		if (blinkBitmap != null && !blinkBitmap.isRecycled()) {
			// Drawn while both clips are active, so the blink only shows over the filled part.
			canvas.drawBitmap(blinkBitmap, 0, 0, paint);
		}
	}

	private Bitmap createScaledBitmap(final Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The width is 355/w*h and the height works out to 50. A 710 by 100 view gives 50 by 50,
		// which the canvas scale then doubles.
		int newWidth = (int) (((float)LEVEL_WIDTH/(float)gameScreenWidth) * gameScreenHeight);
		int newHeight = (int) ((LEVEL_HEIGHT/(float)gameScreenHeight) * gameScreenHeight);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		bitmap.recycle();
		return scaledBitmap;
	}
}
