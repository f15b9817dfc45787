/*
 * Shows an opponent's rematch offer with the table's entry fee, prize and the opponent's avatar,
 * and reports the player's choice to the target fragment through onActivityResult. onCreate reads
 * table, myId and participant from the arguments, and afterViews fills the already bound views
 * from them, so both must have run before any click. If the player accepts without enough
 * diamonds, yesButton turns the dialog into a purchase offer by setting sku and isBuyVisible; the
 * next press buys that pack, registers the receipt on the server, updates the balance and closes.
 * Every click handler goes through allowClick, which shares lastClick.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Participant;
import com.garrolia.net.Transaction;

import java.util.HashMap;
import java.util.Map;

public class RematchAcceptanceDialog extends DialogFragment {

	private static final String LOG_ID = "InformationDialog";

    /**
     * Argument key for the table index; afterViews and yesButton use it to index the DiceDuel FEE,
     * PRIZE, COINS and MEDAL_BACKGROUND arrays.
     */
    public static final String TABLE = "table";

    /**
     * Argument key for the player's own id, which onCreate stores in myId.
     */
    public static final String MY_ID = "my_id";

    int table;

    long myId;

    Participant participant;

    /**
     * Diamond pack sizes, each paired with a product id in yesButton; the chosen size also appears
     * in the shortfall message.
     */
    private static final int DIAMONDS_SHOP_AMOUNT_1 = 250;
    private static final int DIAMONDS_SHOP_AMOUNT_2 = 600;
    private static final int DIAMONDS_SHOP_AMOUNT_3 = 2000;
    private static final int DIAMONDS_SHOP_AMOUNT_4 = 6000;
    private static final int DIAMONDS_SHOP_AMOUNT_5 = 20000;
    /**
     * Product id of the pack offered when the fee can't be paid; yesButton sets it together with
     * isBuyVisible, so it is null only before buy mode.
     */
    String sku;

    /**
     * Request code sent with the result to the target fragment's onActivityResult; REMATCH_ACCEPT
     * and REMATCH_REJECT are the result codes.
     */
    public static final int REMATCH_ACCEPTANCE_DIALOG_ID = 81112;
    public static final int REMATCH_ACCEPT = 1;
    public static final int REMATCH_REJECT = 0;

    MainActivity mainActivity;
    GameCommunication gameCommunication;

    /**
     * View fields are package-private and left unset here; the subclass in the same package
     * assigns them after inflation and sets them to null again in onDestroyView.
     */
    CustomTextView diamondsBottomBarTextView;

    CustomTextView coinsBottomBarTextView;

    CustomTextView feeDiamondsTextView;

    CustomTextView diamondsToWinTextView;

    CustomButton yesButton;

    CustomButton noButton;

    CustomTextView rematchTextView1;

    CustomTextView rematchTextView2;

    CustomTextView opponentLevel;

    CustomTextView opponentName;

    CustomTextView opponentRealName;

    CustomTextView moreOptions;

    View middleView;

    View leftView;

    View rightView;

    CustomTextView entryFeeText;

    RelativeLayout semiRounded;

    CustomTextView extraCoins;

    Avatar opponentAvatar;

    CustomTextView rematchProposal;

    // Set once the "buy diamonds" offer replaces the accept button
    boolean isBuyVisible;

    int opponentWins;

    /**
     * Loaded by the subclass in init_ and played on the accept button when it turns into a buy
     * button.
     */
    Animation badge_animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove dialog title
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // Without an activity onCreate stops early, leaving table at 0 and participant and
        // gameCommunication null.
        mainActivity=(MainActivity)getActivity();
        if (mainActivity==null) {
            return;
        }
        // afterViews dereferences participant, so the arguments must carry a Participant under the
        // key "participant"; a missing table key reads as 0.
        Bundle args = getArguments();
        if (args!=null) {
            table = args.getInt(TABLE);
            myId = args.getLong(MY_ID);
            participant = (Participant) args.getSerializable("participant");
        }
        gameCommunication=mainActivity.getGameCommunication();

    }

    /**
     * Called by the subclass once every view is bound. The dialog closes at once without a player
     * or owner, because the balance labels and the fee check both read the owner.
     */
    void afterViews() {
        if (mainActivity.getPlayer()==null || mainActivity.getPlayer().getAzureOwner() ==null) {
            dismiss();
            return;
        }
        feeDiamondsTextView.setText(Integer.toString(DiceDuel.FEE[table]));
        diamondsToWinTextView.setText(Integer.toString(DiceDuel.PRIZE[table]));
        diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
        coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
        // Only tables above index 2 show the extra-coins badge; for table 3 the text is plus_extra
        // formatted with DiceDuel.COINS[3].
        if (table>2) {
            semiRounded.setVisibility(View.VISIBLE);
            extraCoins.setText(String.format(mainActivity.getString(R.string.plus_extra), DiceDuel.COINS[table]));
        } else {
            semiRounded.setVisibility(View.GONE);
        }
        opponentAvatar.setMedal(DiceDuel.MEDAL_BACKGROUND[table], participant.getDiceDuelWins());
        opponentAvatar.setAvatar(participant);
        opponentAvatar.setMainActivity(mainActivity);
        opponentAvatar.setUserLevel(participant.getLevel());
        opponentName.setText(participant.getName());
        opponentLevel.setText(participant.getLevel());

        rematchProposal.setText(getString(R.string.rematch_proposal));

        // A social friend only has the real-name view made visible, a favorite gets the "friend"
        // label instead, and anyone else has it hidden.
        if (mainActivity.getPlayer().isMySocialFriend(participant.getPlayerId())) {
            mainActivity.getPlayer().getMyFriend(participant.getPlayerId());
            opponentRealName.setVisibility(View.VISIBLE);
        } else if (mainActivity.getPlayer().isMyFavorite(participant.getPlayerId())) {
            opponentRealName.setText(mainActivity.getString(R.string.friend));
            opponentRealName.setVisibility(View.VISIBLE);
        } else {
            opponentRealName.setVisibility(View.GONE);
        }
        // One-shot listener: it removes itself on the first layout pass, so the label grows by 20
        // pixels only once; left registered, the requestLayout below would widen it again on every
        // pass.
        entryFeeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                entryFeeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = entryFeeText.getWidth();
                entryFeeText.setWidth(width+20);
                entryFeeText.requestLayout();
            }
        });
    }


    /**
     * Time in milliseconds of the last accepted click, shared by all handlers through allowClick;
     * it starts at 0, so the first click always passes.
     */
    long lastClick;

    /**
     * Opens the diamond shop and then closes this dialog; the subclass runs delayedDismiss 500 ms
     * later.
     */
    void moreOptions() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
            delayedDismiss();
        }
    }

    /**
     * The call can arrive after a delay, so dismiss is skipped once the fragment is no longer
     * added.
     */
    void delayedDismiss() {
        if (isAdded())
            dismiss();
    }

    /**
     * Works in two modes: before isBuyVisible it checks the fee and accepts or switches to buy
     * mode; afterwards it starts the purchase, or for a guest without a name sends them to the
     * profile.
     */
    void yesButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (isBuyVisible) {
                final FragmentManager fragmentManager=mainActivity.getSupportFragmentManager();
                // A player whose owner has an empty name gets an information dialog instead of a
                // purchase; accepting it opens the profile and then closes this dialog.
                if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                    Bundle args=new Bundle();
                    args.putString("inf_text",mainActivity.getString(R.string.rematch_guest));
                    args.putString("button",mainActivity.getString(R.string.profile));
                    final InformationDialog informationDialog=new InformationDialog_();
                    informationDialog.setArguments(args);
                    informationDialog.setInformationDialogListener(new InformationDialog.InformationDialogListener() {
                        @Override
                        public void onAccept(int button) {
                            if (fragmentManager!=null) {
                                new ProfileDialogFragment_().show(fragmentManager, "profileDialogFragment");
                                delayedDismiss();
                            }
                        }
                        @Override
                        public void onDismiss() {
                        }
                    });
                    informationDialog.show(fragmentManager, "informationDialog");
                } else if (sku!=null) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    // On a non-null purchase, the receipt JSON and signature go to the server. A
                    // null purchase, a cancel or a null Transaction leaves the dialog open in buy
                    // mode.
                    mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {

                        @Override
                        public void onPurchaseResult(Purchase purchase) {
                            if (purchase != null) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("receiptData", purchase.getOriginalJson());
                                params.put("receiptSignature", purchase.getSignature());

                                mainActivity.getGameCommunication().registerItemOnServer(params, purchase, new GameCommunication.RegisterItemListener() {
                                    @Override
                                    public void onRegisterItemResult(Transaction result, Purchase purchase) {
                                        if (result != null) {
                                            try {
                                                // Consumption happens only after the server returned
                                                // a Transaction, and the balance is taken from that
                                                // result; any exception in these steps is caught and
                                                // the dialog stays open.
                                                mainActivity.consumeSkuItem(purchase);
                                                mainActivity.getPlayer().getAzureOwner().setDiamonds(result.getDiamonds());
                                                mainActivity.getMainMenuFragment().setAzureOwner();
                                                dismiss();
                                            } catch (Exception e) {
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
            } else {
                // With diamonds at least FEE[table], REMATCH_ACCEPT goes to the target fragment,
                // if there is one, and the dialog closes; with fewer, the dialog switches to buy
                // mode.
                int diamonds=mainActivity.getPlayer().getAzureOwner().getDiamonds();
                if (diamonds>=DiceDuel.FEE[table]) {
                    Fragment target=getTargetFragment();
                    if (target!=null) {
                        target.onActivityResult(REMATCH_ACCEPTANCE_DIALOG_ID, REMATCH_ACCEPT, null);
                    }
                    dismiss();
                } else {
                    rematchTextView1.setVisibility(View.INVISIBLE);
                    rematchTextView1.setText(getString(R.string.not_enough_diamonds));
                    rematchTextView1.setVisibility(View.VISIBLE);

                    if ("google".equals("google")) {
                        if (DiceDuel.FEE[table]>diamonds) {
                            // Offer the smallest diamond pack that covers the missing amount
                            int amount;
                            // Example: fee 500 and 100 diamonds gives 100+250=350, below 500, then
                            // 100+600=700, which covers it, so diceduel.diamonds600 is offered and
                            // the message shows 400 missing, 600 in the pack and its price.
                            if (diamonds + DIAMONDS_SHOP_AMOUNT_1 >= DiceDuel.FEE[table]) {
                                sku = "diceduel.diamonds250";
                                amount = DIAMONDS_SHOP_AMOUNT_1;
                            } else if (diamonds + DIAMONDS_SHOP_AMOUNT_2 >= DiceDuel.FEE[table]) {
                                sku = "diceduel.diamonds600";
                                amount = DIAMONDS_SHOP_AMOUNT_2;
                            } else if (diamonds + DIAMONDS_SHOP_AMOUNT_3 >= DiceDuel.FEE[table]) {
                                sku = "diceduel.diamonds2000";
                                amount = DIAMONDS_SHOP_AMOUNT_3;
                            } else if (diamonds + DIAMONDS_SHOP_AMOUNT_4 >= DiceDuel.FEE[table]) {
                                sku = "diceduel.diamonds6000";
                                amount = DIAMONDS_SHOP_AMOUNT_4;
                            } else {
                                sku = "diceduel.diamonds20.000";
                                amount = DIAMONDS_SHOP_AMOUNT_5;
                            }
                            mainActivity.getSoundManager().startKeypressPlayer();
                            // The price string for the chosen product comes from the activity and
                            // is shown with the shortfall and the pack size.
                            String price = mainActivity.getSkuPrice(sku);
                            rematchTextView2.setText(String.format(getString(R.string.you_need_more_diamonds), DiceDuel.FEE[table] - diamonds, amount, price));
                            rematchTextView1.setVisibility(View.INVISIBLE);
                            rematchTextView1.setText(getString(R.string.not_enough_diamonds));

                            rematchTextView2.setVisibility(View.VISIBLE);
                            rematchTextView1.setVisibility(View.VISIBLE);
                            // Buy mode: the accept button animates and reads "buy", the reject
                            // button and the three spacer views are hidden, and the more-options
                            // link appears; isBuyVisible routes the next press to the purchase.
                            yesButton.startAnimation(badge_animation);
                            yesButton.setText(getString(R.string.buy));
                            noButton.setVisibility(View.GONE);

                            rightView.setVisibility(View.GONE);
                            leftView.setVisibility(View.GONE);
                            middleView.setVisibility(View.GONE);
                            isBuyVisible = true;
                            moreOptions.setVisibility(View.VISIBLE);
                        }
                    } else {
                        yesButton.setVisibility(View.GONE);
                        noButton.setVisibility(View.GONE);

                    }

                }
            }
        }
    }

    /**
     * Sends REMATCH_REJECT when a target fragment is set, and closes the dialog either way.
     */
    void noButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            Fragment target=getTargetFragment();
            if (target!=null) {
                target.onActivityResult(REMATCH_ACCEPTANCE_DIALOG_ID, REMATCH_REJECT, null);
            }
            dismiss();
        }
    }

    void opponentAvatar() {
        new UserProfileDialogFragment_();

    }

    /**
     * Plays the back sound whenever the dialog is cancelled, including through
     * rematchDialogBackButton; cancelling sends no result to the target fragment.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        super.onCancel(dialog);
    }

    // Ignores clicks that follow the previous one within 1.5 seconds
    private boolean allowClick() {
        long thisTime=System.currentTimeMillis();
        // Example: an accepted click at 10000 ms, then one at 11000 ms differs by 1000 and is
        // dropped without moving lastClick, and one at 11600 ms differs by 1600 and passes.
        if (thisTime-lastClick>1500) {
            lastClick=thisTime;
            return true;
        }
        return false;
    }

    /**
     * Cancels instead of dismissing so onCancel runs and plays the back sound.
     */
    void rematchDialogBackButton() {
        getDialog().cancel();
    }

}
