/*
 * Runs the diamond wheel mini game as a dialog fragment, linking DiamondsWheelView to the server
 * through GameCommunication and to in-app billing through MainActivity. The view reports spins,
 * claims, bankruptcies and buy requests through listener callbacks. Spins and claims go to the
 * server, whose replies update MainActivity's MiniGamesManager and are then pushed back into the
 * view. A background thread calls the view's onLogic about every 20 ms while inGameActive is true;
 * it starts after views bind and on resume or unhide, and stops on pause or hide. Confirmation,
 * bankrupt, badge and help dialogs are shown as separate fragments, and the confirmation answer
 * returns through onActivityResult.
 */
package com.garrolia.kniffel.live.minigames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.MyBroadcastReceiver;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MiniGame;
import com.garrolia.net.Transaction;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint({"UseCompatLoadingForDrawables", "CustomSplashScreen"})
@EFragment
public class DiamondsWheelDialog extends DialogFragment implements DiamondsWheelView.DiamondWheelViewListener,
        GameCommunication.MiniGamesListener, SKU.SkuBuyListener, GameCommunication.RegisterItemListener, DialogInterface.OnKeyListener {

    // Request code passed to the target fragment's onActivityResult, together with
    // RESULT_CODE_REFRESH, after a cancel, a bankruptcy, a registered purchase or a claim.
    public static final int REQUEST_CODE = 5252;
    public static final int RESULT_CODE_REFRESH = 100;

    private static final String WIN = "Win";
    private static final String LOST = "Lost";

    private static final String GOLD = "Gold";
    private static final String SILVER = "Silver";
    private static final String BROWN = "Brown";

    private static final String WHEEL_ACTION = "Wheel Action";
    private static final String NOTIFY_ME = "Notify me";

    @ViewById
    FrameLayout diamondsWheelFrameLayout;
    @ViewById
    DiamondsWheelView diamondsWheelView;
    @ViewById
    CustomTextView wheelName;
    @ViewById
    CustomTextView wheelConnectionProblem;
    @ViewById
    CustomTextView bottomDiamondsText;
    @ViewById
    ImageButton wheelHelpButton;
    @ViewById
    ImageButton diamondsWheelBackButton;

    GameCommunication gameCommunication;

    // Slots 0 to 2 hold the WHEEL mini games numbered 1 to 3, filled in onCreate and handed to
    // each new wheel view.
    MiniGame[] miniGames = new MiniGame[3];

    // Read by onKey to decide whether the hardware back key is swallowed; setEnableBack keeps it
    // in step with the on-screen back button.
    boolean isBackEnabled = true;
    Animation rotate;
    MainActivity mainActivity;

    Fragment targetFragment;
    // -1 in both means no claim is waiting for confirmation; onWheelClaim sets them when it asks,
    // and a direct claim resets them.
    private int claimId = -1;
    private int claimUpdateTag = -1;
    // True between onSaveInstanceState and the next onResume; while set, showBankrupt and
    // showBadge do not show their dialogs.
    private boolean isSaveInstance;
    // Once a silver or gold bankrupt offer has been prepared, further silver or gold offers are
    // suppressed until resetSilverGoldFlag, cancelRescue or cancelPayment clears it.
    private boolean silverGoldBankrupt;

    // Thread running updateLogic; it is null when no loop thread exists, and it is replaced or
    // cleared under this object's lock.
    private Thread gameLoop;
    private boolean inGameActive;

    private UpdateLogic updateLogic = new UpdateLogic();
    long beginTime;

    @Override
    public void onPurchaseCanceled() {

    }

    public DiamondsWheelView getDiamondsWheelView() {
        return diamondsWheelView;
    }

    // Bails out before any setup if the host activity is gone, leaving gameCommunication and
    // miniGames unset.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        gameCommunication = mainActivity.getGameCommunication();

        targetFragment = getTargetFragment();

        // Both branches load the same three wheels, so slot i gets WHEEL game i + 1.
        if (TextUtils.equals("google", "samsung")) {
            miniGames[0] = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 1);
            miniGames[1] = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 2);
            miniGames[2] = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 3);
        } else {
            miniGames[0] = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 1);
            miniGames[1] = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 2);
            miniGames[2] = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 3);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true stops the hardware back press.
        return !isBackEnabled && keyCode == KeyEvent.KEYCODE_BACK;
    }

    // Runs once the annotated views are bound, so bottomDiamondsText and the back button exist
    // here; the diamond count is shown only if both the player and its owner record are present.
    @AfterViews
    void afterView() {
        if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            bottomDiamondsText.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
        }

        // Registering this as key listener lets onKey swallow the hardware back key while a spin
        // is pending.
        setEnableBack(true);
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.setOnKeyListener(this);

        initDiamondWheelView();
        startGameLoop();
    }

    // Runs on the UI thread and replaces any existing wheel view with a new one wired to this
    // listener and the current miniGames array. The field is reassigned, so the game loop and all
    // later callbacks act on the new view; onMiniGameError uses this to rebuild the wheel.
    @UiThread
    void initDiamondWheelView() {

        if (!isAdded()) {
            return;
        }

        if (diamondsWheelFrameLayout != null) {

            diamondsWheelFrameLayout.removeAllViews();

            diamondsWheelView = DiamondsWheelView_.build(mainActivity);
            diamondsWheelView.setDiamondWheelViewListener(this);
            diamondsWheelView.setMiniGames(miniGames);
            diamondsWheelView.setMainActivity(mainActivity);
            diamondsWheelFrameLayout.addView(diamondsWheelView);
        }
    }

    // Cancelling the dialog routes through onCancel, which plays the keypress sound and asks the
    // target to refresh; without a dialog the sound is played here and the fragment is dismissed
    // without that refresh.
    @Click
    void diamondsWheelBackButton() {

        Dialog dialog = getDialog();

        if (dialog != null)
            dialog.cancel();
        else {
            mainActivity.getSoundManager().startKeypressPlayer();
            dismiss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        mainActivity.getSoundManager().startKeypressPlayer();
        if (targetFragment != null) {
            targetFragment.onActivityResult(REQUEST_CODE, RESULT_CODE_REFRESH, null);
        }
    }

    @Override
    public void onSoundPlay() {
        mainActivity.getSoundManager().startBlinkPlayer();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // Hides the wheel and has it recycle its bitmaps once the fragment is destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (diamondsWheelView != null) {
            diamondsWheelView.setVisibility(View.GONE);
            diamondsWheelView.recycleAllBitmaps();

        }
    }

    // Wheel 0 and any unknown index fall to the default and show the brown name. Silver (1) and
    // gold (2) also open the bankrupt offer when that wheel's status is 2 or 3. The index is used
    // directly on miniGames, so wheel 1 reads slot 1.
    @Override
    public void onWheelChanged(int newWheel) {

        if (!isAdded()) {
            return;
        }

        wheelName.setVisibility(View.VISIBLE);

        switch (newWheel) {
            default:
                wheelName.setText(getString(R.string.brown));
                break;
            case 1:
                wheelName.setText(getString(R.string.silver));

                if (miniGames[newWheel].getStatus() == 2 || miniGames[newWheel].getStatus() == 3) {
                    showBankrupt(newWheel, miniGames[newWheel].getPendingDiamonds(), miniGames[newWheel].getUpdateTag(), miniGames[newWheel].getStatus());
                }

                break;
            case 2:
                wheelName.setText(getString(R.string.gold));

                if (miniGames[newWheel].getStatus() == 2 || miniGames[newWheel].getStatus() == 3) {
                    showBankrupt(newWheel, miniGames[newWheel].getPendingDiamonds(), miniGames[newWheel].getUpdateTag(), miniGames[newWheel].getStatus());
                }

                break;
        }
    }

    // Back stays disabled from the spin request until something re-enables it, for example
    // showConnectionProblem after an error.
    @Override
    public void onWheelMove(int wheelId, int wheelLap) {
        setEnableBack(false);
        gameCommunication.miniGameMove(wheelId, wheelLap, this);
    }

    @Override
    public void setEnableBack(boolean isEnabled) {
        isBackEnabled = isEnabled;

        if (diamondsWheelBackButton != null)
            diamondsWheelBackButton.setEnabled(isEnabled);
    }

    // Skipped entirely when the fragment is detached or hidden. Otherwise the player's stored
    // diamonds and the main menu update at once, while the on-screen number follows one second
    // later through setBottomDiamondsTextDelayed.
    void setBottomDiamonds(int diamonds) {

        if (!isAdded() || !isVisible()) {
            return;
        }

        if (bottomDiamondsText != null) {
            setBottomDiamondsTextDelayed(Integer.toString(diamonds));
            mainActivity.getPlayer().getAzureOwner().setDiamonds(diamonds);
            mainActivity.getMainMenuFragment().setAzureOwner();
        }
    }

    // Posted to the UI thread with a 1000 ms delay, so it rechecks that the fragment is still
    // attached before writing the text.
    @UiThread(delay = 1000)
    void setBottomDiamondsTextDelayed(String diamonds) {
        if (isAdded() && mainActivity != null)
            bottomDiamondsText.setText(diamonds);
    }

    @Override
    public void onWheelClaim(int wheelId, int updateTag, int wheelStatus) {
        // A status above 1 claims at once and drops any pending confirmation. Otherwise wheelId
        // and updateTag are kept until the confirmation dialog returns under its default request
        // code in onActivityResult.
        if (wheelStatus > 1) {
            claimId = -1;
            claimUpdateTag = -1;
            gameCommunication.miniGameClaim(wheelId, updateTag, this);
        } else {
            FragmentManager fm = getFragmentManager();

            if (fm != null) {
                HipekInformationDialog dialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.are_you_sure_wanna_claim));
                args.putString("button", getString(R.string.claim));
                args.putInt("hipek_state", Hipek.WHEEL_CLAIM_QUESTION);
                dialog.setArguments(args);
                dialog.setTargetFragment(DiamondsWheelDialog.this, HipekInformationDialog.DEFAULT_REQUEST_CODE);
                dialog.show(fm, "informationDialog");
                claimId = wheelId;
                claimUpdateTag = updateTag;
            }
        }
    }

    // Sends the claim saved by onWheelClaim; called only from onActivityResult when the
    // confirmation dialog returns RESULT_OK.
    private void claimConfirmed() {
        gameCommunication.miniGameClaim(claimId, claimUpdateTag, this);
    }

    // Shows the bankrupt dialog and tells the target fragment to refresh.
    @Override
    public void onBankrupt(int wheelId, int pendingDiamond, int updateTag, int wheelStatus) {
        showBankrupt(wheelId, pendingDiamond, updateTag, wheelStatus);

        if (targetFragment != null) {
            targetFragment.onActivityResult(REQUEST_CODE, RESULT_CODE_REFRESH, null);
        }
    }

    // delay is in seconds: a delay of 3600 sets the alarm 3,600,000 ms after the current elapsed
    // realtime, and the alarm wakes the device. Request code 0 with FLAG_UPDATE_CURRENT reuses one
    // PendingIntent, so a later call replaces the earlier alarm.
    @Override
    public void onNotify(long delay) {
        Intent myIntent = new Intent(mainActivity, MyBroadcastReceiver.class);
        Bundle myBundle = new Bundle();
        myBundle.putString("name", "wheel");
        myIntent.putExtras(myBundle);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity,
                0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay * 1000, pendingIntent);
    }

    // Starts the billing flow; the result comes back through onPurchaseResult.
    @Override
    public void onBuyItem(String item) {
        mainActivity.buySkuItem(item, this);
    }

    // A purchase is registered on the server next, answering in onRegisterItemResult. A null
    // purchase triggers a fresh WHEEL fetch so the view resyncs through onMiniGameResult.
    @Override
    public void onPurchaseResult(final Purchase purchase) {
        if (purchase != null) {
            mainActivity.registerItemOnServer(purchase, this);
        } else {
            gameCommunication.getMiniGames("WHEEL", this);
            onPurchaseError();
        }
    }

    // Only the first mini game in the transaction is used. It updates the manager, the target
    // fragment and the view before the purchase is consumed. Without a mini game the purchase is
    // left unconsumed and the wheels are reloaded.
    @Override
    public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
        if (transaction != null && transaction.getMiniGame() != null && transaction.getMiniGame().length > 0) {
            MiniGame miniGame = transaction.getMiniGame()[0];
            mainActivity.getMiniGamesManager().updateMiniGame(miniGame);

            if (targetFragment != null) {
                targetFragment.onActivityResult(REQUEST_CODE, RESULT_CODE_REFRESH, null);
            }

            diamondsWheelView.onBuyTicket(miniGame);
            mainActivity.consumeSkuItem(purchase);
        } else {
            gameCommunication.getMiniGames("WHEEL", this);
        }
    }

    private void onPurchaseError() {

    }

    // Ignores late replies after the fragment is detached. Non-empty results update the manager
    // and view and set the back flag, so the hardware back key works again.
    @Override
    public void onMiniGameResult(MiniGame... miniGames) {

        if (!isAdded()) {
            return;
        }

        if (miniGames != null && miniGames.length > 0) {
            mainActivity.getMiniGamesManager().updateMiniGame(miniGames);
            diamondsWheelView.updateMiniGames(miniGames);
            isBackEnabled = true;
        }
    }

    // Server reply to onWheelMove; a null reply is ignored and leaves the view as it was.
    @Override
    public void onMiniGameMove(MiniGame miniGame) {
        if (miniGame != null) {
            mainActivity.getMiniGamesManager().updateMiniGame(miniGame);
            diamondsWheelView.onMove(miniGame);
        }
    }

    // Order matters: the manager and target fragment see the new state before the view animates
    // the claim, the badge opens and the bottom count is updated.
    @Override
    public void onMiniGameClaim(MiniGame miniGame) {
        if (miniGame != null) {
            mainActivity.getMiniGamesManager().updateMiniGame(miniGame);

            if (targetFragment != null) {
                targetFragment.onActivityResult(REQUEST_CODE, RESULT_CODE_REFRESH, null);
            }

            diamondsWheelView.onClaim(miniGame);
            showBadge(miniGame.getRewardedDiamonds(), miniGame.getGameId(), miniGame.getMyCurrentDiamonds());
            setBottomDiamonds(miniGame.getMyCurrentDiamonds());
        }
    }

    // Both cancel replies drive the same view handler, onCancelRescue.
    @Override
    public void onMiniGameCancelRescue(MiniGame miniGame) {
        mainActivity.getMiniGamesManager().updateMiniGame(miniGame);
        diamondsWheelView.onCancelRescue(miniGame);
    }

    @Override
    public void onMiniGameCancelPayment(MiniGame miniGame) {
        mainActivity.getMiniGamesManager().updateMiniGame(miniGame);
        diamondsWheelView.onCancelRescue(miniGame);
    }

    @Override
    public void onMiniGameOrderRescue(MiniGame miniGame) {
        updateMiniGames(miniGame);
    }

    // Recovers from any server error by rebuilding the wheel view, reloading the WHEEL games and
    // showing the connection banner, which also re-enables back.
    @Override
    public void onMiniGameError(String location, int statusCode) {
        initDiamondWheelView();
        getMiniGames();
        showConnectionProblem();
    }

    public void updateMiniGames(MiniGame... miniGames) {
        if (miniGames != null && miniGames.length > 0) {
            mainActivity.getMiniGamesManager().updateMiniGame(miniGames);
            diamondsWheelView.updateMiniGames(miniGames);
        }
    }

    private void getMiniGames() {
        gameCommunication.getMiniGames("WHEEL", this);
    }

    public void resetSilverGoldFlag() {
        silverGoldBankrupt = false;
    }

    // Returns early when detached or hidden, or for wheel ids above 0 while a silver or gold offer
    // is already out. Brown wheels, and statuses other than 2 or 3, get a BankruptDialog with no
    // arguments.
    void showBankrupt(int wheelId, int pendingDiamond, int updateTag, int wheelStatus) {
        if (!isAdded() || (silverGoldBankrupt && wheelId > 0) || !isVisible())
            return;
        FragmentManager fm = getFragmentManager();

        if (fm != null) {
            BankruptDialog dialog = new BankruptDialog_();
            // wheel_id is passed one higher than the index: silver index 1 is sent as 2, gold
            // index 2 as 3.
            if ((wheelStatus == 2 || wheelStatus == 3) && wheelId > 0) {
                Bundle args = new Bundle();
                if (wheelId == 1) {
                    args.putString("sku_item", "diceduel.secondchance.silver");
                }
                if (wheelId == 2) {
                    args.putString("sku_item", "diceduel.secondchance.gold");
                }
                args.putInt("diamonds", pendingDiamond);
                args.putInt("update_tag", updateTag);
                args.putInt("wheel_id", wheelId + 1);
                args.putInt("wheel_status", wheelStatus);
                dialog.setArguments(args);
                dialog.setTargetFragment(DiamondsWheelDialog.this, 5253);
                // The flag is set even when the dialog is not shown below because state has been
                // saved.
                silverGoldBankrupt = true;
            }

            // Showing a fragment after onSaveInstanceState would throw, so the dialog is skipped
            // then.
            if (!isSaveInstance)
                dialog.show(fm, "bankruptDialog");
        }
    }

    // Opens the reward badge with the won amount, game id and new total, but not after state is
    // saved or without a fragment manager.
    void showBadge(int diamonds, int wheelId, int currentDiamonds) {

        if (!isAdded() || isSaveInstance || getFragmentManager() == null) {
            return;
        }

        WheelBadgeDialog dialog = new WheelBadgeDialog_();
        Bundle args = new Bundle();
        args.putInt("diamonds_amount", diamonds);
        args.putInt("wheel_id", wheelId);
        args.putInt("total_diamonds", currentDiamonds);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "wheelBadgeDialog");
    }

    // The help button is hidden while WheelHelpDialog is open.
    @Click
    void wheelHelpButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();

        if (fm != null && wheelHelpButton != null) {
            wheelHelpButton.setVisibility(View.GONE);
            WheelHelpDialog dialog = new WheelHelpDialog_();
            dialog.setTargetFragment(DiamondsWheelDialog.this, 12345);
            dialog.show(fm, "wheelHelpDialog");
        }
    }

    // Shows the connection banner on the UI thread, queues its removal after 3000 ms and
    // re-enables back so the user can leave.
    @UiThread
    void showConnectionProblem() {
        if (isAdded() && wheelConnectionProblem != null) {
            wheelConnectionProblem.setVisibility(View.VISIBLE);
            hideConnectionProblemDialog();
            setEnableBack(true);
        }
    }

    @UiThread(delay = 3000)
    public void hideConnectionProblemDialog() {
        if (isAdded() && wheelConnectionProblem != null) {
            wheelConnectionProblem.setVisibility(View.GONE);
        }
    }

    // Restarts the loop only if the dialog is visible and no loop is active. isSaveInstance is
    // cleared so dialogs may be shown again.
    @Override
    public void onResume() {
        super.onResume();

        if (isVisible() && !inGameActive) {
            startGameLoop();
        }

        isSaveInstance = false;
    }

    // Stopping only clears the flag; the thread finishes its current tick and then exits.
    @Override
    public void onPause() {
        super.onPause();

        stopGameLoop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            startGameLoop();
        } else {
            stopGameLoop();
        }
    }

    // Synchronized with the thread's exit block, so a stop followed by a quick start either keeps
    // the running thread or lets that thread hand over to a new one. A thread that already exists
    // and is not alive is started, and a start that throws is ignored.
    public synchronized void startGameLoop() {
        inGameActive = true;

        if (gameLoop != null) {
            if (!gameLoop.isAlive()) {
                try {
                    gameLoop.start();
                } catch (IllegalThreadStateException ex) {
                    //it's likely to already started so we ignore
                }
            }
        } else {
            gameLoop = new Thread(updateLogic);
            gameLoop.start();
        }
    }

    // Not synchronized: the loop sees the cleared flag on its next check and exits within one
    // tick.
    public void stopGameLoop() {
        inGameActive = false;
    }

    // Both cancels release the silver or gold bankrupt lock so a later bankruptcy can show its
    // offer again.
    public void cancelRescue(int id, int updateTag) {
        gameCommunication.miniGameCancelRescue(id, updateTag, this);
        silverGoldBankrupt = false;
    }

    public void cancelPayment(int id, int updateTag) {
        gameCommunication.miniGameCancelPayment(id, updateTag, this);
        silverGoldBankrupt = false;
    }

    // Fixed-step loop that drives the wheel view's animation off the UI thread.
    private class UpdateLogic implements Runnable {

        @Override
        public void run() {
            while (inGameActive) {
                beginTime = System.currentTimeMillis();

                if (diamondsWheelView != null) {
                    diamondsWheelView.onLogic();
                }

                // Aims for a 20 ms tick: if onLogic took 7 ms the thread sleeps 13 ms; if it took
                // 25 ms, sleepTime is -5 and the next tick starts at once.
                long sleepTime = (20) - (System.currentTimeMillis() - beginTime);

                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A finished Thread cannot be started again, so clearing the reference makes the next
            // startGameLoop create a new one. If the loop was turned on again meanwhile, a new
            // thread takes over at once.
            synchronized (DiamondsWheelDialog.this) {
                if (inGameActive) {
                    gameLoop = new Thread(updateLogic);
                    gameLoop.start();
                } else {
                    gameLoop = null;
                }
            }
        }
    }

    // Handles the claim confirmation: OK sends the saved claim and CANCELED lets the view reset
    // its claim flag. Other codes go only to super.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case HipekInformationDialog.DEFAULT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    claimConfirmed();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    diamondsWheelView.resetClaimFlag();
                }
                break;
            case 111111:
                if (wheelHelpButton != null) {
                    wheelHelpButton.setVisibility(View.VISIBLE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // Marks that state is saved so no dialogs are committed until onResume clears the flag.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSaveInstance = true;
    }

    private String getWheelName(int wheelId) {
        switch (wheelId) {
            case 1:
                return SILVER;
            case 2:
                return GOLD;
            default:
                return BROWN;
        }
    }
}
