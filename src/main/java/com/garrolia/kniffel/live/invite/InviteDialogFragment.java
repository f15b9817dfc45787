/*
 * Shows an invite screen as a dialog fragment: each row shares a dynamic invite link through a
 * messaging app, email, a social share or an opponent search, and a reward panel tracks invite
 * progress toward tiered prizes. afterViews reads the owner's invite count, claimed tier, diamonds
 * and coins from the hosting MainActivity and draws them through setInviteReward. Claiming a tier
 * goes to GameCommunication with this fragment as listener; success writes the new balances back
 * to the owner and reruns afterViews, while failure triggers a re-login whose onSuccess also
 * reruns afterViews. Most paths close the dialog only while the main menu fragment's
 * isSaveInstant() is false. The two bottom-bar touch handlers share the rect and push fields to
 * track one press at a time.
 */
package com.garrolia.kniffel.live.invite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog;
import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog_;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.RodoInformationDialog;
import com.garrolia.dialogs.RodoInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Player;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.dynamiclinks.DynamicLinks;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.kniffel.live.mainmenu.StartFriendGameListener;
import com.garrolia.net.ClaimInvite;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.AllowClick;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("WeakerAccess")
public class InviteDialogFragment extends DialogFragment implements Player.PlayerListener, GameCommunication.ClaimInviteListener, Player.LoginListener {

    /**
     * Sharing rows; afterViews gives each one its icon and label.
     */
    @ViewById
    InviteDialogRow inviteEmail, inviteMessenger, inviteWhatsApp, search, inviteTwitter, inviteFacebook;

    /**
     * Bottom-bar balances, the reward amounts for the current tier and the "count/threshold"
     * progress text.
     */
    @ViewById
    CustomTextView diamondsBottomBarTextView, coinsBottomBarTextView, diamondRewardText, coinRewardText, inviteProgressText;

    @ViewById
    ImageView coinsBottomBarImageView, diamondsBottomBarImageView, rewardDiamondImageView, coinRewardImageView;

    @ViewById
    RelativeLayout moreCoinsRL, diamondBottomRL, inviteRewardRL;

    @ViewById
    ChallengeProgressBar inviteProgressBar;

    @ViewById
    ShinyButton claimButton;

    @ViewById
    Button inviteHelpButton;

    /**
     * Read from the arguments in onCreate; when true, afterViews ends by pressing back on the
     * activity.
     */
    private boolean closeInGame;
    /**
     * Argument key read in onCreate; absent or false leaves closeInGame false.
     */
    public static final String CLOSE_INGAME = "close_ingame";

    /**
     * One row per reward tier: column 0 is the invite count needed, column 1 the diamonds shown
     * and column 2 the coins shown. It stays null if the activity has no version object, and
     * setInviteReward then leaves the panel untouched.
     */
    private int[][] invitePrizes;
    /**
     * inviteClaimed doubles as the index of the next tier in invitePrizes; diamonds and coins
     * mirror the bottom-bar values.
     */
    private int inviteCount, inviteClaimed, diamonds, coins;

    /**
     * Bounds of the pressed area in its parent's coordinates, set on ACTION_DOWN and read on
     * ACTION_MOVE; both touch handlers share it.
     */
    Rect rect;
    /**
     * True from ACTION_DOWN until the finger leaves rect or lifts; only a press still true at
     * ACTION_UP opens the info dialog.
     */
    boolean push;

    GameCommunication gameCommunication;

    MainActivity mainActivity;

    /**
     * Outer listener set by the caller; the wrapper below forwards to it.
     */
    StartFriendGameListener startFriendGameListener;

    /**
     * Applies the dialog style and takes the close flag before any view exists, so afterViews can
     * act on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        Bundle bundle = this.getArguments();

        // With no arguments closeInGame keeps its default of false.
        if (bundle != null) {
            closeInGame = bundle.getBoolean(CLOSE_INGAME, false);
        }
    }

    /**
     * Runs once the injected views are bound and again after a claim or login succeeds, so every
     * step must be safe to repeat: it reloads state from the owner and redraws everything.
     */
    @AfterViews
    void afterViews() {
        mainActivity = (MainActivity) getActivity();

        // Without an activity, player or owner there is nothing to show; the dialog is closed,
        // except while isSaveInstant() reports true, and the method returns before touching any
        // view.
        if (mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null) {
            if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                dismiss();

            return;
        }

        inviteMessenger.setRow(R.drawable.icon_messenger, mainActivity.getString(R.string.messeger));

        inviteWhatsApp.setRow(R.drawable.icon_whatsapp, mainActivity.getString(R.string.whatsapp));

        inviteEmail.setRow(R.drawable.icon_invite_by_email, mainActivity.getString(R.string.email));

        inviteTwitter.setRow(R.drawable.icon_twitter, mainActivity.getString(R.string.twitter));

        inviteFacebook.setRow(R.drawable.icon_facebook0, mainActivity.getString(R.string.facebook));

        // The search row uses the fragment's own getString and, as the only row, shows its white
        // line.
        search.setRow(R.drawable.icon_search, getString(R.string.search_opponent));
        search.setWhiteLineVisible(true);

        // Both counters are reread from the owner each time, so whatever the owner holds after a
        // claim is what gets drawn.
        inviteCount = mainActivity.getPlayer().getAzureOwner().getInviteCount();
        inviteClaimed = mainActivity.getPlayer().getAzureOwner().getInviteClaimed();

        // invitePrizes keeps its earlier value if the version object is missing.
        if (mainActivity.getVersion() != null) {
            invitePrizes = mainActivity.getVersion().getInvitePrizes();
        }

        gameCommunication = mainActivity.getGameCommunication();

        diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
        coins = mainActivity.getPlayer().getAzureOwner().getCoins();
        
        // The bottom bar is written here as well as in setInviteReward, because setInviteReward
        // skips all drawing when there are no tiers.
        diamondsBottomBarTextView.setText(Integer.toString(diamonds));

        coinsBottomBarTextView.setText(Integer.toString(coins));

        setInviteReward();

        // After setup in the close-in-game case, the activity is told to skip its next menu
        // interstitial and then gets a back press.
        if (closeInGame) {
            mainActivity.preventNextInterstitialInMenu();
            mainActivity.onBackPressed();
        }
    }

    /**
     * Must be set before a friend game starts; without it the wrapper below forwards nothing and
     * keeps the dialog open.
     */
    public void setStartFriendGameListener(StartFriendGameListener listener) {
        startFriendGameListener = listener;
    }

    /**
     * Wraps the outer listener so the dialog closes before the game start or resume is forwarded.
     * Both callbacks do nothing at all when no outer listener is set.
     */
    StartFriendGameListener startFriendGameListenerThis = new StartFriendGameListener() {

        @Override
        public void onStartNewFriendGame(MatchResult matchResult) {
            if (startFriendGameListener != null) {
                // Closing comes first, so the dialog is gone by the time the outer listener starts
                // the game; it stays open while isSaveInstant() is true.
                if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                    dismiss();

                startFriendGameListener.onStartNewFriendGame(matchResult);
            }
        }

        @Override
        public void onResumeFriendGame(long friendGameId) {
            if (startFriendGameListener != null) {
                if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                    dismiss();

                startFriendGameListener.onResumeFriendGame(friendGameId);
            }
        }
    };

    /**
     * Asks the server to claim the tier at index inviteClaimed. The answer comes back through
     * onClaimInviteSuccess or onClaimInviteError on this fragment.
     */
    @Click
    void claimButton() {

        // AllowClick.isAllowed(1000) throttles repeated taps; a tap it rejects does nothing.
        if (!AllowClick.isAllowed(1000))
            return;

        gameCommunication.claimInvite(inviteClaimed, this);
    }

    /**
     * Opens the help text for invites as an info dialog with no FAQ link.
     */
    @Click
    void inviteHelpButton() {

        mainActivity.getSoundManager().startKeypressPlayer();

        // The button hides itself while the info dialog is open. onActivityResult with its default
        // request code can bring it back.
        inviteHelpButton.setVisibility(View.GONE);

        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

        Bundle bundle = new Bundle();
        // Keys the info dialog reads: its text, whether to show the FAQ, and hipek_state 6.
        bundle.putString("inf_text", getString(R.string.invite_help));
        bundle.putBoolean("show_faq", false);
        bundle.putInt("hipek_state", 6);

        hipekInformationDialog.setArguments(bundle);

        // Sets this fragment as target with request code 1234, so the dialog can report back
        // through onActivityResult.
        hipekInformationDialog.setTargetFragment(InviteDialogFragment.this, 1234);

        hipekInformationDialog.show(getFragmentManager(), "hipekInformationDialog");
    }

    /**
     * Cancelling rather than dismissing runs onCancel, which plays the key sound before the close.
     */
    @Click
    void inviteBackButton() {
        getDialog().cancel();
    }

    /**
     * Shows a badge with the diamonds and coins a claim added; without a fragment manager no badge
     * appears.
     */
    private void showBadge(ClaimInvite claimInviteResponse) {
        FragmentManager fm = getFragmentManager();

        if (fm != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("diamonds", claimInviteResponse.getDiamondsAdded());
            bundle.putInt("coins", claimInviteResponse.getCoinsAdded());

            FreeDiamondsBadgeOnlyDialog freeDiamondsBadgeOnlyDialog = new FreeDiamondsBadgeOnlyDialog_();
            freeDiamondsBadgeOnlyDialog.setArguments(bundle);
            freeDiamondsBadgeOnlyDialog.show(fm, "freeDiamondsBadgeOnlyDialog");
        }
    }

    /**
     * Hands over to the main menu's search dialog, then closes this one.
     */
    @Click
    void search() {

        if (mainActivity != null && mainActivity.getMainMenuFragment() != null) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.getMainMenuFragment().showSearchDialog();
            delayedDismiss();
        }
    }

    /**
     * Closes only while isSaveInstant() is false; the other close paths repeat the same check
     * inline.
     */
    void delayedDismiss() {
        if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
            dismiss();
    }

    /**
     * Shares a short invite link to the messaging app through ACTION_SEND. If the app is missing
     * or refuses the intent, it opens the app's store page, first with a market: URI and, when
     * nothing handles that, with the web store URL.
     */
    @Click
    void inviteWhatsApp() {

        if (!AllowClick.isAllowed(1000))
            return;

        if (isAppInstalled("com.whatsapp")) {

            if (mainActivity != null) {
                mainActivity.getSoundManager().startKeypressPlayer();

                // The short link is built asynchronously from the owner's id; the share happens in
                // onSuccess.
                mainActivity.getDynamicLinks().getShortDynamicLink(mainActivity.getPlayer().getAzureOwner().getId(), new DynamicLinks.DynamicLinkListener() {

                    @Override
                    public void onSuccess(String dynamicLinkUrl) {
                        // The callback may arrive after the dialog has closed; checking isAdded
                        // and isVisible skips the share then, since mainActivity and resources
                        // would no longer belong to a visible screen.
                        if (isAdded() && isVisible()) {
                            String name = mainActivity.getPlayer().getAzureOwner().getName();

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setPackage("com.whatsapp");

                            final StringBuilder stringBuilder = new StringBuilder();

                            // The username line is added only for a non-empty name, so the text
                            // may be just the link.
                            if (!TextUtils.isEmpty(name))
                                stringBuilder.append(String.format(mainActivity.getString(R.string.invite_my_username_is), name)).append("\n");

                            stringBuilder.append(dynamicLinkUrl);

                            sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());

                            sendIntent.setType("text/plain");

                            // myStartActivity returns false on any exception, and the store page
                            // is opened instead.
                            if (!myStartActivity(sendIntent)) {
                                try {
                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.whatsapp")));
                                }
                            }
                        }
                    }

                    // If the link can't be built the dialog closes without sharing.
                    @Override
                    public void onError() {
                        if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                            dismiss();
                    }

                });
            } else {
                // A null activity just closes the dialog.
                dismiss();
            }
        } else {
            // This store fallback runs without the null check used above.
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp")));
            } catch (android.content.ActivityNotFoundException anfe) {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.whatsapp")));
            }
        }
    }

    /**
     * Invites through the messenger app, accepting either of two package names. It first tries the
     * SDK MessageDialog with a long link carrying title, quote and image. Where that dialog can't
     * show, it falls back to a short link sent by plain text intent.
     */
    @Click
    void inviteMessenger() {

        if (!AllowClick.isAllowed(1000))
            return;

        if (isAppInstalled("com.facebook.orca") || isAppInstalled("com.facebook.mlite")) {

            if (mainActivity != null) {
                mainActivity.getSoundManager().startKeypressPlayer();

                // Preview image URL for the long link; getImageFB picks the language folder.
                String image = getImageFB("00_v1");
                String name = mainActivity.getPlayer().getAzureOwner().getName();

                // Stays null for an empty name, so the long link is built without a quote.
                String quote = null;

                if (!TextUtils.isEmpty(name))
                    quote = String.format(getString(R.string.invite_my_username_is), name);

                // The long link is built synchronously, while the fallback path below requests a
                // separate short link.
                String dynamicLinkUrl = mainActivity.getDynamicLinks().getDynamicLinkUrl(mainActivity.getPlayer().getAzureOwner().getId(), getString(R.string.invite_how_about_game_together), quote, image);

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(dynamicLinkUrl))
                        .build();

                // canShow checks whether the installed app can take ShareLinkContent through the
                // SDK dialog; show is passed this fragment.
                if (MessageDialog.canShow(ShareLinkContent.class)) {
                    MessageDialog.show(this, content);
                } else {

                    // Fallback path: the text holds the title line, the username line if any, then
                    // the short link.
                    mainActivity.getDynamicLinks().getShortDynamicLink(mainActivity.getPlayer().getAzureOwner().getId(), new DynamicLinks.DynamicLinkListener() {

                        @Override
                        public void onSuccess(String dynamicLinkUrl2) {
                            if (isAdded() && isVisible()) {

                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setPackage("com.facebook.orca");

                                final StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(mainActivity.getString(R.string.invite_how_about_game_together)).append("\n");

                                if (!TextUtils.isEmpty(name))
                                    stringBuilder.append(String.format(mainActivity.getString(R.string.invite_my_username_is), name));

                                stringBuilder.append("\n").append(dynamicLinkUrl2);

                                sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());

                                sendIntent.setType("text/plain");

                                // The same intent is tried with the first package, then retargeted
                                // to the second, and only when both fail is the store page for the
                                // first opened.
                                if (!myStartActivity(sendIntent)) {

                                    sendIntent.setPackage("com.facebook.mlite");

                                    if (!myStartActivity(sendIntent)) {

                                        try {
                                            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.orca")));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.facebook.orca")));
                                        }

                                    }
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                                dismiss();
                        }

                    });
                }
            } else
                dismiss();

        } else {
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.orca")));
            } catch (android.content.ActivityNotFoundException anfe) {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.facebook.orca")));
            }
        }
    }

    /**
     * Same flow as the messaging share: short link, text intent to the app, store page when the
     * app is missing or the intent fails. The text adds the game-together line before the
     * username.
     */
    @Click
    void inviteTwitter() {

        if (!AllowClick.isAllowed(1000))
            return;

        if (isAppInstalled("com.twitter.android")) {
            if (mainActivity != null) {
                mainActivity.getSoundManager().startKeypressPlayer();

                mainActivity.getDynamicLinks().getShortDynamicLink(mainActivity.getPlayer().getAzureOwner().getId(), new DynamicLinks.DynamicLinkListener() {

                    @Override
                    public void onSuccess(String dynamicLinkUrl) {
                        if (isAdded() && isVisible()) {
                            String name = mainActivity.getPlayer().getAzureOwner().getName();

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setPackage("com.twitter.android");

                            final StringBuilder stringBuilder = new StringBuilder();
                            // Text layout: title line, optional username, newline, then the link.
                            stringBuilder.append(mainActivity.getString(R.string.invite_how_about_game_together)).append("\n");

                            if (!TextUtils.isEmpty(name))
                                stringBuilder.append(String.format(mainActivity.getString(R.string.invite_my_username_is), name));

                            stringBuilder.append("\n").append(dynamicLinkUrl);

                            sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());

                            sendIntent.setType("text/plain");

                            if (!myStartActivity(sendIntent)) {
                                try {
                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.twitter.android")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.twitter.android")));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                            dismiss();
                    }

                });
            } else
                dismiss();
        } else {
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.twitter.android")));
            } catch (android.content.ActivityNotFoundException anfe) {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.twitter.android")));
            }
        }
    }

    /**
     * Sends the invite as email through a chooser over ACTION_SENDTO with a mailto: URI, so only
     * mail apps are offered. There is no install check; a failure to start the chooser closes the
     * dialog.
     */
    @Click
    void inviteEmail() {

        if (!AllowClick.isAllowed(1000))
            return;

        if (mainActivity != null) {
            mainActivity.getSoundManager().startKeypressPlayer();

            mainActivity.getDynamicLinks().getShortDynamicLink(mainActivity.getPlayer().getAzureOwner().getId(), new DynamicLinks.DynamicLinkListener() {

                @Override
                public void onSuccess(String dynamicLinkUrl) {
                    if (isAdded() && isVisible()) {
                        String name = mainActivity.getPlayer().getAzureOwner().getName();

                        // The subject is the game-together string; the body is the link alone for
                        // an empty name, or the username line, a newline and the link.
                        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                        selectorIntent.setData(Uri.parse("mailto:"));
                        selectorIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.invite_how_about_game_together));

                        if (TextUtils.isEmpty(name)) {
                            selectorIntent.putExtra(Intent.EXTRA_TEXT, dynamicLinkUrl);
                        } else {
                            selectorIntent.putExtra(Intent.EXTRA_TEXT, String.format(mainActivity.getString(R.string.invite_my_username_is), name) + "\n" + dynamicLinkUrl);
                        }

                        // createChooser wraps the intent so the user picks the mail app; the
                        // chooser title reuses the subject string.
                        if (!myStartActivity(Intent.createChooser(selectorIntent, mainActivity.getString(R.string.invite_how_about_game_together)))) {
                            if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                                dismiss();
                        }
                    }
                }

                @Override
                public void onError() {
                    if (mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant())
                        dismiss();
                }

            });
        } else
            dismiss();
    }

    /**
     * Logged in to the social network, it shares the long link directly. Otherwise it registers as
     * the player listener and shows a login consent dialog; onFbFriendsFetched later calls this
     * method again.
     */
    @Click
    void inviteFacebook() {

        if (!AllowClick.isAllowed(1000))
            return;

        if (mainActivity != null) {

            mainActivity.getSoundManager().startKeypressPlayer();

            // Only this branch shares; the other leaves the share to the listener callback.
            if (mainActivity.getPlayer().isLogedToFacebook()) {
                
                String image = getImageFB("00_v1");
                String name = mainActivity.getPlayer().getAzureOwner().getName();

                String quote = null;

                if (!TextUtils.isEmpty(name))
                    quote = String.format(getString(R.string.invite_my_username_is), name);

                // Same long link as the messenger path: owner id, title, optional quote and image.
                String dynamicLinkUrl = mainActivity.getDynamicLinks().getDynamicLinkUrl(mainActivity.getPlayer().getAzureOwner().getId(), getString(R.string.invite_how_about_game_together), quote, image);

                // The second argument passed to shareLinkDirect is null.
                mainActivity.getMyFacebook().shareLinkDirect(dynamicLinkUrl, null);
                
            } else {
                // Must be registered before the consent dialog so the player's later callbacks
                // reach this fragment; onCancel, onDismiss and onFbFriendsFetched clear it again.
                mainActivity.getPlayer().setPlayerListener(this);

                // The consent dialog lives in the child fragment manager, so it belongs to this
                // dialog rather than the activity.
                FragmentManager fm = getChildFragmentManager();

                if (fm != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("inf_text", mainActivity.getString(R.string.rodo_login_message));
                    bundle.putString("button", mainActivity.getString(R.string.yes));
                    // The consent dialog gets request code 10000124; onActivityResult plays the
                    // key sound for that code when the result is RESULT_OK.
                    bundle.putInt("request_code", 10000124);

                    RodoInformationDialog rodoInformationDialog = new RodoInformationDialog_();
                    rodoInformationDialog.setArguments(bundle);
                    rodoInformationDialog.show(fm, "hipekInformationDialog");
                }
            }
        }
    }

    /**
     * Builds the preview image URL from a fixed base, a language folder and the name plus ".jpg".
     * For example, with language "fr" and name "x" the result ends in "en/x.jpg"; only "de" picks
     * the "de/" folder.
     */
    public String getImageFB(String imageName) {
        StringBuilder imageUrlBuilder = new StringBuilder();

        imageUrlBuilder.append("https://invite-images.example/invite/");

        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            imageUrlBuilder.append("de/");
        } else {
            imageUrlBuilder.append("en/");
        }

        imageUrlBuilder.append(imageName).append(".jpg");

        return imageUrlBuilder.toString();
    }

    /**
     * Starts the intent on the activity and turns any exception, such as a missing handler, into
     * false so callers can fall back to the store page.
     */
    private boolean myStartActivity(Intent intent) {

        try {
            mainActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Back press or inviteBackButton: plays the key sound and detaches this fragment as player
     * listener so the player stops calling into a closed dialog.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);

        mainActivity.getSoundManager().startKeypressPlayer();

        if (mainActivity != null && mainActivity.getPlayer() != null) {
            mainActivity.getPlayer().setPlayerListener(null);
        }
    }

    /**
     * Runs on every close path, cancel included, so the player listener is cleared even when
     * onCancel didn't run.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mainActivity != null && mainActivity.getPlayer() != null) {
            mainActivity.getPlayer().setPlayerListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks the package manager for the package; getPackageInfo throws NameNotFoundException when
     * the package is not found, which reads as not installed.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = mainActivity.getPackageManager();
        boolean app_installed;

        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Handles results from the consent dialog and the help dialog: consent plays the key sound
     * when RESULT_OK, and the help dialog's result brings the help button back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 10000124:
                if (resultCode == Activity.RESULT_OK) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                }
                break;

            // Restores the help button hidden by inviteHelpButton, using the same level rule as
            // setInviteReward: visible only at level 10 or above.
            case HipekInformationDialog.DEFAULT_REQUEST_CODE: {

                if (inviteHelpButton != null) {
                    int level = -1;

                    try {
                        // The level is parsed from the owner; any parse failure or missing value
                        // leaves -1, which hides the button.
                        level = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getLevel());
                    } catch (Exception e) {
                        // do nothing
                    }

                    if (level != -1 && level >= 10) {
                        inviteHelpButton.setVisibility(View.VISIBLE);
                    } else {
                        inviteHelpButton.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Player callback after login: reruns inviteFacebook to do the share, then detaches as
     * listener. The rerun passes the same AllowClick check, so it returns early if that check
     * rejects it.
     */
    @Override
    public void onFbFriendsFetched() {
        inviteFacebook();

        if (mainActivity != null && mainActivity.getPlayer() != null) {
            mainActivity.getPlayer().setPlayerListener(null);
        }
    }

    /**
     * Applies a successful claim: copies the new invite count and diamonds, writes the balances
     * back to the owner, refreshes the main menu, shows the badge, then redraws through
     * afterViews.
     */
    @Override
    public void onClaimInviteSuccess(ClaimInvite claimInviteResponse) {
        // A null response changes nothing and shows no badge.
        if (claimInviteResponse == null)
            return;

        // afterViews reloads inviteCount from the owner right after, so the drawn count comes from
        // the owner.
        inviteCount = claimInviteResponse.getInviteCount();

        diamonds = claimInviteResponse.getDiamonds();
        // Diamonds are always taken from the response.
        mainActivity.getPlayer().getAzureOwner().setDiamonds(claimInviteResponse.getDiamonds());

        // Coins are updated only when the claim added some; with 0 added, the local and owner coin
        // values stay as they were.
        if (claimInviteResponse.getCoinsAdded() > 0) {
            coins = claimInviteResponse.getCoins();
            mainActivity.getPlayer().getAzureOwner().setCoins(coins);
        }

        // Writes the current inviteClaimed field back to the owner; afterViews then reads it again
        // as the tier index.
        mainActivity.getPlayer().getAzureOwner().setInviteClaimed(inviteClaimed);

        // The main menu is refreshed before the badge so its balances match what the badge
        // announces.
        mainActivity.getMainMenuFragment().setAzureOwner();
        mainActivity.getMainMenuFragment().setMainMenuItems();

        showBadge(claimInviteResponse);

        afterViews();
    }

    /**
     * A failed claim triggers a fresh login with this fragment as listener; nothing is retried
     * here.
     */
    @Override
    public void onClaimInviteError() {
        mainActivity.getPlayer().loginToAzura(this);
    }

    /**
     * Login succeeded: rerun afterViews to reload owner data and redraw.
     */
    @Override
    public void onSuccess() {
        afterViews();
    }

    @Override
    public void onFriendsChange() {
    }

    /**
     * Makes the diamond area act like a button: press shrinks the icon through padding, sliding
     * off cancels, and lifting while still pressed opens the diamond info dialog after the
     * AllowClick check.
     */
    @Touch
    void diamondBottomRL(MotionEvent event) {

        // The diamond info is not shown in the "underground" flavour
        if (TextUtils.equals("google", "underground"))
            return;

        // Without a fragment manager the touch is ignored completely, including the pressed look.
        FragmentManager fm = getFragmentManager();

        if (fm == null)
            return;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The area's bounds in parent coordinates; ACTION_MOVE compares the finger against
            // them.
            rect = new Rect(diamondBottomRL.getLeft(), diamondBottomRL.getTop(), diamondBottomRL.getRight(), diamondBottomRL.getBottom());
            // 10 px of top and bottom padding shrinks the icon as the pressed look; every other
            // path resets padding to 0.
            diamondsBottomBarImageView.setPadding(0, 10, 0, 10);
            push = true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // event.getX and getY are relative to the view, so adding its left and top puts them
            // in the parent coordinates rect uses. For example, a view at left 100 touched at x 30
            // checks 130.
            if (!rect.contains(diamondBottomRL.getLeft() + (int) event.getX(), diamondBottomRL.getTop() + (int) event.getY())) {
                push = false;
                diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setPadding(0, 0, 0, 0);

            // The key sound and padding reset happen on every lift, but the dialog opens only if
            // the press never left the area.
            if (push && AllowClick.isAllowed(1000)) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

                Bundle bundle = new Bundle();

                bundle.putString("inf_text", getString(R.string.collect_diamonds));

                bundle.putString("button", getString(R.string.your_dice));
                bundle.putString("button2", getString(R.string.your_cups));

                bundle.putInt("hipek_state", 17); // Opis diamentów
                hipekInformationDialog.setArguments(bundle);

                hipekInformationDialog.show(fm, "diamondInfo");

                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {

                    @Override
                    public void onDismiss() {

                    }

                    // The status picks the dialog to open: 0 dice, 1 cups, 2 emotes; other values
                    // open nothing.
                    @Override
                    public void onAccept(int status) {
                        if (status == 0) {
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        }

                        if (status == 1) {
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                        }

                        if (status == 2) {
                            new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                        }
                    }

                });
            }

            push = false;
        }
    }

    /**
     * Same press handling as the diamond area, for the coin area; the info dialog also offers an
     * emotes button and shows the weekly-task and coin-exchange text.
     */
    @Touch
    void moreCoinsRL(MotionEvent event) {

        FragmentManager fm = getFragmentManager();

        if (fm == null)
            return;

        // The padding is set before rect here, unlike the diamond handler; the order has no
        // effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coinsBottomBarImageView.setPadding(0, 10, 0, 10);
            rect = new Rect(moreCoinsRL.getLeft(), moreCoinsRL.getTop(), moreCoinsRL.getRight(), moreCoinsRL.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(moreCoinsRL.getLeft() + (int) event.getX(), moreCoinsRL.getTop() + (int) event.getY())) {
                push = false;
                coinsBottomBarImageView.setPadding(0, 0, 0, 0);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setPadding(0, 0, 0, 0);

            if (push && AllowClick.isAllowed(1000)) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

                Bundle bundle = new Bundle();

                // The two help strings are joined with a newline into one info text.
                bundle.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n" + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));

                bundle.putString("button", getString(R.string.your_dice));
                bundle.putString("button2", getString(R.string.your_cups));
                bundle.putString("button3", getString(R.string.your_emotes));

                bundle.putInt("hipek_state", 18); // Opis monety w grze

                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fm, "diamondInfo");

                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {

                    @Override
                    public void onDismiss() {

                    }

                    // Same status mapping as the diamond dialog: 0 dice, 1 cups, 2 emotes.
                    @Override
                    public void onAccept(int status) {
                        if (status == 0) {
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        }

                        if (status == 1) {
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                        }

                        if (status == 2) {
                            new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                        }
                    }

                });
            }

            push = false;
        }
    }

    /**
     * Draws the reward panel for tier inviteClaimed. It returns without drawing when there are no
     * tiers, and hides the panel when every tier is claimed.
     */
    void setInviteReward() {

        if (invitePrizes != null && invitePrizes.length != 0) {

            // inviteClaimed equal to the tier count means every tier is claimed; this check also
            // keeps the invitePrizes[inviteClaimed] reads below in range.
            if (inviteClaimed >= invitePrizes.length) {

                inviteHelpButton.setVisibility(View.GONE);
                inviteRewardRL.setVisibility(View.GONE);
                return;
            }

            int level = -1;

            try {
                level = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getLevel());
            } catch (Exception e) {
                // do nothing
            }

            // The panel and help button show only at level 10 or above; any lower or unparsed
            // level hides both.
            if (level != -1 && level >= 10) {
                inviteRewardRL.setVisibility(View.VISIBLE);
                inviteHelpButton.setVisibility(View.VISIBLE);
            } else {
                inviteRewardRL.setVisibility(View.GONE);
                inviteHelpButton.setVisibility(View.GONE);
            }

            // Disabled first, then enabled only when at least one invite exists and the count
            // reaches the tier threshold. For example, with threshold 3, a count of 2 stays
            // disabled and 3 enables it.
            claimButton.setEnabled(false);

            if (inviteCount > 0 && inviteCount >= invitePrizes[inviteClaimed][0])
                claimButton.setEnabled(true);

            // The count is capped at the last tier's threshold. For example, tiers
            // {{3,5,0},{10,20,100}} with count 12 show 10.
            if (inviteCount > invitePrizes[invitePrizes.length - 1][0]) {
                inviteCount = invitePrizes[invitePrizes.length - 1][0];
            }

            // Shows count over the current threshold, for example "2/3" on tier 0 with 2 invites.
            inviteProgressText.setText(inviteCount + "/" + invitePrizes[inviteClaimed][0]);

            inviteProgressBar.setColor(mainActivity.getResources().getColor(R.color.yellow3));
            // Integer percent of the threshold: 2 of 3 gives 200/3 = 66. A threshold of 0 shows
            // 100. Since the cap uses the last threshold, an earlier tier can give more than 100,
            // for example 8 of 3 giving 266.
            inviteProgressBar.setPercent(invitePrizes[inviteClaimed][0] > 0 ? (inviteCount * 100) / invitePrizes[inviteClaimed][0] : 100);

            // Amounts are shown only when positive; views are not hidden again here, so a zero
            // leaves a reward view as it already was.
            if (invitePrizes[inviteClaimed][1] > 0) {
                diamondRewardText.setText(Integer.toString(invitePrizes[inviteClaimed][1]));
                diamondRewardText.setVisibility(View.VISIBLE);
                rewardDiamondImageView.setVisibility(View.VISIBLE);
            }

            if (invitePrizes[inviteClaimed][2] > 0) {
                coinRewardText.setText(Integer.toString(invitePrizes[inviteClaimed][2]));
                coinRewardText.setVisibility(View.VISIBLE);
                coinRewardImageView.setVisibility(View.VISIBLE);
            }

            // Redrawn here so the bar matches diamonds and coins after a claim changes them.
            diamondsBottomBarTextView.setText(Integer.toString(diamonds));

            coinsBottomBarTextView.setText(Integer.toString(coins));
        }
    }

}
