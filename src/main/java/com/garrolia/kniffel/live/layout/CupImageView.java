/*
 * Shows a cup image whose pressed and focused states draw it inset by 20 pixels, and can play a
 * frame-by-frame cup animation on top. setUpAnimation decodes the frames on a background thread
 * and publishes them on the main thread. A generation counter, also bumped by setImageResource,
 * drops results that arrive after the image or animation was replaced. A touch release or
 * startAnimation starts playback, limited to one click per 500 ms and one animation per 1000 ms.
 * Each onDraw then draws one frame scaled to the cup's 360 by 406 proportions, advances after
 * frameTime and invalidates until the last frame.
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
import android.widget.ImageView;

import com.garrolia.kniffel.live.CupsManager;

public class CupImageView extends ImageView {

	public static final float CUP_HEIGHT = 406f;

	public static final float CUP_WIDTH = 360f;

	/**
	 * Static, so all instances share it; each onSizeChanged replaces it and drawBitmap resets it
	 * before every use.
	 */
	private static Matrix gameBitmapMatrix;

	Paint paint;

	int width;

	int height;

	private Bitmap cupAnimation[];
	private int animationGeneration; // changed on the UI thread whenever frames are dropped or re-requested
	
	/**
	 * Milliseconds per animation frame, written by the decoding thread in setUpAnimation.
	 */
	private int frameTime;

	private boolean 
	isPressable,
	centerImage;

	private long lastAnimationTimeStamp;

	long lastClick;

	boolean isAnimated;

	private BitmapFactory.Options options;

	public CupImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public CupImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public CupImageView(Context context) {
		super(context);
		setClickable(true);
	}

	

	public void setCenterImage(){
		centerImage=true;
	}
	
	public void setPressable(boolean isPressable){
		this.isPressable = isPressable;
	}


	@Override
	public void setImageResource(int image) {
		isAnimated = false;
		// Bumping the generation makes any decode still running in setUpAnimation discard its
		// frames when it publishes.
		animationGeneration++;
		if (cupAnimation != null && cupAnimation.length > 0) {
			for (Bitmap item : cupAnimation) {
				if (item != null) {
					item.recycle();
				}
			}
		}
		cupAnimation = null;
		Drawable drawable = getResources().getDrawable(image);

		Drawable layers[] = new Drawable[1];
		layers[0] = drawable;
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(0, 20, 20, 20, 20);
		StateListDrawable stateListDrawable = new StateListDrawable();
		if(isPressable)
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, layerDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, layerDrawable);
		// StateListDrawable picks the first matching entry, so the empty state set must be added
		// last or it would match every state and hide the inset versions.
		stateListDrawable.addState(new int[] {}, drawable);
		
		setImageDrawable(stateListDrawable);
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		if (isClickable()) {
			super.setOnClickListener(listener);
		}

	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		this.width = width;
		this.height = height;
		paint = new Paint();
		paint.setAntiAlias(true);
		gameBitmapMatrix = new Matrix();
		options = new BitmapFactory.Options();
		// Without density scaling, frames decode at their stored pixel size, which drawBitmap's
		// scale by CUP_WIDTH and CUP_HEIGHT relies on.
		options.inScaled = false;
	}

	private boolean allowClick() {
		long time = System.currentTimeMillis();
		if (time - lastClick > 500) {
			lastClick = time;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release of a touch counts, and super still handles every event so clicks and
		// pressed states keep working.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (allowClick()) {
				delayedAnimation();
			}
		}
		return super.onTouchEvent(event);
	}

	void delayedAnimation() {
		if (allowAnimation()) {
			lastAnimationTimeStamp = System.currentTimeMillis();
			isAnimated = true;
			cupAnimationFrameNumber = 0;
			postInvalidate();
		}
	}

	private boolean allowAnimation() {
		long time = System.currentTimeMillis();
		if (time - lastAnimationTimeStamp > 1000) {
			return true;
		}
		return false;
	}

	private void increaseIndex() {
		if (System.currentTimeMillis() - lastTime > frameTime) {
			lastTime = System.currentTimeMillis();
			cupAnimationFrameNumber++;
		}
		// After the last frame the index becomes -1 and isAnimated false, so onDraw's range check
		// stops drawing and invalidating.
		if (cupAnimationFrameNumber >= cupAnimation.length) {
			cupAnimationFrameNumber = -1;
			isAnimated = false;
		}
	}

	int cupAnimationFrameNumber;

	long lastTime;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cupAnimation != null && cupAnimation.length > 0 && isAnimated) {
			if (cupAnimationFrameNumber >= 0 && cupAnimationFrameNumber < cupAnimation.length) {
				float resultWidth = 1;
				float resultHeight = 1;
				// Fits the 360:406 cup into the view: a 400 by 300 view gives width 300*360/406 ≈
				// 266 and height 300, with left (400-266)/2 = 67.
				if (width >= height) {
					float cupHeight = (float) height * CUP_WIDTH / CUP_HEIGHT;
					if (cupHeight > width) {
						float cupWidth = width;
						resultWidth = cupWidth;
						resultHeight = cupWidth * CUP_HEIGHT / CUP_WIDTH;
					} else {
						resultWidth = cupHeight;
						resultHeight = height;
					}
				} else {
					// A 300 by 500 view gives width 300 and height 300*406/360 ≈ 338, drawn from
					// the top unless setCenterImage was called.
					float cupWidth = (float) width * CUP_HEIGHT / CUP_WIDTH;
					if (cupWidth > height) {
						float cupHeight = height;
						resultHeight = cupHeight;
						resultWidth = cupHeight * CUP_WIDTH / CUP_HEIGHT;
					} else {
						resultWidth = width;
						resultHeight = cupWidth;
					}
				}

				Bitmap bitmap = cupAnimation[cupAnimationFrameNumber];
				if (bitmap != null)
				{
					float left=(width - resultWidth) / 2;
					float top=0;
					if(centerImage)
						top=(height - resultHeight) / 2;
					
					drawBitmap(canvas, bitmap, left, top, resultWidth, resultHeight);
				}
				increaseIndex();
				// Invalidating from onDraw keeps redrawing frame after frame until increaseIndex
				// ends the run.
				invalidate();
			}
		}

	}

	

	public void setUpAnimation(final int cupNumber) {
		final int generation = ++animationGeneration;
		AsyncTask.execute(new Runnable() {
			public void run() {
				int[] animation = CupsManager.getCupsFromPattern(cupNumber).getAnimation();
				if (animation!=null && animation.length>0){
					// The frames are filled in a local array and published on the UI thread once
					// complete.
					Bitmap[] frames = new Bitmap[animation.length];
					frameTime = CupsManager.getCupsFromPattern(cupNumber).getFrameTime();
					try {
						for (int i = 0; i < animation.length; i++) {
							frames[i] = BitmapFactory.decodeResource(getResources(), animation[i], options);
						}
					}
					catch (OutOfMemoryError e) {
						// When decoding runs out of memory, null is published, so the view ends up
						// with no animation frames.
						frames = null;
					}
					publishAnimation(frames, generation);
				}
			}
		});

	}

	private void publishAnimation(final Bitmap[] frames, final int generation) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A later setImageResource or setUpAnimation call has bumped the generation, so
				// these frames are stale and are recycled instead of shown.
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
				cupAnimation = frames;
			}
		});
	}

	public void startAnimation() {
		int state;
		try {
			// The third drawable-state entry is compared with state_pressed; a shorter state array
			// throws and counts as not pressed.
			state = getDrawableState()[2];
		} catch (Exception e) {
			state = 0;
		}
		if (state != android.R.attr.state_pressed) {
			if (allowAnimation()) {
				if (cupAnimation != null && cupAnimation.length > 0) {
					lastAnimationTimeStamp = System.currentTimeMillis();
					cupAnimationFrameNumber = 0;
					isAnimated = true;
					postInvalidate();
				}
			}
		}
	}

	private void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float resultWidth, float resultHeight) {
		// setRotate(0) resets the matrix to identity before the scale and translation are applied.
		gameBitmapMatrix.setRotate(0);
		gameBitmapMatrix.postScale(resultWidth / CUP_WIDTH, resultHeight / CUP_HEIGHT);
		gameBitmapMatrix.postTranslate(left, top);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, paint);
	}

}
