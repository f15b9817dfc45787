/*
 * Shows a dialog that offers diamonds in return for sharing the app to Twitter or Facebook.
 * onCreate reads the share bonus from MainActivity and builds the image paths. afterViews fills
 * and animates the texts and expects the view and animation fields to be assigned before it runs.
 * Both share buttons pass through a two-second click guard and use randomly chosen dynamic share
 * details when available, otherwise a default text built from the bonus diamond count.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.ShareType;

public class FreeDiamondsForSharingDialog extends DialogFragment {

    /**
     * Passed to the target fragment's onActivityResult by dialogBackButton as the request and
     * result codes.
     */
    static final public int FREE_DIAMOND_DIALOG_ID=80345;
    static final public int FREE_DIAMOND_DIALOG_DISMISS=16853;

    ImageView freeDiamondsForSharingImageView;
    CustomTextView freeDiamondsForSharingTextView1, freeDiamondsForSharingTextView2;
    LinearLayout shareLayout;
    Animation badge_animation1, badge_animation2, badge_animation3, achievement_jump;
    MainActivity mainActivity;
    CustomButton shareTwitterButton;
    DynamicShares dynamicShares;
    private ShareType.Details details;

    AzurePlayer.Bonus bonus;
    String imageUrl, imageFB;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();
        // With no host activity, bonus stays null and afterViews dismisses the dialog.
        if (mainActivity == null)
            return;
        bonus = mainActivity.getShareBonus();
        if (bonus == null) return;
        // The image paths depend on the language resource, so they are built once here rather than
        // per click.
        imageUrl = getImageUrl("00_v1");
        imageFB = getImageFB("00_v1");
    }


    void afterViews() {
        // Without a bonus there is no amount to format, so the dialog closes immediately.
        if (bonus == null) { dismiss(); return; }

        // The texts and share row stay hidden until the jump animation ends, then appear together.
        freeDiamondsForSharingTextView1.setVisibility(View.INVISIBLE);
        freeDiamondsForSharingTextView2.setVisibility(View.INVISIBLE);
        shareLayout.setVisibility(View.INVISIBLE);

        freeDiamondsForSharingTextView2.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));

        // When no details are returned, both the quoted text here and the share buttons fall back
        // to the share_shop string formatted with the diamond count.
        details = dynamicShares.getRandomDetails("store", "00");
        if (details != null)
            freeDiamondsForSharingTextView1.setText("\"" + details.getText() + "\"");
        else
            freeDiamondsForSharingTextView1.setText("\"" + String.format(getString(R.string.share_shop), bonus.getDiamonds()) + "\"");
        // The Twitter button is hidden when the Twitter app is not installed.
        if (!mainActivity.isApplicationInstalled("com.twitter.android"))
            shareTwitterButton.setVisibility(View.GONE);
        freeDiamondsForSharingImageView.startAnimation(achievement_jump);
        // The listener is set just after start; its end callback fires once the animation
        // finishes, revealing the three views and starting their badge animations.
        achievement_jump.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                freeDiamondsForSharingTextView1.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView2.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);

                freeDiamondsForSharingTextView1.startAnimation(badge_animation1);
                freeDiamondsForSharingTextView2.startAnimation(badge_animation2);
                shareLayout.startAnimation(badge_animation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Plays the back sound on cancel, including the cancel issued by dialogBackButton.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from being shown again when the activity returns.
        dismiss();
    }



    long lastClick = 0;

    // Ignores clicks that come within two seconds of the previous accepted one.
    private boolean allowClick() {
        // Example: lastClick starts at 0, so the first click passes. A click at t=5000 is
        // accepted, one at 6500 is rejected because 1500 ≤ 2000, and one at 7001 is accepted.
        // Rejected clicks leave lastClick unchanged.
        long l = System.currentTimeMillis();
        if (l - lastClick > 2000) {
            lastClick = l;
            return true;
        }
        else
            return false;
    }


    void shareTwitterButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // The bonus category is set before either share path starts.
            mainActivity.setShareBonusCategory("Shop");
            if (details != null)
                dynamicShares.TwitterShare(details, null);
            else
                defaultTwitterShare();
        }
    }

    private void defaultTwitterShare() {
        // nextInt can be negative, and an odd negative value gives -1, not 0. So only even values,
        // negative or positive, send the image tweet; every odd value shares the video.
        if (Kniffel.random.nextInt() % 2 == 0)
            mainActivity.getMyTwitter().sendTwitter(imageUrl, String.format(getString(R.string.share_shop), bonus.getDiamonds()));
        else
            mainActivity.getMyTwitter().shareVideo(String.format(getString(R.string.share_shop), bonus.getDiamonds()));
    }

    void shareFBButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("Shop");
            if (details != null)
                dynamicShares.FacebookShare(details, null);
            else
                defaultShare();
        }
    }

    private void defaultShare() {
        // Uses the relative imageFB path, not the full imageUrl.
        mainActivity.getMyFacebook().shareLink(String.format(getString(R.string.share_shop), bonus.getDiamonds()),getString(R.string.share_app_name),
                imageFB, null);
    }


    /**
     * Example: with language "fr", getImageUrl("00_v1") appends "en/00_v1.jpg" to the fixed base;
     * only "de" selects the German folder.
     */
    public String getImageUrl(String image) {
        StringBuilder imgURL = new StringBuilder("https://share.example/store/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) imgURL.append("de/");
        else imgURL.append("en/");
        imgURL.append(image);
        imgURL.append(".jpg");
        return imgURL.toString();
    }


    /**
     * Same folder choice as getImageUrl but relative, e.g. "/store/en/00_v1.jpg".
     */
    public String getImageFB(String image) {
        StringBuilder imgURL = new StringBuilder("/store/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) imgURL.append("de/");
        else imgURL.append("en/");
        imgURL.append(image);
        imgURL.append(".jpg");
        return imgURL.toString();
    }

    void dialogBackButton() {
        // The target fragment is told of the dismissal before the dialog is cancelled; cancel then
        // also triggers onCancel and its back sound.
        Fragment parentFragment = getTargetFragment();
        if (parentFragment != null)
            parentFragment.onActivityResult(FREE_DIAMOND_DIALOG_ID, FREE_DIAMOND_DIALOG_DISMISS, null);
        getDialog().cancel();

    }

}
