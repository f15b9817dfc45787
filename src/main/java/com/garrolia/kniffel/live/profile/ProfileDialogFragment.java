/*
 * Profile screen shown as a dialog. Here the player edits name, password and email, picks a stock
 * icon, a built custom avatar or an uploaded picture, manages an image gallery, logs out or
 * deletes the account. afterViews fills every view from mainActivity's player owner record and
 * runs again after each server update, so each of its steps overwrites view state rather than
 * toggling it. The after-text-change handlers filter input one character at a time and show an
 * accept button only for acceptable input. The accept clicks run local checks, then call
 * gameCommunication, whose listeners update the player and the views. Follow-up dialogs report
 * back through onActivityResult request codes or the UploadListener callbacks, and a shared
 * lastClick timestamp debounces most buttons.
 */
package com.garrolia.kniffel.live.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.DeleteAccountDialog;
import com.garrolia.dialogs.DeleteAccountDialog_;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.NotLogInDialog;
import com.garrolia.dialogs.NotLogInDialog_;
import com.garrolia.dialogs.RodoInformationDialog;
import com.garrolia.dialogs.RodoInformationDialog_;
import com.garrolia.kniffel.live.BuildConfig;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Player;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.avatarbuilder.AvatarBuilderDialogFragment;
import com.garrolia.kniffel.live.avatarbuilder.AvatarBuilderDialogFragment_;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageProvider;
import com.garrolia.kniffel.live.avatarimagecreator.UploadAvatarImageBuyDialog_;
import com.garrolia.kniffel.live.avatarimagecreator.UploadAvatarImageDialog;
import com.garrolia.kniffel.live.avatarimagecreator.UploadAvatarImageDialog_;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.ProfileGalleryAvatar;
import com.garrolia.kniffel.live.layout.SmallAvatar;
import com.garrolia.kniffel.live.logasdiffuser.LoginAsDifferentUserDialogFragment;
import com.garrolia.kniffel.live.logasdiffuser.LoginAsDifferentUserDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.ADMRequests;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DeleteAccount;
import com.garrolia.net.GalleryDetails;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GetNearby;
import com.garrolia.net.NearbyTS;
import com.garrolia.net.UploadAvatarResponse;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.BlockedWords;
import com.garrolia.utils.Log;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.MyAmazonServices;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.gson.JsonArray;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.Locale;

@EFragment
public class ProfileDialogFragment extends DialogFragment implements GameCommunication.UploadListener {

    public static final String FRAGMENT_NAME = "profileDialogFragment";
    /**
     * Argument keys read in afterViews: a true CHANGE_AVATAR opens the avatar grid and a true
     * CHANGE_GALLERY opens the gallery. When neither is set, or there are no arguments, the name
     * section opens.
     */
    public static String CHANGE_AVATAR = "change_avatar";
    public static String CHANGE_GALLERY = "change_gallery";
    /**
     * Static, so the values from the latest gallery fetch by any instance stay readable through
     * getGallerySlots and getGalleryPrice after this dialog is gone. showGalleryContent inflates
     * gallerySlots / 2 rows and prices every empty cell with galleryPrice.
     */
    static int gallerySlots;
    static int galleryPrice;
    @ViewById
    RelativeLayout profileLayout;
    @ViewById
    LinearLayout changeUserNameLayout, firstLL, changePasswordLayout, galleryContentLinearLayout;
    @ViewById
    CustomButton removeButton;
    @ViewById
    RelativeLayout avatarsLayout, galleryLayout;
    @ViewById
    RelativeLayout profileLoginAsDifferentUserLayout, profileLogoutLayout;
    @ViewById
    CustomTextView profileLevelName;
    @ViewById
    ScrollView profileScrollView;
    @ViewById
    CustomTextView profileName;
    @ViewById
    EditText profileNick, profileEmail, profilePassword, profileRePassword;
    @ViewById
    ImageView googlePlayServicesButton;
    @ViewById
    ImageView changeUserNameArrow;
    @ViewById
    MyImageButton nickNameAcceptButton, passwordAcceptButton, emailAcceptButton, avatarAcceptButton;
    @ViewById
    ImageView changeAvatarArrow, galleryArrow, currentLevelStar;
    @ViewById
    CircleProgressBar galleryCircleProgressBar;
    @ViewById
    SmallAvatar smallUserPicture, smallCustomAvatarBuild;
    @ViewById
    CustomTextView smallUserPictureTextView, smallCustomAvatarBuildTextView, deleteAccountText;
    @ViewById
    LevelProgressBar profileProgressBar;
    @ViewById
    CustomTextView profileCurrentLevel, profileNextLevel, profileExternalName;
    @ViewById
    CustomTextView userNameError, passwordError, emailError, passwordChanged;
    @ViewById
    TextView profileConnectionProblem;
    @ViewById
    Avatar profileAvatar;
    @ViewById
    CustomTextView moreTop;
    /**
     * Set in onCreate by casting the host activity; most handlers dereference it without a null
     * check, so they rely on afterViews having dismissed the dialog when it is null.
     */
    MainActivity mainActivity;
    /**
     * Notified at the start of every afterViews pass, including the re-runs after server updates;
     * set it before the views are built to receive the first call.
     */
    ProfileDialogFragmentListener profileDialogFragmentListener;
    @Pref
    MyPrefs_ myPrefs;
    /**
     * Taken once from the activity in onCreate and used for every server request here: name,
     * password, email, avatar, gallery and account deletion.
     */
    GameCommunication gameCommunication;
    /**
     * Current player name, or the localized guest label when the owner has no name; profileNick
     * gets it back as its hint each time the field loses focus.
     */
    String nick;
    /**
     * Hint restored to profileEmail on focus loss. When the owner has no email this holds a sample
     * address, which therefore appears only after the field has been focused once.
     */
    String email;
    /**
     * Pending avatar choice that updatePlayerAvatar sends: a stock number from "1" to "29", "99"
     * for the built custom avatar, or a picture URL. The accept button is visible only while this
     * differs from the owner's current avatar.
     */
    String newAvatar;
    /**
     * Captured once in onCreate and not refreshed while the dialog is open, so both the button
     * image and its click action follow the state at creation.
     */
    boolean isConnectedToGooglePlayGames;
    AvatarBuilderDialogFragment avatarBuilderDialog;
    /**
     * Time in milliseconds of the last click accepted by allowClick. It is shared by every handler
     * that calls allowClick, so an accepted tap on one button also blocks the others for a second.
     */
    long lastClick;
    /**
     * Cached gallery response. It is null until the first fetch in showGallery and is replaced by
     * the upload, transfer and remove callbacks, so reopening the gallery redraws without a
     * network round trip.
     */
    GalleryDetails galleryDetails = null;
    /**
     * Kept so a later afterViews pass can stop the running infinite star animation before it
     * builds a new one on the same view.
     */
    private ObjectAnimator animStar;
    /**
     * Whether the delete-account row is expanded; moreTop reads it to choose the animation
     * direction and then flips it.
     */
    private boolean showMore;
    /**
     * Attached to every gallery cell by showGalleryContent. A cell holding the user's own image
     * opens the options dialog when verified, or the in-verification view otherwise. An empty cell
     * passes through gates in order: level below 10, guest with a null or empty name, an avatar
     * URL that is null or does not start with http, and blocked uploads. Each failing gate shows
     * its message and stops; only when all pass does the image picker open.
     */
    View.OnClickListener galleryAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (allowClick()) {
                mainActivity.getSoundManager().startKeypressPlayer();
                ProfileGalleryAvatar profileGalleryAvatar = (ProfileGalleryAvatar) v;
                if (profileGalleryAvatar.isUserImage()) {
                    if (profileGalleryAvatar.isVerified()) {
                        showGalleryAvatarOptions(profileGalleryAvatar.getImageUrl(), profileGalleryAvatar.getImageId());
                    } else {
                        showGalleryAvatarInVerification(profileGalleryAvatar.getImageUrl());
                    }
                } else {
                    // Gate order matters: a level-9 guest sees only the level message, never the
                    // guest message. getLevelValue is used here, while other handlers parse
                    // getLevel themselves.
                    if (mainActivity.getPlayer().getAzureOwner().getLevelValue() < 10) {
                        showHipekDialog(getString(R.string.gallery_level_not_reached));
                        return;
                    }
                    if (mainActivity.getPlayer().getAzureOwner().getName() == null || mainActivity.getPlayer().getAzureOwner().getName().isEmpty()) {
                        showHipekDialog(getString(R.string.gallery_you_play_as_a_guest));
                        return;
                    }
                    if (mainActivity.getPlayer().getAzureOwner().getAvatarURL() == null || !mainActivity.getPlayer().getAzureOwner().getAvatarURL().startsWith("http")) {
                        showHipekDialog(getString(R.string.gallery_no_profile_picture));
                        return;
                    }
                    if (mainActivity.getPlayer().getAzureOwner().getUploadBlocked()) {
                        mainActivity.showErrorDialog(getString(R.string.gallery_pictures_blocked), 10);
                        return;
                    }

                    // Passes true, unlike the one-argument call in showAvatarImageDialog that
                    // serves the profile picture rather than a gallery cell.
                    AvatarImageProvider.pickFromGallery(mainActivity, true);
                }
            }
        }
    };
    /**
     * Receives the result of the AvatarBuilderDialogFragment opened either from the custom-avatar
     * icon or from its label.
     */
    AvatarBuilderDialogFragment.AvatarBuilderListener avatarBuilderListener = new AvatarBuilderDialogFragment.AvatarBuilderListener() {
        @Override
        public void onDialogCancel() {
            // nothing to do here
        }

        @Override
        public void onAvatarChange(String customAvatar) {
            // Previews the new code on both avatar views before the server answers; onError only
            // shows the connection notice and does not revert the preview.
            setProfileAvatar(customAvatar);
            gameCommunication.updatePlayerCustomAvatar(customAvatar, new GameCommunication.UpdatePlayerListener() {
                @Override
                public void onResult(AzurePlayer azurePlayerModel) {
                    mainActivity.getPlayer().setAvatar(azurePlayerModel);
                    hideView(avatarAcceptButton);

                    // Redraws the whole page from the updated player, which re-circles the
                    // matching icon and refreshes the small custom-avatar cell from the stored
                    // code.
                    afterViews();
                }

                @Override
                public void onError(String message) {
                    showConnectionProblemDialog(null);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, styled with the app's dialog theme; this must happen in onCreate, before
        // the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);


        // With a null activity both mainActivity and gameCommunication stay null, and afterViews
        // then dismisses the dialog before any view work.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            gameCommunication = mainActivity.getGameCommunication();
            isConnectedToGooglePlayGames = mainActivity.isConnectedWithGooglePlayGames();
        }
    }

    /**
     * Runs once after view binding and again after every server-side change (avatar, upload,
     * gallery, remove). Because it can repeat, each branch sets both the shown and the hidden
     * state of its views and replaces its listeners and animation.
     */
    @AfterViews
    public void afterViews() {
        // Without the activity or the owner record there is nothing to show, and the return keeps
        // the rest of the method from dereferencing them.
        if (mainActivity == null || mainActivity.getPlayer().getAzureOwner() == null || getActivity() == null) {
            dismiss();
            return;
        }

        if (profileDialogFragmentListener != null) {
            profileDialogFragmentListener.onAfterViews();
        }

        Typeface popsTypeFace = getResources().getFont(R.font.pusia_bold);
        profileNick.setTypeface(popsTypeFace);
        // An empty name marks a guest: the title shows the localized guest label, the "you" tag
        // appears and the password section is hidden. A named player sees the name and the
        // password section.
        if (mainActivity.getPlayer().getAzureOwner().getName().length() == 0) {
            nick = getResources().getString(R.string.guest);
            profileExternalName.setVisibility(View.VISIBLE);
            profileExternalName.setText(getResources().getString(R.string.you));
            profileName.setText(nick);
            changePasswordLayout.setVisibility(View.GONE);
        } else {
            profileExternalName.setVisibility(View.GONE);
            nick = mainActivity.getPlayer().getAzureOwner().getName();
            profileName.setText(nick);
            changePasswordLayout.setVisibility(View.VISIBLE);
        }
        profileNick.setHint(nick);
        profilePassword.setTypeface(popsTypeFace);
        profileRePassword.setTypeface(popsTypeFace);
        profileEmail.setTypeface(popsTypeFace);

        mainActivity.getPlayer().getAzureOwner().getAvatarURL(true);
        String avatar = mainActivity.getPlayer().getAzureOwner().getAvatar();
        String customAvatar = mainActivity.getPlayer().getAzureOwner().getCustomAvatar();
        // The custom-avatar icon and label are removed when the owner has no code and custom
        // avatars are unavailable. Otherwise the icon shows the stored code, or the create icon
        // when there is none yet.
        if (customAvatar == null && !mainActivity.isCustomAvatarAvailable()) {
            avatarsLayout.removeView(smallCustomAvatarBuild);
            avatarsLayout.removeView(smallCustomAvatarBuildTextView);
        } else {
            if (customAvatar != null) {
                smallCustomAvatarBuild.setCustomAvatar(customAvatar);
            } else {
                smallCustomAvatarBuild.setAvatarRes(R.drawable.create_icon);
            }

            smallCustomAvatarBuildTextView.setPaintFlags(smallCustomAvatarBuildTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Three picture states. With neither image set, the upload prompt and icon show. With only
        // a verified image, it is shown and can be removed. Whenever a pre-verification image
        // exists, it is shown labelled as verifying, and removal is hidden.
        String verified = mainActivity.getPlayer().getAzureOwner().getImageVerified();
        String preVerified = mainActivity.getPlayer().getAzureOwner().getImagePreVerification();

        smallUserPictureTextView.setPaintFlags(smallUserPictureTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (verified == null && preVerified == null) {
            smallUserPictureTextView.setText(getString(R.string.upload_avatar));
            smallUserPicture.setAvatarRes(SkinManager.getResource(R.drawable.upload_icon));
            removeButton.setVisibility(View.GONE);
        } else if (verified != null && preVerified == null) {
            smallUserPictureTextView.setText(getString(R.string.upload_avatar_new));
            smallUserPicture.setAvatar(verified, mainActivity);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            smallUserPictureTextView.setText(getString(R.string.verifying));
            smallUserPicture.setAvatar(preVerified, mainActivity);
            removeButton.setVisibility(View.GONE);
        }

        // A numeric avatar selects which grid child gets the circle. For example avatar "4"
        // circles child 4 + 5 = 9. Values of 99 or more, and 30 to 33, circle child 3; 99 is the
        // value changeAvatarOnIconClick writes for a built custom avatar.
        try {
            int currentAvatar = Integer.parseInt(avatar);

            if (currentAvatar >= 99 || currentAvatar == 30 || currentAvatar == 31 || currentAvatar == 32 || currentAvatar == 33) {
                ((SmallAvatar) avatarsLayout.getChildAt(3)).showCircle(true);
            } else {
                ((SmallAvatar) avatarsLayout.getChildAt(currentAvatar + 5)).showCircle(true);
            }
        } catch (NumberFormatException nfe) {
            // A non-numeric avatar is a picture URL. Child 4 is circled only when the URL contains
            // the checked marker, and it receives the gallery flag read here.
            boolean isGalleryAvailable = false;
            if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
                isGalleryAvailable = mainActivity.getPlayer().getAzureOwner().isGalleryAvailable();
            }

            if (avatar.contains("diceclubsazure")) {
                ((SmallAvatar) avatarsLayout.getChildAt(4)).showCircle(true, isGalleryAvailable);
            }
        }

        profileAvatar.setMainActivity(mainActivity);
        profileAvatar.setAvatar(mainActivity.getPlayer().getAzureOwner());

        // A missing level counts as "1". The next-level label is the parsed level plus one, so
        // level "12" shows "12" and "13" on either side of the progress bar.
        String level = mainActivity.getPlayer().getAzureOwner().getLevel();
        if (level == null)
            level = "1";
        profileAvatar.setUserLevel(level);
        setUserLevelName(level);
        profileCurrentLevel.setText(level);
        profileNextLevel.setText(Integer.toString((Integer.parseInt(level)) + 1));
        profileProgressBar.setPercent(mainActivity.getPlayer().getAzureOwner().getPercentToNextLevel());

        // Only a stored email replaces the field hint; otherwise the layout's hint stays and email
        // holds the sample address used by the focus listener.
        if (mainActivity.getPlayer().getAzureOwner().getEmail() != null) {
            profileEmail.setHint(mainActivity.getPlayer().getAzureOwner().getEmail());
            email = mainActivity.getPlayer().getAzureOwner().getEmail();
        } else {
            email = "adress@domain.com";
        }

        // Collapsed first so the argument handling below alone decides which section opens.
        changeUserNameLayout.setVisibility(View.GONE);

        // Both flags true opens both the avatar grid and the gallery. Avatar alone opens only the
        // grid. Gallery alone, or neither flag, opens the gallery or the name section
        // respectively.
        if (getArguments() != null) {

            boolean changeAvatar = getArguments().getBoolean(CHANGE_AVATAR, false);
            boolean changeGallery = getArguments().getBoolean(CHANGE_GALLERY, false);

            if (changeAvatar) {
                showWithDelay(avatarsLayout);
            }

            if (changeGallery)
                showGallery(true);
            else if (!changeAvatar)
                showWithDelay(changeUserNameLayout);
        } else {
            showWithDelay(changeUserNameLayout);
        }

        // Exactly one of the two rows shows: logout for an owner with a password,
        // login-as-different-user for one without.
        profileLogoutLayout.setVisibility(mainActivity.getPlayer().getAzureOwner().hasPassword() ? View.VISIBLE : View.GONE);
        profileLoginAsDifferentUserLayout.setVisibility(mainActivity.getPlayer().getAzureOwner().hasPassword() ? View.GONE : View.VISIBLE);

        // Each field clears its hint while focused and restores it on blur. Every afterViews pass
        // installs a new listener that replaces the previous one.
        profileNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    profileNick.setHint("");
                } else {
                    profileNick.setHint(nick);
                }
            }
        });

        profilePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    profilePassword.setHint("");
                } else {
                    profilePassword.setHint(mainActivity.getResources().getString(R.string.new_password));
                }
            }
        });

        profileRePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    profileRePassword.setHint("");
                } else {
                    profileRePassword.setHint(mainActivity.getResources().getString(R.string.new_password));
                }
            }
        });

        profileEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    profileEmail.setHint("");
                } else {
                    profileEmail.setHint(email);
                }
            }
        });

        // The star pulses for levels 30 to 39, the same range that setUserLevelName labels as
        // expert.
        if (level != null && Integer.valueOf(level) >= 30 && Integer.valueOf(level) <= 39) {

            // afterViews may run again while the animation loops forever, so the old animator is
            // ended, cancelled and stripped of listeners before a new one is assigned.
            if (animStar != null) {
                animStar.end();
                animStar.cancel();
                animStar.removeAllListeners();
                currentLevelStar.setVisibility(View.GONE);
            }
            // Scales from 1.5 down to 0 over 1500 ms. With REVERSE and INFINITE repeat, one cycle
            // shrinks and the next grows back, giving a 3000 ms pulse.
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 0);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 0);
            animStar = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar, pvhX, pvhY).setDuration(1500);
            animStar.setRepeatMode(ValueAnimator.REVERSE);
            animStar.setRepeatCount(ValueAnimator.INFINITE);
            currentLevelStar.setVisibility(View.VISIBLE);
            animStar.start();
        } else {
            currentLevelStar.setVisibility(View.GONE);
        }

        // Crown image when already connected to Play Games, pad image otherwise; the click handler
        // branches on the same flag.
        if (isConnectedToGooglePlayGames)
            googlePlayServicesButton.setImageResource(R.drawable.button_crown);
        else
            googlePlayServicesButton.setImageResource(R.drawable.button_pad);

        // For the two build flavors named here, the custom-avatar icon and label are removed
        // unless isCustomAvatarAllowed, even if the earlier check kept them.
        if ((BuildConfig.FLAVOR.equals("amazon") || TextUtils.equals(BuildConfig.FLAVOR, "samsung")) && !mainActivity.isCustomAvatarAllowed()) {
            avatarsLayout.removeView(smallCustomAvatarBuild);
            avatarsLayout.removeView(smallCustomAvatarBuildTextView);
        }
    }

    /**
     * The listener is stored but only called from afterViews, so setting it after the views exist
     * skips the first notification.
     */
    public void setProfileDialogFragmentListener(ProfileDialogFragmentListener profileDialogFragmentListener) {
        this.profileDialogFragmentListener = profileDialogFragmentListener;
    }

    /**
     * Filters the name as it is typed. Allowed characters are letters, digits and dots, length is
     * capped at 12, and a lone leading digit or dot is removed. Names under 4 characters turn red
     * and hide the accept button; lengths 4 to 12 turn black and show it. For example, typing
     * "ab#" leaves "ab".
     */
    @AfterTextChange({R.id.profileNick})
    void profileNick(TextView profileNick) {
        userNameError.setVisibility(View.GONE);
        String nick = profileNick.getText().toString();
        if (!TextUtils.isEmpty(nick)) {
            if (!nick.substring(nick.length() - 1, nick.length()).matches("[0-9a-zA-Z.]")) {
                // Clearing and then appending the shortened text fires this handler again with the
                // new value, so every removal is validated once more.
                profileNick.setText("");
                profileNick.append(nick.substring(0, nick.length() - 1));
            } else if (nick.length() == 1 && nick.substring(0, 1).matches("[0-9.]")) {
                profileNick.setText("");
                profileNick.append(nick.substring(0, nick.length() - 1));
                nickNameAcceptButton.setVisibility(View.GONE);
            } else if (nick.length() < 4) {
                profileNick.setTextColor(Color.RED);
                nickNameAcceptButton.setVisibility(View.GONE);
            } else if (nick.length() > 12) {
                profileNick.setText("");
                profileNick.append(nick.substring(0, nick.length() - 1));
            } else {
                profileNick.setTextColor(Color.BLACK);
                nickNameAcceptButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lowercases the name and strips everything except a to z, then looks for any blocked name or
     * curse as a substring. For example "Ba.d1Word" becomes "badword". Any hit returns true; an
     * empty list or no hit returns false.
     */
    private boolean isForbiddenNickName(String name) {
        String processedName;
        for (String forbiddenName : BlockedWords.names) {
            forbiddenName = forbiddenName.toLowerCase();
            processedName = name.toLowerCase();
            processedName = processedName.replaceAll("[^a-z]", "");
            if (processedName.contains(forbiddenName)) {
                return true;
            }
        }

        for (String curse : BlockedWords.curses) {
            curse = curse.toLowerCase();
            processedName = name.toLowerCase();
            processedName = processedName.replaceAll("[^a-z]", "");
            if (processedName.contains(curse)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact, whole-string match against each entry after lowercasing the entry.
     * passwordAcceptButton lowercases the password before calling, so case is ignored, but an
     * entry inside a longer password does not match.
     */
    private boolean isForbiddenPassword(String password) {
        for (String forbidden : BlockedWords.passwords) {
            if (TextUtils.equals(forbidden.toLowerCase(), password)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Drops the last typed character when the text exceeds 32 characters or that character is
     * outside the allowed set of letters, digits, space and the listed symbols. It then
     * re-evaluates the accept button and hides the "changed" notice, which no longer applies once
     * editing starts.
     */
    @AfterTextChange({R.id.profilePassword})
    void profilePassword(TextView profilePasswordFirst) {
        String newPassword = profilePasswordFirst.getText().toString();

        if (newPassword.length() > 0 && (newPassword.length() > 32 || !newPassword.substring(newPassword.length() - 1, newPassword.length()).matches("[a-zA-Z0-9!@#$%^&*()_=+, \\./?><;:'\"-]"))) {
            profilePasswordFirst.setText("");
            profilePasswordFirst.append(newPassword.substring(0, newPassword.length() - 1));
        }

        checkPasswordAcceptance();
        hidePasswordChanged();
    }

    /**
     * Same filter as the first password field, so both fields accept the same characters and at
     * most 32 of them.
     */
    @AfterTextChange({R.id.profileRePassword})
    void profileRePassword(TextView profilePasswordSecond) {
        String newPassword = profilePasswordSecond.getText().toString();

        if (newPassword.length() > 0 && (newPassword.length() > 32 || !newPassword.substring(newPassword.length() - 1, newPassword.length()).matches("[a-zA-Z0-9!@#$%^&*()_=+, \\./?><;:'\"-]"))) {
            profilePasswordSecond.setText("");
            profilePasswordSecond.append(newPassword.substring(0, newPassword.length() - 1));
        }

        checkPasswordAcceptance();
        hidePasswordChanged();
    }

    /**
     * Each field is red below 5 characters. The accept button appears only when both fields have
     * at least 5 characters and equal lengths. The contents themselves are compared on click, so
     * "abcde" and "abcdx" show the button but are rejected by passwordAcceptButton.
     */
    private void checkPasswordAcceptance() {
        passwordError.setVisibility(View.GONE);
        if (profilePassword.length() < 5) {
            profilePassword.setTextColor(Color.RED);
        } else {
            profilePassword.setTextColor(Color.BLACK);
        }

        if (profileRePassword.length() < 5) {
            profileRePassword.setTextColor(Color.RED);
        } else {
            profileRePassword.setTextColor(Color.BLACK);
        }

        if (profileRePassword.length() > 4 && profilePassword.length() > 4 &&
                profilePassword.length() == profileRePassword.length()) {
            passwordAcceptButton.setVisibility(View.VISIBLE);
        } else {
            passwordAcceptButton.setVisibility(View.GONE);
        }
    }

    private void hidePasswordChanged() {
        passwordChanged.setVisibility(View.GONE);
    }

    /**
     * Drops a disallowed last character; otherwise it checks the whole text against the email
     * pattern. A full match turns it black and shows accept, anything else turns it red and hides
     * accept.
     */
    @AfterTextChange({R.id.profileEmail})
    void profileEmail(TextView profileEmailText) {
        emailError.setVisibility(View.GONE);
        String newEmail = profileEmailText.getText().toString();
        if (newEmail != null && newEmail.length() > 0) {
            if (!newEmail.substring(newEmail.length() - 1, newEmail.length()).matches("[a-zA-Z0-9+@_.-]")) {
                profileEmailText.setText("");
                profileEmailText.append(newEmail.substring(0, newEmail.length() - 1));
            } else if (newEmail.length() > 0 &&
                    newEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                profileEmail.setTextColor(Color.BLACK);
                emailAcceptButton.setVisibility(View.VISIBLE);
            } else {
                profileEmail.setTextColor(Color.RED);
                emailAcceptButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The action follows isConnectedToGooglePlayGames as captured in onCreate: leaderboards when
     * connected, a connection attempt otherwise.
     */
    @Click
    void googlePlayServicesButton() {
        if (isConnectedToGooglePlayGames) {
            mainActivity.showGoogleLeaderBoards();
        } else {
            mainActivity.connectWithGooglePlayGames();
        }
    }

    @Click
    void avatarAcceptButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // While the nearby boost is active, the player must confirm a warning first; only
            // onAccept sends the avatar, and dismissing leaves it unchanged. Without a fragment
            // manager nothing happens.
            if (mainActivity.getNearbyManager().isNearbyTS() && mainActivity.getNearbyManager().getNearbyTS().isBoosted()) {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("inf_text", mainActivity.getString(R.string.nearby_challenges_stop_picture));
                    bundle.putString("button", mainActivity.getString(R.string.ok));
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    hipekInformationDialog.setArguments(bundle);
                    hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {

                        @Override
                        public void onDismiss() {
                            // nothing to do here
                        }

                        @Override
                        public void onAccept(int stateCode) {
                            updatePlayerAvatar();
                        }
                    });
                    hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
                }
            } else {
                updatePlayerAvatar();
            }
        }
    }

    /**
     * Sends newAvatar to the server. On success it stores the returned player, hides accept and
     * redraws the large avatar, then refetches the nearby state so the main menu items match the
     * new avatar.
     */
    private void updatePlayerAvatar() {
        gameCommunication.updatePlayerAvatar(newAvatar, new GameCommunication.UpdatePlayerListener() {
            @Override
            public void onResult(AzurePlayer azurePlayerModel) {
                mainActivity.getPlayer().setAvatar(azurePlayerModel);
                hideView(avatarAcceptButton);

                setProfileAvatar();

                // The main menu is refreshed both when a nearby entry is found and when none is;
                // errors and the array result are ignored.
                mainActivity.getMyNotification().getNearbyTS(true, new GetNearby.GetNearbyListener() {
                    @Override
                    public void onResult(NearbyTS nearbyTS) {
                        if (null != mainActivity && mainActivity.getMainMenuFragment() != null) {
                            mainActivity.getMainMenuFragment().setMainMenuItems();
                        }
                    }

                    @Override
                    public void onNotFound() {
                        if (null != mainActivity && mainActivity.getMainMenuFragment() != null)
                            mainActivity.getMainMenuFragment().setMainMenuItems();
                    }

                    @Override
                    public void onError() {
                        // nothing to do here
                    }

                    @Override
                    public void onResult(JsonArray array) {
                        // nothing to do here
                    }
                });
            }

            @Override
            public void onError(String message) {
                showConnectionProblemDialog(null);
            }
        });
    }

    @Click
    void removeButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            showAvatarPictureRemoveDialog();
        }
    }

    /**
     * Runs the local block check first, so a blocked name never reaches the server; on a match it
     * shows the inline name error in red.
     */
    @Click
    void nickNameAcceptButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        if (isForbiddenNickName(profileNick.getText().toString())) {
            setColor(profileNick, Color.RED);
            show(userNameError);
            return;
        }

        // When MyAmazonServices.isADM reports true, the messaging registration is restarted,
        // unregister then register, before the name request is sent.
        if (MyAmazonServices.isADM()) {
            Log.d("AmazonHandler", "PROFILEDIALOG", true);
            ADMRequests.getInstance().getAdm().startUnregister();
            ADMRequests.getInstance().getAdm().startRegister();
        }
        gameCommunication.updatePlayerName(profileNick.getText().toString(), new GameCommunication.UpdatePlayerListener() {
            @Override
            public void onResult(AzurePlayer azurePlayerModel) {
                // On success the returned name becomes nick, the player's name, the title and the
                // field hint. The field is emptied, and the password section is shown because a
                // named player can now set one.
                hideView(nickNameAcceptButton);
                nick = azurePlayerModel.getName();
                mainActivity.getPlayer().setName(nick);
                setText(profileName, azurePlayerModel.getName());
                setHint(profileNick, azurePlayerModel.getName());
                setText(profileNick, "");
                hideView(profileExternalName);
                show(changePasswordLayout);

                showChangePasswordDialog();
            }

            @Override
            public void onError(String message) {
                // Error mapping: exactly "blocked" shows the blocked text, messages containing
                // NameError or BadWordError show the inline name error, any other message is shown
                // as is, and null shows the generic connection text.
                if (message != null) {
                    if (message.equals("blocked")) {
                        showConnectionProblemDialog(getResources().getString(R.string.user_is_blocked));
                    } else if (message.contains("NameError") || message.contains("BadWordError")) {
                        setColor(profileNick, Color.RED);
                        show(userNameError);
                    } else {
                        showConnectionProblemDialog(message);
                    }
                } else {
                    showConnectionProblemDialog(null);
                }
            }
        });
    }

    /**
     * Three local checks in order, each ending with the error text shown, both fields red and
     * accept hidden: fields differ, password too close to the name, password too popular. Only
     * when all pass is the password sent.
     */
    @Click
    void passwordAcceptButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        if (!TextUtils.equals(profilePassword.getText().toString(), profileRePassword.getText().toString())) {
            passwordError.setText(getString(R.string.password_dont_match));
            profilePassword.setTextColor(Color.RED);
            profileRePassword.setTextColor(Color.RED);
            passwordError.setVisibility(View.VISIBLE);
            passwordAcceptButton.setVisibility(View.GONE);
            return;
        }

        // Digits are removed and case is lowered on both sides before comparing. For example
        // password "Anna2020" and name "anna" both reduce to "anna" and are rejected.
        if (TextUtils.equals(profilePassword.getText().toString().replaceAll("[0-9]", "").toLowerCase(Locale.ROOT), mainActivity.getPlayer().getAzureOwner().getName().replaceAll("[0-9]", "").toLowerCase(Locale.ROOT))) {
            passwordError.setText(getString(R.string.password_similar_to_username));
            passwordError.setVisibility(View.VISIBLE);
            profilePassword.setTextColor(Color.RED);
            profileRePassword.setTextColor(Color.RED);
            passwordAcceptButton.setVisibility(View.GONE);
            return;
        }

        String passwordToCheck = profilePassword.getText().toString().toLowerCase(Locale.ROOT);
        if (isForbiddenPassword(passwordToCheck)) {
            passwordError.setText(getString(R.string.password_too_popular));
            passwordError.setVisibility(View.VISIBLE);
            profilePassword.setTextColor(Color.RED);
            profileRePassword.setTextColor(Color.RED);
            passwordAcceptButton.setVisibility(View.GONE);
            return;
        }

        // The original-case text is sent; lowercasing above was only for the popularity check.
        gameCommunication.updatePlayerPassword(profilePassword.getText().toString(), new GameCommunication.UpdatePlayerListener() {
            @Override
            public void onResult(AzurePlayer azurePlayerModel) {
                hideView(passwordAcceptButton);
                hideView(profileLoginAsDifferentUserLayout);
                showView(passwordChanged);
                // The owner is marked as having a password, but the logout row does not appear
                // until afterViews runs again.
                mainActivity.getPlayer().getAzureOwner().setHasPassword();
            }

            @Override
            public void onError(String message) {
                showConnectionProblemDialog(null);
            }
        });
    }

    /**
     * Asks for consent before changing the email. The dialog goes in the child fragment manager
     * with request code 10000126, and onActivityResult handles that code by sending the email.
     */
    @Click
    void emailAcceptButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            Bundle bundle = new Bundle();
            bundle.putString("inf_text", mainActivity.getString(R.string.rodo_email_message));
            bundle.putString("button", mainActivity.getString(R.string.yes));
            bundle.putInt("request_code", 10000126);
            RodoInformationDialog hipekInformationDialog = new RodoInformationDialog_();
            hipekInformationDialog.setArguments(bundle);
            hipekInformationDialog.show(fm, "hipekInformationDialog");
        }
    }

    /**
     * Null-safe visibility helpers for the server callbacks; they do nothing when the view is
     * null.
     */
    void hideView(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    void showView(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Handles every avatar cell. It clears all circles, circles the clicked cell and previews the
     * choice on the large avatar. Stock icons map to "1" to "29", the built custom avatar to "99",
     * and the picture cell to its verified URL. At the end the accept button shows only when
     * newAvatar differs from the owner's current avatar; the early returns skip that step.
     */
    @Click({R.id.avatar01, R.id.avatar02, R.id.avatar03, R.id.avatar04, R.id.avatar05, R.id.avatar06, R.id.avatar07,
            R.id.avatar08, R.id.avatar09, R.id.avatar10, R.id.avatar11, R.id.avatar12, R.id.avatar13, R.id.avatar14,
            R.id.avatar15, R.id.avatar16, R.id.avatar17, R.id.avatar18, R.id.avatar19, R.id.avatar20, R.id.avatar21,
            R.id.avatar22, R.id.avatar23, R.id.avatar24, R.id.avatar25, R.id.avatar26, R.id.avatar27, R.id.avatar28,
            R.id.avatar29, R.id.smallCustomAvatarBuild, R.id.smallUserPicture})
    void changeAvatarOnIconClick(View v) {
        mainActivity.getSoundManager().startKeypressPlayer();
        // Every SmallAvatar child is cleared, including ones the grid currently hides, so only one
        // circle remains after the click.
        for (int i = 0; i < avatarsLayout.getChildCount(); i++) {
            if (avatarsLayout.getChildAt(i) instanceof SmallAvatar) {
                ((SmallAvatar) avatarsLayout.getChildAt(i)).showCircle(false, false);
            }
        }

        boolean isGalleryAvailable = false;
        if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            isGalleryAvailable = mainActivity.getPlayer().getAzureOwner().isGalleryAvailable();
        }

        // The custom-avatar cell is circled only when custom avatars are allowed. The gallery flag
        // is passed only for the user-picture cell.
        if (!(v == smallCustomAvatarBuild) || mainActivity.isCustomAvatarAllowed()) {
            ((SmallAvatar) v).showCircle(true, v.getId() == R.id.smallUserPicture && isGalleryAvailable);
        }

        // Gallery data is cleared before the switch and restored only for the verified-picture
        // case below.
        profileAvatar.setGalleryData(false);
        switch (v.getId()) {
            case R.id.avatar01:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon01);
                newAvatar = "1";
                break;
            case R.id.avatar02:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon02);
                newAvatar = "2";
                break;
            case R.id.avatar03:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon03);
                newAvatar = "3";
                break;
            case R.id.avatar04:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon04);
                newAvatar = "4";
                break;
            case R.id.avatar05:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon05);
                newAvatar = "5";
                break;
            case R.id.avatar06:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon06);
                newAvatar = "6";
                break;
            case R.id.avatar07:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon07);
                newAvatar = "7";
                break;
            case R.id.avatar08:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon08);
                newAvatar = "8";
                break;
            case R.id.avatar09:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon09);
                newAvatar = "9";
                break;
            case R.id.avatar10:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon10);
                newAvatar = "10";
                break;
            case R.id.avatar11:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon11);
                newAvatar = "11";
                break;
            case R.id.avatar12:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon12);
                newAvatar = "12";
                break;
            case R.id.avatar13:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon13);
                newAvatar = "13";
                break;
            case R.id.avatar14:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon14);
                newAvatar = "14";
                break;
            case R.id.avatar15:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon15);
                newAvatar = "15";
                break;
            case R.id.avatar16:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon16);
                newAvatar = "16";
                break;
            case R.id.avatar17:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon17);
                newAvatar = "17";
                break;
            case R.id.avatar18:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon18);
                newAvatar = "18";
                break;
            case R.id.avatar19:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon19);
                newAvatar = "19";
                break;
            case R.id.avatar20:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon20);
                newAvatar = "20";
                break;
            case R.id.avatar21:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon21);
                newAvatar = "21";
                break;
            case R.id.avatar22:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon22);
                newAvatar = "22";
                break;
            case R.id.avatar23:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon23);
                newAvatar = "23";
                break;
            case R.id.avatar24:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon24);
                newAvatar = "24";
                break;
            case R.id.avatar25:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon25);
                newAvatar = "25";
                break;
            case R.id.avatar26:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon26);
                newAvatar = "26";
                break;
            case R.id.avatar27:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon27);
                newAvatar = "27";
                break;
            case R.id.avatar28:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon28);
                newAvatar = "28";
                break;
            case R.id.avatar29:
                profileAvatar.setAvatar(R.drawable.anonymouse_icon29);
                newAvatar = "29";
                break;
            case R.id.smallCustomAvatarBuild:
                // With no built avatar yet, the builder opens (debounced) and the method returns,
                // so newAvatar and the accept button keep their previous state. The builder result
                // then arrives in avatarBuilderListener.
                if (smallCustomAvatarBuild.getCustomAvatarCode() == null) {
                    if (allowClick()) {
                        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                        if (supportFragmentManager != null) {
                            avatarBuilderDialog = new AvatarBuilderDialogFragment_();
                            avatarBuilderDialog.setAvatarBuilderListener(avatarBuilderListener);
                            avatarBuilderDialog.show(supportFragmentManager, "avatarBuilderDialogFragment");
                        }
                    }

                    return;
                } else {
                    profileAvatar.setCustomAvatar(smallCustomAvatarBuild.getCustomAvatarCode());
                    newAvatar = "99";
                }
                break;
            case R.id.smallUserPicture:
                // When the owner's data is null nothing happens in this case, and newAvatar keeps
                // its earlier value.
                if (mainActivity.getPlayer().getAzureOwner().getData() != null) {
                    if (mainActivity.getPlayer().getAzureOwner().getUploadBlocked()) {
                        mainActivity.showErrorDialog(getString(R.string.upload_picture_blocked), 10);

                        // newAvatar is reset to the current avatar so no pending change remains;
                        // the return skips the accept-button update.
                        newAvatar = mainActivity.getPlayer().getAzureOwner().getAvatar();
                        return;
                    }
                    // Only a verified picture with no newer pre-verification image can be selected
                    // directly. It becomes newAvatar as its URL and is shown with the gallery flag
                    // and the owner id.
                    if (mainActivity.getPlayer().getAzureOwner().getImageVerified() != null && mainActivity.getPlayer().getAzureOwner().getImagePreVerification() == null) {
                        profileAvatar.setAvatar(mainActivity.getPlayer().getAzureOwner().getImageVerified());
                        profileAvatar.setGalleryData(isGalleryAvailable, mainActivity.getPlayer().getAzureOwner().getId());
                        newAvatar = mainActivity.getPlayer().getAzureOwner().getImageVerified();
                        smallUserPicture.setAvatar(newAvatar, mainActivity);
                    } else {
                        // Otherwise the same gates as the label run: level below 10 or an
                        // unparsable level shows the level dialog, a guest sees the not-logged
                        // dialog, and everyone else gets the upload dialog.
                        try {
                            int level = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel());

                            if (level < 10) {
                                showReachLevelDialog();
                            } else if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                                notLogged();
                            } else {
                                showAvatarImageDialog(mainActivity);
                            }
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                            showReachLevelDialog();
                        }

                        // Restoring the current avatar hides the accept button, because this path
                        // only opens dialogs and selects nothing.
                        newAvatar = mainActivity.getPlayer().getAzureOwner().getAvatar();
                    }
                }
                break;
        }
        // Example: with current avatar "5", tapping icon 5 hides accept and tapping icon 6 shows
        // it.
        if (newAvatar == null || newAvatar.equals(mainActivity.getPlayer().getAzureOwner().getAvatar()))
            avatarAcceptButton.setVisibility(View.GONE);
        else
            avatarAcceptButton.setVisibility(View.VISIBLE);
    }

    /**
     * Down and move tint the label as pressed feedback. Any other action code restores white and,
     * if allowClick passes, opens the avatar builder.
     */
    @Touch
    void smallCustomAvatarBuildTextView(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            smallCustomAvatarBuildTextView.setTextColor(getResources().getColor(R.color.light_purple));
        } else {
            smallCustomAvatarBuildTextView.setTextColor(Color.WHITE);
            if (allowClick()) {
                mainActivity.getSoundManager().startKeypressPlayer();
                FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                if (supportFragmentManager != null) {
                    avatarBuilderDialog = new AvatarBuilderDialogFragment_();
                    avatarBuilderDialog.setAvatarBuilderListener(avatarBuilderListener);
                    avatarBuilderDialog.show(supportFragmentManager, "avatarBuilderDialogFragment");
                }
            }
        }

    }

    /**
     * Same pressed feedback as the custom label. On release it routes through the level, guest and
     * upload gates used by the picture cell; an unparsable level is treated like a low one.
     */
    @Touch
    void smallUserPictureTextView(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            smallUserPictureTextView.setTextColor(getResources().getColor(R.color.light_purple));
        } else {
            smallUserPictureTextView.setTextColor(Color.WHITE);
            if (allowClick()) {
                mainActivity.getSoundManager().startKeypressPlayer();

                try {
                    int level = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel());

                    if (level < 10) {
                        showReachLevelDialog();
                    } else if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                        notLogged();
                    } else {
                        showAvatarImageDialog(mainActivity);
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    showReachLevelDialog();
                }
            }
        }

    }

    /**
     * Toggles the name section. Opening it collapses the avatar grid and points the name arrow up;
     * closing it resets both arrows.
     */
    @Click(R.id.changeUserNameTextView)
    void changeUserName() {
        mainActivity.getSoundManager().startKeypressPlayer();
        hideKeyboard();
        if (changeUserNameLayout.isShown()) {
            changeUserNameLayout.setVisibility(View.GONE);
            changeUserNameArrow.setRotation(0);
            changeAvatarArrow.setRotation(0);
        } else {
            changeUserNameArrow.setRotation(180);
            changeAvatarArrow.setRotation(0);
            if (avatarsLayout.isShown()) {
                showAvatars(false);
                setVisibilityDelayed(changeUserNameLayout, View.VISIBLE);
            } else {
                changeUserNameLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Applies the visibility at once on the calling thread.
     */
    public void setVisibilityDelayed(final View view, final int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Any view's window token identifies the dialog window, so the avatar layout's token hides the
     * keyboard opened by any field here.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Hide:
        imm.hideSoftInputFromWindow(avatarsLayout.getWindowToken(), 0);
    }

    /**
     * Toggles the avatar grid and always closes the name section; the arrow follows the grid's
     * visibility after the toggle.
     */
    @Click(R.id.changeAvatarTextView)
    void changeAvatar() {
        mainActivity.getSoundManager().startKeypressPlayer();
        hideKeyboard();
        showAvatars(!avatarsLayout.isShown());
        changeUserNameLayout.setVisibility(View.GONE);
        changeUserNameArrow.setRotation(0);
        if (avatarsLayout.isShown()) {
            changeAvatarArrow.setRotation(180);
        } else {
            changeAvatarArrow.setRotation(0);
        }
    }

    /**
     * Sets the grid and every child except avatar30 to avatar33, whose visibility is left as the
     * layout or other code set it.
     */
    private void showAvatars(boolean toShow) {
        avatarsLayout.setVisibility(toShow ? View.VISIBLE : View.GONE);

        for (int i = 0; i < avatarsLayout.getChildCount(); i++) {
            View childAt = avatarsLayout.getChildAt(i);
            if (childAt.getId() != R.id.avatar30 && childAt.getId() != R.id.avatar31
                    && childAt.getId() != R.id.avatar32 && childAt.getId() != R.id.avatar33) {
                childAt.setVisibility(toShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Toggles the gallery; showGallery decides whether to fetch or reuse the cached details.
     */
    @Click
    void galleryTextView() {
        mainActivity.getSoundManager().startKeypressPlayer();
        hideKeyboard();
        showGallery(!galleryLayout.isShown());
    }

    /**
     * Uses the cached details when present, so reopening does not refetch.
     */
    public void showGallery(final boolean show) {
        showGallery(show, false);
    }

    /**
     * Clears the cells, sets the section and arrow, and when showing, either fetches the details
     * or redraws from the cache. The early return needs both a null activity and a detached
     * fragment.
     */
    public void showGallery(final boolean show, boolean forceGalleryReload) {
        if (mainActivity == null && !isAdded()) {
            return;
        }

        // Cells are removed on every call, so reopening never duplicates rows and hiding leaves
        // the section empty.
        galleryContentLinearLayout.removeAllViews();

        galleryLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        galleryArrow.setRotation(0);
        if (galleryLayout.isShown()) {
            galleryArrow.setRotation(180);
        } else {
            galleryArrow.setRotation(0);
        }

        if (show) {
            // Fetches when nothing is cached or a reload is forced. A null response leaves the
            // cache and the static slot and price as they were, and showGalleryContent then draws
            // nothing, so the progress bar stays.
            if (galleryDetails == null || forceGalleryReload) {
                gameCommunication.galleryDetails(null, new GameCommunication.GalleryListener() {
                    @Override
                    public void onGalleryDetails(GalleryDetails galleryDetails) {
                        if (galleryDetails != null) {
                            ProfileDialogFragment.this.galleryDetails = galleryDetails;
                            gallerySlots = galleryDetails.getSlots();
                            galleryPrice = galleryDetails.getPrice();
                        }
                        showGalleryContent(galleryDetails, false);
                    }
                });
            } else {
                showGalleryContent(galleryDetails, false);
            }
        }
    }

    /**
     * Shows the gallery at once using the cache when present.
     */
    public void showGalleryDelayed() {
        showGallery(true);
    }

    /**
     * Shows the gallery at once and always forces a fresh fetch.
     */
    public void showGalleryDelayed(boolean forceGalleryReload) {
        showGallery(true, true);
    }

    /**
     * Needs both the activity and an attached fragment, and details with a non-null gallery array.
     * It inflates gallerySlots / 2 rows, hides the progress bar and gives each cell either a
     * stored image or a buy offer. With clear true it removes old cells first.
     */
    void showGalleryContent(GalleryDetails galleryDetails, boolean clear) {
        if (null != mainActivity && isAdded()) {
            if (clear)
                galleryContentLinearLayout.removeAllViews();
            if (galleryDetails != null && galleryDetails.getGallery() != null) {
                galleryCircleProgressBar.setVisibility(View.GONE);
                int n = 0;
                // Example: 6 slots give 3 rows. The index n runs across all cells of all rows, so
                // once n passes the array length, or hits an entry with no URL, the cell becomes a
                // buy item at galleryPrice.
                for (int i = 0; i < gallerySlots / 2; i++) {
                    LinearLayout rowView = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.profile_gallery_row, null);
                    galleryContentLinearLayout.addView(rowView);

                    for (int j = 0; j < rowView.getChildCount(); j++) {
                        ProfileGalleryAvatar galleryAvatar = (ProfileGalleryAvatar) rowView.getChildAt(j);
                        galleryAvatar.setOnClickListener(galleryAvatarClickListener);
                        if (n < galleryDetails.getGallery().length && galleryDetails.getGallery()[n] != null && galleryDetails.getGallery()[n].getUrl() != null) {
                            galleryAvatar.setAvatar(galleryDetails.getGallery()[n]);
                        } else {
                            galleryAvatar.setAsBuyItem(galleryPrice);
                        }
                        n++;
                    }
                }
            }
        }
    }

    /**
     * Accepts a click only when more than 1000 ms have passed since the last accepted one.
     * Rejected clicks do not move the window: clicks at 0, 600 and 1200 ms pass, fail and pass.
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
     * Opens the login dialog in the activity's manager so it outlives this one. It then reports
     * request 123 with result 0 to the target fragment, where onCancel reports RESULT_OK, and
     * dismisses.
     */
    @Click
    void profileLoginAsDifferentUser() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                LoginAsDifferentUserDialogFragment loginAsDifferentUserDialogFragment = new LoginAsDifferentUserDialogFragment_();
                loginAsDifferentUserDialogFragment.show(supportFragmentManager, "loginAsDifferentUser");
            }
            if (getTargetFragment() != null)
                getTargetFragment().onActivityResult(123, 0, null);
            dismissDelayed();
        }
    }

    /**
     * Asks for confirmation with this fragment as target. A RESULT_OK arriving in onActivityResult
     * under DEFAULT_REQUEST_CODE performs the logout.
     */
    @Click
    void profileLogout() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                Bundle args = new Bundle();
                args.putString("inf_text", mainActivity.getString(R.string.are_you_sure));
                args.putString("button", mainActivity.getString(R.string.ok));
                args.putInt("hipek_state", Hipek.LOGOUT_STATE);
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                hipekInformationDialog.setArguments(args);
                hipekInformationDialog.setTargetFragment(this, HipekInformationDialog.DEFAULT_REQUEST_CODE);
                hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
            }
        }
    }

    /**
     * Opens the player card for the owner record, passed as a serializable argument, with the
     * bottom text enabled.
     */
    @Click
    void playerCardButton() {
        if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            if (allowClick()) {
                mainActivity.getSoundManager().startKeypressPlayer();

                UserProfileDialogFragment notifiesDialogFragment = new UserProfileDialogFragment_();
                Bundle args = new Bundle();
                args.putSerializable("azure_basic_user", mainActivity.getPlayer().getAzureOwner());
                args.putBoolean("show_bottom_text", true);
                notifiesDialogFragment.setArguments(args);
                notifiesDialogFragment.show(mainActivity.getSupportFragmentManager(), "userProfileDialogFragment");
            }
        }
    }

    @Click
    void profileBackButton() {

        // Difference between the root view height and this layout's height. For example root 1920
        // px and layout 1100 px give 820 px, compared below with the threshold dimension converted
        // by Metrics.dpToPx.
        int heightDiff = profileLayout.getRootView().getHeight()
                - profileLayout.getHeight();
        if (heightDiff > Metrics.dpToPx(R.dimen.keyboard_height_threshold, mainActivity)) { // above the threshold the keyboard is probably open
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Hide:
            imm.hideSoftInputFromWindow(changeUserNameLayout.getWindowToken(), 0);
        } else {
            // Cancelling rather than dismissing routes through onCancel, which plays the back
            // sound and notifies the target fragment.
            getDialog().cancel();
        }
    }


    /**
     * Plays the back sound and reports request 123 with RESULT_OK to the target fragment, if one
     * was set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(123, Activity.RESULT_OK, null);
    }

    /**
     * Null-safe text helpers used by the server callbacks; views that are not TextViews are
     * ignored.
     */
    void setColor(View view, int color) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    void setHint(View view, String hint) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setHint(hint);
            }
        }
    }

    void setText(View view, String text) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the view at once. When it is the name layout, the name arrow also points up, matching
     * what changeUserName does on open.
     */
    void showWithDelay(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (view instanceof LinearLayout) {
                if (view.getId() == R.id.changeUserNameLayout && changeUserNameArrow != null) {
                    changeUserNameArrow.setRotation(180);
                }
            }
        }
    }

    /**
     * Dismisses at once.
     */
    void dismissDelayed() {
        dismiss();
    }

    /**
     * Shows the given message, or the generic connection text for null, then schedules
     * hideConnectionProblemDialog. Nothing happens once the fragment is detached or the view is
     * gone.
     */
    public void showConnectionProblemDialog(String string) {
        if (isAdded() && profileConnectionProblem != null) {
            if (string != null) {
                profileConnectionProblem.setText(string);
            } else {
                profileConnectionProblem.setText(R.string.connection_problem);
            }
            profileConnectionProblem.setVisibility(View.VISIBLE);
            hideConnectionProblemDialog();
        }
    }

    @UiThread(delay = 2500)
    public void hideConnectionProblemDialog() {
        if (isAdded() && profileConnectionProblem != null) {
            profileConnectionProblem.setVisibility(View.GONE);
        }
    }

    /**
     * The profile dialog closes whenever the screen pauses, except while the image picker is open
     * or the upload dialog is in its not-enough-diamonds state, so those flows can return to it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (AvatarImageProvider.isPicking || UploadAvatarImageDialog.getState().equals(UploadAvatarImageDialog.AvatarImageDialogState.NOT_ENOUGH_DIAMONDS)) {
            // keep the dialog while picking an image or buying diamonds
        } else {
            dismiss();
        }
    }

    /**
     * Moves the circle to the custom-avatar cell and shows the code on both the small cell and the
     * large avatar. It needs both views bound; smallUserPicture is assumed bound alongside them.
     */
    void setProfileAvatar(String code) {
        if (smallCustomAvatarBuild != null && profileAvatar != null) {
            smallCustomAvatarBuild.showCircle(true);
            smallUserPicture.showCircle(false);
            smallCustomAvatarBuild.setCustomAvatar(code);
            profileAvatar.setCustomAvatar(code);
        }
    }

    /**
     * Buckets the level: below 5 newbie, 5 to 29 hidden, 30 to 39 expert, above 39 magician. For
     * example "35" shows the expert title and background. A null level counts as 1.
     */
    private void setUserLevelName(String level) {
        if (profileLevelName != null) {
            profileLevelName.setText("Newbie");

            int levelInt = 1;
            if (level != null) {
                levelInt = Integer.valueOf(level);
            }

            if (levelInt < 5) {
                profileLevelName.setText(getString(R.string.player_title_newbie));
                profileLevelName.setVisibility(View.VISIBLE);
                profileLevelName.setBackgroundResource(R.drawable.profile_level_newbie_background);
            } else if (levelInt >= 5 && levelInt < 30) {
                profileLevelName.setVisibility(View.GONE);
            } else if (levelInt >= 30 && levelInt <= 39) {
                profileLevelName.setText(getString(R.string.player_title_expert));
                profileLevelName.setVisibility(View.VISIBLE);
                profileLevelName.setBackgroundResource(R.drawable.profile_level_expert_background);
            } else if (levelInt > 39) {
                profileLevelName.setText(getString(R.string.player_title_magician));
                profileLevelName.setVisibility(View.VISIBLE);
                profileLevelName.setBackgroundResource(R.drawable.profile_level_magician_background);
            }
        }
    }

    /**
     * Handles results from the dialogs opened here. 10000126 is the email-consent code from
     * emailAcceptButton, and DEFAULT_REQUEST_CODE is the logout confirmation from profileLogout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000126:
                if (resultCode == Activity.RESULT_OK) {
                    // Sends the text currently in the field, which the email filter has already
                    // matched against the pattern.
                    gameCommunication.updatePlayerEmail(profileEmail.getText().toString(), new GameCommunication.UpdatePlayerListener() {
                        @Override
                        public void onResult(AzurePlayer azurePlayerModel) {
                            hideView(emailAcceptButton);
                            // The hint, the field and the owner record are updated only when the
                            // server returns an email.
                            if (azurePlayerModel.getEmail() != null) {
                                setHint(profileEmail, azurePlayerModel.getEmail());
                                setText(profileEmail, "");
                                mainActivity.getPlayer().getAzureOwner().setEmail(azurePlayerModel.getEmail());
                            }

                        }

                        @Override
                        public void onError(String message) {
                            // Error mapping: exactly "blocked" shows the blocked text, EmailError
                            // shows the inline email error in red, any other message is shown as
                            // is, and null shows the generic text.
                            if (message != null) {
                                if (message.equals("blocked")) {
                                    showConnectionProblemDialog(getResources().getString(R.string.user_is_blocked));
                                } else if (message.contains("EmailError")) {
                                    setColor(profileEmail, Color.RED);
                                    show(emailError);
                                } else {
                                    showConnectionProblemDialog(message);
                                }
                            } else {
                                showConnectionProblemDialog(null);
                            }
                        }
                    });
                }
                break;
            case HipekInformationDialog.DEFAULT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The messaging registration is dropped before logging out, mirroring the
                    // re-registration done on a name change.
                    if (MyAmazonServices.isADM()) {
                        ADMRequests.getInstance().getAdm().startUnregister();
                    }

                    // The dialog closes only once logOut reports that the anonymous player exists;
                    // the main-menu hint is then hidden and stored as hidden in myPrefs.
                    mainActivity.getPlayer().logOut(new Player.CreateAnonymousListener() {
                        @Override
                        public void onAnonymousCreated() {
                            dismiss();
                            mainActivity.getMainMenuFragment().hideHipekMenu();
                            myPrefs.showHipekMenu().put(false);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the upload dialog in its remove state with the verified image and the boost flag; this
     * fragment receives onRemoveResponse.
     */
    private void showAvatarPictureRemoveDialog() {
        if (getFragmentManager() != null) {
            UploadAvatarImageDialog uploadAvatarDialog = new UploadAvatarImageDialog_();
            uploadAvatarDialog.setUploadListener(this);
            Bundle extras = new Bundle();
            extras.putSerializable("dialog_state", UploadAvatarImageDialog.AvatarImageDialogState.REMOVE);
            extras.putString("avatar_bitmap", mainActivity.getPlayer().getAzureOwner().getImageVerified());
            extras.putBoolean("boost_active", mainActivity.getNearbyManager().isNearbyTS() && mainActivity.getNearbyManager().getNearbyTS().isBoosted());
            uploadAvatarDialog.setArguments(extras);
            uploadAvatarDialog.setUploadListener(this);
            uploadAvatarDialog.show(getFragmentManager(), "uploadAvatarDialog");

            // The picture is about to be removed, so the pending choice is reset to the current
            // avatar.
            newAvatar = mainActivity.getPlayer().getAzureOwner().getAvatar();
        }
    }


    @UiThread
    public void showAvatarImageDialog(MainActivity mainActivity) {
        if (mainActivity.getPlayer().getAzureOwner().getData() != null) {
            if (mainActivity.getPlayer().getAzureOwner().getUploadBlocked()) {
                mainActivity.showErrorDialog(getString(R.string.upload_picture_blocked), 10);
            } else if (mainActivity.getPlayer().getAzureOwner().getImagePreVerification() != null) {
                if (getFragmentManager() != null) {
                    UploadAvatarImageDialog uploadAvatarDialog = new UploadAvatarImageDialog_();
                    Bundle extras = new Bundle();
                    extras.putSerializable("dialog_state", UploadAvatarImageDialog.AvatarImageDialogState.COMPLETED_VERIFICATION);
                    extras.putString("avatar_bitmap", mainActivity.getPlayer().getAzureOwner().getImagePreVerification());
                    uploadAvatarDialog.setArguments(extras);
                    uploadAvatarDialog.setUploadListener(this);
                    uploadAvatarDialog.show(getFragmentManager(), "uploadAvatarDialog");
                }
            } else if (mainActivity.getPlayer().getAzureOwner().getImageFreeUpdateTime() > 0) {
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    UploadAvatarImageBuyDialog_ buyDialog = new UploadAvatarImageBuyDialog_();
                    buyDialog.show(fragmentManager, "avatarImageBuyDialog");
                }
            } else {
                // The main menu hides this dialog before the picker starts, so the picker's result
                // is not shown over the profile.
                mainActivity.getMainMenuFragment().hideProfileDialogFragment(true);
                AvatarImageProvider.pickFromGallery(mainActivity);
            }
        }
    }

    /**
     * Callback for the host, fired at the start of each afterViews pass.
     */
    public interface ProfileDialogFragmentListener {
        void onAfterViews();
    }

    /**
     * Opens the options for a verified gallery image, passing its URL and id so the dialog can act
     * on that entry.
     */
    private void showGalleryAvatarOptions(String imageUrl, String imageId) {
        if (getFragmentManager() != null) {
            UploadAvatarImageDialog uploadAvatarDialog = new UploadAvatarImageDialog_();
            uploadAvatarDialog.setUploadListener(this);
            Bundle extras = new Bundle();
            extras.putSerializable("dialog_state", UploadAvatarImageDialog.AvatarImageDialogState.GALLERY_OPTIONS);
            extras.putString("avatar_bitmap", imageUrl);
            extras.putBoolean("is_gallery", true);
            extras.putString("image_id", imageId);
            uploadAvatarDialog.setArguments(extras);
            uploadAvatarDialog.setUploadListener(this);
            uploadAvatarDialog.show(getFragmentManager(), "uploadAvatarDialog");
        }
    }

    /**
     * Shows a gallery image still under verification; no image id is passed, unlike the options
     * dialog.
     */
    private void showGalleryAvatarInVerification(String imageUrl) {
        if (getFragmentManager() != null) {
            UploadAvatarImageDialog uploadAvatarDialog = new UploadAvatarImageDialog_();
            uploadAvatarDialog.setUploadListener(this);
            Bundle extras = new Bundle();
            extras.putSerializable("dialog_state", UploadAvatarImageDialog.AvatarImageDialogState.COMPLETED_VERIFICATION);
            extras.putString("avatar_bitmap", imageUrl);
            extras.putBoolean("is_gallery", true);
            uploadAvatarDialog.setArguments(extras);
            uploadAvatarDialog.setUploadListener(this);
            uploadAvatarDialog.show(getFragmentManager(), "uploadAvatarDialog");
        }
    }

    /**
     * After an upload the page is rebuilt from the player record so the picture cell and label
     * reflect the new state.
     */
    @Override
    public void onUploadResponse(UploadAvatarResponse uploadAvatarResponse) {
        afterViews();
    }

    /**
     * Caches the new details, redraws the cells after clearing them, then refreshes the large
     * avatar and the whole page.
     */
    @Override
    public void onGalleryUploadResponse(GalleryDetails galleryDetails) {
        this.galleryDetails = galleryDetails;
        showGalleryContent(galleryDetails, true);
        setProfileAvatar();
        afterViews();
    }

    /**
     * Copies the returned player's avatar data into the player first, so setProfileAvatar and
     * afterViews read the transferred image.
     */
    @Override
    public void onGalleryTransferResponse(GalleryDetails galleryDetails) {
        this.galleryDetails = galleryDetails;
        mainActivity.getPlayer().updateAvatarData(galleryDetails.getPlayer());
        showGalleryContent(galleryDetails, true);
        setProfileAvatar();
        afterViews();
    }

    /**
     * Clears the picture circle before afterViews redraws the picture cell in its upload state.
     */
    @Override
    public void onRemoveResponse(UploadAvatarResponse responseModel) {
        smallUserPicture.showCircle(false);
        afterViews();
    }

    @Override
    public void onGalleryRemoveResponse(GalleryDetails galleryDetails) {
        this.galleryDetails = galleryDetails;
        showGalleryContent(galleryDetails, true);
        setProfileAvatar();
        afterViews();
    }

    /**
     * Any gallery upload error reloads the details from the server and redraws the section.
     */
    @Override
    public void onGalleryUploadErrorCode(int stateCode) {
        showGallery(true, true);
    }

    @Override
    public void onNetworkError() {
        showConnectionProblemDialog(null);
    }

    /**
     * Both bundle keys come from string resources, so NotLogInDialog must read them under the same
     * resource values. The text joins the title and the picture explanation with a newline.
     */
    public void notLogged() {
        String key = getResources().getString(R.string.not_logged_custom_text);
        String key2 = getResources().getString(R.string.not_logged_hide_button);
        String text = getResources().getString(R.string.not_log_in_title)
                + "\n" + getResources().getString(R.string.upload_picture_username_picture);

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            NotLogInDialog notLogInDialog = new NotLogInDialog_();

            Bundle bundle = new Bundle();
            bundle.putString(key, text);
            bundle.putBoolean(key2, true);

            notLogInDialog.setArguments(bundle);

            notLogInDialog.show(fragmentManager, "notLogInDialog");
        }
    }

    /**
     * Redraws the large avatar from the owner record, only when the fragment is attached and both
     * the view and the record exist.
     */
    void setProfileAvatar() {
        if (mainActivity != null && isAdded() && profileAvatar != null) {
            if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
                profileAvatar.setAvatar(mainActivity.getPlayer().getAzureOwner());
            }
        }
    }

    /**
     * Info dialog for pictures below the required level, using the same hipek_state value as the
     * other plain info dialogs here.
     */
    void showReachLevelDialog() {
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

        Bundle args = new Bundle();
        args.putString("inf_text", getString(R.string.upload_picture_reach_level));
        args.putInt("hipek_state", 6);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.show(getFragmentManager(), "infoDialog");
    }

    void showHipekDialog(String message) {
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

        Bundle args = new Bundle();
        args.putString("inf_text", message);
        args.putInt("hipek_state", 6);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.show(getFragmentManager(), "infoDialog");
    }

    /**
     * Info dialog with a second text, the owner's diamond and coin balances, a custom button and a
     * listener.
     */
    void showHipekDialog(String message, String tag, String buttonText, HipekInformationDialog.HipekInformationDialogListener listener) {
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

        Bundle args = new Bundle();
        args.putInt("hipek_state", 6);
        args.putString("inf_text", message);
        args.putString("inf_text2", tag);
        args.putInt("diamonds", mainActivity.getPlayer().getAzureOwner().getDiamonds());
        args.putInt("coins", mainActivity.getPlayer().getAzureOwner().getCoins());
        args.putString("button", buttonText);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.setHipekInformationDialogListener(listener);
        hipekInformationDialog.show(getFragmentManager(), "infoDialog");
    }

    /**
     * Skipped when the fragment is detached or when the main menu's isSaveInstant returns true.
     */
    void showChangePasswordDialog() {
        if (null != mainActivity && isAdded() && !mainActivity.getMainMenuFragment().isSaveInstant()) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.username_changed_dialog_title));
            args.putString("inf_text2", getString(R.string.username_changed_dialog_content));
            args.putBoolean("info_text_2_clickable", false);
            args.putInt("hipek_state", 6);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(getFragmentManager(), "infoDialog");
        }
    }

    /**
     * Static values from the most recent gallery fetch; they are 0 until any instance has fetched.
     */
    public static int getGallerySlots() {
        return gallerySlots;
    }

    public static int getGalleryPrice() {
        return galleryPrice;
    }

    @Click
    void moreTop() {
        moreTop(true);
    }

    /**
     * Expands or collapses the delete-account row by animating its height between 0 and one
     * list-item height, while sliding the more label by the same amount. AllowClick limits it to
     * once per 500 ms.
     */
    private void moreTop(boolean playSound) {
        if (isAdded() && (AllowClick.isAllowed(500))) {
            AnimatorSet animatorSet = new AnimatorSet();
            int deleteAccountTextHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);

            if (playSound) {
                mainActivity.getSoundManager().startKeypressPlayer();
            }

            // Collapsing runs from full height to 0 and expanding from 0 to full height. Each
            // update writes the height into the layout params and requests a new layout.
            ValueAnimator deleteTextHeightAnimator = (showMore ? ValueAnimator.ofInt(deleteAccountTextHeight, 0) : ValueAnimator.ofInt(0, deleteAccountTextHeight));
            deleteTextHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (deleteAccountText != null) {
                        Integer value = (Integer) valueAnimator.getAnimatedValue();
                        deleteAccountText.getLayoutParams().height = value.intValue();
                        deleteAccountText.requestLayout();
                    }
                }
            });

            // The label moves up by the row height when expanding and back to 0 when collapsing,
            // in step with the height animator.
            animatorSet.playTogether(ObjectAnimator.ofFloat(moreTop, "translationY", (showMore ? 0 : -deleteAccountTextHeight)), deleteTextHeightAnimator);

            animatorSet.start();
            // Flipped right after start, so the next call animates the other way even if this
            // animation has not finished.
            showMore = !showMore;

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Shows the three-part warning with a permanent-delete action. On accept it requests deletion
     * and, on success, shows how long until removal; deletion errors are ignored.
     */
    @Click
    void deleteAccountText() {
        if (allowClick()) {
            FragmentManager tempFm = getFragmentManager();
            if (tempFm != null) {
                StringBuffer stringBuffer = new StringBuffer()
                        .append(getString(R.string.delete_account_text1))
                        .append("\n\n")
                        .append(getString(R.string.delete_account_text2))
                        .append("\n\n")
                        .append(getString(R.string.delete_account_text3));

                Bundle args = new Bundle();
                args.putString("inf_text", stringBuffer.toString());
                args.putString("clickable_text", getString(R.string.delete_account_permanently_button_text));
                args.putInt("hipek_state", 43);
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                hipekInformationDialog.setArguments(args);

                // Copied into a final local so the nested listeners can show the follow-up dialog
                // on the same manager.
                final FragmentManager fragmentManager = tempFm;
                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onAccept(int stateCode) {

                        gameCommunication.deleteAccount(new GameCommunication.DeleteAccountListener() {
                            @Override
                            public void onResult(DeleteAccount deleteAccount) {
                                if (isAdded() && fragmentManager != null) {
                                    DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog_();

                                    Bundle args = new Bundle();
                                    // TimeCop formats the server's removal time into the
                                    // remaining-time text shown by the follow-up dialog.
                                    args.putString("remaining_time", TimeCop.getRemainingTime(deleteAccount.getRemoveAfter(), mainActivity));
                                    deleteAccountDialog.setArguments(args);

                                    deleteAccountDialog.show(fragmentManager, "accountDeleteDialog");
                                }
                            }

                            @Override
                            public void onError(int stateCode) {

                            }
                        });
                    }
                });

                hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");

                // moreTop flips showMore, so this collapses the row that had to be expanded for
                // the text to be tapped.
                moreTop(true);
            }
        }
    }

    @Override
    public void onUploadErrorCode(int stateCode) {

    }
}
