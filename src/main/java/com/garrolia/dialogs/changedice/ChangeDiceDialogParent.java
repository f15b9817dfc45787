/*
 * Shows a dialog for picking and buying dice skins and saves the chosen die to the player's
 * profile. In onCreate it reads the player's owned custom ids, asks for shop prices and counts
 * owned versus total dice per group; onCreateView then turns those counts into a RecyclerView list
 * of headers, rows of four dice and buy buttons. Tapping an owned die selects it. Tapping a locked
 * die opens an enlarged preview, and a buy button sends a purchase request whose result opens a
 * confirmation dialog. The chosen die is saved through updatePlayerCustoms both on selection and
 * on dismiss, and a Handler loop plays idle animations while the dialog is resumed.
 */
package com.garrolia.dialogs.changedice;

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
import com.garrolia.dialogs.NotEnoughCoinsDialog;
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
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShopCategoriesPrices;
import com.garrolia.net.Transaction;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.Log;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog fragment listens to several sources at once: the purchase result from
 * GameCommunication, the confirmation dialog closing or going back, taps on dice and buy buttons
 * from the list adapter, and the adapter reporting which item is selected.
 */
@EFragment
public class ChangeDiceDialogParent extends DialogFragment implements ChangeItemDialog, GameCommunication.RegisterItemListener, DialogListener, OnDiceRecyclerItemClickListener, CurrentDiceListener {

    /**
     * Category indices 0 to 4 index into diceCategoriesPrices and are passed to buyRandomStuff.
     * Each one matches the string name below, which the buy buttons carry and onButtonClick maps
     * back to its index.
     */
    private static final int CHEAP_DIAMONDS_CATEGORY = 0;
    private static final int EXPENSIVE_DIAMONDS_CATEGORY = 1;
    private static final int CHEAP_COINS_CATEGORY = 2;
    private static final int EXPENSIVE_COINS_CATEGORY = 3;
    private static final int GYRO_CATEGORY = 4;
    private static final String CHEAP_DIAMONDS_CATEGORY_NAME = "cheapDiamondsButton";
    private static final String EXPENSIVE_DIAMONDS_CATEGORY_NAME = "expensiveDiamondsButton";
    private static final String CHEAP_COINS_CATEGORY_NAME = "cheapCoinsButton";
    private static final String EXPENSIVE_COINS_CATEGORY_NAME = "expensiveCoinsButton";
    private static final String GYRO_CATEGORY_NAME = "gyroButton";

    /**
     * Set in onCreate from the host activity. Most methods reach the player, sound manager and
     * network layer through it, so the host activity must be a MainActivity.
     */
    MainActivity mainActivity;
    /**
     * Bounds of the pressed bottom-bar layout in parent coordinates, saved on ACTION_DOWN. It is
     * shared by both bottom-bar touch handlers, as is push below.
     */
    Rect rect;
    /**
     * Stays true from ACTION_DOWN until the finger leaves rect or lifts. The shop or info dialog
     * opens on ACTION_UP only while it is still true.
     */
    boolean push;
    GameCommunication gameCommunication;
    private ChangeDiceRecyclerAdapter recyclerAdapter;
    RecyclerView recyclerView;
    View clickedView;
    /**
     * Set when a purchase request is sent and cleared in onDismiss, so a second buy tap cannot
     * start another request while one is pending.
     */
    boolean dialogActive = false;
    /**
     * Per-category prices from the shop. This stays null until the loadCategoriesPrices callback
     * delivers them, and getDiceCategoryPrice covers that case.
     */
    ShopCategoriesPrices.DiceCategoryPrice diceCategoriesPrices[];
    /**
     * Each group array holds two counters that refreshOwned fills and getRecyclerContent and
     * isDiceCategoryFulfilled read. unique is the number of unique-type dice that
     * getRecyclerContent finds among the player's customs.
     */
    int classic[] = {0, 0}, animals[] = new int[2], stylish[] = new int[2], elite[] = new int[2], tribute[] = new int[2],
            furry[] = new int[2], modern[] = new int[2], shiny[] = new int[2], gyro[] = new int[2],
            unique;
    /**
     * The player's owned custom ids. A stock die of pattern n appears here as n + 99, as
     * isDiceOwned and onRegisterItemResult rely on.
     */
    int usersCustoms[];

    /**
     * In the shown code only the first entry is read: getCustoms uses it as the lowest dice value
     * worth sending.
     */
    public static final int[] myCustoms = {100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
            114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133,
            134, 135, 136, 137, 138, 139, 140, 141, 142};

    /**
     * The list item drawn as selected. It is kept so setCurrentItem can switch the old item off
     * before switching the new one on.
     */
    ChangeDiceItem currentDice;
    /**
     * The die the user picked or bought. updatePlayerCustoms does nothing while this is null, so
     * closing the dialog without a choice saves nothing.
     */
    DiceManager.DICE newDice;
    Handler handler = new Handler();
    int blinkCounter = 0;

    /**
     * Idle blink loop. Of every three ticks, the first animates the large preview die and the
     * other two animate the list. Each tick reschedules itself 1000 to 2999 ms later, and the loop
     * ends by itself once the dialog is no longer visible or a view is gone.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible() && currentDiceImageView != null && recyclerAdapter != null) {
                if (blinkCounter == 0)
                    currentDiceImageView.startAnimation();
                else
                    recyclerAdapter.startAnimation();
                // Counter cycles 0, 1, 2, 0, so the preview die animates once in every three
                // ticks.
                blinkCounter = (++blinkCounter) % 3;
                handler.postDelayed(runnable, (1000 + Kniffel.random.nextInt(2000)));
            }
        }
    };

    @ViewById(R.id.coins_bottom_bar_text)
    CustomTextView coinsBottomBarTextView;
    @ViewById(R.id.coins_bottom_bar_layout)
    LinearLayout coinsBottomBarLayout;
    @ViewById(R.id.coins_bottom_bar_image)
    ImageView coinsBottomBarImageView;
    @ViewById(R.id.currentDice)
    DieImageView currentDiceImageView;
    @ViewById(R.id.diamonds_bottom_bar_text)
    CustomTextView bottomDiamondsText;
    @ViewById(R.id.diamonds_bottom_bar_text)
    CustomTextView diamondsBottomBarTextView;
    @ViewById(R.id.diamonds_bottom_bar_layout)
    LinearLayout diamondsBottomBarLayout;
    @ViewById(R.id.diamonds_bottom_bar_image)
    ImageView diamondsBottomBarImageView;

    /**
     * Fills the coin and diamond balances and the large preview of the current die. It runs after
     * view injection and again from the price callback and onDismiss. The isAdded and view checks
     * let those later calls pass harmlessly when the view does not exist yet or any more.
     */
    @AfterViews
    void afterViews() {
        if (isAdded() && diamondsBottomBarTextView != null) {
            // Balances are only written when both the player and its owner object exist. Otherwise
            // the texts keep their layout values.
            if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
                diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
            }

            // Face index 5 is the face used for the preview here, as in setCurrentItem.
            currentDiceImageView.setImageResource(DiceManager.getCurrentDice().getResourceId(5));
            currentDiceImageView.setUpAnimation(DiceManager.getCurrentDice().getDicePattern(), mainActivity, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area, and the given theme styles the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        // The order matters: the customs must be read before refreshOwned counts ownership, and
        // both must be done before onCreateView builds the list from the counters.
        usersCustoms = mainActivity.getPlayer().getPlayerCustoms();
        loadCategoriesPrices();
        refreshOwned();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            // exceptions from the super call are ignored
        }
    }

    /**
     * Asks the activity for shop prices through a listener. On a non-null result it stores the
     * dice prices, rebuilds the list if the adapter already exists so the buy buttons show real
     * prices, and refreshes the header. A null result or an error leaves the list on default
     * prices.
     */
    public void loadCategoriesPrices() {
        mainActivity.getShopCategoriesPrices(new GameCommunication.ShopCategoriesPricesListener() {
            @Override
            public void onResult(ShopCategoriesPrices shopCategoriesPrices) {
                if (shopCategoriesPrices != null) {
                    diceCategoriesPrices = shopCategoriesPrices.getDices_categories();
                    // The result may arrive before onCreateView has built the adapter. In that
                    // case onCreateView reads the stored prices itself.
                    if (recyclerAdapter != null) {
                        recyclerAdapter.updateDataSet(getRecyclerContent());
                    }
                    afterViews();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The blink loop runs only between resume and pause.
        startDieAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopDieAnimation();
        // Pausing closes the dialog, and the dismiss override then saves any die the user picked.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The back-press sound plays on every cancel, including the one triggered by
        // changeDiceBackButton.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    /**
     * A die is owned when the customs list contains its pattern plus 99. Pattern 5 counts as owned
     * if 104 is present, for example. Patterns strictly between 1000 and 2000 are also matched by
     * their own value. A null list means nothing is owned.
     */
    protected boolean isDiceOwned(int diceType) {
        try {
            if (usersCustoms != null) {
                for (int id : usersCustoms) {
                    if (diceType + 99 == id) {
                        return true;
                    } else if (diceType > 1000 && diceType < 2000) {
                        if (diceType == id) {
                            return true;
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return false;
    }

    protected ShopCategoriesPrices.DiceCategoryPrice getDiceCategoryPriceOLD(int category) {
        if (diceCategoriesPrices == null || diceCategoriesPrices.length <= 0) {
            return null;
        }
        return diceCategoriesPrices[category];
    }

    /**
     * Returns the price entry at the category index when prices are loaded. When they are missing,
     * empty or the index is out of range, it returns a freshly built default entry, so callers
     * never get null.
     */
    protected ShopCategoriesPrices.DiceCategoryPrice getDiceCategoryPrice(int category) {
        try {
            if (usersCustoms == null || usersCustoms.length == 0) {
                if (diceCategoriesPrices != null && diceCategoriesPrices.length != 0)
                    return diceCategoriesPrices[category];
                else
                    return new ShopCategoriesPrices.DiceCategoryPrice();
            }

            if (diceCategoriesPrices != null && diceCategoriesPrices.length != 0)
                return diceCategoriesPrices[category];
            else
                return new ShopCategoriesPrices.DiceCategoryPrice();
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ShopCategoriesPrices.DiceCategoryPrice();
        }
    }

    /**
     * A category is fulfilled when its owned count equals its total, meaning nothing is left to
     * unlock. The cheap-diamond category sums the classic, animals and stylish counters, and the
     * expensive-diamond category sums elite, furry and tribute. An unknown category gives false.
     */
    protected boolean isDiceCategoryFulfilled(int category) {
        switch (category) {
            case CHEAP_COINS_CATEGORY:
                if ((modern[1] - modern[0]) == 0) {
                    return true;
                }
                break;
            case EXPENSIVE_COINS_CATEGORY:
                if ((shiny[1] - shiny[0]) == 0) {
                    return true;
                }
                break;
            case CHEAP_DIAMONDS_CATEGORY:
                if (((classic[1] + animals[1] + stylish[1]) - (classic[0] + animals[0] + stylish[0])) == 0) {
                    return true;
                }
                break;
            case EXPENSIVE_DIAMONDS_CATEGORY:
                if (((elite[1] + furry[1] + tribute[1]) - (elite[0] + furry[0] + tribute[0])) == 0) {
                    return true;
                }
                break;
            case GYRO_CATEGORY:
                if ((gyro[1] - gyro[0]) == 0) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void dismiss() {
        // Every dismiss, including the one from onPause and onBackButton, saves the selected die
        // after the dialog closes.
        super.dismiss();
        updatePlayerCustoms();
    }

    /**
     * Saves newDice. It first makes the die current in DiceManager, because getCustoms reads the
     * current die to build the string sent to the server. On success the local customs copy is
     * reloaded from the player. Errors are ignored.
     */
    private void updatePlayerCustoms() {
        if (mainActivity != null && newDice != null) {
            {
                DiceManager.setCurrentDice(newDice.getDicePattern(), mainActivity);
                Log.d("ChangeDiceNew", "UpdateCustomsDicePattern: " + newDice.getDicePattern(), true);
            }


            gameCommunication.updatePlayerCustoms(getCustoms(), new GameCommunication.UpdatePlayerListener() {
                @Override
                public void onResult(AzurePlayer azurePlayer) {
                    usersCustoms = mainActivity.getPlayer().getPlayerCustoms();
                }

                @Override
                public void onError(String e) {

                }
            });
        }
    }

    @Click
    void changeDiceBackButton() {
        // Only proceeds when AllowClick.isAllowed(500) agrees, which guards against rapid repeated
        // taps. Cancel then plays the back sound in onCancel.
        if (AllowClick.isAllowed(500))
            getDialog().cancel();
    }

    /**
     * Gives press feedback on the diamond bar: the icon shrinks on touch down and springs back
     * when the finger leaves the bar or lifts. The diamond shop opens only if the finger lifts
     * while still inside.
     */
    @Touch(R.id.diamonds_bottom_bar_layout)
    void diamondsBottomBarLayout(MotionEvent event) {

        if (!TextUtils.equals("google", "underground") && !TextUtils.equals("google", "samsung")) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                diamondsBottomBarImageView.setScaleX(0.8f);
                diamondsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
                push = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Event coordinates are relative to the touched layout, so adding its left and top
                // puts them in the parent coordinates stored in rect.
                if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                    push = false;
                    diamondsBottomBarImageView.setScaleX(1.0f);
                    diamondsBottomBarImageView.setScaleY(1.0f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                diamondsBottomBarImageView.setScaleX(1.0f);
                diamondsBottomBarImageView.setScaleY(1.0f);
                if (push) {
                    if (AllowClick.isAllowed(500)) {
                        DiamondShopDialogFragment diamondShopDialogFragment = new DiamondShopDialogFragment_();
                        diamondShopDialogFragment.show(getFragmentManager(), "diamondShop");
                    }
                }
                push = false;
            }
        }
    }


    /**
     * Same press-and-release handling as the diamond bar. Here a release inside the bar opens an
     * information dialog with the weekly-tasks text and a fixed state value. Nothing happens when
     * the fragment manager is gone.
     */
    @Touch(R.id.coins_bottom_bar_layout)
    void coinsBottomBarLayout(MotionEvent event) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                coinsBottomBarImageView.setScaleX(0.8f);
                coinsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
                push = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) event.getX(), coinsBottomBarLayout.getTop() + (int) event.getY())) {
                    push = false;
                    coinsBottomBarImageView.setScaleX(1.0f);
                    coinsBottomBarImageView.setScaleY(1.0f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                coinsBottomBarImageView.setScaleX(1.0f);
                coinsBottomBarImageView.setScaleY(1.0f);
                if (push) {
                    if (AllowClick.isAllowed(500)) {
                        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                        Bundle args = new Bundle();
                        args.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks));
                        args.putInt("hipek_state", 18);
                        hipekInformationDialog.setArguments(args);
                        hipekInformationDialog.show(fragmentManager, "diamondInfo");
                    }
                }
                push = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the confirmation dialog that targets this fragment. A cancelled
        // result, or one with no clickedView, restarts the blink loop. An OK result reloads the
        // owned customs.
        if (requestCode == ChangeDiceConfirmationDialog.CHANGE_DICE_CONFIRMATION_DIALOG_CODE) {
            if (clickedView == null || resultCode != Activity.RESULT_OK) {
                clickedView = null;
                startDieAnimation();
            } else {
                usersCustoms = mainActivity.getPlayer().getPlayerCustoms();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_dice_layout, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Builds the first list from the counters computed in onCreate. If prices have not arrived
        // yet, buy buttons use default entries until the price callback rebuilds the data.
        recyclerAdapter = new ChangeDiceRecyclerAdapter(mainActivity, this.getRecyclerContent());
        recyclerAdapter.setOnRecyclerItemClickListener(this);
        recyclerAdapter.setCurrentDiceListener(this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /**
     * Builds the full list in display order. Each group gets a header showing owned over total,
     * rows of four dice ids with ownership flags, and a buy-button row unless every die in the
     * group is owned. When more than one die is left, the button text gets the remaining count.
     * With exactly one left, it uses the last-unlock text instead. Unique dice from the player's
     * customs come last.
     */
    public List<ChangeDiceRecyclerRow> getRecyclerContent() {

        List content = new ArrayList();

        //popular
        content.add(new ChangeDiceRecyclerRow(getResources().getString(R.string.change_dice_popular), ((classic[0] + animals[0] + stylish[0]) + "/" + ((classic[1] + animals[1] + stylish[1]))), true));
        int[] ids = {0, 1, 2, 3};
        // Die 0 is always marked owned, matching refreshOwned counting the default classic die as
        // owned and onDiceClick letting index 0 be picked without an ownership check.
        boolean[] owned = {true, isDiceOwned(ids[1]), isDiceOwned(ids[2]), isDiceOwned(ids[3])};
        content.add(new ChangeDiceRecyclerRow(ids, owned));
        int[] ids1 = {4, 5, 6, 7};
        boolean[] owned1 = {isDiceOwned(ids1[0]), isDiceOwned(ids1[1]), isDiceOwned(ids1[2]), isDiceOwned(ids1[3])};
        content.add(new ChangeDiceRecyclerRow(ids1, owned1));
        int[] ids2 = {8, 9, 10, 11};
        boolean[] owned2 = {isDiceOwned(ids2[0]), isDiceOwned(ids2[1]), isDiceOwned(ids2[2]), isDiceOwned(ids2[3])};
        content.add(new ChangeDiceRecyclerRow(ids2, owned2));
        int[] ids3 = {12, 13, 14, 15};
        boolean[] owned3 = {isDiceOwned(ids3[0]), isDiceOwned(ids3[1]), isDiceOwned(ids3[2]), isDiceOwned(ids3[3])};
        content.add(new ChangeDiceRecyclerRow(ids3, owned3));
        int[] ids4 = {16, 17, 18, 19};
        boolean[] owned4 = {isDiceOwned(ids4[0]), isDiceOwned(ids4[1]), isDiceOwned(ids4[2]), isDiceOwned(ids4[3])};
        content.add(new ChangeDiceRecyclerRow(ids4, owned4));
        int[] ids5 = {20, 21, 22, 23};
        boolean[] owned5 = {isDiceOwned(ids5[0]), isDiceOwned(ids5[1]), isDiceOwned(ids5[2]), isDiceOwned(ids5[3])};
        content.add(new ChangeDiceRecyclerRow(ids5, owned5));
        // The nested if has no braces, so its else branch belongs to the inner count check. The
        // last-unlock button therefore appears only when exactly one die remains unowned.
        if (!isDiceCategoryFulfilled(CHEAP_DIAMONDS_CATEGORY))
            if (((classic[1] + animals[1] + stylish[1]) - (classic[0] + animals[0] + stylish[0])) > 1) {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getCoinsPrice(),
                        CHEAP_DIAMONDS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_button_explanation).replace("%1$d",
                        Integer.valueOf(((classic[1] + animals[1] + stylish[1]) - (classic[0] + animals[0] + stylish[0]))).toString()
                )));

            } else {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(CHEAP_DIAMONDS_CATEGORY).getCoinsPrice(),
                        CHEAP_DIAMONDS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_last_unlock_button_explanation)));
            }
        //extraordinary
        content.add(new ChangeDiceRecyclerRow(getResources().getString(R.string.change_dice_extraordinary), ((elite[0] + furry[0] + tribute[0]) + "/" + ((elite[1] + furry[1] + tribute[1]))), false));

        int[] ids6 = {24, 25, 26, 27};
        boolean[] owned6 = {isDiceOwned(ids6[0]), isDiceOwned(ids6[1]), isDiceOwned(ids6[2]), isDiceOwned(ids6[3])};
        content.add(new ChangeDiceRecyclerRow(ids6, owned6));
        int[] ids7 = {28, 29, 30, 31};
        boolean[] owned7 = {isDiceOwned(ids7[0]), isDiceOwned(ids7[1]), isDiceOwned(ids7[2]), isDiceOwned(ids7[3])};
        content.add(new ChangeDiceRecyclerRow(ids7, owned7));
        int[] ids8 = {32, 33, 34, 35};
        boolean[] owned8 = {isDiceOwned(ids8[0]), isDiceOwned(ids8[1]), isDiceOwned(ids8[2]), isDiceOwned(ids8[3])};
        content.add(new ChangeDiceRecyclerRow(ids8, owned8));
        int[] ids9 = {36, 37, 38, 39};
        boolean[] owned9 = {isDiceOwned(ids9[0]), isDiceOwned(ids9[1]), isDiceOwned(ids9[2]), isDiceOwned(ids9[3])};
        content.add(new ChangeDiceRecyclerRow(ids9, owned9));
        int[] ids10 = {40, 41, 42, 43};
        boolean[] owned10 = {isDiceOwned(ids10[0]), isDiceOwned(ids10[1]), isDiceOwned(ids10[2]), isDiceOwned(ids10[3])};
        content.add(new ChangeDiceRecyclerRow(ids10, owned10));
        if (!isDiceCategoryFulfilled(EXPENSIVE_DIAMONDS_CATEGORY))
            if (((elite[1] + furry[1] + tribute[1]) - (elite[0] + furry[0] + tribute[0])) > 1) {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getCoinsPrice(),
                        EXPENSIVE_DIAMONDS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_button_explanation).replace("%1$d",
                        Integer.valueOf(((elite[1] + furry[1] + tribute[1]) - (elite[0] + furry[0] + tribute[0]))).toString()
                )));
            } else {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(EXPENSIVE_DIAMONDS_CATEGORY).getCoinsPrice(),
                        EXPENSIVE_DIAMONDS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_last_unlock_button_explanation)));
            }
        //modern
        content.add(new ChangeDiceRecyclerRow(getResources().getString(R.string.change_dice_modern), (modern[0] + "/" + modern[1]), false));
        // The modern section lists ids 52 to 67, while the shiny section below uses 44 to 51 plus
        // 68 to 71, so ids are grouped by section rather than in running order.
        int[] ids11 = {52, 53, 54, 55};
        boolean[] owned11 = {isDiceOwned(ids11[0]), isDiceOwned(ids11[1]), isDiceOwned(ids11[2]), isDiceOwned(ids11[3])};
        content.add(new ChangeDiceRecyclerRow(ids11, owned11));
        int[] ids12 = {56, 57, 58, 59};
        boolean[] owned12 = {isDiceOwned(ids12[0]), isDiceOwned(ids12[1]), isDiceOwned(ids12[2]), isDiceOwned(ids12[3])};
        content.add(new ChangeDiceRecyclerRow(ids12, owned12));
        int[] ids13 = {60, 61, 62, 63};
        boolean[] owned13 = {isDiceOwned(ids13[0]), isDiceOwned(ids13[1]), isDiceOwned(ids13[2]), isDiceOwned(ids13[3])};
        content.add(new ChangeDiceRecyclerRow(ids13, owned13));
        int[] ids14 = {64, 65, 66, 67};
        boolean[] owned14 = {isDiceOwned(ids14[0]), isDiceOwned(ids14[1]), isDiceOwned(ids14[2]), isDiceOwned(ids14[3])};
        content.add(new ChangeDiceRecyclerRow(ids14, owned14));
        if (!isDiceCategoryFulfilled(CHEAP_COINS_CATEGORY))
            if ((modern[1] - modern[0]) > 1) {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(CHEAP_COINS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(CHEAP_COINS_CATEGORY).getCoinsPrice(),
                        CHEAP_COINS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_button_explanation).replace("%1$d",
                        Integer.valueOf((modern[1] - modern[0])).toString())));
            } else {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(CHEAP_COINS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(CHEAP_COINS_CATEGORY).getCoinsPrice(),
                        CHEAP_COINS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_last_unlock_button_explanation)));
            }
        //shiny
        content.add(new ChangeDiceRecyclerRow(getResources().getString(R.string.change_dice_shiny), (shiny[0] + "/" + shiny[1]), false));
        int[] ids15 = {44, 45, 46, 47};
        boolean[] owned15 = {isDiceOwned(ids15[0]), isDiceOwned(ids15[1]), isDiceOwned(ids15[2]), isDiceOwned(ids15[3])};
        content.add(new ChangeDiceRecyclerRow(ids15, owned15));
        int[] ids16 = {48, 49, 50, 51};
        boolean[] owned16 = {isDiceOwned(ids16[0]), isDiceOwned(ids16[1]), isDiceOwned(ids16[2]), isDiceOwned(ids16[3])};
        content.add(new ChangeDiceRecyclerRow(ids16, owned16));
        int[] ids17 = {68, 69, 70, 71};
        boolean[] owned17 = {isDiceOwned(ids17[0]), isDiceOwned(ids17[1]), isDiceOwned(ids17[2]), isDiceOwned(ids17[3])};
        content.add(new ChangeDiceRecyclerRow(ids17, owned17));
        if (!isDiceCategoryFulfilled(EXPENSIVE_COINS_CATEGORY))
            if ((shiny[1] - shiny[0]) > 1) {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(EXPENSIVE_COINS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(EXPENSIVE_COINS_CATEGORY).getCoinsPrice(),
                        EXPENSIVE_COINS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_button_explanation).replace("%1$d",
                        Integer.valueOf((shiny[1] - shiny[0])).toString())));
            } else {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(EXPENSIVE_COINS_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(EXPENSIVE_COINS_CATEGORY).getCoinsPrice(),
                        EXPENSIVE_COINS_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_last_unlock_button_explanation)));
            }
        //party
        content.add(new ChangeDiceRecyclerRow(getResources().getString(R.string.change_dice_party), (gyro[0] + "/" + gyro[1]), false));
        // Party rows carry the gyro category name, unlike the other sections' dice rows.
        int[] ids18 = {72, 73, 74, 75};
        boolean[] owned18 = {isDiceOwned(ids18[0]), isDiceOwned(ids18[1]), isDiceOwned(ids18[2]), isDiceOwned(ids18[3])};
        content.add(new ChangeDiceRecyclerRow(ids18, owned18, GYRO_CATEGORY_NAME));
        int[] ids19 = {76, 77, 78, 79};
        boolean[] owned19 = {isDiceOwned(ids19[0]), isDiceOwned(ids19[1]), isDiceOwned(ids19[2]), isDiceOwned(ids19[3])};
        content.add(new ChangeDiceRecyclerRow(ids19, owned19, GYRO_CATEGORY_NAME));
        int[] ids20 = {80, 81, 82, 83};
        boolean[] owned20 = {isDiceOwned(ids20[0]), isDiceOwned(ids20[1]), isDiceOwned(ids20[2]), isDiceOwned(ids20[3])};
        content.add(new ChangeDiceRecyclerRow(ids20, owned20, GYRO_CATEGORY_NAME));
        if (!isDiceCategoryFulfilled(GYRO_CATEGORY))
            if ((gyro[1] - gyro[0]) > 1) {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(GYRO_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(GYRO_CATEGORY).getCoinsPrice(),
                        GYRO_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_button_explanation).replace("%1$d",
                        Integer.valueOf((gyro[1] - gyro[0])).toString())));
            } else {
                content.add(new ChangeDiceRecyclerRow(getDiceCategoryPrice(GYRO_CATEGORY).getDiamondsPrice(), getDiceCategoryPrice(GYRO_CATEGORY).getCoinsPrice(),
                        GYRO_CATEGORY_NAME, getResources().getString(R.string.gotcha_dice_last_unlock_button_explanation)));
            }
        // Collects the player's unique-type dice into rows of four, padding unused slots with -1.
        // headerIndex remembers where the first unique row starts so the header can be inserted
        // above it afterwards, and only if at least one unique die was found.
        if (usersCustoms != null && usersCustoms.length > 0) {
            int headerIndex = content.size();
            int iterator = 0;
            unique = 0;
            int[] ids21 = {-1, -1, -1, -1};
            for (int id : usersCustoms) {
                if (DiceManager.TYPE_UNIQUE == DiceManager.getDiceFromPattern(id).getDieType()) {
                    unique++;
                    ids21[iterator++] = id;
                    // A full row is added as soon as four ids are collected. With six unique dice,
                    // for example, the first four form a row here and the last two go into the
                    // padded row added after the loop.
                    if (iterator > 3) {
                        iterator = 0;
                        content.add(new ChangeDiceRecyclerRow(ids21));
                        ids21 = new int[]{-1, -1, -1, -1};
                    }
                }
            }
            if (unique > 0) {
                content.add(headerIndex, new ChangeDiceRecyclerRow(getString(R.string.fantastic), "", false));
                if (iterator > 0 && iterator < 4)
                    content.add(new ChangeDiceRecyclerRow(ids21));
            }
        }
        return content;
    }

    /**
     * Selects a die from the list. It records it as newDice for saving, shows it in the large
     * preview, and moves the selected state from the previous item to this one. Nothing is saved
     * here; callers call updatePlayerCustoms or rely on dismiss.
     */
    public void setCurrentItem(ChangeDiceItem itemId) {
        int itemResource = itemId.getDiceIndex();

        newDice = DiceManager.getDiceFromPattern(itemResource);
        currentDiceImageView.setImageResource(DiceManager.getDieResourceId(itemResource, 5));
        currentDiceImageView.setUpAnimation(DiceManager.getDiceFromPattern(itemResource).getDicePattern(), mainActivity, false);
        if (currentDice != null) {
            currentDice.changeState(false);
        }
        currentDice = itemId;
        currentDice.changeState(true);
    }

    @Override
    public void notLogged() {
        String title = getResources().getString(R.string.not_logged_custom_text);
        String description = getResources().getString(R.string.you_play_as_guest);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            NotLogInDialog notLoggedInDialog = new NotLogInDialog_();
            Bundle args = new Bundle();
            // The description is stored under a key equal to the title text.
            args.putString(title, description);
            notLoggedInDialog.setArguments(args);
            notLoggedInDialog.show(fragmentManager, "notLogInDialog");
        }
    }

    @Override
    public void notEnoughDiamondsDialog(int price) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            DiceDuelNotEnoughDiamondsDialog notEnoughDiamondsDialog = new DiceDuelNotEnoughDiamondsDialog_();
            Bundle args = new Bundle();
            args.putInt("price", price);
            args.putInt("hipek_state", 17);
            notEnoughDiamondsDialog.setArguments(args);
            notEnoughDiamondsDialog.show(fragmentManager, "diceDuelNotEnoughDiamondsDialog");
        }
    }

    public void notEnoughCoinsDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            NotEnoughCoinsDialog notEnoughCoinsDialog = new NotEnoughCoinsDialog_();
            notEnoughCoinsDialog.show(fragmentManager, "notEnoughCoinsDialog");
        }
    }

    /**
     * Shows the confirmation only while this fragment is added and visible, so a result that
     * arrives after the dialog has closed shows nothing.
     */
    void showConfirmationDialog(ChangeDiceConfirmationDialog animationDialog) {
        if (isAdded() && isVisible()) {
            if (animationDialog != null) {
                animationDialog.show(getFragmentManager(), "changeDiceConfirmation");
            }
        }
    }

    /**
     * Builds the customs string sent to the server from the current die and cup. A die pattern
     * below 1000 gets 99 added and is sent only if the result is at least 100, so pattern 0
     * becomes 99 and is left out. A cup pattern gets 499 added and is sent only above 500. Pattern
     * 5 with cup pattern 3 gives 104;502.
     */
    private String getCustoms() {
        DiceManager.DICE dice = DiceManager.getCurrentDice();
        CupsManager.CUPS cups = CupsManager.getCurrentCups();

        int diceNewCustom = dice.getDicePattern();
        int cupsNewCustom = cups.getCupsPattern() + 499;
        if (diceNewCustom < 1000)
            diceNewCustom += 99;

        StringBuilder sb = new StringBuilder();

        if (diceNewCustom >= ChangeDiceDialogParent.myCustoms[0])
            sb.append(diceNewCustom);
        if (cupsNewCustom > 500) {
            if (diceNewCustom >= ChangeDiceDialogParent.myCustoms[0])
                sb.append(";");
            sb.append(cupsNewCustom);
        }

        return sb.toString();
    }

    /**
     * Clears any pending tick first, so repeated resumes never run two blink chains at once. The
     * first tick comes one second later.
     */
    private void startDieAnimation() {
        stopDieAnimation();
        handler.postDelayed(runnable, 1000L);
    }

    /**
     * Called before opening preview or confirmation dialogs so the list does not animate under
     * them.
     */
    public void stopDieAnimation() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Refreshes the balance texts after a purchase. Unlike afterViews, it requires the dialog to
     * be visible.
     */
    @Override
    public void moneyRefresh() {
        if (isAdded() && isVisible()) {
            if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
                diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
            }

        }
    }

    /**
     * Recounts every dice pattern in DiceManager by type from the current customs. Fresh arrays
     * replace the old ones so counts never add up across calls. The default classic die counts as
     * owned without being bought. Types not listed in the switch are not counted.
     */
    private void refreshOwned() {
        classic = new int[]{0, 0};
        animals = new int[2];
        stylish = new int[2];
        elite = new int[2];
        tribute = new int[2];
        furry = new int[2];
        modern = new int[2];
        shiny = new int[2];
        gyro = new int[2];
        unique = 0;
        for (DiceManager.DICE dice : DiceManager.DICE.values()) {
            boolean bought;
            bought = isDiceOwned(dice.getDicePattern());
            // index 1 counts all dice of a type, index 0 the owned ones
            switch (dice.getDieType()) {
                case DiceManager.TYPE_CLASSIC:
                    classic[1]++;
                    if (dice == DiceManager.DICE.DEFAULT || bought)
                        classic[0]++;
                    break;
                case DiceManager.TYPE_STYLISH:
                    stylish[1]++;
                    if (bought)
                        stylish[0]++;
                    break;
                case DiceManager.TYPE_ANIMALS:
                    animals[1]++;
                    if (bought)
                        animals[0]++;
                    break;
                case DiceManager.TYPE_TRIBUTE:
                    tribute[1]++;
                    if (bought)
                        tribute[0]++;
                    break;
                case DiceManager.TYPE_ELITE:
                    elite[1]++;
                    if (bought)
                        elite[0]++;
                    break;
                case DiceManager.TYPE_FURRY:
                    furry[1]++;
                    if (bought)
                        furry[0]++;
                    break;
                case DiceManager.TYPE_SHINY:
                    shiny[1]++;
                    if (bought)
                        shiny[0]++;
                    break;
                case DiceManager.TYPE_MODERN:
                    modern[1]++;
                    if (bought)
                        modern[0]++;
                    break;
                case DiceManager.TYPE_GYRO:
                    gyro[1]++;
                    if (bought)
                        gyro[0]++;
                    break;
            }
        }
    }

    /**
     * Called when the confirmation dialog closes. It recounts ownership, rebuilds the list if
     * visible, refreshes the balances and preview, and clears dialogActive so another purchase can
     * start.
     */
    @Override
    public void onDismiss() {
        refreshOwned();
        if (isVisible()) {
            updateRecycler();
        }
        afterViews();
        dialogActive = false;
    }

    @Override
    public void onBackButton() {
        Log.d("ConfirmationDialog", "onCreate", true);
        // Closing through dismiss also saves the selected die.
        ChangeDiceDialogParent.this.dismiss();
    }

    /**
     * Applies a purchase result. It copies the new balances and customs into the player, refreshes
     * the main menu, and turns the new item id back into a pattern by subtracting 99, so item 104
     * becomes pattern 5. It then shows the confirmation and advances the click counter. A null
     * transaction only clears eventCategory.
     */
    @Override
    public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
        if (transaction != null) {
            mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
            mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
            mainActivity.getPlayer().getAzureOwner().setCustoms(transaction.getCustoms());
            mainActivity.getMainMenuFragment().setAzureOwner();
            newDice = DiceManager.getDiceFromPattern(transaction.getNewItem() - 99);
            afterBuy();
            sendGoogleEvent();
        } else {
            eventCategory = -1;
        }
    }

    /**
     * Opens the confirmation dialog for newDice, targeted at this fragment with the confirmation
     * request code so onActivityResult receives its result. It then saves the new die and
     * refreshes the balances.
     */
    @Override
    public void afterBuy() {
        ChangeDiceConfirmationDialog animationDialog = new ChangeDiceConfirmationDialog_();
        animationDialog.setTargetFragment(ChangeDiceDialogParent.this, ChangeDiceConfirmationDialog.CHANGE_DICE_CONFIRMATION_DIALOG_CODE);
        stopDieAnimation();
        Bundle args = new Bundle();
        args.putInt("dice", newDice.getDicePattern());
        animationDialog.setArguments(args);
        animationDialog.setConfirmationDialogListener(this);
        // A die with animations is shown only while this dialog is added and visible. Any other
        // die is shown whenever a fragment manager exists.
        if (newDice.getAnimations() != null) {
            showConfirmationDialog(animationDialog);
        } else if (getFragmentManager() != null) {
            animationDialog.show(getFragmentManager(), "changeDiceConfirmation");
        }
        updatePlayerCustoms();
        moneyRefresh();
    }

    /**
     * Rebuilds the list only when the RecyclerView is on screen and attached to a window. A hidden
     * list is left as it is.
     */
    public void updateRecycler() {
        if (recyclerAdapter != null && recyclerView != null && recyclerView.isShown() && recyclerView.isAttachedToWindow()) {
            recyclerAdapter.updateDataSet(getRecyclerContent());
            recyclerAdapter.notifyDataSetChanged();
            recyclerView.requestLayout();
            recyclerView.scrollBy(0, 1);
        }
    }

    /**
     * Handles a tap on a die. Die 0, or any owned die, is selected and saved at once. An unowned
     * die opens an enlarged preview targeted at this fragment, with the blink loop stopped first.
     * Taps rejected by AllowClick only play the sound.
     */
    @Override
    public void onDiceClick(ChangeDiceItem changeDiceItem) {

        mainActivity.getSoundManager().startKeypressPlayer();
        boolean allow = AllowClick.isAllowed(500);
        if (allow && changeDiceItem.getDiceIndex() == 0) {
            setCurrentItem(changeDiceItem);
            updatePlayerCustoms();
        } else if (allow) {

            if (isDiceOwned(changeDiceItem.getDiceIndex())) {
                setCurrentItem(changeDiceItem);
                updatePlayerCustoms();
            } else {
                EnlargeDiceDialog changeDiceConfirmationDialog = new EnlargeDiceDialog_();
                changeDiceConfirmationDialog.setTargetFragment(ChangeDiceDialogParent.this, EnlargeDiceDialog.CHANGE_DICE_CONFIRMATION_DIALOG_CODE);
                stopDieAnimation();
                Bundle args = new Bundle();
                args.putInt("dice", changeDiceItem.getDiceIndex());
                changeDiceConfirmationDialog.setArguments(args);
                changeDiceConfirmationDialog.show(getFragmentManager(), "changeDiceConfirmation");
            }
        }
    }

    /**
     * Turns a buy button's category name into its index and checks login and balance before
     * sending a random-purchase request. The balance check adds the signed price to the balance:
     * with 30 diamonds and a price of -50 the sum is -20, so the not-enough dialog opens. An
     * unknown name leaves the index at -1, so no request is sent.
     */
    @Override
    public void onButtonClick(CustomButton button) {
        Log.d("ChangeDice", "onButtonClick: " + button.getCategory(), true);
        if (AllowClick.isAllowed(500)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            String category = button.getCategory();

            int categoryInt = -1;
            switch (category) {
                case CHEAP_DIAMONDS_CATEGORY_NAME:
                    categoryInt = CHEAP_DIAMONDS_CATEGORY;
                    break;
                case EXPENSIVE_DIAMONDS_CATEGORY_NAME:
                    categoryInt = EXPENSIVE_DIAMONDS_CATEGORY;
                    break;
                case CHEAP_COINS_CATEGORY_NAME:
                    categoryInt = CHEAP_COINS_CATEGORY;
                    break;
                case EXPENSIVE_COINS_CATEGORY_NAME:
                    categoryInt = EXPENSIVE_COINS_CATEGORY;
                    break;
                case GYRO_CATEGORY_NAME:
                    categoryInt = GYRO_CATEGORY;
                    break;
            }
            // A player whose owner name is empty is treated as not logged in and gets the guest
            // dialog instead of a purchase.
            if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                notLogged();
            } else {
                if (categoryInt == CHEAP_DIAMONDS_CATEGORY || categoryInt == EXPENSIVE_DIAMONDS_CATEGORY) {
                    if ((mainActivity.getPlayer().getAzureOwner().getDiamonds() + getDiceCategoryPrice(categoryInt).getDiamondsPrice() < 0)) {
                        notEnoughDiamondsDialog(getDiceCategoryPrice(categoryInt).getDiamondsPrice());
                        return;
                    }
                } else if (categoryInt == CHEAP_COINS_CATEGORY || categoryInt == EXPENSIVE_COINS_CATEGORY || categoryInt == GYRO_CATEGORY) {
                    if (((mainActivity.getPlayer().getAzureOwner().getCoins() + getDiceCategoryPrice(categoryInt).getCoinsPrice()) < 0)) {
                        notEnoughCoinsDialog();
                        return;
                    }
                }
                // Only one request at a time. dialogActive stays true until onDismiss clears it,
                // and eventCategory remembers the category for sendGoogleEvent.
                if (categoryInt != -1)
                    if (!dialogActive) {
                        dialogActive = true;
                        gameCommunication.buyRandomStuff(categoryInt, "dice", ChangeDiceDialogParent.this);
                        eventCategory = categoryInt;
                    }
            }
        }
    }

    @Override
    public void onCurrentDiceChange(ChangeDiceItem changeDiceItem) {
        Log.d("ChangeDice", "onCurrentDiceChange", true);
        this.currentDice = changeDiceItem;
    }

    /**
     * Category of the last purchase request, or -1 when none is pending.
     */
    private int eventCategory = -1;

    /**
     * Advances a per-category buy counter kept by the activity, stored at slot category + 3:
     * category 1 uses slot 4, and a stored 2 becomes 3. Only categories 0 to 3 have a label. For
     * gyro the counter is left alone and eventCategory is not reset. A counter below 0 is also
     * left alone.
     */
    private void sendGoogleEvent() {
        int buyNumber = mainActivity.getBuyClickNumber(eventCategory + 3);
        String event = null;
        switch (eventCategory) {
            case CHEAP_DIAMONDS_CATEGORY:
                event = "Popular";
                break;
            case EXPENSIVE_DIAMONDS_CATEGORY:
                event = "Extraordinary";
                break;
            case CHEAP_COINS_CATEGORY:
                event = "Modern";
                break;
            case EXPENSIVE_COINS_CATEGORY:
                event = "Shiny";
                break;
        }
        if (event != null && buyNumber > -1) {
            mainActivity.setBuyClickNumber(eventCategory + 3, buyNumber + 1);

            eventCategory = -1;
        }
    }
}
