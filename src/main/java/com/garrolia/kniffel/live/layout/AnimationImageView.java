/*
 * An ImageView that plays a dice animation frame by frame over its normal image. setUpAnimation
 * decodes a pattern's frame bitmaps from DiceManager, and startAnimation sets the frame index to 0
 * and requests a redraw. Each onDraw draws the current frame scaled to the view size, advances the
 * index once frameTime milliseconds have passed, and invalidates again until the last frame is
 * done. The paint, matrix and decode options are created in onSizeChanged.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrolia.kniffel.live.DiceManager;

/**
 * this customize ImageView allows to manually control IMAGERORES animation
 * 
 */

public class AnimationImageView extends ImageView {
	Paint paint;

	boolean isAnimated;

	private Bitmap[] diceAnimation;

	private BitmapFactory.Options options;

	private int frameTime;

	int dieAnimationFrameNumber;

	long lastTime;

	/**
	 * Static, so every instance shares one matrix, which drawBitmap resets before each use.
	 */
	private static Matrix gameBitmapMatrix;

	/**
	 * Frames are scaled from 170 by 170 source pixels. For a 340 by 255 view, scaleX is 2 and
	 * scaleY is 1.5.
	 */
	public final static float DIE_WIDTH = 170;

	public final static float DIE_HEIGHT = 170;

	int width = 0;

	int height = 0;

	public AnimationImageView(Context context) {
		super(context);
	}

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * @see android.widget.ImageView#setImageResource(int)
	 */
	@Override
	public void setImageResource(int resId) {
		// Drops the frames of a previous die so that they are not drawn over the new image.
		super.setImageResource(resId);
		// resetting the animation
		diceAnimation = null;
		isAnimated = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		paint = new Paint();
		paint.setAntiAlias(true);

		gameBitmapMatrix = new Matrix();

		options = new BitmapFactory.Options();
		// Decodes frames at their raw pixel size with no density scaling, so the DIE_WIDTH and
		// DIE_HEIGHT scaling matches the source.
		options.inScaled = false;

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void disableAnimation() {
		isAnimated = false;
		// The value -1 is outside the valid range, so onDraw draws no frame.
		dieAnimationFrameNumber = -1;

	}

	public void enableAnimation() {
		isAnimated = true;
		// INFO: setting dieAnimationFrameNumber to Length, will cause
		// MAIN-Die-Image to be drawn at first
		dieAnimationFrameNumber = diceAnimation.length;
	}

	private void increaseIndex() {
		// update the animation only within interval
		if (System.currentTimeMillis() - lastTime > frameTime) {

			lastTime = System.currentTimeMillis();
			dieAnimationFrameNumber++;
		}

		// With 3 frames the index runs 0, 1, 2, and then 3 resets it to -1 and stops the
		// animation, which ends the invalidate loop.
		if (dieAnimationFrameNumber >= diceAnimation.length) {
			dieAnimationFrameNumber = -1;
			isAnimated = false;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// animation

		if (diceAnimation != null && diceAnimation.length > 0 && isAnimated) {

			if (dieAnimationFrameNumber >= 0
			// current index is valid
					&& dieAnimationFrameNumber < diceAnimation.length) {
				Bitmap frame = diceAnimation[dieAnimationFrameNumber];
				drawBitmap(canvas, frame, 0, 0, width, height);

				increaseIndex();

				// Keeps redrawing every frame. The same frame repeats until more than frameTime
				// has passed.
				invalidate();

			}
		}

	}

	public void setUpAnimation(int i) {
		int animationIds[] = DiceManager.getDiceFromPattern(i).getAnimations();
		// If the pattern has no animation ids, any earlier frames stay in place.
		if (animationIds != null && animationIds.length > 0) {
			diceAnimation = new Bitmap[animationIds.length];
			frameTime = DiceManager.getDiceFromPattern(i).getFrameTime();

			for (int j = 0; j < animationIds.length; j++)
				diceAnimation[j] = BitmapFactory.decodeResource(
						getResources(), animationIds[j], options);
		}
	}

	public void startAnimation() {
		if (diceAnimation != null && diceAnimation.length > 0) {
			// draw animation sequence on screen , starting with first element
			dieAnimationFrameNumber = 0;
			isAnimated = true;

			// trigger redraw
			this.postInvalidate();
		}

	}

	private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y,
			float w, float h) {

		// 1) reset rotation
		gameBitmapMatrix.setRotate(0);

		// 2) Scale the bitmap to the defined size
		float scaleX = w / DIE_WIDTH;
		float scaleY = h / DIE_HEIGHT;

		gameBitmapMatrix.postScale(scaleX, scaleY);

		// 3) Translate to x/y position
		gameBitmapMatrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, paint);
	}

}
