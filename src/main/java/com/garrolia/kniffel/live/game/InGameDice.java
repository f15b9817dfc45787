/*
 * Models one die on the game board: it holds its face bitmaps and optional overlay frames, runs a
 * small state machine that the per-frame onLogic call advances, and paints the result through a
 * shared matrix in draw. Touch events enter through onTouchEvent, which passes each event to
 * onMove and then to onClick(MotionEvent); a tap, or a vertical swipe past a threshold, toggles
 * the die between its rest position and a free slot in the InGameDiceHolder array shared by all
 * dice. A holder's hold flag is the shared state that keeps two dice out of one slot. rollDice
 * picks the face and popUpDie makes an invisible die appear, so a roll is followed by a pop-up
 * when the die starts invisible.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.garrolia.kniffel.live.ApplicationSettings;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.animation.InGameDiceMotionScaleInterpolator;
import com.garrolia.kniffel.live.tutorial.TutorialGameView;
import com.garrolia.kniffel.live.tutorial.TutorialInGameDice;
import com.garrolia.utils.visualeffects.GyroBasedAnimation;

public class InGameDice implements Logic {

    /**
     * Vertical distance from the swipe start beyond which onMove toggles the die.
     */
    private static final float SWIPE_MOVE_TOLERANCE = 50;
    /**
     * Band next to the resting place, in pixels, inside which a drag counts as cancelled rather
     * than dislocated.
     */
    private static final float SWIPE_CANCEL_TOLERANCE = 30;
    /**
     * xPos/yPos is the top-left corner that is drawn; xInit/yInit is the resting spot on the
     * board.
     */
    private float xPos, yPos;
    private float xInit, yInit;
    /**
     * When moving into a holder, tx/ty hold the holder's absolute position; when moving out,
     * onClick stores them as offsets from ix/iy instead.
     */
    private float tx, ty;
    /**
     * Start position and rotation captured when a DICE_MOVE begins.
     */
    private float ix, iy, ir;
    /**
     * Where the current swipe started: the rest position, or the holder's position when held.
     */
    float xSwipeInit, ySwipeInit;
    private float width, height;
    /**
     * Zero-based face index into gameDices; getValue adds one.
     */
    private int currentDice;
    private int currentRotation;
    /**
     * rollDice draws rotation from 0..89 and sets currentRotation to rotation - 45, so a die is
     * drawn tilted between -45 and 44 degrees.
     */
    private int rotation;
    /**
     * Frame counter shared by the bubble, pop and move animations; each of them sets it back to 0
     * when it starts.
     */
    private int step;
    private int currentState;
    /**
     * Null while the die rests on the board.
     */
    private InGameDiceHolder currentHolder;
    private Bitmap[] gameDices;
    private Bitmap[] diceAnimation;
    /**
     * Set by ACTION_DOWN inside the die bounds; it also gates swipe detection in onMove.
     */
    private boolean isPressed;
    private boolean isSwipe;
    private boolean isGlowed;
    private Paint paint;
    private Bitmap glowBitmap;
    private Paint glowPaint;
    /**
     * Direction of the glow alpha pulse in draw.
     */
    private boolean glowAlphaUp;
    private BitmapFactory.Options options;
    private MainActivity mainActivity;
    private ApplicationSettings applicationSettings;
    /**
     * Created on the constructing thread, so the delayed Runnable in setAnimationIsGoing runs on
     * that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Set when a drag has left the cancel band; forceOnClick on ACTION_UP uses it to complete the
     * toggle.
     */
    private boolean isDislocated = false;
    /**
     * Keeps onClick() to a single toggle per gesture; cleared on ACTION_DOWN and ACTION_UP.
     */
    private boolean isClickPerformed = false;
    private boolean isSwipeCanceled = false;

    /**
     * Frames in a move between rest position and holder.
     */
    private final static int STEPS_AMOUNT = 40;
    /**
     * Margin around the die within which a release still counts as a tap.
     */
    private final static int RELEASE_TOLERANCE = 150;
    /**
     * Margin around the die within which ACTION_DOWN counts as a press.
     */
    private final static int TOUCH_TOLERANCE = 20;

    /**
     * Base size in pixels; drawBitmap scales every bitmap by width / 170, so face bitmaps are
     * expected at this size.
     */
    public final static float DIE_WIDTH = 170;
    public final static float DIE_HEIGHT = 170;
    /**
     * Static, so all instances draw through one matrix: each constructor replaces it and recycle
     * sets it to null for all of them.
     */
    private static Matrix gameBitmapMatrix = null;

    /**
     * swipeCount must exceed this, so the second ACTION_MOVE while pressed marks the gesture as a
     * swipe.
     */
    private final static int SWIPE_TIME_TOLERANCE = 1;
    private int swipeCount;
    private float scale = 1.0f;
    /**
     * Peak press scale; it must be assigned before the interpolator field below reads it, which
     * field order ensures.
     */
    private float scale_max = 1.3f;
    private final int pressDownSteps = 20;
    /**
     * pressDownStep equal to pressDownSteps means no press animation is running.
     */
    private int pressDownStep = pressDownSteps;

    private final static int DICE_INVISIBLE = 0;
    private final static int DICE_STATIC = 1;
    private final static int DICE_BUBBLE_ANIMATION = 2;
    private final static int DICE_MOVE = 3;
    private final static int DICE_SMALL_PULSE = 4;
    private final static int DICE_POP_ANIMATION = 5;

    /**
     * Nineteen factors read at index step / 2 for step 0..37, so each holds for two frames: the
     * die grows from nothing to 1.4 times size and settles at 1.0.
     */
    private static final float bubbleAnimationFactor[] = {
            0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.3f, 1.2f, 1.1f,
            1.0f
    };
    /**
     * Fifteen factors read at index step / 2 for step 0..29: the die swells to 1.35 times size and
     * shrinks back to 1.0.
     */
    private static final float popAnimationFactor[] = {
            1.0f, 1.05f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.05f, 1.00f
    };

    /**
     * Frame counter for the pulse; each half of the pulse runs it from 0 to 20.
     */
    int animationIndex = 20;

    private static final String LOG_ID = "InGameDice";

    private boolean isGyroAnim = false;
    private GyroBasedAnimation gyroBasedAnimation;

    /**
     * The context is cast to MainActivity, so it must be one. Tutorial dice always load the
     * default pattern and no overlay frames; other dice load the current pattern, decode its
     * frames and set up the gyro animation. Every die starts invisible at (x, y) at full size.
     */
    public InGameDice(Context context, GameView gameView, int x, int y, InGameDiceHolder[] inGameDiceHolder) {
        mainActivity = (MainActivity) context;
        applicationSettings = mainActivity.getApplicationSettings();
        this.gameView = gameView;
        this.inGameDiceHolder = inGameDiceHolder;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inScaled = false;
        gameBitmapMatrix = new Matrix();

        gameDices = new Bitmap[6];
        // Remembered so changePattern can skip reloading when the pattern has not changed.
        currentDicePattern = DiceManager.getCurrentDice();
        if (this instanceof TutorialInGameDice) {
            gameDices[0] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(DiceManager.DICE.DEFAULT.getDicePattern(), 0), options);
            gameDices[1] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(DiceManager.DICE.DEFAULT.getDicePattern(), 1), options);
            gameDices[2] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(DiceManager.DICE.DEFAULT.getDicePattern(), 2), options);
            gameDices[3] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(DiceManager.DICE.DEFAULT.getDicePattern(), 3), options);
            gameDices[4] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(DiceManager.DICE.DEFAULT.getDicePattern(), 4), options);
            gameDices[5] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(DiceManager.DICE.DEFAULT.getDicePattern(), 5), options);
        } else {
            gameDices[0] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(0), options);
            gameDices[1] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(1), options);
            gameDices[2] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(2), options);
            gameDices[3] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(3), options);
            gameDices[4] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(4), options);
            gameDices[5] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(5), options);
            // Overlay frames are decoded before prepareGyroAnimation, which hands this array to
            // the gyro animation.
            int[] animations = DiceManager.getDieAnimations();
            if (animations != null && animations.length > 0) {
                diceAnimation = new Bitmap[animations.length];
                // Milliseconds each overlay frame stays on screen.
                frameTime = DiceManager.getCurrentDice().getFrameTime();
                for (int i = 0; i < animations.length; i++) {
                    diceAnimation[i] = BitmapFactory.decodeResource(mainActivity.getResources(), animations[i],
                                                                    options);
                }
                prepareGyroAnimation();
            }
        }

        this.xInit = this.xPos = x;
        this.yInit = this.yPos = y;
        this.width = DIE_WIDTH;
        this.height = DIE_HEIGHT;
        this.currentState = DICE_INVISIBLE;
    }

    /**
     * Moves the resting place; a held die starts a new DICE_MOVE from the new rest position to its
     * holder.
     */
    public void setPosition(int x, int y) {
        this.xInit = this.xPos = x;
        this.yInit = this.yPos = y;
        if (currentHolder != null) {
            setHold();
        }
    }

    /**
     * Enabling decodes the glow bitmap with alpha 0 so it fades in; disabling recycles it and
     * drops the paint, which also stops draw from painting it.
     */
    public void setGlowBitmap(boolean glowed) {
        this.isGlowed = glowed;

        if (isGlowed) {
            glowBitmap = BitmapFactory.decodeResource(mainActivity.getResources(), SkinManager
                    .getResource(R.drawable.die_glow), options);
            glowPaint = new Paint();
            glowPaint.setAntiAlias(true);
            glowPaint.setFilterBitmap(true);
            glowPaint.setAlpha(0);
        } else {
            if (glowBitmap != null) {
                glowBitmap.recycle();
            }
            glowBitmap = null;
            glowPaint = null;
        }
    }

    /**
     * Reloads faces and frames only when DiceManager reports a different pattern; the gyro
     * translation is reset on every call either way.
     */
    public void changePattern() {
        if (currentDicePattern != DiceManager.getCurrentDice()) {
            currentDicePattern = DiceManager.getCurrentDice();
            gameDices[0] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(0), options);
            gameDices[1] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(1), options);
            gameDices[2] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(2), options);
            gameDices[3] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(3), options);
            gameDices[4] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(4), options);
            gameDices[5] = BitmapFactory.decodeResource(mainActivity.getResources(),
                    DiceManager.getDieResourceId(5), options);
            int[] animations = DiceManager.getDieAnimations();
            if (animations != null && animations.length > 0) {
                diceAnimation = new Bitmap[animations.length];
                frameTime = DiceManager.getCurrentDice().getFrameTime();
                for (int i = 0; i < animations.length; i++) {
                    diceAnimation[i] = BitmapFactory.decodeResource(mainActivity.getResources(), animations[i],
                                                                    options);
                }
                prepareGyroAnimation();
            } else {
                diceAnimation = null;
                frameTime = 0;
                isAnimated = false;
                isGyroAnim = false;
            }
        }

        resetGyroBaseTranslation();
    }

    /**
     * A held die keeps its face. With the auto-dice setting outside the tutorial the die stays
     * invisible until popUpDie runs; otherwise it shows at once. For example nextInt returning 10
     * gives currentRotation -35.
     */
    public void rollDice(int dice) {
        if (currentHolder != null) {
            return;
        }

        if (!(this instanceof TutorialInGameDice) && applicationSettings != null &&
                applicationSettings.isAutoDice()) {
            currentDice = dice;
            rotation = Kniffel.random.nextInt(90);
            currentRotation = rotation - 45;
            currentState = DICE_INVISIBLE;
        } else {
            currentDice = dice;
            rotation = Kniffel.random.nextInt(90);
            currentRotation = rotation - 45;
            currentState = DICE_STATIC;
        }

        // Returns size, position and press scale to rest after any earlier animation.
        resetAnimations();
    }

    /**
     * Starts the pulse only when no animation is flagged as running, and sets the flag so the call
     * cannot restart it midway.
     */
    public void animateDiceWhenUserWaitTooLong() {
        if (!animationIsGoing) {
            currentState = DICE_SMALL_PULSE;
            this.animationIndex = 0;
            pulseUP = true;
            animationIsGoing = true;
        }
    }

    /**
     * Works only from DICE_INVISIBLE and returns whether the bubble started; width and height
     * start at 0 so the first frames grow from nothing.
     */
    public boolean popUpDie() {
        if (currentState == DICE_INVISIBLE) {
            currentState = DICE_BUBBLE_ANIMATION;
            this.width = 0;
            this.height = 0;
            step = 0;
            return true;

        } else {
            return false;
        }
    }

    /**
     * Public flag read by animateDiceWhenUserWaitTooLong and cleared by reset, the pulse end and
     * onClick.
     */
    public boolean animationIsGoing = false;

    /**
     * Changes the flag 500 ms later via the Handler rather than immediately.
     */
    private void setAnimationIsGoing(final boolean b) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationIsGoing = b;
            }
        }, 500);
    }

    private void runPopAnimation() {
        currentState = DICE_POP_ANIMATION;
        step = 0;
    }

    public void dicePopAnimation() {
        animationIsGoing = true;
        runPopAnimation();
    }

    boolean pulseUP;

    /**
     * Runs once per frame: advances the overlay frame, then the current state's animation, then
     * the press scale, which draw reads next.
     */
    @Override
    public void onLogic() {

        if (isAnimated && diceAnimation != null && diceAnimation.length > 0) {
            increaseDiceAnimationCounter();
        }

        switch (currentState) {
            case DICE_BUBBLE_ANIMATION:
                // 38 frames. At step 8 the factor is 0.4, so width becomes 68 and xPos is xInit +
                // 51, keeping the growing die centred on its 170-pixel slot.
                if (step < 38) {
                    if (step == 8) {
                        // Asks the game view once per bubble, at step 8, to run its dice
                        // animation.
                        gameView.animateDices();
                    }

                    this.width = DIE_WIDTH * bubbleAnimationFactor[step / 2];
                    this.height = DIE_HEIGHT * bubbleAnimationFactor[step / 2];
                    this.xPos = xInit + (DIE_WIDTH - this.width) / 2.0f;
                    this.yPos = yInit + (DIE_HEIGHT - this.height) / 2.0f;

                    step++;
                } else {
                    currentState = DICE_STATIC;
                }
                break;

            case DICE_POP_ANIMATION:
                // 30 frames. At step 14 the factor is 1.35, so width is 229.5 and the die shifts
                // 29.75 up and left to stay centred on its rest spot or its holder.
                if (step < 30) {
                    animationIsGoing = true;
                    gameView.animateDices();
                    this.width = DIE_WIDTH * popAnimationFactor[step / 2];
                    this.height = DIE_HEIGHT * popAnimationFactor[step / 2];
                    if (currentHolder == null) {
                        this.xPos = (xInit) + (DIE_WIDTH - this.width) / 2.0f;
                        this.yPos = (yInit) + (DIE_HEIGHT - this.height) / 2.0f;
                    } else if (currentHolder != null) {
                        this.xPos = (currentHolder.getX()) + (DIE_WIDTH - this.width) / 2.0f;
                        this.yPos = (currentHolder.getY()) + (DIE_HEIGHT - this.height) / 2.0f;
                    }

                    step++;
                } else {
                    // animationIsGoing clears only 500 ms after the pop ends. Until then,
                    // animateDiceWhenUserWaitTooLong will not start a pulse.
                    setAnimationIsGoing(false);
                    currentState = DICE_STATIC;
                }

                break;

            case DICE_MOVE:
                // (step + 1) / 40, so the first frame uses 0.025 and step 39 reaches exactly 1.0.
                float step_percent = (float) (step + 1) / (float) (STEPS_AMOUNT);
                if (step < STEPS_AMOUNT && currentHolder != null) {
                    // Into a holder: eases from ix/iy to the absolute holder position while
                    // rotation eases from ir back to 0. X and y use different decelerate factors,
                    // so the path bends unless one offset is zero.
                    xPos = ix - (ix - tx) * decelerateInterpolator.getInterpolation(step_percent);
                    yPos = iy - (iy - ty) * decelerateInterpolator2.getInterpolation(step_percent);
                    scale = inGameDiceMotionScaleInterpolator.getInterpolation(step_percent);
                    currentRotation = (int) (ir * (1 - decelerateInterpolator.getInterpolation
                            (step_percent)));
                    step++;

                } else if (step < STEPS_AMOUNT && currentHolder == null) {
                    // Out of a holder: tx/ty are offsets, so the die ends at ix + tx, which equals
                    // xInit. Rotation grows from 0 to ir, which onClick leaves unchanged on
                    // removal, so it ends at the value stored when the die last started moving
                    // into a holder.
                    xPos = ix + tx * decelerateInterpolator2.getInterpolation(step_percent);
                    yPos = iy + ty * decelerateInterpolator.getInterpolation(step_percent);
                    scale = inGameDiceMotionScaleInterpolator.getInterpolation(step_percent);
                    currentRotation = (int) (ir * decelerateInterpolator.getInterpolation(step_percent));
                    step++;

                } else {
                    // On arrival a die whose pattern has frames plays them once.
                    if (isAbleToAnimate()) {
                        isAnimated = true;
                    }
                    currentState = DICE_STATIC;
                    // The tutorial advances only after a move into a holder finishes and the
                    // holders the current step needs are all held.
                    if (this instanceof TutorialInGameDice && (gameView instanceof TutorialGameView)) {
                        if (currentHolder != null) {
                            if (((TutorialGameView) gameView).getTutorialStep() == 7000) {
                                if (inGameDiceHolder[0].isHold() && inGameDiceHolder[1].isHold()) {
                                    ((TutorialGameView) gameView).setTutorialStep(8000);
                                }
                            }
                            if (((TutorialGameView) gameView).getTutorialStep() == 12000) {
                                if (inGameDiceHolder[0].isHold() && inGameDiceHolder[1].isHold()) {
                                    ((TutorialGameView) gameView).setTutorialStep(13000);
                                }
                            }
                            if (((TutorialGameView) gameView).getTutorialStep() == 14000) {
                                if (inGameDiceHolder[0].isHold() && inGameDiceHolder[1].isHold() &&
                                        inGameDiceHolder[2].isHold()) {
                                    ((TutorialGameView) gameView).setTutorialStep(15000);
                                }
                            }
                        }

                    }
                }
                break;


            // Grows for 21 frames, one and a half pixels per frame, then shrinks for 21. At
            // animationIndex 20 width is 200 and xPos is xInit - 15, which is (200 - 170) / 2, so
            // the die stays centred.
            case DICE_SMALL_PULSE:
                if (pulseUP) {
                    this.width = DIE_WIDTH + 1.5f * animationIndex;
                    this.height = DIE_HEIGHT + 1.5f * animationIndex;
                    this.xPos = xInit - animationIndex * 0.75f;
                    this.yPos = yInit - animationIndex * 0.75f;
                    animationIndex++;
                    if (animationIndex > 20) {
                        animationIndex = 0;
                        pulseUP = false;
                    }
                } else {
                    // Mirrors the growth from the 200-pixel peak back to 170, then returns to
                    // static and clears the flag at once.
                    this.width = (DIE_WIDTH + 1.5f * 20) - 1.5f * animationIndex;
                    this.height = (DIE_HEIGHT + 1.5f * 20) - 1.5f * animationIndex;
                    this.xPos = xInit - 15 + animationIndex * 0.75f;
                    this.yPos = yInit - 15 + animationIndex * 0.75f;
                    animationIndex++;
                    if (animationIndex > 20) {
                        animationIndex = 0;
                        currentState = DICE_STATIC;
                        animationIsGoing = false;
                    }
                }
                break;
        }
        // After ACTION_DOWN sets pressDownStep to 0, scale eases from 1.0 to 1.3 over 20 frames;
        // the first frame uses 0.05.
        if (pressDownStep < pressDownSteps) {
            float step_percent = (float) (pressDownStep + 1) / (float) (pressDownSteps);
            scale = 1.0f + (scale_max - 1.0f) * decelerateInterpolator.getInterpolation(step_percent);
            pressDownStep++;
        } else if (!isPressed) {
            pressDownStep = pressDownSteps;
        }
        // Once the press animation has finished and the finger is up, scale returns to 1, except
        // during DICE_MOVE, whose scale interpolator drives it.
        if (pressDownStep == pressDownSteps && !isPressed && currentState != DICE_MOVE) {
            scale = 1.0f;
        }
        if (step > 200) {
            step = STEPS_AMOUNT;
        }
    }

    public boolean isAbleToAnimate() {
        return diceAnimation != null && diceAnimation.length > 0;
    }

    /**
     * True when overlay frames exist and are not already playing.
     */
    public boolean mayBeAnimated() {
        return isAbleToAnimate() && !isAnimated;
    }

    boolean isAnimated;

    /**
     * Restarts the overlay from its first frame.
     */
    public void startAnimation() {
        dieAnimationFrameNumber = 0;
        isAnimated = true;
    }

    int dieAnimationFrameNumber = 0;
    long lastTime;
    private int frameTime;

    /**
     * Advances at most one frame per call, and only after more than frameTime ms; lastTime starts
     * at 0, so the first call advances at once. After the last frame it wraps to 0 and stops, so
     * each start plays the frames once: with four frames and frameTime 50, it ends roughly 200 ms
     * after starting.
     */
    private void increaseDiceAnimationCounter() {
        if (System.currentTimeMillis() - lastTime > frameTime) {
            lastTime = System.currentTimeMillis();
            if (dieAnimationFrameNumber + 1 < diceAnimation.length) {
                dieAnimationFrameNumber++;
            } else {
                dieAnimationFrameNumber = 0;
                isAnimated = false;
            }
        }
    }

    /**
     * Shows an invisible die without the bubble animation.
     */
    public void makeSureDiceIsVisible() {
        if (currentState == DICE_INVISIBLE) {
            currentState = DICE_STATIC;
            this.animationIndex = 0;
            animationIsGoing = false;
        }
    }

    public boolean isVisible() {
        return currentState != DICE_INVISIBLE;
    }

    public boolean isHolded() {
        return currentHolder != null;
    }

    /**
     * Frees the holder so another die can take it, then hides the die at its rest position.
     */
    public void reset() {
        if (currentHolder != null) {
            currentHolder.setHold(false);
            currentHolder = null;
        }

        this.width = DIE_WIDTH;
        this.height = DIE_HEIGHT;
        currentState = DICE_INVISIBLE;
        xPos = xInit;
        yPos = yInit;

        resetAnimations();
    }

    private void resetAnimations() {
        animationIsGoing = false;
        pulseUP = false;
        animationIndex = 0;
        scale = 1.0f;
        pressDownStep = pressDownSteps;
        width = DIE_WIDTH;
        height = DIE_HEIGHT;
        xPos = xInit;
        yPos = yInit;
    }

    /**
     * Checks only the first five holders, so the array must have at least five entries; -1 means
     * the die is not held.
     */
    public int getHolderNumber() {
        for (int i = 0; i < 5; i++) {
            if (inGameDiceHolder[i] == currentHolder) return i;
        }
        return -1;
    }

    public int getValue() {
        return currentDice + 1;
    }

    /**
     * Nothing is drawn while invisible. The glow goes underneath the die, and its alpha moves 10
     * per draw, bouncing between 0 and 255.
     */
    public void draw(Canvas canvas) {
        if (currentState == DICE_INVISIBLE) return;

        if (isGlowed && glowBitmap != null && glowPaint != null) {
            // The 265-pixel glow starts 48 pixels up and left, about (265 - 170) / 2, so it
            // centres on the die.
            drawGlowBitmap(canvas, glowBitmap, xPos - 48, yPos - 48, 265f, 265f, glowPaint);
            int alpha = glowPaint.getAlpha();
            alpha += (glowAlphaUp ? 10 : -10);
            if (alpha < 0) {
                alpha = 0;
                glowAlphaUp = true;
            }
            if (alpha > 255) {
                alpha = 255;
                glowAlphaUp = false;
            }
            glowPaint.setAlpha(alpha);
        }

        // In gyro mode the gyro frame goes under the face; otherwise the current overlay frame
        // goes on top of it.
        if (isGyroAnim) {
            drawBitmap(canvas, gyroBasedAnimation.animBitmap(), xPos, yPos, width, height, paint);
            drawBitmap(canvas, gameDices[currentDice], xPos, yPos, width, height, paint);
        } else {
            drawBitmap(canvas, gameDices[currentDice], xPos, yPos, width, height, paint);

            if (isAnimated && diceAnimation != null &&
                    dieAnimationFrameNumber < diceAnimation.length) {
                drawBitmap(canvas, diceAnimation[dieAnimationFrameNumber], xPos, yPos, width, height, paint);
            }

        }
    }

    static public float clamp(float x, float min, float max) {
        return Math.max(min, Math.min(max, x));
    }

    /**
     * Rotates about the centre of a 265-pixel box and ignores the press scale.
     */
    private void drawGlowBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float width, float height, Paint
            paint) {
        gameBitmapMatrix.setRotate(currentRotation, 132.5f, 132.5f);
        gameBitmapMatrix.postScale(width / 265f, height / 265f);
        gameBitmapMatrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, gameBitmapMatrix, paint);
    }

    /**
     * Rotates about the die centre (85, 85), scales to width / 170, applies the press scale, then
     * moves to (x, y).
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float width, float height, Paint
            paint) {
        gameBitmapMatrix.setRotate(currentRotation, DIE_WIDTH / 2, DIE_HEIGHT / 2);
        gameBitmapMatrix.postScale(width / 170f, height / 170f);
        gameBitmapMatrix.postScale(scale, scale);
        gameBitmapMatrix.postTranslate(x, y);
        // keep the scaled die centred on its position
        gameBitmapMatrix.postTranslate(-width * ((scale - 1) / 2f), -height * ((scale - 1) / 2f));
        canvas.drawBitmap(bitmap, gameBitmapMatrix, paint);
    }

    private double distance(float x, float y, float x2, float y2) {
        return Math.sqrt(Math.pow((x2 - x), 2) + Math.pow((y2 - y), 2));
    }

    /**
     * Taken on ACTION_DOWN so onMove measures the drag from where the die rests.
     */
    public void setSwipeInitPositions() {
        if (currentHolder == null) {
            xSwipeInit = xInit;
            ySwipeInit = yInit;
        } else if (currentHolder != null) {
            xSwipeInit = currentHolder.getX();
            ySwipeInit = currentHolder.getY();
        }
    }

    /**
     * Snaps the die back to its rest spot or its holder, but never during DICE_MOVE.
     */
    public void correctPosition() {
        if (currentHolder == null) {
            if (currentState != DICE_MOVE) {
                xPos = xInit;
                yPos = yInit;
            }
        } else if (currentHolder != null) {
            if (currentState != DICE_MOVE) {
                xPos = currentHolder.getX();
                yPos = currentHolder.getY();
            }
        }
    }

    /**
     * A moving die always counts as correct, so callers do not snap it mid-flight.
     */
    public boolean isPositionCorrect() {
        if (currentState != DICE_MOVE) {
            if (currentHolder == null) {
                return (xPos == xInit && yPos == yInit);
            } else if (currentHolder != null) {
                return (xPos == currentHolder.getX() && yPos == currentHolder.getY());
            }
        }

        return true;
    }

    /**
     * Completes the toggle on release only when the drag left the cancel band.
     */
    public void forceOnClick() {
        if (isDislocated)
            onClick();

    }

    /**
     * Dragging is vertical only: a die on the board follows the finger upward, and a held die
     * follows it downward, while it stays within 50 pixels of the swipe start. isDislocated is
     * judged from the position before this event's update. Beyond 50 pixels the die toggles and
     * the method returns true.
     */
    public boolean onMove(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            swipeCount++;
            float moveY = event.getY();
            if (isPressed) {
                if (swipeCount > SWIPE_TIME_TOLERANCE) {
                    swipeCount = 0;
                    isSwipe = true;
                }
            }
            if (isPressed && isSwipe && Math.abs(yPos - ySwipeInit) < SWIPE_MOVE_TOLERANCE) {
                if (currentHolder == null && moveY < ySwipeInit + height / 2f) {

                    // Still within 30 pixels above the rest spot: releasing here cancels the
                    // swipe.
                    if (yPos <= yInit && yPos >= yInit - SWIPE_CANCEL_TOLERANCE) {
                        isDislocated = false;
                        isSwipeCanceled = true;
                    } else {
                        isDislocated = true;
                        isSwipeCanceled = false;
                    }
                    // Centres the die vertically on the finger.
                    yPos = moveY - height / 2f;

                }
                else if (currentHolder != null && moveY > ySwipeInit + height / 2f) {

                    if (yPos >= currentHolder.getY() && yPos <= currentHolder.getY() +
                            SWIPE_CANCEL_TOLERANCE) {
                        isDislocated = false;
                        isSwipeCanceled = true;
                    } else {
                        isDislocated = true;
                        isSwipeCanceled = false;
                    }

                    yPos = moveY - height / 2f;

                }
            }
            // A cancelled swipe whose finger is already up snaps the die back into place.
            if (!isPressed && isSwipe && isSwipeCanceled && currentState == DICE_STATIC) {
                if (!isPositionCorrect()) {
                    correctPosition();
                }
            }
            if (isSwipe && Math.abs(yPos - ySwipeInit) > SWIPE_MOVE_TOLERANCE) {
                onClick();
                return true;
            }
        }
        return false;
    }

    /**
     * ACTION_DOWN clears gesture flags and hits with a 20-pixel margin; later events only matter
     * while pressed, and releasing within 150 pixels taps the die. Returning true consumes the
     * event.
     */
    public boolean onClick(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isSwipe = false;
            isSwipeCanceled = false;
            isClickPerformed = false;
            setSwipeInitPositions();
        }
        // Captured before ACTION_UP clears the flags, so the release branch below still knows the
        // swipe was cancelled.
        boolean wasSwipeCanceled = isSwipe && isSwipeCanceled;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isSwipe = false;
            isClickPerformed = false;
            isSwipeCanceled = false;
            // When this toggles the die, isClickPerformed is set, so the onClick() call in the
            // release branch below returns at once.
            forceOnClick();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchX < xPos + DIE_WIDTH + TOUCH_TOLERANCE && touchX > xPos - TOUCH_TOLERANCE) {
                if (touchY > yPos - TOUCH_TOLERANCE && touchY < yPos + DIE_HEIGHT + TOUCH_TOLERANCE) {
                    isPressed = true;
                    pressDownStep = 0;
                    return true;
                }
            }
        } else {
            if (isPressed) {
                if (touchX < xPos + DIE_WIDTH + RELEASE_TOLERANCE &&
                        touchX > xPos - RELEASE_TOLERANCE) {
                    if (touchY > yPos - RELEASE_TOLERANCE &&
                            touchY < yPos + DIE_HEIGHT + RELEASE_TOLERANCE) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!wasSwipeCanceled) {
                                onClick();
                            } else {
                                correctPosition();
                            }
                            isPressed = false;
                        }
                        return true;
                    }
                }
                // Leaving the release margin drops the press without toggling.
                isPressed = false;
                return true;
            }
        }

        return false;
    }

    /**
     * Ignored while invisible or moving; onMove runs first so a long enough drag toggles before
     * the release logic sees the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (currentState != DICE_INVISIBLE && currentState != DICE_MOVE) {
            onMove(event);
            if (onClick(event)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Toggles only from static or pulse. Placing takes the first holder whose isHold is false and
     * moves there from the current position; removing frees the holder and moves back to rest
     * using offsets.
     */
    private void onClick() {
        if (isClickPerformed) return;
        if (currentState == DICE_STATIC || currentState == DICE_SMALL_PULSE) {
            if (currentHolder == null) {
                mainActivity.getSoundManager().startKeypressPlayer(R.raw.wkladanie_kostek);
                for (InGameDiceHolder inGameDiceHolder : inGameDiceHolder) {
                    if (!inGameDiceHolder.isHold()) {
                        currentHolder = inGameDiceHolder;
                        inGameDiceHolder.setHold(true);
                        break;
                    }
                }
                animationIsGoing = false;
                ix = xPos;
                iy = yPos;
                ir = currentRotation;
                tx = currentHolder.getX();
                ty = currentHolder.getY();
                width = DIE_WIDTH;
                height = DIE_HEIGHT;
                step = 0;
                currentState = DICE_MOVE;
                isPressed = false;
                isDislocated = false;
                isClickPerformed = true;
            } else {
                mainActivity.getSoundManager().startKeypressPlayer(R.raw.wyciaganie_kostek);
                currentHolder.setHold(false);
                currentHolder = null;
                ix = xPos;
                iy = yPos;
                // Offsets, not absolute coordinates, as the move-out branch of onLogic expects.
                tx = xInit - ix;
                ty = yInit - iy;
                width = DIE_WIDTH;
                height = DIE_HEIGHT;
                step = 0;
                currentState = DICE_MOVE;
                isPressed = false;
                isDislocated = false;
                isClickPerformed = true;
            }
            // Runs after either direction of the toggle.
            gameView.checkStopCupAnimation();
        }
    }

    /**
     * Takes a one-based value, so 6 selects gameDices[5]; the die is released and shown at rest
     * without animation.
     */
    public void setValue(int value) {
        if (currentHolder != null) {
            currentHolder.setHold(false);
            currentHolder = null;
        }

        currentDice = value - 1;

        currentState = DICE_STATIC;

        this.xPos = xInit;
        this.yPos = yInit;
    }

    /**
     * Claims holder number holder and starts the move into it.
     */
    public void setHold(int holder) {
        currentHolder = inGameDiceHolder[holder];
        currentHolder.setHold(true);

        setHold();
    }

    /**
     * Starts the move from the rest position rather than the current one, with rotation cleared to
     * 0.
     */
    private void setHold() {
        tx = currentHolder.getX();
        ty = currentHolder.getY();
        ix = xInit;
        iy = yInit;
        width = DIE_WIDTH;
        height = DIE_HEIGHT;
        currentRotation = 0;
        ir = 0;
        step = 0;
        currentState = DICE_MOVE;
    }

    /**
     * Recycles the face bitmaps and drops the references; gameDices becomes null, so draw must not
     * run afterwards.
     */
    public void recycle() {
        if (gameBitmapMatrix != null) {
            gameBitmapMatrix = null;
        }
        if (paint != null) {
            paint = null;
        }
        if (options != null) {
            options = null;
        }
        if (gameDices != null) {
            for (Bitmap d : gameDices) {
                if (d != null) {
                    d.recycle();
                }
            }
            gameDices = null;
        }

    }

    private DiceManager.DICE currentDicePattern;
    private GameView gameView;
    /**
     * Shared with the other dice; each holder's hold flag decides which slot onClick may take.
     */
    private InGameDiceHolder[] inGameDiceHolder;

    /**
     * The default factor eases out; the 1.25 factor decelerates more sharply, and onLogic pairs
     * the two across the x and y axes.
     */
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    DecelerateInterpolator decelerateInterpolator2 = new DecelerateInterpolator(1.25f);
    InGameDiceMotionScaleInterpolator inGameDiceMotionScaleInterpolator = new
            InGameDiceMotionScaleInterpolator(0F, 0.2F, scale_max);

    public float getxInit() {
        return xInit;
    }

    public float getyInit() {
        return yInit;
    }

    /**
     * Only dice whose type is 8 use the gyro animation; it receives the already decoded overlay
     * frames and, if the die asks for it, a random starting offset.
     */
    public void prepareGyroAnimation() {
        isGyroAnim = DiceManager.getCurrentDice().getDieType() == 8;
        if (isGyroAnim) {
            gyroBasedAnimation = new GyroBasedAnimation(mainActivity, DiceManager.getCurrentDice()
                    .getGyroAnimType(), DiceManager.getCurrentDice().getGyroAnimSpeedMultiplier());
            gyroBasedAnimation.setAnimBitmaps(diceAnimation);
            if (DiceManager.getCurrentDice().isGyroAnimOffset()) {
                gyroBasedAnimation.setRandomTranslation();
            }
        }
    }

    /**
     * Does nothing unless the gyro animation exists.
     */
    public void resetGyroBaseTranslation() {
        if (isGyroAnim && gyroBasedAnimation != null) {
            gyroBasedAnimation.resetGyro();
        }
    }
}
