/*
 * A FrameLayout that shows one player's avatar as a drawable resource, a remote image or a custom
 * avatar, chosen by whether the avatar string parses as an integer, starts with http, or neither.
 * Around the picture it draws the frame, time-left rings, level markers (leaf, medal, stars) and
 * status icons. setAvatar and setUserLevel fill the shared state (user, avatarURL, isGallery,
 * userId, userLevel) that the touch, long-click and profile-dialog code read later. Level markers,
 * the large-image dialog and the profile dialog only work once a MainActivity is known.
 * setUserLevel should run before setMedal, because the medal checks the stored level.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.dialogs.LargeImageDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.game.GameFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment_;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.Participant;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.ImageLoader;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class Avatar extends FrameLayout {

    Resources resources;

    DisplayMetrics metrics;

    /**
     * Screen density. Only showLevelMarkers sets it, and only when mainActivity is known; until
     * then it is 0, so initAvatarStars would subtract no correction.
     */
    float density;

    ImageView avatarImageView;

    CustomAvatar customAvatar;

    ImageView activeCircle;

    InactiveCircle innactiveCircle;

    CircleShade innactiveVeil;

    ImageView leaf;

    CustomTextView avatarMedal;

    AvatarStars avatarStars;

    public FrameLayout avatarBackgroundView;

    /**
     * Corrections in dp, multiplied by density and subtracted from the background size before
     * sizing the stars. For example, at density 2 a 100 px wide background gives stars 84 px wide.
     */
    private static final int WIDTH_CORRECTION = 8;
    private static final int HEIGHT_CORRECTION = 8;

    ImageView plus;

    ImageView avatarMagnifier;

    ImageView challengedIcon;

    ImageView nearbyIcon;

    private MainActivity mainActivity;

    UserProfileDialogFragment.ProfileDialogListener profileDialogListener;

    /**
     * The player the profile dialogs open. The AzurePlayer, Participant and view-holder setters
     * assign it; the String and int setters leave it unchanged.
     */
    AzurePlayer user;

    private int userLevel;

    private boolean isDisplayedInClubDetails;

    /**
     * Once disableAvatarClicks sets this, nothing here clears it. It blocks the long-click dialog
     * and makes allowClick return false.
     */
    private boolean avatarClickDisabled;

    public Avatar(Context context) {
        super(context);
        // Only a MainActivity context is kept. Otherwise mainActivity stays null until
        // setMainActivity is called, and no markers or dialogs appear.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
        // The padding from construction is recorded so the touch listeners can restore it after
        // the pressed effect doubles it.
        leftPadding = getPaddingLeft();
        topPadding = getPaddingTop();
        bottomPadding = getPaddingBottom();
        rightPadding = getPaddingRight();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public Avatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
        leftPadding = getPaddingLeft();
        topPadding = getPaddingTop();
        bottomPadding = getPaddingBottom();
        rightPadding = getPaddingRight();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setUserProfileDialogListener(UserProfileDialogFragment.ProfileDialogListener listener) {
        this.profileDialogListener = listener;
    }

    public void setMainActivity(MainActivity a) {
        // A null argument is ignored, so an activity already known is never cleared.
        if(a != null) {
            this.mainActivity = a;
        }
    }

    public void setAvatar(AzurePlayer user) {
        setAvatar(user, false);
    }

    /**
     * activeCircle, avatarImageView and customAvatar must already exist, since they are used
     * without null checks. A null user changes nothing. isBig only picks which URL the user
     * returns; the resource branch always passes true, so that image stays clickable.
     */
    public void setAvatar(AzurePlayer user, boolean isBig) {
        if(user != null) {
            // This clears and redraws the level markers before the new user is stored.
            setUserLevel(user.getLevel());
            this.user = user;
            this.activeCircle.setImageResource(user.isGallery() ? R.drawable.gallery_avatar_frame : R.drawable.circle_background);
            this.avatarURL = user.getAvatarURL(isBig);
            this.isGallery = user.isGallery();
            this.userId = user.getId();
            if(this.avatarURL != null) {
                try {
                    avatarImageView.setClickable(true);
                    avatarImageView.setLongClickable(false);
                    avatarImageView.setOnTouchListener(onTouchListener);

                    // parseInt throws for anything that is not a whole number, which sends URLs
                    // and custom strings to the catch. For example, "42" becomes resource id 42,
                    // while "http…" is loaded remotely. The touch listener set above stays on
                    // avatarImageView in every branch.
                    setAvatar(Integer.parseInt(this.avatarURL), true);
                } catch(NumberFormatException e) {
                    if(this.avatarURL.startsWith("http")) {
                        avatarImageView.setClickable(true);
                        avatarImageView.setOnTouchListener(onTouchListener);
                        customAvatar.setVisibility(View.GONE);
                        avatarImageView.setVisibility(View.VISIBLE);
                        setUrlDrawable(this.avatarURL);
                        // Only a remote picture gets the long press, because LargeImageDialog
                        // receives the URL string.
                        avatarImageView.setLongClickable(true);
                        avatarImageView.setOnLongClickListener(longClickListener);
                    } else {
                        customAvatar.setClickable(true);
                        customAvatar.setOnTouchListener(onTouchListener);
                        setCustomAvatar(this.avatarURL);
                    }
                }
            }
        }
    }

    /**
     * Same steps as setAvatar(user, false), except that userLevel and the level markers are left
     * as they were.
     */
    public void setAvatarViewHolder(AzurePlayer user)
    {
        if(user != null) {
            this.user = user;
            this.activeCircle.setImageResource(user.isGallery() ? R.drawable.gallery_avatar_frame : R.drawable.circle_background);
            this.avatarURL = user.getAvatarURL(false);
            this.isGallery = user.isGallery();
            this.userId = user.getId();
            if(this.avatarURL != null) {
                try {
                    avatarImageView.setClickable(true);
                    avatarImageView.setLongClickable(false);
                    avatarImageView.setOnTouchListener(onTouchListener);

                    setAvatar(Integer.parseInt(this.avatarURL), true);
                } catch(NumberFormatException e) {
                    if(this.avatarURL.startsWith("http")) {
                        avatarImageView.setClickable(true);
                        avatarImageView.setOnTouchListener(onTouchListener);
                        customAvatar.setVisibility(View.GONE);
                        avatarImageView.setVisibility(View.VISIBLE);
                        setUrlDrawable(this.avatarURL);
                        avatarImageView.setLongClickable(true);
                        avatarImageView.setOnLongClickListener(longClickListener);
                    } else {
                        customAvatar.setClickable(true);
                        customAvatar.setOnTouchListener(onTouchListener);
                        setCustomAvatar(this.avatarURL);
                    }
                }
            }
        }
    }

    public void disableAvatarClicks() {
        avatarClickDisabled = true;
    }

    public void setAvatar(Participant participant) {
        if(participant != null) {
            // A new AzurePlayer is built from the participant so the profile dialog has a user to
            // put in its bundle.
            this.user = new AzurePlayer(participant.getName(), participant.getAvatarURL(), participant.getCustomAvatar(), participant.getPlayerId(), participant.getPoints(), participant.getWins());
            this.activeCircle.setImageResource(participant.isGallery() ? R.drawable.gallery_avatar_frame : R.drawable.circle_background);
            setUserLevel(participant.getLevel());
            this.avatarURL = participant.getAvatarURL();
            this.isGallery = participant.isGallery();
            this.userId = participant.getPlayerId();
            if (this.avatarURL != null) {
                try {
                    avatarImageView.setClickable(true);
                    avatarImageView.setLongClickable(false);
                    avatarImageView.setOnTouchListener(onTouchListener);

                    setAvatar(Integer.parseInt(this.avatarURL), true);
                } catch (NumberFormatException e) {
                    if (this.avatarURL.startsWith("http")) {
                        avatarImageView.setClickable(true);
                        avatarImageView.setOnTouchListener(onTouchListener);
                        customAvatar.setVisibility(View.GONE);
                        avatarImageView.setVisibility(View.VISIBLE);
                        setUrlDrawable(this.avatarURL);
                        avatarImageView.setLongClickable(true);
                        avatarImageView.setOnLongClickListener(longClickListener);
                    } else {
                        customAvatar.setClickable(true);
                        customAvatar.setOnTouchListener(onTouchListener);
                        setCustomAvatar(this.avatarURL);
                    }
                }
            }
        }
    }

    public void setQuickGame(boolean isQuickGame) {
        this.isQuickGame = isQuickGame;
    }

    OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true below consumes the long press even when no dialog opens, so no click
            // follows it.
            if(mainActivity != null && !avatarClickDisabled) {
                LargeImageDialog d = new LargeImageDialog_();
                Bundle b = new Bundle();
                // avatarURL, isGallery and userId are read when the press happens, so they reflect
                // the most recent setter.
                b.putString("url", avatarURL);
                b.putBoolean("is_gallery", isGallery);
                b.putLong("user_id", userId);
                b.putBoolean("hide_text", true);
                d.setArguments(b);
                d.show(mainActivity.getSupportFragmentManager(), "largeImageDialog");
            }
            return true;
        }
    };

    public void setCustomAvatar(String avatar)
    {
        avatarImageView.setLongClickable(false);
        customAvatar.setVisibility(View.VISIBLE);
        avatarImageView.setVisibility(View.GONE);
        customAvatar.setCustomAvatar(avatar);
    }

    /**
     * Clickability follows isBig. The custom avatar's clickable state is left as it was.
     */
    public void setAvatar(int avatar, boolean isBig) {
        avatarImageView.setLongClickable(false);
        customAvatar.setVisibility(View.GONE);
        avatarImageView.setVisibility(View.VISIBLE);
        avatarImageView.setClickable(isBig);
        avatarImageView.setImageResource(avatar);
    }

    /**
     * Unlike the two-argument form, this also makes the custom avatar unclickable, so a resource
     * avatar shown this way takes no taps.
     */
    public void setAvatar(int avatar) {
        avatarImageView.setLongClickable(false);
        customAvatar.setVisibility(View.GONE);
        avatarImageView.setVisibility(View.VISIBLE);
        customAvatar.setClickable(false);
        avatarImageView.setClickable(false);
        avatarImageView.setImageResource(avatar);
    }

    public void setGalleryData(boolean isGallery) {
        // -1 is passed when no user id is known.
        setGalleryData(isGallery, -1);
    }

    public void setGalleryData(boolean isGallery, long userId) {
        this.isGallery = isGallery;
        this.userId = userId;
        this.activeCircle.setImageResource(isGallery ? R.drawable.gallery_avatar_frame : R.drawable.circle_background);
    }

    public void setAvatar(String url) {
        setAvatar(url, null);
    }

    /**
     * All clicks are switched off first. Only the http and custom branches turn them back on, so a
     * resource-id string leaves the avatar inert. A null avatar keeps the current image. user is
     * not touched.
     */
    public void setAvatar(String avatar, UrlImageViewCallback callback) {
        avatarImageView.setClickable(false);
        customAvatar.setClickable(false);
        avatarImageView.setLongClickable(false);
        if(avatar != null)
        {
            this.avatarURL = avatar;
            try {
                setAvatar(Integer.parseInt(this.avatarURL));
            } catch(NumberFormatException e) {
                if(avatar.startsWith("http")) {
                    customAvatar.setVisibility(View.GONE);
                    avatarImageView.setVisibility(View.VISIBLE);
                    setUrlDrawable(avatar, callback);
                    avatarImageView.setClickable(true);
                    avatarImageView.setOnTouchListener(onTouchListener);
                    avatarImageView.setLongClickable(true);
                    avatarImageView.setOnLongClickListener(longClickListener);
                } else {
                    setCustomAvatar(avatar);
                    customAvatar.setClickable(true);
                    customAvatar.setOnTouchListener(onTouchListener);
                }
            }
        }
    }

    public void resetMedal() {
        avatarMedal.setVisibility(View.GONE);
    }

    // Below 1000 points the medal shows points / 10; above that each further step needs 10 more points than the last.
    public void setMedal(int resource, int points) {
        // The level comes from the last setUserLevel call; levels below 5 never show a medal here.
        if(userLevel >= 5) {
            int progress = points/10;
            if (points >= 1000) {
                int neededPts = 10;
                int collected = 0;
                // Trace for 1000 points: collected is 20 > 0 at i=0, giving 100. For 1020: 20 > 20
                // fails, then 50 > 20 at i=1, giving 101. For 1050: 90 > 50 at i=2, giving 102. If
                // the loop never breaks, progress keeps points/10 before 100 is added.
                for(int i = 0; i < 1000; i++) {
                    neededPts = neededPts+10;
                    collected += neededPts;
                    if(collected > points-1000) {
                        progress = i;
                        break;
                    }
                }
                progress = progress+100;
            }
            // Below 10 points progress is 0 and the medal keeps its previous state; resetMedal is
            // what hides it.
            if(progress > 0) {
                avatarMedal.setVisibility(View.VISIBLE);
                avatarMedal.setBackgroundResource(resource);
                avatarMedal.setText(Integer.toString(progress));
            }
        }
    }

    /**
     * Exactly 100 shows the veil and a full inactive circle and hides the active frame. Values
     * between 0 and 100 show both circles and no veil. Zero or less shows only the active frame.
     */
    public void setPercentOfTimeLeft(float percent) {
        if(percent > 0.0) {
            if(percent == 100.0f) {
                innactiveVeil.setVisibility(View.VISIBLE);
                innactiveVeil.setPercentOfShade(100.0f);
                innactiveCircle.setVisibility(View.VISIBLE);
                innactiveCircle.setPercentOfShade(100.0f);
                activeCircle.setVisibility(View.GONE);
            } else {
                innactiveVeil.setVisibility(View.GONE);
                innactiveCircle.setVisibility(View.VISIBLE);
                activeCircle.setVisibility(View.VISIBLE);
            }
            // Runs for every positive percent, so at 100 the shade is simply set to 100 again.
            innactiveCircle.setPercentOfShade(percent);
        } else {
            innactiveVeil.setVisibility(View.GONE);
            innactiveCircle.setVisibility(View.GONE);
            activeCircle.setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    private EnlargeListener enlargeListener;

    /**
     * Copies of the last avatar data, read by the long-click dialog at press time.
     */
    String avatarURL;

    boolean isGallery;

    long userId;

    public float aH = 0;

    public float aW = 0;

    int leftPadding;

    int topPadding;

    int bottomPadding;

    int rightPadding;



    /**
     * This replaces the touch listener on avatarImageView, and every setAvatar form that reaches
     * the http or resource branch installs onTouchListener again. Call this after setAvatar, or
     * enlarge will not fire.
     */
    public void setEnlargeListener(EnlargeListener l) {
        enlargeListener = l;
        avatarImageView.setOnTouchListener(onTouchListenerForEnlarge);
    }

    public static interface EnlargeListener {
        public void enlarge();
    }

    /**
     * Pressed effect: on down or move, each padding side doubles, or becomes 15 px where the
     * recorded side is 0, which shrinks the picture. For example, left 6 becomes 12. Any other
     * action restores the recorded padding. Returning false lets the view's own click and
     * long-click handling still run.
     */
    OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (avatarImageView.isClickable() || customAvatar.isClickable()) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    setPadding(leftPadding > 0 ? leftPadding * 2 : 15, topPadding > 0 ? topPadding * 2 : 15, rightPadding > 0 ? rightPadding * 2 : 15, bottomPadding > 0 ? bottomPadding * 2 : 15);
                    invalidate();
                } else {
                    setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                    invalidate();
                }
            }
            return false;
        }
    };

    OnTouchListener onTouchListenerForEnlarge = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (avatarImageView.isClickable() || customAvatar.isClickable()) {
                int action = event.getAction();
                // Nothing happens unless avatarImageView or customAvatar is clickable.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    setPadding(leftPadding > 0 ? leftPadding * 2 : 15, topPadding > 0 ? topPadding * 2 : 15, rightPadding > 0 ? rightPadding * 2 : 15, bottomPadding > 0 ? bottomPadding * 2 : 15);
                    invalidate();
                } else {
                    setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                    invalidate();
                    // enlarge fires on every action other than down or move, such as up or cancel.
                    if(enlargeListener != null) {
                        enlargeListener.enlarge();
                    }
                }
            }
            return false;
        }
    };

    private boolean allowClick() {
        // Always false after disableAvatarClicks; otherwise AllowClick.isAllowed(200) decides.
        return avatarClickDisabled ? false : AllowClick.isAllowed(200);
    }

    public void showPlus(boolean show) {
        plus.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showMagnifier(AzureBasicUser user) {
        boolean shouldShow;
        if(user == null) {
            avatarMagnifier.setVisibility(View.GONE);
        } else {
            // Shown only when the avatar URL contains http, that is, a remote picture.
            shouldShow = user.getAvatarURL().contains("http");
            avatarMagnifier.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showPlusUIThread(boolean show) {
        showPlus(show);
    }

    public void setDisplayedInTheClub(boolean isDisplayedInClubDetails) {
        this.isDisplayedInClubDetails = isDisplayedInClubDetails;
    }
    private boolean isQuickGame;

    /**
     * Opens the profile dialog only when a user is set, allowClick and GameFragment.allowDialog
     * both agree, and mainActivity is known. Exceptions from show are swallowed, and the keypress
     * sound plays either way.
     */
    public void avatarImageView() {
        if(user != null && allowClick()) {
            if(GameFragment.allowDialog()) {
                if(mainActivity != null) {
                    UserProfileDialogFragment dialog = new UserProfileDialogFragment_();
                    Bundle b = new Bundle();
                    // The dialog reads these bundle keys by name, so they must match exactly,
                    // including "invoked_form_club_details".
                    b.putSerializable("azure_basic_user", user);
                    b.putBoolean("dont_show_add_friend", dontShowAddFriend);
                    b.putBoolean("invoked_form_club_details", isDisplayedInClubDetails);
                    b.putBoolean("dont_show_club_view", isQuickGame);
                    dialog.setArguments(b);
                    if(profileDialogListener != null) {
                        dialog.setProfileDialogListener(profileDialogListener);
                    }
                    try {
                        dialog.show(mainActivity.getSupportFragmentManager(), "userProfileDialogFragment");
                    } catch(Exception e) {

                    }
                    mainActivity.getSoundManager().startKeypressPlayer();
                }
            }
        }
    }

    private boolean dontShowAddFriend;

    public void dontShowAddFriend() {
        dontShowAddFriend = true;
    }

    /**
     * Same profile-dialog path as avatarImageView(), with the same guards, bundle and sound.
     */
    public void customAvatar()
    {
        if(user != null && allowClick()) {
            if(GameFragment.allowDialog()) {
                if (mainActivity != null) {
                    UserProfileDialogFragment dialog = new UserProfileDialogFragment_();
                    Bundle b = new Bundle();
                    b.putSerializable("azure_basic_user", user);
                    b.putBoolean("dont_show_add_friend", dontShowAddFriend);
                    b.putBoolean("invoked_form_club_details", isDisplayedInClubDetails);
                    b.putBoolean("dont_show_club_view", isQuickGame);
                    dialog.setArguments(b);
                    if(profileDialogListener != null) {
                        dialog.setProfileDialogListener(profileDialogListener);
                    }
                    try {
                        dialog.show(mainActivity.getSupportFragmentManager(), "userProfileDialogFragment");
                    } catch(Exception e) {

                    }
                    mainActivity.getSoundManager().startKeypressPlayer();
                }
            }
        }
    }

    /**
     * Only false is passed on to the children; true affects the container alone. The children's
     * clickability comes back through the setAvatar methods or setCustomAvatarClickable. The null
     * checks allow this to run before the children exist.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if(avatarImageView != null && !clickable) {
            avatarImageView.setClickable(false);
            avatarImageView.setLongClickable(false);
        }
        if(customAvatar != null && !clickable) {
            customAvatar.setClickable(false);
        }
    }

    public void setCustomAvatarClickable(boolean clickable) {
        if(customAvatar != null) {
            customAvatar.setClickable(clickable);
        }
    }

    public void disableLongClick() {
        avatarImageView.setLongClickable(false);
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
        showLevelMarkers(userLevel);
    }

    /**
     * Null and the literal text "null" fall back to level 1. Any other text that is not a number
     * makes Integer.valueOf throw NumberFormatException.
     */
    public void setUserLevel(String userLevel) {
        if(!"null".equals(userLevel) && userLevel != null) {
            setUserLevel(Integer.valueOf(userLevel));
        } else {
            setUserLevel(1);
        }

    }

    /**
     * Everything is cleared first, including the plus icon, so showPlus must come after
     * setUserLevel. Below level 1, or without mainActivity, the markers stay cleared. Levels 1–4
     * show the leaf, 5–39 show nothing here (setMedal adds the medal), and 40 and above show the
     * stars.
     */
    private void showLevelMarkers(int userLevel) {
        clearGraphics();
        if(userLevel >= 1) {
            if(mainActivity != null) {
                this.resources = mainActivity.getResources();
                metrics = resources.getDisplayMetrics();
                density = metrics.density;
                removeAvatarStars();
                if(userLevel < 5) {
                    leaf.setVisibility(View.VISIBLE);
                    leaf.setImageResource(R.drawable.leaf);
                    resetMedal();
                } else if (userLevel > 39) {
                    // Before layout the background view measures 0, so star setup is deferred
                    // instead of being sized to nothing.
                    if(avatarBackgroundView.getWidth() > 0 && avatarBackgroundView.getHeight() > 0) {
                        initAvatarStars();
                    } else {
                        attemptsCount = 0;
                        initAvatarStarsDelayed();
                    }
                }
            }
        }
    }

    /**
     * Retry counter for initAvatarStarsDelayed. It is reset each time showLevelMarkers defers and
     * each time the stars are initialised.
     */
    int attemptsCount = 0;

    public void initAvatarStars() {
        attemptsCount = 0;
        avatarStars.setVisibility(View.VISIBLE);
        // Example: a 120×120 px background at density 1.5 gives stars 108×108 px.
        avatarStars.init(avatarBackgroundView.getWidth() - (WIDTH_CORRECTION * density), avatarBackgroundView.getHeight() - (HEIGHT_CORRECTION * density));
    }

    public void initAvatarStarsDelayed() {
        if(avatarBackgroundView.getWidth() > 0 && avatarBackgroundView.getHeight() > 0) {
            initAvatarStars();
        } else {
            // There are at most three retries for each level shown. Avatar_ runs each one 200 ms
            // after the last, so the background view has time to be laid out.
            if(attemptsCount < 3) {
                attemptsCount++;
                initAvatarStarsDelayed();
            }
        }
    }

    public void removeAvatarStars() {
        avatarStars.setVisibility(View.GONE);
        avatarStars.cleanup();
    }

    public void clearGraphics() {
        leaf.setVisibility(View.GONE);
        avatarMedal.setVisibility(View.GONE);
        plus.setVisibility(View.GONE);
        avatarStars.setVisibility(View.GONE);
        avatarStars.cleanup();
    }


    /**
     * An antialiased rounded rectangle is drawn first, then the source is drawn with SRC_IN, so
     * only source pixels inside the rounded shape survive. pixels is the corner radius in px. The
     * output is a new ARGB_8888 bitmap the size of the input.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * customAvatar's visibility is left untouched, so it can still cover this bitmap.
     */
    public void setAvatarImage(Bitmap bitmap) {
        avatarImageView.setVisibility(View.VISIBLE);
        avatarImageView.setImageBitmap(bitmap);
    }

    public AzurePlayer getUser() {
        return user;
    }

    public void setNearbyActive() {
        nearbyIcon.setVisibility(VISIBLE);
    }

    public void setChallengeAccepted() {
        challengedIcon.setVisibility(VISIBLE);
    }

    /**
     * Both icons are hidden together; each one is shown on its own by the two setters above.
     */
    public void hideNearbyChallengesIcons() {
        nearbyIcon.setVisibility(GONE);
        challengedIcon.setVisibility(GONE);
    }

    private void setUrlDrawable(String url) {
        setUrlDrawable(url, null);
    }

    private void setUrlDrawable(String url, UrlImageViewCallback callback) {
        // Every "v2.0" in a URL containing "facebook" becomes "v9.0". For example, a /v2.0/ path
        // segment becomes /v9.0/. Other URLs pass through unchanged.
        if(url != null && url.contains("facebook")) {
            url = url.replace("v2.0", "v9.0");
        }
        ImageLoader.setUrlDrawable(avatarImageView, url, R.drawable.fantom, callback);
    }
}
