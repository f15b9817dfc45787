/*
 * Shows one player's avatar inside a frame, taking the image URL either from a field set
 * beforehand or from the fragment arguments. onCreateView binds the views, hides the avatar and
 * starts setAvatarImage, which puts a remote picture or a placeholder in place on the UI thread,
 * reveals the avatar, sets isReady and fires the one-shot ready listener. In gallery mode the
 * avatar widens its padding while pressed and opens a large-image dialog on click.
 * ignoreAnimation, thumbAnimation and getAnimValueY let the hosting screen drive shrink, thumb and
 * vertical-offset animations.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdkUtils;
import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.dialogs.LargeImageDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleImageView;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.ImageLoader;
import com.google.android.gms.tasks.OnSuccessListener;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class NearbyChallangeAvatarFragment extends TransitionFragment {
    /**
     * These are argument keys: AVATAR_URL is read in onCreateView and on click, GALLERY and
     * USER_ID only in onCreateView, and NEARBY_PLAYER only in thumbAnimation.
     */
    public static String AVATAR_URL = "avatar_url";
    public static String GALLERY = "gallery";
    public static String NEARBY_PLAYER = "nearby_player";
    public static String USER_ID = "user_id";
    CircleImageView avatarImage;
    ImageView circle;
    ImageView thumbIcon;
    RelativeLayout avatarRL;
    RelativeLayout containerRL;
    RelativeLayout mainRL;
    /**
     * When same-package code sets this before onCreateView, the arguments are skipped entirely, so
     * isGallery stays false and userId stays 0 unless they are set the same way.
     */
    String avatarUrl;
    MainActivity mainActivity;
    Animation fade_in;
    Animation thumbPopInAnim;
    /**
     * Called at most once per registration: setAvatarImage clears it right after invoking it, so a
     * later reload notifies only if a new listener has been set.
     */
    OnSuccessListener<Void> onReadyListener;

    boolean isGallery;
    boolean isReady;
    /**
     * Baseline padding of avatarRL, captured after inflation; the touch listener enlarges it on
     * press and restores these values on release.
     */
    int leftPadding;
    int topPadding;
    int rightPadding;
    int bottomPadding;
    long userId;

    public NearbyChallangeAvatarFragment() {
    }

    public void setOnReadyListener(OnSuccessListener<Void> onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (MainActivity) this.getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nearby_challenge_avatar_layout, container, false);
        this.avatarRL = v.findViewById(R.id.avatarRL);
        // Kept hidden until setAvatarImage has a picture or the placeholder in place, so the frame
        // is never shown empty.
        this.avatarRL.setVisibility(View.INVISIBLE);
        this.avatarImage = v.findViewById(R.id.image);
        this.mainRL = v.findViewById(R.id.mainRL);
        this.containerRL = v.findViewById(R.id.containerRL);
        this.thumbIcon = v.findViewById(R.id.thumbIcon);
        this.circle = v.findViewById(R.id.circle);
        if (this.mainActivity != null) {
            this.fade_in = AnimationUtils.loadAnimation(this.mainActivity, R.anim.fade_in2);
            this.thumbPopInAnim = AnimationUtils.loadAnimation(this.mainActivity, R.anim.pop_in5);
        }

        // A preset avatarUrl wins. Otherwise the arguments are used only when they carry a
        // non-null AVATAR_URL; with neither, the avatar stays hidden and isReady stays false.
        if (this.avatarUrl == null) {
            if (this.getArguments() != null && this.getArguments().getString(AVATAR_URL) != null) {
                this.avatarUrl = this.getArguments().getString(AVATAR_URL);
                this.isGallery = this.getArguments().getBoolean(GALLERY, false);
                this.userId = this.getArguments().getLong(USER_ID, -1L);
                this.setAvatarImage();
            }
        } else {
            this.setAvatarImage();
        }

        this.avatarRL.setOnClickListener(this.avatarClickListener);
        this.avatarRL.setOnTouchListener(this.avatarTouchListener);
        this.leftPadding = this.avatarRL.getPaddingLeft();
        this.topPadding = this.avatarRL.getPaddingTop();
        this.bottomPadding = this.avatarRL.getPaddingBottom();
        this.rightPadding = this.avatarRL.getPaddingRight();
        return v;
    }

    public void setAvatarImage() {
        final long startingTime = System.currentTimeMillis();
        // Reset before loading, so isReady() reports false while a reload is pending.
        this.isReady = false;
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            public void run() {
                // The image is loaded remotely only when the URL contains "http" and one of the
                // listed host substrings. Any other URL gets the placeholder directly. Matching is
                // plain substring containment, so "google" anywhere in the URL qualifies.
                if (NearbyChallangeAvatarFragment.this.avatarUrl.contains("http") && (NearbyChallangeAvatarFragment.this.avatarUrl.contains("facebook") || NearbyChallangeAvatarFragment.this.avatarUrl.contains("google") || NearbyChallangeAvatarFragment.this.avatarUrl.contains("images.avatar-host.example"))) {
                    ImageLoader.setUrlDrawable(NearbyChallangeAvatarFragment.this.avatarImage, NearbyChallangeAvatarFragment.this.avatarUrl, R.drawable.circle_white, ImageLoader.CACHE_DURATION_ONE_DAY, new UrlImageViewCallback() {
                        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                            // Results arriving after the fragment was detached are dropped, so the
                            // views of a removed fragment are never touched.
                            if (NearbyChallangeAvatarFragment.this.mainActivity != null && NearbyChallangeAvatarFragment.this.isAdded()) {
                                NearbyChallangeAvatarFragment.this.isReady = true;
                                NearbyChallangeAvatarFragment.this.circle.setImageResource(NearbyChallangeAvatarFragment.this.isGallery ? R.drawable.gallery_avatar_frame_1080_v3 : R.drawable.avatar_frame_1080_v3);
                                // A failed load still counts as ready, but it shows the
                                // placeholder image instead of a picture.
                                if (loadedBitmap != null) {
                                    NearbyChallangeAvatarFragment.this.avatarImage.setImageBitmap(loadedBitmap);
                                } else {
                                    NearbyChallangeAvatarFragment.this.avatarImage.setImageResource(R.drawable.fantom_hires);
                                }

                                NearbyChallangeAvatarFragment.this.avatarRL.setVisibility(View.VISIBLE);
                                // The avatar fades in only when the load took more than 5 ms since
                                // startingTime. A cached result delivered 3 ms after the call
                                // appears at once; one delivered after 200 ms fades in.
                                if (System.currentTimeMillis() - startingTime > 5L) {
                                    NearbyChallangeAvatarFragment.this.avatarRL.startAnimation(NearbyChallangeAvatarFragment.this.fade_in);
                                }

                                if (NearbyChallangeAvatarFragment.this.onReadyListener != null) {
                                    NearbyChallangeAvatarFragment.this.onReadyListener.onSuccess(null);
                                    NearbyChallangeAvatarFragment.this.onReadyListener = null;
                                }

                            }
                        }
                    });
                } else {
                    // For non-remote URLs the avatar becomes ready inside the posted runnable,
                    // with no frame change and no fade.
                    NearbyChallangeAvatarFragment.this.isReady = true;
                    NearbyChallangeAvatarFragment.this.avatarImage.setImageResource(R.drawable.fantom_hires);
                    NearbyChallangeAvatarFragment.this.avatarRL.setVisibility(View.VISIBLE);
                    if (NearbyChallangeAvatarFragment.this.onReadyListener != null) {
                        NearbyChallangeAvatarFragment.this.onReadyListener.onSuccess(null);
                        NearbyChallangeAvatarFragment.this.onReadyListener = null;
                    }
                }

            }
        });
    }

    /**
     * Press feedback applies in gallery mode only. On DOWN or MOVE each side's padding is doubled,
     * or set to 15 px when it was 0; any other action restores the baseline. For example, a left
     * padding of 10 becomes 20, and 0 becomes 15. It returns false, so the click listener still
     * gets the gesture.
     */
    View.OnTouchListener avatarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!NearbyChallangeAvatarFragment.this.avatarRL.isClickable() || !NearbyChallangeAvatarFragment.this.isGallery) {
                return false;
            }

            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                NearbyChallangeAvatarFragment.this.avatarRL.setPadding(NearbyChallangeAvatarFragment.this.leftPadding > 0 ? NearbyChallangeAvatarFragment.this.leftPadding * 2 : 15, NearbyChallangeAvatarFragment.this.topPadding > 0 ? NearbyChallangeAvatarFragment.this.topPadding * 2 : 15, NearbyChallangeAvatarFragment.this.rightPadding > 0 ? NearbyChallangeAvatarFragment.this.rightPadding * 2 : 15, NearbyChallangeAvatarFragment.this.bottomPadding > 0 ? NearbyChallangeAvatarFragment.this.bottomPadding * 2 : 15);
                NearbyChallangeAvatarFragment.this.avatarRL.invalidate();
            } else {
                NearbyChallangeAvatarFragment.this.avatarRL.setPadding(NearbyChallangeAvatarFragment.this.leftPadding, NearbyChallangeAvatarFragment.this.topPadding, NearbyChallangeAvatarFragment.this.rightPadding, NearbyChallangeAvatarFragment.this.bottomPadding);
                NearbyChallangeAvatarFragment.this.avatarRL.invalidate();
            }

            return false;
        }
    };
    /**
     * Runs only in gallery mode and only when AllowClick.isAllowed(500) passes. It opens
     * LargeImageDialog using the URL from the arguments rather than the avatarUrl field, passing
     * userId and flags for gallery mode and hidden text.
     */
    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (AllowClick.isAllowed(500) && NearbyChallangeAvatarFragment.this.isGallery) {
                NearbyChallangeAvatarFragment.this.mainActivity.getSoundManager().startKeypressPlayer();
                String avatarUrl = NearbyChallangeAvatarFragment.this.getArguments().getString(AVATAR_URL);
                LargeImageDialog largeImageDialog = new LargeImageDialog_();
                Bundle bundle = new Bundle();
                bundle.putString("url", avatarUrl);
                bundle.putBoolean("is_gallery", true);
                bundle.putLong("user_id", NearbyChallangeAvatarFragment.this.userId);
                bundle.putBoolean("hide_text", true);
                largeImageDialog.setArguments(bundle);
                largeImageDialog.show(NearbyChallangeAvatarFragment.this.mainActivity.getSupportFragmentManager(), "largeImageDialog");
            }

        }
    };

    /**
     * Shrinks the container to zero scale over 300 ms. The three animate() calls configure the
     * same ViewPropertyAnimator, which starts on its own. Nothing happens before the view exists.
     */
    public void ignoreAnimation() {
        if (this.containerRL != null) {
            this.containerRL.animate().setDuration(300L);
            this.containerRL.animate().scaleX(0.0F);
            this.containerRL.animate().scaleY(0.0F);
        }

    }

    /**
     * Shows the thumb icon and plays the pop-in animation. The icon variant follows the
     * NEARBY_PLAYER argument, which defaults to false. The given listener replaces any earlier one
     * on the shared animation object.
     */
    public void thumbAnimation(Animation.AnimationListener animationListener) {
        if (this.thumbIcon != null) {
            this.thumbPopInAnim.setAnimationListener(animationListener);
            this.thumbIcon.setVisibility(View.VISIBLE);
            this.thumbIcon.setImageResource(this.getArguments().getBoolean(NEARBY_PLAYER, false) ? R.drawable.symbol_challenge_nearby : R.drawable.symbol_challenge);
            this.thumbIcon.startAnimation(this.thumbPopInAnim);
        }

    }

    /**
     * Converts a fraction of the display height to pixels, truncating toward zero: 1920 px at 0.25
     * gives 480. It returns 0 when there is no activity or the reported height is not positive.
     */
    public int getAnimValueY(float percent) {
        int maximumHeightPixels = 0;
        if (this.mainActivity != null) {
            Display mdisp = this.mainActivity.getWindowManager().getDefaultDisplay();
            android.graphics.Point mdispSize = new android.graphics.Point();
            mdisp.getSize(mdispSize);
            maximumHeightPixels = mdispSize.y;
            if (maximumHeightPixels > 0) {
                return (int) (maximumHeightPixels * percent);
            }
        }

        return 0;
    }

    /**
     * True once a picture or the placeholder is shown. False while a load is pending or when no
     * URL was ever supplied.
     */
    public boolean isReady() {
        return this.isReady;
    }
}
