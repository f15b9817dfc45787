/*
 * Shows a non-cancelable hint dialog. A 15-second countdown must reach zero before the back button
 * appears and the dialog becomes cancelable. Meanwhile hint strings rotate every 7 seconds, and
 * the Hipek view plays one of three randomly chosen idle animation loops. Each loop reschedules
 * itself through the postDelayed helper on its own Handler, which clears that handler's pending
 * work first. Views are bound by the subclass, which must call afterViews only after binding.
 * Dismissal clears all four handlers before notifying the optional DismissListener.
 */
package com.garrolia.kniffel.live.hints;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleDownCounter;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.Random;

public class HintsDialogFragment extends DialogFragment {

	private DismissListener dismissListener;

	ImageButton backButton;
	CustomTextView hintTextView;
	CustomTextView countdownTextView;
	/**
	 * countdownTime is the start value and the 100% reference for the circle; countdown is the
	 * live value that ticks down.
	 */
	private final int countdownTime = 15;
	private int countdown = 15;
	/**
	 * Set in onPause so the countdown freezes while the fragment is not resumed, and cleared again
	 * in onResume.
	 */
	private boolean countdownPaused = false;
	CircleDownCounter circleDownCounter;

	public static int NEXT_HINTS_DIALOG_DAYS = 3;

	private int[] hintsResources = new int[]{
			R.string.hint_text1,
			R.string.hint_text2,
			R.string.hint_text3,
			R.string.hint_text4,
			R.string.hint_text5,
			R.string.hint_text6,
			R.string.hint_text7,

			R.string.hint_text8,
			R.string.hint_text9,
			R.string.hint_text10,

			R.string.hint_text11,
			R.string.hint_text12,
			R.string.hint_text13,

			R.string.hint_text14,
			R.string.hint_text15,
			R.string.hint_text16,
			R.string.hint_text17,

			R.string.hint_text18,
			R.string.hint_text19,
			R.string.hint_text20,
			R.string.hint_text21,

			R.string.hint_text22

	};
	/**
	 * Delay in milliseconds between hint changes.
	 */
	private int hintTime = 7000; // 7s
	private int hintIndex = 0;
	Animation fade_in;
	Animation fade_out;
	Handler animationHandler;

	RelativeLayout mainLayout;
	Hipek hipek;

	/**
	 * Blink delays fall in [1500, 4500) ms and read delays in [750, 2500) ms, picked uniformly by
	 * nextFloat.
	 */
	private int blinkMinInterval = 1500;
	private int blinkMaxInterval = 4500;
	private int readMinInterval = 750;
	private int readMaxInterval = 2500;

	private int swipeAnimStartingDelay = 750;
	private int swipeAnimStandardDelay = 4500;

	private int pagesAnimStartingDelay = 750;
	private int pagesAnimStandardDelay = 4500;

	Handler blinkHandler;
	Handler readHandler;
	Handler countdownHandler;

	boolean isSkipped;

	MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (MainActivity) getActivity();

		setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		setCancelable(false);

		animationHandler = new Handler();
		blinkHandler = new Handler();
		readHandler = new Handler();
		countdownHandler = new Handler();

		// nextHintText increments before every display, so the first hint shown is the one after
		// this random starting index.
		hintIndex = new Random().nextInt(hintsResources.length - 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		countdownPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		countdownPaused = false;
	}

	public void afterViews(){

		Random r = new Random();

		// Yields 34, 35 or 36; each state is set on Hipek and starts its matching idle loop.
		int hipekResourceId = r.nextInt(3) + 34;
		switch (hipekResourceId){
			case 34:
				hipek.setHipekState(34);
				hipekBlinkAnimationLoop();
				break;
			case 35:
				hipek.setHipekState(35);
				hipekSwipeAnimationLoop(swipeAnimStartingDelay);
				break;
			case 36:
				hipek.setHipekState(36);
				hipekPagesAnimationLoop(pagesAnimStartingDelay);
				break;
		}

		fadeOutFadeInHintTextAnimationLoop();

		countdownAnimationLoop();

		// The initial value is set directly, so the first tick one second later shows 14.
		countdownTextView.setText(String.valueOf(countdownTime));
	}

	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	private int nextHintText(){
		// Wraps after the last entry: with 22 entries, index 21 becomes 22 and then 0.
		hintIndex++;
		if(hintIndex >= hintsResources.length)
			hintIndex = 0;

		return hintIndex;
	}

	void showNextHint(){
		if(!isAdded())
			return;

		hintTextView.setText(hintsResources[nextHintText()]);
		hintTextView.startAnimation(fade_in);

		// The remainder cycles the counting animation through 0 to 3; for example, index 5 gives
		// 1.
		hipek.startLeftHandCountingAnimation(hintIndex % 4);
	}

	void fadeOutFadeInHintTextAnimationLoop(){
		// Clearing first means a restart, such as one from a tap, replaces the pending change
		// instead of adding a second timer.
		animationHandler.removeCallbacksAndMessages(null);
		animationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A set isSkipped consumes one tick and ends the loop without rescheduling it.
				if(isSkipped){
					isSkipped = false;
					return;
				}

				// fade_out starts before showNextHint; in the subclass the text swap and fade_in
				// run 300 ms later.
				hintTextView.startAnimation(fade_out);
				showNextHint();

				fadeOutFadeInHintTextAnimationLoop();
			}
		}, hintTime);
	}

	void hipekBlinkAnimationLoop(){

		// For example, nextFloat 0.5 gives 1500 + 0.5 * 3000 = 3000 ms.
		int delay = blinkMinInterval + (int)(new Random().nextFloat() * (blinkMaxInterval - blinkMinInterval));
		postDelayed(blinkHandler, delay, new DelayedTask() {
			@Override
			public void onTaskExecute() {
				hipek.startBodyDrawableAnimation();
				hipekBlinkAnimationLoop();
			}
		});
	}

	void hipekSwipeAnimationLoop(int delay){

		// The swipe and pages loops post on blinkHandler like the blink loop, and only one state
		// is started per dialog.
		postDelayed(blinkHandler, delay, new DelayedTask() {
			@Override
			public void onTaskExecute() {
				hipek.startRightHandDrawableAnimation();
				// Adds a body animation 750 to 2500 ms after each right-hand animation.
				hipekReadAnimation();
				hipekSwipeAnimationLoop(swipeAnimStandardDelay);
			}
		});
	}

	void hipekPagesAnimationLoop(int delay){

		postDelayed(blinkHandler, delay, new DelayedTask() {
			@Override
			public void onTaskExecute() {
				hipek.startRightHandDrawableAnimation();
				hipekReadAnimation();
				hipekPagesAnimationLoop(pagesAnimStandardDelay);
			}
		});
	}

	void hipekReadAnimation(){

		int delay = readMinInterval + (int)(new Random().nextFloat() * (readMaxInterval - readMinInterval));
		postDelayed(readHandler, delay, new DelayedTask() {
			@Override
			public void onTaskExecute() {
				hipek.startBodyDrawableAnimation();
			}
		});
	}

	void countdownAnimationLoop(){

		postDelayed(countdownHandler, 1000, new DelayedTask() {
			@Override
			public void onTaskExecute() {
				// While paused, the loop reposts without decrementing, so the count resumes where
				// it stopped.
				if(!countdownPaused){
					countdown--;
					if(countdown <= 0){
						// Stops the loop; the return below skips the repost.
						countdownHandler.removeCallbacksAndMessages(null);

						backButton.setVisibility(View.VISIBLE);
						countdownTextView.setVisibility(View.GONE);
						circleDownCounter.setVisibility(View.GONE);

						setCancelable(true);
						return;
					}
					countdownTextView.setText(String.valueOf(countdown));
					// Percent of time left: countdown 9 gives 9/15 * 100 = 60, and 14 gives 93.33,
					// cast to 93.
					circleDownCounter.updatePercent((int)(((float)countdown / countdownTime) * 100));
				}

				countdownAnimationLoop();

			}
		});
	}

	void postDelayed(Handler handler,int delay, DelayedTask delayedTask){
		// Removing all pending messages makes each call replace the handler's scheduled task
		// rather than stack another one.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the task if the fragment is no longer added when the delay ends.
				if(isAdded() && delayedTask != null)
					delayedTask.onTaskExecute();
			}
		}, delay);
	}

	void mainLayout(){
		mainActivity.getSoundManager().startBlinkPlayer();

		// A tap advances the hint at once, without a fade or the 300 ms delay, then restarts the
		// 7-second timer.
		hintTextView.setText(hintsResources[nextHintText()]);
		hipek.startLeftHandCountingAnimation(hintIndex % 4);

		fadeOutFadeInHintTextAnimationLoop();
	}

	public void backButton() {
		// allowClick accepts at most one click per 2 seconds, and lastClick starts at 0 so the
		// first click passes. The visibility check limits this to after the countdown ends.
		if(allowClick() && backButton.getVisibility() == View.VISIBLE){

			mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

			// Dialog.cancel leads to dismissal, which reaches onDismiss for cleanup.
			getDialog().cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cleared before super and the listener so no loop fires after dismissal.
		countdownHandler.removeCallbacksAndMessages(null);
		animationHandler.removeCallbacksAndMessages(null);
		blinkHandler.removeCallbacksAndMessages(null);
		readHandler.removeCallbacksAndMessages(null);

		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	private boolean allowClick(){
		long now = System.currentTimeMillis();
		if(now - lastClick > 2000) {
			lastClick = now;
			return true;
		}
		return false;
	}
	long lastClick;


	// interface definition

	public interface DismissListener {

		void onDismiss();

	}

	interface DelayedTask{
		void onTaskExecute();
	}
}
