/*
 * A dialog fragment lets the player pick the cup used in play from a scrolling list of four-cup
 * rows grouped by set, and buy a cup from any set that is not yet complete; the transaction
 * returned names the cup obtained. On creation it reads the player's custom item ids, counts owned
 * and total cups per type in refreshOwned, and requests category prices; when they arrive, the
 * balance bar and the list are rebuilt. Clicking an owned cup changes the selection at once, while
 * a buy button checks login and balance, then calls buyRandomStuff, whose result in
 * onRegisterItemResult updates the balances and opens a confirmation dialog. Child dialogs report
 * back through onActivityResult and onDismiss, which recount ownership and refresh the list, and
 * dismiss stores the chosen cup and sends it to the server together with the current dice.
 */
package com.garrolia.dialogs.changecups;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.ChangeItemDialog;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.NotEnoughCoinsDialog_;
import com.garrolia.dialogs.NotLogInDialog;
import com.garrolia.dialogs.NotLogInDialog_;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.diceduel.DiceDuelNotEnoughDiamondsDialog;
import com.garrolia.kniffel.live.diceduel.DiceDuelNotEnoughDiamondsDialog_;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShopCategoriesPrices;
import com.garrolia.net.ShopPrices;
import com.garrolia.net.Transaction;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ChangeCupsDialogParent extends DialogFragment implements
        ChangeItemDialog,
        DialogListener,
        GameCommunication.RegisterItemListener,
        OnCupsRecyclerItemClickListener,
        CurrentCupListener {

    /**
     * The list item currently highlighted as selected; setCurrentItem turns its state off before
     * marking the next one, so only one item is highlighted at a time.
     */
    ChangeCupsItem currentCups;
    /**
     * Custom item ids owned by the player, as read from the player object; cup ownership is tested
     * against these ids with an offset of 499 (see isCupOwned).
     */
    int[] usersCustoms;

    MainActivity mainActivity;
    View clickedView;
    GameCommunication gameCommunication;
    /**
     * Cup chosen or bought in this dialog but not yet saved; updatePlayerCustoms applies it only
     * when it is non-null.
     */
    CupsManager.CUPS newCups;
    CupImageView currentCupsImageView;
    RecyclerView recyclerView;

    int clickedItem;
    public static final int[] myCustoms = {500, 501, 502, 503, 504, 505, 506,
            507, 508, 509, 510, 511, 512,
            513, 514, 515, 516, 517, 518,
            519, 520, 521, 522, 523, 524,
            525, 526, 527, 528, 529, 530,
            531, 532, 533, 534, 535, 536,
            537, 538, 539, 540, 541, 542};

    private ChangeCupsRecyclerAdapter recyclerAdapter;
    /**
     * Set while a purchase request or its follow-up dialog is pending, so onButtonClick cannot
     * start a second purchase; cleared by onDismiss or by a failed purchase result.
     */
    boolean dialogActive;

    //DIAMONDS BOTTOM BAR
    CustomTextView diamondsBottomBarTextView;
    ImageView diamondsBottomBarImageView;
    LinearLayout diamondsBottomBarLayout;
    //COINS BOTTOM BAR
    CustomTextView coinsBottomBarTextView;
    ImageView coinsBottomBarImageView;
    LinearLayout coinsBottomBarLayout;

    /**
     * Bounds of the pressed bottom-bar layout taken on ACTION_DOWN, and whether the press is still
     * active; both bars share these two fields.
     */
    Rect rect;
    boolean push;

    private static final int circleNotChoosen = R.drawable.button_leader_boards0;
    private static final int circleChoosen = R.drawable.button_dice_choosen;

    /**
     * Per cup type, index 0 counts owned cups and index 1 counts all cups; refreshOwned rebuilds
     * them, and the category checks and header rows read them.
     */
    int[] classic = {0, 0};
    int[] dual = new int[2];
    int[] stylish = new int[2];
    int[] amazing = new int[2];
    int[] vegas = new int[2];
    int[] animals = new int[2];
    int[] cute = new int[2];
    int[] material = new int[2];
    int[] gold = new int[2];
    int[] comics = new int[2];
    int[] steampunk = new int[2];
    int[] fantasy = new int[2];

    /**
     * Category names as carried by the buy buttons; onButtonClick maps each to the matching int
     * below, which also indexes cupsCategoriesPrices and is sent to the server as the purchase
     * category.
     */
    final String CHEAP_DIAMONDS_CATEGORY_NAME = "cheapDiamondsButton";
    final String EXPENSIVE_DIAMONDS_CATEGORY_NAME = "expensiveDiamondsButton";
    final String COINS_CATEGORY_NAME = "coinsButton";
    final String COMICS_CATEGORY_NAME = "comicsButton";
    final String STEAMPUNK_CATEGORY_NAME = "steampunkButton";
    final String FANTASY_CATEGORY_NAME = "fantasyButton";

    final int CHEAP_DIAMONDS_CATEGORY = 0;
    final int EXPENSIVE_DIAMONDS_CATEGORY = 1;
    final int COINS_CATEGORY = 2;
    final int COMICS_CATEGORY = 3;
    final int STEAMPUNK_CATEGORY = 4;
    final int FANTASY_CATEGORY = 5;

    /**
     * Prices per buy category, indexed by the category ints above; null until loadCategoriesPrices
     * gets a non-null result.
     */
    ShopCategoriesPrices.CupsCategoryPrice[] cupsCategoriesPrices;
    ShopPrices.CupPrice[] cupsPrices;
    protected static final ShopPrices.CupPrice cupPriceZero = new ShopPrices.CupPrice();

    /**
     * The handler is bound to the looper of the thread that creates the fragment; the runnable
     * reschedules itself to play blink animations at random intervals.
     */
    Handler handler = new Handler();
    int blinkCounter = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The chain stops on its own once the dialog is hidden or a view is missing, because
            // no further post is made.
            if (isVisible() && currentCupsImageView != null && recyclerAdapter != null) {

                // blinkCounter cycles 0, 1, 2, so the current-cup preview animates on one tick in
                // three and the list's own animation on the other two.
                if (blinkCounter == 0){
                    currentCupsImageView.startAnimation();
                } else {
                    recyclerAdapter.startAnimation();
                }

                blinkCounter = (++blinkCounter) % 3;
                // nextInt(2000) yields 0 to 1999, so the next tick comes 1000 to 2999 ms later.
                handler.postDelayed(runnable, 1000 + Kniffel.random.nextInt(2000));
            }
        }
    };

    /**
     * Purchase category whose analytics counter sendGoogleEvent should bump; -1 means no purchase
     * is pending.
     */
    private int eventCategory = -1;

    /**
     * Fills the diamond and coin counts and the current-cup preview; it runs after prices load and
     * after a child dialog closes, so it skips work when the fragment is not added or the bar view
     * is not yet set.
     */
    void afterViews() {

        if (isAdded() && diamondsBottomBarTextView != null) {

            // The balance texts are left unchanged until the player and its owner record exist.
            if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {

                diamondsBottomBarTextView.setText(Integer
                        .toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                coinsBottomBarTextView.setText(Integer
                        .toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
            }

            currentCupsImageView.setImageResource(CupsManager.getCurrentCups().getResourceId());
            currentCupsImageView.setUpAnimation(CupsManager.getCurrentCups().getCupsPattern());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // The hosting activity must be MainActivity; the cast fails otherwise, and every later
        // step relies on this reference.
        mainActivity = (MainActivity) getActivity();

        gameCommunication = mainActivity.getGameCommunication();
        usersCustoms = mainActivity.getPlayer().getPlayerCustoms();

        // Prices arrive asynchronously, while the owned counts are built at once so
        // getRecyclerContent has them when onCreateView runs.
        loadCategoriesPrices();
        refreshOwned();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        try {
            super.onActivityCreated(savedInstanceState);

        }catch (Exception e){}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the blink chain each time the dialog returns to the foreground.
        startCupsAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pausing closes the dialog outright, and the dismiss override then saves any pending cup
        // choice.
        stopCupsAnimation();
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        super.onCancel(dialog);
        // Plays the back-button sound whenever the dialog is cancelled, including through
        // changeCupsBackButton.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    /**
     * Requests category prices; on a non-null result it stores the cup categories and redraws the
     * balances and the list, while an error or a null result leaves the prices unset and the list
     * keeps default prices.
     */
    public void loadCategoriesPrices() {

        mainActivity.getShopCategoriesPrices(new GameCommunication.ShopCategoriesPricesListener() {
            @Override
            public void onResult(ShopCategoriesPrices shopCategoriesPrices) {
                if (shopCategoriesPrices != null) {
                    cupsCategoriesPrices = shopCategoriesPrices.getCups_categories();
                    afterViews();
                    updateRecycler();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Returns the price entry for a category index, or a freshly made default entry when no prices
     * are loaded, the array is empty, or the index is out of range; for example, type 5 with only
     * three loaded prices hits the catch and gets the default.
     */
    protected ShopCategoriesPrices.CupsCategoryPrice getCupsCategoryPrice(int type) {

        try{
              if (usersCustoms == null || usersCustoms.length == 0){
                return (cupsCategoriesPrices == null
                        || cupsCategoriesPrices.length == 0) ? new ShopCategoriesPrices.CupsCategoryPrice() : cupsCategoriesPrices[type];
            }

            return (cupsCategoriesPrices == null
                    || cupsCategoriesPrices.length == 0) ? new ShopCategoriesPrices.CupsCategoryPrice() : cupsCategoriesPrices[type];

        }catch (ArrayIndexOutOfBoundsException e){
            return new ShopCategoriesPrices.CupsCategoryPrice();
        }
    }

    /**
     * A category counts as complete when its types have no unowned cups left: the remaining count
     * is total minus owned, summed over the category's types. For example, classic 4/4, dual 4/4
     * and animals 7/8 leave 1, so the cheap-diamonds category is not complete; an unknown type
     * index always returns false.
     */
    protected boolean isCupsCategoryFulfilled(int type){

        switch (type) {
            case CHEAP_DIAMONDS_CATEGORY:

                int over10Classic = (classic[1] + dual[1] + animals[1])
                        - (classic[0] + dual[0] + animals[0]);

                if (over10Classic == 0) return true;
                break;
            case EXPENSIVE_DIAMONDS_CATEGORY:

                int over10Stylish = (stylish[1] + vegas[1] + amazing[1])
                        - (stylish[0] + vegas[0] + amazing[0]);

                if (over10Stylish == 0) return true;
                break;
            case COINS_CATEGORY:

                int over10Cute = (cute[1] + material[1] + gold[1])
                        - (cute[0] + material[0] + gold[0]);

                if (over10Cute == 0) return true;
                break;
            case COMICS_CATEGORY:

                int over10Comics = comics[1] - comics[0];

                if (over10Comics == 0) return true;
                break;
            case STEAMPUNK_CATEGORY:

                int over11Steampunk = steampunk[1] - steampunk[0];

                if (over11Steampunk == 0) return true;
                break;
            case FANTASY_CATEGORY:

                int over11Fantasy = fantasy[1] - fantasy[0];

                if (over11Fantasy == 0) return true;
                break;
        }

        return false;
    }

    /**
     * A cup index maps to custom id index plus 499, so index 1 matches id 500 and index 13 matches
     * id 512; index 0 maps to 499, which this loop finds only if that id is present, so callers
     * treat the default cup as owned separately.
     */
    protected boolean isCupOwned(int cupIndex) {

        try {

            // With no customs loaded, every cup reads as not owned.
            if (usersCustoms != null) {

                for (int customs : usersCustoms) {

                    if (cupIndex + 499 == customs) return true;
                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }

        return false;
    }

    /**
     * Makes the pending cup current through CupsManager and then sends the combined dice-and-cup
     * customs string to the server; on success the local customs list is reloaded from the player
     * object, and errors are ignored.
     */
    private void updatePlayerCustoms() {

        if (mainActivity != null) {
            if (newCups != null) {

                CupsManager.setCurrentCups(newCups.getCupsPattern(), mainActivity);

                Log.d("ChangeDiceNew", "UpdateCustomsDicePattern: "
                        + newCups.getCupsPattern(), true);

                // getCustoms reads the current cups from CupsManager, so setCurrentCups must run
                // first or the old cup would be sent.
                gameCommunication.updatePlayerCustoms(getCustoms(), new GameCommunication.UpdatePlayerListener() {
                    @Override
                    public void onResult(AzurePlayer player) {
                        usersCustoms = mainActivity.getPlayer().getPlayerCustoms();
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            }
        }
    }

    /**
     * Every dismissal, including the one in onPause, saves the pending choice after the fragment
     * is removed.
     */
    @Override
    public void dismiss(){

        super.dismiss();
        updatePlayerCustoms();
    }

    /**
     * Throttled to one action per 500 ms; cancelling rather than dismissing also triggers
     * onCancel's back sound.
     */
    void changeCupsBackButton(){

        if (AllowClick.isAllowed(500)) {
            getDialog().cancel();
        }
    }

    /**
     * Touch handler for the diamond balance bar: a press shrinks the icon to 0.8 and records the
     * bar bounds, a move outside those bounds cancels the press, and release restores the icon and
     * opens the diamond shop only if the press was not cancelled.
     */
    void diamondsBottomBarLayout(MotionEvent event){

        if(!TextUtils.equals("google","underground")
                && !TextUtils.equals("google","samsung")){

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                diamondsBottomBarImageView.setScaleX(0.8f);
                diamondsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(diamondsBottomBarLayout.getLeft(),
                        diamondsBottomBarLayout.getTop(),
                        diamondsBottomBarLayout.getRight(),
                        diamondsBottomBarLayout.getBottom());
                push = true;
            } else if(event.getAction() == MotionEvent.ACTION_MOVE){
                // Event coordinates are relative to the touched view, so adding the bar's left and
                // top puts them in the same parent space as the recorded rect.
                if(!rect.contains(diamondsBottomBarLayout.getLeft() + (int)event.getX(), diamondsBottomBarLayout.getTop() + (int)event.getY())){
                    push = false;
                    diamondsBottomBarImageView.setScaleX(1.0f);
                    diamondsBottomBarImageView.setScaleY(1.0f);
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP){
                mainActivity.getSoundManager().startKeypressPlayer();
                diamondsBottomBarImageView.setScaleX(1.0f);
                diamondsBottomBarImageView.setScaleY(1.0f);

                // The 500 ms throttle keeps repeated taps from opening several shop dialogs.
                if(push){                                                                                                                           //LimitClickOnSameWidget
                    if (AllowClick.isAllowed(500)) {
                        new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
                    }
                }
                push = false;
            }
        }
    }

    /**
     * Same press, move and release handling as the diamond bar, but a completed press opens an
     * information dialog with the weekly-tasks text and state value 18; nothing happens without a
     * fragment manager.
     */
    void coinsBottomBarLayout(MotionEvent event){

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager!=null) {

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                coinsBottomBarImageView.setScaleX(0.8f);
                coinsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(coinsBottomBarLayout.getLeft(),
                        coinsBottomBarLayout.getTop(),
                        coinsBottomBarLayout.getRight(),
                        coinsBottomBarLayout.getBottom());
                push = true;
            } else if(event.getAction() == MotionEvent.ACTION_MOVE){
                if(!rect.contains(coinsBottomBarLayout.getLeft() + (int)event.getX(), coinsBottomBarLayout.getTop() + (int)event.getY())){
                    push = false;
                    coinsBottomBarImageView.setScaleX(1.0f);
                    coinsBottomBarImageView.setScaleY(1.0f);
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP){
                mainActivity.getSoundManager().startKeypressPlayer();
                coinsBottomBarImageView.setScaleX(1.0f);
                coinsBottomBarImageView.setScaleY(1.0f);

                if(push){                                                                                                                           //LimitClickOnSameWidget
                    if (AllowClick.isAllowed(500)) {

                        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                        Bundle hipekInformationDialogBundle = new Bundle();
                        hipekInformationDialogBundle.putString("inf_text",mainActivity.getString(R.string.complete_weekly_tasks));
                        hipekInformationDialogBundle.putInt("hipek_state",18);
                        hipekInformationDialog.setArguments(hipekInformationDialogBundle);
                        hipekInformationDialog.show(fragmentManager,"diamondInfo");
                    }
                }
                push = false;
            }
        }
    }

    /**
     * Results from the confirmation and enlarge dialogs return here through setTargetFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This is the request code given to the confirmation and enlarge dialogs through
        // setTargetFragment. Any other code goes to the default handling.
        if (requestCode != ChangeCupsConfirmationDialog.CHANGE_CUP_CONFIRMATION_DIALOG_CODE) {

            super.onActivityResult(requestCode, resultCode, data);
        } else {

            // On a confirmed result the owned customs are reloaded; any other outcome restarts the
            // blink animation that afterBuy stopped.
            if (clickedView != null && resultCode == Activity.RESULT_OK) {

                usersCustoms = mainActivity.getPlayer().getPlayerCustoms();
            } else {

                startCupsAnimation();
            }
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The adapter is filled from getRecyclerContent, which relies on the owned counts built in
		// onCreate; the fragment listens for cup clicks, button clicks and current-cup changes
		// from it.
		View view = inflater.inflate(R.layout.change_cups_layout, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerAdapter = new ChangeCupsRecyclerAdapter(getActivity(), getRecyclerContent());
        recyclerAdapter.setOnCupsRecyclerItemClickListener(this);
        recyclerAdapter.setCurrentDiceListener(this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
	}

    /**
     * Builds the full list top to bottom: for each set a header showing owned/total, then rows of
     * four cup indices with ownership flags, then a buy row if the set is incomplete. The buy row
     * text shows how many cups remain when more than one does, otherwise the last-cup text; for
     * example, comics 14/16 leaves 2, so "%1$d" in the budget text becomes "2".
     */
    public List<ChangeCupsRecyclerRow> getRecyclerContent() {

        String poppular = getResources().getString(R.string.change_cups_popular);
        String budget = getResources().getString(R.string.gotcha_cups_button_explanation);
        String lastCup = getResources().getString(R.string.gotcha_cup_last_unlock_button_explanation);
        String amazingTitle = getResources().getString(R.string.change_cups_amazing);
        String deluxe = getResources().getString(R.string.change_cups_deluxe);
        String comicsTitle = getResources().getString(R.string.change_cups_comics);
        String steampunkTitle = getResources().getString(R.string.change_cups_steampunk);

        List<ChangeCupsRecyclerRow> changeCupsDataList = new ArrayList<>();
        changeCupsDataList.add(new ChangeCupsRecyclerRow(poppular, classic[0] + dual[0] + animals[0] + "/" + (classic[1] + dual[1] + animals[1]), true));
        // Cup 0 is always flagged owned, since it is the default cup and is free to select.
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{0,1,2,3}, new boolean[]{true,isCupOwned(1),isCupOwned(2),isCupOwned(3)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{4,5,6,7}, new boolean[]{isCupOwned(4),isCupOwned(5),isCupOwned(6),isCupOwned(7)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{8,9,10,11}, new boolean[]{isCupOwned(8),isCupOwned(9),isCupOwned(10),isCupOwned(11)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{36,37,38,39}, new boolean[]{isCupOwned(36),isCupOwned(37),isCupOwned(38),isCupOwned(39)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{40,41,42,43}, new boolean[]{isCupOwned(40),isCupOwned(41),isCupOwned(42),isCupOwned(43)}));
        // Popular set: classic, dual and animals types share one header and one buy row in the
        // cheap-diamonds category.
        if (!isCupsCategoryFulfilled(CHEAP_DIAMONDS_CATEGORY)){

            if (((classic[1] + dual[1] + animals[1]) - (classic[0] + dual[0] + animals[0])) > 1) {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getCoinsPrice(), CHEAP_DIAMONDS_CATEGORY_NAME, budget.replace("%1$d",Integer.toString((classic[1] + dual[1] + animals[1]) - (classic[0] + dual[0] + animals[0])))));
            } else {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getCoinsPrice(), CHEAP_DIAMONDS_CATEGORY_NAME, lastCup));
            }
        }
        // Amazing set: stylish, vegas and amazing types share one buy row in the
        // expensive-diamonds category.
        changeCupsDataList.add(new ChangeCupsRecyclerRow(amazingTitle,(stylish[0] + vegas[0] + amazing[0]) + "/" + (stylish[1] + vegas[1] + amazing[1]), false));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{12,13,14,15}, new boolean[]{isCupOwned(12),isCupOwned(13),isCupOwned(14),isCupOwned(15)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{16,17,18,19}, new boolean[]{isCupOwned(16),isCupOwned(17),isCupOwned(18),isCupOwned(19)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{20,21,22,23}, new boolean[]{isCupOwned(20),isCupOwned(21),isCupOwned(22),isCupOwned(23)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{24,25,26,27}, new boolean[]{isCupOwned(24),isCupOwned(25),isCupOwned(26),isCupOwned(27)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{28,29,30,31}, new boolean[]{isCupOwned(28),isCupOwned(29),isCupOwned(30),isCupOwned(31)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{32,33,34,35}, new boolean[]{isCupOwned(32),isCupOwned(33),isCupOwned(34),isCupOwned(35)}));
        if (!isCupsCategoryFulfilled(EXPENSIVE_DIAMONDS_CATEGORY)){

            if (((stylish[1] + vegas[1] + amazing[1]) - (stylish[0] + vegas[0] + amazing[0])) > 1) {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getCoinsPrice(), EXPENSIVE_DIAMONDS_CATEGORY_NAME, budget.replace("%1$d",Integer.toString((stylish[1] + vegas[1] + amazing[1]) - (stylish[0] + vegas[0] + amazing[0])))));
            } else {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getCoinsPrice(), EXPENSIVE_DIAMONDS_CATEGORY_NAME, lastCup));
            }
        }
        // Deluxe set: cute, material and gold types share one buy row in the coins category.
        changeCupsDataList.add(new ChangeCupsRecyclerRow(deluxe,(cute[0] + material[0] + gold[0]) + "/" + (cute[1] + material[1] + gold[1]), false));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{44,45,46,47}, new boolean[]{isCupOwned(44),isCupOwned(45),isCupOwned(46),isCupOwned(47)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{48,49,50,51}, new boolean[]{isCupOwned(48),isCupOwned(49),isCupOwned(50),isCupOwned(51)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{52,53,54,55}, new boolean[]{isCupOwned(52),isCupOwned(53),isCupOwned(54),isCupOwned(55)}));
        if (!isCupsCategoryFulfilled(COINS_CATEGORY)){

            if (((cute[1] + material[1] + gold[1]) - (cute[0] + material[0] + gold[0])) > 1) {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(COINS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(COINS_CATEGORY).getCoinsPrice(), COINS_CATEGORY_NAME, budget.replace("%1$d",Integer.toString((cute[1] + material[1] + gold[1]) - (cute[0] + material[0] + gold[0])))));
            } else {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(COINS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(COINS_CATEGORY).getCoinsPrice(), COINS_CATEGORY_NAME, lastCup));
            }
        }
        // Comics, steampunk and the ornate set each have a single type and their own coin-priced
        // category.
        changeCupsDataList.add(new ChangeCupsRecyclerRow(comicsTitle,comics[0] + "/" + comics[1], false));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{56,57,58,59}, new boolean[]{isCupOwned(56),isCupOwned(57),isCupOwned(58),isCupOwned(59)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{60,61,62,63}, new boolean[]{isCupOwned(60),isCupOwned(61),isCupOwned(62),isCupOwned(63)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{64,65,66,67}, new boolean[]{isCupOwned(64),isCupOwned(65),isCupOwned(66),isCupOwned(67)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{68,69,70,71}, new boolean[]{isCupOwned(68),isCupOwned(69),isCupOwned(70),isCupOwned(71)}));
        if (!isCupsCategoryFulfilled(COMICS_CATEGORY)){

            if ((comics[1] - comics[0]) > 1) {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(COMICS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(COMICS_CATEGORY).getCoinsPrice(), COMICS_CATEGORY_NAME, budget.replace("%1$d",Integer.toString(comics[1] - comics[0]))));
            } else {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(COMICS_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(COMICS_CATEGORY).getCoinsPrice(), COMICS_CATEGORY_NAME, lastCup));
            }
        }
        changeCupsDataList.add(new ChangeCupsRecyclerRow(steampunkTitle,steampunk[0] + "/" + steampunk[1], false));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{72,73,74,75}, new boolean[]{isCupOwned(72),isCupOwned(73),isCupOwned(74),isCupOwned(75)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{76,77,78,79}, new boolean[]{isCupOwned(76),isCupOwned(77),isCupOwned(78),isCupOwned(79)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{80,81,82,83}, new boolean[]{isCupOwned(80),isCupOwned(81),isCupOwned(82),isCupOwned(83)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{84,85,86,87}, new boolean[]{isCupOwned(84),isCupOwned(85),isCupOwned(86),isCupOwned(87)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{88,89,90,91}, new boolean[]{isCupOwned(88),isCupOwned(89),isCupOwned(90),isCupOwned(91)}));
        if (!isCupsCategoryFulfilled(STEAMPUNK_CATEGORY)){

            if ((steampunk[1] - steampunk[0]) > 1) {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(STEAMPUNK_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(STEAMPUNK_CATEGORY).getCoinsPrice(), STEAMPUNK_CATEGORY_NAME, budget.replace("%1$d",Integer.toString(steampunk[1] - steampunk[0]))));
            } else {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(STEAMPUNK_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(STEAMPUNK_CATEGORY).getCoinsPrice(), STEAMPUNK_CATEGORY_NAME, lastCup));
            }
        }
        // The ornate header uses the fantasy counts and the fantasy buy category.
        changeCupsDataList.add(new ChangeCupsRecyclerRow(getString(R.string.ornate),fantasy[0] + "/" + fantasy[1], false));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{92,93,94,95}, new boolean[]{isCupOwned(92),isCupOwned(93),isCupOwned(94),isCupOwned(95)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{96,97,98,99}, new boolean[]{isCupOwned(96),isCupOwned(97),isCupOwned(98),isCupOwned(99)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{100,101,102,103}, new boolean[]{isCupOwned(100),isCupOwned(101),isCupOwned(102),isCupOwned(103)}));
        changeCupsDataList.add(new ChangeCupsRecyclerRow(new int[]{104,105,106,107}, new boolean[]{isCupOwned(104),isCupOwned(105),isCupOwned(106),isCupOwned(107)}));
        if (!isCupsCategoryFulfilled(FANTASY_CATEGORY)){

            if ((fantasy[1] - fantasy[0]) > 1) {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(FANTASY_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(FANTASY_CATEGORY).getCoinsPrice(), FANTASY_CATEGORY_NAME, budget.replace("%1$d",Integer.toString(fantasy[1] - fantasy[0]))));
            } else {
                changeCupsDataList.add(new ChangeCupsRecyclerRow(getCupsCategoryPrice(FANTASY_CATEGORY).getDiamondsPrice(), getCupsCategoryPrice(FANTASY_CATEGORY).getCoinsPrice(), FANTASY_CATEGORY_NAME, lastCup));
            }
        }
        return changeCupsDataList;
    }

	/**
	 * Treats the item's cup index as a cup pattern, records it as the pending choice, updates the
	 * preview image and animation, and moves the highlight from the previous item to this one.
	 */
	public void setCurrentItem(ChangeCupsItem changeCupsItem){

        int cupsPattern = changeCupsItem.getCupIndex();

        newCups = CupsManager.getCupsFromPattern(cupsPattern);
        currentCupsImageView.setImageResource(CupsManager.getCupsFromPattern(cupsPattern).getResourceId());
        currentCupsImageView.setUpAnimation(CupsManager.getCupsFromPattern(cupsPattern).getCupsPattern());

        if(currentCups != null){
            currentCups.changeState(false);
        }

        currentCups = changeCupsItem;
        currentCups.changeState(true);
	}

    /**
     * Shows the not-logged-in dialog when a purchase is tried without a player name; it does
     * nothing without a fragment manager.
     */
    @Override
    public void notLogged() {

        String customText = getResources().getString(R.string.not_logged_custom_text);
        String customTextVersion0 = getResources().getString(R.string.you_play_as_guest);

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {

            NotLogInDialog notLogInDialog = new NotLogInDialog_();
            Bundle notLogInDialogBundle = new Bundle();
            notLogInDialogBundle.putString(customText, customTextVersion0);
            notLogInDialog.setArguments(notLogInDialogBundle);
            notLogInDialog.show(fragmentManager, "notLogInDialog");
        }
    }

    /**
     * Passes the category price as given, together with state value 17, to the not-enough-diamonds
     * dialog.
     */
    @Override
    public void notEnoughDiamondsDialog(int price) {

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            DiceDuelNotEnoughDiamondsDialog diceDuelNotEnoughDiamondsDialog = new DiceDuelNotEnoughDiamondsDialog_();
            Bundle diceDuelNotEnoughDiamondsDialogBundle = new Bundle();
            diceDuelNotEnoughDiamondsDialogBundle.putInt("price", price);
            diceDuelNotEnoughDiamondsDialogBundle.putInt("hipek_state", 17);
            diceDuelNotEnoughDiamondsDialog.setArguments(diceDuelNotEnoughDiamondsDialogBundle);
            diceDuelNotEnoughDiamondsDialog.show(fragmentManager,"diceDuelNotEnoughDiamondsDialog");
        }
    }

    public void notEnoughCoinsDialog() {

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {

            NotEnoughCoinsDialog_ notEnoughCoinsDialog = new NotEnoughCoinsDialog_();
            notEnoughCoinsDialog.show(fragmentManager, "notEnoughCoinsDialog");
        }
    }

    /**
     * Shows the confirmation only while this dialog is added and visible; otherwise the
     * confirmation is silently skipped.
     */
    void showConfirmationDialog(ChangeCupsConfirmationDialog changeCupsConfirmationDialog) {

        if (isAdded() && isVisible()) {

            if (changeCupsConfirmationDialog != null) {
                changeCupsConfirmationDialog.show(getFragmentManager(), "changeCupsConfirmation");
            }
        }
    }

    /**
     * Builds the customs string sent to the server from the current dice and cups. Dice patterns
     * below 1000 get 99 added and cups get 499 added; for example, dice pattern 5 and cup pattern
     * 3 give "104;502". A dice value under 100 or a cup value under 500 is left out, so the
     * default cup (pattern 0 gives 499) adds nothing, and the separator appears only when both
     * parts are present.
     */
    private String getCustoms() {

        DiceManager.DICE dice = DiceManager.getCurrentDice();
        CupsManager.CUPS cups = CupsManager.getCurrentCups();

        int custom = dice.getDicePattern();
        if (custom < 1000) {
            custom += 99;
        }

        int custom1 = cups.getCupsPattern() + 499;

        StringBuilder customs = new StringBuilder();
        if (custom >= 100) {
            customs.append(custom);
        }

        if (custom1 >= 500) {
            if (custom >= 100) {
                customs.append(";");
            }
            customs.append(custom1);
        }

        return customs.toString();

    }

    /**
     * Removes any queued tick first, so only one blink chain runs at a time; the first tick comes
     * after 1 s.
     */
    private void startCupsAnimation(){

        stopCupsAnimation();

        handler.postDelayed(runnable, 1000);
    }

    public void stopCupsAnimation() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Redraws the balance bar from the player's owner record, but only while the dialog is visible
     * and its bar view is set.
     */
    @Override
    public void moneyRefresh() {

        if (isAdded() && isVisible() && diamondsBottomBarTextView != null) {

            if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {

                diamondsBottomBarTextView.setText(Integer
                        .toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                coinsBottomBarTextView.setText(Integer
                        .toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
            }
        }
    }

    /**
     * Recounts owned and total cups per type from scratch, so repeated calls never double-count; a
     * type number outside 0 to 11 is not counted anywhere.
     */
    private void refreshOwned() {

        classic = new int[]{0, 0};
        dual = new int[2];
        stylish = new int[2];
        amazing = new int[2];
        vegas = new int[2];
        animals = new int[2];
        cute = new int[2];
        material = new int[2];
        gold = new int[2];
        comics = new int[2];
        steampunk = new int[2];
        fantasy = new int[2];

        for (CupsManager.CUPS cups : CupsManager.CUPS.values()) {

            // Passes the cup pattern as the index, so isCupOwned looks for pattern plus 499.
            boolean isCupOwned = isCupOwned(cups.getCupsPattern());

            // index 1 counts all cups of a type, index 0 the owned ones
            switch (cups.getCupsType()){
                case 0:

                    classic[1]++;

                    // The default cup counts as owned in the classic type even when its id is not
                    // in the customs list.
                    if(cups == CupsManager.CUPS.DEFAULT || isCupOwned){
                        classic[0]++;
                    }
                    break;
                case 1:
                    dual[1]++;

                    if(isCupOwned){
                        dual[0]++;
                    }
                    break;
                case 2:
                    stylish[1]++;

                    if(isCupOwned){
                        stylish[0]++;
                    }
                    break;
                case 3:
                    vegas[1]++;

                    if(isCupOwned){
                        vegas[0]++;
                    }
                    break;
                case 4:
                    amazing[1]++;

                    if(isCupOwned){
                       amazing[0]++;
                    }
                    break;
                case 5:
                    animals[1]++;

                    if(isCupOwned){
                        animals[0]++;
                    }
                    break;
                case 6:
                    cute[1]++;

                    if(isCupOwned){
                        cute[0]++;
                    }
                    break;
                case 7:
                    material[1]++;

                    if(isCupOwned){
                        material[0]++;
                    }
                    break;
                case 8:
                    gold[1]++;

                    if(isCupOwned){
                        gold[0]++;
                    }
                    break;
                case 9:
                    comics[1]++;

                    if(isCupOwned){
                        comics[0]++;
                    }
                    break;
                case 10:
                    steampunk[1]++;

                    if(isCupOwned){
                        steampunk[0]++;
                    }
                    break;
                case 11:
                    fantasy[1]++;

                    if(isCupOwned){
                        fantasy[0]++;
                    }
                    break;
            }
        }
    }

    /**
     * Called when a child dialog closes: recounts ownership, rebuilds the list if this dialog is
     * still visible, redraws the balances and preview, and allows another purchase.
     */
    @Override
    public void onDismiss(){

        refreshOwned();

        if (isVisible()) {
            updateRecycler();
        }

        afterViews();
        dialogActive = false;
    }

    @Override
    public void onBackButton(){

        Log.d("ConfirmationDialog", "onCreate", true);
        dismiss();
    }

    /**
     * A non-null transaction carries the new balances, customs and the bought item id; they are
     * copied into the player's owner record before the main menu refreshes.
     */
    @Override
    public void onRegisterItemResult(Transaction transaction, Purchase purchase) {

        if (transaction != null) {

            mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
            mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
            mainActivity.getPlayer().getAzureOwner().setCustoms(transaction.getCustoms());
            mainActivity.getMainMenuFragment().setAzureOwner();

            // Reverses the isCupOwned offset: item id 512 becomes cup pattern 13, which becomes
            // the pending choice.
            newCups = CupsManager.getCupsFromPattern(transaction.getNewItem() - 499);
            afterBuy();
            sendGoogleEvent();
        }
        else{
            // A failed purchase clears the pending analytics category and unlocks the buy buttons.
            eventCategory = -1;
            dialogActive = false;
        }
    }

    @Override
    public void afterBuy() {

        // The target fragment and code route the confirmation's result back to onActivityResult;
        // the blink animation is stopped while it is open.
        ChangeCupsConfirmationDialog changeCupsConfirmationDialog = new ChangeCupsConfirmationDialog_();
        changeCupsConfirmationDialog.setTargetFragment(this, ChangeCupsConfirmationDialog.CHANGE_CUP_CONFIRMATION_DIALOG_CODE);
        stopCupsAnimation();

        Bundle changeCupsConfirmationDialogBundle = new Bundle();
        changeCupsConfirmationDialogBundle.putInt("cups", newCups.getCupsPattern());
        changeCupsConfirmationDialog.setArguments(changeCupsConfirmationDialogBundle);
        changeCupsConfirmationDialog.setConfirmationDialogListener(this);

        // Animated cups go through showConfirmationDialog, which needs this dialog to be visible;
        // other cups are shown whenever a fragment manager exists.
        if (newCups.getAnimation() != null) {
            showConfirmationDialog(changeCupsConfirmationDialog);
        } else {

            if (getFragmentManager() != null)
                changeCupsConfirmationDialog.show(getFragmentManager(), "changeCupsConfirmation");
        }

        // Saves the bought cup as current right away and redraws the balances from the values just
        // copied in.
        updatePlayerCustoms();
        moneyRefresh();
    }

    /**
     * Rebuilds the whole list from current counts, but only while the list is shown and attached
     * to a window; otherwise the old rows stay until the next call.
     */
    public void updateRecycler(){

        if (recyclerAdapter != null && recyclerView != null) {

            if(recyclerView.isShown() && recyclerView.isAttachedToWindow()){
                recyclerAdapter.updateDataSet(getRecyclerContent());
                recyclerAdapter.notifyDataSetChanged();
                recyclerView.requestLayout();
                // After the full data reset and layout request, the list is nudged by one pixel.
                recyclerView.scrollBy(0,1);
            }
        }
    }

    /**
     * The click sound plays on every tap, but the action is throttled to 500 ms. Cup 0 and owned
     * cups become the selection and are saved at once; an unowned cup opens the enlarge dialog,
     * whose result returns through onActivityResult.
     */
    @Override
    public void onCupClick(ChangeCupsItem changeCupsItem) {

        mainActivity.getSoundManager().startKeypressPlayer();

        boolean allow = AllowClick.isAllowed(500);

        if (allow && changeCupsItem.getCupIndex() == 0) {
            setCurrentItem(changeCupsItem);
            updatePlayerCustoms();
        }
        else if (allow){

            boolean isOwned = isCupOwned(changeCupsItem.getCupIndex());

            if (isOwned) {

                setCurrentItem(changeCupsItem);
                updatePlayerCustoms();

            } else {

                EnlargeCupDialog enlargeCupDialog = new EnlargeCupDialog_();
                enlargeCupDialog.setTargetFragment(this, EnlargeCupDialog.CHANGE_CUP_CONFIRMATION_DIALOG_CODE);
                Bundle cupsDialogBundle = new Bundle();
                cupsDialogBundle.putInt("cups", changeCupsItem.getCupIndex());
                enlargeCupDialog.setArguments(cupsDialogBundle);

                if (getFragmentManager() != null)
                    enlargeCupDialog.show(getFragmentManager(), "changeCupsConfirmation");
            }
        }
    }

    /**
     * Resolves the button's category name to its index, then checks in order: a player name must
     * exist, the balance must cover the price, and no purchase may already be pending.
     */
    @Override
    public void onButtonClick(CustomButton customButton) {

        if (AllowClick.isAllowed(500)) {

            mainActivity.getSoundManager().startKeypressPlayer();

            int category;
            switch (customButton.getCategory()){
                case CHEAP_DIAMONDS_CATEGORY_NAME:
                    category = CHEAP_DIAMONDS_CATEGORY;
                    break;
                case EXPENSIVE_DIAMONDS_CATEGORY_NAME:
                    category = EXPENSIVE_DIAMONDS_CATEGORY;
                    break;
                case COINS_CATEGORY_NAME:
                    category = COINS_CATEGORY;
                    break;
                case COMICS_CATEGORY_NAME:
                    category = COMICS_CATEGORY;
                    break;
                case STEAMPUNK_CATEGORY_NAME:
                    category = STEAMPUNK_CATEGORY;
                    break;
                case FANTASY_CATEGORY_NAME:
                    category = FANTASY_CATEGORY;
                    break;
                default:
                    category = -1;
            }

            if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())){
                notLogged();
            } else if ((category == CHEAP_DIAMONDS_CATEGORY || category == EXPENSIVE_DIAMONDS_CATEGORY) && mainActivity.getPlayer().getAzureOwner().getDiamonds() + getCupsCategoryPrice(category).getDiamondsPrice() < 0){
                notEnoughDiamondsDialog(getCupsCategoryPrice(category).getDiamondsPrice());
            } else if ((category == COINS_CATEGORY || category == COMICS_CATEGORY || category == STEAMPUNK_CATEGORY || category == FANTASY_CATEGORY) && mainActivity.getPlayer().getAzureOwner().getCoins() + getCupsCategoryPrice(category).getCoinsPrice() < 0){
                notEnoughCoinsDialog();
            } else if (category != -1 && !dialogActive) {

                    dialogActive = true;
                    eventCategory = category;
                    gameCommunication.buyRandomStuff(category, "cup", this);
            }
        }
    }

    /**
     * Lets the adapter report which item it shows as current, so a later setCurrentItem can clear
     * that item's highlight.
     */
    @Override
    public void onCurrentCupChange(ChangeCupsItem changeCupsItem) {

        Log.d("ChangeDice", "onCurrentDiceChange", true);
        currentCups = changeCupsItem;
    }

    /**
     * Bumps the stored buy-click count for the pending category by one (for example, 2 becomes 3)
     * and clears the category. It does so only for the six known categories and a count above -1;
     * otherwise eventCategory stays set until the next purchase result.
     */
    private void sendGoogleEvent() {

        int googleClickId = mainActivity.getBuyClickNumber(eventCategory);

        String googleCategory = null;
        switch (eventCategory){

            case CHEAP_DIAMONDS_CATEGORY:
                googleCategory = "Popular";
                break;
            case EXPENSIVE_DIAMONDS_CATEGORY:
                googleCategory = "Amazing";
                break;
            case COINS_CATEGORY:
                googleCategory = "Deluxe";
                break;
            case COMICS_CATEGORY:
                googleCategory = "Comics";
                break;
            case STEAMPUNK_CATEGORY:
                googleCategory = "Steampunk";
                break;
            case FANTASY_CATEGORY:
                googleCategory = "Fantasy";
                break;
        }

        if (googleCategory != null && googleClickId > -1) {

            mainActivity.setBuyClickNumber(eventCategory, googleClickId + 1);
            eventCategory = -1;
        }
    }
}
