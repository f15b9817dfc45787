/*
 * Lets the player build an avatar in a dialog from head, hair, eyes, mouth, glasses and attribute
 * pickers, with a large preview that follows each choice. The only record of a selection is each
 * picker item's circle flag. Each click handler clears its group and marks one item, then rebuilds
 * the code string through getAvatarCode and sends it to the preview. afterViews reads the player's
 * stored code into those flags. Heads six to ten swap the picker images to the female set.
 * Accepting either hands the code to the listener or starts a purchase whose result comes back
 * through onPurchaseResult, and closing the dialog always goes through performDismiss, which waits
 * until the fragment is resumed.
 */
package com.garrolia.kniffel.live.avatarbuilder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomAvatarItem;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.MyPrefs_;

/**
 * Dialog shown and used to configure custom player avatar
 */
@EFragment(R.layout.avatar_builder)
public class AvatarBuilderDialogFragment extends DialogFragment implements SKU.SkuBuyListener {
	
	/**
	 * Receives the finished avatar code on save or after a purchase, and a notice when the dialog
	 * is cancelled.
	 */
	public interface AvatarBuilderListener {
		public void onAvatarChange(String avatarCode);
		public void onDialogCancel();
	}

	GameCommunication gameCommunication;
	MainActivity mainActivity;
	AvatarBuilderListener avatarBuilderListener;

	/**
	 * Time in milliseconds of the last accept click that allowClick let through; it starts at
	 * zero, so the first click always passes.
	 */
	long lastClick;

	@Pref
	MyPrefs_ myPrefs;
	
	@ViewById(R.id.head1) CustomAvatarItem head1;
	@ViewById(R.id.head2) CustomAvatarItem head2;
	@ViewById(R.id.head3) CustomAvatarItem head3;
	@ViewById(R.id.head4) CustomAvatarItem head4;
	@ViewById(R.id.head5) CustomAvatarItem head5;
	@ViewById(R.id.head6) CustomAvatarItem head6;
	@ViewById(R.id.head7) CustomAvatarItem head7;
	@ViewById(R.id.head8) CustomAvatarItem head8;
	@ViewById(R.id.head9) CustomAvatarItem head9;
	@ViewById(R.id.head10) CustomAvatarItem head10;
	/**
	 * Filled in afterViews from the ten head views; index i holds head i+1, and indices 5 to 9 are
	 * the female heads.
	 */
	CustomAvatarItem[] heads;
	@ViewById(R.id.hair1) CustomAvatarItem hair1;
	@ViewById(R.id.hair2) CustomAvatarItem hair2;
	@ViewById(R.id.hair3) CustomAvatarItem hair3;
	@ViewById(R.id.hair4) CustomAvatarItem hair4;
	@ViewById(R.id.hair5) CustomAvatarItem hair5;
	@ViewById(R.id.hair6) CustomAvatarItem hair6;
	@ViewById(R.id.hair7) CustomAvatarItem hair7;
	@ViewById(R.id.hair8) CustomAvatarItem hair8;
	@ViewById(R.id.hair9) CustomAvatarItem hair9;
	@ViewById(R.id.hair10) CustomAvatarItem hair10;
	CustomAvatarItem[] hairs;
	/**
	 * Not part of hairs, so getAvatarCode never reads it; hair becomes X when no item in hairs is
	 * marked.
	 */
	@ViewById(R.id.no_hairs) CustomAvatarItem noHairs;
	@ViewById(R.id.eyes1) CustomAvatarItem eyes1;
	@ViewById(R.id.eyes2) CustomAvatarItem eyes2;
	@ViewById(R.id.eyes3) CustomAvatarItem eyes3;
	@ViewById(R.id.eyes4) CustomAvatarItem eyes4;
	@ViewById(R.id.eyes5) CustomAvatarItem eyes5;
	@ViewById(R.id.eyes6) CustomAvatarItem eyes6;
	@ViewById(R.id.eyes7) CustomAvatarItem eyes7;
	@ViewById(R.id.eyes8) CustomAvatarItem eyes8;
	@ViewById(R.id.eyes9) CustomAvatarItem eyes9;
	@ViewById(R.id.eyes10) CustomAvatarItem eyes10;
	CustomAvatarItem[] eyes;
	@ViewById(R.id.mouth1) CustomAvatarItem mouth1;
	@ViewById(R.id.mouth2) CustomAvatarItem mouth2;
	@ViewById(R.id.mouth3) CustomAvatarItem mouth3;
	@ViewById(R.id.mouth4) CustomAvatarItem mouth4;
	@ViewById(R.id.mouth5) CustomAvatarItem mouth5;
	@ViewById(R.id.mouth6) CustomAvatarItem mouth6;
	@ViewById(R.id.mouth7) CustomAvatarItem mouth7;
	@ViewById(R.id.mouth8) CustomAvatarItem mouth8;
	@ViewById(R.id.mouth9) CustomAvatarItem mouth9;
	@ViewById(R.id.mouth10) CustomAvatarItem mouth10;
	CustomAvatarItem[] mouths;
	@ViewById(R.id.glasses1) CustomAvatarItem glasses1;
	@ViewById(R.id.glasses2) CustomAvatarItem glasses2;
	@ViewById(R.id.glasses3) CustomAvatarItem glasses3;
	@ViewById(R.id.glasses4) CustomAvatarItem glasses4;
	@ViewById(R.id.glasses5) CustomAvatarItem glasses5;
	CustomAvatarItem[] glasses;
	@ViewById(R.id.no_glasses) CustomAvatarItem noGlasses;
	
	@ViewById(R.id.attribute1) CustomAvatarItem attribute1;
	@ViewById(R.id.attribute2) CustomAvatarItem attribute2;
	@ViewById(R.id.attribute3) CustomAvatarItem attribute3;
	@ViewById(R.id.attribute4) CustomAvatarItem attribute4;
	@ViewById(R.id.attribute5) CustomAvatarItem attribute5;
	CustomAvatarItem[] attributes;
	@ViewById(R.id.no_attributes) CustomAvatarItem noAttributes;
	@ViewById(R.id.unblock_avatar_text_layout) LinearLayout unblockAvatarTextLayout;
	@ViewById(R.id.custom_avatar_price) CustomTextView customAvatarPriceTextView;
	@ViewById(R.id.customAvatarAcceptButton) CustomButton customAvatarAcceptButton;

	/**
	 * Drawable ids for the picker thumbnails; each array matches its view array in length, and
	 * entry i belongs to item i+1.
	 */
	private static final int [] male_hairs = {R.drawable.male_big_h1,R.drawable.male_big_h2,R.drawable.male_big_h3,R.drawable.male_big_h4,R.drawable.male_big_h5,
		R.drawable.male_big_h6,R.drawable.male_big_h7,R.drawable.male_big_h8,R.drawable.male_big_h9,R.drawable.male_big_h10};
	private static final int[] male_eyes = {R.drawable.male_big_e1,R.drawable.male_big_e2,R.drawable.male_big_e3,R.drawable.male_big_e4,R.drawable.male_big_e5,
		R.drawable.male_big_e6,R.drawable.male_big_e7,R.drawable.male_big_e8,R.drawable.male_big_e9,R.drawable.male_big_e10};
	private static final int[] male_mouths = {R.drawable.male_big_m1,R.drawable.male_big_m2,R.drawable.male_big_m3,R.drawable.male_big_m4,R.drawable.male_big_m5,
		R.drawable.male_big_m6,R.drawable.male_big_m7,R.drawable.male_big_m8,R.drawable.male_big_m9,R.drawable.male_big_m10};
	private static final int[] male_glasses = {R.drawable.male_big_g1,R.drawable.male_big_g2,R.drawable.male_big_g3,R.drawable.male_big_g4,
		R.drawable.male_big_g5};
	private static final int[] male_attributes = {R.drawable.male_big_a1,R.drawable.male_big_a2,R.drawable.male_big_a3,R.drawable.male_big_a4,
		R.drawable.male_big_a5};
	
	/**
	 * Same layout as the male arrays, loaded when a female head is chosen.
	 */
	private static final int [] female_hairs = {R.drawable.female_big_h1,R.drawable.female_big_h2,R.drawable.female_big_h3,R.drawable.female_big_h4,R.drawable.female_big_h5,
		R.drawable.female_big_h6,R.drawable.female_big_h7,R.drawable.female_big_h8,R.drawable.female_big_h9,R.drawable.female_big_h10};
	private static final int[] female_eyes = {R.drawable.female_big_e1,R.drawable.female_big_e2,R.drawable.female_big_e3,R.drawable.female_big_e4,R.drawable.female_big_e5,
		R.drawable.female_big_e6,R.drawable.female_big_e7,R.drawable.female_big_e8,R.drawable.female_big_e9,R.drawable.female_big_e10};
	private static final int[] female_mouths = {R.drawable.female_big_m1,R.drawable.female_big_m2,R.drawable.female_big_m3,R.drawable.female_big_m4,R.drawable.female_big_m5,
		R.drawable.female_big_m6,R.drawable.female_big_m7,R.drawable.female_big_m8,R.drawable.female_big_m9,R.drawable.female_big_m10};
	private static final int[] female_glasses = {R.drawable.female_big_g1,R.drawable.female_big_g2,R.drawable.female_big_g3,R.drawable.female_big_g4,
		R.drawable.female_big_g5};
	private static final int[] female_attributes = {R.drawable.female_big_a1,R.drawable.female_big_a2,R.drawable.female_big_a3,R.drawable.female_big_a4,
		R.drawable.female_big_a5};
	
	@ViewById(R.id.builderBigAvatar) Avatar builderBigAvatar;
	
	/**
	 * Set when a dismiss is requested while paused; onResume carries it out.
	 */
	private boolean isDismissCalled;
	/**
	 * True only between onResume and onPause; it starts false, so a dismiss requested from
	 * afterViews waits for the first onResume.
	 */
	private boolean isFragmentActive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be MainActivity, or this cast throws.
		mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
	}
	
	@AfterViews
	void afterViews() {
		// These arrays must exist before any parsing or click handler runs, because all of them
		// index into them.
		heads = new CustomAvatarItem[] {head1, head2, head3, head4, head5, head6, head7, head8, head9, head10};
		hairs = new CustomAvatarItem[] {hair1, hair2, hair3, hair4, hair5, hair6, hair7, hair8, hair9, hair10};
		eyes = new CustomAvatarItem[] {eyes1, eyes2, eyes3, eyes4, eyes5, eyes6, eyes7, eyes8, eyes9, eyes10};
		mouths = new CustomAvatarItem[] {mouth1, mouth2, mouth3, mouth4, mouth5, mouth6, mouth7, mouth8, mouth9, mouth10};
		glasses = new CustomAvatarItem[] {glasses1, glasses2, glasses3, glasses4, glasses5};
		attributes = new CustomAvatarItem[] {attribute1, attribute2, attribute3, attribute4, attribute5};
		
		// Without an owner there is no stored avatar to load, so the dialog closes; performDismiss
		// defers this until resume.
		if (mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null) {
			performDismiss();
			return;
		} else {
			String customAvatar = mainActivity.getPlayer().getAzureOwner().getCustomAvatar();
	        if (customAvatar != null) {
	        	if (customAvatar.length() > 0) {
	        		// Fields are head;hair;eyes;mouth;attribute;glasses, all 1-based. For
	        		// 3;X;2;4;X;1 the head is index 2 and eyes index 1. Mouth is index 3 and
	        		// glasses index 0. Hair and attribute are X, parseInt throws, and noHairs and
	        		// noAttributes get marked.
	        		String[] parts = customAvatar.split(";");
	        		// Head, eyes and mouth share one try. A bad or out-of-range head value leaves
	        		// eyes and mouth unmarked, and the exception is swallowed.
	        		try {
	        			int headIndex = Integer.parseInt(parts[0]) - 1;
		        		heads[headIndex].showCircle(true); 
						if (headIndex > 9) {
							this.prepareFemaleSet();
						}
						eyes[Integer.parseInt(parts[2]) - 1].showCircle(true);
						mouths[Integer.parseInt(parts[3]) - 1].showCircle(true);
	        		} catch (Exception e) {
	        		}
	        		// Each optional part has its own try, so X, a missing part or an out-of-range
	        		// number falls back to that group's no item.
	        		try {
	        			hairs[Integer.parseInt(parts[1]) - 1].showCircle(true);
	        		} catch (Exception e) {
	        			noHairs.showCircle(true);
	        		}
	        		try {
	        			attributes[Integer.parseInt(parts[4]) - 1].showCircle(true);
	        		} catch (Exception e) {
	        			noAttributes.showCircle(true);
	        		}
	        		try {
	        			glasses[Integer.parseInt(parts[5]) - 1].showCircle(true);
	        		} catch (Exception e) {
	        			noGlasses.showCircle(true);
	        		}
	        	}
	        } else {
	        	// default info:
	        	builderBigAvatar.setCustomAvatar("1;1;1;1;X;X");
	        	// Marks the pickers to match the default code; glasses and attribute stay
	        	// unmarked, which getAvatarCode reads as X.
	        	head1.showCircle(true);
	        	hair1.showCircle(true);
	        	eyes1.showCircle(true);
	        	mouth1.showCircle(true);
	        }
	        // The preview is rebuilt from the marked items, so it shows what getAvatarCode will
	        // save rather than the raw stored string.
	        builderBigAvatar.setCustomAvatar(this.getAvatarCode());
	        // If the avatar is not yet allowed, the button says buy when a price is known. Without
	        // a price it says save, but customAvatarSave will still start a purchase.
	        if (mainActivity.isCustomAvatarAllowed()) {
				unblockAvatarTextLayout.setVisibility(View.GONE);
				customAvatarAcceptButton.setText(getString(R.string.save));
	        } else {
	        	if (mainActivity.getCustomAvatarPrice() != null) {
	        		customAvatarPriceTextView.setText(String.format(getResources().getString(R.string.buy_to_unlock),
	        				mainActivity.getCustomAvatarPrice()));
	        		customAvatarAcceptButton.setText(getString(R.string.buy));
				} else {
					customAvatarPriceTextView.setVisibility(View.GONE);
					customAvatarAcceptButton.setText(getString(R.string.save));
				}
	        }

		}
		
		// Runs after parsing so that a stored female head swaps the picker images; the early
		// return above skips it.
		if (isFemale()) {
			this.prepareFemaleSet();
		}
	}
	
	public void setAvatarBuilderListener(AvatarBuilderListener avatarBuilderListener) {
		this.avatarBuilderListener = avatarBuilderListener;
	}
	
	/**
	 * Passes only when more than 1000 ms have gone by since the last passing click, and a refused
	 * click does not move lastClick. With lastClick at 5000, a click at 5600 is refused and one at
	 * 6001 passes.
	 */
	private boolean allowClick() {
		long thisTime = System.currentTimeMillis();
		if( thisTime - lastClick > 1000 ) {
			lastClick = thisTime;
			return true;
		}
		return false;
	}
	
	public boolean isFemale() {
		// Starts at 5 because head6 to head10, indices 5 to 9, are the female heads.
		for (int i = 5 ; i < heads.length ; i++) {
			if (heads[i].isCircleShown()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Changes only the thumbnails of the non-head pickers; marks are left alone, so the selected
	 * indices survive a switch.
	 */
	private void prepareMaleSet() {
		for (int i = 0 ; i < hairs.length ; i++) {
			hairs[i].setImage(male_hairs[i]);
		}
		for (int i = 0 ; i < eyes.length ; i++) {
			eyes[i].setImage(male_eyes[i]);
		}
		for (int i = 0 ; i < mouths.length ; i++) {
			mouths[i].setImage(male_mouths[i]);
		}
		for (int i = 0 ; i < glasses.length ; i++) {
			glasses[i].setImage(male_glasses[i]);
		}
		for (int i = 0 ; i < attributes.length ; i++) {
			attributes[i].setImage(male_attributes[i]);
		}
	}

	private void prepareFemaleSet() {
		for (int i = 0 ; i < hairs.length ; i++) {
			hairs[i].setImage(female_hairs[i]);
		}
		for (int i = 0 ; i < eyes.length ; i++) {
			eyes[i].setImage(female_eyes[i]);
		}
		for (int i = 0 ; i < mouths.length ; i++) {
			mouths[i].setImage(female_mouths[i]);
		}
		for (int i = 0 ; i < glasses.length ; i++) {
			glasses[i].setImage(female_glasses[i]);
		}
		for (int i = 0 ; i < attributes.length ; i++) {
			attributes[i].setImage(female_attributes[i]);
		}
	}

	@Click
	void head(View v) {
		mainActivity.getSoundManager().startKeypressPlayer();
		// Clearing the whole group first leaves one head marked, so getAvatarCode emits a single
		// head number.
		for (CustomAvatarItem item : heads) {
			item.showCircle(false);
		}
		((CustomAvatarItem)v).showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());
		
		// Heads 1 to 5 load the male picker images and 6 to 10 the female ones; any other id
		// leaves the images unchanged.
		switch ( v.getId()) {
		case R.id.head1:
		case R.id.head2:
		case R.id.head3:
		case R.id.head4:
		case R.id.head5: {
			this.prepareMaleSet();
			break;
		}
		case R.id.head6:
		case R.id.head7:
		case R.id.head8:
		case R.id.head9:
		case R.id.head10: {
			this.prepareFemaleSet();
			break;
		}
		default:
			break;
		}
	}

	@Click
	void hair(View v) {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : hairs) {
			item.showCircle(false);
		}
		// noHairs is not in hairs, so its mark has to be cleared on its own.
		noHairs.showCircle(false);
		((CustomAvatarItem)v).showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());
	}
	@Click
	void noHairs() {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : hairs) {
			item.showCircle(false);
		}
		// With no hair item marked, getAvatarCode writes X for hair.
		noHairs.showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());
	}

	@Click
	void eyes(View v) {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : eyes) {
			item.showCircle(false);
		}
		((CustomAvatarItem)v).showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());
	}

	@Click
	void mouths(View v) {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : mouths) {
			item.showCircle(false);
		}
		((CustomAvatarItem)v).showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());		
	}

	@Click
	void glasses(View v) {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : glasses) {
			item.showCircle(false);
		}
		// noGlasses sits outside glasses, so it is cleared separately.
		noGlasses.showCircle(false);
		((CustomAvatarItem)v).showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());		
	}
	@Click
	void noGlasses() {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : glasses) {
			item.showCircle(false);
		}
		// No glasses item is marked now, so the code ends in X.
		noGlasses.showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());		
	}

	@Click
	void attributes(View v) {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : attributes) {
			item.showCircle(false);
		}
		// noAttributes sits outside attributes, so it is cleared separately.
		noAttributes.showCircle(false);
		((CustomAvatarItem)v).showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());		
	}
	@Click
	void noAttributes() {
		mainActivity.getSoundManager().startKeypressPlayer();
		for (CustomAvatarItem item : attributes) {
			item.showCircle(false);
		}
		noAttributes.showCircle(true);
		builderBigAvatar.setCustomAvatar(this.getAvatarCode());		
	}

	/**
	 * Builds head;hair;eyes;mouth;attribute;glasses with 1-based numbers, the order afterViews
	 * parses. Hair, attribute and glasses take the first marked item, or X when none is. Head,
	 * eyes and mouth append every marked item and nothing when none is. Example: head 7, no hair,
	 * eyes 2, mouth 1, attribute 3 and no glasses give 7;X;2;1;3;X.
	 */
	private String getAvatarCode() {
		StringBuilder sb = new StringBuilder();
		for (int i  = 0 ; i < heads.length ; i++) {
			if (heads[i].isCircleShown()) {
				sb.append(i + 1).append(";");
			}
		}
		for (int i  = 0 ; i < hairs.length ; i++) {
			if (hairs[i].isCircleShown()) {
				sb.append(i + 1).append(";");
				break;
			} else {
				// X is written only once the last item has also been found unmarked.
				if (i == hairs.length - 1) {
					sb.append("X;");
				}
				
			}
		}
		for (int i  = 0 ; i < eyes.length ; i++) {
			if (eyes[i].isCircleShown()) {
				sb.append(i + 1).append(";");
			}
		}
		for (int i  = 0 ; i < mouths.length ; i++) {
			if (mouths[i].isCircleShown()) {
				sb.append(i + 1).append(";");
			}
		}
		for (int i  = 0 ; i < attributes.length ; i++) {
			if (attributes[i].isCircleShown()) {
				sb.append(i + 1).append(";");
				break;
			} else {
				if (i == attributes.length - 1) {
					sb.append("X;");
				}
			}
		}
		for (int i  = 0 ; i < glasses.length ; i++) {
			if (glasses[i].isCircleShown()) {
				// Glasses come last, so no separator follows.
				sb.append(i + 1);
				break;
			} else {
				if (i == glasses.length - 1) {
					sb.append("X");
				}
			}
		}
		return sb.toString();
	}
	
	@Click
	void customAvatarAcceptButton() {
        // The sound plays even for clicks that allowClick then refuses.
        mainActivity.getSoundManager().startKeypressPlayer();
        if ( allowClick() ) {
        	// While the nearby boosted state is active, the player must first confirm an
        	// information dialog. Saving then happens in onAccept, and dismissing that dialog
        	// saves nothing.
        	if (mainActivity.getNearbyManager().isNearbyTS() && mainActivity.getNearbyManager().getNearbyTS().isBoosted()) {
        		final FragmentManager fragmentManager =  getFragmentManager();
        		// With no fragment manager the click ends without saving.
        		if (fragmentManager != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("inf_text", mainActivity.getString(R.string.nearby_challenges_stop_picture));
                    bundle.putString("button", mainActivity.getString(R.string.ok));
		    		final HipekInformationDialog hipekDialog = new HipekInformationDialog_();
		    		hipekDialog.setArguments(bundle);
		    		hipekDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
						@Override
						public void onAccept(int which) {
							customAvatarSave();
						}
						@Override
						public void onDismiss() {
						}
					});
		    		hipekDialog.show(fragmentManager, "hipekInformationDialog");
        		}
        	} else {
        		customAvatarSave();
        	}
        }

	}
	
	/**
	 * If allowed, reports the code and closes. Otherwise it passes this fragment to
	 * buyCustomAvatar as the SkuBuyListener, so the outcome arrives in onPurchaseResult or
	 * onPurchaseCanceled.
	 */
	private void customAvatarSave() {
		if (mainActivity.isCustomAvatarAllowed()) {
			if (avatarBuilderListener != null) {
				avatarBuilderListener.onAvatarChange(this.getAvatarCode());
			}
			performDismiss();
		} else {
			mainActivity.buyCustomAvatar(this);
		}
	}

	@Click
	void hideView(View v) {
		// Tied to the hideView id, and also called directly by onPurchaseResult to hide the unlock
		// text.
		v.setVisibility(View.GONE);
	}
	
	@Click
	void avatarBuilderBackButton() {
		// Cancelling rather than dismissing goes through onCancel, which plays the back sound and
		// notifies the listener.
		getDialog().cancel();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
		if (avatarBuilderListener != null) {
			avatarBuilderListener.onDialogCancel();
		}
	}
	

	/**
	 * A dismiss while paused is deferred by setting the flag, and onResume carries it out. A
	 * fragment transaction committed after state is saved can throw.
	 */
	private void performDismiss() {
		if (isFragmentActive) {
			dismiss();
		} else {
			isDismissCalled = true;
		}
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    	isFragmentActive = false;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	isFragmentActive = true;
    	// Completes a dismiss requested while paused, including the early one from afterViews.
    	if (isDismissCalled) {
    		dismiss();
    	}
    }
    
	@Override
	public void onPurchaseResult(Purchase purchase) {
		// A null purchase changes nothing and keeps the dialog open. A real purchase hides the
		// unlock text, reports the current selection and closes.
		if (purchase != null) {
			hideView(unblockAvatarTextLayout);
			if (avatarBuilderListener != null) {
				avatarBuilderListener.onAvatarChange(getAvatarCode());
			}
			performDismiss();
		}
	}
	/**
	 * A cancelled purchase leaves the dialog open with its selection unchanged.
	 */
	@Override
	public void onPurchaseCanceled() {
	}

}
