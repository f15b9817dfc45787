/*
 * An ImageView for a die that shows either a frame animation or a gyro-driven bitmap together with
 * its image. setUpAnimation picks the mode from DiceManager for the die number, then decodes the
 * frames on an AsyncTask thread and hands them to publishAnimation on the main looper. There, a
 * generation counter drops results that a newer setUpAnimation or setImageResource has made
 * outdated. In frame mode, onDraw draws the current frame and advances it by frameTime until the
 * last one, invalidating meanwhile; in gyro mode, it draws the animation bitmap beneath the image
 * every frame. Releasing a touch restarts the frames at most once per 500 ms.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.GyroInterface;
import com.garrolia.utils.visualeffects.GyroBasedAnimation;

public class DieImageView extends ImageView {

	/**
	 * drawBitmap scales the bitmaps from this reference size to the view width.
	 */
	public static final float DIE_WIDTH = 170F;
	public static final float DIE_HEIGHT = 170F;

	/* GYRO ANIMATIONS */
	boolean isGyro;
	GyroBasedAnimation gyroBasedAnimation; // GyroBasedAnimation
	Paint paint;
	/**
	 * The matrix is static, so all instances share it; each drawBitmap resets it before use.
	 */
	private static Matrix gameBitmapMatrix;
	int width, height;
	private BitmapFactory.Options options;
	DiceManager.GyroAnimType gyroAnimType;
	int gyroAnimDirection = 1;

	long lastTime;

	/* FRAME ANIMATIONS */
	boolean isAnimated;
	private Bitmap[] diceAnimation; // frame animation
	private int animationGeneration; // changed on the UI thread whenever frames are dropped or re-requested
	int dieAnimationFrameNumber;
	private int frameTime;
	private boolean isAllowClick;
	boolean isPressable;

	public DieImageView(Context context) {
		super(context);
		setClickable(true);
	}

	public DieImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public DieImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	boolean preventRandomOffset;

	public void setPressable(boolean isPressable)
	{
		this.isPressable = isPressable;
	}
	
	@Override
	public void setImageResource(int resId) {
		isAnimated = false;
		// Bumping the counter makes publishAnimation recycle the frames of any decode still in
		// flight instead of installing them.
		animationGeneration++;

		if (diceAnimation != null && diceAnimation.length > 0) {
			for (Bitmap bitmap : diceAnimation) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
		diceAnimation = null;

		Drawable resource = getResources().getDrawable(resId);

		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
			resource
		});

		// The 20 px inset on each side draws the focused or pressed state smaller.
		layerDrawable.setLayerInset(0, 20, 20, 20, 20);

		int[] STATE_FOCUSED = new int[] {
			android.R.attr.state_pressed
		};

		StateListDrawable states = new StateListDrawable();
		
		// The pressed state exists only if setPressable(true) came before this call; the empty
		// state set is added last as the fallback.
		if (isPressable) {
			states.addState(STATE_FOCUSED, layerDrawable);
		}
		int[] STATE_FOCUSED2 = new int[] {
			android.R.attr.state_focused
		};
		states.addState(STATE_FOCUSED2, layerDrawable);
		states.addState(new int[] {
		}, resource);

		setImageDrawable(states);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is installed only while the view is clickable, which every constructor
		// sets.
		if (isClickable())
		{
			super.setOnClickListener(l);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;

		this.paint = new Paint();
		this.paint.setAntiAlias(true);

		gameBitmapMatrix = new Matrix();

		options = new BitmapFactory.Options();
		// Decoding at the resource's own pixel size keeps the DIE_WIDTH scaling in drawBitmap
		// correct.
		options.inScaled = false;
	}

	long lastClick;

	private boolean allowClick() {
		long time = System.currentTimeMillis();

		// For example, taps at 1000, 1300 and 1600 ms allow the first and third, since lastClick
		// changes only on an accepted tap.
		if (time - lastClick > 500) {
			lastClick = time;
			return true;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			if (allowClick()) {
				delayedAnimation();
			}
		}
		return super.onTouchEvent(event);
	}

	private void increaseIndex() {

		// The frame advances at most once per draw, and only after frameTime ms since the last
		// advance.
		if (System.currentTimeMillis() - lastTime > frameTime) {
			lastTime = System.currentTimeMillis();
			dieAnimationFrameNumber++;
		}

		if (dieAnimationFrameNumber >= diceAnimation.length) {
			// Past the last frame, drawDiceAnimation stops drawing and invalidating, leaving only
			// the image.
			dieAnimationFrameNumber = -1;
			isAnimated = false;
		}
	}

	void delayedAnimation() {

		isAnimated = true;
		dieAnimationFrameNumber = 0;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isGyro) {
			super.onDraw(canvas);
			drawDiceAnimation(canvas);
		} else {
			// The gyro bitmap is drawn before super.onDraw, so the image lies on top of it.
			drawDiceGyroAnimation(canvas, gyroBasedAnimation.animBitmap());
			super.onDraw(canvas);
		}
	}

	private void drawDiceGyroAnimation(Canvas canvas, Bitmap diceAnimFrame) {
		if (diceAnimFrame != null) {
			// Verringerte Größe bei klick
			if (isAllowClick && isPressed()) {
				// While pressed, the bitmap is drawn at 80 percent size, centred.
				this.drawBitmap(canvas, diceAnimFrame, 0.8f);
			} else {
				this.drawBitmap(canvas, diceAnimFrame, 0, 0, width, width);
			}

			// Invalidating on every frame keeps the gyro animation redrawing for as long as a
			// bitmap exists.
			invalidate();
		}
	}

	private void drawDiceAnimation(Canvas canvas) {
		if (diceAnimation != null && diceAnimation.length > 0 && isAnimated) {
			if (dieAnimationFrameNumber >= 0 && dieAnimationFrameNumber < diceAnimation.length) {

				if (diceAnimation[dieAnimationFrameNumber] != null) {
					if (isPressed()) {
						// While pressed, the bitmap is scaled to width minus 10 about the pivot
						// (10,10), so it draws slightly smaller.
						this.drawBitmap(canvas, diceAnimation[dieAnimationFrameNumber], 0, 0, width - 10, width - 10, 10, 10);
					} else {
						this.drawBitmap(canvas, diceAnimation[dieAnimationFrameNumber], 0, 0, width, width);
					}
				}

				increaseIndex();
				invalidate();
			}
		}
	}

	public void setUpAnimation(final int diceNumber) {
		setUpAnimation(diceNumber, null);
	}

	public void setUpAnimation(final int diceNumber, GyroInterface gyroInterface) {
		setUpAnimation(diceNumber, gyroInterface, true);
	}

	public void setUpAnimation(final int diceNumber, GyroInterface gyroInterface, boolean isAllowClick) {
		// SETUP GYRO ANIMATION

		this.isAllowClick = isAllowClick;
		// This request keeps its own generation; any later bump makes its decoded frames be
		// discarded.
		final int generation = ++animationGeneration;

		this.isGyro = DiceManager.getDieGyroAnimType(diceNumber) != DiceManager.GyroAnimType.NONE;

		if (isGyro) {
			try {
				gyroAnimType = DiceManager.getDieGyroAnimType(diceNumber);
				gyroBasedAnimation = new GyroBasedAnimation(gyroInterface, gyroAnimType, DiceManager.getGyroAnimSpeedMultiplier(diceNumber));

				int[] diceDrawables = DiceManager.getDiceFromPattern(diceNumber).getAnimations();

				Bitmap[] bitmaps = new Bitmap[1];
				// Only the first frame is decoded here, so the gyro animation has a bitmap at
				// once; publishAnimation later replaces it with the full set.
				bitmaps[0] = BitmapFactory.decodeResource(getResources(), diceDrawables[0], options);

				diceAnimation = bitmaps;
				gyroBasedAnimation.setAnimBitmaps(bitmaps);

				if (DiceManager.getDiceFromPattern(diceNumber).isGyroAnimOffset()) {
					if (!preventRandomOffset) {
						gyroBasedAnimation.setRandomTranslation();
					}
				}

			} catch (Exception exc) {
			}
		}

		Runnable animationRunnable = new Runnable() {

			@Override
			public void run() {
				int[] diceDrawables = DiceManager.getDiceFromPattern(diceNumber).getAnimations();

				// SETUP DEFAULT ANIMATION
				if (diceDrawables != null && diceDrawables.length > 0) {
					// The frames are filled in a local array and published on the UI thread once
					// complete.
					Bitmap[] frames = new Bitmap[diceDrawables.length];
					// frameTime is written here on the background thread.
					frameTime = DiceManager.getDiceFromPattern(diceNumber).getFrameTime();

					try {
						for (int i = 0; i < diceDrawables.length; i++) {
							frames[i] = BitmapFactory.decodeResource(getResources(), diceDrawables[i], options);
						}
					} catch (Exception exc) {
						// A failed decode publishes null, which clears diceAnimation and stops the
						// frame animation.
						frames = null;
					}
					publishAnimation(frames, generation);

				} else {
					isAnimated = false;
				}
			}
		};

		AsyncTask.execute(animationRunnable);
	}

	/*
	 * Stop showing dice animation
	 */
	public void stopAnimation() {
		isAnimated = false;
	}

	/*
	 * Start showing dice animation
	 */
	public void startAnimation() {

		int currentState = 0;

		try {
			// The third entry of the drawable state is checked; with fewer entries, currentState
			// stays 0 and the animation starts.
			currentState = getDrawableState()[2];

		} catch (Exception exc) {

		}

		if (currentState != android.R.attr.state_pressed) {

			if (diceAnimation != null && diceAnimation.length > 0) {
				dieAnimationFrameNumber = 0;
				isAnimated = true;
				postInvalidate();
			}
		}
	}

	public void preventRandomOffset() {
		preventRandomOffset = true;
	}

	private void publishAnimation(final Bitmap[] frames, final int generation) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Frames from a stale request are recycled here and never shown.
				if (generation != animationGeneration) {
					if (frames != null) {
						for (Bitmap bitmap : frames) {
							if (bitmap != null) {
								bitmap.recycle();
							}
						}
					}
					return;
				}
				// Swapping the frames on the main looper means diceAnimation changes on the thread
				// that draws it.
				diceAnimation = frames;
				if (frames != null && isGyro && gyroBasedAnimation != null) {
					gyroBasedAnimation.setAnimBitmaps(frames);
				}
			}
		});
	}

	private void drawBitmap(Canvas canvas, Bitmap bmp, float left, float top, float scaleWidth, float scaleHeight) {
		this.drawBitmap(canvas, bmp, left, top, scaleWidth, scaleHeight, 0, 0);
	}

	private void drawBitmap(Canvas canvas, Bitmap bmp, float left, float top, float scaleWidth, float scaleHeight, float width2, float height2) {
		// setRotate(0) returns the shared matrix to identity before this call's own transform is
		// applied.
		gameBitmapMatrix.setRotate(0);

		// For example, at width 340 the factor is 340/170 = 2, so a 170 px bitmap fills the view.
		gameBitmapMatrix.postScale(scaleWidth / DIE_WIDTH, scaleHeight / DIE_HEIGHT, width2, height2);
		gameBitmapMatrix.postTranslate(left, top);

		if (bmp != null && !bmp.isRecycled()) {
			canvas.drawBitmap(bmp, gameBitmapMatrix, this.paint);
		}
	}

	private void drawBitmap(Canvas canvas, Bitmap bmp, float modifier) {
		gameBitmapMatrix.setRotate(0);
		// With modifier 0.8 and width 340, the shift is 34 px on each axis; preScale then applies
		// 1.6 before that shift, giving a 272 px bitmap centred in the view.
		gameBitmapMatrix.postTranslate(width * (1 - modifier) / 2F, width * (1 - modifier) / 2F);

		gameBitmapMatrix.preScale(width / DIE_WIDTH * modifier, width / DIE_WIDTH * modifier);

		if (bmp != null && !bmp.isRecycled()) {
			canvas.drawBitmap(bmp, gameBitmapMatrix, this.paint);
		}
	}
}
