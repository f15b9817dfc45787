/*
 * Overlays five star images on a CustomButton and animates each one as an endless pulse. Each star
 * scales from full size to zero and back while jumping to random spots inside the button.
 * ShinyButton_ binds the button and stars before any animation may start. startAnimations builds
 * one ObjectAnimator per star and hands it to addStartToAvatar, whose listener picks the
 * positions, and stopAnimations tears them all down and hides the stars. Window visibility and
 * setEnabled drive the start and stop calls, and the enabled flag keeps a disabled button from
 * restarting its stars when it becomes visible again.
 */
package com.garrolia.kniffel.live.layout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.utils.Log;

import java.util.Random;

public class ShinyButton extends FrameLayout {

	private final static String LOG_ID = "ShinyButton";
	private final static boolean SHOW_LOG = true;

	/**
	 * Button height and width, read from shinyButton each time an animator starts and reused on
	 * every repeat to limit where a star may be placed.
	 */
	public int aH;

	public int aW;

	private ObjectAnimator anim;

	private ObjectAnimator anim1;

	private ObjectAnimator anim2;
	private ObjectAnimator anim3;
	private ObjectAnimator anim4;

	CustomButton shinyButton;

	ImageView star, star1, star2, star3, star4;
	/**
	 * Height and width of the first star, used as the size of all five when computing the free
	 * area inside the button.
	 */
	int starH;

	int starW;

	Random random = new Random();
	/**
	 * Holds the last value passed to setEnabled; onWindowVisibilityChanged reads it before
	 * restarting the stars.
	 */
	private boolean enabled = true;

	public ShinyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ShinyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShinyButton(Context context) {
		super(context);
	}

	public void setText(int text) {
		shinyButton.setText(text);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}
	
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		shinyButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}
	
	public void setButtonBackground(int ressource) {
		shinyButton.setBackgroundResource(ressource);
	}
	
	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
	 * intrinsic size first; the drawable goes on the left side only.
	 */
	public void setButtonDrawable(int ressource) {
		Drawable d = getResources().getDrawable(ressource);
	    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		shinyButton.setCompoundDrawables(d, null, null, null);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (enabled)
			if (visibility == VISIBLE) {
				startAnimations();
			}
	}

	public void startAnimations() {

		// Stops the previous set first, so a second call does not leave old animators and their
		// placement listeners running next to the new ones.
		if (anim != null) {
			stopAnimations();
		}

		anim = ObjectAnimator.ofPropertyValuesHolder(star,
				PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 0f), PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 0f));
		anim1 = ObjectAnimator.ofPropertyValuesHolder(star1,
				PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 0f), PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 0f));
		anim2 = ObjectAnimator.ofPropertyValuesHolder(star2,
				PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 0f), PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 0f));
		anim3 = ObjectAnimator.ofPropertyValuesHolder(star3,
				PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 0f), PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 0f));
		anim4 = ObjectAnimator.ofPropertyValuesHolder(star4,
				PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 0f), PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 0f));

		star.setVisibility(ImageView.VISIBLE);
		star1.setVisibility(ImageView.VISIBLE);
		star2.setVisibility(ImageView.VISIBLE);
		star3.setVisibility(ImageView.VISIBLE);
		star4.setVisibility(ImageView.VISIBLE);
		// Start delays step by 200 ms, from 100 to 900, so the five stars pulse out of phase
		// instead of together.
		addStartToAvatar(anim, 100);
		addStartToAvatar(anim1, 300);
		addStartToAvatar(anim2, 500);
		addStartToAvatar(anim3, 700);
		addStartToAvatar(anim4, 900);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled  = enabled;
		shinyButton.setEnabled(enabled);
		if (enabled) {
			startAnimations();
		}
		else {
			stopAnimations();
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener  listener) {
		shinyButton.setOnClickListener(listener);
	}

	/**
	 * Listeners are removed before end() and cancel(), so ending an animator runs no placement
	 * code; only anim is checked because all five are created and cleared together.
	 */
	private void stopAnimations() {
		if (anim != null) {
			anim.removeAllListeners();
			anim1.removeAllListeners();
			anim2.removeAllListeners();
			anim3.removeAllListeners();
			anim4.removeAllListeners();

			anim.end();
			anim.cancel();
			anim1.end();
			anim1.cancel();
			anim2.end();
			anim2.cancel();
			anim3.end();
			anim3.cancel();
			anim4.end();
			anim4.cancel();

			// Nulling the fields lets the null checks here and in startAnimations tell whether a
			// set is running.
			anim = anim1 = anim2 = anim3 = anim4 = null;

			star.setVisibility(View.GONE);
			star1.setVisibility(View.GONE);
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
		}

	}

	private void stopOneAnimation(ObjectAnimator animator) {
		Log.d(LOG_ID, "stopOneAnimation", SHOW_LOG);

		if (animator != null) {
			animator.removeAllListeners();

			animator.end();
			animator.cancel();
		}
	}

	/**
	 * Gives the animator an 800 ms run that reverses and repeats forever after startOffset ms,
	 * then starts it. With REVERSE each repeat flips direction, so a star shrinks from 1 to 0 in
	 * 800 ms, grows back in the next 800 ms, and so on.
	 */
	public void addStartToAvatar(final ObjectAnimator aAnim, int startOffset) {
		aAnim.setDuration(800);
		aAnim.setStartDelay(startOffset);
		aAnim.setRepeatMode(ValueAnimator.REVERSE);
		aAnim.setRepeatCount(ValueAnimator.INFINITE);
		aAnim.addListener(new Animator.AnimatorListener() {

			private boolean repeat = false;

			@Override
			public void onAnimationStart(Animator animation) {

				Log.d(LOG_ID, "onAnimationStart", SHOW_LOG);

				repeat = false;

				aH = shinyButton.getHeight();
				aW = shinyButton.getWidth();
				starH = star.getHeight();
				starW = star.getWidth();

				ObjectAnimator animator = (ObjectAnimator) animation;

				int mwidth = aW - starW;
				int mheight = aH - starH;

				// Random.nextInt needs a positive bound, so a button no larger than the star stops
				// this animator instead. Example: a button 300 wide with a star 40 wide gives x
				// from 0 to 259, which keeps the star inside the button.
				if (mheight > 0 && mwidth > 0) {
					ImageView targetImage = (ImageView) animator.getTarget();
					targetImage.setVisibility(View.VISIBLE);

					int xposition = random.nextInt(mwidth);
					int yposition = random.nextInt(mheight);

					((ImageView) animator.getTarget()).setX(xposition);
					((ImageView) animator.getTarget()).setY(yposition);
				} else {
					stopOneAnimation(aAnim);
				}

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				Log.d(LOG_ID, "onAnimationRepeat", SHOW_LOG);

				// Stops this star once the button is no longer on screen;
				// onWindowVisibilityChanged restarts all stars when the window is visible again.
				if (!ShinyButton.this.isShown()) {
					stopOneAnimation(aAnim);
					return;
				}

				ObjectAnimator animator = (ObjectAnimator) animation;

				// move the star only on every second repeat
				if (repeat) {
					repeat = false;
					return;
				}

				// The first, third and fifth repeats reach this point, each just as the star has
				// shrunk to scale 0, so the jump to a new spot is not seen. Even repeats come at
				// full size and return early above.
				repeat = true;

				int mwidth = aW - starW;
				int mheight = aH - starH;

				if (mheight > 0 && mwidth > 0) {
					int xposition = random.nextInt(mwidth);
					int yposition = random.nextInt(mheight);
					((ImageView) animator.getTarget()).setX(xposition);
					((ImageView) animator.getTarget()).setY(yposition);
				} else {
					((ImageView) animator.getTarget()).setVisibility(View.GONE);
					stopOneAnimation(aAnim);
				}

			}

			@Override
			public void onAnimationEnd(Animator arg0) {

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		aAnim.start();

	}

}
