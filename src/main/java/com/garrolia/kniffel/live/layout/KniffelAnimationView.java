/*
 * A RelativeLayout overlay that plays a staged sequence. First animationViewRL runs kniffel_in.
 * When that ends, the badge frame animation, the blinking text, the dice animation on the GameView
 * and a particle burst with sound start together. After 1000 ms kniffel_out runs, and at its end
 * everything is hidden and the badge drawable is reset. The child view fields and both kniffel_in
 * and kniffel_out are not assigned here, so they must be bound before init() or
 * startFullAnimation(). isRunning is true from startFullAnimation until the fade-out ends or
 * cleanup runs.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.game.GameView;
import com.plattysoft.leonids.ParticleSystem;

public class KniffelAnimationView extends RelativeLayout{

	RelativeLayout animationViewRL;
	ImageView badge;

	AnimationDrawable frameAnimation;

	ImageView badgeTextImage;
	RelativeLayout kniffelParticlesLayout;
	View particlesPoint;

	Animation kniffel_in;
	Animation kniffel_out;

	Animation textAnimation;

	/**
	 * Shared by every stage. A no-argument Handler posts to the looper of the thread that creates
	 * it.
	 */
	private Handler handler;

	private boolean isRunning = false;

	public boolean isRunning(){
		return isRunning;
	}	

	public KniffelAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KniffelAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KniffelAnimationView(Context context) {
		super(context);
	}

	/**
	 * Needs badge bound and holding an AnimationDrawable, otherwise the cast below throws. It also
	 * starts the overlay hidden.
	 */
	public void init(){
		if(handler == null){
			handler = new Handler();
		}
		textAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.kniffel_text_blink);
		frameAnimation = (AnimationDrawable)badge.getDrawable();
		setVisibility(View.GONE);
	}

	private void startFrameAnimation(){
		if(frameAnimation != null){
			frameAnimation.start();
		}
	}

	/**
	 * textAnimation is created in init(), so calling this before init() throws a
	 * NullPointerException.
	 */
	public void setTextAnimationListener(final AnimationListener listener) {
		textAnimation.setAnimationListener(listener);
	}

	private void startTextAnimation(){
		// A zero delay still queues the start behind the current message instead of running it
		// inline.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(textAnimation != null){
					badgeTextImage.startAnimation(textAnimation);
				}
			}
		}, 0);
	}

	private void startParticleAnimation(MainActivity activity){
		activity.getSoundManager().startKniffelPlayer();
		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.kniffel_animation_particles_min_scale, outValue, true);
		// These two resource floats become the particle scale range below.
		float minTime = outValue.getFloat();
		getResources().getValue(R.dimen.kniffel_animation_particles_max_scale, outValue, true);
		float maxTime = outValue.getFloat();
		// 200 particles at most, each living 1000 ms, drawn into kniffelParticlesLayout. oneShot
		// emits a single burst of 120 from particlesPoint.
		new ParticleSystem(activity, 200, R.drawable.particle_5x_01_1, 1000, kniffelParticlesLayout.getId())
		.setScaleRange(minTime, maxTime)
		.setSpeedRange(0.05f, 0.25f)
		.setFadeOut(800)
		.setStartTime(30)
		.oneShot(particlesPoint, 120);
	}

	private void startFadeOutAnimation(final GameView gameView){
		if(handler == null){
			handler = new Handler();
		}
		// The 1000 ms delay keeps the badge, text and particles on screen before the fade-out
		// starts.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				kniffel_out.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						badge.clearAnimation();
						// A fresh drawable, so the next frame animation starts from its first
						// frame. frameAnimation is re-read because the old reference points at the
						// replaced drawable.
						badge.setImageDrawable(getResources().getDrawable(R.drawable.animation_5x));
						frameAnimation = (AnimationDrawable)badge.getDrawable();
						animationViewRL.setVisibility(View.GONE);
						setVisibility(View.GONE);
						isRunning  = false;
						// Removing the listener stops it firing on later uses of kniffel_out, for
						// example after cleanup resets it.
						kniffel_out.setAnimationListener(null);
					}
				});
				animationViewRL.startAnimation(kniffel_out);
			}
		}, 1000);
	}

	public void backgroundView(){
	}

	public void startFullAnimation(final MainActivity mainActivity, final GameView gameView){
		isRunning = true;
		if(handler == null){
			handler = new Handler();
		}
		kniffel_in.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// first initial animation
				animationViewRL.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// second animation: frames + text + dices + particles with sound, then fade out
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startFrameAnimation();
						startTextAnimation();
						gameView.startDicesAnimation();
						startParticleAnimation(mainActivity);
						startFadeOutAnimation(gameView);
					}
				}, 0);
				// Cleared so a later kniffel_in run without startFullAnimation will not repeat the
				// second stage.
				kniffel_in.setAnimationListener(null);
			}
		});
		animationViewRL.startAnimation(kniffel_in);
	}

	public void showEmptyView(){
		// INVISIBLE keeps the inner layout's space while showing none of its content.
		animationViewRL.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * frameAnimation.stop() needs init() to have run first. Afterwards handler is null until
	 * init() or startFullAnimation() creates a new one.
	 */
	public void cleanup(){
		// Both animations are cancelled and reset before the handler is cleared. Any stage
		// runnables already queued, the zero-delay second stage and the 1000 ms fade-out, are then
		// dropped.
		isRunning = false;
		setVisibility(View.GONE);
		frameAnimation.stop();
		kniffel_in.cancel();
		kniffel_in.reset();
		kniffel_out.cancel();
		kniffel_out.reset();
		if(badge != null){
			badge.clearAnimation();
		}
		if(badgeTextImage != null){
			badgeTextImage.clearAnimation();
		}
		if(kniffelParticlesLayout != null){
			kniffelParticlesLayout.clearAnimation();
		}
		if(animationViewRL != null){
			animationViewRL.clearAnimation();
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

}
