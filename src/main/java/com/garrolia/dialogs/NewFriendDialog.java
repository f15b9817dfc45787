/*
 * Shows a dialog announcing a new friend, with the friend's avatar, name and level and buttons to
 * share the event on Twitter or Facebook. onCreate reads the share bonus from the hosting
 * MainActivity and the friend data from the argument bundle, and builds the fallback share image
 * paths. afterViews, which expects the view fields, animations and dynamicShares to be assigned,
 * fills the texts and hides the parts of the dialog. A jump animation on the avatar then reveals
 * the ribbon, both texts and the share row with their own badge animations. Share clicks are
 * limited to one per two seconds, and the dialog dismisses itself whenever it pauses.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.ShareType;
import com.garrolia.utils.LocalSaveService;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import java.util.Random;

public class NewFriendDialog extends DialogFragment {
    int random;
    String avatarUrl;
    /**
     * Argument keys; onCreate reads name, level and avatar through the same literal strings and
     * the id through FRIEND_ID.
     */
    public static final String AVATAR_URL = "avatar_url";
    String friendName;
    public static final String FRIEND_NAME = "friend_name";
    String friendLevel;
    public static final String FRIEND_LEVEL = "friend_level";
    
    long friendId;
    public static final String FRIEND_ID = "friend_id";

    /**
     * Read from the is_gallery argument, which has no constant here; it stays false when the key
     * is missing.
     */
    boolean isGallery;

    CustomButton shareTwitterButton;
    
    CustomTextView freeDiamondsForSharingTextView1, freeDiamondsForSharingTextView2;
    
    LocalSaveService localSaveService;
    
    DynamicShares dynamicShares;
    /**
     * Share content chosen in afterViews; while null, both share buttons use the default Twitter
     * and Facebook paths.
     */
    public ShareType.Details details;

    private String shareFB;
    private String shareUrl;
    
    CustomTextView newFriendRibbon;
    
    Avatar newFriendAvatar;

    MainActivity mainActivity;
    
    LinearLayout shareLayout;
    
    Animation achievement_jump;
    Animation badge_animation1;
    Animation badge_animation2;
    Animation badge_animation3;
    Animation badge_animation4;
    AzurePlayer.Bonus bonus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();

        // Without an activity the method stops here, leaving bonus and every argument field unset.
        if( mainActivity == null ) return;
        bonus = mainActivity.getShareBonus();
        Bundle b = getArguments();
        // With no arguments, avatarUrl, friendName and friendLevel stay null and friendId stays 0.
        if( b == null ) return;
        avatarUrl = b.getString("avatar_url");
        friendName = b.getString("friend_name");
        friendLevel = b.getString("friend_level");
        random = new Random().nextInt(3);
        // Both fallback paths use image 00_v1 and need mainActivity for the language check, so
        // they must be built after it is assigned.
        shareUrl = getImageUrl("00_v1");
        shareFB = getImageFB("00_v1");
        friendId = b.getLong(FRIEND_ID);
        isGallery = b.getBoolean("is_gallery");
    }
    
    /**
     * Needs mainActivity and avatarUrl from onCreate and all view fields and animations assigned
     * before it is called.
     */
    void afterViews() {
        // Hide the Twitter button when the Twitter app isn't installed
        if (!mainActivity.isApplicationInstalled("com.twitter.android")) {
            shareTwitterButton.setVisibility(View.GONE);
        }
        if( bonus != null ) {
            // The bonus's diamond count fills the placeholder of the format string, for example 5
            // diamonds puts 5 into the sentence.
            freeDiamondsForSharingTextView2.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));
        } else {
            freeDiamondsForSharingTextView2.setText(getString(R.string.share_no_diamonds));
        }
        // Text is shown wrapped in double quotes, so share text Hello is displayed as "Hello", and
        // the bundled new_friend_share string is quoted the same way.
        details = dynamicShares.getRandomDetails("friend", "00");
        if(details != null) {
            freeDiamondsForSharingTextView1.setText("\"" + details.getText() + "\"");
        } else {
            freeDiamondsForSharingTextView1.setText("\"" +getString(R.string.new_friend_share) + "\"");
        }
        // Remote avatars start the animation once loaded
        if (avatarUrl.startsWith("http")) {
            newFriendAvatar.setMainActivity(mainActivity);
            // URLs containing the fixed marker string are mapped through LargeImageDialog to a
            // larger picture; other URLs are used unchanged.
            String url = avatarUrl.contains("diceclubsazure") ? LargeImageDialog.getUserBigPictureUrl(avatarUrl) : avatarUrl;
            newFriendAvatar.setAvatar(url, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    startAnimation();
                }
            });
            // Called both here and from the load callback; startAnimation returns early unless the
            // fragment is added and visible, and the same animation is simply restarted.
            startAnimation();
            newFriendAvatar.setClickable(false);
        } else {
            newFriendAvatar.setAvatar(avatarUrl);
            newFriendAvatar.setVisibility(View.VISIBLE);
            newFriendAvatar.startAnimation(achievement_jump);
        }
        newFriendRibbon.setText(friendName);
        // The ribbon, both texts, the share row and the avatar start hidden; the listener below
        // reveals all but the avatar when achievement_jump ends, and startAnimation reveals the
        // avatar.
        newFriendRibbon.setVisibility(View.INVISIBLE);
        newFriendAvatar.setGalleryData(isGallery, friendId);
        newFriendAvatar.setUserLevel(friendLevel);
        newFriendAvatar.setVisibility(View.INVISIBLE);
        freeDiamondsForSharingTextView2.setVisibility(View.INVISIBLE);
        freeDiamondsForSharingTextView1.setVisibility(View.INVISIBLE);
        shareLayout.setVisibility(View.INVISIBLE);
        achievement_jump.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each revealed view gets its own badge animation instance, so the four start
                // together without sharing animation state.
                newFriendRibbon.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView2.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView1.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                newFriendRibbon.startAnimation(badge_animation1);
                freeDiamondsForSharingTextView2.startAnimation(badge_animation2);
                freeDiamondsForSharingTextView1.startAnimation(badge_animation3);
                shareLayout.startAnimation(badge_animation4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    
    void startAnimation() {
        // Covers a load callback arriving after the dialog has gone, and the null check covers a
        // destroyed view.
        if (!isAdded() || !isVisible()) return;
        if( newFriendAvatar != null ) {
            newFriendAvatar.setVisibility(View.VISIBLE);
            newFriendAvatar.startAnimation(achievement_jump);
        }
    }
    
    /**
     * Chooses de/ when the language resource is "de" and en/ otherwise; for "00_v1" with "de" the
     * result is the base URL followed by de/00_v1.jpg.
     */
    public String getImageUrl(String image) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://share.images.example/friend/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            sb.append("de/");
        } else {
            sb.append("en/");
        }
        return sb.append(image).append(".jpg").toString();
    }

    /**
     * Same path logic without the host, for example /friend/en/00_v1.jpg for any language other
     * than "de".
     */
    public String getImageFB(String image) {
        StringBuilder sb = new StringBuilder();
        sb.append("/friend/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            sb.append("de/");
        } else {
            sb.append("en/");
        }
        return sb.append(image).append(".jpg").toString();
    }
    

    @Override
    public void onResume() {
        super.onResume();
        
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the dialog, so it is never shown again after the screen returns.
        dismiss();
    }
    
    /**
     * Starts at 0, so the first click always passes the two-second check.
     */
    long lastClick;
    private boolean allowClick() {
        long now = System.currentTimeMillis();
        // A click accepted at time t refuses one at t+1500 ms without updating lastClick, so one
        // at t+2100 ms is accepted.
        if (now - lastClick > 2000L) {
            lastClick = now;
            return true;
        }
        return false;
    }
    
    void shareTwitterButton() {
        if( allowClick() ) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // The bonus category is set before sharing, whichever share path runs.
            mainActivity.setShareBonusCategory("NewFriend");
            if(details != null) {
                dynamicShares.TwitterShare(details, null);
            } else {
                defaultTwitterShare();
            }
        }
    }

    private void defaultTwitterShare() {
        // nextInt() may be negative, and a negative odd value gives -1 here, so only even values
        // pick the image tweet; all odd values share the video.
        if ( (new Random().nextInt() % 2) == 0) {
            mainActivity.getMyTwitter().sendTwitter(shareUrl, getString(R.string.new_friend_share));
        } else {
            mainActivity.getMyTwitter().shareVideo(getString(R.string.new_friend_share));
        }
    }
    
    void shareFBButton() {
        if( allowClick() ) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("NewFriend");
            if(details != null) {
                dynamicShares.FacebookShare(details, null);
            } else {
                defaultFacebookShare();
            }
        }
    }

    private void defaultFacebookShare() {
        mainActivity.getMyFacebook().shareLink(getString(R.string.new_friend_share), getString(R.string.share_app_name), shareFB, null);
    }

    void dialogBackButton() {
        // Cancelling rather than dismissing routes through onCancel, which plays the back-button
        // sound.
        getDialog().cancel();
    }
    
}
