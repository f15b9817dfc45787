/*
 * Shows the six faces of one dice pattern side by side and, when that pattern has animations,
 * keeps playing them. onCreate reads the pattern from the arguments. Once views are bound,
 * afterViews sets each face image and waits for the first layout to space the dice evenly. That
 * step starts one staggered pass over all dice, followed by a self-repeating Runnable on the
 * handler that plays one die every 1 to 3 seconds. viewAnimatedList, diceAnimated and
 * lastAnimatedDie are shared by that Runnable and the tap handler, all indexed by slot 0 to 5 from
 * left to right, and stopDieAnimation ends the cycle.
 */
package com.garrolia.dialogs.changedice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.utils.AllowClick;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EnlargeDiceDialog extends DialogFragment {

    public static final int CHANGE_DICE_CONFIRMATION_DIALOG_CODE = 1123;
    public static final String DICE = "dice";

    private int dicePattern;

    MainActivity mainActivity;

    Hipek hipek;
    DieImageView changeDiceConfirmationImageView1, changeDiceConfirmationImageView2, changeDiceConfirmationImageView3, changeDiceConfirmationImageView4, changeDiceConfirmationImageView5, changeDiceConfirmationImageView6;

    RelativeLayout changeDiceNotEnoughRL, changeDiceConfirmationBigRL, changeDiceConfirmationRL;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();

        // Bundle.getInt gives 0 when the DICE key is absent, and with no arguments at all this
        // line throws, so the dialog must be created with arguments holding the pattern.
        dicePattern = getArguments().getInt(DICE);
    }

    void afterViews() {

        hipek.setHipekState(25);

        // Face index equals horizontal slot: view3 stands leftmost with face 0, view2 has face 1,
        // view1 face 2, then views 4 to 6 faces 3 to 5, matching the positions set in
        // setDicePosition.
        changeDiceConfirmationImageView1.setImageResource(DiceManager.getDieResourceId(dicePattern, 2));
        changeDiceConfirmationImageView2.setImageResource(DiceManager.getDieResourceId(dicePattern, 1));
        changeDiceConfirmationImageView3.setImageResource(DiceManager.getDieResourceId(dicePattern, 0));
        changeDiceConfirmationImageView4.setImageResource(DiceManager.getDieResourceId(dicePattern, 3));
        changeDiceConfirmationImageView5.setImageResource(DiceManager.getDieResourceId(dicePattern, 4));
        changeDiceConfirmationImageView6.setImageResource(DiceManager.getDieResourceId(dicePattern, 5));

        changeDiceConfirmationImageView1.setUpAnimation(dicePattern, mainActivity, false);
        changeDiceConfirmationImageView2.setUpAnimation(dicePattern, mainActivity, false);
        changeDiceConfirmationImageView3.setUpAnimation(dicePattern, mainActivity, false);
        changeDiceConfirmationImageView4.setUpAnimation(dicePattern, mainActivity, false);
        changeDiceConfirmationImageView5.setUpAnimation(dicePattern, mainActivity, false);
        changeDiceConfirmationImageView6.setUpAnimation(dicePattern, mainActivity, false);

        // Added in slot order, so an index into this list is the same slot index that diceAnimated
        // and dieClicked use.
        viewAnimatedList.add(changeDiceConfirmationImageView3);
        viewAnimatedList.add(changeDiceConfirmationImageView2);
        viewAnimatedList.add(changeDiceConfirmationImageView1);
        viewAnimatedList.add(changeDiceConfirmationImageView4);
        viewAnimatedList.add(changeDiceConfirmationImageView5);
        viewAnimatedList.add(changeDiceConfirmationImageView6);

        // Widths are zero until the first layout pass, so positioning waits for it, and the
        // listener then removes itself so the dice are placed and animated only once. The null
        // check covers the field being cleared when the view is destroyed.
        changeDiceConfirmationImageView6.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (changeDiceConfirmationImageView6!= null) {
                    setDicePosition();
                    changeDiceConfirmationImageView6.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Splits the free width into seven equal gaps, one before each die and one after the last.
     */
    private void setDicePosition() {
        int containerWidth = changeDiceConfirmationRL.getWidth();
        float imagewidth = changeDiceConfirmationImageView6.getWidth();
        float spaceAmount = 6f;
        // Example: a 740 px container with 100 px dice gives (740 - 600) / 7 = 20, so slot k
        // starts at 20 + 120 * k, that is 20, 140 and so on up to 620, leaving 20 px on the right;
        // if six dice are wider than the container the gap turns negative and they overlap.
        float spacePer = ((float)containerWidth - imagewidth * spaceAmount) / (spaceAmount + 1);
        changeDiceConfirmationImageView1.setX(spacePer + (spacePer + imagewidth) * 2);
        changeDiceConfirmationImageView2.setX(spacePer + (spacePer + imagewidth) * 1);
        changeDiceConfirmationImageView3.setX(spacePer);
        changeDiceConfirmationImageView4.setX(spacePer + (spacePer + imagewidth) * 3);
        changeDiceConfirmationImageView5.setX(spacePer + (spacePer + imagewidth) * 4);
        changeDiceConfirmationImageView6.setX(spacePer + (spacePer + imagewidth) * 5);

        // Only patterns that have animations start the cycle; the others stay still.
        if (DiceManager.getDiceFromPattern(dicePattern).getAnimations() != null) {
            startDieAnimation();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on every cancel, including the back button path, which goes through cancel().
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopDieAnimation();
        // Pausing also closes the dialog, so the animation is not resumed when the screen comes
        // back.
        dismiss();
    }

    void changeDiceConfirmationBackButton() {
        // Acts only when AllowClick.isAllowed(500) returns true; the cycle is stopped before
        // cancel() leads to onCancel and its back sound.
        if (AllowClick.isAllowed(500)) {
            stopDieAnimation();
            getDialog().cancel();
        }
    }

    /**
     * diceAnimated marks which slots have played in the current round; lastAnimatedDie is the slot
     * played or tapped most recently, -1 before any.
     */
    ArrayList<ImageView> viewAnimatedList = new ArrayList<>();
    boolean[] diceAnimated = new boolean[]{false, false, false, false, false, false};
    int lastAnimatedDie = -1;
    /**
     * Returns lastRandom if that slot has not played this round, else the next unplayed slot to
     * the right, wrapping from 5 to 0. When every slot has played, the array is cleared first to
     * begin a new round, so an unplayed slot always exists and the recursion ends within six
     * calls. Example: with only slot 2 unplayed and lastRandom 4, it tries 4, 5, 0, 1 and returns
     * 2.
     */
    private int getDiceNumberToAnimate(int lastRandom) {
        boolean makeNewArray = true;
        for (boolean b : diceAnimated) {
            if (! b) {
                makeNewArray = false;
                break;
            }
        }

        if (makeNewArray) {
            for (int i = 0; i < diceAnimated.length; i++) {
                diceAnimated[i] = false;
            }
        }

        if (diceAnimated[lastRandom]) {
            lastRandom = getDiceNumberToAnimate((lastRandom + 1) % 6);
        }

        return lastRandom;
    }

    /**
     * Counts the tapped die as played this round and restarts the wait, so the next random die
     * plays 1 to 3 seconds after the tap rather than on the old schedule.
     */
    void dieClicked(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.changeDiceConfirmationImageView1:
                diceAnimated[2] = true;
                lastAnimatedDie = 2;
                break;
            case R.id.changeDiceConfirmationImageView2:
                diceAnimated[1] = true;
                lastAnimatedDie = 1;
                break;
            case R.id.changeDiceConfirmationImageView3:
                diceAnimated[0] = true;
                lastAnimatedDie = 0;
                break;
            case R.id.changeDiceConfirmationImageView4:
                diceAnimated[3] = true;
                lastAnimatedDie = 3;
                break;
            case R.id.changeDiceConfirmationImageView5:
                diceAnimated[4] = true;
                lastAnimatedDie = 4;
                break;
            case R.id.changeDiceConfirmationImageView6:
                diceAnimated[5] = true;
                lastAnimatedDie = 5;
                break;
        }
        handler.removeCallbacks(runnable);
        // nextInt(2000) + 1000 yields a delay of 1000 to 2999 ms.
        handler.postDelayed(runnable, Kniffel.random.nextInt(2000) + 1000);
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the dialog; the Runnable,
     * the tap handler and the end of the first pass all post to it.
     */
    private Handler handler = new Handler();
    private boolean animationStopped = false;
    private Runnable runnable = new Runnable() {
        public void run() {
            // A random slot is moved to the next unplayed one; if that lands on the die just
            // played or tapped, a second lookup starting one slot further right picks another.
            int die = getDiceNumberToAnimate(Kniffel.random.nextInt(6));
            if (die == lastAnimatedDie) {//do not play the same dice a lot
                die = getDiceNumberToAnimate((die + 1) % 6);//get another
            }

            ((DieImageView)viewAnimatedList.get(die)).startAnimation();
            diceAnimated[die] = true;
            lastAnimatedDie = die;
            // Reschedules itself, so the cycle runs until stopDieAnimation removes it.
            handler.postDelayed(this, Kniffel.random.nextInt(2000) + 1000);
        }
    };

    /**
     * After 100 ms a Timer thread plays every shown die in list order, left to right, 150 ms
     * apart. It then cancels the timer and hands back to the handler, which starts the random
     * cycle one second later unless stopDieAnimation ran meanwhile.
     */
    private void startDieAnimation() {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                for (final ImageView view : viewAnimatedList) {
                    if (view.isShown()) {
                        if (view instanceof DieImageView) {
                            ((DieImageView) view).startAnimation();
                            try {
                                Thread.sleep(150);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked here because removeCallbacks in stopDieAnimation
                        // cannot remove a post that has not been made yet.
                        if (!animationStopped) {
                            handler.postDelayed(runnable, 1000);
                        }
                    }
                });
            }
        };

        timer.schedule(timerTask, 100);
    }

    public void stopDieAnimation() {
        // The flag blocks the pending start from the first pass; removeCallbacks drops a run
        // already queued.
        animationStopped = true;
        handler.removeCallbacks(runnable);
    }
}
