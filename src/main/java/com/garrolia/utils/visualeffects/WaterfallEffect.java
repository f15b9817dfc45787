/*
 * Animates particles that flow from a source view toward a target image and raises a numeric
 * counter TextView as they arrive. Every particles overload funnels into the nine-argument one,
 * which posts executeParticles on the Handler after the delay. executeParticles picks a per-step
 * particle count from amount, creates a ParticlesSystem, pushes it on particlesSystemStack, adds
 * it to particlesLayout and starts it. Its onFirst and onTarget callbacks call
 * incrementTextViewValue, and its fallback onStop drops the system from the stack and resets the
 * text to a final value. stopParticles sets particlesStop, stops every stacked system and drops
 * pending posts. afterInject must run before any increment so that diamond_animation exists.
 */
package com.garrolia.utils.visualeffects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.Map;
import java.util.Stack;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WaterfallEffect {
	
	/**
	 * Supplies resources, the window used for positions, the player, the sound manager and the
	 * settings.
	 */
	@RootContext
	MainActivity mainActivity;

	/**
	 * Reset to false by each executeParticles run and set by stopParticles, so later increment
	 * callbacks stop all systems instead of counting.
	 */
	private boolean particlesStop;
	
	Animation diamond_animation;
	
	/**
	 * Running systems: pushed in executeParticles, removed in their onStop, and popped and stopped
	 * by stopParticles.
	 */
	Stack<ParticlesSystem> particlesSystemStack = new Stack<ParticlesSystem>();

	/**
	 * Built with no Looper argument, so it posts to the looper of the thread that creates this
	 * object.
	 */
	Handler handler = new Handler();

	@AfterInject 
	public void afterInject(){
		// One blink animation, loaded once and replayed on targetLayout for every increment.
		diamond_animation = AnimationUtils.loadAnimation(mainActivity, R.anim.blink_fast);
	}

	/**
	 * The shorter overloads pass a delay of 0 and/or a null paramsMap to the full version.
	 */
	public void particles(final int drawableRes, final int amount, View sourceView, 
		final ViewGroup particlesLayout, final CustomTextView targetTextView, 
		final ImageView targetImageView, final ViewGroup targetLayout){

		particles(drawableRes, amount, 0, sourceView, particlesLayout, targetTextView, targetImageView, targetLayout, null);
	}

	public void particles(final int drawableRes, final int amount, View sourceView, 
		final ViewGroup particlesLayout, final CustomTextView targetTextView,
		final ImageView targetImageView, final ViewGroup targetLayout,
		final Map<String, Object> paramsMap){

		particles(drawableRes, amount, 0, sourceView, particlesLayout, targetTextView, targetImageView, targetLayout, paramsMap);
	}
	
	public void particles(final int drawableRes, final int amount, final long delay, final View sourceView, 
		final ViewGroup particlesLayout, final CustomTextView targetTextView,
		final ImageView targetImageView, final ViewGroup targetLayout){
		
		particles(drawableRes, amount, delay, sourceView, particlesLayout, targetTextView, targetImageView, targetLayout, null);	
	}
	
	public void particles(final int drawableRes, final int amount, long delay, final View sourceView,
		final ViewGroup particlesLayout, final CustomTextView targetTextView,
		final ImageView targetImageView, final ViewGroup targetLayout, final Map<String, Object> paramsMap){
		
		// Only particlesLayout is checked before posting; the other targets are checked in
		// executeParticles once the delay has passed.
		if(particlesLayout == null)
			return;
			
		// The whole setup is deferred, so source and target positions are read when the Runnable
		// runs, not when particles is called, and the scale is fixed at 0.9.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				executeParticles(drawableRes, sourceView, particlesLayout, targetTextView, 
					targetImageView, targetLayout, .9f, amount, paramsMap);
			}
		}, delay);


	}

	private void executeParticles(int drawableRes, View sourceView, ViewGroup particlesLayout, 
		CustomTextView targetTextView, ImageView targetImageView, ViewGroup targetLayout,
		float scale, int amount){

		executeParticles(drawableRes, getViewPosX(sourceView)+sourceView.getWidth()/2,
			getViewPosY(sourceView)+sourceView.getHeight()/2, particlesLayout, targetTextView,
			targetImageView, targetLayout, scale, amount, null);

	}

	/**
	 * Converts the source view to its center point; for a view at x 100, y 300 with size 40 by 60,
	 * particles start at (120, 330).
	 */
	private void executeParticles(int drawableRes, View sourceView, ViewGroup particlesLayout, 
		CustomTextView targetTextView, ImageView targetImageView, ViewGroup targetLayout,
		float scale, int amount, final Map<String, Object> paramsMap){

		executeParticles(drawableRes, getViewPosX(sourceView)+sourceView.getWidth()/2,
			getViewPosY(sourceView)+sourceView.getHeight()/2, particlesLayout, targetTextView,
			targetImageView, targetLayout, scale, amount, paramsMap);

	}

	/**
	 * Execute particles effect if targetTextView, targetImageView, targetLayout and particlesLayout aren't null
	 * @param particleDrawableRes drawable for the particle
	 * @param centerX initial particle x center
	 * @param centerY initial particle y center
	 * @param particlesLayout Layout where particles will be added
	 * @param targetTextView textView where particle count will be added
	 * @param targetImageView imageView for the target particle drawable
	 * @param targetLayout Layout that contains the targetTextView 
	 * @param scale scale for the particle
	 * @param amount particles amount
	 */
	private void executeParticles(final int particleDrawableRes, final int centerX, final int centerY, 
		ViewGroup particlesLayout, final CustomTextView targetTextView, 
		final ImageView targetImageView, final ViewGroup targetLayout,
		float scale, int amount, final Map<String, Object> paramsMap){
		
		if(particlesLayout == null || targetTextView == null || targetImageView == null || targetLayout == null)
			return;
	
		particlesStop = false;
		
		// Steps by amount: 10000 or more gives 100, 2000 to 9999 gives 75, 500 to 1999 gives 50,
		// 100 to 499 gives 30, 20 to 99 gives 15, 10 to 19 gives 10, and below 10 it uses amount
		// itself.
		int particlesPerStep = 100;
		if(amount < 10000){
			if(amount >= 2000)
				particlesPerStep = 75;
			else if(amount >= 500)
				particlesPerStep = 50;
			else if(amount >= 100)
				particlesPerStep = 30;
			else if(amount >= 20)
				particlesPerStep = 15;
			else{
				particlesPerStep = 10;
				if(amount < 10)
					particlesPerStep = amount;
			}
		}	
				
		// An amount of 0 or less falls through to particlesPerStep equal to amount, and this
		// return prevents the division by zero below.
		if(particlesPerStep <= 0)
			return;
		
		// Example: amount 1234 uses 50 per step, so singleValue is 24 and amountModulo 34; the
		// first callback adds 58 and each later one adds 24, which totals 1234 if the system
		// reports 50 arrivals.
		final int singleValue = amount/particlesPerStep;
		final int amountModulo = amount % particlesPerStep;

		final ParticlesSystem particlesSystem = new ParticlesSystem(mainActivity);
		particlesSystemStack.push(particlesSystem);
		
		particlesSystem.init(particlesPerStep+1);
		
		Bitmap[] bitmaps = new Bitmap[1];
		bitmaps[0] = BitmapFactory.decodeResource(mainActivity.getResources(), particleDrawableRes);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The params class follows targetLayout's type, but the system is added to
		// particlesLayout. For other layout types, plain params that fill the container are used.
		if(targetLayout instanceof RelativeLayout) {
			params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		} else if(targetLayout instanceof LinearLayout){
			params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		
		// The target center uses the same coordinate helpers as the source, so both points are in
		// the same frame.
		final float viewCenterX = getViewPosX(targetImageView) + targetImageView.getMeasuredWidth()/2f;
		final float viewCenterY = getViewPosY(targetImageView) + targetImageView.getMeasuredHeight()/2f;
		
		particlesSystem.setInitPosition(centerX, centerY);
		particlesLayout.removeViewInLayout(particlesSystem);
		particlesLayout.addView(particlesSystem, params);
		
		// onFirst also adds the remainder, so the last digits appear with the first arrival.
		particlesSystem.setParticlesListener(new ParticlesListener() {

			@Override
			public void onTarget() {
				incrementTextViewValue(singleValue, amountModulo, particleDrawableRes, 
						targetTextView, targetLayout, false);
			}

			@Override
			public void onFirst() {
				incrementTextViewValue(singleValue, amountModulo, particleDrawableRes, 
						targetTextView, targetLayout, true);
			}

		});
		
		// Options read from paramsMap: correctionByAzureOwner defaults to true,
		// targetTextViewFinalValue to -1 and duration to 5000; a value of another type throws
		// ClassCastException when unboxed.
		final boolean correctionByAzureOwner = 
			paramsMap != null && paramsMap.containsKey("correctionByAzureOwner") ? 
			(boolean)paramsMap.get("correctionByAzureOwner") : true;
			
		final int targetTextViewFinalValue =
			paramsMap != null && paramsMap.containsKey("targetTextViewFinalValue") ? 
			(int)paramsMap.get("targetTextViewFinalValue") : -1;
			
		particlesSystem.setFallbackListener(new ParticlesSystem.FallbackListener() {
			@Override
			public void onStop() {
				particlesSystemStack.remove(particlesSystem);
				// When set, the text is overwritten with the player's real coin or diamond total,
				// which corrects any arrivals that were skipped. Other drawables leave the text as
				// it is.
				if(correctionByAzureOwner){
					if(particleDrawableRes == R.drawable.coin_particle){
						targetTextView.setText(String.valueOf(
							mainActivity.getPlayer().getAzureOwner().getCoins()));
					} else if(particleDrawableRes == R.drawable.diamond_particle){
							targetTextView.setText(String.valueOf(
							mainActivity.getPlayer().getAzureOwner().getDiamonds()));
					}
				} else {
					// -1 means no final value was given, so the counted text stays.
					if(targetTextViewFinalValue != -1)
						targetTextView.setText(String.valueOf(targetTextViewFinalValue));
				}
			}
		});
		
		int duration = paramsMap != null && paramsMap.containsKey("duration") ? 
			(int)paramsMap.get("duration") : 5000;
		
		// paramsMap is passed on as well, so the particle system can read its own options.
		particlesSystem.waterfall(bitmaps, scale, viewCenterX, viewCenterY, duration, paramsMap);		
	}

	/**
	 * Adds one particle's share to the number shown in targetTextView. Text that is not an integer
	 * makes parseInt throw NumberFormatException.
	 */
	void incrementTextViewValue(int singleValue, int amountModulo, int particleDrawableRes, 
			CustomTextView targetTextView, ViewGroup targetLayout, boolean firstParticle){
		
		if(mainActivity == null)
			return;
				
		if(targetTextView == null || targetLayout == null)
			return;
			
		// A paused activity or a stop request stops every system and pending post instead of
		// counting.
		if(mainActivity.isPaused() || particlesStop){
			stopParticles();
			return;
		}
		
		mainActivity.getSoundManager().startBlinkPlayer(50);
		if(firstParticle)
			singleValue += amountModulo;
		
		int value = Integer.parseInt(targetTextView.getText().toString());						
		value += singleValue;
		targetTextView.setText(String.valueOf(value));
		targetLayout.startAnimation(diamond_animation);
		// The haptic tick happens only when vibrations are on in the settings.
		if(mainActivity.getApplicationSettings().isVibrations())
			targetLayout.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK); 
	}
		
 	/**
 	 * Get x view position in its window
 	 */
 	private int getViewPosX(View view){
 		// x is taken in window coordinates.
 		int[] location = new int[]{0,0};
 		view.getLocationInWindow(location);
		return location[0];
 	}
 	
 	/**
 	 * Get y view position on screen, relative to the top of the content view
 	 */
	private int getViewPosY(View view){

		int[] location = new int[]{0,0};
		Rect rectgle = new Rect();
		Window window = mainActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int contentViewTop = 
			window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	
	 	view.getLocationOnScreen(location);
	 	
	 	// Screen y minus the content view's top; for example, screen y 500 with a content top of
	 	// 72 gives 428.
	 	return location[1] - contentViewTop;
	}
	
	public void stopParticles(){
		
		// The flag is set first so that callbacks still in flight bail out in
		// incrementTextViewValue.
		particlesStop = true;
		
		if(particlesSystemStack != null && particlesSystemStack.size() > 0){
			
			int size = particlesSystemStack.size();
			for(int i=0; i<size; i++){
				if(particlesSystemStack.peek() != null)
					particlesSystemStack.pop().stop();
			}
			
		}
		
		// Drops executeParticles runs that are still waiting on their delay, so those effects
		// never start.
		handler.removeCallbacksAndMessages(null);
		
	}
	
}
