/*
 * Shows a rematch offer for a dice-duel table: the entry fee, the prize and the player's diamond
 * and coin balances, read from arrays indexed by the table given in the arguments. onCreate reads
 * the table and both player ids, and afterViews fills the views once they are bound. yesButton
 * either asks the server for a new match with the same opponent or, when the balance is below the
 * fee, switches the dialog into a purchase offer for the smallest diamond pack that covers the
 * gap. The isBuyVisible and sku fields carry that switch from one press of the yes button to the
 * next.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.invitefriends.MyParticipant;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.net.Transaction;

import java.util.HashMap;
import java.util.Map;

public class RematchDialog extends DialogFragment {

    private static final String LOG_ID = "InformationDialog";
    /**
     * Bundle keys read in onCreate; callers put the table as an int and both ids as longs, and a
     * missing key reads back as 0.
     */
    public static final String MY_ID = "my_id";
    public static final String OPPONENT_ID = "opponent_id";
    public static final String TABLE = "table";
    /**
     * Pack sizes tried in this order when the balance is short; the first pack whose addition
     * reaches the fee is offered, and the fifth is the fallback when none of the first four reach
     * it.
     */
    private static final int DIAMONDS_SHOP_AMOUNT_1 = 250;
    private static final int DIAMONDS_SHOP_AMOUNT_2 = 600;
    private static final int DIAMONDS_SHOP_AMOUNT_3 = 2000;
    private static final int DIAMONDS_SHOP_AMOUNT_4 = 6000;
    private static final int DIAMONDS_SHOP_AMOUNT_5 = 20000;

    CustomTextView diamondsBottomBarTextView;

    CustomTextView coinsBottomBarTextView;

    CustomTextView feeDiamondsTextView;

    CustomTextView diamondsToWinTextView;

    CustomButton yesButton;

    CustomTextView rematchTextView1;

    CustomTextView rematchTextView2;

    CustomTextView moreOptions;

    FrameLayout rematchWaitingForReplay;

    CustomTextView entryFeeText;

    RelativeLayout semiRounded;

    CustomTextView extraCoins;

    MainActivity mainActivity;

    GameCommunication gameCommunication;

    Animation badge_animation;

    /**
     * Time in milliseconds of the last accepted click; allowClick drops presses less than 1500 ms
     * after it, and the yes and more-options buttons share this one value.
     */
    long lastClick;
    long myId;
    long opponentID;
    /**
     * Set by yesButton when the balance is below the fee; once isBuyVisible is true, the next yes
     * press buys this sku instead of asking for a match.
     */
    String sku;
    boolean isBuyVisible;
    /**
     * Tells the delayed show step whether the waiting overlay is still wanted; hideWaitingForReply
     * clears it so a show that runs late does nothing.
     */
    boolean showWaitingForReply;

    /**
     * Index into DiceDuel.FEE, PRIZE and COINS; it stays 0 when no arguments were given.
     */
    int table;

    /**
     * Runs after the views are bound. It closes the dialog at once when the fragment is detached
     * or the player or its owner record is missing, because every text below reads from them.
     */
    void afterViews() {
        if (!isFragmentAdded() || mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null) {
            dismiss();
            return;
        }

        feeDiamondsTextView.setText(Integer.toString(DiceDuel.FEE[table]));
        diamondsToWinTextView.setText(Integer.toString(DiceDuel.PRIZE[table]));
        diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
        coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
        // Only tables above 2 show the extra-coins badge, filled with DiceDuel.COINS[table]
        // through the plus_extra format; for tables 0 to 2 the badge is removed from the layout.
        if (table > 2) {
            semiRounded.setVisibility(View.VISIBLE);
            extraCoins.setText(String.format(mainActivity.getString(R.string.plus_extra), DiceDuel.COINS[table]));
        } else {
            semiRounded.setVisibility(View.GONE);
        }

        // widen the entry fee label by 20px once its first layout is known
        entryFeeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first so the label widens only once; setWidth causes
                // another layout pass, and a listener left in place would add 20 on each pass.
                entryFeeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = entryFeeText.getWidth();
                entryFeeText.setWidth(width + 20);
                entryFeeText.requestLayout();
            }
        });
    }

    /**
     * Opens the diamond shop and then closes this dialog through delayedDismiss, which the
     * generated subclass runs 500 ms later.
     */
    void moreOptions() {
        if (!allowClick()) {
            return;
        }

        mainActivity.getSoundManager().startKeypressPlayer();
        DiamondShopDialogFragment_ diamondShopDialogFragment_ = new DiamondShopDialogFragment_();
        diamondShopDialogFragment_.show(getFragmentManager(),"diamondShop");

        delayedDismiss();
    }

    /**
     * A delayed call can arrive after the dialog is already gone, so the dismiss is skipped once
     * the fragment is no longer attached.
     */
    void delayedDismiss() {
        if (!isFragmentAdded()) {
            return;
        }

        dismiss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Acts on the current mode. In buy mode it starts the purchase of sku. Otherwise it requests a
     * rematch when the balance covers the fee, or it prepares the buy offer.
     */
    void yesButton() {
        if (!allowClick()) {
            return;
        }

        mainActivity.getSoundManager().startKeypressPlayer();

        if(isBuyVisible){
            if(sku != null){
                mainActivity.getSoundManager().startKeypressPlayer();

                // begin in-app purchase flow
                mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {
                    @Override
                    public void onPurchaseResult(Purchase purchase) {
                        // A null purchase means nothing was bought, so nothing is sent to the
                        // server.
                        if (purchase != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("receiptData", purchase.getOriginalJson());
                            params.put("receiptSignature", purchase.getSignature());

                            mainActivity.getGameCommunication().registerItemOnServer(params, purchase, new GameCommunication.RegisterItemListener() {
                                @Override
                                public void onRegisterItemResult(Transaction transaction , Purchase purchase) {
                                    // The purchase is consumed only after the server returned a
                                    // transaction. The local balance is replaced by the
                                    // transaction's value, not increased by the pack size.
                                    if (transaction != null) {
                                        try {
                                            mainActivity.consumeSkuItem(purchase);
                                            mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
                                            mainActivity.getMainMenuFragment().setAzureOwner();
                                            mainActivity.getMainMenuFragment().updateDiamondsViewsAfterPurchase();

                                            dismiss();
                                        }
                                        catch(Exception e) {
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
        }else{
            int diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
            // Equal counts as enough: with 100 diamonds and a fee of 100, the match request is
            // sent.
            if(diamonds >= DiceDuel.FEE[this.table]) {

                // The overlay is requested before the network call. In the generated subclass it
                // appears only after 1000 ms, so a reply that hides it sooner keeps it from
                // showing at all.
                showWaitingForReply();

                // Slot 0 is this player, with the device id; slot 1 is the opponent. Both are
                // passed to createDiceDuelMatch under the participants key.
                MyParticipant participants[] = new MyParticipant[2];
                participants[0] = new MyParticipant(myId);
                participants[0].setDeviceID(mainActivity.getUuid());
                participants[1] = new MyParticipant(opponentID);

                Map<String, Object> parameterValues = new HashMap<String, Object>();
                parameterValues.put("participants", participants);
                gameCommunication.createDiceDuelMatch(this.table, parameterValues, null, new GameCommunication.DiceDuelRematchListener() {
                    @Override
                    public void onNewMatchCreated(MatchResult result) {
                        // Returns without changes when the activity is missing or no result came
                        // back.
                        if(mainActivity == null || result == null){
                            return;
                        }

                        hideWaitingForReply();
                        mainActivity.getMainMenuFragment().resumeFromNotification(result);

                        // Only the participant whose id matches the signed-in owner updates the
                        // local diamond balance, so the menu shows the value the server reported
                        // for this player.
                        for (Participant participant : result.getParticipants()) {
                            if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                                mainActivity.getPlayer().getAzureOwner().setDiamonds(participant.getDiamonds());
                                mainActivity.getMainMenuFragment().setAzureOwner();
                            }
                        }

                        dismiss();
                    }

                    @Override
                    public void blockedUser() {
                        if (!isFragmentAdded()) {
                            return;
                        }

                        hideWaitingForReply();

                        dismiss();

                        FragmentManager fm = getFragmentManager();
                        if (fm != null) {
                            HipekInformationDialog frag = new HipekInformationDialog_();
                            Bundle b = new Bundle();
                            b.putString("inf_text", getString(R.string.you_cant_rematch_because_you_are_blocked));
                            b.putInt("hipek_state", 10);
                            frag.setArguments(b);
                            frag.show(fm, "hipekInformationDialog");
                        }
                    }

                    @Override
                    public void blockedRematch() {
                        if (!isFragmentAdded()) {
                            return;
                        }

                        hideWaitingForReply();

                        dismiss();

                        FragmentManager fm = getFragmentManager();
                        if (fm != null) {
                            HipekInformationDialog frag = new HipekInformationDialog_();
                            Bundle b = new Bundle();
                            b.putString("inf_text", getString(R.string.rematch_blocked));
                            b.putInt("hipek_state", 10);
                            frag.setArguments(b);
                            frag.show(fm, "hipekInformationDialog");
                        }
                    }

                    @Override
                    public void onLimitReached() {
                        if (!isFragmentAdded()) {
                            return;
                        }

                        hideWaitingForReply();

                        FragmentManager fm = getFragmentManager();
                        if (fm != null) {
                            HipekInformationDialog frag = new HipekInformationDialog_();
                            Bundle b = new Bundle();
                            b.putString("inf_text", getString(R.string.random_games_limit_reached));
                            b.putInt("hipek_state", 10);
                            frag.setArguments(b);
                            frag.show(fm, "hipekInformationDialog");
                        }
                    }

                    @Override
                    public void insufficientDiamonds(String diamonds) {

                        // The server's balance arrives as a string. setText is posted to the UI
                        // thread before the parse, so a non-numeric value still appears in the
                        // bottom bar but leaves the stored balance unchanged.
                        try {
                            hideWaitingForReply();

                            showInfoNotEnoughDiamonds();

                            setText(diamondsBottomBarTextView, diamonds);
                            mainActivity.getPlayer().getAzureOwner().setDiamonds(Integer.parseInt(diamonds));
                        } catch(Exception ignored) {
                        }

                    }

                    @Override
                    public void onError() {
                        // Only hides the overlay; the dialog stays open so the player can press
                        // again.
                        hideWaitingForReply();
                    }
                });

            } else {

                if ("google".equals("google")) {

                    // Picks the smallest pack whose addition reaches the fee. Example: with 80
                    // diamonds and a fee of 500, 80 + 250 = 330 falls short and 80 + 600 = 680
                    // suffices, so the 600 pack is offered.
                    if (DiceDuel.FEE[this.table] > diamonds) {
                        int diamondsToAdd = 0;

                        if ((diamonds + DIAMONDS_SHOP_AMOUNT_1) >= DiceDuel.FEE[this.table]) {
                            this.sku = "diceduel.diamonds250";
                            diamondsToAdd = DIAMONDS_SHOP_AMOUNT_1;
                        } else if ((diamonds + DIAMONDS_SHOP_AMOUNT_2) >= DiceDuel.FEE[this.table]) {
                            this.sku = "diceduel.diamonds600";
                            diamondsToAdd = DIAMONDS_SHOP_AMOUNT_2;
                        } else if ((diamonds + DIAMONDS_SHOP_AMOUNT_3) >= DiceDuel.FEE[this.table]) {
                            this.sku = "diceduel.diamonds2000";
                            diamondsToAdd = DIAMONDS_SHOP_AMOUNT_3;
                        } else if ((diamonds + DIAMONDS_SHOP_AMOUNT_4) >= DiceDuel.FEE[this.table]) {
                            this.sku = "diceduel.diamonds6000";
                            diamondsToAdd = DIAMONDS_SHOP_AMOUNT_4;
                        } else {
                            this.sku = "diceduel.diamonds20.000";
                            diamondsToAdd = DIAMONDS_SHOP_AMOUNT_5;
                        }

                        mainActivity.getSoundManager().startKeypressPlayer();

                        // Shop price of the chosen sku, placed in the message together with the
                        // shortfall and the pack size; in the example above that gives a shortfall
                        // of 420 and a pack of 600.
                        String price = mainActivity.getSkuPrice(sku);

                        rematchTextView1.setVisibility(View.INVISIBLE);

                        rematchTextView1.setText(getString(R.string.not_enough_diamonds));

                        rematchTextView1.setVisibility(View.VISIBLE);
                        rematchTextView2.setText(String.format(getString(R.string.you_need_more_diamonds), DiceDuel.FEE[this.table] - diamonds, diamondsToAdd, price));
                        rematchTextView1.setVisibility(View.INVISIBLE);

                        rematchTextView1.setText(getString(R.string.not_enough_diamonds));
                        rematchTextView1.setVisibility(View.VISIBLE);
                        rematchTextView2.setVisibility(View.VISIBLE);
                        // The button turns into an animated buy button. isBuyVisible sends the
                        // next press into the purchase branch, and moreOptions becomes visible so
                        // the full shop can be opened instead.
                        yesButton.startAnimation(badge_animation);
                        yesButton.setText(getString(R.string.buy));

                        isBuyVisible = true;

                        moreOptions.setVisibility(View.VISIBLE);
                    }
                } else {

                    rematchTextView1.setText(getString(R.string.not_enough_diamonds));
                    yesButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Records that the overlay is wanted and asks for it to appear; the flag lets a later hide
     * cancel a show that has not run yet.
     */
    public void showWaitingForReply() {
        showWaitingForReply = true;
        showWaitingForReplyDelayed();
    }

    /**
     * Does nothing when the fragment is detached or not visible, when the views were already
     * released, or when a hide has cleared the flag.
     */
    void showWaitingForReplyDelayed() {
        if (!isAdded() || !isVisible()) {
            return;
        }

        if (rematchWaitingForReplay != null && showWaitingForReply) {
            rematchWaitingForReplay.setVisibility(View.VISIBLE);
        }
    }

    void hideWaitingForReply() {
        showWaitingForReply = false;

        if (rematchWaitingForReplay != null) {
            rematchWaitingForReplay.setVisibility(View.GONE);
        }
    }

    /**
     * Kept as a separate method so the generated subclass can run the update on the UI thread.
     */
    void setText(TextView textView, String text) {
        textView.setText(text);
    }

    private void showInfoNotEnoughDiamonds() {

        // The message is skipped when the dialog is detached or hidden, because getFragmentManager
        // is needed to show it.
        if (!isFragmentAdded() || !isVisible()) {
            return;
        }

        InformationDialog frag = new InformationDialog_();
        Bundle b = new Bundle();
        b.putString("inf_text", getString(R.string.not_enough_diamonds));
        frag.setArguments(b);
        frag.show(getFragmentManager(), "diceDuelInfo");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Plays the back sound on every cancel, including the one rematchDialogBackButton
        // triggers.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // With no activity, mainActivity and gameCommunication stay null; afterViews then
        // dismisses the dialog.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) return;

        Bundle bundle = getArguments();

        if (bundle != null) {
            this.table = bundle.getInt(TABLE);
            this.myId = bundle.getLong(MY_ID);
            this.opponentID = bundle.getLong(OPPONENT_ID);
        }

        gameCommunication = mainActivity.getGameCommunication();

    }

    /**
     * Accepts a click only when more than 1500 ms passed since the last accepted one: a press at
     * 1000 ms after the previous is dropped and does not move lastClick.
     */
    private boolean allowClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick > 1500) {
            lastClick = now;
            return true;
        }
        return false;
    }

    /**
     * Cancels rather than dismisses, so onCancel plays its sound.
     */
    void rematchDialogBackButton(){
        getDialog().cancel();
    }

    /**
     * True only when the fragment is attached to an activity and added; checked before dismissing
     * or showing dialogs from callbacks.
     */
    private boolean isFragmentAdded() {
        return (getActivity() == null || !isAdded()) ? false : true;
    }
}
