/*
 * Shows a congratulation dialog for a newly gained cup and lets the player share it. onCreate
 * reads the cup pattern from the CUPS argument and takes shared objects from the MainActivity
 * host. afterViews starts the cup pop animation: its start fires the particle burst, and its end
 * runs sharePopAnimation to reveal the congratulation text, ribbon and share row. Closing goes
 * through dismiss, which runs at most once and reports to the listener and the target fragment.
 * onPause stops the repeating cup animation and dismisses, so the dialog does not outlive a pause.
 */
package com.garrolia.dialogs.changecups;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.share.ShareCreator;
import com.garrolia.kniffel.live.share.ShareDialogFragment;
import com.garrolia.kniffel.live.share.ShareDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Version;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.visualeffects.ParticlesSystem;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.confirmation_dialog_change_cups_layout)
public class ChangeCupsConfirmationDialog extends DialogFragment{
    /**
     * Argument key for the cup pattern; getInt yields 0 when the key is absent.
     */
    public static final String CUPS = "cups";
    /**
     * Request code passed with the result that dismiss sends to the target fragment.
     */
    public static final int CHANGE_CUP_CONFIRMATION_DIALOG_CODE = 11233;
    int cupsPattern;

    //Fields
    MainActivity mainActivity;
    GameCommunication gameCommunication;
    DialogListener confirmationDialogListener;
    boolean isBackFromProfile;
    /**
     * Makes the second and later calls to dismiss return early, for example when onPause and
     * onActivityResult both dismiss.
     */
    boolean isDismissed;
    DynamicShares dynamicShares;
    Version version;
    AzurePlayer.Bonus bonus;
    /**
     * Time in milliseconds of the last share click that allowClick accepted; it starts at 0, so
     * the first click passes.
     */
    long lastClick;
    ParticlesSystem particlesSystem;

    public void setConfirmationDialogListener(DialogListener confirmationDialogListener) {
        this.confirmationDialogListener = confirmationDialogListener;
    }

    //Views
    CupImageView changeCupsConfirmationImageView1;
    CustomTextView changeCupsConfirmationCongrats;
    CustomTextView shareText;
    CustomTextView changeCupsConfirmationRibbon;
    ImageView coinsBottomBarImageView;
    ImageView diamondsBottomBarImageView;
    LinearLayout shareLayout;
    Space space1;
    RelativeLayout changeCupsConfirmationBigRL;
    RelativeLayout particlesLayout;

    //Animations
    Animation badge_animation, badge_animation2, badge_animation3, badge_animation4, cup_pop_animation;

    //Handles cup life
    Handler handler = new Handler();
    /**
     * Re-posts itself on every run, so once started the cup animates at random gaps until
     * stopCupAnimation removes it. nextInt(3000) gives 0 to 2999, so each gap is 1000 to 3999 ms.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            changeCupsConfirmationImageView1.startAnimation();
            handler.postDelayed(runnable, Kniffel.random.nextInt(3000) + 1000);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // The host must be a MainActivity; the cast fails otherwise, and the next lines need
        // mainActivity to be set.
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        version = mainActivity.getVersion();
        // getArguments() must be non-null, so the dialog has to be created with an arguments
        // bundle.
        cupsPattern = getArguments().getInt(CUPS);
        bonus = mainActivity.getShareBonus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try{
            super.onActivityCreated(savedInstanceState);
        }catch(Exception ignored){

        }

    }
    
    void afterViews(){
        //Set the cups pattern
        changeCupsConfirmationImageView1.setImageResource(CupsManager.getCupsFromPattern(cupsPattern).getResourceId());
        changeCupsConfirmationImageView1.setUpAnimation(CupsManager.getCupsFromPattern(cupsPattern).getCupsPattern());
        changeCupsConfirmationImageView1.startAnimation(cup_pop_animation);
        mainActivity.getSoundManager().startCongratsSound(0);


        //Define the first animation and add the rest of animations in the proper order
        cup_pop_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fireParticles();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sharePopAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        particlesSystem = new ParticlesSystem(mainActivity);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Marks a return from the profile only when the result is OK and the owner now has a
    	// non-empty name; the dialog is dismissed in every case.
    	if(resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())){
    		isBackFromProfile = true;
    	}
    	dismiss();
    }
    
    @Override
    public void dismiss() {
    	if(isDismissed)
    		return;
    	isDismissed = true;
    	super.dismiss();
    	// The listener is told only after the dialog itself has been dismissed, and a null
    	// listener is allowed.
    	if(confirmationDialogListener != null)
    		confirmationDialogListener.onDismiss();
    	// Always reports RESULT_CANCELED, and needs a target fragment to be set. Because onPause
    	// calls dismiss, this also runs when the dialog is paused, at most once per dialog.
    	getTargetFragment().onActivityResult(CHANGE_CUP_CONFIRMATION_DIALOG_CODE, Activity.RESULT_CANCELED, null);
    }

    private boolean allowClick() {
        long clickTime = System.currentTimeMillis();
        // Accepts a click only when more than 1500 ms have passed since the last accepted one. For
        // example, a click at 10000 is accepted, one at 11000 is rejected (gap 1000, lastClick
        // stays 10000), and one at 11600 is accepted (gap 1600).
        if (clickTime - lastClick > 1500){
            lastClick = clickTime;
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
		// Plays the back sound whenever the dialog is cancelled, including through
		// changeCupsConfirmationBackButton.
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Removing the runnable first stops the re-posting loop from animating the cup view after
    	// the dialog goes away.
    	stopCupAnimation();
    	dismiss();
    }
    
    @Click
    void changeCupsConfirmationBackButton(){
    	if( AllowClick.isAllowed(500)){
    	    // cancel() leads to onCancel, so the back sound plays; AllowClick.isAllowed(500)
    	    // limits how often repeated taps get through.
    	    getDialog().cancel();
        }
    }

    private String getCupsID() {
	    String cupsId = "";
	    if (cupsPattern <= 10 && cupsPattern >= 0) {
            cupsId += "0";
        }
        cupsId += String.valueOf(cupsPattern-1);
        return cupsId;
    }

    @Click
    void shareButton(){
	    if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
	        FragmentManager fm = getFragmentManager();
	        // getFragmentManager can return null when the fragment is not attached, in which case
	        // the tap only plays the key sound.
	        if (fm != null) {
                // Opens the ShareDialogFragment_ subclass with the NEW_CUP type and this dialog's
                // cup pattern, shown under the tag "shareDialogFragment".
                ShareDialogFragment shareDialogFragment = new ShareDialogFragment_();
                shareDialogFragment.setShareType(ShareCreator.ShareType.NEW_CUP);
                shareDialogFragment.setCupPattern(cupsPattern);
                shareDialogFragment.show(fm, "shareDialogFragment");
            }
        }
    }

	private void defaultShare() {
		String title = getString(R.string.new_cup_added_to_collection);
		String appName = getString(R.string.share_app_name);
		mainActivity.getMyFacebook().shareLink(title,
				appName, CupsManager.getCupFB(mainActivity, cupsPattern), null);
	}

    void fireParticles() {
    	
    	// The animation callback may arrive after the dialog is gone, so particles fire only while
    	// the fragment is added and visible.
    	if(isAdded() && isVisible()){

            particlesSystem.init(40);
            Bitmap[] bitmaps = { BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_01_small),
                    BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_02_small),
                    BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_03_small) };

            RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            int[] xy = {0 , 0};
            changeCupsConfirmationImageView1.getLocationInWindow(xy);
            // Emits from the horizontal centre of the cup view, a third of the way down. For
            // example, a window position of (100, 200) with a 300 by 300 view gives (250, 300).
            particlesSystem.setInitPosition(xy[0] + changeCupsConfirmationImageView1.getMeasuredWidth()/2, xy[1] + changeCupsConfirmationImageView1.getMeasuredHeight()/3);

            // Removing the view first lets repeated calls reuse the same ParticlesSystem, because
            // addView throws if the child still has a parent.
            particlesLayout.removeViewInLayout(particlesSystem);
            particlesLayout.addView(particlesSystem, rlparams);
            particlesSystem.setRotation(2f);
            // Screen sizes other than "normal" get larger size increases and 3800 instead of 1800
            // as the last explosion argument.
            if (!TextUtils.equals("normal", getString(R.string.screen_size))) {
                particlesSystem.setSizeIncrease(3.2f, 6.5f);
                particlesSystem.explosion(bitmaps, 10f, 20f, false, 1200, 4.5f, 3800);
            } else {
                particlesSystem.setSizeIncrease(1.2f, 2.5f);
                particlesSystem.explosion(bitmaps, 6f, 20f, false, 1200, 4.5f, 1800);
            }
    	}
    }

    public void sharePopAnimation() {
    	
    	if(isAdded() && isVisible()){
    		    		
    		AnimatorSet animatorSet = new AnimatorSet();
    		animatorSet.setDuration(700);
    		animatorSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Checked again because the dialog may be dismissed before the set ends.
					if(isAdded() && isVisible()){
                        changeCupsConfirmationCongrats.setVisibility(View.VISIBLE);
                        changeCupsConfirmationCongrats.setText("\"" + getString(R.string.this_is_my_new_cup) + "\"");
                        changeCupsConfirmationRibbon.setVisibility(View.VISIBLE);
                        shareLayout.setVisibility(View.VISIBLE);
                        // Clears any listener left on badge_animation; the 500 ms start offset
                        // delays all three reveal animations by the same amount.
                        badge_animation.setAnimationListener(null);
                        badge_animation.setStartOffset(500);
                        badge_animation2.setStartOffset(500);
                        badge_animation3.setStartOffset(500);
                        badge_animation4.setStartOffset(500);
                        changeCupsConfirmationCongrats.startAnimation(badge_animation);
                        changeCupsConfirmationRibbon.startAnimation(badge_animation2);
                        shareLayout.startAnimation(badge_animation3);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
            animatorSet.start();

           
    	}
    }
	
	private void startCupAnimation(){
		handler.postDelayed(runnable, 1000);
	}
	
	public void stopCupAnimation(){
		// Removes any pending run of runnable; this has no effect when nothing is posted.
		handler.removeCallbacks(runnable);
	}

}
