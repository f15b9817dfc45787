/*
 * Runs the nearby-challenges boost dialog: it offers a paid boost, a paid or video-based refresh
 * of challenge proposals, and a diamond purchase when the balance is too low. Prices arrive
 * asynchronously through onResult and are cached in fields that the click handlers check before
 * spending. Each purchase path fades its button out, calls the server through GameCommunication,
 * then updates the shared player state held by MainActivity and redraws the main menu. The visible
 * panel set is chosen in afterViews from the fragment arguments and the current boost state, and
 * afterDiamondsBuy rebuilds it by calling afterViews again. All clicks share one 500 ms debounce
 * in allowClick.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Player;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.NearbyProposals;
import com.garrolia.net.NearbyTS;
import com.garrolia.net.ShopCategoriesPrices;
import com.garrolia.net.Transaction;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.HashMap;
import java.util.Map;

@EFragment
public class NearbyChallengesBoostDialog extends DialogFragment implements GameCommunication.ShopCategoriesPricesListener {

    /**
     * Diamond pack sizes offered by showNotEnoughDiamondsRL, checked smallest first; each is
     * paired there with its store SKU.
     */
    private static final int DIAMONDS_SHOP_AMOUNT_1 = 250;
    private static final int DIAMONDS_SHOP_AMOUNT_2 = 600;
    private static final int DIAMONDS_SHOP_AMOUNT_3 = 2000;
    private static final int DIAMONDS_SHOP_AMOUNT_4 = 20000;

    /**
     * Argument keys read in afterViews; with FORCE_BUY_STATE true, only the buy panel and diamond
     * bar are shown and every other setup step is skipped.
     */
    public static String FORCE_BUY_STATE = "forceBuyState";
    public static String VIDEO_AVAILABLE = "videoAvailable";

    @ViewById(R.id.nearbyBoostDialogBackground)
    View dialogBackground;
    @ViewById(R.id.expandProposalsRL)
    RelativeLayout expandProposalsRL;
    @ViewById(R.id.boostProposalRL)
    RelativeLayout boostProposalRL;
    @ViewById(R.id.buyBoostButton)
    CustomButton buyBoostButton;
    @ViewById(R.id.boostRL)
    RelativeLayout buyBoostRL;
    @ViewById(R.id.notEnoughRL)
    RelativeLayout notEnoughRL;
    @ViewById(R.id.diamondsBottomBarTextView)
    CustomTextView diamondsBottomBarTextView;
    @ViewById(R.id.diamondsBottomBarImageView)
    ImageView diamondsBottomBarImageView;
    @ViewById(R.id.diamondsBottomBarLayout)
    LinearLayout diamondsBottomBarLayout;
    @ViewById(R.id.activeBoostRL)
    RelativeLayout activeBoostRL;
    @ViewById(R.id.notEnoughDiamondsTextView)
    CustomTextView notEnoughDiamondsTextView;
    @ViewById(R.id.refreshProposalsRL)
    RelativeLayout refreshProposalsRL;
    @ViewById(R.id.watchVideoRL)
    RelativeLayout watchVideoRL;
    @ViewById(R.id.refreshProposalsInfo1)
    CustomTextView refreshProposalsInfo1;
    @ViewById(R.id.watchVideoButton)
    CustomButton watchVideoButton;
    @ViewById(R.id.watchVideoInfo)
    CustomTextView watchVideoInfo;
    @ViewById(R.id.refreshProposalsButton)
    CustomButton refreshProposalsButton;
    @ViewById(R.id.notLoggedRL)
    RelativeLayout notLoggedRL;

    @Bean
    Hipek hipek;
    @Bean
    AppFlyerEventManager appFlyerEventManager;
    @Pref
    MyPrefs_ myPrefs;

    @AnimationRes
    Animation fade_in;
    @AnimationRes
    Animation fade_out;

    BoostDialogListener listener;

    /**
     * Store SKU chosen by showNotEnoughDiamondsRL; it stays null until that panel has been shown,
     * and notEnoughBuyButton does nothing while it is null.
     */
    String sku;
    /**
     * Touch state for the diamond bar: rect holds the layout's bounds from ACTION_DOWN, and push
     * stays true only while the finger remains inside those bounds.
     */
    Rect rect;
    boolean push;
    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first click always
     * passes allowClick.
     */
    long lastClick;
    MainActivity mainActivity;
    /**
     * Both prices come from onResult as absolute values and stay 0 until it arrives;
     * buyBoostButton refuses to act while the boost price is 0.
     */
    int boostDiamondsPrice;
    int proposalsDiamondsPrice;
    private boolean isPremiumActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity cast is done once here; if there is no activity the dialog dismisses
        // itself, and later methods guard on mainActivity being non-null.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = ((MainActivity) getActivity());
        if (mainActivity == null) {
            dismiss();
            return;
        }

        // Premium status is read only once, at creation, and only changes the video button's text
        // and icon in afterViews.
        isPremiumActive = mainActivity.isPremiumActive();
    }

    public void setListener(BoostDialogListener listener) {
        this.listener = listener;
    }

    @AfterViews
    public void afterViews() {
        // Price loading and panel setup are skipped unless the fragment is attached;
        // afterDiamondsBuy reruns this method, so it first resets every panel to GONE.
        if (mainActivity != null && isAdded()) {

            mainActivity.getShopCategoriesPrices(this, false);
            hipek.setHipekState(Hipek.SUNGLASSES_INFO_STATE);

            setDiamonds();

            expandProposalsRL.setVisibility(View.GONE);
            boostProposalRL.setVisibility(View.GONE);
            buyBoostRL.setVisibility(View.GONE);
            diamondsBottomBarLayout.setVisibility(View.GONE);
            notEnoughRL.setVisibility(View.GONE);

            if (getArguments() != null) {

                if (getArguments().getBoolean(FORCE_BUY_STATE, false)) {

                    expandProposalsRL.setVisibility(View.GONE);
                    boostProposalRL.setVisibility(View.GONE);
                    buyBoostRL.setVisibility(View.VISIBLE);
                    diamondsBottomBarLayout.setVisibility(View.VISIBLE);
                    // The early return leaves the proposal, video and refresh panels in their
                    // hidden state.
                    return;
                }

                expandProposalsRL.setVisibility(View.VISIBLE);

                // When a boost is already running, the boost offer is hidden and the background
                // shrinks to 75% height; hipek is moved down by 6% of the screen height to match,
                // e.g. 120 px on a 2000 px screen.
                if (mainActivity.getNearbyManager().getNearbyTS() != null &&
                        mainActivity.getNearbyManager().getNearbyTS().isBoosted()) {
                    boostProposalRL.setVisibility(View.GONE);
                    dialogBackground.setScaleY(0.75f);
                    hipek.setTranslationY(getAnimValueY(0.06f));
                } else {
                    boostProposalRL.setVisibility(View.VISIBLE);
                    dialogBackground.setScaleY(1f);
                    hipek.setTranslationY(0);
                }

                // Video and paid refresh are alternatives: the video panel hides the refresh
                // panel, while the refresh panel also shows the diamond balance bar.
                if (getArguments().getBoolean(VIDEO_AVAILABLE, false)) {
                    watchVideoRL.setVisibility(View.VISIBLE);

                    if (isPremiumActive) {
                        watchVideoInfo.setText(R.string.premium_additional_chellengers_text);
                        watchVideoButton.setText(R.string.premium_additional_chellengers_button);

                        Drawable imageLeftDrawable = getResources().getDrawable(R.drawable.vip_button_icon);
                        watchVideoButton.setCompoundDrawablesWithIntrinsicBounds(imageLeftDrawable, null, null, null);
                    }
                    refreshProposalsRL.setVisibility(View.GONE);
                } else {
                    watchVideoRL.setVisibility(View.GONE);
                    refreshProposalsRL.setVisibility(View.VISIBLE);
                    diamondsBottomBarLayout.setVisibility(View.VISIBLE);

                    // Fills the refresh text's %1$s placeholder by hand: the time until the next
                    // free proposals if some remains, otherwise "1 minute". The second replace
                    // collapses a doubled period left by the substituted text.
                    if (TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getNearbyProposals().getNext()) > 0) {
                        String prevInfo = getString(R.string.nearby_challenges_refresh_proposals);
                        String newInfo = prevInfo.replace("%1$s", getRemainingTime(mainActivity.getPlayer().getNearbyProposals().getNext()));
                        refreshProposalsInfo1.setText(newInfo.replace("..", "."));
                    } else {
                        String prevInfo = getString(R.string.nearby_challenges_refresh_proposals);
                        String minText = String.format(mainActivity.getString(R.string.x_minutes), 1);
                        String newInfo = prevInfo.replace("%1$s", minText);
                        refreshProposalsInfo1.setText(newInfo.replace("..", "."));
                    }
                }
            }
        }
    }

    @Click(R.id.watchVideoButton)
    void watchVideoButton() {

        // The dialog closes after handing the video request to the listener, so the listener must
        // not depend on this dialog staying open.
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (listener != null) {
                listener.onVideo();
            }
            dismiss();
        }
    }

    @Click(R.id.boostProposalButton)
    void boostProposalButton() {

        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();

            // fade_out is a single Animation instance shared by several handlers, so each handler
            // installs its own listener and removes it in onAnimationEnd to stop it firing on
            // later uses.
            fade_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boostProposalRL.clearAnimation();
                    expandProposalsRL.clearAnimation();
                    boostProposalRL.setVisibility(View.GONE);
                    expandProposalsRL.setVisibility(View.GONE);
                    fade_out.setAnimationListener(null);
                    diamondsBottomBarLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The same animation object drives both panels; the end callback hides both of them
            // together.
            boostProposalRL.startAnimation(fade_out);
            expandProposalsRL.startAnimation(fade_out);

            // Undoes the shrunken layout used when a boost is active, expanding the background to
            // full height and moving hipek back to 0.
            dialogBackground.animate().scaleY(1f);
            hipek.animate().translationY(getAnimValueY(0));

            buyBoostRL.setVisibility(View.VISIBLE);
            buyBoostRL.startAnimation(fade_in);
        }
    }

    @Click(R.id.buyBoostButton)
    void buyBoostButton() {

        if (allowClick()) {

            mainActivity.getSoundManager().startKeypressPlayer();

            // A non-empty owner name is treated as being logged in; otherwise only the not-logged
            // panel is shown and nothing is charged.
            if (!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {

                if (boostDiamondsPrice == 0) return;

                // The local balance is checked before calling the server, so a short balance opens
                // the purchase panel instead of making a request.
                if (mainActivity.getPlayer().getAzureOwner().getDiamonds() == 0 || mainActivity.getPlayer().getAzureOwner().getDiamonds() < boostDiamondsPrice) {
                    showNotEnoughDiamondsRL(boostDiamondsPrice);
                    return;
                }

                if (listener != null) {
                    listener.onBoost();
                }

                // When nearby challenges are not registered or not active, registration is done
                // first and the boost is bought only in its success callback; if the user has no
                // custom avatar, nothing further happens on this path.
                if (!mainActivity.getNearbyManager().isNearbyTS() || !mainActivity.getNearbyManager().getNearbyTS().isActive()) {
                    mainActivity.getGameCommunication().nearbyRegisterUnregister(true, new GameCommunication.NearbyRegisterListener() {
                        @Override
                        public void onSuccess() {
                            buyBoostRequest();
                        }

                        @Override
                        public void onNoCustomAvatar() {
                        }
                    });
                } else {
                    buyBoostRequest();
                }

                fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        buyBoostButton.setVisibility(View.INVISIBLE);
                        fade_out.setAnimationListener(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // The buy button fades to INVISIBLE, not GONE, so the layout keeps its place;
                // showBuyButton makes it visible again when the server asks for a retry.
                buyBoostButton.startAnimation(fade_out);
            } else {
                notLoggedRL.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the smallest pack that covers the price together with the current balance. Example:
     * with 100 diamonds and a price of 400, 100+250 is 350, which is too few, while 100+600 is
     * 700, so the 600 pack is offered and the text reports 300 diamonds missing. Above 2000
     * diamonds short, the largest pack is used.
     */
    void showNotEnoughDiamondsRL(int price) {

        if (mainActivity == null || !isAdded()) return;

        int myDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
        int buyDiamonds;

        if (myDiamonds + DIAMONDS_SHOP_AMOUNT_1 >= price) {
            sku = "diceduel.diamonds250";
            buyDiamonds = DIAMONDS_SHOP_AMOUNT_1;
        } else if (myDiamonds + DIAMONDS_SHOP_AMOUNT_2 >= price) {
            sku = "diceduel.diamonds600";
            buyDiamonds = DIAMONDS_SHOP_AMOUNT_2;
        } else if (myDiamonds + DIAMONDS_SHOP_AMOUNT_3 >= price) {
            sku = "diceduel.diamonds2000";
            buyDiamonds = DIAMONDS_SHOP_AMOUNT_3;
        } else {
            sku = "diceduel.diamonds20.000";
            buyDiamonds = DIAMONDS_SHOP_AMOUNT_4;
        }

        String listPrice = mainActivity.getSkuPrice(sku);

        notEnoughDiamondsTextView.setText(String.format(getString(R.string.you_need_more_diamonds), price - myDiamonds, buyDiamonds, listPrice));
        notEnoughRL.setVisibility(View.VISIBLE);

        // Showing this panel also resets the background and hipek to full-size positions, because
        // it can appear from the shrunken boosted layout.
        dialogBackground.setScaleY(1f);
        hipek.setTranslationY(0);
    }

    @Click(R.id.profileButton)
    void profileButton() {

        // Opens the profile dialog and closes this one; nothing happens if no fragment manager is
        // available.
        if (getFragmentManager() != null) {
            ProfileDialogFragment_ profileDialogFragment = new ProfileDialogFragment_();
            profileDialogFragment.show(getFragmentManager(), "profileDialogFragment");
            dismiss();
        }
    }

    @Click(R.id.notEnoughBuyButton)
    void notEnoughBuyButton() {

        if (allowClick() && sku != null) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // Purchase flow: the store purchase is sent to the server with its receipt JSON and
            // signature. Only when the server returns a transaction is the purchase consumed and
            // the balances replaced by the server's values. A null purchase or transaction leaves
            // everything unchanged.
            mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {
                @Override
                public void onPurchaseResult(final Purchase purchase) {
                    if (purchase == null) return;

                    Map<String, String> purchaseExtraData = new HashMap<>();
                    purchaseExtraData.put("receiptData", purchase.getOriginalJson());
                    purchaseExtraData.put("receiptSignature", purchase.getSignature());

                    mainActivity.getGameCommunication().registerItemOnServer(purchaseExtraData, purchase, new GameCommunication.RegisterItemListener() {
                        @Override
                        public void onRegisterItemResult(Transaction transaction, Purchase purchase) {

                            if (transaction != null) {

                                try {
                                    // Any exception from consuming or updating the UI is
                                    // swallowed, so afterDiamondsBuy is skipped when a step fails.
                                    mainActivity.consumeSkuItem(purchase);

                                    mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
                                    mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
                                    mainActivity.getMainMenuFragment().setAzureOwner();
                                    afterDiamondsBuy();

                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                }

                @Override
                public void onPurchaseCanceled() {
                }
            });
        }
    }

    @Click(R.id.refreshProposalsButton)
    void refreshProposalsButton() {

        if (allowClick()) {

            // The local check uses a fixed 100 diamonds; if the server still finds the balance too
            // low, it answers onNotEnoughDiamonds, which opens the same purchase panel with the
            // loaded proposals price.
            if (mainActivity.getPlayer().getAzureOwner().getDiamonds() >= 100) {

                mainActivity.getAppFlyerEventManager().buyRefreshProposals();

                myPrefs.nextNearbyProposalsCheck().put("");

                mainActivity.requestNearbyProposals(false, true, new GameCommunication.NearbyProposalsListener() {
                    @Override
                    public void onNearbyProposals(NearbyProposals nearbyProposals) {

                        mainActivity.getPlayer().setNearbyProposals(nearbyProposals);
                        // -1 means the response carries no balance, so the local balance is kept
                        // in that case.
                        if (nearbyProposals.getDiamonds() != -1) {
                            mainActivity.getPlayer().getAzureOwner().setDiamonds(nearbyProposals.getDiamonds());
                        }

                        mainActivity.getMainMenuFragment().setAzureOwner();
                        mainActivity.getMainMenuFragment().setMainMenuItems();
                        dismiss();
                    }

                    @Override
                    public void onNotEnoughDiamonds() {
                        showNotEnoughDiamondsRL(proposalsDiamondsPrice);
                    }
                });

                fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        refreshProposalsButton.setVisibility(View.INVISIBLE);
                        fade_out.setAnimationListener(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                refreshProposalsButton.startAnimation(fade_out);
            } else {
                showNotEnoughDiamondsRL(proposalsDiamondsPrice);
            }
        }
    }


    @Click(R.id.notEnoughMoreOptionsButton)
    void notEnoughMoreOptions() {

        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();

            DiamondShopDialogFragment_ fragment = new DiamondShopDialogFragment_();
            // Opens the full diamond shop on top; this dialog stays open.
            fragment.show(getFragmentManager(), "diamondShop");
        }
    }

    /**
     * Server boost purchase. On success the new nearby state is stored, and when it carries a
     * balance (not -1) the proposals are fetched again before afterBoostBuy switches to the
     * active-boost panel. The failure callbacks re-register and retry, re-log-in, restore the buy
     * button, or close the dialog.
     */
    private void buyBoostRequest() {

        appFlyerEventManager.boostActivation();

        mainActivity.getGameCommunication().buyNearbyChallengesBoost(new GameCommunication.BuyNearbyChallengeBoostListener() {
            @Override
            public void onSuccess(NearbyTS nearbyTS) {

                if (nearbyTS != null) {
                    mainActivity.getNearbyManager().setNearbyTS(nearbyTS);
                    if (nearbyTS.getPlayerDiamonds() != -1) {

                        mainActivity.getPlayer().getAzureOwner().setDiamonds(nearbyTS.getPlayerDiamonds());
                        mainActivity.getMainMenuFragment().setAzureOwner();

                        mainActivity.requestNearbyProposals(false, new GameCommunication.NearbyProposalsListener() {
                            @Override
                            public void onNearbyProposals(NearbyProposals nearbyProposals) {
                                mainActivity.getPlayer().setNearbyProposals(nearbyProposals);
                                afterBoostBuy();
                            }

                            @Override
                            public void onNotEnoughDiamonds() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onNotActiveNearbyChallenges() {
                if (mainActivity == null || !isAdded()) return;

                // Registers nearby challenges, refreshes the nearby status and calls
                // buyBoostRequest again; this retry path has no attempt limit.
                mainActivity.getGameCommunication().nearbyRegisterUnregister(true, new GameCommunication.NearbyRegisterListener() {
                    @Override
                    public void onSuccess() {
                        mainActivity.getNearbyManager().refreshNearbyStatus(true);
                        buyBoostRequest();
                    }

                    @Override
                    public void onNoCustomAvatar() {
                        if (mainActivity == null || !isAdded()) return;

                        // Without a custom avatar the boost cannot go on, so the player is logged
                        // in again, the main menu is refreshed, and the dialog is dismissed.
                        mainActivity.getPlayer().loginToAzura(new Player.LoginListener() {
                            @Override
                            public void onSuccess() {
                                if (mainActivity == null || !isAdded()) return;
                                mainActivity.getMainMenuFragment().setMainMenuItems();
                                dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void onNotEnoughDiamonds() {
                if (mainActivity == null || !isAdded()) return;

                // Logs in again to get the server's balance before showing it and opening the
                // purchase panel, because the local balance passed the earlier check.
                mainActivity.getPlayer().loginToAzura(new Player.LoginListener() {
                    @Override
                    public void onSuccess() {
                        setDiamonds();
                        showNotEnoughDiamondsRL(boostDiamondsPrice);
                    }
                });
            }

            @Override
            public void onPleaseRetry() {
                showBuyButton();
            }

            @Override
            public void onBoostAlreadyActive() {
                dismiss();
            }
        });
    }

    @UiThread
    void showBuyButton() {
        if (mainActivity == null || !isAdded()) return;

        buyBoostButton.setVisibility(View.VISIBLE);
    }

    @Click(R.id.dialogBackButton)
    void dialogBackButton() {
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

        // The back handler notifies the listener always, and also sends onAfterBoostBackPressed
        // when a boost is active.
        if (listener != null) {
            listener.onBackPressed();

            if (mainActivity.getNearbyManager().getNearbyTS() != null &&
                    mainActivity.getNearbyManager().getNearbyTS().isBoosted()) {

                listener.onAfterBoostBackPressed();
            }
        }

        // When the proposals' next time has passed, a free refresh is requested; the dialog is
        // dismissed right away, so the callback updates only the main menu.
        if (TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getNearbyProposals().getNext()) <= 0) {
            mainActivity.requestNearbyProposals(false, false, new GameCommunication.NearbyProposalsListener() {
                @Override
                public void onNearbyProposals(NearbyProposals nearbyProposals) {
                    mainActivity.getPlayer().setNearbyProposals(nearbyProposals);
                    mainActivity.getMainMenuFragment().setAzureOwner();
                    mainActivity.getMainMenuFragment().setMainMenuItems();
                }

                @Override
                public void onNotEnoughDiamonds() {
                }
            });
        }
        dismiss();
    }

    @Touch(R.id.diamondsBottomBarLayout)
    void diamondsBottomBarLayout(MotionEvent event) {

        // The diamond shop is not opened from here for the underground and samsung market builds
        if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            diamondsBottomBarImageView.setScaleX(0.8f);
            diamondsBottomBarImageView.setScaleY(0.8f);
            // The bounds are in parent coordinates, while event coordinates are relative to the
            // view, so ACTION_MOVE adds the layout's left and top before testing containment.
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                diamondsBottomBarImageView.setScaleX(1f);
                diamondsBottomBarImageView.setScaleY(1f);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setScaleX(1f);
            diamondsBottomBarImageView.setScaleY(1f);
            // The shop opens only if the touch both began and ended inside the bar and the
            // debounce allows it; push is then cleared for the next gesture.
            if (push && allowClick()) {
                DiamondShopDialogFragment_ fragment = new DiamondShopDialogFragment_();
                fragment.show(getFragmentManager(), "diamondShop");
            }
            push = false;
        }
    }

    /**
     * Runs on the main thread because it is reached from the proposals callback; it swaps the buy
     * panel for the active-boost panel and shrinks the background to half height, moving hipek
     * down by 12.5% of the screen height.
     */
    @UiThread
    void afterBoostBuy() {

        mainActivity.getMainMenuFragment().setMainMenuItems();

        setDiamonds();

        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buyBoostRL.clearAnimation();
                buyBoostRL.setVisibility(View.GONE);

                activeBoostRL.setVisibility(View.VISIBLE);
                activeBoostRL.startAnimation(fade_in);

                dialogBackground.animate().scaleY(0.5f);
                hipek.animate().translationY(getAnimValueY(0.125f));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buyBoostRL.startAnimation(fade_out);
    }

    /**
     * Hides the purchase panel and rebuilds the dialog through afterViews, which also requests the
     * prices and the diamond balance again.
     */
    @UiThread
    public void afterDiamondsBuy() {

        notEnoughRL.setVisibility(View.GONE);
        afterViews();
    }

    /**
     * Turns the time left into text using the first two colon-separated fields as hours and
     * minutes. Over 48 hours gives whole days (50 h gives 2 days); 1 to 48 hours rounds up by one
     * (5 h gives 6 hours); zero hours gives minutes plus one (0:14 gives 15 minutes). A parse
     * error or negative minutes returns null.
     */
    public String getRemainingTime(String time) {

        try {

            String timeLeft = TimeCop.getTimeLeft(time);

            String hoursString = timeLeft.split(":")[0];
            String minutesString = timeLeft.split(":")[1];

            int hours = Integer.parseInt(hoursString);
            int minutes = Integer.parseInt(minutesString);

            if (hours > 0) {
                if (hours > 48) {
                    return String.format(mainActivity.getString(R.string.x_days), hours / 24);
                } else {
                    return String.format(mainActivity.getString(R.string.x_hours), hours + 1);
                }
            } else if (minutes >= 0) {
                return String.format(mainActivity.getString(R.string.x_minutes), minutes + 1);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts a fraction of screen height into pixels for the hipek offsets, e.g. 0.125 of 1600
     * px gives 200; it returns 0 when there is no activity or no height.
     */
    public int getAnimValueY(float percent) {

        if (mainActivity != null) {
            Display display = mainActivity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenHeight = screenSize.y;

            if (screenHeight > 0) {
                return (int) (screenHeight * percent);
            }
        }

        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog survives a pause only while the not-enough-diamonds panel is showing, so the
        // purchase callbacks in notEnoughBuyButton can still reach afterDiamondsBuy on this
        // instance.
        if (notEnoughRL.getVisibility() != View.VISIBLE) {
            dismiss();
        }
    }

    /**
     * One debounce for every button: a click is accepted only if more than 500 ms have passed
     * since the last accepted one, and only accepted clicks update lastClick.
     */
    private boolean allowClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick > 500) {
            lastClick = now;
            return true;
        }
        return false;
    }

    @Override
    public void onResult(ShopCategoriesPrices shopCategoriesPrices) {
        if (mainActivity != null && isAdded()) {

            // Math.abs stores the prices as positive values whatever sign the server sends, and
            // the button labels show the same numbers that the balance checks compare against.
            boostDiamondsPrice = Math.abs(shopCategoriesPrices.getBoostPrice().getDiamondsPrice());
            proposalsDiamondsPrice = Math.abs(shopCategoriesPrices.getProposals().getDiamondsPrice());

            buyBoostButton.setText(String.valueOf(boostDiamondsPrice));
            refreshProposalsButton.setText(String.valueOf(proposalsDiamondsPrice));
        }
    }

    /**
     * On error the cached prices keep their previous values, which are 0 before the first result,
     * so the boost purchase stays disabled.
     */
    @Override
    public void onError() {

    }

    /**
     * Shows the locally stored balance; callers update that balance from the server first.
     */
    public void setDiamonds() {

        if (mainActivity != null && isAdded()) {

            diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
        }
    }

    /**
     * Callbacks to the screen that opened the dialog; all are optional, since every call site
     * checks for a null listener.
     */
    public interface BoostDialogListener {

        void onVideo();

        void onBoost();

        void onBackPressed();

        void onAfterBoostBackPressed();
    }
}
