/*
 * Shows a special-offer dialog with an offer image, the player's level and the time the offer has
 * left, and starts a purchase when the image is tapped. The caller must pass the bitmap through
 * setOfferBitmap and put the level and time left in the arguments before the views exist, because
 * afterViews dismisses the dialog when either is missing. A touch ending on the image picks a SKU
 * from the level and hands it to the activity's billing flow with this dialog as listener. A
 * successful result registers the purchase with the server and closes the dialog.
 */
package com.garrolia.kniffel.live.purchaseOffer;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class PurchaseOfferDialog extends DialogFragment implements SKU.SkuBuyListener {

    public static final String OFFER_BITMAP = "offer_bitmap";
    public static final String OFFER_TIME_LEFT = "offer_time_left";
    public static final String OFFER_LANG = "offer_lang";
    public static final String OFFER_LEVEL = "offer_level";

    ImageView celebrateImageView;

    CustomTextView celebrateLevelTextView;

    CustomTextView celebrateEndsTextView;

    View celebrateImageShadow;

    ImageView hipek;

    MainActivity mainActivity;

    Animation badge_animation;
    Animation badge_animation2;

    String sku;
    Bitmap specialOfferBitmap;
    /**
     * -1 means no level has been read yet, and taps are ignored while it holds this value.
     */
    private int offerLevel = -1;
    AnimationDrawable frameAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity)getActivity();
    }

    public void afterViews()
    {
        // Runs once the views are bound. Any missing piece below closes the dialog instead of
        // showing it half-filled.
        if (getDialog() == null ||
                !isAdded() ||
                mainActivity == null) {
            dismiss();
            return;
        }

        if (getDialog() != null)
        {
            if (specialOfferBitmap == null)
            {
                dismiss();
                return;
            }
        }

        if (getArguments() != null) {
            try {
                // Bundle.getInt returns 0 for an absent key, so only an explicitly stored -1
                // reaches the dismissal below.
                offerLevel = getArguments().getInt(OFFER_LEVEL);
                if (offerLevel == -1)
                {
                    dismiss();
                    return;
                }
                String timeLeft = getArguments().getString(OFFER_TIME_LEFT);
                celebrateLevelTextView.setText(getString(R.string.offer_celebrate_level).replace("%1$s", String.valueOf(offerLevel)));
                // A missing time-left string makes replace throw NullPointerException, which the
                // catch turns into a dismissal. The second replace collapses a doubled period left
                // by the substitution into one.
                celebrateEndsTextView.setText(getString(R.string.offer_celebrate_ends_in).replace("%1$s", timeLeft).replace("..","."));
                celebrateImageView.setImageBitmap(specialOfferBitmap);
            }
            catch (NullPointerException e)
            {
                dismiss();
                return;
            }
            frameAnimation = (AnimationDrawable) hipek.getDrawable();

            if (frameAnimation != null) {
                // AnimationDrawable.start does nothing while the animation is already running, so
                // stopping first makes it restart from its first frame.
                frameAnimation.stop();
                frameAnimation.start();
            }
        } else {
            dismiss();
            return;
        }
    }

    public void dialogBackButton()
    {
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        if (getDialog() != null)
            getDialog().cancel();
    }

    public void celebrateImageView(MotionEvent motionEvent){
        // The shadow shows while the finger is down and hides on cancel or release, so it acts as
        // pressed feedback. Only a release can start a purchase.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            celebrateImageShadow.setVisibility(View.VISIBLE);
        }else
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            celebrateImageShadow.setVisibility(View.INVISIBLE);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            celebrateImageShadow.setVisibility(View.INVISIBLE);
            // The key sound plays on every release, even when the tap is then ignored.
            mainActivity.getSoundManager().startKeypressPlayer();

            if (offerLevel == -1)
                return;

            if (!allowClick())
                return;

            // Levels up to and including 20 get the first pack: level 20 buys specialpack1 and
            // level 21 buys specialpack2.
            if (offerLevel <= 20) {
                sku = "diceduel.specialpack1";
            } else
            {
                sku = "diceduel.specialpack2";
            }

            buyItem();
        }
    }

    public void setOfferBitmap(Bitmap specialOfferBitmap) {
        this.specialOfferBitmap = specialOfferBitmap;
    }

    protected void buyItem() {
        if(sku != null)
            mainActivity.buySkuItem(sku, this);
    }

    @Override
    public void onPurchaseResult(Purchase purchase)
    {
        // A null purchase leaves the dialog open. Clearing sku keeps buyItem from starting the
        // same purchase again before the dialog closes.
        if (purchase != null)
        {
            mainActivity.registerItemOnServer(purchase);
            sku = null;

            if (getDialog() != null)
                getDialog().cancel();
        }
    }

    @Override
    public void onPurchaseCanceled() {

    }

    // Ignores clicks that follow the previous accepted one within a second
    private boolean allowClick()
    {
        // lastClick starts at 0, so the first tap always passes. After an accepted tap at t, a tap
        // at t+1000 ms is rejected because the gap must exceed 1000, and a tap at t+1001 ms is
        // accepted.
        long now = System.currentTimeMillis();
        if (now - lastClick > 1000)
        {
            lastClick = now;
            return true;
        }
        return false;
    }

    long lastClick;
}
