/*
 * Shows a dialog for confirming an avatar or gallery picture upload, removal or transfer, and for
 * showing the result. onCreate reads the arguments (image, starting state, gallery flags and
 * price). afterViews needs the view fields set; it prepares the avatar and hands over to setState,
 * the one place that picks visible layouts, background scale and avatar offset for each
 * AvatarImageDialogState. Click and touch handlers start requests on GameCommunication with this
 * dialog as the UploadListener. The response callbacks move to a result state and forward each
 * result to an optional outer listener. The current state is a static field shared by every
 * instance; onPause, uploadButton and onDismiss all branch on it.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AvatarImage;
import com.garrolia.net.GalleryDetails;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Transaction;
import com.garrolia.net.UploadAvatarResponse;
import com.garrolia.utils.Metrics;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

public class UploadAvatarImageDialog extends DialogFragment implements GameCommunication.UploadListener {

	/**
	 * Static, so it outlives one dialog and is shared by all instances; setState writes it first
	 * and getState exposes it. onDismiss reads it to decide between hiding and closing the
	 * creator.
	 */
	static AvatarImageDialogState state = AvatarImageDialogState.READY;

	/**
	 * Image to upload, taken from AVATAR_BITMAP when that argument is a Bitmap; uploadButton
	 * encodes it and cleanup recycles it.
	 */
	Bitmap avatarBitmap;

	/**
	 * Set only when AVATAR_BITMAP is a String, resolved through LargeImageDialog; afterViews uses
	 * it only when avatarBitmap is null.
	 */
	String avatarURL;

	/**
	 * When present and not recycled at dismiss in READY, the creator fragment is hidden instead of
	 * closed.
	 */
	Bitmap originalBitmap;

	Avatar avatar;

	RelativeLayout dialogBackgroundViewRL;

	RelativeLayout dialogRL;

	LinearLayout[] layouts;

	LinearLayout readyLayout;

	LinearLayout completeLayout;

	LinearLayout completeRejectedLayout;

	LinearLayout completeVerificationLayout;

	CustomTextView moreInformation;

	CustomTextView moreInformation2;

	LinearLayout removeLayout;

	CustomTextView setProfilePictureTextView;

	CustomTextView removePictureTextView;

	CustomTextView notEnoughMoreOptions;

	CustomTextView looseBoostInfo;

	LinearLayout galleryOptionsLayout;

	LinearLayout notEnoughLayout;

	CustomButton buyDiamondsButton;

	CustomTextView notEnoughLayoutTextView2;

	LinearLayout networkErrorLayout;

	CustomButton uploadButton;

	CircleProgressBar circleProgressBar;

	CustomTextView connectionProblemDialog;

	CustomTextView diamondsBottomBarTextView;

	LinearLayout diamondsBottomBarLayout;

	HyperlinkedTextView termsAndConditionsTextView;

	/**
	 * Read from the literal "is_gallery" key; switches upload and removal to the gallery calls and
	 * shows the price on the upload button.
	 */
	boolean forGallery;

	/**
	 * Price in diamonds for a gallery upload; getInt yields 0 when the argument is absent.
	 */
	int galleryPrice;

	/**
	 * Identifies the gallery picture for removeGalleryAvatar and transferGalleryAvatar.
	 */
	String imageId;

	/**
	 * Shared by every touch handler: ACTION_DOWN stores the touched view's bounds in parent
	 * coordinates and sets push; ACTION_MOVE clears push when the finger leaves; ACTION_UP acts
	 * only if push is still set. DOWN must come before MOVE for rect to be set.
	 */
	Rect rect;
	boolean push;
	/**
	 * Time in ms of the last click allowClick accepted; starting at 0 lets the first click
	 * through.
	 */
	long lastClick;

	AppFlyerEventManager appFlyerEventManager;

	/**
	 * When true, REMOVE shows looseBoostInfo and uses the REMOVE_WITH_BOOST geometry.
	 */
	boolean boostActive;

	/**
	 * Called at the end of cleanup, after the avatar bitmap has been recycled.
	 */
	public interface CleanupListener {
		public void onCleanup();
	}
	
	/**
	 * Diamond pack sizes; the first four are the amounts getNeededSku and getSkuDiamondsValue
	 * suggest, smallest first.
	 */
	private static final int DIAMONDS_SHOP_AMOUNT_1 = 250;
	private static final int DIAMONDS_SHOP_AMOUNT_2 = 600;
	private static final int DIAMONDS_SHOP_AMOUNT_3 = 2000;
	private static final int DIAMONDS_SHOP_AMOUNT_4 = 6000;
	private static final int DIAMONDS_SHOP_AMOUNT_5 = 20000;

	/**
	 * fade_in is played by startAnimationWithDelay when a result layout is revealed with
	 * animation.
	 */
	Animation fade_in;
	Animation fade_out;

	MainActivity mainActivity;
	GameCommunication gameCommunication;
	/**
	 * Outer listener; each callback below handles the result here first, then forwards it.
	 */
	GameCommunication.UploadListener listener;
	CleanupListener cleanupListener;
	
	/**
	 * Each state holds the vertical scale of the dialog background (1 means full height) and the
	 * avatar's downward offset as a fraction of screen height. For COMPLETED_REJECTED on a 1920 px
	 * tall display: scale 0.7, offset 0.075 * 1920 = 144 px via getAnimValueY.
	 */
	public enum AvatarImageDialogState {
		READY(1f, 0), UPLOADING(1f, 0), COMPLETED(0.6f, 0.1f), COMPLETED_REJECTED(0.7f, 0.075f), COMPLETED_VERIFICATION(0.7f, 0.05f), REMOVE(0.8f, 0.035f), REMOVE_WITH_BOOST(1f,0), GALLERY_OPTIONS(0.8f, 0.035f), NOT_ENOUGH_DIAMONDS(1f, 0), ERROR(0.7f, 0.05f);
		private float avatarTranslation;
		private float dialogScale;

		/**
		 * The arguments come in order scale, then translation, the reverse of the field order.
		 */
		private AvatarImageDialogState(float dialogScale, float avatarTranslation) {
			this.dialogScale = dialogScale;
			this.avatarTranslation = avatarTranslation;
		}

		public float getAvatarTranslation() {
			return avatarTranslation;
		}

		public float getDialogScale() {
			return dialogScale;
		}
	}

	/**
	 * Argument keys for onCreate; AVATAR_BITMAP may hold either a Bitmap or a String.
	 */
	public static final String DIALOG_STATE = "dialog_state";
	public static final String AVATAR_BITMAP = "avatar_bitmap";
	public static final String ORIGINAL_BITMAP = "original_bitmap";
	public static final String BOOST_ACTIVE = "boost_active";
	public static final String ANIMATE = "animate";
	public static final String IMAGE_ID = "image_id";
	public static final String GALLERY_PRICE = "gallery_price";

	/**
	 * DIALOG_STATE replaces the static state for all instances, and AVATAR_BITMAP decides between
	 * the bitmap and the URL path. If getActivity returns null, gameCommunication stays null and
	 * uploadButton sends no request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			state = (AvatarImageDialogState) arguments.get(DIALOG_STATE);
			animate = arguments.getBoolean(ANIMATE);
			if (arguments.get(AVATAR_BITMAP) instanceof Bitmap) {
				avatarBitmap = (Bitmap) arguments.get(AVATAR_BITMAP);
			} else if (arguments.get(AVATAR_BITMAP) instanceof String) {
				avatarURL = LargeImageDialog.getUserBigPictureUrl(arguments.getString(AVATAR_BITMAP));
			}
			if (arguments.get(ORIGINAL_BITMAP) instanceof Bitmap) {
				originalBitmap = (Bitmap) arguments.get(ORIGINAL_BITMAP);
			}
			boostActive = arguments.getBoolean(BOOST_ACTIVE, false);
			forGallery = arguments.getBoolean("is_gallery", false);
			imageId = arguments.getString(IMAGE_ID);
			galleryPrice = arguments.getInt(GALLERY_PRICE);
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		
		mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			gameCommunication = mainActivity.getGameCommunication();
		}
	}

	/**
	 * The dialog closes whenever it is paused, except in NOT_ENOUGH_DIAMONDS. In that state it
	 * stays open so a finished purchase can move it back to READY through setStateUI.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (state != AvatarImageDialogState.NOT_ENOUGH_DIAMONDS) {
			dismiss();
		}
	}

	/**
	 * delayedDialogShow calls DialogFragment.show straight away; nothing is postponed.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		delayedDialogShow(manager, tag);
	}

	public static AvatarImageDialogState getState() {
		return state;
	}
	
	public void delayedDialogShow(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}
	
	public void delayedDialogShow(FragmentTransaction transaction, String tag) {
		super.show(transaction, tag);
	}

	/**
	 * Does nothing unless the fragment is attached and visible, so calling it before show is
	 * harmless.
	 */
	public void delayedDialogCancel() {
		if (isAdded() && isVisible()) {
			dismiss();
		}
	}

	public void setUploadListener(GameCommunication.UploadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Needs the view fields set. With neither a bitmap nor a URL there is nothing to show, so the
	 * dialog closes at once.
	 */
	public void afterViews() {

		if (avatarBitmap == null && avatarURL == null) {
			delayedDialogCancel();
			return;
		}

		layouts = new LinearLayout[] { readyLayout, readyLayout, completeLayout, completeRejectedLayout, completeVerificationLayout, removeLayout, networkErrorLayout };
		if (avatarBitmap != null) {
			avatar.setAvatarImage(avatarBitmap);
		} else {
			avatar.setAvatar(avatarURL);
		}

		// Any null along the activity, player and owner chain yields false; a gallery dialog marks
		// the avatar as gallery either way.
		boolean hasGalleryAvailable = mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null ? mainActivity.getPlayer().getAzureOwner().isGalleryAvailable() : false;
		avatar.setGalleryData(forGallery || hasGalleryAvailable);
		avatar.setClickable(false);

		// CHANGING transitions animate the background's size as setState switches child layouts
		// between VISIBLE and GONE.
		dialogBackgroundViewRL.setLayoutTransition(new LayoutTransition());
		dialogBackgroundViewRL.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

		moreInformation.setPaintFlags(moreInformation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		moreInformation2.setPaintFlags(moreInformation2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		// Applies the state and animate flag read from the arguments.
		setState(state, animate);
	}

	/**
	 * Comes from the ANIMATE argument and is overwritten by every setState call.
	 */
	boolean animate;

	/**
	 * Writes the static state first, resets the shared widgets, then runs the branch for the
	 * chosen state. A NullPointerException inside, for example before the views exist, is caught
	 * and ignored, so only the static state and the steps before the failure take effect.
	 */
	public void setState(AvatarImageDialogState state, boolean animate) {
		try {
			UploadAvatarImageDialog.state = state;
			this.animate = animate;

			// Result states set a 500 ms start delay on the shared view animators; resetting here
			// stops later transitions from inheriting it.
			dialogBackgroundViewRL.animate().setStartDelay(0);
			avatar.animate().setStartDelay(0);

			uploadButton.setText(getString(R.string.yes));
			uploadButton.setVisibility(View.INVISIBLE);
			circleProgressBar.setVisibility(View.INVISIBLE);

			dialogRL.setVisibility(View.VISIBLE);

			// The balance is redrawn on every state change; this needs the player and owner to be
			// non-null.
			diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));

			switch (state) {
			// Full height, with the ready text and upload button visible and every other layout
			// hidden.
			case READY:
				

				if (animate) {
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.READY.getDialogScale());
				} else {
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.READY.getDialogScale());
				}
				
				readyLayout.setVisibility(View.VISIBLE);
				completeLayout.setVisibility(View.GONE);
				completeRejectedLayout.setVisibility(View.GONE);
				completeVerificationLayout.setVisibility(View.GONE);
				removeLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);
				galleryOptionsLayout.setVisibility(View.GONE);
				notEnoughLayout.setVisibility(View.GONE);

				uploadButton.setVisibility(View.VISIBLE);
				circleProgressBar.setVisibility(View.GONE);
				// In gallery mode the button shows the price with a diamond icon, and the bottom
				// bar shows the current balance.
				if (forGallery) {
					
					termsAndConditionsTextView.setText(getString(R.string.gallery_adding_picture_info));
					uploadButton.setText(String.valueOf(galleryPrice));
					Drawable end = mainActivity.getResources().getDrawable(R.drawable.universal_diamond2);
					uploadButton.setCompoundDrawablesWithIntrinsicBounds( null, null, end, null);
					uploadButton.setCompoundDrawablePadding(Metrics.dpToPx(R.dimen.drawable_padding, mainActivity));
					diamondsBottomBarLayout.setVisibility(View.VISIBLE);
					
					// Applies only when the language resource string is "de": removes the ready
					// layout's bottom padding and the terms text margins.
					if(TextUtils.equals("de", mainActivity.getString(R.string.language))) {
						readyLayout.setPadding(readyLayout.getPaddingLeft(), readyLayout.getPaddingTop(), readyLayout.getPaddingRight(), 0);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) termsAndConditionsTextView.getLayoutParams();
						layoutParams.setMargins(0, 0, 0, 0);
						termsAndConditionsTextView.setLayoutParams(layoutParams);
					}
				}
				
				// Same target the moreInformation handlers open: privacy policy link plus the
				// uploading-pictures anchor.
				String linkText = mainActivity.getString(R.string.privacy_policy_link) + mainActivity.getString(R.string.uploading_pictures_anchor);
				termsAndConditionsTextView.attachHyperlink(getString(R.string.terms_and_conditions), linkText, mainActivity);
				break;
			// The ready text stays visible while the progress circle replaces the button. Gallery
			// and not-enough layouts are left as they were.
			case UPLOADING:

				if (animate) {
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.UPLOADING.getDialogScale());
				} else {
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.UPLOADING.getDialogScale());
				}

				readyLayout.setVisibility(View.VISIBLE);
				completeLayout.setVisibility(View.GONE);
				completeRejectedLayout.setVisibility(View.GONE);
				completeVerificationLayout.setVisibility(View.GONE);
				removeLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);

				uploadButton.setVisibility(View.GONE);
				circleProgressBar.setVisibility(View.VISIBLE);

				break;
			// With animate, the avatar slides down and the background shrinks after 500 ms. The
			// layout is set INVISIBLE so that startAnimationWithDelay toggles it to VISIBLE and
			// fades it in.
			case COMPLETED_REJECTED:

				if (animate) {
					avatar.animate().setStartDelay(500);
					avatar.animate().translationY(getAnimValueY(AvatarImageDialogState.COMPLETED_REJECTED.getAvatarTranslation()));
					dialogBackgroundViewRL.animate().setStartDelay(500);
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.COMPLETED_REJECTED.getDialogScale());
					readyLayout.setVisibility(View.GONE);
					completeLayout.setVisibility(View.GONE);
					completeRejectedLayout.setVisibility(View.INVISIBLE);
					completeVerificationLayout.setVisibility(View.GONE);
					removeLayout.setVisibility(View.GONE);
					networkErrorLayout.setVisibility(View.GONE);
					startAnimationWithDelay(completeRejectedLayout, fade_in, 0);
				} else {
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.COMPLETED_REJECTED.getDialogScale());
					avatar.setTranslationY(getAnimValueY(AvatarImageDialogState.COMPLETED_REJECTED.getAvatarTranslation()));
					readyLayout.setVisibility(View.GONE);
					completeLayout.setVisibility(View.GONE);
					completeRejectedLayout.setVisibility(View.VISIBLE);
					completeVerificationLayout.setVisibility(View.GONE);
					removeLayout.setVisibility(View.GONE);
					networkErrorLayout.setVisibility(View.GONE);
				}

				uploadButton.setVisibility(View.GONE);
				circleProgressBar.setVisibility(View.GONE);

				// The result states hide dialogRL so only the result layout shows under the
				// avatar.
				dialogRL.setVisibility(View.GONE);

				break;
			// Same pattern as COMPLETED_REJECTED, with scale 0.7 and an offset of 5% of screen
			// height.
			case COMPLETED_VERIFICATION:

				if (animate) {
					avatar.animate().setStartDelay(500);
					avatar.animate().translationY(getAnimValueY(AvatarImageDialogState.COMPLETED_VERIFICATION.getAvatarTranslation()));
					dialogBackgroundViewRL.animate().setStartDelay(500);
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.COMPLETED_VERIFICATION.getDialogScale());
					completeVerificationLayout.setVisibility(View.INVISIBLE);
					startAnimationWithDelay(completeVerificationLayout, fade_in, 0);
				} else {
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.COMPLETED_VERIFICATION.getDialogScale());
					avatar.setTranslationY(getAnimValueY(AvatarImageDialogState.COMPLETED_VERIFICATION.getAvatarTranslation()));
					completeVerificationLayout.setVisibility(View.VISIBLE);
				}

				readyLayout.setVisibility(View.GONE);
				completeLayout.setVisibility(View.GONE);
				completeRejectedLayout.setVisibility(View.GONE);
				removeLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);
				galleryOptionsLayout.setVisibility(View.GONE);
				notEnoughLayout.setVisibility(View.GONE);

				dialogRL.setVisibility(View.GONE);
				uploadButton.setVisibility(View.GONE);
				circleProgressBar.setVisibility(View.GONE);

				dialogRL.setVisibility(View.GONE);

				break;
			// Closes the dialog at once. Because the state is no longer READY, onDismiss closes
			// the creator and calls cleanup.
			case COMPLETED:
				
				dismiss();
				break;
				
			// Shrinks the background to 0.7 and moves the avatar down by 5% of the screen height,
			// after 500 ms when animated.
			case ERROR:

				if (animate) {
					avatar.animate().setStartDelay(500);
					avatar.animate().translationY(getAnimValueY(AvatarImageDialogState.ERROR.getAvatarTranslation()));
					dialogBackgroundViewRL.animate().setStartDelay(500);
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.ERROR.getDialogScale());
					networkErrorLayout.setVisibility(View.INVISIBLE);
					startAnimationWithDelay(networkErrorLayout, fade_in, 0);
				} else {
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.ERROR.getDialogScale());
					networkErrorLayout.setVisibility(View.VISIBLE);
				}

				readyLayout.setVisibility(View.GONE);
				completeLayout.setVisibility(View.GONE);
				completeRejectedLayout.setVisibility(View.GONE);
				removeLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);
				galleryOptionsLayout.setVisibility(View.GONE);
				notEnoughLayout.setVisibility(View.GONE);

				dialogRL.setVisibility(View.GONE);
				uploadButton.setVisibility(View.GONE);
				circleProgressBar.setVisibility(View.GONE);

				dialogRL.setVisibility(View.GONE);

				break;

			// The button text becomes "remove", so the next uploadButton call sends a removal
			// request instead of an upload.
			case REMOVE:

				if (animate) {
					avatar.animate().translationY(getAnimValueY(AvatarImageDialogState.REMOVE.getAvatarTranslation()));
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.REMOVE.getDialogScale());

					readyLayout.setVisibility(View.GONE);
					completeLayout.setVisibility(View.GONE);
					completeRejectedLayout.setVisibility(View.GONE);
					completeVerificationLayout.setVisibility(View.GONE);
					looseBoostInfo.setVisibility(boostActive ? View.VISIBLE : View.GONE);
					removeLayout.setVisibility(View.INVISIBLE);
					networkErrorLayout.setVisibility(View.GONE);
					galleryOptionsLayout.setVisibility(View.GONE);
					startAnimationWithDelay(removeLayout, fade_in, 0);
				} else {
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.REMOVE.getDialogScale());
					avatar.setTranslationY(getAnimValueY(AvatarImageDialogState.REMOVE.getAvatarTranslation()));
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.REMOVE.getDialogScale());

					readyLayout.setVisibility(View.GONE);
					completeLayout.setVisibility(View.GONE);
					completeRejectedLayout.setVisibility(View.GONE);
					completeVerificationLayout.setVisibility(View.GONE);
					looseBoostInfo.setVisibility(boostActive ? View.VISIBLE : View.GONE);

					removeLayout.setVisibility(View.VISIBLE);
					networkErrorLayout.setVisibility(View.GONE);
					galleryOptionsLayout.setVisibility(View.GONE);
				}
				
				 // After either branch, scale and offset are set directly: REMOVE_WITH_BOOST
				 // (scale 1, no offset) when boostActive, otherwise REMOVE (scale 0.8, offset
				 // 3.5%).
				 dialogBackgroundViewRL.setScaleY(boostActive ? AvatarImageDialogState.REMOVE_WITH_BOOST.getDialogScale() : AvatarImageDialogState.REMOVE.getDialogScale());
				 avatar.setTranslationY(getAnimValueY(boostActive ? AvatarImageDialogState.REMOVE_WITH_BOOST.getAvatarTranslation() :AvatarImageDialogState. REMOVE.getAvatarTranslation()));

				uploadButton.setVisibility(View.VISIBLE);
				circleProgressBar.setVisibility(View.GONE);
				uploadButton.setText(getString(R.string.remove));

				break;

			// Shows the options layout whose set-profile and remove entries are handled by the
			// touch methods below; other result layouts are left untouched.
			case GALLERY_OPTIONS:

				if (animate) {
					avatar.animate().translationY(getAnimValueY(AvatarImageDialogState.GALLERY_OPTIONS.getAvatarTranslation()));
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.GALLERY_OPTIONS.getDialogScale());
				} else {
					avatar.setTranslationY(getAnimValueY(AvatarImageDialogState.GALLERY_OPTIONS.getAvatarTranslation()));
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.GALLERY_OPTIONS.getDialogScale());
				}

				galleryOptionsLayout.setVisibility(View.VISIBLE);
				removeLayout.setVisibility(View.GONE);

				dialogRL.setVisibility(View.GONE);

				break;

			case NOT_ENOUGH_DIAMONDS:

				if (animate) {
					avatar.animate().translationY(getAnimValueY(AvatarImageDialogState.NOT_ENOUGH_DIAMONDS.getAvatarTranslation()));
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.NOT_ENOUGH_DIAMONDS.getDialogScale());
				} else {
					avatar.setTranslationY(getAnimValueY(AvatarImageDialogState.NOT_ENOUGH_DIAMONDS.getAvatarTranslation()));
					dialogBackgroundViewRL.setScaleY(AvatarImageDialogState.NOT_ENOUGH_DIAMONDS.getDialogScale());
				}

				// Fills in the shortfall, the suggested pack size and that pack's price. Example:
				// price 500, balance 100 gives a shortfall of 400; 100+250 is below 500, 100+600
				// reaches it, so the 600 pack is suggested.
				notEnoughLayoutTextView2.setText(String.format(getString(R.string.you_need_more_diamonds), galleryPrice - mainActivity.getPlayer().getAzureOwner().getDiamonds(), getSkuDiamondsValue(galleryPrice), mainActivity.getSkuPrice(getNeededSku(galleryPrice))));
				readyLayout.setVisibility(View.GONE);
				completeLayout.setVisibility(View.GONE);
				completeRejectedLayout.setVisibility(View.GONE);
				completeVerificationLayout.setVisibility(View.GONE);
				removeLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);
				galleryOptionsLayout.setVisibility(View.GONE);
				notEnoughLayout.setVisibility(View.VISIBLE);

				if(TextUtils.equals("google", "samsung")) {
					buyDiamondsButton.setVisibility(View.GONE);
					notEnoughMoreOptions.setVisibility(View.GONE);
					notEnoughLayoutTextView2.setVisibility(View.GONE);
					avatar.animate().translationY(getAnimValueY(AvatarImageDialogState.ERROR.getAvatarTranslation()));
					dialogBackgroundViewRL.animate().scaleY(AvatarImageDialogState.ERROR.getDialogScale());
				}
				dialogRL.setVisibility(View.GONE);

				uploadButton.setVisibility(View.GONE);
				circleProgressBar.setVisibility(View.GONE);

				break;

			}
		} catch(NullPointerException e) {

		}
	}

	/**
	 * Guarded entry for asynchronous callbacks: applies the state only while the activity is known
	 * and the fragment is attached.
	 */
	void setStateUI(AvatarImageDialogState state, boolean animate) {
		if (mainActivity != null && isAdded()) {
			setState(state, animate);
		}
	}

	private int getAnimValueY(float perventageValue) {
		return getAnimValueY(perventageValue, mainActivity);
	}

	/**
	 * Turns a fraction of the default display's height into pixels, for example 0.05 on a 1600 px
	 * display gives 80. Returns 0 without an activity or when the height is not positive.
	 */
	public static int getAnimValueY(float perventageValue, MainActivity mainActivity) {
		if(mainActivity != null) {
			Display display = mainActivity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			if (size.y > 0) {
				return (int) (size.y * perventageValue);
			}
		}
		return 0;
	}

	/**
	 * Toggles visibility, so a GONE or INVISIBLE view becomes VISIBLE and a visible one becomes
	 * GONE, then plays the animation. Callers set INVISIBLE first to reveal. The Handler uses the
	 * calling thread's looper, so even a delay of 0 runs after the current setState returns.
	 */
	public void startAnimationWithDelay(final View view, final Animation anim, int delay) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}

				view.startAnimation(anim);
			}
		}, delay);
	}

	/**
	 * Debounced. In REMOVE it asks the server to remove the picture, with the answer arriving in
	 * onRemoveResponse or onGalleryRemoveResponse. Otherwise it encodes avatarBitmap, and if
	 * neither the image nor the thumbnail could be encoded it goes to ERROR.
	 */
	public void uploadButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			if (state == AvatarImageDialogState.REMOVE) {

				if (gameCommunication != null) {
					if (forGallery) {
						gameCommunication.removeGalleryAvatar(imageId, this);
					} else {
						gameCommunication.removeAvatar(this);
					}
				}

			} else {
				AvatarImage avatarImage = new AvatarImage(mainActivity, avatarBitmap);
				if (avatarImage.getEncodedImage() == null && avatarImage.getEncodedThumbnail() == null) {
					setState(AvatarImageDialogState.ERROR, true);
				} else {
					// UPLOADING is shown before the balance check, so a gallery upload without
					// enough diamonds switches straight on to NOT_ENOUGH_DIAMONDS.
					setState(AvatarImageDialogState.UPLOADING, true);
					
					if(avatarBitmap != null) {

						if (gameCommunication != null) {
							if (forGallery) {
								// A gallery upload is sent only when the balance covers the price;
								// the gallery event is then recorded with appFlyerEventManager.
								if(mainActivity.getPlayer().getAzureOwner().getDiamonds() >= galleryPrice) {
									gameCommunication.uploadGalleryAvatar(avatarImage, this);
									appFlyerEventManager.addGalleryPicture();
								} else {
									setState(AvatarImageDialogState.NOT_ENOUGH_DIAMONDS, true);
								}
							} else {
								gameCommunication.uploadAvatar(avatarImage, this);
							}
						}

					}
				}
				
				// On every path except removal, the creator fragment is closed, whatever state
				// this dialog ends in.
				mainActivity.getMainMenuFragment().closeAvatarImageCreatorDialogFragment();
			}

		}
	}

	/**
	 * DOWN highlights and records bounds; event coordinates are view-local, so they are shifted by
	 * left and top before being tested against rect. On UP, an owner who still has a picture in
	 * pre-verification gets an info dialog and this dialog closes. Otherwise the gallery picture
	 * is transferred, with the answer arriving in onGalleryTransferResponse.
	 */
	void setProfilePictureTextView(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setProfilePictureTextView.setTextColor(getResources().getColor(R.color.light_purple));
			rect = new Rect(setProfilePictureTextView.getLeft(), setProfilePictureTextView.getTop(), setProfilePictureTextView.getRight(), setProfilePictureTextView.getBottom());
			push = true;
			return;
		case MotionEvent.ACTION_MOVE:
			if(!rect.contains(setProfilePictureTextView.getLeft() + (int) event.getX(), setProfilePictureTextView.getTop() + (int) event.getY())) {
				setProfilePictureTextView.setTextColor(Color.WHITE);
				push = false;
			}
			return;
		case MotionEvent.ACTION_UP:
			setProfilePictureTextView.setTextColor(Color.WHITE);
			if(allowClick()) {
				if(push) {
					mainActivity.getSoundManager().startKeypressPlayer();
					if (mainActivity.getPlayer().getAzureOwner().getImagePreVerification() != null) {
						showHipekDialogAndDismiss(getString(R.string.gallery_picture_processing));
						return;
					} else {
						gameCommunication.transferGalleryAvatar(imageId, this);
						push = false;
					}
				}
			}
			return;
		}
	}

	/**
	 * Same touch pattern as above; a confirmed tap switches from the options view to the REMOVE
	 * confirmation.
	 */
	void removePictureTextView(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removePictureTextView.setTextColor(getResources().getColor(R.color.light_purple));
			rect = new Rect(removePictureTextView.getLeft(), removePictureTextView.getTop(), removePictureTextView.getRight(), removePictureTextView.getBottom());
			push = true;
			return;
		case MotionEvent.ACTION_MOVE:
			if(!rect.contains(removePictureTextView.getLeft() + (int) event.getX(), removePictureTextView.getTop() + (int) event.getY())) {
				removePictureTextView.setTextColor(Color.WHITE);
				push = false;
			}
			return;
		case MotionEvent.ACTION_UP:
			removePictureTextView.setTextColor(Color.WHITE);
			if(allowClick()) {
				if(push) {
					mainActivity.getSoundManager().startKeypressPlayer();
					setState(AvatarImageDialogState.REMOVE, true);
					push = false;
				}
			}
			return;
		}
	}

	/**
	 * The activity takes the response even when this fragment is detached. An avatar means
	 * COMPLETED (the dialog closes). No avatar but a non-null get_av means COMPLETED_VERIFICATION.
	 * Both null means COMPLETED_REJECTED.
	 */
	@Override
	public void onUploadResponse(UploadAvatarResponse uploadAvatarResponse) {
		if (mainActivity != null) {
			mainActivity.setAvatarImage(uploadAvatarResponse);
			if (isAdded()) {
				setBottomBarDiamonds();
				if (uploadAvatarResponse.getAvatar() != null) {
					setState(AvatarImageDialogState.COMPLETED, true);
				} else if (uploadAvatarResponse.getData().get_av() != null && uploadAvatarResponse.getAvatar() == null) {
					setState(AvatarImageDialogState.COMPLETED_VERIFICATION, true);
				} else if (uploadAvatarResponse.getData().get_av() == null && uploadAvatarResponse.getAvatar() == null) {
					setState(AvatarImageDialogState.COMPLETED_REJECTED, true);
				}
			}

			if (listener != null) {
				listener.onUploadResponse(uploadAvatarResponse);
			}
		}
	}

	/**
	 * Copies diamonds and, if present, the custom avatar onto the owner, then refreshes the menu
	 * and match list. It then looks for the gallery entry whose id matches the response id; the
	 * last match wins. A verified entry gives COMPLETED, an unverified one COMPLETED_VERIFICATION,
	 * and no match leaves the state unchanged.
	 */
	@Override
	public void onGalleryUploadResponse(GalleryDetails galleryDetails) {
		if (galleryDetails != null) {
			if (galleryDetails.getPlayer() != null) {
				mainActivity.getPlayer().getAzureOwner().setDiamonds(galleryDetails.getPlayer().getDiamonds());
				if(galleryDetails.getPlayer().getCustomAvatar() != null) {
					mainActivity.getPlayer().getAzureOwner().setCustomAvatar(galleryDetails.getPlayer().getCustomAvatar());
				}
				mainActivity.getMainMenuFragment().setAzureOwner();
				mainActivity.getMatches().fetchListSummary();
				setBottomBarDiamonds();
			}
			if (galleryDetails.getGallery() != null) {
				int id = -1;
				for (int i = 0; i < galleryDetails.getGallery().length; i++) {
					if (galleryDetails.getId() != null && galleryDetails.getGallery()[i].getId().equals(galleryDetails.getId())) {
						id = i;
					}
				}

				if (id != -1 && isAdded()) {
					if (galleryDetails.getGallery()[id] != null && galleryDetails.getGallery()[id].isVerified()) {
						setState(AvatarImageDialogState.COMPLETED, true);
					} else {
						setState(AvatarImageDialogState.COMPLETED_VERIFICATION, true);
					}
				}

			}
			if (listener != null) {
				listener.onGalleryUploadResponse(galleryDetails);
			}
		}
	}

	/**
	 * A transfer response always counts as COMPLETED, which closes the dialog.
	 */
	@Override
	public void onGalleryTransferResponse(GalleryDetails galleryDetails) {
		if (mainActivity != null) {
			mainActivity.setAvatarImage(galleryDetails);
			if (isAdded()) {
				setState(AvatarImageDialogState.COMPLETED, true);
			}

			if (listener != null) {
				listener.onGalleryTransferResponse(galleryDetails);
			}
		}
	}

	/**
	 * Updates the avatar, refreshes the owner display and match summary, then closes the dialog,
	 * which reaches cleanup through onDismiss.
	 */
	@Override
	public void onRemoveResponse(UploadAvatarResponse uploadAvatarResponse) {
		if (mainActivity != null) {
			mainActivity.setAvatarImage(uploadAvatarResponse);
			mainActivity.getMainMenuFragment().setAzureOwner();
			mainActivity.getMatches().fetchListSummary();
			if (isAdded()) {
				dismiss();
			}
			if (listener != null) {
				listener.onRemoveResponse(uploadAvatarResponse);
			}
		}
	}
	
	/**
	 * Owner, menu and matches are refreshed only when the response carries a custom avatar; the
	 * dialog closes either way.
	 */
	@Override
	public void onGalleryRemoveResponse(GalleryDetails galleryDetails) {
		if (mainActivity != null) {
			if(galleryDetails != null) {
				if(galleryDetails.getPlayer() != null) {
					if(galleryDetails.getPlayer().getCustomAvatar() != null) {
						mainActivity.getPlayer().getAzureOwner().setCustomAvatar(galleryDetails.getPlayer().getCustomAvatar());
						mainActivity.getMainMenuFragment().setAzureOwner();
						mainActivity.getMatches().fetchListSummary();
					}
				}
			}
			if (isAdded()) {
				dismiss();
			}
			if (listener != null) {
				listener.onGalleryRemoveResponse(galleryDetails);
			}
		}
	}

	/**
	 * HTTP 412 (PRECONDITION_FAILED) is treated as waiting for verification; any other code means
	 * ERROR. The listener is told even when the fragment is detached.
	 */
	@Override
	public void onUploadErrorCode(int code) {
		if (isAdded()) {
			if(code == HttpStatus.PRECONDITION_FAILED.value()) {
				setState(AvatarImageDialogState.COMPLETED_VERIFICATION, true);
			} else {
				setState(AvatarImageDialogState.ERROR, true);
			}
		}
		if (listener != null) {
			listener.onUploadErrorCode(code);
		}
	}

	/**
	 * Same mapping as onUploadErrorCode for gallery uploads.
	 */
	@Override
	public void onGalleryUploadErrorCode(int code) {
		if (isAdded()) {
			if (code == HttpStatus.PRECONDITION_FAILED.value()) {
				setState(AvatarImageDialogState.COMPLETED_VERIFICATION, true);
			} else {
				setState(AvatarImageDialogState.ERROR, true);
			}
		}

		if (listener != null) {
			listener.onGalleryUploadErrorCode(code);
		}
	}

	/**
	 * Shows the error state only while attached; forwards regardless.
	 */
	@Override
	public void onNetworkError() {
		showConnectionProblem();
		if (isAdded()) {
			setState(AvatarImageDialogState.ERROR, true);
		}
		if (listener != null) {
			listener.onNetworkError();
		}
	}

	/**
	 * In READY with a usable originalBitmap, the creator is only hidden, so the user can go back
	 * to it. In every other case the creator is closed and cleanup recycles avatarBitmap.
	 * Exceptions are ignored so that super.onDismiss always runs.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			if (state.equals(AvatarImageDialogState.READY)) {
				if (originalBitmap != null && !originalBitmap.isRecycled()) {
					mainActivity.getMainMenuFragment().hideAvatarCreatorDialogFragment(false);
				} else {
					mainActivity.getMainMenuFragment().closeAvatarImageCreatorDialogFragment();
					cleanup();
				}
			} else {
				mainActivity.getMainMenuFragment().closeAvatarImageCreatorDialogFragment();
				cleanup();
			}
		} catch (Exception e) {

		}

		super.onDismiss(dialog);
	}

	/**
	 * Plays the back sound and closes the dialog when one exists and the fragment is attached.
	 */
	public void dialogBackButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

			if (getDialog() != null && isAdded()) {
				dismiss();
			}
		}
	}

	void moreInformation(MotionEvent event) {
		onMoreInformationTouch(event, moreInformation);
	}
	
	void moreInformation2(MotionEvent event) {
		onMoreInformationTouch(event, moreInformation2);
	}
	
	/**
	 * Opens the FAQ at the uploading-picture entry; this click is not debounced.
	 */
	void faqButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.faq_uploading_picture_link));
	}
	
	/**
	 * Shared by both "more information" links, with the same DOWN, MOVE and UP pattern as the
	 * other touch handlers. A confirmed tap opens the privacy policy at the uploading-pictures
	 * anchor.
	 */
	void onMoreInformationTouch(MotionEvent event, CustomTextView moreInformationView) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rect = new Rect(moreInformationView.getLeft(), moreInformationView.getTop(), moreInformationView.getRight(), moreInformationView.getBottom());
			push = true;
			moreInformationView.setTextColor(getResources().getColor(R.color.light_purple));
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!rect.contains(moreInformationView.getLeft() + (int) event.getX(), moreInformationView.getTop() + (int) event.getY())) {
				push = false;
				moreInformationView.setTextColor(Color.WHITE);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			moreInformationView.setTextColor(Color.WHITE);
			if (push && allowClick()) {
				mainActivity.getSoundManager().startKeypressPlayer();
				mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.privacy_policy_link) + getString(R.string.uploading_pictures_anchor));
				push = false;
			}
		}
	}
	
	/**
	 * Buys the pack that getNeededSku picks for the current gallery price.
	 */
	void buyDiamondsButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		if (allowClick()) {
			String sku = getNeededSku(galleryPrice);
			buyDiamonds(sku);
		}
	}
	
	/**
	 * Opens the full diamond shop instead of the single suggested pack.
	 */
	void notEnoughMoreOptions(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			notEnoughMoreOptions.setTextColor(getResources().getColor(R.color.light_purple));
			rect = new Rect(notEnoughMoreOptions.getLeft(), notEnoughMoreOptions.getTop(), notEnoughMoreOptions.getRight(), notEnoughMoreOptions.getBottom());
			push = true;
			return;
		case MotionEvent.ACTION_MOVE:
			if (!rect.contains(notEnoughMoreOptions.getLeft() + (int) event.getX(), notEnoughMoreOptions.getTop() + (int) event.getY())) {
				notEnoughMoreOptions.setTextColor(Color.WHITE);
				push = false;
			}
			return;
		case MotionEvent.ACTION_UP:
			notEnoughMoreOptions.setTextColor(Color.WHITE);
			if (allowClick() && push) {
				mainActivity.getSoundManager().startKeypressPlayer();
				DiamondShopDialogFragment_ diamondShopDialogFragment = new DiamondShopDialogFragment_();
				diamondShopDialogFragment.show(getFragmentManager(), "diamondShop");
				push = false;
			}
			return;
		}
	}
	
	/**
	 * Picks the smallest pack among 250, 600 and 2000 that lifts the balance to the price,
	 * otherwise the initial default SKU. Example: balance 0 and price 300, where 250 falls short
	 * and 600 covers it, gives the 600 SKU.
	 */
	private String getNeededSku(int diamondPrice) {
		String sku = "diceduel.diamonds20.000";
		int diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
		if ((diamonds + DIAMONDS_SHOP_AMOUNT_1) >= diamondPrice) {
			sku = "diceduel.diamonds250";
		} else if ((diamonds + DIAMONDS_SHOP_AMOUNT_2) >= diamondPrice) {
			sku = "diceduel.diamonds600";
		} else if ((diamonds + DIAMONDS_SHOP_AMOUNT_3) >= diamondPrice) {
			sku = "diceduel.diamonds2000";
		}
		return sku;
	}
	
	/**
	 * Uses the same thresholds as getNeededSku to give the pack size shown in the not-enough
	 * message, falling back to 6000.
	 */
	private int getSkuDiamondsValue(int diamondPrice) {
		int diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
		if ((diamonds + DIAMONDS_SHOP_AMOUNT_1) >= diamondPrice) {
			return DIAMONDS_SHOP_AMOUNT_1;
		} else if ((diamonds + DIAMONDS_SHOP_AMOUNT_2) >= diamondPrice) {
			return DIAMONDS_SHOP_AMOUNT_2;
		} else if ((diamonds + DIAMONDS_SHOP_AMOUNT_3) >= diamondPrice) {
			return DIAMONDS_SHOP_AMOUNT_3;
		} else {
			return DIAMONDS_SHOP_AMOUNT_4;
		}
	}
	
	/**
	 * Chain: purchase result, then server registration of the receipt JSON and signature, then on
	 * a transaction the purchase is consumed and diamonds and coins are taken from the server.
	 * setStateUI then returns the dialog to READY if it is still attached. A null purchase or
	 * transaction, a cancellation or an exception leaves everything unchanged.
	 */
	private void buyDiamonds(String itemKey) {
		if (itemKey != null) {
			mainActivity.buySkuItem(itemKey, new SKU.SkuBuyListener() {
				
				@Override
				public void onPurchaseResult(Purchase purchase) {
					if(purchase != null) {
						Map<String, String> receiptInfo = new HashMap<String, String>();
						receiptInfo.put("receiptData", purchase.getOriginalJson());
						receiptInfo.put("receiptSignature", purchase.getSignature());
						mainActivity.getGameCommunication().registerItemOnServer(receiptInfo, purchase, new GameCommunication.RegisterItemListener() {
							
							@Override
							public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
								if(transaction != null) {
									try {
										mainActivity.consumeSkuItem(purchase);
										mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
										mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
										mainActivity.getMainMenuFragment().setAzureOwner();
										setStateUI(AvatarImageDialogState.READY, true);
									} catch (Exception e) {

									}
								}
							}
						});
					}
				}
				
				@Override
				public void onPurchaseCanceled() {
					
				}
			});
		}
	}

	/**
	 * One timer shared by every handler: a click counts only if more than 1000 ms have passed
	 * since the last accepted one, so two accepted actions are always over a second apart.
	 */
	private boolean allowClick() {
		long now = System.currentTimeMillis();
		if (now - lastClick > 1000) {
			lastClick = now;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shows the information dialog with the given text and hipek_state 6, then closes this dialog.
	 */
	void showHipekDialogAndDismiss(String infText) {
		HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
		Bundle extras = new Bundle();
		extras.putString("inf_text", infText);
		extras.putInt("hipek_state", 6);
		hipekInformationDialog.setArguments(extras);
		hipekInformationDialog.show(getFragmentManager(), "infoDialog");
		dismiss();
	}

	void showConnectionProblem() {
		if (connectionProblemDialog != null) {
			connectionProblemDialog.setVisibility(View.VISIBLE);
			hideConnectionProblem();
		}
	}

	void hideConnectionProblem() {
		if (connectionProblemDialog != null) {
			connectionProblemDialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing while detached, so late network callbacks do not touch the views.
	 */
	void setBottomBarDiamonds() {
		if(mainActivity != null && isAdded()) {
			diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
		}
	}

	/**
	 * Recycles avatarBitmap unless already recycled; after this it can no longer be drawn or
	 * uploaded. originalBitmap is not touched here. The cleanup listener is notified last.
	 */
	public void cleanup() {
		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
		
		if(cleanupListener != null) {
			cleanupListener.onCleanup();
		}
	}

}
