/*
 * Draws and runs a five-dice scoring board as an Android view: thirteen scoring buttons, five dice
 * with their hold slots, three cups, a points panel, help messages and a three-step tutorial.
 * Every item is placed in a fixed 1600 by 2225 design space, which onDraw scales into the real
 * view and onTouchEvent maps back from screen pixels. A background thread requests a redraw about
 * every 16 ms, while onLogic ticks the registered items and runs idle animations and tutorial
 * state changes. initGameView must run before setGameData, initLogicItems and any drawing, because
 * they index the arrays it builds. Rolls use the seed held in the game data, scores come from
 * getButtonPoints and go to the fragment's listeners, and in competitive modes the stored device
 * string is compared with this device's.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.tutorial.TutorialGameView;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GameData;
import com.garrolia.utils.DeviceSafetyCheck;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.MarsenneTwisterGenerator;
import com.garrolia.utils.MyPrefs_;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements Logic itself, and its onLogic ticks every entry of logicArray before running its own
 * timers.
 */
public class GameView extends View implements Logic {

    private static final String LOG_ID = "GameView";
    private static final boolean SHOW_LOG = true;
    /**
     * Design-space size used by every item coordinate; RATIO equals SCREEN_WIDTH / SCREEN_HEIGHT,
     * 1600 / 2225 ≈ 0.7191.
     */
    protected static final float SCREEN_HEIGHT = 2225;
    protected static final float SCREEN_WIDTH = 1600;
    protected static final float RATIO = 0.71910113F;



    /**
     * A device string is a random part and a device part joined by SPLITTER; the device part may
     * split again on SUFFIX_SPLITTER into a prefix and a market suffix. The int constants are
     * indexes into those split arrays.
     */
    private static final String SPLITTER = "garroLiaSplitter";
    private static final int DEVICE_ID = 1;
    private static final int RANDOM_UUID = 0;
    private static final String SUFFIX_SPLITTER = "sfxSplit";
    private static final int DEVICE_ID_PREFIX = 0;
    private static final int DEVICE_ID_SUFFIX = 1;

    /**
     * Per-match security state. setGameData clears all four fields, and securityCheck and
     * checkDeviceEquality set them.
     */
    private long matchId;
    private boolean isCheater;
    private String differentMarket;
    private boolean isCacheClearReported;

    private GameFragment.InGameButtonClickListener inGameButtonClickListener;
    private GameFragment.InGameCupClickListener inGameCupClickListener;
    private GameFragment.InGameHelpClickListener inGameHelpClickListener;
    private GameFragment.InGameTutorialClickListener inGameTutorialClickListener;

    private EnableBackButtonListener enableBackButtonListener;

    protected MainActivity mainActivity;
    private GameCommunication gameCommunication;
    /**
     * Set through allowTouch; while false, onTouchEvent takes events without acting on them.
     */
    boolean isTouchAllowed;

    private boolean isArena;

    protected CloudTextWindow cloudTextWindow;
    protected InGameButton	inGameButton[];
    protected InGameHelpButton inGameHelpButton;

    protected InGameHoldPanel holdPanel;
    protected InGamePoints inGamePoints;
    /**
     * Each draw shifts cup j by extraCupsDistance * (j - 1), so cup 0 moves by minus this value,
     * cup 1 stays and cup 2 moves by plus this value.
     */
    protected int extraCupsDistance;

    protected float gameScreenHeight;
    protected float gameScreenWidth;

    public static int[] gameDiceFreePosX = { 215, 460, 290, 425, 330};
    public static int[] gameDiceFreePosY = { 650, 645, 775, 775, 575};
    protected InGameDice inGameDice[];
    protected InGameDiceHolder inGameDiceHolder[];
    protected InGameCup inGameCup[];
    protected int currentSkin;
    protected int screenWidth;
    protected int screenHeight;
    protected boolean showHelp;

    /**
     * Horizontal margin from onSizeChanged when the board is narrower than the view; onDraw
     * translates by it and onTouchEvent subtracts it.
     */
    protected float xOffset;
    private boolean gameScreenScaled = false;
    protected boolean isDownscaled;
    /**
     * -1 means the dice waiting wave timer has not started, 0 means it is paused while the button
     * wave waits, and any other value is a start time in milliseconds.
     */
    private long timeSinceLastDiceWave = -1;

    /**
     * Index of the die now playing the waiting wave; it runs from 0 to the dice count, and
     * reaching the count ends the wave.
     */
    private int animatedWaitDice = 0;

    /**
     * 0 means no button wave is pending; otherwise this holds the time the dice wave finished.
     */
    private long timeSinceLastButtonWave = 0;
    private static final int WAIT_BUTTON_WAVE_TIME = 2000;
    private static final int WAIT_DICES_WAVE_TIME = 3000;
    protected boolean showTutorial;
    /**
     * Holds one of the step constants below: 1 to 3 show a cloud, 4 to 6 follow the user's action,
     * 7 to 9 wait before a step appears, and -1 means the tutorial is done.
     */
    protected int inGameTutorialStep = -1;
    public static final int TUTORIAL_1 = 1;
    public static final int TUTORIAL_2 = 2;
    public static final int TUTORIAL_3 = 3;
    public static final int TUTORIAL_1_HIDDEN_CLOUD = 4;
    public static final int TUTORIAL_2_HIDDEN_CLOUD = 5;
    public static final int TUTORIAL_3_HIDDEN_CLOUD = 6;
    public static final int SHOW_TUTORIAL_1_AFTER_A_TIME = 7;
    public static final int SHOW_TUTORIAL_2_AFTER_A_TIME = 8;
    public static final int SHOW_TUTORIAL_3_AFTER_A_TIME = 9;
    public static final int HIDE_TUTORIAL = 10;
    public static final int TUTORIAL_SHOWN = -1;
    /**
     * -2 before setCupToChoose first runs, -1 when no cup can be chosen, otherwise the index of
     * the cup offered to the user.
     */
    private int cupToShowTutorial = -2;
    private static final int WAIT_TO_SHOW_TUTORIAL = 3000;
    private static final int SEMI_TRANSPARENT = 175;
    /**
     * animationIndex steps from 0 to 175 / 8.75 = 20 during a fade, and the overlay alpha is
     * animationIndex * 8.75, so it reaches 175 at step 20.
     */
    private static final float SEMI_TRANSPARENT_FACTOR = 8.75f;
    private boolean showBackground = false;
    private boolean hideBackground = false;
    private long timeToShowTutorial = 0;
    /**
     * Set when a step appears while no tutorial listener is present; a later call with a listener
     * delivers onTutorialClick and clears the flag.
     */
    private boolean hideBottomBarElementsInGameFragmentOneMoreTime = false;
    private boolean hideTutorial;

    private boolean isDiceDuel;
    private boolean isClubBattle;


    /**
     * Raw view size from the last onSizeChanged, -1 before the first one.
     */
    protected float heightUnscaled = -1;
    protected float widthUnscaled = -1;

    /**
     * Items ticked by onLogic in insertion order; initLogicItems refills it.
     */
    ArrayList<Logic> logicArray = new ArrayList<>();

    protected BitmapFactory.Options options;
    protected MyPrefs_ myPrefs;
    protected Paint gameBitmapPaint;
    private GameData gameData;

    /**
     * Rotation for idle pops: each die is marked once until all five are marked, then all marks
     * clear. lastAnimatedDie keeps the same die from popping twice in a row, lastAnimationTime 0
     * means nothing is scheduled yet, and nextAnimationTime is the delay in milliseconds.
     */
    boolean[] diceAnimated = new boolean[]{false, false, false, false, false};
    Random animationRandom = new Random();
    int lastAnimatedDie = -1;
    boolean anim = false;
    private int animationIndex;
    long lastAnimationTime;
    long nextAnimationTime;

    public LocalSaveService localSaveService;

    /**
     * Redraw loop thread; onDetachedFromWindow interrupts it and sets it to null so that
     * onAttachedToWindow starts a new one.
     */
    private Thread mThread;

    /**
     * Constructor
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(LOG_ID, "GameView()", SHOW_LOG);

        // The view must be inflated inside MainActivity; any other Context makes this cast throw
        // ClassCastException.
        this.mainActivity = (MainActivity) context;
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // inScaled false keeps decoded bitmaps at their resource pixel size instead of rescaling
        // them for screen density.
        options.inScaled = false;


        gameCommunication = mainActivity.getGameCommunication();
        // The redraw thread starts at construction; onAttachedToWindow starts another only after a
        // detach has cleared it.
        threading();
    }


    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        Log.i(LOG_ID, "onSizeChanged()", SHOW_LOG);

        // Fits the 0.7191 aspect into the view. For a 1080 by 1920 view, height is 1910 and 1080 /
        // 0.7191 ≈ 1502 is smaller, so height becomes 1502 and there is no offset. For 1200 by
        // 1200, height is 1190, width becomes 1190 * 0.7191 ≈ 856 and xOffset is (1200 - 856) / 2
        // ≈ 172.
        isDownscaled = false;
        xOffset = 0;
        gameScreenWidth = newWidth;
        // Leaves 10 pixels of the view height unused by the board.
        gameScreenHeight = newHeight-10;
        if (gameScreenWidth/RATIO > gameScreenHeight) {
            gameScreenWidth = (gameScreenHeight * RATIO);
            if (gameScreenWidth > newWidth) gameScreenWidth = newWidth;
        } else {
            gameScreenHeight = (gameScreenWidth / RATIO);
        }
        if (gameScreenWidth < newWidth) {
            isDownscaled = true;
            xOffset = (newWidth - gameScreenWidth)/2;
        }

        // Only an exactly 1600 by 2225 view is drawn without a transform; any other size is scaled
        // in onDraw.
        if (newWidth != SCREEN_WIDTH || newHeight != SCREEN_HEIGHT) {
            gameScreenScaled = true;
        } else {
            gameScreenScaled = false;
        }

        heightUnscaled = newHeight;
        widthUnscaled = newWidth;

    }

    /**
     * On cup clicked will pass event to listeners.
     *
     * @param listener create and pass InGameGameCupClickListener interface interested in pressed cup
     */
    public void setOnInGameCupClickListener( GameFragment.InGameCupClickListener listener ) {
        this.inGameCupClickListener = listener;
    }

    /**
     * On button clicked will pass event to listeners.
     *
     * @param listener create and pass InGameGameButtonClickListener interface interested in pressed button
     */
    public void setOnInGameButtonClickListener( GameFragment.InGameButtonClickListener listener ) {
        this.inGameButtonClickListener = listener;
    }

    public void setOnInGameHelpClickListener( GameFragment.InGameHelpClickListener listener ) {
        this.inGameHelpClickListener = listener;
    }

    public void setOnInGameTutorialClickListener( GameFragment.InGameTutorialClickListener listener ) {
        this.inGameTutorialClickListener = listener;
    }

    public void setOnEnableBackButtonListener( EnableBackButtonListener listener) {
        this.enableBackButtonListener = listener;
    }

    public GameData getGameData() {
        return this.gameData;
    }

    public void setArenaGameData(GameData gameData, long matchId) {

        // setGameData clears isArena, so the mode flag must be set after it returns.
        setGameData(gameData, false, matchId);
        this.isArena = true;
    }

    public void setClubBattleGameData(GameData gameData, long matchId) {

        // Same ordering as the arena variant: isClubBattle is set only after setGameData has
        // cleared it.
        setGameData(gameData, false, matchId);
        this.isClubBattle = true;
    }
    /**
     * Setting gameData to proper state.
     *
     * @param gameData
     */
    public void setGameData(GameData gameData, boolean isDiceDuel, long matchId) {

        // Every per-match flag is cleared here. Buttons, points, holders, dice and cups are used
        // directly, so initGameView must already have run.
        this.gameData = gameData;
        this.isDiceDuel = isDiceDuel;
        this.isArena = false;
        this.isClubBattle = false;
        this.matchId = matchId;
        this.isCacheClearReported = false;
        this.isCheater = false;
        this.differentMarket = null;

        // The first 13 table entries map to the buttons in the order initGameView creates them.
        int[] tab = gameData.getAllScoreTable();
        for ( int i = 0; i < 13; i++ ) {
                inGameButton[i].setPoints(tab[i]);
        }

        inGamePoints.setPoints( gameData.getPoints(13),
                gameData.getPoints(14),
                gameData.getPoints(17), false );

        for( InGameDiceHolder holder : inGameDiceHolder) {
            holder.setHold(false);
        }

        int[][] dices = gameData.getDices();
        int playerThrow = gameData.getThrowsMade();
        // A turn in progress is restored only when stored dice exist and at least one throw was
        // made; otherwise cups and dice start fresh.
        if (dices != null && playerThrow > 0) {

            for ( InGameDice dice : inGameDice ){
                dice.reset();
            }

            initDices(dices);

            // hide one cup for every throw already made
            for (int l = 2; l > -1; l--) {
                // Cups are spent from index 2 down. With 2 throws made, cup 2 is hidden (count 2
                // to 1), cup 1 is hidden (1 to 0), and cup 0 is reset and stays available.
                inGameCup[l].reset();

                if(playerThrow > 0){
                    inGameCup[l].hideCup();
                }
                playerThrow--;
            }
            // Offers the highest-index cup that is still choosable, then shows score hints without
            // animation.
            setCupToChoose();
            showHints();


        } else {
            resetCupsAndDies();
        }
    }

    /**
     * Method setting dices from gameData.getDices representation.
     * Dices with value 0 are left untouched.
     *
     * @param dices
     */
    private void initDices(int[][] dices) {

        // Slot 0 of each entry is the face value and slot 1 a hold value; a value of 0 or less
        // leaves the die untouched, and a negative hold value is not passed on.
        for ( int i = 0; i < 5; i++) {
            int value = dices[i][0];
            if(value > 0){
                inGameDice[i].setValue(dices[i][0]);
                if ( dices[i][1] > -1 ) inGameDice[i].setHold(dices[i][1]);
            }

        }
    }

    /**
     * Creates bitmaps, positions dices, cups, buttons and gui elements.
     */
    public void initGameView() {
        // Coordinates passed to the items are in the 1600 by 2225 design space; a call replaces
        // every item and the hold panel.
        Log.i(LOG_ID, "initGameView()" + screenWidth + " " + screenHeight, SHOW_LOG);

        gameBitmapPaint = new Paint();
        gameBitmapPaint.setFilterBitmap(true);
        gameBitmapPaint.setAntiAlias(true);

        inGameButton = new InGameButton[13];
        inGameDiceHolder = new InGameDiceHolder[5];

        // All five holders share one row, about 245 design units apart.
        inGameDiceHolder[0] = new InGameDiceHolder( 239, 839 );
        inGameDiceHolder[1] = new InGameDiceHolder( 484, 839 );
        inGameDiceHolder[2] = new InGameDiceHolder( 729, 839 );
        inGameDiceHolder[3] = new InGameDiceHolder( 975, 839 );
        inGameDiceHolder[4] = new InGameDiceHolder( 1220, 839 );

        inGameDice = new InGameDice[5];
        inGameDice[0] = new InGameDice(mainActivity, this, 660, 1135, inGameDiceHolder);
        inGameDice[1] = new InGameDice(mainActivity, this, 950, 1225, inGameDiceHolder);
        inGameDice[2] = new InGameDice(mainActivity, this, 970, 1475, inGameDiceHolder);
        inGameDice[3] = new InGameDice(mainActivity, this, 720, 1605, inGameDiceHolder);
        inGameDice[4] = new InGameDice(mainActivity, this, 480, 1375, inGameDiceHolder);

        inGameCup = new InGameCup[3];
        // Cups are built from index 2 down. setCupToChoose and the throw loop in setGameData also
        // start at index 2, so that cup is used first.
        inGameCup[2] = new InGameCup( mainActivity, this,  1085);
        inGameCup[1] = new InGameCup( mainActivity, this,  1365);
        inGameCup[0] = new InGameCup( mainActivity, this,  1645);


        inGamePoints = new InGamePoints( mainActivity, this );

        cloudTextWindow = new CloudTextWindow(mainActivity);

        // Buttons 0 to 5 score faces one to six, and getButtonPoints and isJokerActive rely on
        // index = face - 1. Index 12 is the all-equal field read by the extra-point and joker
        // checks, and index 11 is the field the third tutorial step highlights.
        inGameButton[0] = new InGameButton( mainActivity, this, 110, 27, BUTTON_KIND.ONE );
        inGameButton[1] = new InGameButton( mainActivity, this, 600,   27, BUTTON_KIND.TWO );
        inGameButton[2] = new InGameButton( mainActivity, this, 1092,  27, BUTTON_KIND.THREE );
        inGameButton[3] = new InGameButton( mainActivity, this, 110, 175, BUTTON_KIND.FOUR );
        inGameButton[4] = new InGameButton( mainActivity, this, 600, 175, BUTTON_KIND.FIVE );
        inGameButton[5] = new InGameButton( mainActivity, this, 1092, 175, BUTTON_KIND.SIX);

        inGameButton[6] = new InGameButton( mainActivity, this, 110, 349, BUTTON_KIND.TRIPLE );
        inGameButton[7] = new InGameButton( mainActivity, this, 600, 349, BUTTON_KIND.QUAD );
        inGameButton[8] =     new InGameButton( mainActivity, this, 1092, 349, BUTTON_KIND.HOUSE );

        inGameButton[9] =   new InGameButton( mainActivity, this, 110, 497, BUTTON_KIND.STREET );
        inGameButton[10] =     new InGameButton( mainActivity, this, 600, 497, BUTTON_KIND.BIG_STREET );
        inGameButton[11] =         new InGameButton( mainActivity, this, 1092,  497, BUTTON_KIND.CHANCE);

        inGameButton[12] =        new InGameButton( mainActivity, this, 560,  649, BUTTON_KIND.KNIFFEL );

        inGameHelpButton = new InGameHelpButton( mainActivity, this );

        holdPanel = new InGameHoldPanel( BitmapFactory.decodeResource(getResources(), SkinManager.getResource(R.drawable.hold_panel), options), 210, 807);


        // Records which skin the items were built with.
        currentSkin = SkinManager.getCurrentSkin();

    }

    protected void changeItemsSkin(){
        for (InGameButton freeButton : inGameButton) {
            freeButton.changeSkin();
        }

        inGameHelpButton.changeSkin();
        // The hold panel is rebuilt from the current skin's resource at the same position as in
        // initGameView.
        holdPanel = new InGameHoldPanel( BitmapFactory.decodeResource(getResources(), SkinManager.getResource(R.drawable.hold_panel), options), 210, 807);

    }
    public void changeDicePattern(){
        for( InGameDice freeDice : inGameDice ) freeDice.changePattern();
    }
    public void changeCupsPattern(){
        for( InGameCup freeCup : inGameCup ) freeCup.changePattern();
    }


    /**
     * myPrefs must already be assigned. A missing level or the text "null" counts as level 1, and
     * any level above 1 turns the tutorial off and saves that choice.
     */
    public void initTutorialSettings() {
        hideTutorial = false;
        cupToShowTutorial = -2;
        animationIndex = 0;
        showBackground = false;
        hideBackground = false;
        hideBottomBarElementsInGameFragmentOneMoreTime = false;
        timeToShowTutorial = 0;
        showTutorial = myPrefs.showTutorial().get();
        int myLvl = 1;
        if( mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null
                && mainActivity.getPlayer().getAzureOwner().getLevel() != null
                && !"null".equals(mainActivity.getPlayer().getAzureOwner().getLevel())) {
            myLvl = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel());
        }
        if( myLvl > 1 ){
            showTutorial = false;
            myPrefs.showTutorial().put(false);
        }
        if( !showTutorial ) {
            inGameTutorialStep = TUTORIAL_SHOWN;
        }else{
            inGameTutorialStep = SHOW_TUTORIAL_1_AFTER_A_TIME;
        }
        // Lets the fragment show its bottom buttons again, whatever step was chosen.
        if( inGameTutorialClickListener != null ) inGameTutorialClickListener.tutorialShowBottomButtonsClick();
    }

    /**
     * initLogicItems() inits arraylist of items on gameview witch supports onlogic() interface. Witch are in current situation inGameDice, inGameCup, inGameButton and Points obj.
     * it also sets wich cup to shake
     *
     */
    public void initLogicItems() {
        // Clearing first keeps repeated calls from registering items twice.
        logicArray.clear();

        for ( InGameDice dice : inGameDice ) {
            logicArray.add( dice );
        }

        for ( InGameCup cup : inGameCup ) {
            logicArray.add( cup );
        }
        for ( InGameButton button : inGameButton ) {
            logicArray.add( button );
        }

        logicArray.add(inGamePoints);

        // Also picks the cup to offer, so it needs the cups built by initGameView.
        setCupToChoose();
    }


    /**
     * clears all resources from graphicts
     */
    public void releaseGameResources() {

        // Afterwards the arrays and the paint are null, so initGameView must run again before
        // drawing, touch handling or setGameData; onLogic returns early while inGameDice is null.
        gameBitmapPaint = null;

        if(holdPanel!=null){
            holdPanel.recycle();
            holdPanel = null;
        }

        for ( InGameButton freeButton : inGameButton ) {
            if( freeButton != null ) freeButton.recycle();
        }
        inGameButton = null;

        if( inGameHelpButton != null ) {
            inGameHelpButton.recycle();
            inGameHelpButton = null;
        }

        if( inGameDice != null ) {
            for ( InGameDice freeDice : inGameDice ) {
                if( freeDice != null )freeDice.recycle();
            }
            inGameDice = null;
        }

        if( inGameDiceHolder != null ) {
            for ( InGameDiceHolder holderHold : inGameDiceHolder ) {
            }
            inGameDiceHolder = null;
        }

        if( inGameCup != null ) {
            for ( InGameCup freeCup : inGameCup ) {
                if( freeCup != null ) freeCup.recycle();
            }
            inGameCup = null;
        }

        if ( inGamePoints != null ) {
            inGamePoints.recycle();
            inGamePoints = null;
        }
    }



    /**
     * Method receives touch events and passes them to GUI elements.
     *
     * @param event containing coordinates
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(isTouchAllowed) {

            // Touches are mapped into design space, the inverse of onDraw's translate and scale.
            // With a 1200 by 1200 view (board width ≈ 856, offset ≈ 172), a tap at x = 600 gives
            // (600 - 172) * 1600 / 856 ≈ 800, the board's centre.
            float touchEventXCorr = event.getX() - xOffset;
            float touchEventYCorr = event.getY();

            // TutorialGameView instances only lose the offset and are not rescaled.
            if (!(this instanceof TutorialGameView)) {
                touchEventXCorr = (touchEventXCorr * SCREEN_WIDTH) / gameScreenWidth;
                touchEventYCorr = (touchEventYCorr * SCREEN_HEIGHT) / gameScreenHeight;
                // Rewrites the event itself, so every item handler below receives design-space
                // coordinates.
                event.setLocation(touchEventXCorr, touchEventYCorr);
            }

            // Priority order: cups, then buttons, then dice, then the points panel, then the help
            // button. Cups are skipped in help mode and during tutorial steps 2 and 3.
            if ( ! showHelp && inGameTutorialStep != TUTORIAL_2 && inGameTutorialStep != TUTORIAL_3 ) {
                for ( InGameCup freeCup : inGameCup ) {
                    if( freeCup.onTouchEvent(event) ){
                        // Lifting a finger on a cup during the tutorial hides the first cloud and
                        // starts the overlay fade-out.
                        if( showTutorial && event.getAction() == MotionEvent.ACTION_UP ){
                            inGameTutorialStep = TUTORIAL_1_HIDDEN_CLOUD;
                            hideBackground = true;
                            timeToShowTutorial = 0;
                        }
                        return true;
                    }
                }
            }

            if( canChooseButton() ) {

                for ( InGameButton freeButton : inGameButton ) {
                    // Buttons ignore touches during tutorial steps 1 and 2; scoring a field during
                    // the tutorial ends it for good.
                    if(inGameTutorialStep != TUTORIAL_1 && inGameTutorialStep != TUTORIAL_2 ) if( freeButton.onTouchEvent(event) ) {
                        if(showTutorial && event.getAction() == MotionEvent.ACTION_UP ) closeTutorialAndSaveIt();
                        return true;
                    }
                }
            }

            if ( !showHelp && inGameTutorialStep != TUTORIAL_1 && inGameTutorialStep != TUTORIAL_3 ) {
                // No early return here, so every die sees the event and handling continues to the
                // points panel and the help button.
                for (InGameDice freeDice : inGameDice ){
                    if (freeDice.onTouchEvent(event)) {
                        if( showTutorial && event.getAction() == MotionEvent.ACTION_UP ){
                            inGameTutorialStep = TUTORIAL_2_HIDDEN_CLOUD;
                            hideBackground = true;
                            timeToShowTutorial = 0;
                        }
                    }
                }
            }

            // The points panel reacts only in help mode.
            if ( showHelp && inGamePoints.onTouchEvent(event) ) return true;

            // The help button works only outside the tutorial; when it does not take the event,
            // the cloud help messages are hidden.
            if (!showTutorial && inGameHelpButton.onTouchEvent(event)) return true;

            else {
                getCloudTextWindow().setDrawHelpMessages(false);
            }
        }
        // Returns true even when touch is disallowed, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    /**
     * Method performing system draw() calls for GameView and all of it GUI elements
     *
     * @param canvas is set by View Service
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (gameScreenScaled) {
            // Translating before scaling keeps the offset in view pixels, while everything drawn
            // after the scale uses design units.
            if( xOffset > 0 ) canvas.translate(xOffset, 0);
            canvas.scale(gameScreenWidth / SCREEN_WIDTH, gameScreenHeight / SCREEN_HEIGHT);
            gameDraw(canvas);
        } else {
            gameDraw(canvas);
        }
    }

    /**
     * Starting threat witch is invalidating what we wanna see existing on viewFragment at current point of matrix processing
     * invalidate invoke sistem method onDraw() with actualy set canvas
     */
    private void threading(){
        // Runs while the view is attached and asks for a redraw about every 16 ms, roughly 60
        // frames a second.
        mThread = new Thread(new Runnable(){

            @Override
            public void run() {
                // onDetachedFromWindow's interrupt ends this loop. Sleep's InterruptedException
                // clears the flag, so the catch sets it again to make the loop condition see it.
                while(!Thread.currentThread().isInterrupted()){

                    // postInvalidate is used because this runs off the UI thread; frames are
                    // skipped while the view is not shown.
                    if(isShown()) postInvalidate();

                    try {
                        Thread.sleep(16L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        mThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mThread is null only after a detach.
        if (mThread == null) threading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting ends the loop without waiting for it; setting the field to null lets the
        // next attach start a fresh thread.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    protected void gameDraw( final Canvas canvas ) {

        // The hold panel is drawn first so every other item lies above it.
        drawBitmap(canvas, holdPanel.getBitmap(),holdPanel.getPosX(), holdPanel.getPosY());

        if ( !showTutorial ) {
            if(showHelp) {
                drawHelp(canvas);
            } else {


                inGameHelpButton.draw(canvas);


                // Buttons are drawn from index 12 down to 0, then the dice, with die 3 drawn last
                // so it lies on top of the others.
                for (int l = inGameButton.length - 1; l > -1; l--) {

                    if (inGameButton[l] != null)
                        inGameButton[l].draw(canvas);

                }


                for (int i = 0; i < inGameDice.length; i++) {
                    if (i != 3) {
                        if (inGameDice[i] != null) {
                            inGameDice[i].draw(canvas);
                        }
                    }
                }
                if (inGameDice[3] != null) inGameDice[3].draw(canvas);


                inGamePoints.draw(canvas);

                // For example, with extraCupsDistance 40 the cups shift by -40, 0 and +40.
                for (int j = 0; j < inGameCup.length; j++) {
                    if (inGameCup[j] != null) inGameCup[j].draw(canvas, extraCupsDistance * (j - 1));
                }

            }
        } else {
            // In the tutorial the points panel is drawn first; HIDE_TUTORIAL and TUTORIAL_SHOWN
            // draw only it and the hold panel.
            inGamePoints.draw(canvas);
            switch(inGameTutorialStep) {
                case TUTORIAL_1:
                case TUTORIAL_1_HIDDEN_CLOUD:
                case SHOW_TUTORIAL_1_AFTER_A_TIME:
                    drawTutorial1(canvas);
                    break;
                case TUTORIAL_2:
                case TUTORIAL_2_HIDDEN_CLOUD:
                case SHOW_TUTORIAL_2_AFTER_A_TIME:
                    drawTutorial2(canvas);
                    break;
                case TUTORIAL_3:
                case TUTORIAL_3_HIDDEN_CLOUD:
                case SHOW_TUTORIAL_3_AFTER_A_TIME:
                    drawTutorial3(canvas);
                    break;
                case HIDE_TUTORIAL:
                case TUTORIAL_SHOWN:
                    break;
            }
        }

    }



    // HERE STANDS METHODS FOR DRAWING BITMAPS.
    protected void drawBitmap(final Canvas canvas, final Bitmap bitmap, float x, float y) {
        // All bitmaps share the filtered, anti-aliased paint created in initGameView.
        canvas.drawBitmap(bitmap, x, y, gameBitmapPaint);
    }



    /**
     * Method draws the game table dimmed under the help messages
     *
     * @param canvas requested while gameScreen onDraw method
     */
    protected void drawHelp(Canvas canvas) {

        // Dice and cups are drawn before the dimming colour so they appear dimmed, while buttons,
        // points and the cloud drawn after it stay bright.
        for (int k = 0; k < inGameDice.length; k++) {
            if (k != 3) {
                if (inGameDice[k] != null) {
                    inGameDice[k].draw(canvas);
                }
            }
        }
        if (inGameDice[3] != null) inGameDice[3].draw(canvas);

        for (int i = inGameCup.length - 1; i > -1; i--) {
            if (inGameCup[i] != null) inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
        }


        canvas.drawColor(mainActivity.getResources().getColor(R.color.semi_transparent));

        for (int j = inGameButton.length - 1; j > -1; j--) {
            if (inGameButton[j] != null)
                inGameButton[j].draw(canvas);
        }

        inGamePoints.draw(canvas);
        cloudTextWindow.draw(canvas);
    }


    /***
     * Methods draws first tutorial on the game table step
     *
     * @param canvas
     */
    private void drawTutorial1(Canvas canvas) {

        // Buttons and dice go under the fading overlay, and cups are drawn above it.
        for (int j = inGameButton.length - 1; j > -1; j--) {
            if (inGameButton[j] != null)
                inGameButton[j].draw(canvas);
        }

        for (int k = 0; k < inGameDice.length; k++) {
            if (k != 3) {
                if (inGameDice[k] != null) {
                    inGameDice[k].draw(canvas);
                }
            }
        }
        if (inGameDice[3] != null) inGameDice[3].draw(canvas);

        if(showBackground){
            // Example: at animationIndex 10 the overlay alpha is (int)(10 * 8.75) = 87.
            canvas.drawColor(Color.argb((int)(animationIndex*SEMI_TRANSPARENT_FACTOR), 0, 0, 0));
        }

        for (int m = inGameCup.length - 1; m > -1; m--) {
            if (inGameCup[m] != null) inGameCup[m].draw(canvas, extraCupsDistance * (m - 1));
            // While step 1 shows and no fade-out is running, the loop stops after the first
            // choosable cup counted from index 2, so cups below it are not drawn.
            if (inGameTutorialStep == TUTORIAL_1 && inGameCup[m].isAbleToChoose() && !hideBackground) break;
        }

        // The cloud grows with animationIndex, the same counter the overlay fade uses.
        if(inGameTutorialStep == TUTORIAL_1){
            if(cupToShowTutorial > -1){
                if (inGameCup[cupToShowTutorial] != null) {
                    inGameCup[cupToShowTutorial].showTutorial();
                    cloudTextWindow.draw(canvas, animationIndex);
                }
            }
        }

    }

    /***
     * Methods draws second tutorial on the second game table step
     *
     * @param canvas
     */
    private void drawTutorial2(Canvas canvas) {
        for (int m = inGameButton.length - 1; m > -1; m--) {
            if (inGameButton[m] != null)
                inGameButton[m].draw(canvas);
        }


        // During step 2 the cups go under the overlay; in the step's other states they are drawn
        // after the dice instead.
        if(inGameTutorialStep == TUTORIAL_2){
            for (int m = inGameCup.length - 1; m > -1; m--) {
                if (inGameCup[m] != null) inGameCup[m].draw(canvas, extraCupsDistance * (m - 1));
            }
        }

        if(showBackground) canvas.drawColor(Color.argb((int)(animationIndex*SEMI_TRANSPARENT_FACTOR), 0, 0, 0));

        // The cloud is drawn before the dice, so the dice lie above it.
        if(inGameTutorialStep == TUTORIAL_2) showDiceTutorial(canvas, animationIndex);

        for (int k = 0; k < inGameDice.length; k++) {
            if (k != 3) {
                if (inGameDice[k] != null) {
                    inGameDice[k].draw(canvas);
                }
            }
        }
        if (inGameDice[3] != null) inGameDice[3].draw(canvas);

        if(inGameTutorialStep != TUTORIAL_2) {
            for (int i = inGameCup.length - 1; i > -1; i--) {
                if (inGameCup[i] != null)
                    inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
            }
        }
    }

    /***
     * Methods draws third tutorial on the game table step
     *
     * @param canvas
     */
    private void drawTutorial3(Canvas canvas) {

        // Cups and dice go under the overlay, and the buttons are drawn above it.
        for (int m = inGameCup.length - 1; m > -1; m--) {
            if (inGameCup[m] != null) inGameCup[m].draw(canvas, extraCupsDistance * (m - 1));
        }

        for (int k = 0; k < inGameDice.length; k++) {
            if (k != 3) {
                if (inGameDice[k] != null) {
                    inGameDice[k].draw(canvas);
                }
            }
        }
        if (inGameDice[3] != null) inGameDice[3].draw(canvas);

        if(showBackground){
            canvas.drawColor(Color.argb((int)(animationIndex*SEMI_TRANSPARENT_FACTOR), 0, 0, 0));
        }

        for (int j = inGameButton.length - 1; j > -1; j--) {
            if (inGameButton[j] != null)
                inGameButton[j].draw(canvas);
        }

        if(inGameTutorialStep == TUTORIAL_3){
            // Highlights button 11, the CHANCE field created in initGameView.
            if (inGameButton[11] != null) {
                inGameButton[11].showTutorial();
                cloudTextWindow.draw(canvas, animationIndex);
            }
        }


    }



    /**
     * Hook for Accelerometer sensor events, passes each reading to the cups.
     *
     * @param x axis value
     * @param y axis value
     * @param z axis value
     */
    public void accelerometer(float x, float y, float z) {
        // The null checks drop sensor readings that arrive before initGameView or after
        // releaseGameResources.
        if (inGameCup != null) {
            for ( InGameCup freeCup : inGameCup ) {
                if (freeCup != null ) freeCup.accelerometer(x, y, z);
            }
        }
    }


    public void showDiceTutorial(Canvas canvas, int animationIndex) {
        cloudTextWindow.setMessage(mainActivity.getString(R.string.tutorial_choose_dices));
        cloudTextWindow.setPos(2);
        cloudTextWindow.setDrawHelpMessages(true);
        // The cloud points at die 3's starting position: x + 85 and y + 170 + 170 / 3 ≈ y + 226.7.
        cloudTextWindow.touchEvent(inGameDice[3].getxInit() + 85, (inGameDice[3].getyInit() + 170) + (170 / 3.0F));
        cloudTextWindow.draw(canvas, animationIndex);
    }

    private void postponeDiceAnimation() {
        // Restarts the idle timer, so the next idle pop waits a full nextAnimationTime after a
        // roll or a scored field.
        lastAnimationTime = System.currentTimeMillis();
    }


    /**
     * Animates all dices with same pop animation
     */
    public void startDicesAnimation() {

        for (InGameDice dice : inGameDice) {
            dice.dicePopAnimation();
        }
    }

    /**
     * Animates a randomly chosen dice after a random delay
     */
    public void startDiceAnimation(){
        // The first call only schedules: the delay is nextInt(50) + 10, so 10 to 59, times 100,
        // giving 1000 to 5900 ms. Later calls fire once the delay has passed and the holders allow
        // animation.
        if (lastAnimationTime > 0) {
            if(InGameDiceHolder.mayBeAnimated() && System.currentTimeMillis()-lastAnimationTime > nextAnimationTime){
                int timeToNextAnimation = animationRandom.nextInt(50) + 10;
                nextAnimationTime = timeToNextAnimation * 100;
                lastAnimationTime = System.currentTimeMillis();


                for(InGameDice dice: inGameDice) {
                    // The timer was already restarted above, so a busy die makes this round skip
                    // rather than retry at once.
                    if (!dice.mayBeAnimated()) return;
                }

                int dieIndexToAnimate = animationRandom.nextInt(5);
                int animated = 0;

                animated = getDiceNumberToAnimate(dieIndexToAnimate);
                // Avoids repeats: if the last die was 2 and the pick is 2 again, the search
                // restarts from index 3.
                if (animated == lastAnimatedDie) animated = getDiceNumberToAnimate((animated + 1) % 5);

                diceAnimated[animated] = true;
                lastAnimatedDie = animated;

                // Once a throw has been made, all dice are made visible before one of them pops.
                if (gameData != null && gameData.getThrowsMade() > 0) {
                    for(InGameDice dice: inGameDice) {
                        dice.makeSureDiceIsVisible();

                    }
                }
                inGameDice[animated].startAnimation();
            }
        } else {
            int timeToNextAnimation = animationRandom.nextInt(50) + 10;
            nextAnimationTime = timeToNextAnimation * 100;
            lastAnimationTime = System.currentTimeMillis();
        }


    }

    /**
     * Clears all marks once all five are set, then walks forward cyclically to the first unmarked
     * die. With marks [T, T, F, F, F] and a start of 0, it steps 0, 1, 2 and returns 2; recursion
     * ends because at most four marks remain set.
     */
    private int getDiceNumberToAnimate(int dieIndexToAnimate) {
        if (diceAnimated[0] && diceAnimated[1] && diceAnimated[2] && diceAnimated[3] && diceAnimated[4]) {
            diceAnimated[4] = false;
            diceAnimated[3] = false;
            diceAnimated[2] = false;
            diceAnimated[1] = false;
            diceAnimated[0] = false;
        }
        if(diceAnimated[dieIndexToAnimate]) return getDiceNumberToAnimate((dieIndexToAnimate+1)%5);
        else return dieIndexToAnimate;
    }

    /**
     * Runs the logic of all game items, idle animations and tutorial steps.
     */
    @Override
    public void onLogic( ) {

        // Does nothing while the view is hidden or after releaseGameResources.
        if( mainActivity == null || !isShown() || inGameDice == null ) return;


        // Items are ticked first, so the checks below see their updated state.
        for (int i = 0; i < logicArray.size(); i++) {
            if (logicArray.get(i) != null ) {
                logicArray.get(i).onLogic();
            }
        }

        // When die 0 reports it cannot animate, the waiting wave runs once all dice lie free and
        // visible; until then its timer keeps restarting, so waiting counts from the moment all
        // dice are down.
        if ( ! inGameDice[0].isAbleToAnimate() ) {
            if( allDicesOnTable() ) {
                animateDicesWhenUserWaitTooLong();
            } else {
                timeSinceLastDiceWave = System.currentTimeMillis();
            }
        } else {
            startDiceAnimation();
        }


        // Only the waiting states advance, each to its own visible step after the delay.
        if ( showTutorial && inGameTutorialStep == SHOW_TUTORIAL_1_AFTER_A_TIME) showTutorialStepAfterATime(1);
        if ( showTutorial && inGameTutorialStep == SHOW_TUTORIAL_2_AFTER_A_TIME) showTutorialStepAfterATime(2);
        if ( showTutorial && inGameTutorialStep == SHOW_TUTORIAL_3_AFTER_A_TIME) showTutorialStepAfterATime(3);

        // The button wave runs only outside help mode and while a field may be chosen.
        if ( ! showHelp && canChooseButton() ) {
            animateButtonWhenUserWaitTooLong();
        }


        // During the tutorial, once every die is held or no cup is left to choose, everything
        // except a visible step 3 jumps to waiting for step 3.
        if(showTutorial && inGameTutorialStep != TUTORIAL_3 && !(isFreeDices() && cupToShowTutorial != -1)) inGameTutorialStep = SHOW_TUTORIAL_3_AFTER_A_TIME;

        // After the first roll, when all dice lie free and no cup is shaking, step 1's hidden
        // state moves on to waiting for step 2.
        if( allDicesOnTable() && !isCupShaking() && inGameTutorialStep == TUTORIAL_1_HIDDEN_CLOUD) {
            inGameTutorialStep = SHOW_TUTORIAL_2_AFTER_A_TIME;
            hideBackground = true;
        }

        // After a die tap in step 2, the tutorial moves on to waiting for step 3 while any die is
        // still free.
        if(isFreeDices() && inGameTutorialStep == TUTORIAL_2_HIDDEN_CLOUD) {
            inGameTutorialStep = SHOW_TUTORIAL_3_AFTER_A_TIME;
            hideBackground = true;
        }

        if ( showTutorial && showBackground && !hideBackground ){
            // Fade-in takes 20 ticks, from 0 up to 175 / 8.75 = 20.
            if(animationIndex < SEMI_TRANSPARENT/SEMI_TRANSPARENT_FACTOR){
                animationIndex += 1;
                return;
            }
        }

        if ( showTutorial && hideBackground ){
            // Fade-out counts down to 0; at 0, or when already at 0, it clears both flags, moves a
            // visible step to its hidden state, shows the bottom buttons and closes the tutorial
            // if that was requested.
            if(animationIndex > 0){
                animationIndex -= 1;
                if(animationIndex == 0) {
                    showBackground = false;
                    hideBackground = false;
                    setHideStepForTutorial(inGameTutorialStep);
                    if (inGameTutorialClickListener != null) inGameTutorialClickListener.tutorialShowBottomButtonsClick();
                    if(hideTutorial) closeTutorialAndSaveIt();

                }
            } else {
                showBackground = false;
                hideBackground = false;
                setHideStepForTutorial(inGameTutorialStep);
                if( inGameTutorialClickListener != null ) inGameTutorialClickListener.tutorialShowBottomButtonsClick();
                if(hideTutorial) closeTutorialAndSaveIt();

            }

        }


    }

    public void closeTutorialAndSaveIt() {
        // Saved in preferences, so the tutorial is not offered again.
        myPrefs.showTutorial().put(false);
        showTutorial = false;
        inGameTutorialStep = TUTORIAL_SHOWN;
        if( inGameTutorialClickListener != null ) inGameTutorialClickListener.tutorialShowBottomButtonsClick();
    }


    public void showTutorialStepAfterATime(int stepToSet){

        // The first call only records the time; a call more than 3000 ms later shows the step and
        // restarts the fade from 0.
        if(timeToShowTutorial == 0) timeToShowTutorial = System.currentTimeMillis();
        else if (System.currentTimeMillis()-timeToShowTutorial > WAIT_TO_SHOW_TUTORIAL){
            if( inGameTutorialClickListener != null ) inGameTutorialClickListener.onTutorialClick();
            else hideBottomBarElementsInGameFragmentOneMoreTime = true;
            showBackground = true;
            hideBackground = false;
            inGameTutorialStep = stepToSet;
            timeToShowTutorial = 0;
            animationIndex = 0;
        }
        if( hideBottomBarElementsInGameFragmentOneMoreTime ){
            if( inGameTutorialClickListener != null ) {
                inGameTutorialClickListener.onTutorialClick();
                hideBottomBarElementsInGameFragmentOneMoreTime = false;
            }
        }
    }

    /**
     * Method to set cup animated that is choosed for user to react on touch event.
     *
     */
    public void setCupToChoose() {
        // Searches from index 2 down and marks only the first choosable cup, matching the order in
        // which cups are spent.
        for ( int i = inGameCup.length - 1; i >= 0; i-- ) {
            if ( inGameCup[i].isAbleToChoose() ) {
                inGameCup[i].setReadyToChoose();
                cupToShowTutorial = i;
                return;
            }
        }
        cupToShowTutorial = -1;
    }

    /**
     * Method to decide if there is any dice not set on hold
     *
     * @return boolean
     */
    public boolean isFreeDices() {
        // Scans in order: the first unheld die gives true, a null die met before that gives false,
        // and a null or empty array gives false.
        if ( inGameDice != null && inGameDice.length != 0 ) {
            for ( InGameDice dice : inGameDice ) {
                if ( dice == null ) return false;

                if ( ! dice.isHolded() ) return true;
            }
        }
        return false;
    }



    /**
     * Will start animation for every dice not set on hold, using seed appended in GameData.
     *
     */
    public void rollDices() {
        // Plays the shake sound, delays idle pops, and seeds the generator from the game data's
        // seed.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.kubek_trzesienie);
        postponeDiceAnimation();
        MarsenneTwisterGenerator rand = new MarsenneTwisterGenerator(gameData.getSeed());

        int rnd = 0;

        for( int i = 0; i < 5; i++ ) {
            // A value is drawn for every die, held or not, so each die's value depends only on its
            // position in the sequence; after the loop rnd holds the fifth value, which goes to
            // the cup listener.
            rnd = rand.nextInt();
            if( ! inGameDice[i].isHolded() ) {
                // Passes the remainder modulo 6; the die turns it into a face.
                int val = rnd % 6;
                inGameDice[i].rollDice( val );
            }
        }



        // The auto-dice setting pops dice up right away, except in TutorialGameView.
        if(!(this instanceof TutorialGameView)) {
            if (mainActivity.getApplicationSettings().isAutoDice()) animateDices();
        }

        if ( inGameCupClickListener != null ) {
            inGameCupClickListener.onCupClick( inGameDice, rnd );
        }
        // Old hints are cleared and then recomputed with animation for the new faces.
        for ( InGameButton freeButton : inGameButton ) {
            freeButton.resetHint();
        }

        showHints(true);
        reportIfRooted();
    }

    public void resetHints(){
        for ( InGameButton freeButton : inGameButton ) {
            freeButton.resetHint();
        }
    }
    /**
     * Stops cup animation when all dices are on hold, otherwise sets the next cup to choose.
     *
     */
    public void checkStopCupAnimation() {
        // While any holder is still free, the next cup is offered; only when every holder is full
        // do all cups stop animating.
        for( InGameDiceHolder holder : inGameDiceHolder ) {
            if( ! holder.isHold() ) {
                setCupToChoose();
                return;
            }
        }

        for( InGameCup cup : inGameCup ) {
            cup.stopCupAnimation();
        }

    }

    public void animateDices() {
        for ( InGameDice dice : inGameDice ) {
            // Stops at the first die whose popUpDie returns true, so at most one die pops per
            // call.
            if ( dice.popUpDie() ) return;
        }
    }

    public void animateButtonWhenUserWaitTooLong() {
        // Does nothing until the dice wave has handed over by setting the start time.
        if( timeSinceLastButtonWave == 0 ) return;
        if(System.currentTimeMillis() - timeSinceLastButtonWave > WAIT_BUTTON_WAVE_TIME ) {
            for( int i = 0; i < inGameButton.length; i++ ) {
                if( inGameButton[i].getHint() > -1 ) inGameButton[i].animateButtonWhenUserWaitTooLong();
            }

            // After 2000 ms every button with a hint of 0 or more waves; the button timer then
            // goes idle and the dice timer restarts, so the two waves alternate.
            timeSinceLastButtonWave = 0;
            timeSinceLastDiceWave = System.currentTimeMillis();
        }
    }

    public synchronized void animateDicesWhenUserWaitTooLong() {
        if( inGameDice == null || inGameDice.length == 0 ) return;
        if(gameData.getThrowsMade() > 0) {
            for( InGameDice dice : inGameDice ) {
                dice.makeSureDiceIsVisible();
            }
        }
        // The first call starts the timer; 0 means the button wave owns the turn.
        if(timeSinceLastDiceWave == -1) {
            timeSinceLastDiceWave = System.currentTimeMillis();
        } else if ( timeSinceLastDiceWave == 0 ) return;
        if(System.currentTimeMillis() - timeSinceLastDiceWave > WAIT_DICES_WAVE_TIME ) {
            if( animatedWaitDice < inGameDice.length ) {

                // Held dice are skipped one per tick without animating.
                if( inGameDice[ animatedWaitDice ].isHolded() ) {
                    animatedWaitDice++;
                    return;
                }


                inGameDice[ animatedWaitDice ].animateDiceWhenUserWaitTooLong();
                // The current die keeps animating on each tick until its animationIndex passes 3,
                // then the wave moves to the next die.
                if( inGameDice[ animatedWaitDice ].animationIndex > 3 ) animatedWaitDice++;
            } else {
                // After the last die, the button wave is armed, this timer is paused at 0 and the
                // wave index restarts at 0.
                timeSinceLastButtonWave = System.currentTimeMillis();
                timeSinceLastDiceWave = 0;
                animatedWaitDice = 0;
            }
        }
    }

    public boolean allDicesOnTable() {
        if ( inGameDice != null && inGameDice.length != 0 ) {
            for ( InGameDice dice : inGameDice ) {
                // True only when every die exists, is not held and is visible; a null or empty
                // array gives false.
                if ( dice == null || dice.isHolded() || ! dice.isVisible() ) return false;
            }
            return true;
        }
        return false;
    }

    private boolean isCupShaking() {
        for ( InGameCup cup : inGameCup ) {
            // A cup counts as shaking when it reports being ready to shake.
            if (cup.isReadyToShake()) {
                return true;
            }
        }
        return false;
    }

    protected void showHints() {
        showHints(false);
    }

    protected void showHints(boolean animate) {
        if ( inGameButton != null ) {
            for ( InGameButton button : inGameButton ) {
                if ( button != null ) {
                    // Without animation hints are set at once; with it each button plays its hint
                    // animation.
                    if ( !animate ) button.setHint();
                    else button.hintAnimation();
                }
            }
        }
    }

    /**
     * Buttons may be chosen in help mode, or when a dice is visible and no cup is ready to shake.
     */
    private boolean canChooseButton() {
        // Null entries end either scan early. While a cup is ready to shake, only help mode allows
        // choosing; otherwise one visible die is enough.
        if ( inGameDice == null || inGameDice.length == 0 || inGameCup == null || inGameCup.length == 0 ) return false;

        boolean diceVisible = false;
        for ( InGameDice dice : inGameDice ) {
            if ( dice == null ) break;
            if ( dice.isVisible() ) {
                diceVisible = true;
                break;
            }
        }

        for ( InGameCup cup : inGameCup ) {
            if ( cup == null ) break;
            if ( cup.isReadyToShake() ) return showHelp;
        }
        return diceVisible || showHelp;
    }

    public void allowTouch(boolean allow){
        isTouchAllowed = allow;
    }
    public void hideCups() {
        for ( InGameCup cup : inGameCup ) {
            cup.hideCup();
        }
    }

    public void resetCupsAndDies() {
        // Dice and hints always reset, but cups reset only while at least one field can still be
        // chosen.
        if ( inGameDice == null || inGameButton == null || inGameCup == null ) return;
        for ( InGameDice dice : inGameDice ) {
            dice.reset();
        }
        for ( InGameButton button : inGameButton ) {
            button.resetHint();
        }
        if( ! isButtonAbleToChoose() ) return;
        for ( InGameCup cup : inGameCup ) {
            cup.reset();
        }
        setCupToChoose();
    }


    private boolean isButtonAbleToChoose() {
        for( InGameButton button : inGameButton ) {
            if ( button.isAbleToChoose() ) return true;
        }
        return false;
    }

    public int getButtonPoints( BUTTON_KIND bKind, boolean hint ) {
        int points = 0;
        // Scores a sorted copy of the five faces. With hint true it is only a preview: no listener
        // call and no idle-timer change.
        Integer[] tabTemp = new Integer[5];
        tabTemp[0] = (Integer)inGameDice[0].getValue();
        tabTemp[1] = (Integer)inGameDice[1].getValue();
        tabTemp[2] = (Integer)inGameDice[2].getValue();
        tabTemp[3] = (Integer)inGameDice[3].getValue();
        tabTemp[4] = (Integer)inGameDice[4].getValue();

        Arrays.sort(tabTemp);

        switch ( bKind ) {
            case ONE:
            case TWO:
            case THREE:
            case FOUR:
            case FIVE:
            case SIX:
                // Counts matching faces: for THREE, 3, 3, 3, 5, 6 gives 9. If all five are equal,
                // field 12 already scored above 0 and the face matches, 50 more is added.
                for( int i = 0; i < 5; i++ ) {
                    if( tabTemp[i] == bKind.getValue() )
                        points += bKind.getValue();
                }
                if (isExtraPointAvailable(tabTemp) && tabTemp[0] == bKind.getValue() ) {
                    points += 50;
                }
                break;

            case TRIPLE:
                boolean tripleExists = false;
                // Checks the windows starting at 0, 1 and 2 of the sorted faces: 2, 3, 3, 3, 5
                // matches at 1 and scores the sum, 16.
                for( int i = 0; i < 3; i++ ) {
                    if( tabTemp[i] == tabTemp[i+1] && tabTemp[i] == tabTemp[i+2] ) tripleExists = true;
                }
                if( tripleExists ) for( int i = 0; i < 5; i++ ) points += tabTemp[i];
                break;

            case QUAD:
                boolean quadExists = false;
                // Four equal faces must start at index 0 or 1 of the sorted faces.
                for( int i = 0; i < 2; i++ ) {
                    if( tabTemp[i] == tabTemp[i+1] && tabTemp[i] == tabTemp[i+2] && tabTemp[i] == tabTemp[i+3] ) quadExists = true;
                }
                if( quadExists ) for( int i = 0; i < 5; i++ ) points += tabTemp[i];
                break;

            case HOUSE:
                // The joker rule awards the full 25 for five equal faces.
                if(isJokerActive(tabTemp)) {
                    points = 25;
                    break;
                }

                // Needing more than one distinct value keeps five equal faces out; the sorted
                // faces must then be two plus three or three plus two, such as 2, 2, 5, 5, 5.
                Set<Integer> s = new TreeSet<Integer>(Arrays.asList(tabTemp));
                Integer[] arrayA = s.toArray(new Integer[s.size()]);
                if( arrayA.length > 1 &&
                        ((tabTemp[0] == tabTemp[1] && tabTemp[2] == tabTemp[3] && tabTemp[2] == tabTemp[4]) ||
                                (tabTemp[0] == tabTemp[1] && tabTemp[0] == tabTemp[2] && tabTemp[3] == tabTemp[4])) ) points = 25;
                break;

            case STREET:
                // The joker rule awards the full 30 here as well.
                if (isJokerActive(tabTemp)) {
                    points = 30;
                    break;
                } else {
                    Set<Integer> a = new TreeSet<Integer>(Arrays.asList(tabTemp));
                    Integer[] arrayS = a.toArray(new Integer[a.size()]);
                    if (arrayS.length > 3) {
                        // a run of four may start at the first or, with five different values, at the second value
                        for (int i = 0; i < 2 && (i != 1 || arrayS.length > 4); i++) {
                            // Example: distinct values 1, 3, 4, 5, 6 fail at index 0 but match 3,
                            // 4, 5, 6 at index 1, giving 30.
                            if (arrayS[i] == arrayS[i + 1] - 1 && arrayS[i] == arrayS[i + 2] - 2 && arrayS[i] == arrayS[i + 3] - 3) {
                                points = 30;
                                break;
                            }
                        }
                    }

                    break;
                }
            case BIG_STREET:
                if( isJokerActive(tabTemp) ) {
                    points = 40;
                } else {
                    // All five sorted faces must rise by one each, such as 2, 3, 4, 5, 6.
                    if( (tabTemp[0] == tabTemp[1]-1 && tabTemp[0] == tabTemp[2]-2 && tabTemp[0] == tabTemp[3]-3 && tabTemp[0] == tabTemp[4]-4) ) {
                        points = 40;
                    }
                }
                break;

            case CHANCE:
                // Chance is the plain sum of the faces.
                for ( int v : tabTemp ) {
                    points += v;
                }
                break;

            case KNIFFEL:
                // All five faces equal give 50.
                if( tabTemp[0] == tabTemp[1] && tabTemp[0] == tabTemp[2] && tabTemp[0] == tabTemp[3] && tabTemp[0] == tabTemp[4] ) {
                    points = 50;
                }
                break;
        }

        // Only a real choice reports the score and delays idle pops.
        if ( inGameButtonClickListener != null && ! hint ) {
            inGameButtonClickListener.onButtonClick( bKind, points );
        }


        if(!hint) postponeDiceAnimation();
        return points;
    }

    /**
     * True when all five faces are equal and the all-equal field, button 12, already holds points.
     */
    public boolean isExtraPointAvailable(Integer[] dicesValues) {
        return dicesValues[0] == dicesValues[1] && dicesValues[0] == dicesValues[2] && dicesValues[0] == dicesValues[3]
                && dicesValues[0] == dicesValues[4] && ( inGameButton[12].getPoints() > 0);
    }
    /**
     * The joker also needs the upper field for that face, index face - 1, to be no longer
     * choosable.
     */
    public boolean isJokerActive(Integer[] tabTemp) {
        return tabTemp[0] == tabTemp[1] && tabTemp[0] == tabTemp[2] && tabTemp[0] == tabTemp[3]
                && tabTemp[0] == tabTemp[4] && ( inGameButton[12].getPoints() > 0)
                && !inGameButton[tabTemp[0]-1].isAbleToChoose();
    }


    public void updatePoints() {
        int upperField = 0;
        int bonusField = 0;
        int total = 0;
        int removeFirstBonusPart = 0;

        // Upper values above 50 include a 50-point extra; that part is kept out of the bonus sum
        // but added to the total. Fields 3, 6, 9, 12, 15, 18 make 63, which earns the 35 bonus.
        for( int i = 0; i < 6; i++ ) {
            if(inGameButton[i]==null)continue;
            inGameButton[i].updatePoints();
            if(inGameButton[i].getPoints() > 50 ) {
                upperField += inGameButton[i].getPoints() - 50;
                removeFirstBonusPart += 50;
            } else {
                upperField += inGameButton[i].getPoints();
            }
        }

        // More than 62 means at least 63.
        if ( upperField > 62 ) {
            bonusField = 35;
        }
        total = upperField + bonusField + removeFirstBonusPart;

        // The lower fields go straight into the total.
        for( int i = 6; i < 13; i++ ) {
            if(inGameButton[i]==null)continue;
            inGameButton[i].updatePoints();

            total += inGameButton[i].getPoints();
        }

        if ( inGamePoints != null )
            inGamePoints.setPoints( upperField, bonusField, total, true );
    }

    public void startKeypressPlayer() {
        mainActivity.getSoundManager().startKeypressPlayer();
    }



    // GETTERS AND SETTERS
    public CloudTextWindow getCloudTextWindow() {
        return cloudTextWindow;
    }

    public void setCloudTextWindow( CloudTextWindow cloudTextWindow ) {
        this.cloudTextWindow = cloudTextWindow;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public boolean isShowTutorial() {
        return showTutorial;
    }

    public boolean isInShowState() {
        // True while a step's cloud is shown.
        return inGameTutorialStep == TUTORIAL_1 ||
                inGameTutorialStep == TUTORIAL_2 ||
                inGameTutorialStep == TUTORIAL_3;

    }

    public boolean isInHiddenState() {
        // True after the user acted on a step and before the next wait begins.
        return inGameTutorialStep == TUTORIAL_1_HIDDEN_CLOUD ||
                inGameTutorialStep == TUTORIAL_2_HIDDEN_CLOUD ||
                inGameTutorialStep == TUTORIAL_3_HIDDEN_CLOUD;
    }

    public boolean isInWaitState() {
        // True while a step waits for its delay in showTutorialStepAfterATime.
        return inGameTutorialStep == SHOW_TUTORIAL_1_AFTER_A_TIME ||
                inGameTutorialStep == SHOW_TUTORIAL_2_AFTER_A_TIME ||
                inGameTutorialStep == SHOW_TUTORIAL_3_AFTER_A_TIME;
    }

    public boolean isHideTutorial() {
        return hideTutorial;
    }

    public void setHideTutorial(boolean hideTutorial) {
        // Accepted only during step 3, its hidden state, or after the tutorial is done; otherwise
        // the request is ignored.
        if( inGameTutorialStep == TUTORIAL_3 || inGameTutorialStep == TUTORIAL_3_HIDDEN_CLOUD || inGameTutorialStep == TUTORIAL_SHOWN) this.hideTutorial = hideTutorial;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public void helpButtonClick(){
        // The help listener must be set before this is called, since it is invoked without a null
        // check.
        inGameHelpClickListener.onHelpClick();
        inGamePoints.touchOnBonus();
    }

    public int getInGameTutorialStep() {
        return inGameTutorialStep;
    }

    public void setInGameTutorialStep( int inGameTutorialStep ) {
        this.inGameTutorialStep = inGameTutorialStep;
        // Setting step 2 also starts the overlay fade-in.
        if(inGameTutorialStep == TUTORIAL_2) showBackground = true;
    }

    public boolean isHideBackground() {
        return hideBackground;
    }

    public void setHideBackground(boolean hideBackground) {
        this.hideBackground = hideBackground;
    }

    public void setHideStepForTutorial(int step) {
        // Visible steps 1 and 2 move to their hidden states, and step 3 ends the tutorial; other
        // values are left unchanged.
        switch (step){
            case TUTORIAL_1:
                setInGameTutorialStep(TUTORIAL_1_HIDDEN_CLOUD);
                break;
            case TUTORIAL_2:
                setInGameTutorialStep(TUTORIAL_2_HIDDEN_CLOUD);
                break;
            case TUTORIAL_3:
                setInGameTutorialStep(TUTORIAL_SHOWN);
                break;
        }

    }

    /**
     * A 600 by 600 view that picks the largest text size whose wrapped lines fit, then draws a
     * rounded rectangle with the text on it.
     */
    public static class RectTextView extends View {

        private static final float TEXT_MARGIN = 22;
        private static final float TEXT_SIZE = 22;
        private Context mContext;
        private int mWidth = 600, mHeight = 600;
        private String mText = "Hello world. Don't you know why, why you and I.";
        private Paint mPaint;
        private List<Integer> mTextBreakPoints;

        public RectTextView(Context context) {
            this(context, null);
        }

        public RectTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            mPaint = new Paint();
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(TEXT_SIZE);
            mPaint.setAntiAlias(true);
            mPaint.setTypeface(getResources().getFont(R.font.pusia_bold));
            setSuitableTextSize();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Always measures mWidth by mHeight, whatever the layout asks for.
            setMeasuredDimension(mWidth, mHeight);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // Text and rectangle start at 300, 300 inside the view.
            int textLeft = 300;
            int textTop = 300;
            int rectLeft = textLeft;
            int rectTop = 300;
            int rectRight = mWidth + rectLeft;
            int rectBottom = rectTop;
            // The rectangle is one text size tall per wrapped line, plus TEXT_MARGIN on each side.
            for (int breakPoint : mTextBreakPoints) {
                rectBottom += mPaint.getTextSize();
            }

            mPaint.setColor(mContext.getResources().getColor(R.color.agenda_blue));
            canvas.drawRoundRect(new RectF(rectLeft - TEXT_MARGIN, rectTop - TEXT_MARGIN, rectRight + TEXT_MARGIN, rectBottom + TEXT_MARGIN), 56, 56, mPaint);

            mPaint.setColor(Color.WHITE);
            int lastBreakPoint = 0;
            // Each line draws the slice between two break offsets, its baseline one text size
            // below the previous line.
            for (int breakPoint : mTextBreakPoints) {
                textTop += mPaint.getTextSize();
                canvas.drawText(mText, lastBreakPoint, breakPoint, textLeft, textTop, mPaint);
                lastBreakPoint = breakPoint;
            }
        }

        /**
         * Set text size as big as possible to fill the entire view
         */
        private void setSuitableTextSize() {
            // Counts down from the estimate; the last size checked is left on mPaint and its break
            // points in mTextBreakPoints, which draw then uses.
            int suitableTextSize = getEstimateTextSize();

            while (suitableTextSize > 0 && !isTextSizeSuitable(suitableTextSize)) {
                suitableTextSize--;
            }
        }

        /**
         * Check if current text size is suitable for TextView to fill the entire view
         *
         * @return Return true if current text size is suitable
         */
        private boolean isTextSizeSuitable(int textSize) {
            // breakText returns how many characters fit in mWidth, and the running sum records
            // where each line ends. A size fits when lines * size is less than mHeight; for
            // example 5 lines at size 100 make 500, which fits in 600.
            mTextBreakPoints = new ArrayList<>();
            mPaint.setTextSize(textSize);
            int measuredWidth = 0;

            while (measuredWidth < mText.length()) {
                measuredWidth += mPaint.breakText(mText, measuredWidth, mText.length(), true, mWidth, null);
                mTextBreakPoints.add(measuredWidth);
            }
            return mTextBreakPoints.size() * textSize < mHeight;
        }


        private int getEstimateTextSize() {
            int viewSize = mWidth * mHeight;
            // With the 47-character text, 360000 / 47 = 7659 in integer division, doubled to
            // 15318, whose square root gives a starting size of 123.
            return (int) Math.sqrt(viewSize / mText.length() * 2);
        }
    }

    public enum ScreenSection {
        IN_GAME_BUTTONS,
        DICES,
        CUP_MIDDLE,
        CUP_TOP,
        CUP_BOTTOM,
        POINTS_UPPER,
        POINTS_BONUS,
        POINTS_TOTAL,
    }

    public boolean securityCheck() {

        // Only dice duel, arena and club battle games are checked; every other mode passes.
        if (isDiceDuel || isArena || isClubBattle) {
            // A game with no stored device string passes.
            if(gameData.getDevice() != null) {
                if (TextUtils.equals(gameData.getDevice(), mainActivity.getUuid())) return true;
                else {
                    try {
                        String[] gameDataDeviceUUID = gameData.getDevice().split(SPLITTER);
                        String[] currentDeviceUUID = mainActivity.getUuid().split(SPLITTER);

                        // A matching random part passes, whatever the device parts say.
                        if (TextUtils.equals(gameDataDeviceUUID[RANDOM_UUID], currentDeviceUUID[RANDOM_UUID])) return true;
                        else {
                            // checkDeviceEquality must run before the differentMarket test, since
                            // it is what sets that field.
                            if (checkDeviceEquality(gameDataDeviceUUID[DEVICE_ID], currentDeviceUUID[DEVICE_ID])) {
                                // Cheating level 2 marks the player and fails; securityWarning
                                // then shows the blocked message.
                                if ( mainActivity.getPlayer().getAzureOwner().getCheatingLevel() == 2  ) {
                                    isCheater = true;
                                    return false;
                                }
                                // Same device with another market suffix fails, and
                                // securityWarning names that market.
                                if ( differentMarket != null ) return false;

                                // The first pass of each match sends one cache-reset report; at
                                // cheating level 1 it also shows a notice, and the check still
                                // passes.
                                if (!isCacheClearReported) {
                                    mainActivity.getGameCommunication().report("resetCache", matchId);
                                    isCacheClearReported = true;
                                    if ( mainActivity.getPlayer().getAzureOwner().getCheatingLevel() == 1  ) {
                                        FragmentManager fm = mainActivity.getSupportFragmentManager();
                                        if (fm != null) {
                                            InformationDialog informationDialog;
                                            informationDialog = new InformationDialog_();
                                            Bundle args = new Bundle();
                                            args.putString("inf_text", mainActivity.getString(R.string.cheating_detected));
                                            args.putString("button", mainActivity.getString(R.string.ok));

                                            informationDialog.setArguments(args);
                                            informationDialog.show(fm, "informationDialog");
                                            isCacheClearReported = true;
                                        }
                                    }
                                }

                                return true;
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {

                    }
                }

            } else {
                return true;
            }

        } else {
            return true;
        }

        // Reached when the device parts differ, or when a string lacks the SPLITTER part and an
        // index throws.
        return false;
    }

    private boolean checkDeviceEquality(String storedUUID, String currentUUID) {

        // Equal strings match; otherwise the prefixes must match, and then more parts on the
        // current side count as the same device.
        if(TextUtils.equals(storedUUID, currentUUID)) return true;
        else {
            try {
                String[] gameDataDeviceUUID = storedUUID.split(SUFFIX_SPLITTER);
                String[] currentDeviceUUID = currentUUID.split(SUFFIX_SPLITTER);
                if( ! TextUtils.equals(currentDeviceUUID[DEVICE_ID_PREFIX],gameDataDeviceUUID[DEVICE_ID_PREFIX])) return false;
                else if (currentDeviceUUID.length > gameDataDeviceUUID.length) return true;
                else if (currentDeviceUUID.length == gameDataDeviceUUID.length){
                    // With equal part counts, a different suffix still counts as the same device
                    // but records the stored suffix for securityCheck and securityWarning. A
                    // stored string with more parts, or any exception, gives false.
                    if(TextUtils.equals(currentDeviceUUID[DEVICE_ID_SUFFIX],gameDataDeviceUUID[DEVICE_ID_SUFFIX])) return true;
                    else {
                        differentMarket = gameDataDeviceUUID[DEVICE_ID_SUFFIX];
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }

        }
        return false;
    }

    public void securityWarning() {
        // Re-enables back navigation before the notice appears.
        if ( enableBackButtonListener != null ) {
            enableBackButtonListener.onEnable();
        }

        FragmentManager fm = mainActivity.getSupportFragmentManager();
        if (fm != null) {

            InformationDialog informationDialog;
            informationDialog = new InformationDialog_();

            Bundle args = new Bundle();
            // The blocked message shows only for a marked cheater at level 2. Otherwise each known
            // one-letter market code picks its own message, and any other code, or no code, uses
            // the other-device message.
            if(isCheater && mainActivity.getPlayer().getAzureOwner().getCheatingLevel() == 2) {
                args.putString("inf_text", mainActivity.getString(R.string.cheater_blocked));
            } else {
                if(differentMarket != null) {
                    if (TextUtils.equals(differentMarket, "g")) {
                        args.putString("inf_text", mainActivity.getString(R.string.finish_game_on_google));
                    } else if (TextUtils.equals(differentMarket, "a")) {
                        args.putString("inf_text", mainActivity.getString(R.string.finish_game_on_amazon));
                    } else if (TextUtils.equals(differentMarket, "u")) {
                        args.putString("inf_text", mainActivity.getString(R.string.finish_game_on_underground));
                    } else if (TextUtils.equals(differentMarket, "s")) {
                        args.putString("inf_text", mainActivity.getString(R.string.finish_game_on_samsung));
                    } else if (TextUtils.equals(differentMarket, "h")) {
                        args.putString("inf_text", mainActivity.getString(R.string.finish_game_on_huawei));
                    } else {
                        args.putString("inf_text", mainActivity.getString(R.string.finish_game_on_other_device));
                    }
                } else {
                    args.putString("inf_text", mainActivity.getString(R.string.finish_game_on_other_device));
                }
            }

            informationDialog.setArguments(args);
            informationDialog.show(fm, "informationDialog");
        }
    }

    public void reportDieCheat(String changedDie) {
        Gson gson = new Gson();

        String s = gson.toJson(gameData);
        // The report holds the match id, the whole game data as JSON and the changed die, on
        // separate lines.
        StringBuilder sb = new StringBuilder("AND");
        sb.append(' ').append("matchId:").append(matchId).append(';');
        sb.append('\n').append("data").append(':').append(s).append(';');
        sb.append('\n').append("die changed").append(':').append(' ').append(changedDie);

        gameCommunication.report("clientHack", sb.toString());
    }

    public void reportIfRooted() {
        // Sends at most one report per qualifying state: only when moves equals 12, exactly one
        // throw was made, the device check fails and the player record exists.
        if(gameData.getMoves() == 12
                && gameData.getThrowsMade() == 1
                && !DeviceSafetyCheck.isSafeDevice()
                && mainActivity.getPlayer() != null
                && mainActivity.getPlayer().getAzureOwner() != null){
            mainActivity.getGameCommunication().report("rooted_and",2L,-1L, DeviceSafetyCheck.generateSafetyReport() + prepareContextInfo(), null);
        }
    }

    /**
     * Builds text like "Package:name;version(code);AndroidSDK:n;Device:brand,model"; an exception
     * keeps whatever was appended before it.
     */
    private String prepareContextInfo() {
        StringBuilder deviceAndroidInfo = new StringBuilder();

        try {
            PackageManager packageManager = mainActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mainActivity.getPackageName(), 0);

            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            deviceAndroidInfo.append("Package:" + packageInfo.packageName);
            deviceAndroidInfo.append(";");
            deviceAndroidInfo.append(versionName + "(" + versionCode + ");");
            deviceAndroidInfo.append("AndroidSDK:" + Build.VERSION.SDK_INT + ";");
            deviceAndroidInfo.append("Device:" + Build.BRAND + "," + Build.MODEL);
        } catch (Exception e) {}

        return deviceAndroidInfo.toString();
    }

    public boolean isCacheClearReported() {
        return isCacheClearReported;
    }



    public boolean checkUUIDEquality() {
        try {
            // Compares only the random parts; a null device string or a missing part ends in
            // false.
            String[] gameDataDeviceUUID = gameData.getDevice().split(SPLITTER);
            String[] currentDeviceUUID = mainActivity.getUuid().split(SPLITTER);

            if (TextUtils.equals(gameDataDeviceUUID[RANDOM_UUID], currentDeviceUUID[RANDOM_UUID])) return true;
        } catch (Exception e) {}
        return false;
    }

}
