/*
 * Draws a rounded progress bar in a fixed 355 by 50 design space and scales the canvas to the
 * view's real size. setPercent sets a target and a per-frame step; each onDraw draws the
 * background gradient, a fill clipped to the current percent and a blink overlay, then moves
 * currentPercent one step and invalidates, so the bar animates frame by frame until it reaches the
 * target. setPercentInstant skips the animation; setGradientColors takes precedence over setColor
 * for the fill.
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

public class ChallengeProgressBar extends View {

	/**
	 * Design-space size; all drawing coordinates are in these units.
	 */
	protected int LEVEL_WIDTH = 355;
	protected int LEVEL_HEIGHT = 50;

	private int gameScreenWidth = 0;
	private int gameScreenHeight = 0;

	Paint paint = new Paint();
	Paint gameBitmapPaint = new Paint();

	Path clipPath = new Path();
	float currentPercent;
	float targetPercent;
	float step;
	Bitmap blinkBitmap;
	int[] bcgColors;

	public ChallengeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Skinned background gradient colours, top first, then bottom.
		bcgColors = new int[] { getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_top_color)),
				getResources().getColor(SkinManager.getResource(R.color.progress_bar_bcg_gradient_bottom_color)) };

		// Software layer because clipping to a Path is not supported by hardware-accelerated
		// canvases on older Android versions.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		gameScreenWidth = w;
		gameScreenHeight = h;


        // Any size other than the design size turns on canvas scaling in onDraw; e.g. a 710 by 100
        // view is drawn at scale 2 on both axes.
        if (w != LEVEL_WIDTH || h != LEVEL_HEIGHT) {
            gameScreenScaled = true;
        }

        // Decoded once, and only when the view has a real size, since createScaledBitmap divides
        // by it.
        if ((blinkBitmap == null || blinkBitmap.isRecycled()) && w > 0 && h > 0) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_blink);
            blinkBitmap = createScaledBitmap(b);
        }
	}

	public void setPercent(int val) {
		targetPercent = val;
		// The step makes the move take about target*0.6 frames: from 0 to 50 it is 50/30, about
		// 1.67 per draw, arriving after 30 frames; a target of 0 gives step 0 and the next draw
		// snaps to 0 through the clamp in updatePercent.
		step = targetPercent == 0 ? 0 : (targetPercent - currentPercent) / (targetPercent * 0.6f);
		invalidate();
	}

	/**
	 * Called at the end of each onDraw; the invalidate here keeps frames coming until
	 * currentPercent equals targetPercent.
	 */
	private void updatePercent() {
		if (currentPercent == targetPercent) return;
		currentPercent += step;
		if (currentPercent >= targetPercent) currentPercent = targetPercent;
		invalidate();
	}

	public void setPercentInstant(int val) {
		currentPercent = targetPercent = val;
		invalidate();
	}
	
	private boolean gameScreenScaled;
	private int color;
	private int[] colors;

	@Override
	protected void onDraw(Canvas canvas) {

		if (gameScreenScaled) {
			float scaleW = (float) gameScreenWidth / LEVEL_WIDTH;
			float scaleH = (float) gameScreenHeight / LEVEL_HEIGHT;
			canvas.scale(scaleW, scaleH);
			gameDraw(canvas);
		} else {
			gameDraw(canvas);
		}
		
		updatePercent();
	}

	public void setColor(int color) {
		this.color =color;
	}

	public void setGradientColors(int[] colors) {
		this.colors =colors;
	}

	private void gameDraw(Canvas canvas) {
		clipPath.reset();
		// Rounded rectangle with corner radii 10 horizontally and 20 vertically, in design units.
		clipPath.addRoundRect(new RectF(0, 0, LEVEL_WIDTH, LEVEL_HEIGHT), 10, 20, Path.Direction.CW);
		canvas.clipPath(clipPath);

		gameBitmapPaint.setShader(new LinearGradient(0, 0, 0, LEVEL_HEIGHT, bcgColors, null, Shader.TileMode.MIRROR));

		canvas.drawRect(new RectF(0, 0, LEVEL_WIDTH, LEVEL_HEIGHT), gameBitmapPaint);

		/** draw progress fill */
		clipPath.reset();
		// This clip intersects the first one, so the fill keeps the rounded outline; at 40% its
		// width is 355*40/100 = 142.
		clipPath.addRoundRect(new RectF(0, 0, (LEVEL_WIDTH * currentPercent) / 100, LEVEL_HEIGHT), 10, 20, Path.Direction.CW);
		canvas.clipPath(clipPath);

		// Clearing is needed because the background gradient is still set on this Paint and would
		// otherwise override the solid colour.
		gameBitmapPaint.setShader(null);
		if (colors!= null) {
			gameBitmapPaint.setShader(new LinearGradient(0, 0, 0, LEVEL_HEIGHT, colors, null, Shader.TileMode.MIRROR));
		} else {
			gameBitmapPaint.setColor(color);
		}

		canvas.drawRect(new RectF(0, 0, (LEVEL_WIDTH * currentPercent) / 100, LEVEL_HEIGHT), gameBitmapPaint);

		// Drawn under the fill clip, so the blink shows only over the filled part.
		if (blinkBitmap != null && !blinkBitmap.isRecycled()) {
	         canvas.drawBitmap(blinkBitmap, 0, 0, paint);
		}
	}

    private Bitmap createScaledBitmap(Bitmap b) {

        if (b == null) return null;

        // The result is LEVEL_WIDTH by LEVEL_HEIGHT up to float rounding, the design-space size,
        // because onDraw already scales the canvas to the view.
        float scale = (float)LEVEL_WIDTH / (float)gameScreenWidth;
        int w = (int) (scale * gameScreenWidth);
        scale = (float)LEVEL_HEIGHT / (float)gameScreenHeight;
        int h = (int) (scale * gameScreenHeight);

        Bitmap bitmap = Bitmap.createScaledBitmap(b, w, h, true);

        // Only the scaled copy is kept.
        b.recycle();

        return bitmap;
    }
}
