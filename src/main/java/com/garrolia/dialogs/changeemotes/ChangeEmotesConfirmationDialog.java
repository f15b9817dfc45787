/*
 * A confirmation dialog for buying an emote with coins or diamonds. onCreate reads the emote
 * pattern and the two prices from the arguments, and snapshots the player's balances; afterViews
 * then shows the emote, the balances and the price on the buy button. A buy click takes one of
 * four branches in order: a guest is asked to open the profile, a diamond shortfall is offered the
 * smallest store pack that covers it, a coin shortfall gets a weekly-tasks hint, and otherwise a
 * server transaction runs. A successful transaction updates the player, reports RESULT_OK to the
 * target fragment and plays the afterBuy celebration. A profile result comes back through
 * onActivityResult, which retries the purchase and then dismisses.
 */
package com.garrolia.dialogs.changeemotes;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.share.ShareCreator;
import com.garrolia.kniffel.live.share.ShareDialogFragment;
import com.garrolia.kniffel.live.share.ShareDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Transaction;
import com.garrolia.net.Version;
import com.garrolia.utils.visualeffects.ParticlesSystem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.change_emotes_confirmation_layout)
public class ChangeEmotesConfirmationDialog extends DialogFragment {
    /**
     * Request code given to the target fragment's onActivityResult, with RESULT_OK after a
     * successful transaction and RESULT_CANCELED from each call to dismiss().
     */
    public static final int CHANGE_EMOTE_CONFIRMATION_DIALOG_CODE = 32421;
    /**
     * Argument keys read in onCreate; the prices pass through Math.abs, so a stored -250 is
     * treated as 250.
     */
    public static final String PRICE_DIAMONDS = "price_diamonds";
    public static final String PRICE_COINS = "price_coins";
    public static final String EMOTES = "emotes";

    /**
     * Diamond pack sizes, tried from smallest to largest so that the first pack covering the
     * shortfall is offered; their order in the chain of checks matters.
     */
    private static final int DIAMONDS_SHOP_AMOUNT_1 = 250;
    private static final int DIAMONDS_SHOP_AMOUNT_2 = 600;
    private static final int DIAMONDS_SHOP_AMOUNT_3 = 2000;
    private static final int DIAMONDS_SHOP_AMOUNT_4 = 20000;
    /**
     * Bound by the generated subclass before afterViews runs, so these are null before then;
     * afterBuy checks them because it runs from a network callback.
     */
    @ViewById
    LinearLayout shareLayout;
    @ViewById
    LinearLayout diamondsBottomBarLayout;
    @ViewById
    LinearLayout coinsBottomBarLayout;
    @ViewById
    CustomButton changeEmotesConfirmationBuyButton;
    @ViewById
    CustomButton notEnoughBuyButton;
    @ViewById
    CustomTextView notEnoughMoreOptions;

    @ViewById
    RelativeLayout changeEmotesNotEnoughRL;

    @ViewById
    RelativeLayout changeEmotesNotLoggedRL;

    @ViewById
    CustomButton notLoggedProfile;

    @ViewById
    RelativeLayout changeEmotesConfirmationRL;
    @ViewById
    CustomTextView diamondsBottomBarTextView;
    @ViewById
    CustomTextView coinsBottomBarTextView;
    @ViewById
    ImageView diamondsBottomBarImageView;
    @ViewById
    ImageView coinsBottomBarImageView;
    @ViewById
    CustomTextView notEnoughDiamondsTextView;
    @ViewById
    CustomTextView changeEmotesConfirmationNotEnoughTextView;
    @ViewById
    RelativeLayout changeEmotesConfirmationBigRL;
    @ViewById
    EmoteView changeEmotesItem;
    @ViewById
    RelativeLayout particlesLayout;
    @ViewById
    CustomTextView changeEmotesConfirmationCongrats;
    @ViewById
    CustomTextView changeEmoteConfirmationRibbon;
    /**
     * badge_animation3 is the fade-out whose listener the buy branches use to reveal the
     * not-logged or not-enough panel once the message has faded.
     */
    @AnimationRes(R.anim.abc_fade_in)
    Animation badge_animation;
    @AnimationRes(R.anim.decelearate_interpolator)
    Animation badge_animation2;
    @AnimationRes(R.anim.abc_fade_out)
    Animation badge_animation3;
    @AnimationRes(R.anim.abc_fade_in)
    Animation badge_animation4;
    @AnimationRes(R.anim.simple_jump)
    Animation buy_emote_jump_animation;
    MainActivity mainActivity;
    /**
     * Emote identifier used to look up the emote's resource, in the server transaction and in the
     * share dialog.
     */
    int emotePattern;
    /**
     * Both prices are non-negative after onCreate; a coin price above zero decides the buy
     * button's label and icon.
     */
    int emotePriceDiamonds;
    int emotePriceCoins;
    /**
     * Set only by the diamond-shortfall branch; while null, notEnoughBuyButton does nothing.
     */
    String sku;
    /**
     * Balances snapshotted in onCreate and refreshed in afterBuy; the buy checks compare the
     * prices against these, not against live values.
     */
    int currentDiamonds;
    int currentCoins;
    Version version;
    ParticlesSystem particlesSystem;
    ChangeEmotesConfirmationListener dialogListener;
    GameCommunication gameCommunication;
    DynamicShares dynamicShares;
    /**
     * Time of the last accepted click in milliseconds, kept by allowClick; it starts at 0, so the
     * first click always passes.
     */
    long lastClick;
    /**
     * Set when the profile screen returns with a name; it silences the keypress sound in
     * showBuyButton and stops afterBuy, since the dialog is dismissed straight away in that case.
     */
    boolean isBackFromProfile;
    AzurePlayer.Bonus bonus;
    TransactionListener transactionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // The host must be a MainActivity, otherwise this cast throws; getArguments() must be
        // non-null for the reads below.
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        version = mainActivity.getVersion();
        emotePattern = getArguments().getInt(EMOTES);
        emotePriceDiamonds = Math.abs(getArguments().getInt(PRICE_DIAMONDS));
        emotePriceCoins = Math.abs(getArguments().getInt(PRICE_COINS));
        currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
        currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
        bonus = mainActivity.getShareBonus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Any exception from the superclass is caught here and ignored, so dialog setup goes on
        // without it.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception ex) {
        }
    }

    /**
     * Optional; its onEmotePurchase receives the pattern after each successful buy transaction.
     */
    public void setTransactionListener(TransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    /**
     * Runs from the transaction callback and may fire after the fragment has gone, hence the
     * mainActivity and isVisible guard. It hides the buy button, shows the new balances, stops
     * tap-to-replay on the emote, slides the emote up, shows the congrats text, ribbon and share
     * row with staggered fades, and then fires particles.
     */
    void afterBuy() {
        if (mainActivity != null && isVisible()) {
            if (changeEmotesConfirmationBuyButton != null) {
                changeEmotesConfirmationBuyButton.clearAnimation();
                changeEmotesConfirmationBuyButton.setVisibility(View.GONE);
            }
            // The callback has already written the server balances into the owner, so the callback
            // must run those setters before calling afterBuy.
            currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
            currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
            if (diamondsBottomBarTextView != null)
                diamondsBottomBarTextView.setText(Integer.toString(currentDiamonds));
            if (coinsBottomBarTextView != null)
                coinsBottomBarTextView.setText(Integer.toString(currentCoins));
            if (changeEmotesItem != null) {
                changeEmotesItem.getEmoteImageView().setOnClickListener(null);
                // The slide starts after 1000 ms and moves by a fraction of the display height,
                // for example -0.15 on a 1920 px tall display gives -288 px.
                changeEmotesItem.animate().setStartDelay(1000);
                // Screens whose screen_size resource is large or xlarge use the smaller -0.08
                // shift; all others count as handsets.
                if (!getString(R.string.screen_size).equals("large") && !getString(R.string.screen_size).equals("xlarge")) {
                    // Handset
                    changeEmotesItem.animate().translationY(getAnimValueY(-0.15f));
                } else {
                    changeEmotesItem.animate().translationY(getAnimValueY(-0.08f));
                }
            }
            if (changeEmotesConfirmationCongrats != null) {
                changeEmotesConfirmationCongrats.setVisibility(View.VISIBLE);
                changeEmotesConfirmationCongrats.setText('"' + getString(R.string.change_emotes_confirmation_text) + '"');
            }
            if (changeEmoteConfirmationRibbon != null) {
                changeEmoteConfirmationRibbon.setVisibility(View.VISIBLE);
            }
            if (shareLayout != null)
                shareLayout.setVisibility(View.VISIBLE);


            // Any listener on this animation is cleared before it is reused for the congrats text.
            if (badge_animation != null) {
                badge_animation.setAnimationListener(null);
                // The ribbon animation starts at 1000 ms, together with the emote slide, and the
                // other fades start at 1500 ms, after the slide has begun.
                badge_animation.setStartOffset(1500);
            }
            if (badge_animation2 != null) {
                badge_animation2.setStartOffset(1000);
            }
            if (badge_animation3 != null) {
                badge_animation3.setStartOffset(1500);
            }
            if (badge_animation4 != null) {
                badge_animation4.setStartOffset(1500);
            }
            // The three animations start only when all three views are bound, so they never run
            // partly.
            if (shareLayout != null && changeEmotesConfirmationCongrats != null && changeEmoteConfirmationRibbon != null) {
                shareLayout.startAnimation(badge_animation3);
                changeEmotesConfirmationCongrats.startAnimation(badge_animation);
                changeEmoteConfirmationRibbon.startAnimation(badge_animation2);
            }
            // fireParticles checks isAdded and isVisible itself.
            fireParticles();
        }
    }

    /**
     * The generated subclass runs this on the UI thread. An emote without a frame animation keeps
     * the first frame set in afterViews.
     */
    @UiThread
    public void delayedFrameAnimation() {
        if (changeEmotesItem != null && changeEmotesItem.getFrameAnimation() != null) {
            changeEmotesItem.setAsFrameAnimation();
            changeEmotesItem.startFrameAnimation();
        }
    }

    @AfterViews
    void afterViews() {
        // If decoding the emote's resource runs out of memory, the error is logged to Crashlytics,
        // a GC is requested and the pattern-only setItem overload is tried; a second
        // OutOfMemoryError is not caught.
        try {
            changeEmotesItem.setItem(EmotesManager.getEmoteFromPattern(emotePattern).getResourceId(), emotePattern, EmoteView.OWNER.PLAYER);
        } catch (OutOfMemoryError ex) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("ChangeEmotesConfirmationDialog.afterViews() -> changeEmotesItem.setItem(...) OutOfMemoryError "));
            System.gc();
            changeEmotesItem.setItem(emotePattern, EmoteView.OWNER.PLAYER);
        }
        // The first frame is shown before the animation starts, so the emote is visible even when
        // it has no frame animation.
        changeEmotesItem.setAsFirstFrame();
        delayedFrameAnimation();
        changeEmotesConfirmationBuyButton.setVisibility(View.VISIBLE);
        // The buy button fades in (badge_animation) while the emote runs badge_animation2.
        changeEmotesConfirmationBuyButton.startAnimation(badge_animation);
        changeEmotesItem.startAnimation(badge_animation2);
        badge_animation2.setAnimationListener(null);
        diamondsBottomBarTextView.setText(Integer.toString(currentDiamonds));
        coinsBottomBarTextView.setText(Integer.toString(currentCoins));
        // The coin price wins when it is above zero; for example coins 0 and diamonds 300 give a
        // label of "300" with the diamond icon.
        if (emotePriceCoins > 0) {
            changeEmotesConfirmationBuyButton.setText(Integer.toString(emotePriceCoins));
            changeEmotesConfirmationBuyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_coin2, 0);
        } else {
            changeEmotesConfirmationBuyButton.setText(Integer.toString(emotePriceDiamonds));
            changeEmotesConfirmationBuyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_diamond2, 0);
        }
        // Tapping the emote replays its frame animation; afterBuy removes this listener.
        changeEmotesItem.getEmoteImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getSoundManager().startKeypressPlayer();
                if (changeEmotesItem.getFrameAnimation() != null) {
                    changeEmotesItem.startFrameAnimation();
                }
            }
        });
        // fireParticles relies on this instance, so afterViews must have run before afterBuy can
        // fire particles.
        particlesSystem = new ParticlesSystem(mainActivity);
    }

    @Click
    void changeEmotesConfirmationBuyButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // The guest check comes first, so a player without a name cannot buy even when the
            // funds suffice.
            if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                // The LayoutTransition animates the layout change when the buy button is hidden
                // and the message appears.
                changeEmotesConfirmationBigRL.setLayoutTransition(new LayoutTransition());
                changeEmotesConfirmationBuyButton.setVisibility(View.INVISIBLE);
                changeEmotesConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
                changeEmotesConfirmationNotEnoughTextView.setText(getString(R.string.you_play_as_guest));
                changeEmotesConfirmationNotEnoughTextView.startAnimation(badge_animation3);
                // When the guest message has faded out, the not-logged panel with the profile
                // button appears.
                badge_animation3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        changeEmotesNotLoggedRL.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else if (emotePriceDiamonds > 0 && emotePriceDiamonds > currentDiamonds) {
                if (TextUtils.equals("google", "samsung")) {
                    changeEmotesConfirmationBigRL.setLayoutTransition(new LayoutTransition());
                    changeEmotesConfirmationBuyButton.setVisibility(View.INVISIBLE);
                    changeEmotesConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
                    changeEmotesConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_diamonds));
                    changeEmotesConfirmationNotEnoughTextView.startAnimation(badge_animation3);
                } else {
                    int diamondsShopValue;

                    // Example: balance 100 and price 500 give 100 + 250 = 350, below 500, then 100
                    // + 600 = 700, which covers it, so the 600 pack is chosen with a shortfall of
                    // 400.
                    if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_1 >= emotePriceDiamonds) {
                        sku = "diceduel.diamonds250";
                        diamondsShopValue = DIAMONDS_SHOP_AMOUNT_1;
                    } else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_2 >= emotePriceDiamonds) {
                        sku = "diceduel.diamonds600";
                        diamondsShopValue = DIAMONDS_SHOP_AMOUNT_2;
                    } else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_3 >= emotePriceDiamonds) {
                        sku = "diceduel.diamonds2000";
                        diamondsShopValue = DIAMONDS_SHOP_AMOUNT_3;
                    } else {
                        sku = "diceduel.diamonds20.000";
                        diamondsShopValue = DIAMONDS_SHOP_AMOUNT_4;
                    }
                    // Display price of the chosen pack as reported by the activity's billing data.
                    String price = mainActivity.getSkuPrice(sku);
                    notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
                    // The format arguments are the shortfall, the pack size and the pack price, in
                    // that order, to match the string's placeholders.
                    notEnoughDiamondsTextView.setText(String.format(getString(R.string.you_need_more_diamonds), emotePriceDiamonds - currentDiamonds, diamondsShopValue, price));
                    changeEmotesConfirmationBigRL.setLayoutTransition(new LayoutTransition());
                    changeEmotesConfirmationBuyButton.setVisibility(View.INVISIBLE);
                    changeEmotesConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
                    changeEmotesConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_diamonds));
                    changeEmotesConfirmationNotEnoughTextView.startAnimation(badge_animation3);
                    // The not-enough panel, with the pack purchase button, appears only after the
                    // message has faded out.
                    badge_animation3.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            changeEmotesNotEnoughRL.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            } else if (emotePriceCoins > 0 && emotePriceCoins > currentCoins) {
                notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
                notEnoughDiamondsTextView.setText(getString(R.string.complete_weekly_tasks));
                changeEmotesConfirmationBigRL.setLayoutTransition(new LayoutTransition());
                changeEmotesConfirmationBuyButton.setVisibility(View.INVISIBLE);
                changeEmotesConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
                changeEmotesConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_coins));
                changeEmotesConfirmationNotEnoughTextView.startAnimation(badge_animation3);
                notEnoughMoreOptions.setVisibility(View.GONE);
                notEnoughBuyButton.setVisibility(View.GONE);
                badge_animation3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        changeEmotesNotEnoughRL.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                // getLayoutTransition() is null unless the layout sets one, so this line relies on
                // the confirmation layout providing a LayoutTransition.
                changeEmotesConfirmationRL.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                changeEmotesConfirmationRL.animate().setStartDelay(1000);
                changeEmotesConfirmationRL.animate().scaleY(1.45f);
                // A null transaction means the purchase failed; the dialog then stays as it is
                // apart from the scale animation.
                gameCommunication.buyEmoteTransaction(emotePattern,
                        new GameCommunication.RegisterItemListener() {
                            @Override
                            public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
                                if (transaction != null) {
                                    // The server's values replace the local owner state before the
                                    // main menu refreshes and before afterBuy reads the balances.
                                    mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
                                    mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
                                    mainActivity.getPlayer().getAzureOwner().setCustoms(transaction.getCustoms());
                                    mainActivity.getPlayer().getAzureOwner().setUserEmotes(transaction.getUserEmojis());
                                    mainActivity.getPlayer().getAzureOwner().setActiveEmotes(transaction.getActiveEmojis());
                                    mainActivity.getMainMenuFragment().setAzureOwner();
                                    // The caller must have set a target fragment; it gets
                                    // RESULT_OK here and, from dismiss(), RESULT_CANCELED later.
                                    getTargetFragment().onActivityResult(CHANGE_EMOTE_CONFIRMATION_DIALOG_CODE, Activity.RESULT_OK, null);
                                    // After a return from the profile the dialog is dismissed
                                    // right away, so the celebration is skipped.
                                    if (!isBackFromProfile) {
                                        afterBuy();
                                    }
                                    if (transactionListener != null) {
                                        transactionListener.onEmotePurchase(emotePattern);
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Used after the profile screen returns. Cancelling the animations and clearing their
     * listeners stops a pending onAnimationEnd from showing a panel again; the buy logic then runs
     * again, still subject to allowClick's 1500 ms window.
     */
    void showBuyButton() {
        if (!isBackFromProfile) {
            mainActivity.getSoundManager().startKeypressPlayer();
        }
        badge_animation3.cancel();
        badge_animation3.setAnimationListener(null);
        badge_animation.cancel();
        badge_animation.setAnimationListener(null);
        badge_animation2.cancel();
        badge_animation2.setAnimationListener(null);
        changeEmotesConfirmationNotEnoughTextView.clearAnimation();
        changeEmotesNotLoggedRL.setVisibility(View.GONE);
        notLoggedProfile.setVisibility(View.GONE);
        changeEmotesConfirmationNotEnoughTextView.setVisibility(View.INVISIBLE);
        changeEmotesConfirmationBuyButton();
    }

    /**
     * This dialog is the profile dialog's target fragment, so the profile result arrives in
     * onActivityResult below.
     */
    @Click
    void notLoggedProfile() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                ProfileDialogFragment profileDialogFragment = new ProfileDialogFragment_();
                profileDialogFragment.setTargetFragment(this, 123);
                profileDialogFragment.show(fm, "profileDialogFragment");
            }
        }
    }

    /**
     * With RESULT_OK and a name now set, the purchase is retried through showBuyButton; the dialog
     * is dismissed in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                isBackFromProfile = true;
                showBuyButton();
            }
        }
        dismiss();
    }

    /**
     * Each dismiss reports RESULT_CANCELED to the target fragment, which must be set; onPause and
     * onActivityResult both lead here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        getTargetFragment().onActivityResult(CHANGE_EMOTE_CONFIRMATION_DIALOG_CODE, Activity.RESULT_CANCELED, null);
    }

    /**
     * Chain for buying the pack chosen by the diamond-shortfall branch: store purchase, then
     * receipt registration on the server, then consumption and a balance update. A cancelled store
     * purchase does nothing.
     */
    @Click
    void notEnoughBuyButton() {
        if (allowClick()) {
            if (sku != null) {
                mainActivity.getSoundManager().startKeypressPlayer();
                mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {
                    @Override
                    public void onPurchaseResult(Purchase purchase) {
                        if (purchase != null) {
                            // The server receives the store receipt JSON and its signature under
                            // these two keys.
                            Map<String, String> params = new HashMap<>();
                            params.put("receiptData", purchase.getOriginalJson());
                            params.put("receiptSignature", purchase.getSignature());
                            mainActivity.getGameCommunication().registerItemOnServer(params, purchase, new GameCommunication.RegisterItemListener() {
                                @Override
                                public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
                                    if (transaction != null) {
                                        try {
                                            // The purchase is consumed only after the server has
                                            // registered it; a null transaction leaves it
                                            // unconsumed. Exceptions during this update are caught
                                            // and ignored, and this dialog's own balance snapshot
                                            // is not refreshed.
                                            mainActivity.consumeSkuItem(purchase);
                                            mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
                                            mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
                                            mainActivity.getMainMenuFragment().setAzureOwner();
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onPurchaseCanceled() {

                    }
                });
            }
        }
    }

    /**
     * allowClick gates only the sound; the diamond shop opens on every click.
     */
    @Click
    void notEnoughMoreOptions() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
        }
        new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
    }

    /**
     * Lets a click through only when more than 1500 ms have passed since the last accepted one,
     * for example clicks at 10000, 11000 and 11600 ms give true, false and true, since rejected
     * clicks do not move lastClick.
     */
    private boolean allowClick() {
        long time = System.currentTimeMillis();
        if (time - lastClick > 1500) {
            lastClick = time;
            return true;
        }
        return false;
    }

    /**
     * Cancelling the dialog, for example with the back button, plays the back sound.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    /**
     * Pausing the host closes the dialog and then tells the dialog listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    /**
     * Cancels the dialog, which runs onCancel and its back sound.
     */
    @Click
    void changeEmotesConfirmationBackButton() {
        getDialog().cancel();
    }


    private String getEmoteID() {
        return "00";
    }

    /**
     * Opens the share dialog for a new emoji with this emote's pattern.
     */
    @Click
    void shareButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                ShareDialogFragment shareDialogFragment = new ShareDialogFragment_();
                shareDialogFragment.setShareType(ShareCreator.ShareType.NEW_EMOJI);
                shareDialogFragment.setEmojiPattern(emotePattern);
                shareDialogFragment.show(fm, "shareDialogFragment");
            }
        }
    }

    /**
     * Optional; its onDismiss is called from onPause after the dialog is dismissed.
     */
    public void setDialogListener(ChangeEmotesConfirmationListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    interface ChangeEmotesConfirmationListener {
        void onDismiss();
    }

    /**
     * Converts a fraction of the display height into pixels, truncated toward zero, for example
     * -0.08 on a 2560 px display gives -204. It returns 0 when there is no activity or the height
     * is 0.
     */
    public int getAnimValueY(float value) {
        if (mainActivity != null) {
            Display display = mainActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            if (size.y > 0) {
                return (int) (value * (float) size.y);
            }
        }
        return 0;
    }

    /**
     * Runs only while the fragment is added and visible. The particles start at the emote's
     * horizontal center, one third down its height, in window coordinates.
     */
    void fireParticles() {
        if (isAdded() && isVisible()) {
            particlesSystem.init(40);
            mainActivity.getSoundManager().startCongratsSound(0);
            Bitmap mBitmapParticles[] = {
                    BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_01_small),
                    BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_02_small),
                    BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_03_small)
            };
            BitmapFactory.decodeResource(getResources(), R.drawable.particle_v2_flare);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            int[] facePos = {0, 0};
            changeEmotesItem.getLocationInWindow(facePos);
            particlesSystem.setInitPosition(facePos[0] + (changeEmotesItem.getMeasuredWidth() / 2), facePos[1] + (changeEmotesItem.getMeasuredHeight() / 3));
            // The particle view is removed before it is added again, because addView throws when
            // the view already has a parent, for example when fireParticles runs a second time.
            particlesLayout.removeViewInLayout(particlesSystem);
            particlesLayout.addView(particlesSystem, params);
            particlesSystem.setRotation(2);
            particlesSystem.setSizeIncrease(1.2f, 2.5f);
            particlesSystem.explosion(mBitmapParticles, 6, 20, false, 1200, 4.5f, 1800);
        }
    }

    /**
     * Implemented by callers to hear about a completed emote purchase; set with
     * setTransactionListener.
     */
    interface TransactionListener {
        void onEmotePurchase(int emotePattern);
    }
}
