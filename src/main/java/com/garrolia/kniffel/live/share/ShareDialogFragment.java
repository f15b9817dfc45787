/*
 * Shows a dialog that renders a share image through ShareCreator and offers one button per sharing
 * app, each sending that image as a content URI. onCreate and onResume check which target packages
 * are installed. afterViews builds the image and then lays out the buttons through setButtonOrder,
 * which also saves the button order in preferences. Each click handler logs the destination, fires
 * a share intent and, for most targets, passes its enum index to setButtonOrder so that button
 * moves to the front of the saved order. The setters must run before afterViews, because that is
 * where their values are copied into the creator.
 */
package com.garrolia.kniffel.live.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.AzurePlayer;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.annotations.Click;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Cast from getActivity() in onCreate; every handler relies on it, so the host must be a
     * MainActivity.
     */
    private MainActivity mainActivity;

    @Nullable
    ImageView shareImage;

    /**
     * Stays null until ShareCreator's listener reports a bitmap, so a button pressed before then
     * puts a null stream into its intent.
     */
    private Uri contentUri;

    public ShareCreator.ShareType shareType;
    private File file;
    private String appID;

    private AzurePlayer azurePlayer;
    /**
     * Each pattern stays -1 unless its setter runs, and afterViews passes it on unchanged.
     */
    private int dicePattern = -1;
    private int cupPattern = -1;
    private int emojiPattern = -1;

    private ShareCreator.ArenaKind arenaKind;
    private int losses = -1;
    private String clubName;
    private String clubCrest;

    @Nullable
    protected MyPrefs_ myPrefs;

    /**
     * Filled in onCreate and again in onResume, so a package installed while the dialog is in the
     * background is picked up when it comes back.
     */
    private boolean fbInstalled;
    private boolean twitterInstalled;
    private boolean instagramInstalled;
    private boolean discordInstalled;
    private boolean whatsappInstalled;
    /**
     * The lite flags are checked only when the matching full app is missing. Otherwise they keep
     * whatever value they already had.
     */
    private boolean messangerInstalled;
    private boolean messangerLiteInstalled;
    private boolean twitterLiteInstalled;

    /**
     * True only when none of the listed packages is installed. In that case the feed and twitter
     * buttons are still shown, and they open store listings instead of sharing.
     */
    private boolean showPlaceholders;

    private static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String TWITTER_LITE_PACKAGE_NAME = "com.twitter.android.lite";
    private static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    private static final String DISCORD_PACKAGE_NAME = "com.discord";
    private static final String MESSANGER_PACKAGE_NAME = "com.facebook.orca";
    private static final String MESSANGER_LITE_PACKAGE_NAME = "com.facebook.mlite";



    /**
     * These strings are both the analytics destinations and the names saved in the order
     * preference. Renaming one makes setButtonOrder drop the old name and re-add the new one near
     * the end.
     */
    public static final String FB_STORY = "fb_story";
    public static final String FB_FEED = "fb_feed";
    public static final String TWITTER = "twitter";
    public static final String MESSANGER = "messanger";
    public static final String INSTA_STORY = "insta_story";
    public static final String INSTA_FEED = "insta_feed";
    public static final String WHATSAPP = "whatsaap";
    public static final String DISCORD = "discord";
    public static final String MORE = "more";

    /**
     * A semicolon-separated list of button names, taken from preferences.
     */
    private String shareButtonsOrder;
    @NonNull
    LinearLayout shareButtonsLayout;

    /**
     * Button views that setButtonOrder adds to shareButtonsLayout again on every rebuild. They
     * must already exist before the first rebuild.
     */
    View fb_story;
    View fb_feed;
    View twitter;
    View messanger;
    View insta_story;
    View insta_feed;
    View whatsapp;
    View discord;
    View more;


    /**
     * Becomes true after the first layout pass in afterViews, so onResume does not rebuild the
     * buttons before the views exist.
     */
    private boolean viewIsReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        this.appID = getString(R.string.facebook_app_id);

        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // myPrefs is used here without a check, so it has to be injected before onCreate runs.
        this.shareButtonsOrder = myPrefs.shareButtonOrder().get();

        this.fbInstalled = mainActivity.isApplicationInstalled(FACEBOOK_PACKAGE_NAME);
        this.instagramInstalled = mainActivity.isApplicationInstalled(INSTAGRAM_PACKAGE_NAME);

        this.twitterInstalled = mainActivity.isApplicationInstalled(TWITTER_PACKAGE_NAME);
        if (!this.twitterInstalled) {
            this.twitterLiteInstalled = mainActivity.isApplicationInstalled(TWITTER_LITE_PACKAGE_NAME);
        }

        this.whatsappInstalled = mainActivity.isApplicationInstalled(WHATSAPP_PACKAGE_NAME);
        this.discordInstalled = mainActivity.isApplicationInstalled(DISCORD_PACKAGE_NAME);

        this.messangerInstalled = mainActivity.isApplicationInstalled(MESSANGER_PACKAGE_NAME);
        if (!this.messangerInstalled) {
            this.messangerLiteInstalled = mainActivity.isApplicationInstalled(MESSANGER_LITE_PACKAGE_NAME);
        }

        // Set only when nothing is installed; onResume recomputes it in both directions.
        if (!this.fbInstalled && !this.instagramInstalled && !this.twitterInstalled && !this.twitterLiteInstalled && !this.whatsappInstalled && !this.discordInstalled && !this.messangerInstalled && !this.messangerLiteInstalled) {
            this.showPlaceholders = true;
        }
    }

    public void setAzurePlayer(AzurePlayer azurePlayer) {
        this.azurePlayer = azurePlayer;
    }

    public void setShareType(ShareCreator.ShareType shareType) {
        this.shareType = shareType;
    }

    public void setDicePattern(int dicePattern) {
        this.dicePattern = dicePattern;
    }

    public void setCupPattern(int cupPattern) {
        this.cupPattern = cupPattern;
    }

    public void setEmojiPattern(int emojiPattern) {
        this.emojiPattern = emojiPattern;
    }

    /**
     * losses is passed on with arenaKind to the creator, and it stays -1 if this is never called.
     */
    public void setArenaData(ShareCreator.ArenaKind arenaKind, int losses) {
        this.arenaKind = arenaKind;
        this.losses = losses;
    }

    public void setClubDetails(String clubName, String clubCrest) {
        this.clubName = clubName;
        this.clubCrest = clubCrest;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded because setButtonOrder may have saved a new order during the last share.
        this.shareButtonsOrder = myPrefs.shareButtonOrder().get();

        this.fbInstalled = mainActivity.isApplicationInstalled(FACEBOOK_PACKAGE_NAME);
        this.instagramInstalled = mainActivity.isApplicationInstalled(INSTAGRAM_PACKAGE_NAME);

        this.twitterInstalled = mainActivity.isApplicationInstalled(TWITTER_PACKAGE_NAME);
        if (!this.twitterInstalled) {
            this.twitterLiteInstalled = mainActivity.isApplicationInstalled(TWITTER_LITE_PACKAGE_NAME);
        }

        this.whatsappInstalled = mainActivity.isApplicationInstalled(WHATSAPP_PACKAGE_NAME);
        this.discordInstalled = mainActivity.isApplicationInstalled(DISCORD_PACKAGE_NAME);

        this.messangerInstalled = mainActivity.isApplicationInstalled(MESSANGER_PACKAGE_NAME);
        if (!this.messangerInstalled) {
            this.messangerLiteInstalled = mainActivity.isApplicationInstalled(MESSANGER_LITE_PACKAGE_NAME);
        }

        // showPlaceholders is recomputed here, so it turns false once a listed app is installed.
        this.showPlaceholders = !this.fbInstalled && !this.instagramInstalled && !this.twitterInstalled && !this.twitterLiteInstalled && !this.whatsappInstalled && !this.discordInstalled && !this.messangerInstalled && !this.messangerLiteInstalled;

        // Only the reconcile-and-rebuild path is used here (-1), so returning from a share shows
        // the order updated by the last click.
        if (this.viewIsReady) {
            setButtonOrder(-1);
        }
    }

    /**
     * A missing share type closes the dialog at once, because the creator cannot be configured
     * without it.
     */
    void afterViews() {
        if (shareType == null) {
            dismiss();
            return;
        }

        // Hands every setter value to a new creator. build() returning false means no image will
        // come, so the dialog closes.
        if (!ShareCreator_.getInstance_(mainActivity)
                .setShareType(shareType)
                .setUser(azurePlayer)
                .setDicePattern(dicePattern)
                .setCupPattern(cupPattern)
                .setEmojiPattern(emojiPattern)
                .setArenaData(arenaKind, losses)
                .setClubDetails(clubName, clubCrest)
                .setListener(new ShareCreator.ShareListener() {
            @Override
            public void onDone(Bitmap bitmap) {
                // A null bitmap also closes the dialog. Otherwise the preview is shown and
                // contentUri is aimed at bi-share.jpg in the app's files directory.
                if (bitmap != null) {
                    shareImage.setImageBitmap(bitmap);
                    file = new File(mainActivity.getFilesDir(), "bi-share.jpg");
                    // The authority must match a FileProvider set up for this app whose paths
                    // cover the files directory, or getUriForFile throws.
                    contentUri = FileProvider.getUriForFile(Objects.requireNonNull(mainActivity), "com.garrolia.kniffel.live.fileprovider", file);
                } else {
                    dismiss();
                }
            }
        }).build()) {
            dismiss();
            return;
        }


        // The buttons are laid out right away, before onDone runs, so the first taps can happen
        // while contentUri is still null.
        setButtonOrder(-1);

        this.viewIsReady = true;
    }

    // lastUsed in range moves that button to the front of the stored order; otherwise the layout is rebuilt
    private void setButtonOrder(int lastUsed) {
        // The declaration order of the enum is the default order, and each ordinal is the index
        // the click handlers pass in.
        SHARE_BUTTON_ORDER[] order = SHARE_BUTTON_ORDER.values();
        StringBuilder newOrder = new StringBuilder();

        // On first use the full default order is saved, for example
        // "fb_story;insta_story;twitter;...;more".
        if (shareButtonsOrder.isEmpty() && lastUsed == -1) {
            for (int i = 0; i < order.length; i++) {
                if (i > 0) {
                    newOrder.append(";");
                }
                newOrder.append(order[i].getButtonName());
            }
            myPrefs.shareButtonOrder().put(newOrder.toString());
            shareButtonsOrder = newOrder.toString();
        }

        // Reconcile path: keeps the saved order but makes its names match the enum, then rebuilds
        // the layout.
        if (lastUsed < 0 || lastUsed >= SHARE_BUTTON_ORDER.values().length) {
            String[] clientOrder = new String[order.length];
            for (int i = 0; i < order.length; i++) {
                clientOrder[i] = order[i].getButtonName();
            }
            String[] myOrder;
            List<String> listA = new ArrayList<>(Arrays.asList(shareButtonsOrder.split(";")));
            List<String> listB = new ArrayList<>(Arrays.asList(clientOrder));
            // retainAll drops saved names that no longer match a button, and removeAll leaves in
            // listB only the buttons missing from the saved string.
            listA.retainAll(listB);
            listB.removeAll(listA);
            if(listB.size()>0) {
                // Missing buttons are put just before the last saved entry. Example: saved
                // "twitter;fb_story;more" gives twitter, fb_story, the six missing names, then
                // more.
                listA.addAll(listA.size() - 1, listB);
            }
            myOrder = new String[listA.size()];
            listA.toArray(myOrder);
            StringBuilder orderToBeSaved = new StringBuilder();
            for(int i = 0; i < myOrder.length; i++) {
                if (i > 0) {
                    orderToBeSaved.append(";");
                }
                orderToBeSaved.append(myOrder[i]);
            }
            // The merged order is written to preferences, but shareButtonsOrder keeps the string
            // it had before the merge.
            myPrefs.shareButtonOrder().put(orderToBeSaved.toString());
            // The views are cleared first, because adding a view that already has a parent throws.
            shareButtonsLayout.removeAllViews();
            for (String buttonName: myOrder) {
                switch (buttonName) {
                    case FB_STORY:
                        // Story buttons appear only when their app is present; placeholders do not
                        // cover them.
                        if (this.fbInstalled) {
                            shareButtonsLayout.addView(fb_story);
                        }
                        break;
                    case FB_FEED:
                        // This also shows as a placeholder that leads to the store listing when no
                        // sharing app is installed.
                        if (this.fbInstalled || showPlaceholders) {
                            shareButtonsLayout.addView(fb_feed);
                        }
                        break;
                    case TWITTER:
                        if (this.twitterInstalled || this.twitterLiteInstalled || showPlaceholders) {
                            shareButtonsLayout.addView(twitter);
                        }
                        break;
                    case MESSANGER:
                        if (this.messangerInstalled || this.messangerLiteInstalled) {
                            shareButtonsLayout.addView(messanger);
                        }
                        break;
                    case INSTA_STORY:
                        if (this.instagramInstalled) {
                            shareButtonsLayout.addView(insta_story);
                        }
                        break;
                    case INSTA_FEED:
                        if (this.instagramInstalled) {
                            shareButtonsLayout.addView(insta_feed);
                        }
                        break;
                    case WHATSAPP:
                        if (this.whatsappInstalled) {
                            shareButtonsLayout.addView(whatsapp);
                        }
                        break;
                    case DISCORD:
                        if (this.discordInstalled) {
                            shareButtonsLayout.addView(discord);
                        }
                        break;
                    // The generic chooser button is always added.
                    case MORE:
                        shareButtonsLayout.addView(more);
                        break;
                }
            }
        } else {
            // Move-to-front path: the saved string is rewritten but the layout is not rebuilt, so
            // the new order shows up at the next rebuild, such as in onResume.
            if (shareButtonsOrder.isEmpty()) {
                newOrder.append(order[lastUsed].getButtonName());
                for (int i = 0; i < order.length; i++) {
                    if (i != lastUsed) {
                        newOrder.append(";");
                        newOrder.append(order[i].getButtonName());
                    }
                }
                myPrefs.shareButtonOrder().put(newOrder.toString());
            } else {
                // Example: saved "twitter;fb_story;more" with lastUsed 0 becomes
                // "fb_story;twitter;more"; every copy of the used name is removed before it is put
                // at the front.
                String[] orderArray = shareButtonsOrder.split(";");
                String usedButton = order[lastUsed].getButtonName();
                newOrder.append(usedButton);
                for (int i = 0; i < orderArray.length; i++) {
                    if (!usedButton.equals(orderArray[i])) {
                        newOrder.append(";");
                        newOrder.append(orderArray[i]);
                    }
                }
                myPrefs.shareButtonOrder().put(newOrder.toString());
                shareButtonsOrder = newOrder.toString();
            }
        }
    }

    /**
     * Back-press sound for any cancel, including the one triggered by shareBackButton.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Click(R.id.shareBackButton)
    void shareBackButton() {
        // cancel() goes through onCancel, so the back sound plays here as well.
        getDialog().cancel();
    }

    @Click(R.id.fb_story)
    void facebokStoriesButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(FB_STORY);

        // Sends the image to a story-add action along with the app id and two background colours.
        Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(contentUri, "image/jpeg");
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", appID);
        intent.putExtra("top_background_color", "#33FF33");
        intent.putExtra("bottom_background_color", "#FF00FF");
        Activity activity = getActivity();
        // The intent starts only if some activity resolves it, but the button order is updated
        // either way.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, 0);
        }

        setButtonOrder(0);
    }

    @Click(R.id.insta_story)
    void instagramStoriesButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(INSTA_STORY);

        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        intent.setDataAndType(contentUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(INSTAGRAM_PACKAGE_NAME);

        Activity activity = getActivity();

        // Read access is granted to the package directly, in addition to the flag on the intent.
        activity.grantUriPermission(
                INSTAGRAM_PACKAGE_NAME, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(intent);

        // Index 1 is INSTA_STORY_ENUM, so this button moves to the front.
        setButtonOrder(1);
    }

    @Click(R.id.twitter)
    void twitterButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(TWITTER);

        // In placeholder mode the store app is opened; the web listing is the fallback when
        // nothing handles the market: scheme.
        if (showPlaceholders) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.twitter.android"));
                mainActivity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.twitter.android"));
                mainActivity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            // The full app is preferred over the lite one. If neither is installed the method
            // returns before updating the order.
            if (this.twitterInstalled) {
                intent.setPackage(TWITTER_PACKAGE_NAME);
            } else if (this.twitterLiteInstalled) {
                intent.setPackage(TWITTER_LITE_PACKAGE_NAME);
            } else {
                return;
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/jpeg");
            Activity activity = getActivity();

            startActivity(intent);

            // Index 2 is TWITTER_ENUM; the order is updated only for a real share, not for the
            // store placeholder.
            setButtonOrder(2);
        }
    }

    @Click(R.id.whatsapp)
    void whatsappButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(WHATSAPP);

        // Pinned to one package, so there is no chooser and no check that the package can resolve
        // the intent.
        Intent intent = new Intent();
        intent.setPackage("com.whatsapp");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        startActivity(intent);

        // Index 3 is WHATSAPP_ENUM.
        setButtonOrder(3);
    }

    @Click(R.id.discord)
    void discordButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(DISCORD);

        Intent intent = new Intent();
        intent.setPackage("com.discord");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        startActivity(intent);

        // Index 4 is DISCORD_ENUM.
        setButtonOrder(4);
    }

    @Click(R.id.fb_feed)
    void facebookFeedButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(FB_FEED);

        // This follows the same store-listing fallback as twitterButton.
        if (showPlaceholders) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.facebook.katana"));
                mainActivity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.facebook.katana"));
                mainActivity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/jpeg");
            // One component alias is tried first, and the second is used only if the first is not
            // found.
            intent.setComponent(new ComponentName(FACEBOOK_PACKAGE_NAME, "com.facebook.composer.shareintent.AddToStoryAlias"));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setComponent(new ComponentName(FACEBOOK_PACKAGE_NAME, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"));
                try {
                    startActivity(intent);
                } catch (Exception e2) {
                    // If both aliases fail, the method leaves without updating the order.
                    return;
                }
            }

            // Index 5 is FB_FEED_ENUM.
            setButtonOrder(5);
        }
    }

    @Click(R.id.insta_feed)
    void instagramFeedButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(INSTA_FEED);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        // Aimed at a single share-handler activity by its class name.
        intent.setComponent(new ComponentName(INSTAGRAM_PACKAGE_NAME, "com.instagram.share.handleractivity.ShareHandlerActivity"));

        startActivity(intent);
        // Index 6 is INSTA_FEED_ENUM.
        setButtonOrder(6);
    }

    @Click(R.id.messanger)
    void messangerButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(MESSANGER);

        Intent intent = new Intent();
        // This uses the same full-then-lite choice as twitterButton; this handler leaves the saved
        // order as it is.
        if (this.messangerInstalled) {
            intent.setPackage(MESSANGER_PACKAGE_NAME);
        } else if (this.messangerLiteInstalled) {
            intent.setPackage(MESSANGER_LITE_PACKAGE_NAME);
        } else {
            return;
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        startActivity(intent);
    }

    /**
     * Sends through the system's implicit ACTION_SEND resolution to any app that accepts
     * image/jpeg; the saved order is not changed here.
     */
    @Click(R.id.more)
    void moreButton() {
        mainActivity.getSoundManager().startKeypressPlayer();

        sendEvent(MORE);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        startActivity(intent);
    }

    /**
     * Records the chosen destination through the activity's event manager before the intent
     * launches.
     */
    private void sendEvent (String destination) {
        mainActivity.getAppFlyerEventManager().newShare(destination);
    }

    /**
     * The constant order sets both the default button order and the meaning of setButtonOrder's
     * index argument, so reordering or inserting a constant shifts every index used by the click
     * handlers.
     */
    private enum SHARE_BUTTON_ORDER {
        FB_STORYE_ENUM (FB_STORY),
        INSTA_STORY_ENUM(INSTA_STORY),
        TWITTER_ENUM(TWITTER),
        WHATSAPP_ENUM(WHATSAPP),
        DISCORD_ENUM(DISCORD),
        FB_FEED_ENUM(FB_FEED),
        INSTA_FEED_ENUM(INSTA_FEED),
        MESSANGER_ENUM(MESSANGER),
        MORE_ENUM(MORE);

        private String buttonName;

        public String getButtonName() {
            return buttonName;
        }

        SHARE_BUTTON_ORDER(String name) {
            buttonName = name;
        }
    }
}
