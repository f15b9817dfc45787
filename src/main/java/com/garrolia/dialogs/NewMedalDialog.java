/*
 * Shows a medal-unlock dialog in which the medal jumps in, then its texts and Twitter and Facebook
 * share buttons animate into view, with a diamond reward hint when a share bonus exists. onCreate
 * reads the bonus from the activity and the "table" argument, and picks a random text index once.
 * afterViews needs the view fields already bound; it maps the table to an image, share paths and
 * medal ID, then takes share details from DynamicShares or falls back to the local text. Both
 * share handlers use those details when present, otherwise the paths and text chosen with the same
 * random index.
 */
package com.garrolia.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.ShareType;

import java.util.Random;

public class NewMedalDialog extends DialogFragment {
    /**
     * Time in ms of the last accepted share click, read and updated only by allowClick; it starts
     * at zero, so the first click passes.
     */
    long lastClick;
    /**
     * Index into shareText, chosen once in onCreate; it picks the fallback text and, plus one, the
     * "_v" suffix of both image paths, so text and image stay paired.
     */
    int random;
    /**
     * Medal tier from the "table" argument; afterViews handles "1" to "5".
     */
    String table;
    /**
     * Two-digit code "00" to "04" that DynamicShares uses to look up medal share details.
     */
    String medalID;

    MainActivity mainActivity;

    CustomTextView medalRibbon;
    CustomButton shareTwitterButton;
    CustomTextView freeDiamondsForSharingTextView1;
    CustomTextView freeDiamondsForSharingTextView2;
    LinearLayout shareLayout;
    ImageView medalImageView;

    DynamicShares dynamicShares;
    Animation achievement_jump;
    Animation badge_animation1,badge_animation2,badge_animation3,badge_animation4;
    /**
     * Fallback share texts; the array length bounds the random index.
     */
    private static final int[] shareText = {R.string.share_unlock_medal1,R.string.share_unlock_medal2};
    /**
     * Absolute image URL used only by the default Twitter share.
     */
    private String shareUrl;
    /**
     * Relative image path used only by the default Facebook share.
     */
    private String shareFB;

    /**
     * Share details from DynamicShares; when non-null, both share buttons use them instead of the
     * fallback text and paths.
     */
    private ShareType.Details details;

    /**
     * Diamond reward for sharing, taken from the activity; null switches the hint to the
     * no-diamonds text.
     */
    AzurePlayer.Bonus bonus;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        // Without an activity, bonus, table and random keep their defaults.
        if (mainActivity != null){
            bonus = mainActivity.getShareBonus();
            Bundle arguments = getArguments();
            if (arguments != null) {
                table = arguments.getString("table");
                // With two texts this gives 0 or 1.
                random = new Random().nextInt(NewMedalDialog.shareText.length);
            }
        }
    }


    void afterViews() {

        // The Twitter button is removed when the activity reports that app package missing; the
        // Facebook button always stays.
        if (!mainActivity.isApplicationInstalled("com.twitter.android")) {
            shareTwitterButton.setVisibility(View.GONE);
        }

        if (bonus != null) {
            // The bonus diamond count fills the format placeholder of the string resource.
            freeDiamondsForSharingTextView2.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));
        } else {
            freeDiamondsForSharingTextView2.setText(getString(R.string.share_no_diamonds));
        }

        // Each tier sets the image, both paths and the ID from one code, e.g. "3" gives
        // medal_orange and "02". Any other value leaves all four unset.
        if (TextUtils.equals("1", table)) {
            medalImageView.setImageResource(R.drawable.medal_green);
            shareUrl = getImageUrl("00");
            shareFB = getImageFB("00");
            medalID = "00";
        } else if (TextUtils.equals("2", table)) {
            medalImageView.setImageResource(R.drawable.medal_yellow);
            shareUrl = getImageUrl("01");
            shareFB = getImageFB("01");
            medalID = "01";
        } else if (TextUtils.equals("3", table)) {
            medalImageView.setImageResource(R.drawable.medal_orange);
            shareUrl = getImageUrl("02");
            shareFB = getImageFB("02");
            medalID = "02";
        } else if (TextUtils.equals("4", table)) {
            medalImageView.setImageResource(R.drawable.medal_red);
            shareUrl = getImageUrl("03");
            shareFB = getImageFB("03");
            medalID = "03";
        } else if (TextUtils.equals("5", table)) {
            medalImageView.setImageResource(R.drawable.medal_amaranth);
            shareUrl = getImageUrl("04");
            shareFB = getImageFB("04");
            medalID = "04";
        }

        // Details are looked up for category "medal" and this ID; null falls back to the local
        // text at index random.
        details = dynamicShares.getRandomDetails("medal", medalID);
        if (details != null) {
            freeDiamondsForSharingTextView1.setText("\"" + details.getText() + "\"");
        } else {
            freeDiamondsForSharingTextView1.setText("\"" + getString(shareText[random]) + "\"");
        }

        // INVISIBLE rather than GONE keeps their space, so the layout does not shift when they
        // appear.
        freeDiamondsForSharingTextView1.setVisibility(View.INVISIBLE);
        freeDiamondsForSharingTextView2.setVisibility(View.INVISIBLE);
        medalRibbon.setVisibility(View.INVISIBLE);
        shareLayout.setVisibility(View.INVISIBLE);

        // The texts and share buttons appear once the medal jump animation has finished
        medalImageView.startAnimation(achievement_jump);
        achievement_jump.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // All four views become visible together and each starts its own badge animation
                // object.
                freeDiamondsForSharingTextView1.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView2.setVisibility(View.VISIBLE);
                medalRibbon.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView1.startAnimation(badge_animation1);
                freeDiamondsForSharingTextView2.startAnimation(badge_animation2);
                medalRibbon.startAnimation(badge_animation3);
                shareLayout.startAnimation(badge_animation4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds prefix + "de/" or "en/" (by the language string resource) + ID + "_v" + (random + 1)
     * + ".jpg"; e.g. English, ID "01", random 0 ends in "en/01_v1.jpg".
     */
    public String getImageUrl(String str) {
        StringBuilder sb2 = new StringBuilder("https://share-host.example/medal/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            sb2.append("de/");
        } else {
            sb2.append("en/");
        }
        sb2.append(str);
        sb2.append("_v");
        sb2.append(random + 1);
        sb2.append(".jpg");
        return sb2.toString();
    }

    /**
     * Same scheme as getImageUrl but rooted at "/medal/", e.g. German, ID "02", random 1 gives
     * "/medal/de/02_v2.jpg".
     */
    public String getImageFB(String str) {
        StringBuilder sb2 = new StringBuilder("/medal/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            sb2.append("de/");
        } else {
            sb2.append("en/");
        }
        sb2.append(str);
        sb2.append("_v");
        sb2.append(random + 1);
        sb2.append(".jpg");
        return sb2.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The back sound plays on every cancel, including the one from dialogBackButton.
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause closes the dialog whenever the fragment pauses, so it is not shown
        // again on resume.
        dismiss();
    }

    void shareTwitterButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // The bonus category is set before the share starts, so the activity can tag the
            // reward as "NewMedal".
            mainActivity.setShareBonusCategory("NewMedal");

            if (details != null) {
                dynamicShares.TwitterShare(details, null);
            } else {
                defaultTwitterShare();
            }
        }
    }

    private void defaultTwitterShare() {
        // The default tweet pairs the fallback text at index random with the image URL built from
        // the same index.
        mainActivity.getMyTwitter().sendTwitter(shareUrl, getString(shareText[random]));
    }

    /**
     * Same flow as shareTwitterButton, sharing to Facebook instead.
     */
    void shareFBButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("NewMedal");

            if (details != null) {
                dynamicShares.FacebookShare(details, null);
            } else {
                defaultShare();
            }
        }
    }

    private void defaultShare() {
        String desc = getString(shareText[random]);
        // Passes the fallback text as description, the app name and the relative image path; the
        // last argument is null.
        mainActivity.getMyFacebook().shareLink(desc, getString(R.string.share_app_name), shareFB, null);
    }

    void dialogBackButton() {
        Dialog dialog = getDialog();
        // cancel rather than dismiss, so onCancel runs and plays the back sound.
        dialog.cancel();
    }

    // Ignores clicks that come within two seconds of the last accepted one
    private boolean allowClick() {
        long currTime = System.currentTimeMillis();
        // E.g. clicks at 10000 and 11500 ms: 1500 is not above 2000, so the second is ignored and
        // lastClick stays 10000; a click at 12001 passes.
        boolean clickAllowed = currTime - lastClick > 2000;
        if (clickAllowed) {
            lastClick = currTime;
            return true;
        }
        return false;
    }
}
