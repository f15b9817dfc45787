/*
 * Shows a level-up dialog with an animated medal and lets the player share the achievement on
 * Twitter or Facebook. onCreate reads the level from the arguments, picks a random share text
 * index and builds the image paths from it. afterViews fills in the reward and quote texts and
 * hides them, then reveals them with the share controls once the medal animation ends. Each share
 * uses a DynamicShares detail when one was found and otherwise the local text and image. The two
 * buttons share one two-second click throttle, and pausing dismisses the dialog.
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

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.ShareType;

import java.util.Random;

public class NewLevelDialog extends DialogFragment {
    /**
     * Share texts used as plain strings with no format argument; the chosen index plus one also
     * picks the image variant.
     */
    private final static int[] shareText={R.string.share_level_up1,R.string.share_level_up1};
    MainActivity mainActivity;
    /**
     * Last accepted click time in milliseconds; it is 0 at first, so the first click passes.
     */
    long lastClick;
    private String shareUrl,shareFB;
    /**
     * Chosen once in onCreate; it is 0 or 1 with the two entries of shareText, which gives image
     * variant _v1 or _v2.
     */
    int random;
    String level;
    /**
     * Server share content picked in afterViews; null means both buttons use the local text and
     * paths.
     */
    private ShareType.Details details;
    /**
     * When this is null, afterViews shows the no-diamonds text instead of a reward amount.
     */
    AzurePlayer.Bonus bonus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // Null when detached; then no arguments are read, and shareUrl and shareFB stay null.
        mainActivity=(MainActivity)getActivity();
        if (mainActivity != null) {
            bonus = mainActivity.getShareBonus();
            final Bundle bundle = getArguments();
            if (bundle != null) {
                level = bundle.getString("level");
                // Set before the path builders below, because both of them append random+1.
                random = new Random().nextInt(shareText.length);
                shareUrl = getImageUrl("00");
                shareFB = getImageFB("00");
            }
        }
    }

    /**
     * Bound by the subclass in onViewChanged and nulled in onDestroyView.
     */
    CustomButton shareTwitterButton;
    CustomTextView freeDiamondsForSharingTextView1,freeDiamondsForSharingTextView2,newLevelRibbon;
    ImageView medalImageView;
    LinearLayout shareLayout;
    Animation achievement_jump,badge_animation1,badge_animation2,badge_animation3,badge_animation4;

    DynamicShares dynamicShares;

    /**
     * Needs mainActivity and every bound view to be non-null. The Twitter button is hidden when
     * the Twitter app package is not installed.
     */
    void afterViews(){
        if(!mainActivity.isApplicationInstalled("com.twitter.android")){
            shareTwitterButton.setVisibility(View.GONE);
        }
        if(bonus!=null)
            freeDiamondsForSharingTextView2.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));
        else
            freeDiamondsForSharingTextView2.setText(getString(R.string.share_no_diamonds));
        // Uses the level category; a null result sends both buttons to the local fallback.
        details=dynamicShares.getRandomDetails("level","00");
        if(details!=null)
            freeDiamondsForSharingTextView1.setText("\"" + details.getText() + "\"");
        else
            freeDiamondsForSharingTextView1.setText("\"" + getString(shareText[random]) + "\"");
        // Hidden but still laid out, so the medal does not move when they appear.
        freeDiamondsForSharingTextView1.setVisibility(View.INVISIBLE);
        freeDiamondsForSharingTextView2.setVisibility(View.INVISIBLE);
        newLevelRibbon.setVisibility(View.INVISIBLE);
        shareLayout.setVisibility(View.INVISIBLE);

        // Only the medal animates at first; the end listener below starts the rest.
        medalImageView.startAnimation(achievement_jump);

        achievement_jump.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                freeDiamondsForSharingTextView1.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView2.setVisibility(View.VISIBLE);
                newLevelRibbon.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView1.startAnimation(badge_animation1);
                freeDiamondsForSharingTextView2.startAnimation(badge_animation2);
                newLevelRibbon.startAnimation(badge_animation3);
                shareLayout.startAnimation(badge_animation4);
            }
        });
    }

    /**
     * Example: with an English language string, s "00" and random 0, the result ends in
     * level/en/00_v1.jpg on the share image host.
     */
    public String getImageUrl(String s) {
        StringBuilder imageUrl = new StringBuilder();
        imageUrl.append("https://share-images.example/level/");
        if(TextUtils.equals("de",mainActivity.getString(R.string.language))){
            imageUrl.append("de/");
        }
        else{
            imageUrl.append("en/");
        }
        imageUrl.append(s).append("_v").append(random+1).append(".jpg");
        return imageUrl.toString();
    }   // getImageUrl

    /**
     * Builds the same path without the host; it is passed as the image path to the Facebook link
     * share.
     */
    public String getImageFB(String s) {
        StringBuilder imageFB = new StringBuilder();
        imageFB.append("/level/");
        if(TextUtils.equals("de",mainActivity.getString(R.string.language))){
            imageFB.append("de/");
        }
        else{
            imageFB.append("en/");
        }
        imageFB.append(s).append("_v").append(random+1).append(".jpg");
        return imageFB.toString();
    }   // getImageFB


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The back sound plays on every cancel, including the one from dialogBackButton.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog never outlives the visible screen.
        dismiss();
    }


    void shareTwitterButton() {
        if(allowClick()){
            mainActivity.getSoundManager().startKeypressPlayer();
            // The LevelUP category is set before either Twitter path runs.
            mainActivity.setShareBonusCategory("LevelUP");
            if(details!=null) {
                dynamicShares.TwitterShare(details,null);
            }
            else{
                defaultTwitterShare();
            }
        }
    }
    private void defaultTwitterShare() {
        Random rnd=new Random();
        // A negative odd nextInt leaves -1 here, so -3 takes the video branch. Roughly half of the
        // calls tweet the image link with the text, and the rest share a video.
        if(rnd.nextInt()%2==0) {
            mainActivity.getMyTwitter().sendTwitter(shareUrl, getString(shareText[random]));
        }
        else {
            mainActivity.getMyTwitter().shareVideo(getString(shareText[random]));
        }
    }

    void shareFBButton() {
        if(allowClick()){
            // Here the sound and category come before the branch, so both the dynamic and the
            // fallback Facebook shares get them.
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("LevelUP");
            if(details!=null)
                dynamicShares.FacebookShare(details,null);
            else
                defaultShare();
        }
    }
    private void defaultShare() {
        mainActivity.getMyFacebook().shareLink(getString(shareText[random]), getString(R.string.share_app_name), shareFB, null);
    }

    void dialogBackButton() {
        // Cancelling rather than dismissing routes through onCancel and its back sound.
        this.getDialog().cancel();
    }

    // ignores clicks that follow the last accepted one within two seconds
    private boolean allowClick(){
        long currentClick=System.currentTimeMillis();
        // Example: after a click accepted at 5000 ms, one at 6999 is ignored and lastClick keeps
        // 5000, while one at 7001 is accepted. Both share buttons use this throttle.
        if((currentClick-lastClick)>2000){
            lastClick=currentClick;
            return true;
        }
        return false;
    }
}
