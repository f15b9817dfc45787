/*
 * Shows a pending reward, either a current promo or a free gift, with its amounts, and lets the
 * player claim it through GameCommunication. onCreate reads the amounts from the arguments, and
 * afterViews fills in the message, the value labels and the current balances. afterViews also
 * chains the badge animations: pop-in, then a top blink with particles, then a bottom blink.
 * claimButton sends the request for the type, and the result callback updates the owner's balances
 * and menus. That callback then fills at most two badge slots, fades out the ribbon, message and
 * Hipek, and pops the badge in. The error callback records the outcome and dismisses the dialog.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.FreeGift;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.visualeffects.WaterfallEffect;

import java.util.Stack;

import org.springframework.http.HttpStatus;

public class AdditionalRewardDialog
extends DialogFragment
implements GameCommunication.ClaimFreeGiftListener{
	
	/**
	 * These are argument keys. CURRENT_PROMO and FREE_GIFT are also the values of TYPE that
	 * claimButton understands, and DIAMONDS and COINS also serve as RewardWrapper labels.
	 */
	public final static String TYPE = "type";
	public final static String CURRENT_PROMO = "current_promo";
	public final static String FREE_GIFT = "free_gift";
	public final static String MESSAGE = "message";
	public final static String DIAMONDS = "diamonds";
	public final static String COINS = "coins";
	public final static String WHEELS_BRONZE = "wheels_bronze";
	public final static String WHEELS_SILVER = "wheels_silver";
	public final static String WHEELS_GOLD = "wheels_gold";
	public final static String DICEDUEL = "diceduel";
	
	MainActivity mainActivity;
	
	LinearLayout ribbonLayout;
	
	RelativeLayout particlesLayout;
	
	CustomTextView messageTextView;
	
	RelativeLayout badgeLayout;
	
	ImageView badgeImageView;
	
	ImageView badgeTopValueImageView;
	
	ImageView badgeBottomValueImageView;
	
	CustomTextView badgeTopValueTextView;
	
	CustomTextView badgeBottomValueTextView;
	
	ImageView diamondsBottomBarImageView;
	
	ImageView coinsBottomBarImageView;
	
	ImageView diamondsTargetImageView;
	
	ImageView coinsTargetImageView;
	
	CustomTextView diamondsBottomBarTextView;
	
	CustomTextView coinsBottomBarTextView;
	
	CustomTextView diamondsValueTextView;
	
	CustomTextView coinsValueTextView;
	
	CustomTextView diceduelValueTextView;
	
	CustomTextView wheelsBronzeValueTextView;
	
	CustomTextView wheelsSilverValueTextView;
	
	CustomTextView wheelsGoldValueTextView;
	
	LinearLayout coinsBottomBarLayout;
	
	LinearLayout diamondsBottomBarLayout;
	
	ShinyButton claimButton;
	
	WaterfallEffect waterfallEffect;
	
	Hipek hipek;
	
	Animation fade_out;
	
	Animation badge_pop_in;
	
	Animation blink;
	
	Animation blink2;
	
	String type;
	String message;
	int diamonds;
	int coins;
	int wheels_bronze;
	int wheels_silver;
	int wheels_gold;
	boolean diceduel;
	
	/**
	 * Holds the time of the last accepted click in milliseconds; it starts at 0, so the first
	 * click always passes allowClick.
	 */
	long lastClick;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        
        mainActivity = (MainActivity) getActivity();

        if(getArguments() != null){
        	// Missing keys fall back to an empty string, 0 or false; without any arguments the
        	// fields keep their Java defaults.
        	type = getArguments().getString(TYPE, "");
        	message = getArguments().getString(MESSAGE, "");
        	diamonds = getArguments().getInt(DIAMONDS, 0);
        	coins = getArguments().getInt(COINS, 0);
        	wheels_bronze = getArguments().getInt(WHEELS_BRONZE, 0);
        	wheels_silver = getArguments().getInt(WHEELS_SILVER, 0);
        	wheels_gold = getArguments().getInt(WHEELS_GOLD, 0);
        	diceduel = getArguments().getBoolean(DICEDUEL, false);
        }
    }  
	
	@Override
	public void onPause(){
		super.onPause();
		// Any pause closes the dialog, so it never survives the screen going to the background.
		dismiss();
	}
	
	void afterViews(){
		if(isAdded() && mainActivity != null){
			// Everything below reads the owner account, so without a player and owner the dialog
			// dismisses itself instead.
			if(mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null){
				
				// The badge stays hidden until the fade-out after a claim calls showBadge.
				badgeLayout.setVisibility(View.GONE);
				badgeImageView.setVisibility(View.GONE);
				
				// Picks one of two Hipek states depending on whether this is the current promo.
				hipek.setHipekState(TextUtils.equals(type, AdditionalRewardDialog.CURRENT_PROMO) ? 38 : 37);
				
				messageTextView.setText(message);
				setTextView(diamondsValueTextView, diamonds);
				setTextView(coinsValueTextView, coins);
				// A dice duel reward shows as 1 and is otherwise hidden by setTextView.
				setTextView(diceduelValueTextView, diceduel ? 1 : 0);
				setTextView(wheelsBronzeValueTextView, wheels_bronze);
				setTextView(wheelsSilverValueTextView, wheels_silver);
				setTextView(wheelsGoldValueTextView, wheels_gold);
				
				diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
				coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins()));
				
				
				
				// The pop-in end blinks the top value, plays a sound and fires particles; the
				// blink end then starts blink2 on the bottom value. The isShown checks skip a slot
				// whose image is not on screen.
				badge_pop_in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						if(badgeTopValueImageView.isShown()){
							badgeTopValueImageView.startAnimation(blink);
							mainActivity.getSoundManager().startBlinkPlayer();
							fireParticles();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationStart(Animation animation) {}
				});
				
				blink.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(badgeBottomValueImageView.isShown()){
							badgeBottomValueImageView.startAnimation(blink2);
							mainActivity.getSoundManager().startBlinkPlayer();
						}
					}
				});	
				
			}else
				dismiss();
		}
	}
	
	private void setTextView(CustomTextView textView, int value){
		textView.setText(String.valueOf(value));
		// Zero or negative values still set the text but hide the view; for example, coins = 0
		// sets "0" and GONE.
		textView.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
		
	}
	
	private void setBadgeValue(CustomTextView tv, ImageView iv, RewardWrapper rewardWrapper){
		
		// A null wrapper or a non-positive value leaves both views untouched, and a non-positive
		// drawableRes keeps the current image.
		if(rewardWrapper != null && rewardWrapper.value > 0){
			
			if(rewardWrapper.drawableRes > 0)
				iv.setImageResource(rewardWrapper.drawableRes);
			
			tv.setText(String.valueOf(rewardWrapper.value));
			tv.setVisibility(View.VISIBLE);
			
			iv.setVisibility(View.VISIBLE);

			// Remembers which slot image holds diamonds or coins so that fireParticles knows where
			// to start each stream.
			switch (rewardWrapper.label) {
			case DIAMONDS:
				diamondsTargetImageView = iv;
				break;
			case COINS:
				coinsTargetImageView = iv;
				break;

			default:
				break;
			}
		}
	}
	
	public void backButton(){
		if(allowClick()){
			mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
			// cancel goes through the dialog's cancel path rather than dismiss.
			getDialog().cancel();
		}
	}
	
	public void claimButton(){
		if(allowClick()){
			
			mainActivity.getSoundManager().startKeypressPlayer();
			
			// Only the two known types send a request; for any other type the button is still
			// hidden below but nothing is claimed.
			switch (type) {
			case AdditionalRewardDialog.CURRENT_PROMO:
				String lpId = mainActivity.getVersion().getCurrentPromo().getId();
				mainActivity.getGameCommunication().claimCurrentPromo(lpId, this);
				break;
			
			case AdditionalRewardDialog.FREE_GIFT:
				mainActivity.getGameCommunication().claimFreeGift(this);
				break;
			default:
				break;
			}
			
			// The button is hidden right after the click so the claim cannot be sent twice from
			// this dialog.
			claimButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResult(FreeGift gift) {
		
		if(gift != null){
			
			if(gift.getPlayer() != null){
				// Only positive server values overwrite the local balances, so a zero from the
				// server keeps the old count.
				if(gift.getPlayer().getDiamonds() > 0)
					mainActivity.getPlayer().getAzureOwner().setDiamonds(gift.getPlayer().getDiamonds());
				
				if(gift.getPlayer().getCoins() > 0)
					mainActivity.getPlayer().getAzureOwner().setCoins(gift.getPlayer().getCoins());
				
				if(gift.getPlayer().getData() != null)
					mainActivity.getPlayer().getAzureOwner().setData(gift.getPlayer().getData());
			}
			
			if(gift.getMiniGame() != null)
				mainActivity.getMiniGamesManager().updateMiniGame(gift.getMiniGame());
				
			if(TextUtils.equals(type, AdditionalRewardDialog.FREE_GIFT))
				mainActivity.getMiniGamesManager().removeFreeGift();
			
			mainActivity.getMainMenuFragment().setMainMenuItems();
			mainActivity.getMainMenuFragment().setAzureOwner();
		}
		
		// These run even when gift is null, and the badge shows the amounts from the arguments,
		// not from the server.
		setBadgeValues();
		badgeLayoutTransition();
	}

	@Override
	public void onError(int HttpStatusCode) {
		
		if(mainActivity != null){
			if(TextUtils.equals(type, FREE_GIFT)){
				// For a free gift, only 412 removes the gift locally; for the promo, 403 or 412
				// stores the promo id on the owner. Any error then dismisses the dialog while it
				// is added.
				if(HttpStatusCode == HttpStatus.PRECONDITION_FAILED.value())
					mainActivity.getMiniGamesManager().removeFreeGift();
			
			}else if(TextUtils.equals(type, CURRENT_PROMO) && (HttpStatusCode == HttpStatus.FORBIDDEN.value() || HttpStatusCode == HttpStatus.PRECONDITION_FAILED.value())){
				mainActivity.getPlayer().getAzureOwner().setlpId(mainActivity.getVersion().getCurrentPromo().getId());
			}
			
			if(isAdded())
				dismiss();
		}
	}
	
	public void setBadgeValues(){
		
		if(isAdded() && mainActivity != null){
			
			// Rewards are pushed in a fixed order and popped last-first, so at most the two last
			// pushed are shown. For example, diamonds 5, coins 100 and gold 1 put gold in the
			// bottom slot, coins in the top slot and leave diamonds out.
			Stack<RewardWrapper> stack = new Stack<RewardWrapper>();
			
			if(diamonds > 0)
				stack.push(new RewardWrapper(DIAMONDS, diamonds, R.drawable.universal_diamond));
			
			if(coins > 0)
				stack.push(new RewardWrapper(COINS, coins, R.drawable.universal_coin));
			
			if(wheels_bronze > 0)
				stack.push(new RewardWrapper(WHEELS_BRONZE, wheels_bronze, R.drawable.universal_wheel_bronze));
			
			if(wheels_silver > 0)
				stack.push(new RewardWrapper(WHEELS_SILVER, wheels_silver, R.drawable.universal_wheel_silver));
			
			if(wheels_gold > 0)
				stack.push(new RewardWrapper(WHEELS_GOLD, wheels_gold, R.drawable.universal_wheel_gold));
			
			if(diceduel)
				stack.push(new RewardWrapper(DICEDUEL, diceduel ? 1 : 0, R.drawable.icon_diceduel));
			
			// Both labels start invisible, so an empty stack leaves the badge with no values.
			badgeBottomValueTextView.setVisibility(View.INVISIBLE);
			badgeTopValueTextView.setVisibility(View.INVISIBLE);
			
			if(stack.size() == 1){
				setBadgeValue(badgeTopValueTextView, badgeTopValueImageView, stack.pop());
				badgeImageView.setImageResource(R.drawable.badge_gift_single);
			}else if(stack.size() > 1){
				setBadgeValue(badgeBottomValueTextView, badgeBottomValueImageView, stack.pop());
				setBadgeValue(badgeTopValueTextView, badgeTopValueImageView, stack.pop());
				badgeImageView.setImageResource(R.drawable.badge_gift);
			}	
			
			stack.clear();
		}
			
	}
	
	public void badgeLayoutTransition(){
		
		if(isAdded() && mainActivity != null){
			fade_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					
					ribbonLayout.setVisibility(View.INVISIBLE);
					messageTextView.setVisibility(View.INVISIBLE);
					hipek.setVisibility(View.INVISIBLE);
					
					// Alpha 0 keeps these views blank even if visibility is later reset.
					ribbonLayout.setAlpha(0);
					messageTextView.setAlpha(0);
					hipek.setAlpha(0);
					
					showBadge();
					
				}
			});

			// One fade_out instance drives all three views, and its end listener switches to the
			// badge.
			ribbonLayout.startAnimation(fade_out);
			messageTextView.startAnimation(fade_out);
			hipek.startAnimation(fade_out);
			

		}
	}

	public void showBadge(){
		if(isAdded() && mainActivity != null){
			badgeLayout.setVisibility(View.VISIBLE);
			badgeImageView.setVisibility(View.VISIBLE);
			// Its end listener, set in afterViews, starts the blink and particle chain.
			badgeLayout.startAnimation(badge_pop_in);
		}
	}
	
	class RewardWrapper{
		String label;
		int value;
		int drawableRes;
		
		RewardWrapper(String label, int value, int drawableRes){
			this.label = label;
			this.value = value;
			this.drawableRes = drawableRes;
		}
	}
	
	private boolean allowClick(){
		
		long currentTime = System.currentTimeMillis();
		
		// The window is 2000 ms, and a rejected click does not move lastClick. For example, with
		// lastClick = 10000, a click at 11500 is refused and one at 12001 is accepted.
		if((currentTime - lastClick) > 2000){
			lastClick = currentTime;
			return true;
		}else
			return false;
	}
	
	private void fireParticles(){
		
		// Particles fire only for a currency whose badge slot was filled. The coin call passes
		// 500L instead of 0L when diamonds are also positive.
		if(diamonds > 0 && diamondsTargetImageView != null)
			waterfallEffect.particles(R.drawable.diamond_particle, diamonds, diamondsTargetImageView, particlesLayout, 
					diamondsBottomBarTextView, diamondsBottomBarImageView, diamondsBottomBarLayout);
		
		if(coins > 0 && coinsTargetImageView != null)
			waterfallEffect.particles(R.drawable.coin_particle, coins, (diamonds > 0 ? 500L : 0L), coinsTargetImageView, particlesLayout, 
					coinsBottomBarTextView, coinsBottomBarImageView, coinsBottomBarLayout);
	}
	
	public void stopParticles(){
		
		waterfallEffect.stopParticles();
	}

}
