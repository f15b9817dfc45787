/*
 * Lets the player choose which emotes are active and buy locked ones, from a dialog that lists
 * them in a RecyclerView. onCreate copies the player's owned emote ids, active ids and balances
 * from MainActivity and starts an asynchronous price request. afterViews turns the active ids into
 * a boolean array and builds the rows from it. Taps on rows either toggle entries in that array or
 * open a purchase confirmation, whose result refreshes balances and rows. The back button converts
 * the array back to ids and sends them to the server before the dialog closes.
 */
package com.garrolia.dialogs.changeemotes;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.ActiveEmotes;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShopCategoriesPrices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ChangeEmotesDialog extends DialogFragment implements View.OnClickListener {

    MainActivity mainActivity;

    RecyclerView recyclerView;
    private ChangeEmotesRecyclerAdapter recyclerAdapter;

    /**
     * Pattern ids of the emotes the player owns. getEmotePrice treats any emote listed here as
     * owned, and a purchase replaces the array.
     */
    int[] userEmotes;
    /**
     * Active emote ids as read from the player, 1-based. Only prepareActiveArray reads them.
     */
    int[] activeEmotes;
    /**
     * One flag per EMOTE value. Id v is stored at index v-1, while rows and taps address the array
     * by ordinal(), so the code uses both as the same index. It stays null until
     * prepareActiveArray runs.
     */
    boolean[] activeBooleanArray;

    /**
     * Price groups from the server, each listing the emote patterns it covers. Null until
     * loadPrices gets a result.
     */
    ShopCategoriesPrices.EmotesPrices[] emoteShopPrices;
    /**
     * The single shared instance that getEmotePrice returns for any owned emote, in place of a
     * server price group.
     */
    protected static final ShopCategoriesPrices.EmotesPrices emotePriceZero = new ShopCategoriesPrices.EmotesPrices();

    int currentDiamonds;
    int currentCoins;

    /**
     * Set while a confirmation dialog is open so that repeated taps don't stack dialogs.
     * onActivityResult clears it.
     */
    boolean confirmationActive;

    GameCommunication gameCommunication;

    //bottom tool bar components
    LinearLayout diamondsBottomBarLayout;
    ImageView diamondsBottomBarImageView;
    CustomTextView diamondsBottomBarTextView;

    LinearLayout coinsBottomBarLayout;
    ImageView coinsBottomBarImageView;
    CustomTextView coinsBottomBarTextView;

    /**
     * Bounds of the pressed bottom bar, captured on ACTION_DOWN in parent coordinates. Both bars
     * share this field, push and lastClick.
     */
    Rect rect;
    /**
     * True from ACTION_DOWN until the finger leaves the captured bounds or lifts. Only a press
     * that is still true at ACTION_UP opens a dialog.
     */
    boolean push;
    /**
     * Time of the last accepted bottom bar click, read by allowClick. It starts at 0, so the first
     * click passes.
     */
    long lastClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog is created.
        this.setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        // Without an activity, neither player data nor prices are loaded, so the arrays stay null
        // and both balances stay 0.
        if(mainActivity != null) {
            this.gameCommunication = mainActivity.getGameCommunication();
            if (mainActivity.getPlayer() != null) {
                this.userEmotes = mainActivity.getPlayer().getPlayerEmotes();
                this.activeEmotes = mainActivity.getPlayer().getActiveEmotes();
                if(mainActivity.getPlayer().getAzureOwner() != null){
                    this.currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
                    this.currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
                }
            }
            // The price request is asynchronous. If its result arrives before afterViews,
            // updateRecycler drops it, and afterViews builds the rows from whatever prices are
            // stored by then.
            loadPrices();
        }
    }

    void afterViews() {
        // This must run before getRecyclerContent, which indexes activeBooleanArray directly.
        prepareActiveArray();

        recyclerAdapter = new ChangeEmotesRecyclerAdapter(getActivity(), getRecyclerContent());
        recyclerView.setAdapter(recyclerAdapter);
        // Item clicks arrive at onClick, which casts each clicked view to ChangeEmotesItem.
        recyclerAdapter.setRecyclerItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        diamondsBottomBarTextView.setText(Integer.toString(currentDiamonds));
        coinsBottomBarTextView.setText(Integer.toString(currentCoins));
    }

    void changeEmotesBackButton() {
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        // The selection is sent before the dialog is cancelled, and the request's callback writes
        // the server's answer to the player afterwards.
        requestActiveEmotes();
        getDialog().cancel();
    }

    public void loadPrices() {
        mainActivity.getShopCategoriesPrices(new GameCommunication.ShopCategoriesPricesListener() {
            @Override
            public void onResult(ShopCategoriesPrices result) {
                // A null result or an error leaves emoteShopPrices unchanged, so locked emotes
                // keep a null price.
                if(result != null){
                    emoteShopPrices = result.getEmotesPrices();
                    updateRecycler();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Rebuilds 1-based ids from the flags. For example, flags true at indexes 4 and 9 give ids {5,
     * 10}. getActiveCount sizes the array first, so it has no unused slots.
     */
    private ActiveEmotes getActiveEmotesData() {
        int active = getActiveCount();
        int b = 0;
        int[] emotes = new int[active];
        for (int i = 0; i < activeBooleanArray.length; i++) {
            if (activeBooleanArray[i]) {
                emotes[b] = i + 1;
                b++;
            }
        }
        return new ActiveEmotes(emotes);
    }

    /**
     * Counts the true flags, which sizes the id array in getActiveEmotesData.
     */
    public int getActiveCount() {
        int active = 0;
        for (int i = 0; i < activeBooleanArray.length; i++) {
            if (activeBooleanArray[i]) active++;
        }
        return active;
    }

    /**
     * Errors are ignored, so a failed update leaves the player's stored active emotes unchanged.
     */
    public void requestActiveEmotes() {
        gameCommunication.updatePlayerActiveEmotes(getActiveEmotesData(), new GameCommunication.UpdatePlayerListener() {
            @Override
            public void onResult(AzurePlayer azurePlayer) {
                mainActivity.getPlayer().getAzureOwner().setActiveEmotes(azurePlayer.getActiveEmotes());
            }

            @Override
            public void onError(String error) {
            }
        });
    }


    public void updateRecycler() {
        // Refreshes only once afterViews has created the adapter and the list is attached and
        // shown. Earlier calls are dropped, not queued.
        if (recyclerAdapter != null && recyclerView != null && recyclerView.isShown() && recyclerView.isAttachedToWindow()) {
            recyclerAdapter.updateDataSet(getRecyclerContent());
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An owned emote returns emotePriceZero before any shop price is checked. Otherwise the result
     * is the first price group whose emote list contains the pattern. It is null when prices are
     * not loaded, when no group lists the emote, or when an index error occurs during the search.
     */
    protected ShopCategoriesPrices.EmotesPrices getEmotePrice(EmotesManager.EMOTE emote) {
        try {
            if (userEmotes != null && userEmotes.length > 0) {
                for (int i : userEmotes) {
                    if (i == emote.getEmotePattern()) return emotePriceZero;
                }
            }
            if (emoteShopPrices != null) {
                for (int k = 0; k < emoteShopPrices.length; k++) {
                    for (int j = 0; j < emoteShopPrices[k].getEmotes().length; j++) {
                        if (emoteShopPrices[k].getEmotes()[j] == emote.getEmotePattern()) {
                            return emoteShopPrices[k];
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {}
        return null;
    }

    /**
     * Builds the rows in a fixed order: basic header, default row, spacer, amazing header, then
     * four rows of four emotes each. Prices and flags are read at call time, so calling it again
     * after prices load or after a purchase picks up the new state.
     */
    public List<ChangeEmotesRecyclerRow> getRecyclerContent() {
        List<ChangeEmotesRecyclerRow> result = new ArrayList<>();

        // The four default emotes get null prices and a null flag array, so their row carries no
        // price or selection state. Their header count is fixed at 4/4.
        EmotesManager.EMOTE[] defaultEmotes = new EmotesManager.EMOTE[]{EmotesManager.EMOTE.DEFAULT_1, EmotesManager.EMOTE.DEFAULT_2, EmotesManager.EMOTE.DEFAULT_3, EmotesManager.EMOTE.DEFAULT_4};
        ShopCategoriesPrices.EmotesPrices[] defaultPrices = new ShopCategoriesPrices.EmotesPrices[]{null, null, null, null};
        ChangeEmotesRecyclerRow row = new ChangeEmotesRecyclerRow(getString(R.string.emotes_category_basic), "4/4");
        result.add(row);
        row = new ChangeEmotesRecyclerRow(defaultEmotes, defaultPrices, null);
        result.add(row);

        result.add(new ChangeEmotesRecyclerRow()); //empty line

        // These 16 emotes only feed the owned counter. The rows below list the same emotes in a
        // different order.
        EmotesManager.EMOTE[] allEmotes = new EmotesManager.EMOTE[]{EmotesManager.EMOTE.AMAZING_1, EmotesManager.EMOTE.AMAZING_2, EmotesManager.EMOTE.AMAZING_3, EmotesManager.EMOTE.AMAZING_4,
                EmotesManager.EMOTE.SUPERB_1, EmotesManager.EMOTE.SUPERB_2, EmotesManager.EMOTE.SUPERB_3, EmotesManager.EMOTE.SUPERB_4,
                EmotesManager.EMOTE.EXPANSION_1, EmotesManager.EMOTE.EXPANSION_2, EmotesManager.EMOTE.EXPANSION_3, EmotesManager.EMOTE.EXPANSION_4,
                EmotesManager.EMOTE.EXPANSION_5, EmotesManager.EMOTE.EXPANSION_6, EmotesManager.EMOTE.EXPANSION_7, EmotesManager.EMOTE.EXPANSION_8};
        ShopCategoriesPrices.EmotesPrices[] allPrices = new ShopCategoriesPrices.EmotesPrices[]{getEmotePrice(allEmotes[0]), getEmotePrice(allEmotes[1]), getEmotePrice(allEmotes[2]), getEmotePrice(allEmotes[3]),
                getEmotePrice(allEmotes[4]), getEmotePrice(allEmotes[5]), getEmotePrice(allEmotes[6]), getEmotePrice(allEmotes[7]),
                getEmotePrice(allEmotes[8]), getEmotePrice(allEmotes[9]), getEmotePrice(allEmotes[10]), getEmotePrice(allEmotes[11]),
                getEmotePrice(allEmotes[12]), getEmotePrice(allEmotes[13]), getEmotePrice(allEmotes[14]), getEmotePrice(allEmotes[15])};

        // countOwned counts entries whose coin and diamond prices are both 0. For example, if 3 of
        // the 16 entries qualify, the header reads 3/16.
        int counter = countOwned(allPrices);
        row = new ChangeEmotesRecyclerRow(getString(R.string.emotes_category_amazing), String.valueOf(counter) + "/16");
        result.add(row);

        EmotesManager.EMOTE[] emotes = new EmotesManager.EMOTE[]{EmotesManager.EMOTE.EXPANSION_1, EmotesManager.EMOTE.EXPANSION_2, EmotesManager.EMOTE.EXPANSION_3, EmotesManager.EMOTE.EXPANSION_4};
        ShopCategoriesPrices.EmotesPrices[] prices = new ShopCategoriesPrices.EmotesPrices[]{getEmotePrice(emotes[0]), getEmotePrice(emotes[1]), getEmotePrice(emotes[2]), getEmotePrice(emotes[3])};
        // Flags are read by ordinal(), the same index that onClick writes to.
        boolean[] emotesActive = new boolean[]{activeBooleanArray[emotes[0].ordinal()], activeBooleanArray[emotes[1].ordinal()], activeBooleanArray[emotes[2].ordinal()], activeBooleanArray[emotes[3].ordinal()]};
        row = new ChangeEmotesRecyclerRow(emotes, prices, emotesActive);
        result.add(row);

        emotes = new EmotesManager.EMOTE[]{EmotesManager.EMOTE.EXPANSION_5, EmotesManager.EMOTE.EXPANSION_6, EmotesManager.EMOTE.EXPANSION_7, EmotesManager.EMOTE.EXPANSION_8};
        prices = new ShopCategoriesPrices.EmotesPrices[]{getEmotePrice(emotes[0]), getEmotePrice(emotes[1]), getEmotePrice(emotes[2]), getEmotePrice(emotes[3])};
        emotesActive = new boolean[]{activeBooleanArray[emotes[0].ordinal()], activeBooleanArray[emotes[1].ordinal()], activeBooleanArray[emotes[2].ordinal()], activeBooleanArray[emotes[3].ordinal()]};
        row = new ChangeEmotesRecyclerRow(emotes, prices, emotesActive);
        result.add(row);

        emotes = new EmotesManager.EMOTE[]{EmotesManager.EMOTE.AMAZING_1, EmotesManager.EMOTE.AMAZING_2, EmotesManager.EMOTE.AMAZING_3, EmotesManager.EMOTE.AMAZING_4};
        prices = new ShopCategoriesPrices.EmotesPrices[]{getEmotePrice(emotes[0]), getEmotePrice(emotes[1]), getEmotePrice(emotes[2]), getEmotePrice(emotes[3])};
        emotesActive = new boolean[]{activeBooleanArray[emotes[0].ordinal()], activeBooleanArray[emotes[1].ordinal()], activeBooleanArray[emotes[2].ordinal()], activeBooleanArray[emotes[3].ordinal()]};
        row = new ChangeEmotesRecyclerRow(emotes, prices, emotesActive);
        result.add(row);

        emotes = new EmotesManager.EMOTE[]{EmotesManager.EMOTE.SUPERB_1, EmotesManager.EMOTE.SUPERB_2, EmotesManager.EMOTE.SUPERB_3, EmotesManager.EMOTE.SUPERB_4};
        prices = new ShopCategoriesPrices.EmotesPrices[]{getEmotePrice(emotes[0]), getEmotePrice(emotes[1]), getEmotePrice(emotes[2]), getEmotePrice(emotes[3])};
        emotesActive = new boolean[]{activeBooleanArray[emotes[0].ordinal()], activeBooleanArray[emotes[1].ordinal()], activeBooleanArray[emotes[2].ordinal()], activeBooleanArray[emotes[3].ordinal()]};
        row = new ChangeEmotesRecyclerRow(emotes, prices, emotesActive);
        result.add(row);

        return result;
    }

    /**
     * A null entry, meaning no known price, is not counted, and a null array gives 0.
     */
    private int countOwned(ShopCategoriesPrices.EmotesPrices[] array) {
        int counter = 0;
        if(array != null) {
            for (ShopCategoriesPrices.EmotesPrices item : array) {
                if (item != null && item.getCoinsPrice() == 0 && item.getDiamondsPrice() == 0) {
                    counter++;
                }
            }
        }
        return counter;
    }

    public void prepareActiveArray() {
        // Each call starts with every flag false and applies activeEmotes again, so taps made
        // before the call are lost.
        activeBooleanArray = new boolean[EmotesManager.EMOTE.values().length];
        if (activeEmotes != null) {
            for (int i = 0; i < activeEmotes.length; i++) {
                // Id v marks index v-1, and ids past the end of the array are skipped. For
                // example, activeEmotes {5, 6} sets indexes 4 and 5.
                if (activeEmotes[i] - 1 < activeBooleanArray.length) activeBooleanArray[activeEmotes[i] - 1] = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This code matches the target request code set on the confirmation dialog. The balances are
        // re-read because a purchase may have changed them.
        if (requestCode == ChangeEmotesConfirmationDialog.CHANGE_EMOTE_CONFIRMATION_DIALOG_CODE) {
            confirmationActive = false;
            if(mainActivity != null){
                if(mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null){
                    currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
                    currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
                }
            }
            // Text views are updated only while the dialog is visible.
            if(isVisible()) {
                coinsBottomBarTextView.setText(String.valueOf(currentCoins));
                diamondsBottomBarTextView.setText(String.valueOf(currentDiamonds));
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(final View v) {
        // Every tap plays the key sound and reloads the item's emote image before the code decides
        // what the tap means.
        mainActivity.getSoundManager().startKeypressPlayer();
        final ChangeEmotesItem emotesItem = (ChangeEmotesItem) v;
        try {
            emotesItem.getEmoteView().setItem(emotesItem.getEmote().getResourceId(), emotesItem.getEmote().getEmotePattern(), EmoteView.OWNER.PLAYER);
        }catch (OutOfMemoryError error){
            FirebaseCrashlytics.getInstance().recordException(new Throwable("ChangeEmotesDialog.onClick(...) -> emotesItem.setItem(...) OutOfMemoryError "));
            System.gc();
        }
        // Patterns 1 to 4 only play their animation once and never change the selection.
        if (emotesItem.getEmote().getEmotePattern() <= 4) {
            if (emotesItem.getEmoteView().getFrameAnimation() != null) {
                emotesItem.getEmoteView().startFrameAnimation().setOneShot(true);
            }
        } else if (emotesItem.changeEmoteCircle.getVisibility() == View.VISIBLE) {
            // A visible change circle makes the item toggleable. Selecting sets its flag by
            // ordinal and plays the animation, and deselecting clears the flag.
            if (!emotesItem.isSelected()) {
                activeBooleanArray[emotesItem.getEmote().ordinal()] = true;
                emotesItem.setSelected(true);
                if (emotesItem.getEmoteView().getFrameAnimation() != null) {
                    emotesItem.getEmoteView().startFrameAnimation().setOneShot(true);
                }
            } else {
                activeBooleanArray[emotesItem.getEmote().ordinal()] = false;
                emotesItem.setSelected(false);
            }
        } else if (!confirmationActive) {
            // Any other tap opens a purchase confirmation, one at a time. This flag is cleared
            // when the dialog reports back through onActivityResult with the request code set
            // below.
            confirmationActive = true;
            final ChangeEmotesConfirmationDialog changeEmotesConfirmationDialog = new ChangeEmotesConfirmationDialog_();
            changeEmotesConfirmationDialog.setTargetFragment(this, ChangeEmotesConfirmationDialog.CHANGE_EMOTE_CONFIRMATION_DIALOG_CODE);
            changeEmotesConfirmationDialog.setDialogListener(new ChangeEmotesConfirmationDialog.ChangeEmotesConfirmationListener() {
                @Override
                public void onDismiss() {
                }
            });
            // The arguments carry the emote pattern and its diamond and coin prices. If no price
            // is known, the dialog is not shown.
            if (emotesItem != null && emotesItem.getEmote() != null) {
                Bundle args = new Bundle();
                args.putInt("emotes", emotesItem.getEmote().getEmotePattern());
                ShopCategoriesPrices.EmotesPrices prices = getEmotePrice(emotesItem.getEmote());
                if (prices != null) {
                    args.putInt("price_diamonds", prices.getDiamondsPrice());
                    args.putInt("price_coins", prices.getCoinsPrice());
                    changeEmotesConfirmationDialog.setArguments(args);
                    changeEmotesConfirmationDialog.setTransactionListener(new ChangeEmotesConfirmationDialog.TransactionListener() {
                        @Override
                        public void onEmotePurchase(int emoteIndex) {
                            // After a purchase, the owned list is re-read so that getEmotePrice
                            // returns emotePriceZero for the new emote. The emote is then marked
                            // active and the rows are rebuilt.
                            userEmotes = mainActivity.getPlayer().getPlayerEmotes();
                            if (emoteIndex - 1 < activeBooleanArray.length) activeBooleanArray[emoteIndex - 1] = true;
                            updateRecycler();
                        }
                    });
                    changeEmotesConfirmationDialog.show(getFragmentManager(), "changeEmotesConfirmation");
                }
            }
        }
    }

    //bottom bar buttons for diamonds and coins
    void diamondsBottomBarLayout(MotionEvent event) {
        if (!TextUtils.equals("google", "underground") && !TextUtils.equals("google", "samsung")) {
            // A press shrinks the icon to 80% and records the bar's bounds. Moving outside those
            // bounds cancels the press and restores the icon's size.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                diamondsBottomBarImageView.setScaleX((float) 0.8);
                diamondsBottomBarImageView.setScaleY((float) 0.8);
                rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
                push = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Event coordinates are relative to the bar, so adding its left and top puts them
                // in the same parent coordinates as rect.
                if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(),
                        diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                    push = false;
                    diamondsBottomBarImageView.setScaleX((float) 1);
                    diamondsBottomBarImageView.setScaleY((float) 1);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                diamondsBottomBarImageView.setScaleX((float) 1);
                diamondsBottomBarImageView.setScaleY((float) 1);
                // The diamond shop opens only if the press never left the bar and allowClick
                // accepts the click.
                if (push) {
                    if (allowClick()) {
                        new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
                    }
                }
                push = false;
            }
        }
    }

    void coinsBottomBarLayout(MotionEvent event){
        FragmentManager fm = getFragmentManager();
        // Without a fragment manager, no dialog could be shown, so touches are ignored entirely,
        // including the scaling.
        if(fm == null){
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coinsBottomBarImageView.setScaleX((float) 0.8);
            coinsBottomBarImageView.setScaleY((float) 0.8);
            rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
            push = true;
        }else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) event.getX(),
                    coinsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                coinsBottomBarImageView.setScaleX((float) 1);
                coinsBottomBarImageView.setScaleY((float) 1);
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setScaleX((float) 1);
            coinsBottomBarImageView.setScaleY((float) 1);
            // An accepted press shows an information dialog with the weekly tasks text instead of
            // a shop.
            if (push) {
                if (allowClick()) {
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle data = new Bundle();
                    data.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks));
                    data.putInt("hipek_state", 18);
                    hipekInformationDialog.setArguments(data);
                    hipekInformationDialog.show(fm, "diamondInfo");
                }
            }
            push = false;
        }
    }

    /**
     * Accepts a click only if more than 1500 ms have passed since the last accepted one. With
     * clicks at t, t+1000 and t+1600, the second is rejected and the third is accepted, because
     * rejected clicks don't reset the timer.
     */
    private boolean allowClick(){
        long millis = System.currentTimeMillis();
        if(millis - lastClick > 1500L){
            lastClick = millis;
            return true;
        }
        return false;
    }

}
