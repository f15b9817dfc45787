/*
 * Dialog that presents a newly acquired die pattern. onCreate reads the pattern from the "dice"
 * argument and gathers activity services. afterViews sets all six faces, then scales the sixth
 * view up and back; at the start it fires particles and the congrats sound, and at the end
 * splitDice spreads the dice across the row. When the spread ends, startDieAnimation plays each
 * die once, staggered, and sharePopAnimation reveals the caption, ribbon and share row. After
 * that, runnable keeps animating one random die every few seconds, with diceAnimated and
 * lastAnimatedDie cycling through all six before any repeat, until stopDieAnimation. Every
 * dismissal notifies the listener and the target fragment.
 */
package com.garrolia.dialogs.changedice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.share.ShareCreator;
import com.garrolia.kniffel.live.share.ShareDialogFragment;
import com.garrolia.kniffel.live.share.ShareDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Version;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.visualeffects.ParticlesSystem;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeDiceConfirmationDialog extends DialogFragment{

	/**
	 * Request code passed to the target fragment's onActivityResult on every dismiss.
	 */
	public static final int CHANGE_DICE_CONFIRMATION_DIALOG_CODE = 1123;

	MainActivity mainActivity;
	
	int dicePattern;
	boolean push;
	DiceManager.GyroAnimType gyroAnimType = DiceManager.GyroAnimType.NONE;
	
	GameCommunication gameCommunication;
	boolean twitterInstalled;
	Version version;
	
	DialogListener confirmationDialogListener;
	/**
	 * Time of the last accepted share click, used by allowClick; it starts at 0, so the first
	 * click always passes.
	 */
	long lastClick;
	
	public static final String DICE = "dice";
	
	AzurePlayer.Bonus bonus;
	
	Rect rect;
	
	/**
	 * X of the sixth die when the split begins; all six dice start their slide from this same x.
	 */
	float initDiePosX;
	
	
	RelativeLayout background;
	
	RelativeLayout changeDiceConfirmationRL;
	
	RelativeLayout changeDiceConfirmationBigRL;
	
	DieImageView changeDiceConfirmationImageView1;
	
	DieImageView changeDiceConfirmationImageView2;
	
	DieImageView changeDiceConfirmationImageView3;
	
	DieImageView changeDiceConfirmationImageView4;
	
	DieImageView changeDiceConfirmationImageView5;
	
	DieImageView changeDiceConfirmationImageView6;
	
	LinearLayout shareLayout;
	
	CustomTextView changeDiceConfirmationRibbon;
	
	CustomTextView changeDiceConfirmationCongrats;
	
	CustomTextView shareText;
	
	Space space1;
	
	View particlesAnchor;
	
	RelativeLayout particlesLayout;
	
	RelativeLayout changeDiceNotEnoughRL;
	
	CustomButton notLoggedProfile;
	
	ImageView bottomBar;

	ParticlesSystem particlesSystem;
	DynamicShares dynamicShares;

	Animation buy_dice_animation_die_jump;
	Animation badge_animation;
	Animation badge_animation2;
	Animation badge_animation3;
	Animation badge_animation4;
	
	/**
	 * Index i holds the view showing face i (see afterViews), so indices here, in diceAnimated and
	 * in dieClicked all mean the same die.
	 */
	ArrayList<ImageView> viewAnimatedList = new ArrayList<ImageView>();
	
	/**
	 * One flag per list index, set once that die has played in the current round;
	 * getDiceNumberToAnimate clears all six when the round is complete.
	 */
	boolean[] diceAnimated = new boolean[] { false, false, false, false, false, false };
	
	/**
	 * List index of the die animated most recently, or -1 before any; used to avoid playing the
	 * same die twice in a row across a round reset.
	 */
	int lastAnimatedDie = -1;

	boolean isBackFromProfile;
	
	boolean dieAnimationStopped;
	
	/**
	 * Posts run on the looper of the thread that constructed the dialog; the timer task in
	 * startDieAnimation relies on this to touch views off its own thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Example: flags true except index 4, lastAnimatedDie 3, i = 1, then the search walks
			// 1, 2, 3, 4 and picks 4.
			int i = Kniffel.random.nextInt(6);
			int dice = getDiceNumberToAnimate(i);
			// A match happens only right after a reset, e.g. all six played, last 5, i = 5: the
			// flags clear, 5 comes back, and the search restarts from 0.
			if(dice == lastAnimatedDie){
				dice = getDiceNumberToAnimate((dice+1)%6);
			}
			DieImageView diceView = (DieImageView) viewAnimatedList.get(dice);
			diceView.startAnimation();
			diceAnimated[dice] = true;
			lastAnimatedDie = dice;
			// Reschedules itself 1000–2999 ms later; only removeCallbacks in stopDieAnimation or
			// dieClicked breaks the chain.
			handler.postDelayed(runnable, Kniffel.random.nextInt(2000)+1000);
			
		}
	};
	
	public void setConfirmationDialogListener(DialogListener confirmationDialogListener) {
		this.confirmationDialogListener = confirmationDialogListener;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set before the dialog is created, so it happens here in onCreate.
		setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
		version = mainActivity.getVersion();
		// Requires arguments carrying the DICE int; without them getArguments() returns null and
		// this line throws.
		dicePattern = getArguments().getInt(DICE);
		bonus = mainActivity.getShareBonus();
		
		twitterInstalled = mainActivity.isApplicationInstalled("com.twitter.android");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Any exception thrown by the superclass here is caught and dropped, so creation
		// continues.
		try{
			super.onActivityCreated(savedInstanceState);
		} catch(Exception e){

		}
	}
	

	private boolean isAnimated(int dicePattern){
		return DiceManager.getDiceFromPattern(dicePattern).getAnimations() != null;
	}

	/**
	 * Must run after the view fields are bound, since every line below dereferences them.
	 */
	void afterViews(){
		// Views 3, 2, 1 get faces 0, 1, 2 and views 4–6 get faces 3–5, matching the list order
		// built below.
		changeDiceConfirmationImageView1.setImageResource(DiceManager.getDieResourceId(dicePattern, 2));
		changeDiceConfirmationImageView2.setImageResource(DiceManager.getDieResourceId(dicePattern, 1));
		changeDiceConfirmationImageView3.setImageResource(DiceManager.getDieResourceId(dicePattern, 0));
		changeDiceConfirmationImageView4.setImageResource(DiceManager.getDieResourceId(dicePattern, 3));
		changeDiceConfirmationImageView5.setImageResource(DiceManager.getDieResourceId(dicePattern, 4));
		changeDiceConfirmationImageView6.setImageResource(DiceManager.getDieResourceId(dicePattern, 5));
		
		changeDiceConfirmationImageView1.setUpAnimation(dicePattern, mainActivity);
		changeDiceConfirmationImageView2.setUpAnimation(dicePattern, mainActivity);
		changeDiceConfirmationImageView3.setUpAnimation(dicePattern, mainActivity);
		changeDiceConfirmationImageView4.setUpAnimation(dicePattern, mainActivity);
		changeDiceConfirmationImageView5.setUpAnimation(dicePattern, mainActivity);
		changeDiceConfirmationImageView6.setUpAnimation(dicePattern, mainActivity);
		
		viewAnimatedList.add(changeDiceConfirmationImageView3);
		viewAnimatedList.add(changeDiceConfirmationImageView2);
		viewAnimatedList.add(changeDiceConfirmationImageView1);
		viewAnimatedList.add(changeDiceConfirmationImageView4);
		viewAnimatedList.add(changeDiceConfirmationImageView5);
		viewAnimatedList.add(changeDiceConfirmationImageView6);
		
		AnimatorSet animatorSet = new AnimatorSet();
		// Only the sixth view is scaled, 1→2→1 over the set's 1000 ms.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "scaleX", 1f, 2f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "scaleY", 1f, 2f, 1f);
		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(1000);
		animatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				fireParticles();
				
				mainActivity.getSoundManager().startCongratsSound(0);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				
				splitDice();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		particlesSystem = new ParticlesSystem(mainActivity);
		
		animatorSet.start();
	}
	
	private void splitDice(){
		// Animator callbacks can arrive after the dialog is gone; without a visible, added
		// fragment the layout sizes are not usable.
		if(!isAdded() || !isVisible()){
			return;
		}
		if(changeDiceConfirmationRL == null){
			return;
		}
		float viewWidth = changeDiceConfirmationRL.getWidth();
		initDiePosX = changeDiceConfirmationImageView6.getX();
		float dieWidth = changeDiceConfirmationImageView6.getWidth();
		// Seven equal gaps around six dice. Example: width 700, die 80 gives space (700−480)/7 ≈
		// 31.4; the first die goes to 31.4 and the sixth to 6·31.4+400 ≈ 588.6, whose right edge
		// 668.6 leaves one gap to 700.
		float space = (viewWidth - (6*dieWidth)) / 7;
		
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView3, "x", initDiePosX, (space));
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView2, "x", initDiePosX, ((2*space)+dieWidth));
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView1, "x", initDiePosX, ((3*space)+(2*dieWidth)));
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView4, "x", initDiePosX, ((4*space)+(3*dieWidth)));
		ObjectAnimator anim5 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView5, "x", initDiePosX, ((5*space)+(4*dieWidth)));
		ObjectAnimator anim6 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "x", initDiePosX, ((6*space)+(5*dieWidth)));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
		set.setDuration(500);
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Both follow-ups start only when the spread has finished, so per-die animations
				// never fight the x slide.
				startDieAnimation();
				sharePopAnimation();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		set.start();
	}
	
	
	
	private void sharePopAnimation(){
		
		// No child animators are added; the end listener is what reveals the share section.
		AnimatorSet shareSet = new AnimatorSet();
		shareSet.setDuration(700);
		shareSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) { }
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// The views below may already be detached once the dialog has closed.
				if(!isAdded() || !isVisible()){
					return;
				}
				changeDiceConfirmationCongrats.setText("\"" + getString(R.string.this_is_my_new_die) + "\"");
				changeDiceConfirmationCongrats.setVisibility(View.VISIBLE);
				changeDiceConfirmationRibbon.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.VISIBLE);
				
				// Clears whatever listener badge_animation carried before it is reused.
				badge_animation.setAnimationListener(null);
				
				// Each reveal animation starts 500 ms after startAnimation.
				badge_animation.setStartOffset(500);
				badge_animation2.setStartOffset(500);
				badge_animation3.setStartOffset(500);
				badge_animation4.setStartOffset(500);
				
				changeDiceConfirmationCongrats.startAnimation(badge_animation);
				changeDiceConfirmationRibbon.startAnimation(badge_animation2);
				shareLayout.startAnimation(badge_animation3);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {	}


		});
		shareSet.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches dismiss; RESULT_OK additionally records a return from the profile when the
		// owner name is non-empty.
		if(resultCode == MainActivity.RESULT_OK){
			if(!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
				isBackFromProfile = true;
			}
			dismiss();
		}
		else{
			dismiss();
		}
	}
	
	private String getDiceID(){
		String number = "";
		if(dicePattern <= 10 && dicePattern >= 0){
			number = "0"+String.valueOf(dicePattern-1);
		}
		else{
			number = ""+String.valueOf(dicePattern-1);
		}
		return number;
	}
	
	void fireParticles(){
		// Needs a visible fragment because it reads window positions and adds a view to the
		// layout.
		if(!isAdded() || !isVisible()){
			return;
		}
        // Fresh particle setup for this burst, with 40 as its count argument.
        particlesSystem.init(40);
        
        Bitmap[] bitmaps = new Bitmap[]{
        		BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_01_small),
        		BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_02_small),
        		BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_03_small) };

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        int[] buttonPosition = {0, 0};
        // Particles start at the anchor's window position, raised by half the bottom bar's height.
        particlesAnchor.getLocationInWindow( buttonPosition );
        particlesSystem.setInitPosition(buttonPosition[0], buttonPosition[1]-(bottomBar.getHeight()/2));
        
        // Removing first lets a repeated call re-add the same view; adding a view that still has a
        // parent throws IllegalStateException.
        particlesLayout.removeViewInLayout(particlesSystem);
        particlesLayout.addView(particlesSystem, params);
    
        particlesSystem.setRotation(2.0f);
        
        // The screen_size resource selects the set: any value other than "normal" uses the larger
        // size range and the larger explosion arguments.
        if(!TextUtils.equals("normal", getString(R.string.screen_size))){
        	particlesSystem.setSizeIncrease(3.2f, 6.5f);
	    	particlesSystem.explosion(bitmaps, 10, 20, false, 1200, 4.5f, 3800);
        } else {
        	particlesSystem.setSizeIncrease(1.2f, 2.5f);
	        particlesSystem.explosion(bitmaps, 6, 20, false, 1200, 4.5f, 1800);
        }
    }
	
	private void defaultTwitterShare(){
		mainActivity.getMyTwitter().sendTwitter(DiceManager.getDiceUrl(mainActivity, dicePattern), getString(R.string.new_dice_added_to_collection));
	}

	void shareButton(){
		// Debounced to one accepted click per 1500 ms via allowClick.
		if(!allowClick()){
			return;
		}
		mainActivity.getSoundManager().startKeypressPlayer();
		FragmentManager fm = getFragmentManager();
		// getFragmentManager() is null once the fragment is detached; then no share dialog is
		// shown.
		if(fm != null){
			ShareDialogFragment df = new ShareDialogFragment_();
			df.setShareType(ShareCreator.ShareType.NEW_DICE);
			df.setDicePattern(dicePattern);
			df.show(fm, "shareDialogFragment");
		}
	}
	
	private void defaultShare() {
		mainActivity.getMyFacebook().shareLink(getResources().getString(R.string.new_dice_added_to_collection),
												getResources().getString(R.string.share_app_name), DiceManager.getDiceFB(mainActivity, dicePattern), null);
	}
	
	private boolean allowClick(){
		long currentMillis = System.currentTimeMillis();
		// Example: a click at 10000 ms passes; one at 11000 is rejected without moving lastClick;
		// one at 11600 passes.
		if(currentMillis - lastClick > 1500){
			lastClick = currentMillis;
			return true;
		}
		return false;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Plays the back-press sound for every cancel, including the one from
		// changeDiceConfirmationBackButton.
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen both stops the die loop and closes the dialog, so it never resumes
		// paused.
		stopDieAnimation();
		dismiss();
	}
	
	@Override
	public void dismiss() {
		// The listener and target fragment are told after the dialog itself is dismissed.
		super.dismiss();
		if(confirmationDialogListener != null){
			confirmationDialogListener.onDismiss();
		}
		// Always reports RESULT_CANCELED with this dialog's code; the caller must have set a
		// target fragment, since getTargetFragment() returns null otherwise.
		getTargetFragment().onActivityResult(CHANGE_DICE_CONFIRMATION_DIALOG_CODE, MainActivity.RESULT_CANCELED, null);
	}
	
	void changeDiceConfirmationBackButton(){
		// Uses the shared 500 ms click gate rather than this dialog's own allowClick.
		if(!AllowClick.isAllowed(500)){
			return;
		}
		stopDieAnimation();
		// cancel() routes through onCancel, which plays the back sound, and closes the dialog.
		getDialog().cancel();
	}
	
	private int getDiceNumberToAnimate(int index) {
		int dice = 0;
		boolean used = true;

		for(boolean b: diceAnimated){
			if(!b){
				used = false;
				break;
			}
		}
		// Clearing here, before the index check, guarantees at least one false flag, so the
		// forward walk below ends within six steps.
		if(used){
			for(int area = 0; area < diceAnimated.length; area++){
				diceAnimated[area] = false;
			}
		}

		if(diceAnimated[index]){
			// Moves to the next index with wraparound, 5 → 0, and keeps going until an unplayed
			// die is found.
			dice = (index+1)%6;
			dice = getDiceNumberToAnimate(dice);
		}
		else{
			dice = index;
		}
		return dice;
	}
	
	void dieClicked(View view){
		// Marks the tapped die as played in this round and as the last one, so the random loop
		// does not pick it next.
		switch (view.getId()) {
		case R.id.changeDiceConfirmationImageView1:
			diceAnimated[2] = true;
			lastAnimatedDie = 2;
			break;
		case R.id.changeDiceConfirmationImageView2:
			diceAnimated[1] = true;
			lastAnimatedDie = 1;
			break;
		case R.id.changeDiceConfirmationImageView3:
			diceAnimated[0] = true;
			lastAnimatedDie = 0;
			break;
		case R.id.changeDiceConfirmationImageView4:
			diceAnimated[3] = true;
			lastAnimatedDie = 3;
			break;
		case R.id.changeDiceConfirmationImageView5:
			diceAnimated[4] = true;
			lastAnimatedDie = 4;
			break;
		case R.id.changeDiceConfirmationImageView6:
			diceAnimated[5] = true;
			lastAnimatedDie = 5;
			break;
		default:
			break;
		}
		
		// Restarts the loop timer so the next random die plays 1000–2999 ms after the tap rather
		// than on the old schedule.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, Kniffel.random.nextInt(2000)+1000);
	}
	
	/**
	 * The task runs on a Timer thread. It posts the start of each shown die to the handler 100 ms
	 * apart, then posts the random runnable 2000 to 4999 ms later unless stopDieAnimation was called.
	 */
	private void startDieAnimation() { 
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run(){
				int i = 0;
				int viewCount = viewAnimatedList.size();
				while(i < viewCount){
					final ImageView view = viewAnimatedList.get(i);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Skips views no longer on screen by the time the post runs.
							if(view.isShown() && view instanceof DieImageView){
								((DieImageView)view).startAnimation();
							}
						}
					});
					try {
						// The 100 ms sleep runs on the timer thread, spacing the posted starts
						// without blocking the handler's thread.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
					
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(!dieAnimationStopped){
							handler.postDelayed(runnable, Kniffel.random.nextInt(3000)+2000);
						}
					}
				});
				// One-shot task: cancelling ends the Timer's thread once this run returns.
				timer.cancel();
			}
		};
		timer.schedule(timerTask, 0);
	}
	
	/**
	 * Removes pending posts and keeps a timer task that is still running from posting the runnable
	 * again when it finishes.
	 */
	public void stopDieAnimation() {
		dieAnimationStopped = true;
		handler.removeCallbacks(runnable);
	}
}
