/*
 * Draws the dice cup on the game canvas, animates it, and turns touches and accelerometer readings
 * into dice rolls. A state machine in currentState drives it: the host calls onLogic once per
 * frame to advance size, position and frame counters, and draw then paints with those values,
 * while onTouchEvent and accelerometer change the state. The normal path is small pulse or small
 * frame animation, a tap that enlarges the cup toward the big position, big pulse or big
 * animation, shaking (which calls rollDices on the GameView), fade-out, then invisible until the
 * GameView calls setReadyToChoose. animationIndex is one frame counter shared by all states and
 * reset at each state change. When the view is a TutorialGameView, the same transitions also move
 * its tutorial step value.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.ApplicationSettings;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.tutorial.TutorialGameView;
import com.garrolia.kniffel.live.tutorial.TutorialInGameCup;

import java.util.Random;

/**
 * Implements Logic through onLogic, the per-frame update that must run before each draw so the
 * drawn rectangle matches the current state.
 */
public class InGameCup implements Logic {

    /**
     * Pixel size of the glowed bitmap. drawBitmap uses it instead of ORG_CUP_* when isTutorial is
     * set, because that bitmap is loaded in that case.
     */
    protected static final int ORG_CUP_WIDTH_GLOWED = 390;
    protected static final int ORG_CUP_HEIGHT_GLOWED = 430;
    
    /**
     * Alpha out of 255 for the black overlay that dims the board behind the big cup.
     */
    private static final int SEMI_TRANSPARENT = 175;
    
    /**
     * Text size in pixels for the shake prompt, which drawText draws.
     */
    private static final int SHAKE_TEXT_SIZE = 180;
    
    /**
     * Source pixel size of the normal cup bitmap. drawBitmap divides the target size by these, so
     * the small cup is scaled by 255/360 ≈ 0.708 horizontally.
     */
    protected static final int ORG_CUP_WIDTH = 360;
    protected static final int ORG_CUP_HEIGHT = 406;
    
    /**
     * Resting drawn size of the cup. The pulse states grow it by 30 px.
     */
    protected static final int SMALL_CUP_WIDTH = 255;
    protected static final int SMALL_CUP_HEIGHT = 290;
    
    /**
     * Drawn size at the end of the enlarge animation. The big pulse grows it by a further 40 px.
     */
    private static final int BIG_CUP_WIDTH = 930;
    private static final int BIG_CUP_HEIGHT = 1058;
    
    /**
     * Resting x positions. reset chooses between them from the left-hander setting.
     */
    private static final int X_POS_RIGHT = 1285;
    private static final int X_POS_LEFT = 60;
    
    /**
     * Static and not final, so setBigPosition on any instance moves the big cup for every
     * instance.
     */
    private static int BIG_POS_X = 350;
    private static int BIG_POS_Y = 900;
    
    /**
     * State codes stored in currentState. Each onLogic call runs the case for the current code.
     */
    private static final int CUP_STATE_SMALL = 0;
    private static final int CUP_STATE_SMALL_PULSE = 1;
    private static final int CUP_STATE_ENLARGE = 2;
    private static final int CUP_STATE_BIG_PULSE = 3;
    private static final int CUP_STATE_SHAKE = 4;
    
    /**
     * Protected, unlike most other codes, so subclasses can read it.
     */
    protected static final int CUP_STATE_FADE_OUT = 5;
    private static final int CUP_STATE_INVISIBLE = 6;
    
    private static final int CUP_STATE_SMALL_ANIMATION = 7;
    private static final int CUP_STATE_BIG_ANIMATION = 8;
    
    /**
     * Static, so every constructor call overwrites it with the localized prompt for all instances.
     */
    private static String SHAKE_TEXT;
    
    /**
     * Shake offsets in pixels. The SHAKE state reads entry animationIndex / 2, so each of the 20
     * entries is held for two frames. The Y table is the X table negated, so the cup swings along
     * a diagonal. The trailing zeros let it settle at the big position.
     */
    private static final int[] shakeX = {20, 20, 10, -10, -20, -10, 10, 20, 10, 0, 0, -10, -20, -10, 10, 20, 10, 0, 0, 0};
    private static final int[] shakeY = {-20, -20, -10, 10, 20, 10, -10, -20, -10, 0, 0, 10, 20, 10, -10, -20, -10, 0, 0, 0};
    
    private MainActivity mainActivity;
    protected GameView gameView;
    
    private Paint paint;
    protected BitmapFactory.Options options;
    private Matrix gameBitmapMatrix;
    
    /**
     * Pattern whose bitmaps are currently loaded. changePattern compares against it so it reloads
     * only after a change.
     */
    private CupsManager.CUPS currentCupPattern;
    
    private Bitmap    gameSmallCup;
    
    /**
     * Current drawn size and top-left corner. onLogic writes them and draw and onTouchEvent read
     * them, so hit tests follow the animated rectangle.
     */
    protected float cupWidth;
    protected float cupHeight;    
    
    protected float  xPos;
    protected float  yPos;
    
    /**
     * Resting top-left of the small cup. Small states and pulses are computed from these values.
     */
    private int initXPos;
    private int initYPos;
    
    /**
     * Set on ACTION_DOWN over a small cup and cleared on release or when a touch leaves the cup.
     * While it is set, draw applies the press scale.
     */
    private boolean isPressed;    
    
    /**
     * Direction of the current pulse half-cycle: growing when true, shrinking when false.
     */
    boolean pulseUP;
    
    private Paint gameTextPaint;
    
    /**
     * Last accelerometer reading. It is stored only while the cup is big or shaking, so older
     * values stay in place at other times.
     */
    private float accX;
    private float accY;
    private float accZ;   
    
    /**
     * Turns on the shake prompt after a delay in the big states. It is cleared when shaking starts
     * or the cup is put down.
     */
    private boolean showShakeText;
    
    protected int xBigPos;
    protected int yBigPos;
    
    protected int currentState;
    
    /**
     * Snapshot of the cup rectangle taken when a touch arrives mid-enlarge. The enlarge then
     * continues from where the cup was, instead of from the resting position.
     */
    float enqueuedInitXPos;
    float enqueuedInitYPos;
    float enqueuedCupWidth;
    float enqueuedCupHeight;
    boolean isShakeEnqueued;
    
    /**
     * Makes SMALL_ANIMATION start its first delay from the frame it first runs, instead of from a
     * stale lastAnimation time.
     */
    private boolean firstTimeAnimation = true;
    
    Random random = new Random();    
    
    /**
     * Overlay frames drawn on top of the base cup bitmap. delays holds the pauses in milliseconds
     * between runs. Both are null when the pattern has no animation.
     */
    private Bitmap[]  gameSmallCupAnim;
    private int[]    delays;
    
    /**
     * delay is the current pause before the next frame run. delayIndex is the position in delays
     * that getNextDelay advances.
     */
    int delay;
    int delayIndex;
    
    /**
     * lastAnimation is when the last frame run ended. isAnimated tells draw to paint the current
     * overlay frame.
     */
    long lastAnimation;
    boolean isAnimated;
    
    /**
     * lastTime is when the overlay last advanced a frame. frameTime is the minimum number of
     * milliseconds between frames.
     */
    long lastTime;
    private int frameTime;
    
    /**
     * Shared per-state frame counter. Each state reads it as its own progress, and every
     * transition resets it.
     */
    int animationIndex = 20;
    
    /**
     * shakeTimer marks when the big state began, which times the prompt. shakeTrigger is the
     * absolute per-axis threshold for continueShaking. It stays 0 until a tap sets it to 15 or
     * motion-started shaking sets it to 10.
     */
    private long shakeTimer;
    private int shakeTrigger;
    
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    
    /**
     * Index into gameSmallCupAnim. changePattern resets it so it cannot exceed a shorter new
     * array.
     */
    int cupAnimationFrameNumber = 0;
    
    /**
     * Length of the enlarge in frames: 32 after a tap, and 24 once enqueueShake shortens it.
     */
    float enlargeAnimationFrames = 32f;
    
    private ApplicationSettings applicationSettings;
    boolean isGlowed;
    
    /**
     * While set, onClick returns after the security check, so taps on a small cup do nothing.
     */
    private boolean cupLock;
    
    // Tutorial
    boolean isTutorial;
    
    /**
     * Press feedback. pressedFactor eases from 0 to 1 over pressDownSteps frames. When
     * pressDownStep equals pressDownSteps, no press animation is running.
     */
    private float pressedFactor = 0f;
    private int pressDownSteps = 20;
    private int pressDownStep = pressDownSteps;
    
    /**
     * The context must be the MainActivity, because it is cast directly. The TutorialInGameCup
     * subclass gets the glowed bitmap and no frame animation. Otherwise the current pattern's
     * bitmap and optional frames are loaded. xPos is not set here; reset must run before the x
     * position is meaningful.
     */
    public InGameCup(Context context, GameView gameView, int initYPos) {
        
        mainActivity = (MainActivity)context;
        applicationSettings = mainActivity.getApplicationSettings();
        
        this.gameView = gameView;
        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // Disables density scaling so decoded bitmaps keep the pixel sizes that the ORG_CUP_*
        // constants assume.
        options.inScaled = false;  
        
        gameBitmapMatrix = new Matrix();
        currentCupPattern = CupsManager.getCurrentCups();
        
        int[] animation = null;
        
        if(this instanceof TutorialInGameCup) {
            gameSmallCup = BitmapFactory.decodeResource(mainActivity.getResources(), SkinManager.getResource(R.drawable.cup_glowed), options);
            isTutorial = true;
        } else {
            gameSmallCup = BitmapFactory.decodeResource(mainActivity.getResources(), CupsManager.getCurrentCups().getResourceId(), options);
            animation = CupsManager.getCurrentCups().getAnimation();
        }
        
        // delay starts at delays[0], so an animated pattern must supply a non-empty delays array.
        // getNextDelay then starts from index 1.
        if(animation != null) {
            frameTime = CupsManager.getCurrentCups().getFrameTime();
            delays = CupsManager.getCurrentCups().getDelays();
            delay = delays[0];
            gameSmallCupAnim = new Bitmap[animation.length];
            for(int index = 0; index < animation.length; index++) {
                gameSmallCupAnim[index] = BitmapFactory.decodeResource(mainActivity.getResources(), animation[index], options);
            }
        } else {
            delays = null;
            frameTime = 0;
            gameSmallCupAnim = null;
        }
        
        // Starts as a static small cup at the given y.
        cupWidth = SMALL_CUP_WIDTH;        
        cupHeight = SMALL_CUP_HEIGHT;
        
        this.initYPos = initYPos;
        yPos = this.initYPos;
        
        currentState = CUP_STATE_SMALL;
        
        gameTextPaint = new Paint();
        gameTextPaint.setColor(Color.WHITE);
        gameTextPaint.setTextSize(SHAKE_TEXT_SIZE);
        gameTextPaint.setAntiAlias(true);
        gameTextPaint.setTypeface(context.getResources().getFont(R.font.pusia_bold));
        
        // Shared static text for the shake prompt that draw shows.
        SHAKE_TEXT = context.getResources().getString(R.string.shake);
    }
    
    /**
     * Moves the resting y and the current y together, so a small cup jumps straight to the new
     * row.
     */
    public void setPosition(int yPos) {
        this.initYPos = yPos;
        this.yPos = yPos;
    }
    
    /**
     * Writes the static BIG_POS_Y, so the change applies to every instance and to any enlarge
     * already in progress.
     */
    public void setBigPosition(int yPos) {        
        BIG_POS_Y = yPos;
    }
    
    public void setGlowed(boolean isGlowed) {
        this.isGlowed = isGlowed;
    }
    
    /**
     * Reloads the base bitmap and frames only when the selected pattern changed. It also swaps a
     * ready-to-choose cup between SMALL_PULSE and SMALL_ANIMATION to match whether the new pattern
     * has frames.
     */
    public void changePattern() {
        if(currentCupPattern != CupsManager.getCurrentCups()) {
            currentCupPattern = CupsManager.getCurrentCups();
            gameSmallCup = BitmapFactory.decodeResource(mainActivity.getResources(), CupsManager.getCurrentCups().getResourceId(), options);
            int[] animation = CupsManager.getCurrentCups().getAnimation();
            // Clears any frame run in progress so an index from the old frame array is never used
            // with the new one.
            isAnimated = false;
            cupAnimationFrameNumber = 0;
            if(animation != null) {
                frameTime = CupsManager.getCurrentCups().getFrameTime();
                delays = CupsManager.getCurrentCups().getDelays();
                delay = delays[0];
                gameSmallCupAnim = new Bitmap[animation.length];
                for(int index = 0; index < animation.length; index++) {
                    gameSmallCupAnim[index] = BitmapFactory.decodeResource(mainActivity.getResources(), animation[index], options);
                    // A pulsing ready cup switches to frame animation because the new pattern now
                    // has frames.
                    if(currentState == CUP_STATE_SMALL_PULSE) {
                        currentState = CUP_STATE_SMALL_ANIMATION;
                    }
                }
            } else {
                // SMALL_ANIMATION indexes gameSmallCupAnim, which is about to become null, so the
                // cup falls back to pulsing.
                if(currentState == CUP_STATE_SMALL_ANIMATION) {
                    currentState = CUP_STATE_SMALL_PULSE;
                }
                isAnimated = false;
                frameTime = 0;
                gameSmallCupAnim = null;
                delays = null;
            } 
        }
    }
    
    /**
     * Runs on ACTION_UP inside a pressed small cup. The GameView security check comes first, then
     * the lock. Only the big-pulse and small ready states act.
     */
    private void onClick() {              
        
        if(!gameView.securityCheck()) {
            gameView.securityWarning();
            return;
        }
       
        if(cupLock) {
            return;
        }
        
        if(currentState == CUP_STATE_BIG_PULSE) {
            startShaking();
            return;
        }
        
        if(currentState == CUP_STATE_SMALL_PULSE || currentState == CUP_STATE_SMALL_ANIMATION) {     
            // Nothing happens unless the GameView reports free dice to roll.
            if(gameView.isFreeDices()) {                
                                
                // With auto-dice on, the enlarge and shake are skipped. The cup hides, dice roll
                // immediately, and the GameView is told to choose again. A tutorial view never
                // takes this path.
                if(!(gameView instanceof TutorialGameView) && applicationSettings != null && applicationSettings.isAutoDice()) {
                    currentState = CUP_STATE_INVISIBLE;
                    gameView.rollDices();
                    gameView.setCupToChoose();
                } else {
                    mainActivity.getSoundManager().startKeypressPlayer(R.raw.kubek_podniesienie);
                    // Sets a motion threshold of 15 for the coming big state. animationIndex
                    // starts at 1, so the first enlarge frame uses tween 2/32.
                    shakeTrigger = 15;
                    animationIndex = 1;
                    enlargeAnimationFrames = 32f;            
                    currentState = CUP_STATE_ENLARGE;                    
                }
            }                
            
            // In the tutorial, taking up the cup moves each waiting step to its in-roll step, for
            // example 2000 to 2010. FADE_OUT later moves these on, and putting the cup down moves
            // them back.
            if(gameView instanceof TutorialGameView) {                             
                if(((TutorialGameView) gameView).getTutorialStep() == 2000) {
                    ((TutorialGameView) gameView).setTutorialStep(2010);
                }
                if(((TutorialGameView) gameView).getTutorialStep() == 6000) {
                    ((TutorialGameView) gameView).setTutorialStep(6010);
                }                
                
                if(((TutorialGameView) gameView).getTutorialStep() == 8000) {
                    ((TutorialGameView) gameView).setTutorialStep(8010);                    
                }  
                
                if(((TutorialGameView) gameView).getTutorialStep() == 11000) {
                    ((TutorialGameView) gameView).setTutorialStep(11010);                    
                }
                
                if(((TutorialGameView) gameView).getTutorialStep() == 13000 ||
                        ((TutorialGameView) gameView).getTutorialStep() == 13020) {
                    ((TutorialGameView) gameView).setTutorialStep(13010);
                }
                
                if(((TutorialGameView) gameView).getTutorialStep() == 15000 ||
                        ((TutorialGameView) gameView).getTutorialStep() == 15020) {
                    ((TutorialGameView) gameView).setTutorialStep(15010);
                }
                
                if(((TutorialGameView) gameView).getTutorialStep() == 18020) {
                    ((TutorialGameView) gameView).setTutorialStep(18021);
                }
            }
        }       
    }
    
    /**
     * Advances one frame of the current state, then the press feedback, then caps animationIndex.
     * The pulse and enlarge cases overwrite size and position from resting or big values, so
     * earlier values do not accumulate.
     */
    @Override
    public void onLogic() {
        switch(currentState) {
            
            case CUP_STATE_SMALL:
                break;
                
            case CUP_STATE_SMALL_PULSE:       
                // animationIndex runs from 0 to 40. For example, at 19 the tween is 0.5 and the
                // eased value is 0.5, so the width is 255 + 15 = 270 and x is initXPos − 7.5.
                // Shifting by half the growth keeps the cup centred.
                float tween0 = (float) (animationIndex + 1) / 40;
                
                if(pulseUP) {
                    
                    cupWidth = SMALL_CUP_WIDTH + 30 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    cupHeight = SMALL_CUP_HEIGHT + 30 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    xPos = initXPos - 15 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    yPos = initYPos - 15 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    
                    animationIndex++;
                    // Each half-cycle lasts 41 frames, then the direction flips.
                    if(animationIndex > 40) {
                        animationIndex = 0;
                        pulseUP = false;
                    }
                    
                } else {                   
                    
                    cupWidth = (SMALL_CUP_WIDTH + 30) - 30 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    cupHeight = (SMALL_CUP_HEIGHT + 30) - 30 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    xPos = (initXPos - 15) + 15 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    yPos = (initYPos - 15) + 15 * accelerateDecelerateInterpolator.getInterpolation(tween0);
                    
                    animationIndex++;
                    if(animationIndex > 40) {
                        animationIndex = 0;
                        pulseUP = true;
                    }                
                }
                break;
                
            case CUP_STATE_ENLARGE:
                
                // The tween reaches 1 on the last frame. For example, with 32 frames and
                // animationIndex 15, the tween is 0.5, decelerate gives 1 − 0.5² = 0.75, and the
                // width is 255 + 675 × 0.75 = 761.25.
                if(animationIndex < enlargeAnimationFrames) {
                    float tween2 = (float) (animationIndex + 1) / enlargeAnimationFrames;
                    if(!isShakeEnqueued) {
                        xPos = initXPos - (initXPos - BIG_POS_X) * decelerateInterpolator.getInterpolation(tween2);
                        yPos = initYPos - (initYPos - BIG_POS_Y) * decelerateInterpolator.getInterpolation(tween2);
                        cupWidth = SMALL_CUP_WIDTH + (BIG_CUP_WIDTH - SMALL_CUP_WIDTH) * decelerateInterpolator.getInterpolation(tween2);
                        cupHeight = SMALL_CUP_HEIGHT + (BIG_CUP_HEIGHT - SMALL_CUP_HEIGHT) * decelerateInterpolator.getInterpolation(tween2);
                    } else {
                        xPos = enqueuedInitXPos - (enqueuedInitXPos - BIG_POS_X) * accelerateInterpolator.getInterpolation(tween2);
                        yPos = enqueuedInitYPos - (enqueuedInitYPos - BIG_POS_Y) * accelerateInterpolator.getInterpolation(tween2);
                        cupWidth = enqueuedCupWidth + (BIG_CUP_WIDTH - enqueuedCupWidth) * accelerateInterpolator.getInterpolation(tween2);
                        cupHeight = enqueuedCupHeight + (BIG_CUP_HEIGHT - enqueuedCupHeight) * accelerateInterpolator.getInterpolation(tween2);
                    }                    
                    animationIndex++;
                } else {
                    // When finished, the cup either shakes immediately or settles into the big
                    // pulse or big frame animation. shakeTimer starts the prompt delay.
                    if(isShakeEnqueued) {
                        startShaking();                
                    } else {
                        if(gameSmallCupAnim != null) {
                            currentState = CUP_STATE_BIG_ANIMATION;
                        } else {
                            currentState = CUP_STATE_BIG_PULSE;
                        }
                        
                        animationIndex = 0;
                        pulseUP = true;
                        shakeTimer = System.currentTimeMillis();               
                    }                    
                }                
                
                break;
                
            case CUP_STATE_BIG_PULSE:
                
                // Same pulse scheme as the small cup, but 40 px of growth and a 20 px shift around
                // the big position.
                float tween = (float) (animationIndex + 1) / 40;
                
                if(!showShakeText) {
                    // The prompt appears after 1 s when glowed and after 3 s otherwise.
                    if(System.currentTimeMillis() - shakeTimer > (isGlowed ? 1000 : 3000)) {
                        showShakeText = true;
                    }                
                }
                
                if(pulseUP) {
                    
                    cupWidth = BIG_CUP_WIDTH + 40 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    cupHeight = BIG_CUP_HEIGHT + 40 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    xPos = BIG_POS_X - 20 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    yPos = BIG_POS_Y - 20 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    
                    animationIndex++;
                    if(animationIndex > 40) {
                        animationIndex = 0;
                        pulseUP = false;
                    }
                    
                } else {                                    
                    
                    cupWidth = (BIG_CUP_WIDTH + 40) - 40 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    cupHeight = (BIG_CUP_HEIGHT + 40) - 40 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    xPos = (BIG_POS_X - 20) + 20 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    yPos = (BIG_POS_Y - 20) + 20 * accelerateDecelerateInterpolator.getInterpolation(tween);
                    
                    animationIndex++;
                    if(animationIndex > 40) {
                        animationIndex = 0;
                        pulseUP = true;
                    }           
                }
                
                break;
                
            case CUP_STATE_SHAKE:
                // While motion stays above the threshold before frame 30, the counter restarts at
                // 0, so continued shaking keeps the cup moving. Each frame adds jitter from
                // random.nextInt(5) − 5, which is −5 to −1 px.
                if(animationIndex < 40) {
                    if(animationIndex < 30 && continueShaking()) {
                        animationIndex = 0;
                    } else {
                        xPos = BIG_POS_X + shakeX[animationIndex / 2] + (random.nextInt(5) - 5);
                        yPos = BIG_POS_Y + shakeY[animationIndex / 2] + (random.nextInt(5) - 5);
                        animationIndex++;
                    }
                } else {
                    // After 40 frames the shake repeats if motion continues. Otherwise the cup
                    // snaps to its big rectangle and starts fading.
                    if(continueShaking()) {
                        animationIndex = 0;
                    } else {
                        animationIndex = 0;
                        currentState = CUP_STATE_FADE_OUT;
                        isAnimated = false;
                        cupWidth = BIG_CUP_WIDTH;
                        cupHeight = BIG_CUP_HEIGHT;
                        xPos = BIG_POS_X;
                        yPos = BIG_POS_Y;
                        // Moves the in-game tutorial on from the hidden-cloud step after the first
                        // completed shake.
                        if(gameView.getInGameTutorialStep() == GameView.TUTORIAL_1_HIDDEN_CLOUD) {
                            gameView.setInGameTutorialStep(GameView.SHOW_TUTORIAL_2_AFTER_A_TIME);
                        }
                    }                    
                }
                
                /**
                 * Cup animation.
                 */
                if(isAnimated && System.currentTimeMillis() - lastTime > frameTime) {
                    // Continues a frame run already in progress during the shake. This case never
                    // starts a new run, because it never sets isAnimated to true from false.
                    if(cupAnimationFrameNumber + 1 < gameSmallCupAnim.length) {
                        cupAnimationFrameNumber += 1;
                        lastTime = System.currentTimeMillis();                            
                        isAnimated = true;
                    } else {
                        cupAnimationFrameNumber = 0;
                        lastAnimation = System.currentTimeMillis();
                        isAnimated = false;
                        delay = getNextDelay();
                    }
                }   
                break;
                
            case CUP_STATE_FADE_OUT:                
                // Alpha falls 25.5 per frame, from 255 at index 0 to 0 at index 10. At 11 the cup
                // becomes invisible. The shared paint keeps alpha 0 until reset restores 255.
                paint.setAlpha(255 - (int)(animationIndex * 25.5f));                             
                
                animationIndex++;
                if(animationIndex > 10) {
                    currentState = CUP_STATE_INVISIBLE;
                    // Hands control back to the GameView for choosing dice. Tutorial in-roll steps
                    // then advance, for example 2010 to 3000.
                    gameView.setCupToChoose();

                    // Tutorial
                    if(gameView instanceof TutorialGameView) {                             
                        if(((TutorialGameView) gameView).getTutorialStep() == 2010) {
                            ((TutorialGameView) gameView).setTutorialStep(3000);
                        }
                        if(((TutorialGameView) gameView).getTutorialStep() == 6010) {
                            ((TutorialGameView) gameView).setTutorialStep(7000);
                        }
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 8010) {
                            ((TutorialGameView) gameView).setTutorialStep(9000);                    
                        }    
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 11010) {
                            ((TutorialGameView) gameView).setTutorialStep(12000);                    
                        } 
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 13010) {
                            ((TutorialGameView) gameView).setTutorialStep(14000);                    
                        }                          
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 15010) {
                            ((TutorialGameView) gameView).setTutorialStep(16000);
                        }                                                 
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 18021) {
                            ((TutorialGameView) gameView).setTutorialStep(18030);
                        }                                                 
                    }
                }
                break;
                
            case CUP_STATE_INVISIBLE:
                break;
                
            // Holds the resting rectangle. After delay ms since the last run ends, it advances one
            // overlay frame every frameTime ms. On the last frame it returns to frame 0, hides the
            // overlay and picks the next delay.
            case CUP_STATE_SMALL_ANIMATION:                 
                cupWidth = SMALL_CUP_WIDTH;
                cupHeight = SMALL_CUP_HEIGHT;
                xPos = initXPos;
                yPos = initYPos;
                
                // lastAnimation may be old or 0, so it is stamped here to give a full first delay.
                if(firstTimeAnimation) {
                    lastAnimation = System.currentTimeMillis();
                    firstTimeAnimation = false;
                }                
                
                if(System.currentTimeMillis() - lastAnimation > delay) {
                    /**
                     * Animation.
                     */
                    if(System.currentTimeMillis() - lastTime > frameTime) {
                        if(cupAnimationFrameNumber + 1 < gameSmallCupAnim.length) {
                            cupAnimationFrameNumber += 1;
                            lastTime = System.currentTimeMillis();                            
                            isAnimated = true;
                        } else {
                            cupAnimationFrameNumber = 0;
                            lastAnimation = System.currentTimeMillis();
                            isAnimated = false;
                            delay = getNextDelay();
                        }
                    } 
                } else {
                    // Hides the overlay during the pause between runs.
                    isAnimated = false;
                }
                
                break;
                
            // Same frame-run logic as SMALL_ANIMATION, at the big size and position, plus the
            // prompt timer used by BIG_PULSE.
            case CUP_STATE_BIG_ANIMATION:   
                cupWidth = BIG_CUP_WIDTH;
                cupHeight = BIG_CUP_HEIGHT;
                xPos = BIG_POS_X;
                yPos = BIG_POS_Y;
                
                if(!showShakeText) {
                    if(System.currentTimeMillis() - shakeTimer > (isGlowed ? 1000 : 3000)) {
                        showShakeText = true;
                    }
                }
                
                if(System.currentTimeMillis() - lastAnimation > delay) {
                    /**
                     * Animation.
                     */
                    if(System.currentTimeMillis() - lastTime > frameTime) {
                        if(cupAnimationFrameNumber + 1 < gameSmallCupAnim.length) {
                            cupAnimationFrameNumber += 1;
                            lastTime = System.currentTimeMillis();                            
                            isAnimated = true;
                        } else {
                            cupAnimationFrameNumber = 0;
                            lastAnimation = System.currentTimeMillis();
                            isAnimated = false;
                            delay = getNextDelay();
                        } 
                    }
                } else {
                    isAnimated = false;
                }
                break;
        }
        
        // Eases pressedFactor toward 1. For example, step 9 gives tween 0.5 and a factor of 0.75.
        // The factor stays at 1 while the finger is down and drops to 0 only once released.
        if(pressDownStep < pressDownSteps) {
            pressedFactor = decelerateInterpolator.getInterpolation((float) (pressDownStep + 1) / pressDownSteps);
            pressDownStep++;
        } else {            
            if(!isPressed) {
                pressDownStep = pressDownSteps;
                pressedFactor = 0f;
            }
        }
        
        // Keeps the shared counter bounded by wrapping it to 10 once it passes 100.
        if(animationIndex > 100) {
            animationIndex = 10;
        }
    }
    
    /**
     * Returns 3000 ms when there are no delays. Otherwise it cycles through them; with three
     * delays the index goes 0, 1, 2, 0. The modulo keeps an index left over from an earlier
     * pattern in range.
     */
    private int getNextDelay() {
        if(delays == null) {
            return 3000;
        } else {
            delayIndex++;
            delayIndex %= delays.length;            
            return delays[delayIndex];
        }
    }
    
    /**
     * Rolls the dice first, then pins the cup at the big rectangle for the SHAKE state. It clears
     * the queued shake and the prompt.
     */
    public void startShaking() {
        gameView.rollDices();
        animationIndex = 0;            
        showShakeText = false;            
        currentState = CUP_STATE_SHAKE;
        cupWidth = BIG_CUP_WIDTH;
        cupHeight = BIG_CUP_HEIGHT;
        xPos = BIG_POS_X;
        yPos = BIG_POS_Y;
        isShakeEnqueued = false;
    }
    
    /**
     * A reading beyond the threshold in a big state starts shaking and lowers the threshold to 10,
     * so weaker motion is enough to keep the shake going.
     */
    public void accelerometer(float x, float y, float z) {
        if(currentState == CUP_STATE_BIG_PULSE || currentState == CUP_STATE_BIG_ANIMATION || currentState == CUP_STATE_SHAKE) {
            accX = x;
            accY = y;
            accZ = z;
            
            if((currentState == CUP_STATE_BIG_PULSE || currentState == CUP_STATE_BIG_ANIMATION) && continueShaking()) {
                startShaking();
                shakeTrigger = 10;
            }            
        }
    }
    
    /**
     * True when any single axis exceeds shakeTrigger in absolute value. For example, with a
     * threshold of 15, a reading of -16 on y counts.
     */
    private boolean continueShaking() {        
        if(Math.abs(accX) > shakeTrigger || Math.abs(accY) > shakeTrigger || 
                Math.abs(accZ) > shakeTrigger) {
            return true;
        }        
        return false;
    }
    
    /**
     * True only for BIG_PULSE and ENLARGE. BIG_ANIMATION and SHAKE return false.
     */
    public boolean isReadyToShake() {
        if(currentState == CUP_STATE_BIG_PULSE || currentState == CUP_STATE_ENLARGE)
            return true;
        else
            return false;
    }
    
    /**
     * False only while the cup is hidden.
     */
    public boolean isAbleToChoose() {
        return currentState == CUP_STATE_INVISIBLE ? false : true;
    }
    
    public void hideCup() {
        currentState = CUP_STATE_INVISIBLE;
    }
    
    /**
     * Returns early if the cup is already pulsing, so the pulse is not restarted. Otherwise it
     * resets the counters and re-arms the first-delay stamp, then picks frame animation or pulse
     * according to whether frames exist.
     */
    public void setReadyToChoose() {
        if(currentState == CUP_STATE_SMALL_PULSE) {
            return;
        }
        
        animationIndex = 0;
        pulseUP = true;
        firstTimeAnimation = true;
        if(gameSmallCupAnim != null) {
            currentState = CUP_STATE_SMALL_ANIMATION;
        } else {
            currentState = CUP_STATE_SMALL_PULSE;
        }
    }
    
    /**
     * Returns a visible cup to a static small cup at its resting place and clears any frame run. A
     * hidden cup stays hidden.
     */
    public void stopCupAnimation() {
        if(currentState == CUP_STATE_INVISIBLE) {
            return;
        }
        
        isAnimated = false;
        cupAnimationFrameNumber = 0;
        currentState = CUP_STATE_SMALL;
        cupWidth = SMALL_CUP_WIDTH;
        cupHeight = SMALL_CUP_HEIGHT;
        xPos = initXPos;
        yPos = initYPos;
    }
    
    /**
     * Chooses the resting side from the left-hander setting, and a tutorial view always uses the
     * right. It also restores the paint alpha that FADE_OUT drove to 0 and puts the cup back to a
     * static small state.
     */
    public void reset() {        
        if(!(gameView instanceof TutorialGameView) && applicationSettings != null && applicationSettings.isLeftHander()) {
            initXPos = X_POS_LEFT;
        } else {
            initXPos = X_POS_RIGHT;
        }
        
        showShakeText = false;
        isAnimated = false;
        cupAnimationFrameNumber = 0;
        paint.setAlpha(255);
        cupWidth = SMALL_CUP_WIDTH;
        cupHeight = SMALL_CUP_HEIGHT;
        xPos = initXPos;
        yPos = initYPos;
        currentState = CUP_STATE_SMALL;
    }
    
    public void draw(Canvas canvas, int animationAlpha) {
                
        // The dimming ramps with the enlarge. At index 32 it reaches 5.46875 × 32 = 175, which
        // equals SEMI_TRANSPARENT used by the big states. Glowed mode draws no dimming.
        if(currentState == CUP_STATE_ENLARGE && !isGlowed) {
            canvas.drawColor(Color.argb((int)(5.46875f * animationIndex), 0, 0, 0));
        }    
        
        if(currentState == CUP_STATE_BIG_PULSE || 
                currentState == CUP_STATE_SHAKE ||
                currentState == CUP_STATE_BIG_ANIMATION) {
            
            if(!isGlowed) {
                canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
            }
            
            if(showShakeText) {
                // The prompt is centred on x 800 with its baseline at y 750.
                drawText(canvas, SHAKE_TEXT, 800, 750, SHAKE_TEXT_SIZE);
            }
            
        }        
        
        if(currentState != CUP_STATE_INVISIBLE) {            
            
            if(isPressed) {

                // Scales by 1 + 0.3 × factor and shifts left and up by 0.15 × factor of the size,
                // so the cup grows about its centre. At factor 1 the small cup is 331.5 wide and
                // moves 38.25 px left.
                drawBitmap(canvas, gameSmallCup, xPos - cupWidth * 0.150f * pressedFactor, yPos - cupHeight * 0.150f * pressedFactor, cupWidth * (1.00f + 0.300f * pressedFactor),  cupHeight * (1.00f + 0.300f * pressedFactor));
                
                // The overlay frame uses the same rectangle so it stays aligned with the base
                // bitmap.
                if(isAnimated) {
                    drawBitmap(canvas, gameSmallCupAnim[cupAnimationFrameNumber], xPos - cupWidth * 0.150f * pressedFactor, yPos - cupHeight * 0.150f * pressedFactor, cupWidth * (1.00f + 0.300f * pressedFactor),  cupHeight * (1.00f + 0.300f * pressedFactor));
                }
                
            } else {
                
                drawBitmap(canvas, gameSmallCup, xPos, yPos, cupWidth, cupHeight);
                
                if(isAnimated) {
                    drawBitmap(canvas, gameSmallCupAnim[cupAnimationFrameNumber], xPos, yPos, cupWidth, cupHeight);
                }
                
            }            
        }               
    }
    
    /**
     * setRotate with 0 degrees resets the matrix to identity, then the bitmap is scaled from its
     * source size to the target and moved to x, y. For example, a big cup scales by 930 / 360 ≈
     * 2.58 horizontally.
     */
    protected void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float width, float height) {
        gameBitmapMatrix.setRotate(0f, isTutorial ? ORG_CUP_WIDTH_GLOWED : ORG_CUP_WIDTH / 2, isTutorial ? ORG_CUP_HEIGHT_GLOWED : ORG_CUP_HEIGHT / 2);
        gameBitmapMatrix.postScale(width / (isTutorial ? ORG_CUP_WIDTH_GLOWED : (float)ORG_CUP_WIDTH), height / (isTutorial ? ORG_CUP_HEIGHT_GLOWED : (float)ORG_CUP_HEIGHT));
        gameBitmapMatrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, gameBitmapMatrix, paint);
    }
    
    /**
     * Runs once per enlarge. It snapshots the current rectangle and shortens the enlarge to 24
     * frames. animationIndex is kept, so if the enlarge had already passed frame 24, the next
     * onLogic call starts shaking at once.
     */
    private void enqueueShake() {
        if(!isShakeEnqueued) {
            enlargeAnimationFrames = 24f;
            enqueuedCupWidth = cupWidth;
            enqueuedCupHeight = cupHeight;
            enqueuedInitXPos = xPos;
            enqueuedInitYPos = yPos;
            isShakeEnqueued = true;
        }
    }
    
    /**
     * Returns true when the event is consumed. Every event is swallowed during shaking and
     * fade-out. Hit tests use the current animated rectangle with strict bounds, so the edges do
     * not count.
     */
    public boolean onTouchEvent(MotionEvent event) {
        
        if(currentState == CUP_STATE_SHAKE || currentState == CUP_STATE_FADE_OUT) {
            return true;
        }
        
        float touchX = event.getX();
        float touchY = event.getY();
        
        // Inside a cup that is visible and not in the static small state.
        if(touchX < xPos + cupWidth && touchX > xPos && touchY > yPos && touchY < yPos + cupHeight && 
                currentState != CUP_STATE_INVISIBLE && currentState != CUP_STATE_SMALL) {
            
            // On ACTION_DOWN: the big cup shakes at once, an enlarging cup queues a shake, and a
            // small ready cup starts the press feedback.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                
                if(currentState == CUP_STATE_BIG_PULSE || currentState == CUP_STATE_BIG_ANIMATION) {
                    startShaking();
                } else if(currentState == CUP_STATE_ENLARGE) {
                    enqueueShake();
                } else if(currentState == CUP_STATE_SMALL_PULSE || currentState == CUP_STATE_SMALL_ANIMATION) {
                    isPressed = true;
                    pressDownStep = 0;
                }
                
                return true;
            }
            
            // Later events of a press: ACTION_UP runs onClick and ends the press, and other
            // actions are consumed with nothing done.
            if(isPressed) {
                if(touchX < xPos + cupWidth && touchX > xPos && touchY > yPos && touchY < yPos + cupHeight) {                    
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        onClick();
                        isPressed = false;
                    }
                    
                    return true;
                } else {
                    isPressed = false;
                    return true;
                }                
            } else {
                // This touch did not start a press, so it is passed on.
                isPressed = false;
                return false;
            }               
            
        } else {
            // Touch inside a static small cup. Lifting the finger when the GameView reports no
            // free dice opens the information dialog instead of rolling.
            if(touchX < xPos + cupWidth && touchX > xPos && touchY > yPos && touchY < yPos + cupHeight) {
                if(currentState == CUP_STATE_SMALL && event.getAction() == MotionEvent.ACTION_UP && !gameView.isFreeDices()) {
                    
                    FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                    
                    if (fragmentManager != null) {
                        
                        Bundle arguments = new Bundle();
                        arguments.putString("inf_text", mainActivity.getString(R.string.select_dice_you_want_roll));                               
                        arguments.putInt("hipek_state", 5);  
                        
                        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                        hipekInformationDialog.setArguments(arguments);
                        hipekInformationDialog.show(fragmentManager, "informationDialog");                        
                    }                      
                    
                    return true;
                }
                
                isPressed = false;
                return false;
            }
            
            // A touch outside the big cup puts it down, unless a shake is queued. The small state
            // recomputes size and position on the next onLogic. Tutorial in-roll steps move back,
            // for example 2010 to 2000.
            if((currentState == CUP_STATE_BIG_PULSE || 
                    currentState == CUP_STATE_BIG_ANIMATION) && !isShakeEnqueued) {
                
                mainActivity.getSoundManager().startKeypressPlayer(R.raw.kubek_odlozenie);                    
                
                if(gameSmallCupAnim != null) {
                    currentState = CUP_STATE_SMALL_ANIMATION;
                } else {
                    currentState = CUP_STATE_SMALL_PULSE;
                    if(gameView instanceof TutorialGameView) { 
                        if(((TutorialGameView) gameView).getTutorialStep() == 2010) {
                            ((TutorialGameView) gameView).setTutorialStep(2000);
                        }

                        if(((TutorialGameView) gameView).getTutorialStep() == 6010) {
                            ((TutorialGameView) gameView).setTutorialStep(6000);
                        }

                        if(((TutorialGameView) gameView).getTutorialStep() == 8010) {
                            ((TutorialGameView) gameView).setTutorialStep(8000);
                        }
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 11010) {
                            ((TutorialGameView) gameView).setTutorialStep(11000);
                        }
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 13010) {
                            ((TutorialGameView) gameView).setTutorialStep(13020);
                        }
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 15010) {
                            ((TutorialGameView) gameView).setTutorialStep(15020);
                        }                
                        
                        if(((TutorialGameView) gameView).getTutorialStep() == 18021) {
                            ((TutorialGameView) gameView).setTutorialStep(18020);
                        }                
                    }                        
                }                    
                
                isPressed = false;
                showShakeText = false;                
                
                return true;
            }
            
            // Other touches outside the cup are not consumed.
            isPressed = false;
            return false;
        }
    }
    
    /**
     * Releases the base bitmap and drops the matrix, paint and options. draw relies on the matrix
     * and paint, so call this only once the cup will no longer be drawn.
     */
    public void recycle() {
        if(gameBitmapMatrix != null) {
            gameBitmapMatrix = null;
        }
        
        if(paint != null) {
            paint = null;
        }
        
        if(options != null) {
            options = null;
        }
        
        if(gameSmallCup != null) {
            gameSmallCup.recycle();
            gameSmallCup = null;
        }
    }
    
    public int getInitXPos() {
        return initXPos;
    }
    
    public int getInitYPos() {
        return initYPos;
    }

    /**
     * Fills the GameView's cloud text window with two tutorial strings. It picks position 3 or 4
     * by handedness, then sends it a touch offset from the resting cup; for a right-handed player
     * that is x = 1285 − 127 = 1158 and y = initYPos + 145.
     */
    public void showTutorial() {
        String text = mainActivity.getString(R.string.tutorial_cups) + " \n" + mainActivity.getString(R.string.tutorial_cups_2);
        gameView.getCloudTextWindow().setMessage(text);
        gameView.getCloudTextWindow().setPos(applicationSettings.isLeftHander()
                                             ? 3
                                             : 4);
        gameView.getCloudTextWindow().setDrawHelpMessages(true);
        int xMargin = (applicationSettings.isLeftHander() ? 382 : -127);
        gameView.getCloudTextWindow().touchEvent(initXPos + xMargin, initYPos + 145);
    }
    
    /**
     * Centres the text on centerX by subtracting half its measured width. yPos is the baseline,
     * and a null text draws nothing.
     */
    private void drawText(Canvas canvas, String text, int centerX, int yPos, int textSize) {
        if(text == null) {
            return;
        }
        
        gameTextPaint.setTextSize(textSize);
        canvas.drawText(text, centerX - gameTextPaint.measureText(text) / 2, yPos, gameTextPaint);
    }
    
    /**
     * Blocks only the tap path through onClick. A big cup can still be shaken by touch or motion,
     * because those paths call startShaking directly.
     */
    public void lockCup() {
        cupLock = true;
    }
    
    public void unlockCup() {
        cupLock = false;
    }
}
