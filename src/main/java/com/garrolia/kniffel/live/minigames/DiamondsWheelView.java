/*
 * Draws and animates a prize wheel with three tiers (bronze, silver and gold art) inside one
 * Android View. It has folds to switch tiers, a pull slider that spins the wheel and a claim panel
 * for won diamonds. Layout is computed once in onSizeChanged by fitting a 1600×2225 design box
 * into the view; shared bitmaps are scaled to that box, and each tier's wheel art is loaded only
 * when that tier is first needed. The view never calls onLogic itself, so a host must call it
 * every frame to advance animations, while onDraw only paints the current fields and keeps
 * re-invalidating while isInvalidate is set. Touches move currentMiniGameState forward and call
 * DiamondWheelViewListener; server replies come back through onMove, onClaim, onCancelRescue and
 * onBuyTicket, which replace entries in miniGames by game id.
 */
package com.garrolia.kniffel.live.minigames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.MiniGame;
import com.garrolia.utils.Log;
import com.garrolia.utils.TimeCop;

public class DiamondsWheelView extends View {

    /**
     * Wheel kinds double as indexes into every per-wheel bitmap array and into miniGames, and as
     * the power of ten that scales cell values and claim thresholds: silver multiplies by 10 and
     * gold by 100.
     */
    public static final int WHEEL_BROWN = 0;
    public static final int WHEEL_SILVER = 1;
    public static final int WHEEL_GOLD = 2;

    private static final String LOG_ID = "DiamondsWheelView";
    private static final boolean SHOW_LOG = true;

    /**
     * Design resolution that every pixel offset below is written in; getXDimension and
     * getYDimension convert from it, e.g. with a 1080-wide fitted box an X offset of 200 becomes
     * 200 × 1080 / 1600 = 135.
     */
    private static final float SCREEN_HEIGHT = 2225;
    private static final float SCREEN_WIDTH = 1600;
    private static final float RATIO = SCREEN_WIDTH / SCREEN_HEIGHT;

    /**
     * Steps of the start/claim flow, advanced by onLogic: START, then HIDE_START_BUTTON once start
     * is tapped, then SHOW_CLAIM_PART and READY_TO_SPIN. After a claim or a loss it goes
     * HIDE_CLAIM_PART, then SHOW_START_BUTTON, then back to START. TRANSITION is only compared
     * against in onTouchEvent, where it blocks input.
     */
    private static final int MINI_GAME_STATE_TRANSITION = -1;
    private static final int MINI_GAME_STATE_START = 0;
    private static final int MINI_GAME_STATE_HIDE_START_BUTTON = 1;
    private static final int MINI_GAME_STATE_SHOW_CLAIM_PART = 2;
    private static final int MINI_GAME_STATE_READY_TO_SPIN = 3;
    private static final int MINI_GAME_STATE_HIDE_CLAIM_PART = 4;
    private static final int MINI_GAME_STATE_SHOW_START_BUTTON = 5;

    /**
     * Starting speed in degrees per tick for a full pull. spin subtracts elasticity × 15, so a
     * knob released at the far left of the track gives 15 and one released halfway gives 7.5.
     */
    private static final float ROTATION_MAX_POWER = 15f;
    private static final int FOLD_OFFSET_X = 140;
    private static final int START_TEXT_Y_OFFSET = 20;
    /**
     * Folds rest FOLD_OFFSET_Y above the background's top edge, and the selected tier's fold is
     * raised to FOLD_MAX_OFFSET_Y. The 100-unit gap between the two is split into five foldStep
     * moves in changeWheel.
     */
    private static final int FOLD_OFFSET_Y = 190;
    private static final int FOLD_MAX_OFFSET_Y = 290;
    private static final int START_BUTTON_Y_OFFSET = 15;
    private static final int BACKGROUND_OFFSET_Y = 0;
    private static final int WHEEL_OFFSET_Y = 185;
    private static final int MARKER_OFFSET_Y = 85;
    /**
     * The wheel has ten 36° cells, one per wheelCells entry; MIDDLE_CELL_DISTANCE marks each
     * cell's centre, where rotate applies braking.
     */
    private static final int CELL_DISTANCE = 36;
    private static final int MIDDLE_CELL_DISTANCE = CELL_DISTANCE / 2;
    private static final int PRIZE_Y_OFFSET = 50;
    private static final int PULL_TEXT_Y_OFFSET = 150;
    private static final int NOTIFY_TEXT_Y_OFFSET = 50;
    private static final int NOTIFY_TEXT_MIDDLE_Y_OFFSET = 200;
    private static final int SPIN_COUNTER_OFFSET_X = 200;
    private static final int SPIN_COUNTER_OFFSET_Y = 60;
    private static final int ARROWS_DISTANCE_X = 200;
    private static final int ARROWS_OFFSET_Y = 40;
    private static final int SLIDER_BACKGROUND_OFFSET_Y = 35;

    /**
     * In setDiamondsToClaim these thresholds are scaled by 10^currentWheel, so silver needs ten
     * times and gold a hundred times these counts.
     */
    private static final int DIAMONDS_TO_CLAIM_LVL1 = 10; //disco
    private static final int DIAMONDS_TO_CLAIM_LVL2 = 30; //dim rain
    private static final int DIAMONDS_TO_CLAIM_LVL3 = 60;

    private static final int CLAIM_BUTTON_Y_OFFSET = 55;
    private static final int CLAIM_BUTTON_X_OFFSET = 200;
    private static final int CLAIM_DIAMOND_Y_OFFSET = 105;
    private static final int CLAIM_DIAMOND_X_OFFSET = 200;
    private static final int CLAIM_DIAMOND_AMOUNT_X_OFFSET = 20;
    private static final int CLAIM_DIAMONDS_AMOUNT_Y_OFFSET = 110;
    private Context context;

    private float gameScreenWidth;
    private float gameScreenHeight;
    private float gameScreenWidthReal;
    private float gameScreenHeightReal;

    /**
     * When true, every onDraw ends by invalidating again, so the view repaints continuously;
     * setInvalidate(false) stops that loop.
     */
    private boolean isInvalidate = true;
    private boolean isRotating;
    /**
     * factor is the current angular speed in degrees per onLogic tick; rotate keeps rotationAngle
     * within [0, 360).
     */
    private float factor;
    private float rotationAngle;

    /**
     * serverResult stays -1 from spin until onMove delivers the real outcome. getSlowDownSpeed
     * refuses to brake while it is negative, so the wheel keeps its speed until the reply arrives.
     */
    private int serverResult = -1;
    private boolean isWaitingForServerResult;
    private boolean isWaitingForFreeWheel;
    private boolean isWheelNotification;
    private MainActivity mainActivity;

    /**
     * During a tier switch, nextWheel's art is drawn over currentWheel's with paint2 while its
     * alpha climbs; currentWheel changes only when that fade finishes.
     */
    private boolean isChangingWheel;
    private int currentWheel;
    private int nextWheel;
    private int currentMiniGameState;
    private int numberOfSpins;
    /**
     * Amount shown on the claim panel. It comes from the game's pending diamonds, or after a spin
     * from newDiamondsAmount.
     */
    private int diamondsToClaim;

    /**
     * Value of each 36° cell in base units. Multiplied by 10^currentWheel it is compared with
     * serverResult, e.g. cell 5 on the gold wheel is 2 × 100 = 200.
     */
    private int[] wheelCells = new int[] {1, 3, 2, 1, 3, 2, 1, 0, 3, 2};
    /**
     * Per-wheel art indexed by wheel kind and filled on demand by prepareResourcesForWheel;
     * entries stay null until their wheel is first needed.
     */
    private Bitmap[] wheel = new Bitmap[3];
    private Bitmap[] wheelBlurred = new Bitmap[3];
    private Bitmap[] middle = new Bitmap[3];
    private Bitmap[] background = new Bitmap[3];
    private Bitmap[] startButton = new Bitmap[3];
    private Bitmap[] startButtonPressed = new Bitmap[3];
    private Bitmap[] claimButton = new Bitmap[3];
    private Bitmap[] spinnerButton = new Bitmap[3];
    private Bitmap spinnerBackground, arrowsHighlighted, disco, diamondRain,
            spinCounter, marker, diamond, fold1, fold10, fold100, arrows, spring, startText,
            claimBackground, claimDiamond;
    /**
     * paint2 is shared: its alpha drives the blurred-wheel fade, the tier cross-fade and the pull
     * text, so whichever animation set it last decides all three.
     */
    private Paint paint1, paint2, textPaint, textPaint2;
    private BitmapFactory.Options options;
    private DiamondWheelViewListener diamondWheelViewListener;
    private float fold1yPosition, fold10yPosition, fold100yPosition, startYposition, startYinitPosition,
            fold1xPosition, fold10xPosition, fold100xPosition, spinnerBackgroundX, spinnerBackgroundY,
            discoAngle, claimBackgroundYposition, claimBackgroundYpositionMax, claimBackgroundYinitPosition,
            startXposition, diamondRainY;
    /**
     * foldYPosition[0] is the lowered resting Y of a fold and [1] the raised Y of the selected
     * tier's fold; both are fixed in onSizeChanged.
     */
    private float[] foldYPosition = new float[2];
    private Matrix gameBitmapMatrix; //matrix for drawing bitmaps
    private int middleCount;
    private String startPrize;
    private boolean skuPrizeError;

    /**
     * Time of the last idle arrow step; slowArrowsMove uses it to advance the highlight at most
     * every 600 ms.
     */
    private long lastArrowsMove; //highlighted arrow changing
    private float[] arrowPositionX = new float[5]; //X coordinates for arrows
    private int arrowIndex;
    private int paint2Alpha = 255;
    private int alphaStep = 5;
    private float foldStep;
    /**
     * Index of the fold hit on ACTION_DOWN, or -1; ACTION_UP reads it to start a tier switch.
     */
    private int foldCatched = -1;
    /**
     * X of the slider knob. Dragging keeps it between spinnerBackgroundX and
     * spinnerButtonInitPosition, and after a release spinnerButtonStep is how far it springs back
     * per tick.
     */
    private float spinnerButtonPosition;
    private float spinnerButtonInitPosition;
    private float spinnerButtonStep;
    private float springWidth;
    private float springEndPoint;
    private float spinnerButtonCatchXPosition;
    private String claimText;
    private String notifyText;
    private String notifyTime;
    private String pullText;
    /**
     * claimButtonState indexes claimButton (0 inactive, 1 enabled, 2 pressed); spinnerButtonState
     * indexes spinnerButton (0 idle, 1 held, 2 locked while spinning).
     */
    private int claimButtonState, spinnerButtonState;
    private float claimButtonXposition;
    /**
     * Set while a claim request is outstanding; onTouchEvent ignores all input until onClaim or
     * resetClaimFlag clears it.
     */
    private boolean isClaimPressed;
    /**
     * Set once speed drops below 7° per tick during braking; from then on fadeOutBlurredWheel
     * lowers paint2's alpha by alphaStep each tick.
     */
    private boolean fadeOut;
    private boolean showOnlyBrownWheel;
    private int claimTextHeight;
    private String tryAgainLater;
    /**
     * Both flags must be true before onDraw paints anything or onTouchEvent reacts.
     */
    private boolean isWheelBitmapReady;
    private boolean isBitmapScaledReady;
    private MiniGame[] miniGames;
    private float slowDownSpeed;
    private int soundCount;
    private boolean isDiamondRain;
    private boolean isDiscoRotating;
    /**
     * Diamond total reported by onMove, held until the wheel stops and setDiamondsToClaim copies
     * it into diamondsToClaim.
     */
    private int newDiamondsAmount;
    private boolean isStartCatched;
    private long lastCheck;

    /**
     * Prepares the paints, the strings and the bitmaps shared by all tiers. They are decoded
     * unscaled and resized later in initScaledBitmaps, once the view size is known.
     */
    public DiamondsWheelView(Context context) {
        super(context);
        this.context = context;

        currentMiniGameState = MINI_GAME_STATE_START;
        gameBitmapMatrix = new Matrix();

        paint1 = new Paint();
        paint2 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setFilterBitmap(true);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);

        textPaint = new Paint();
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "comfortaa.ttf"));

        textPaint2 = new Paint();
        textPaint2.setColor(0xffffffff);
        textPaint2.setTypeface(Typeface.createFromAsset(context.getAssets(), "comfortaa.ttf"));

        paint2.setColor(0xffffffff);
        paint2.setTypeface(Typeface.createFromAsset(context.getAssets(), "comfortaa.ttf"));

        // inScaled = false stops BitmapFactory from adjusting for screen density, so the
        // design-space math in createScaledBitmap starts from the asset's own pixel size.
        options = new BitmapFactory.Options();
        options.inScaled = false;

        // When this flag is set only the bronze fold is drawn, centred, and onSizeChanged and
        // onClaim stay on the brown wheel.
        showOnlyBrownWheel = TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung");

        claimText = getResources().getString(R.string.claim);
        notifyText = getResources().getString(R.string.notify_me);
        pullText = getResources().getString(R.string.pull);
        tryAgainLater = getResources().getString(R.string.something_wrong_com_back_later);

        fold1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_fold_bronze, options);
        fold10 = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_fold_silver, options);
        fold100 = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_fold_gold, options);
        marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_marker, options);
        spinCounter = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_spin_counter, options);
        diamond = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_diamond, options);
        arrows = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_slider_arrows, options);
        arrowsHighlighted = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_slider_arrows_highlighted, options);
        spinnerBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_spinner_backgr, options);
        spring = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_spring, options);

        // Slider knob images, indexed by spinnerButtonState.
        spinnerButton[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_slider_button_default, options);
        spinnerButton[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_slider_button_pressed, options);
        spinnerButton[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_slider_button_inactive, options);
        startText = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_start_text, options);

        claimBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_claim_backgr, options);
        // Claim button images, indexed by claimButtonState.
        claimButton[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_claim_button_inactive, options);
        claimButton[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_claim_button, options);
        claimButton[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_claim_button_pressed, options);
        claimDiamond = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_diamond_claim, options);

    }

    public DiamondsWheelView(Context context, AttributeSet set) {
        super(context, set);
    }

    public boolean isInvalidate() {
        return isInvalidate;
    }

    /**
     * Also forces one redraw. Setting the flag back to true restarts the self-invalidating loop in
     * onDraw; setting it to false lets that draw be the last.
     */
    public void setInvalidate(boolean isInvalidate) {
        this.isInvalidate = isInvalidate;

        invalidate();
    }
    /**
     * Replaces each shared bitmap with its design-scaled copy, and createScaledBitmap recycles
     * each original. It stops at the first null and leaves isBitmapScaledReady false, so onDraw
     * and onTouchEvent do nothing. A second run would scale the already scaled images again; the
     * firstTimeLoaded guard in onSizeChanged prevents that.
     */
    private void initScaledBitmaps() {
        fold1 = createScaledBitmap(fold1);
        if(fold1 == null) {
            return;
        }
        fold10 = createScaledBitmap(fold10);
        if(fold10 == null) {
            return;
        }
        fold100 = createScaledBitmap(fold100);
        if(fold100 == null) {
            return;
        }
        marker = createScaledBitmap(marker);
        if(marker == null) {
            return;
        }
        spinCounter = createScaledBitmap(spinCounter);
        if(spinCounter == null) {
            return;
        }
        diamond = createScaledBitmap(diamond);
        if(diamond == null) {
            return;
        }
        arrows = createScaledBitmap(arrows);
        if(arrows == null) {
            return;
        }
        arrowsHighlighted = createScaledBitmap(arrowsHighlighted);
        if(arrowsHighlighted == null) {
            return;
        }
        spinnerBackground = createScaledBitmap(spinnerBackground);
        if(spinnerBackground == null) {
            return;
        }
        spring = createScaledBitmap(spring);
        if(spring == null) {
            return;
        }

        spinnerButton[0] = createScaledBitmap(spinnerButton[0]);
        if(spinnerButton[0] == null) {
            return;
        }
        spinnerButton[1] = createScaledBitmap(spinnerButton[1]);
        if(spinnerButton[1] == null) {
            return;
        }
        spinnerButton[2] = createScaledBitmap(spinnerButton[2]);
        if(spinnerButton[2] == null) {
            return;
        }

        startText = createScaledBitmap(startText);
        if(startText == null) {
            return;
        }

        claimBackground = createScaledBitmap(claimBackground);
        if(claimBackground == null) {
            return;
        }

        claimButton[0] = createScaledBitmap(claimButton[0]);
        if(claimButton[0] == null) {
            return;
        }
        claimButton[1] = createScaledBitmap(claimButton[1]);
        if(claimButton[1] == null) {
            return;
        }
        claimButton[2] = createScaledBitmap(claimButton[2]);
        if(claimButton[2] == null) {
            return;
        }

        claimDiamond = createScaledBitmap(claimDiamond);
        if(claimDiamond == null) {
            return;
        }

        isBitmapScaledReady = true;
    }

    /**
     * Scales source by sizeFactor and by the ratio of the fitted box to the design size, then
     * recycles source, so callers assign the result back and drop the old reference. A null source
     * gives null. Example: a 400×300 image with factor 1 in a 1080×1502 box becomes 270×202, since
     * 202.5 is truncated.
     */
    private Bitmap createScaledBitmap(Bitmap source, float sizeFactor) {
        if(source == null) {
            return null;
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source,
                (int) ((source.getWidth() * sizeFactor) * gameScreenWidth / SCREEN_WIDTH),
                (int) ((source.getHeight() * sizeFactor) * gameScreenHeight / SCREEN_HEIGHT),
                true);

        source.recycle();

        return scaledBitmap;
    }

    /**
     * Stretches source to the full view width rather than the fitted box, keeping its aspect
     * ratio, then recycles source; e.g. 720×1280 in a 1080-wide view becomes 1080×1920.
     */
    private Bitmap createScaledBitmapFitWidth(Bitmap source) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source,
                (int) gameScreenWidthReal,
                (int) (source.getHeight() * gameScreenWidthReal / source.getWidth()),
                true);

        source.recycle();

        return scaledBitmap;
    }

    private Bitmap createScaledBitmap(Bitmap source) {
        return createScaledBitmap(source, 1f);
    }

    /**
     * Converts a design-space length to pixels of the fitted box; getYDimension does the same
     * vertically against the 2225 design height.
     */
    private float getXDimension(float value) {
        return  value * gameScreenWidth / SCREEN_WIDTH;
    }

    private float getYDimension(float value) {
        return  value * gameScreenHeight / SCREEN_HEIGHT;
    }

    public void setDiamondWheelViewListener(DiamondWheelViewListener diamondWheelViewListener) {
        this.diamondWheelViewListener = diamondWheelViewListener;
    }

    /**
     * Must be set before onSizeChanged first runs with a complete miniGames array, because that
     * layout pass reads and writes the notification flag through mainActivity.
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        isWheelNotification = mainActivity.isWheelNotification();
    }

    /**
     * Expected to hold one MiniGame per wheel kind in index order; onSizeChanged skips layout
     * while the array is null or has a null entry.
     */
    public void setMiniGames(MiniGame... miniGames) {
        this.miniGames = miniGames;
    }

    /**
     * Merges fresh data by game id, with id 1 going to index 0, so every id must fall within the
     * array. The spin count for the current wheel is then recomputed, and brown gains one free
     * spin once its next-free time has passed. Finally the view jumps to the claim layout if the
     * current game's status is 1, or to its fold layout otherwise.
     */
    public void updateMiniGames(MiniGame... miniGames) {
        if (this.miniGames == null) {
            this.miniGames = miniGames;
        } else {
            for (int i = 0; i < miniGames.length; i++) {
                this.miniGames[miniGames[i].getGameId() - 1] = miniGames[i];
            }
        }

        numberOfSpins = this.miniGames[currentWheel].getTicket();

        if (currentWheel == WHEEL_BROWN) {
            if (TimeCop.getTimeLeftInSeconds(this.miniGames[currentWheel].getNextFree()) <= 0) {
                numberOfSpins++;
            }
        }

        if (this.miniGames[currentWheel].getStatus() == 1) {
            showClaimPartForWheelKind(currentWheel);
        } else {
            showFoldForWheel(currentWheel, true);
        }
    }

    /**
     * Fits the design box into the view, scales all art, derives every fixed position and picks
     * the wheel and state to show. It runs once: after firstTimeLoaded is set, later size changes
     * are ignored. An early return for missing game data leaves the flag clear, so a later call
     * can retry.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (firstTimeLoaded) {
            return;
        }

        Log.i(LOG_ID, "onSizeChanged()", true);

        gameScreenWidth = w;
        gameScreenHeight = h;
        gameScreenWidthReal = gameScreenWidth;
        gameScreenHeightReal = gameScreenHeight;

        // Aspect fit. If the view is relatively wider than the design, the box width shrinks to h
        // × 0.719; otherwise the height shrinks to w / 0.719. Example 1080×1920: 1080 / 0.719 ≈
        // 1502 < 1920, so the box becomes 1080×1502, while the Real fields keep 1080×1920 for
        // placing things against the screen edges.
        if ((gameScreenWidth / RATIO) > gameScreenHeight) {
            gameScreenWidth = (gameScreenHeight * RATIO);
            if (gameScreenWidth > w) {
                gameScreenWidth = w;
            }
        } else {
            gameScreenHeight = (gameScreenWidth / RATIO);
        }

        if (miniGames == null) {
            return;
        }

        for (MiniGame game : miniGames) {
            if (game == null) {
                return;
            }
        }

        StringBuilder time = new StringBuilder();

        // Brown waits for a free spin only when its next-free time is still ahead and it holds no
        // tickets. The remaining time is split on ':' and rounded up to the next whole hour or
        // minute: 2 hours gives "3 hours", and 0 hours with 4 minutes gives "5 minutes". A parse
        // failure is swallowed and leaves notifyTime unchanged.
        try {
            isWaitingForFreeWheel = (TimeCop.getTimeLeftInSeconds(miniGames[WHEEL_BROWN].getNextFree()) > 0) && (miniGames[WHEEL_BROWN].getTicket() == 0);
            String timeString = TimeCop.getTimeLeft(miniGames[WHEEL_BROWN].getNextFree());
            String[] timeArray = timeString.split(":");
            int hours = Integer.parseInt(timeArray[0]);
            int min = Integer.parseInt(timeArray[1]);

            if (hours > 0) {
                time.append(Integer.toString(hours + 1));
                time.append(" ");
                time.append(getResources().getString(R.string.hours));
            } else if (min >= 0) {
                time.append(Integer.toString(min + 1));
                time.append(" ");
                time.append(getResources().getString(R.string.minutes));
            }

            notifyTime = String.format(getResources().getString(R.string.next_game_in), time.toString());
        } catch (Exception ex) {

        }

        // When no wait is pending, the stored notification flag is cleared in the activity and
        // locally.
        if (isWaitingForFreeWheel) {
            isWheelNotification = mainActivity.isWheelNotification();
        } else {
            mainActivity.setWheelNotification(false);
            isWheelNotification = false;
        }

        // Preference is gold, then silver, then brown: a tier is picked if its status is 1 or it
        // has tickets. This only decides which art is loaded for the layout below; the branch at
        // the end decides the state shown.
        if (miniGames[WHEEL_GOLD].getStatus() == 1 || miniGames[WHEEL_GOLD].getTicket() > 0) {
            currentWheel = WHEEL_GOLD;
        } else if (miniGames[WHEEL_SILVER].getStatus() == 1 || miniGames[WHEEL_SILVER].getTicket() > 0) {
            currentWheel = WHEEL_SILVER;
        } else {
            currentWheel = WHEEL_BROWN;
        }

        // Scaling needs the fitted size from above. prepareResourcesForWheel must run before the
        // positions below, which read the sizes of currentWheel's background, start button and
        // claim button.
        initScaledBitmaps();

        prepareResourcesForWheel(currentWheel);

        // Five slider arrows: index 2 is centred, 1 and 0 step to the right, 3 and 4 step to the
        // left, so counting arrowIndex upward moves the highlight from right to left.
        arrowPositionX[2] = (gameScreenWidthReal - arrows.getWidth()) / 2; //center
        arrowPositionX[1] = arrowPositionX[2] + getXDimension(ARROWS_DISTANCE_X);
        arrowPositionX[0] = arrowPositionX[1] + getXDimension(ARROWS_DISTANCE_X);
        arrowPositionX[3] = arrowPositionX[2] - getXDimension(ARROWS_DISTANCE_X);
        arrowPositionX[4] = arrowPositionX[3] - getXDimension(ARROWS_DISTANCE_X);

        // The knob rests at the right end of the slider track. The spring drawn in onDraw starts
        // at the knob's centre and is springEndPoint − knob X wide, so its right end stays at
        // three quarters of a knob width past the resting knob's left edge while it stretches as
        // the knob moves left.
        spinnerButtonInitPosition = spinnerButtonPosition = ((gameScreenWidthReal + spinnerBackground.getWidth()) / 2) - spinnerButton[0].getWidth();
        spinnerBackgroundY = gameScreenHeightReal - spinnerBackground.getHeight() - getYDimension(SLIDER_BACKGROUND_OFFSET_Y);
        spinnerBackgroundX = (gameScreenWidthReal - spinnerBackground.getWidth()) / 2;
        springEndPoint = spinnerButtonInitPosition + spinnerButton[0].getWidth() / 4;

        // The silver fold is centred; bronze and gold sit FOLD_OFFSET_X inside the left and right
        // edges of the background, unless bronze is shown alone and centred.
        fold10xPosition = (gameScreenWidthReal - fold10.getWidth()) / 2;
        foldYPosition[0] = gameScreenHeightReal - background[currentWheel].getHeight() - getYDimension(FOLD_OFFSET_Y);
        foldYPosition[1] = gameScreenHeightReal - background[currentWheel].getHeight() - getYDimension(FOLD_MAX_OFFSET_Y);

        if(showOnlyBrownWheel) {
            fold1xPosition = (gameScreenWidthReal - fold1.getWidth()) / 2;
        } else {
            fold1xPosition = ((gameScreenWidthReal - background[currentWheel].getWidth()) / 2) + getXDimension(FOLD_OFFSET_X);
        }
        fold100xPosition = ((gameScreenWidthReal - background[currentWheel].getWidth()) / 2) + background[currentWheel].getWidth() - fold100.getWidth() - getXDimension(FOLD_OFFSET_X);
        // A fifth of the raise distance, e.g. 100 design units × 1502 / 2225 ≈ 67.5 px gives 13.5
        // px per changeWheel tick.
        foldStep = (foldYPosition[0] - foldYPosition[1])/5;
        fold10yPosition = fold100yPosition = foldYPosition[0];

        // The start button rests centred near the bottom edge; hideStartButton moves it down until
        // it leaves the screen, and showStartButton brings it back to startYinitPosition.
        startYposition = startYinitPosition = gameScreenHeightReal - startButton[currentWheel].getHeight() - getYDimension(START_BUTTON_Y_OFFSET);
        startXposition = (gameScreenWidthReal - startButton[currentWheel].getWidth()) / 2;

        // The claim panel slides between the background's top edge, where the background drawn
        // after it covers the panel, and claimBackgroundYpositionMax, where it sits fully above
        // the background.
        claimBackgroundYposition = claimBackgroundYinitPosition = gameScreenHeightReal - background[currentWheel].getHeight();
        claimButtonXposition = ((gameScreenWidthReal - claimBackground.getWidth()) / 2) + claimBackground.getWidth() - claimButton[currentWheel].getWidth() - getXDimension(CLAIM_BUTTON_X_OFFSET);
        claimBackgroundYpositionMax = gameScreenHeightReal - background[currentWheel].getHeight() - claimBackground.getHeight();

        textPaint.setTextSize(getResources().getDimension(R.dimen.font1));
        textPaint2.setTextSize(getResources().getDimension(R.dimen.font_small2));
        paint2.setTextSize(getResources().getDimension(R.dimen.font1));

        // claimTextHeight, taken from the claim label, is reused as the line height for vertically
        // centring every text line in onDraw and drawText.
        Rect bounds = new Rect();

        //get text height
        textPaint.getTextBounds(claimText, 0, claimText.length(), bounds);
        claimTextHeight = bounds.height();

        // Initial state: a tier with status 1 opens on the claim panel, gold before silver.
        // Otherwise a tier with tickets or status 2 or 3 shows its fold, brown with status 1 gets
        // the claim panel, and anything else falls back to the brown fold.
        if(showOnlyBrownWheel) {
            showFoldForWheel(WHEEL_BROWN, true);
        } else {
            if (miniGames[WHEEL_GOLD].getStatus() == 1) {
                showClaimPartForWheelKind(WHEEL_GOLD);
            } else if (miniGames[WHEEL_SILVER].getStatus() == 1) {
                showClaimPartForWheelKind(WHEEL_SILVER);
            } else if (miniGames[WHEEL_GOLD].getTicket() > 0 || miniGames[WHEEL_GOLD].getStatus() == 3 || miniGames[WHEEL_GOLD].getStatus() == 2) {
                showFoldForWheel(WHEEL_GOLD, true);
            } else if (miniGames[WHEEL_SILVER].getTicket() > 0 || miniGames[WHEEL_SILVER].getStatus() == 3 || miniGames[WHEEL_SILVER].getStatus() == 2) {
                showFoldForWheel(WHEEL_SILVER, true);
            } else if (miniGames[WHEEL_BROWN].getStatus() == 1) {
                showClaimPartForWheelKind(WHEEL_BROWN);
            } else {
                showFoldForWheel(WHEEL_BROWN, true);
            }
        }

        // Set last, so any early return above lets the next size change run the whole layout
        // again.
        firstTimeLoaded = true;
    }

    private boolean firstTimeLoaded;

    /**
     * Paints back to front from the current fields and does not change game state, apart from
     * paint alpha and text size inside drawText, which it restores. Layer order matters: the claim
     * panel and the folds are painted before the background, so the background covers any part of
     * them below its top edge. The wheel, marker, hub and diamond go on top.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (!isBitmapScaledReady || !isWheelBitmapReady) {
            return;
        }

        if (!isShown()) {
            return;
        }

        // The disco image is centred on the whole view and turned by -discoAngle, the opposite
        // direction to the angle rotateDisco advances.
        if (isDiscoRotating) {
            if (disco != null && !disco.isRecycled()) {
                drawBitmap(canvas, disco, (gameScreenWidthReal - disco.getWidth()) / 2, (gameScreenHeightReal - disco.getHeight()) / 2, -discoAngle, paint1);
            }
        }

        // Three copies stacked at one image height above, at, and one height below diamondRainY
        // tile the view, so when diamondRain() wraps the offset back to 0 the scroll looks
        // continuous.
        if (isDiamondRain) {
            if (diamondRain != null && !diamondRain.isRecycled()) {
                canvas.drawBitmap(diamondRain, 0, diamondRainY - diamondRain.getHeight(), paint1);
                canvas.drawBitmap(diamondRain, 0, diamondRainY, paint1);
                canvas.drawBitmap(diamondRain, 0, diamondRainY + diamondRain.getHeight(), paint1);
            }
        }

        // The claim panel is drawn in the three states where it is visible or sliding. The amount
        // text starts at CLAIM_DIAMOND_X_OFFSET, and the diamond icon follows after the measured
        // text width plus an unscaled 20 px gap.
        if (currentMiniGameState == MINI_GAME_STATE_SHOW_CLAIM_PART || currentMiniGameState == MINI_GAME_STATE_READY_TO_SPIN  || currentMiniGameState == MINI_GAME_STATE_HIDE_CLAIM_PART) {
            String toClaim = Integer.toString(diamondsToClaim);
            canvas.drawBitmap(claimBackground, (gameScreenWidthReal - claimBackground.getWidth()) / 2, claimBackgroundYposition, paint1);
            canvas.drawBitmap(claimButton[claimButtonState], claimButtonXposition, claimBackgroundYposition + getYDimension(CLAIM_BUTTON_Y_OFFSET), paint1);
            canvas.drawText(claimText,
                    claimButtonXposition + ((claimButton[WHEEL_BROWN].getWidth() - textPaint.measureText(claimText))/2),
                            claimBackgroundYposition + getYDimension(CLAIM_BUTTON_Y_OFFSET) + ((claimButton[currentWheel].getHeight() - claimTextHeight)/2) + claimTextHeight, textPaint);
            canvas.drawBitmap(claimDiamond, (gameScreenWidthReal - claimBackground.getWidth()) / 2 + getXDimension(CLAIM_DIAMOND_X_OFFSET) + textPaint.measureText(toClaim) + CLAIM_DIAMOND_AMOUNT_X_OFFSET, claimBackgroundYposition + getYDimension(CLAIM_DIAMOND_Y_OFFSET), paint1);
            canvas.drawText(toClaim, (gameScreenWidthReal - claimBackground.getWidth()) / 2 + getXDimension(CLAIM_DIAMOND_X_OFFSET), claimBackgroundYposition + getYDimension(CLAIM_DIAMONDS_AMOUNT_Y_OFFSET) + claimTextHeight, textPaint);
        }

        //draw up silver and gold folds
        if (!showOnlyBrownWheel) {
            // Silver and gold folds are skipped in bronze-only mode; the bronze fold is always
            // drawn.
            canvas.drawBitmap(fold10, fold10xPosition, fold10yPosition, paint1);
            canvas.drawBitmap(fold100, fold100xPosition, fold100yPosition, paint1);

        }

        //draw up bronze fold
        canvas.drawBitmap(fold1, fold1xPosition, fold1yPosition, paint1);

        if (background[currentWheel] != null) {
            canvas.drawBitmap(background[currentWheel], (gameScreenWidthReal - background[currentWheel].getWidth()) / 2, gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(BACKGROUND_OFFSET_Y), paint1);
        }

        // During a tier switch the next background is drawn with paint2, whose alpha changeWheel
        // raises from 0 to 255, giving a cross-fade.
        if (isChangingWheel) {
            if (background[nextWheel] != null) {
                canvas.drawBitmap(background[nextWheel], (gameScreenWidthReal - background[nextWheel].getWidth()) / 2, gameScreenHeightReal - background[nextWheel].getHeight() + getYDimension(BACKGROUND_OFFSET_Y), paint2);
            }
        }

        // The wheel turns about its own centre by rotationAngle. While rotating, a blurred copy is
        // drawn over it with paint2 and fades out as fadeOutBlurredWheel lowers that alpha.
        if (wheel[currentWheel] != null) {
            drawBitmap(canvas, wheel[currentWheel], (gameScreenWidthReal - wheel[currentWheel].getWidth()) / 2, gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(WHEEL_OFFSET_Y), rotationAngle, paint1);
        }

        if (isRotating) {
            if (wheelBlurred[currentWheel] != null) {
                drawBitmap(canvas, wheelBlurred[currentWheel], (gameScreenWidthReal - wheelBlurred[currentWheel].getWidth()) / 2, gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(WHEEL_OFFSET_Y), rotationAngle, paint2);
            }
        }

        if (isChangingWheel) {
            if (wheel[nextWheel] != null) {
                // The next wheel is drawn at the current rotation and placed against the current
                // background's height, so it lines up during the fade.
                drawBitmap(canvas, wheel[nextWheel], (gameScreenWidthReal - wheel[nextWheel].getWidth()) / 2, gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(WHEEL_OFFSET_Y), rotationAngle, paint2);
            }
        }

        canvas.drawBitmap(marker, (gameScreenWidthReal - marker.getWidth()) / 2, gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(MARKER_OFFSET_Y), paint1);

        // The spin counter appears only at rest on the start screen, SPIN_COUNTER_OFFSET_X inside
        // the background's right edge, with the number centred in it.
        if (numberOfSpins > 0 && currentMiniGameState == MINI_GAME_STATE_START && background[currentWheel] != null) {
            String stringSpin = Integer.toString(numberOfSpins);
            canvas.drawBitmap(spinCounter, ((gameScreenWidthReal + background[currentWheel].getWidth()) / 2) - spinCounter.getWidth() - getXDimension(SPIN_COUNTER_OFFSET_X), gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(SPIN_COUNTER_OFFSET_Y), paint1);
            canvas.drawText(stringSpin, ((gameScreenWidthReal + background[currentWheel].getWidth()) / 2) - spinCounter.getWidth() - getXDimension(SPIN_COUNTER_OFFSET_X) + ((spinCounter.getWidth() - textPaint.measureText(stringSpin)) / 2), gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(SPIN_COUNTER_OFFSET_Y) + ((spinCounter.getHeight() - claimTextHeight)/2) + claimTextHeight, textPaint);

        }

        // The hub and centre diamond are centred on the wheel's middle, which lies WHEEL_OFFSET_Y
        // below the background top plus half the wheel height.
        if (middle[currentWheel] != null) {
            canvas.drawBitmap(middle[currentWheel],
                    (gameScreenWidthReal - middle[currentWheel].getWidth()) / 2,
                    gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(WHEEL_OFFSET_Y) + (wheel[currentWheel].getHeight() / 2) - (middle[currentWheel].getHeight() / 2)
                    , paint1);
        }

        if (isChangingWheel) {
            if (middle[nextWheel] != null) {
                canvas.drawBitmap(middle[nextWheel],
                        (gameScreenWidthReal - middle[nextWheel].getWidth()) / 2,
                        gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(WHEEL_OFFSET_Y) + (wheel[nextWheel].getHeight() / 2) - (middle[nextWheel].getHeight() / 2)
                        , paint2);
            }
        }

        if (wheel[currentWheel] != null) {
            canvas.drawBitmap(diamond,
                    (gameScreenWidthReal - diamond.getWidth()) / 2,
                    gameScreenHeightReal - background[currentWheel].getHeight() + getYDimension(WHEEL_OFFSET_Y) + (wheel[currentWheel].getHeight() / 2) - (diamond.getHeight() / 2)
                    , paint1);
        }

        // Slider, arrows and spring are hidden only while the brown wheel waits for its free spin;
        // on silver and gold they always show.
        if (!isWaitingForFreeWheel || currentWheel != WHEEL_BROWN) {
            // spinner
            canvas.drawBitmap(spinnerBackground, spinnerBackgroundX, spinnerBackgroundY, paint1);
            canvas.drawBitmap(arrows, arrowPositionX[2], gameScreenHeightReal - arrows.getHeight() - getYDimension(ARROWS_OFFSET_Y), paint1);
            canvas.drawBitmap(arrows, arrowPositionX[1], gameScreenHeightReal - arrows.getHeight() - getYDimension(ARROWS_OFFSET_Y), paint1);
            canvas.drawBitmap(arrows, arrowPositionX[0], gameScreenHeightReal - arrows.getHeight() - getYDimension(ARROWS_OFFSET_Y), paint1);
            canvas.drawBitmap(arrows, arrowPositionX[3], gameScreenHeightReal - arrows.getHeight() - getYDimension(ARROWS_OFFSET_Y), paint1);
            canvas.drawBitmap(arrows, arrowPositionX[4], gameScreenHeightReal - arrows.getHeight() - getYDimension(ARROWS_OFFSET_Y), paint1);
            if (!isRotating) {
                // The pull text uses paint2, so it dims with the blurred-wheel fade and the drag
                // alpha set in onTouchEvent.
                canvas.drawText(pullText, (gameScreenWidthReal - textPaint.measureText(pullText)) / 2, gameScreenHeightReal - getYDimension(PULL_TEXT_Y_OFFSET), paint2);
            }
            if (arrowIndex < arrowPositionX.length) {
                canvas.drawBitmap(arrowsHighlighted, arrowPositionX[arrowIndex], gameScreenHeightReal - arrowsHighlighted.getHeight() - getYDimension(ARROWS_OFFSET_Y), paint1);
            }
            // The second drawBitmap overload stretches the spring from the knob's centre to its
            // fixed right end (see onSizeChanged).
            drawBitmap(canvas, spring, spinnerButtonPosition + (spinnerButton[WHEEL_BROWN].getWidth() / 2), spinnerBackgroundY + (spinnerBackground.getHeight() / 2) - (spring.getHeight() / 2), springEndPoint - spinnerButtonPosition, spring.getHeight(), 0, paint1);

            canvas.drawBitmap(spinnerButton[spinnerButtonState], spinnerButtonPosition, spinnerBackgroundY, paint1);
        }

        // The start area is drawn in START and while the start button slides out or back in.
        if (currentMiniGameState == MINI_GAME_STATE_START || currentMiniGameState == MINI_GAME_STATE_HIDE_START_BUTTON || currentMiniGameState == MINI_GAME_STATE_SHOW_START_BUTTON) {
            if (startButton[currentWheel] != null && startButtonPressed[currentWheel] != null) {
                //draw notification count down
                if (isWaitingForFreeWheel && currentWheel == WHEEL_BROWN) {
                    // Of the three outer states, the centred countdown is drawn in START and
                    // HIDE_START_BUTTON, but not while the start button slides back in.
                    if (currentMiniGameState != MINI_GAME_STATE_HIDE_CLAIM_PART && currentMiniGameState != MINI_GAME_STATE_SHOW_START_BUTTON) {
                        drawText(canvas, notifyTime, (gameScreenWidthReal - textPaint.measureText(notifyTime)) / 2, gameScreenHeightReal - getYDimension(NOTIFY_TEXT_MIDDLE_Y_OFFSET) + claimTextHeight, background[currentWheel].getWidth() - claimTextHeight, textPaint);
                    }
                }

                // On the brown wheel the start button is hidden once a reminder has been
                // requested. During a tier switch the next tier's button is laid over it, unless
                // that tier is brown and still waiting.
                if (!isWheelNotification || currentWheel != WHEEL_BROWN) {

                    canvas.drawBitmap(isStartCatched ? startButtonPressed[currentWheel] : startButton[currentWheel], startXposition, startYposition, paint1);
                    if (isChangingWheel) {
                        if (startButton[nextWheel] != null && (nextWheel != WHEEL_BROWN || !isWaitingForFreeWheel)) {
                            canvas.drawBitmap(startButton[nextWheel], startXposition, startYposition, paint1);
                        }
                    }
                }

                //draw start texts
                if (currentWheel == WHEEL_BROWN && isWaitingForFreeWheel) {
                    if (!isWheelNotification) {
                        canvas.drawText(notifyTime, (gameScreenWidthReal - textPaint2.measureText(notifyTime)) / 2, startYposition + getYDimension(NOTIFY_TEXT_Y_OFFSET)+ claimTextHeight, textPaint2);
                        canvas.drawText(notifyText, (gameScreenWidthReal - textPaint.measureText(notifyText)) / 2, startYposition + startButton[currentWheel].getHeight() - getYDimension(NOTIFY_TEXT_Y_OFFSET), textPaint);
                    }
                } else if(skuPrizeError) {
                    //draw overlapped error message
                    drawText(canvas, tryAgainLater, (gameScreenWidthReal - textPaint.measureText(tryAgainLater)) / 2, gameScreenHeightReal - getYDimension(NOTIFY_TEXT_MIDDLE_Y_OFFSET)+ claimTextHeight, background[currentWheel].getWidth() - claimTextHeight, textPaint);
                } else {
                    canvas.drawBitmap(startText, (gameScreenWidthReal - startText.getWidth()) / 2, startYposition + getYDimension(START_TEXT_Y_OFFSET), paint1);
                }

                // Price line built in setStartButton; it is null whenever no purchase is offered.
                if (startPrize != null) {
                    canvas.drawText(startPrize, (gameScreenWidthReal - textPaint.measureText(startPrize)) / 2, startYposition + startButton[currentWheel].getHeight() - getYDimension(PRIZE_Y_OFFSET), textPaint);
                }

            }
        }

        // Keeps the redraw loop running; animation state itself advances only in onLogic.
        if (isInvalidate) {
            invalidate();
        }
    }

    /**
     * Steps the highlighted arrow through indices 0 to 4 and wraps back to 0.
     */
    private void setArrowIndex() {
        arrowIndex = (arrowIndex + 1) % arrowPositionX.length;
    }

    /**
     * Starts a spin when the slider is released. elasticity is the knob's offset into the track as
     * a fraction of its width, so a fuller pull gives a larger factor. The knob springs back at
     * spinnerButtonStep = track width / 20 per tick, because the pull distance cancels out of the
     * formula; e.g. a 400 px track returns 20 px per tick. Calls made while already rotating are
     * ignored.
     */
    private void spin(float elasticity) { // 0 ÷ 1

        if (!isRotating) {
            factor = ROTATION_MAX_POWER - elasticity * ROTATION_MAX_POWER;
            claimButtonState = 0;
            isRotating = true;
            slowDownSpeed = 0;
            fadeOut = false;
            paint2Alpha = 255;
            paint2.setAlpha(255);
            spinnerButtonState = 2;
            spinnerButtonStep = (spinnerButtonInitPosition - spinnerButtonPosition) / ((spinnerButtonInitPosition - spinnerButtonPosition) / spinnerBackground.getWidth() * 20);

            // The host is asked for the outcome here; braking in getSlowDownSpeed waits until
            // onMove answers.
            if (diamondWheelViewListener != null) {
                diamondWheelViewListener.onWheelMove(miniGames[currentWheel].getGameId(), miniGames[currentWheel].getUpdateTag());
                isWaitingForServerResult = true;
            }
            serverResult = -1;

        }
    }

    /**
     * Sends the claim for the current wheel and blocks further input through isClaimPressed until
     * onClaim or resetClaimFlag.
     */
    private void claim() {
        mainActivity.getSoundManager().startKeypressPlayer();
        if (diamondWheelViewListener != null) {
            isClaimPressed = true;
            diamondWheelViewListener.onWheelClaim(miniGames[currentWheel].getGameId(), miniGames[currentWheel].getUpdateTag(), miniGames[currentWheel].getMoves());
        }
    }

    /**
     * With isSetupNeed the fold layout for wheel is applied at once: state START, its own fold
     * raised, the others lowered and the start button at rest. Without it only the wheel and
     * HIDE_CLAIM_PART are set, so the claim panel slides out first, then hideClaimPart calls
     * setStartButton and hands over to showStartButton. Either way the listener hears of the wheel
     * change.
     */
    private void showFoldForWheel(int wheel, boolean isSetupNeed) {
        prepareResourcesForWheel(wheel);
        if (isSetupNeed) {
            currentMiniGameState = MINI_GAME_STATE_START;
            currentWheel = wheel;
            diamondsToClaim = 0;
            claimButtonState = 0;
            fold1yPosition = foldYPosition[wheel == WHEEL_BROWN ? 1 : 0];
            fold10yPosition = foldYPosition[wheel == WHEEL_SILVER ? 1 : 0];
            fold100yPosition = foldYPosition[wheel == WHEEL_GOLD ? 1 : 0];
            startYposition = startYinitPosition;
            setStartButton();
        } else {
            currentWheel = wheel;
            currentMiniGameState = MINI_GAME_STATE_HIDE_CLAIM_PART;
        }
        if (diamondWheelViewListener != null) {
            diamondWheelViewListener.onWheelChanged(wheel);
        }
    }

    /**
     * Jumps straight to the spinnable claim layout for wheel: folds lowered to the background's
     * top edge, the start button pushed below the screen and the claim panel fully raised. The
     * claim button is enabled only when pending diamonds exist; otherwise claimButtonState keeps
     * its previous value.
     */
    private void showClaimPartForWheelKind(int wheel) {
        prepareResourcesForWheel(wheel);
        currentMiniGameState = MINI_GAME_STATE_READY_TO_SPIN;
        paint2.setAlpha(255);
        currentWheel = wheel;

        diamondsToClaim = miniGames[wheel].getPendingDiamonds();

        if (diamondsToClaim > 0) {
            claimButtonState = 1;
        }

        fold1yPosition = gameScreenHeightReal - background[currentWheel].getHeight();
        fold10yPosition = gameScreenHeightReal - background[currentWheel].getHeight();
        fold100yPosition = gameScreenHeightReal - background[currentWheel].getHeight();
        startYposition = gameScreenHeightReal;
        claimBackgroundYposition = claimBackgroundYpositionMax;
        if (diamondWheelViewListener != null) {
            diamondWheelViewListener.onWheelChanged(currentWheel);
        }
    }

    /**
     * Advances the spin one tick. Braking happens only when the angle crosses a cell centre (18°,
     * 54°, 90°, …), by the amount from getSlowDownSpeed. When speed falls to 0.01 or less the spin
     * stops, setDiamondsToClaim shows the result and back navigation is enabled again. Each 36°
     * boundary crossed plays a tick sound and steps the arrow highlight.
     */
    private void rotate() {

        // Guard for a spin that is already at rest: it enables back navigation again but publishes
        // no result.
        if (factor <= 0.01f) {
            isRotating = false;
            spinnerButtonState = 0;
            if (diamondWheelViewListener != null) {
                diamondWheelViewListener.setEnableBack(true);
            }
            return;
        }

        // Example: with middleCount 2 the threshold is 18 + 36 × 2 = 90°, the centre of the third
        // cell.
        if (rotationAngle >= MIDDLE_CELL_DISTANCE + MIDDLE_CELL_DISTANCE * 2 * middleCount) {
            middleCount++;
            factor = factor - getSlowDownSpeed();
            if (factor <= 0.01f) {
                factor = 0;
                isRotating = false;
                spinnerButtonState = 0;
                setDiamondsToClaim();
                if (diamondWheelViewListener != null) {
                    diamondWheelViewListener.setEnableBack(true);
                }
                return;
            }
        }

        rotationAngle += factor;

        // Wrapping also resets both counters, so the cell-centre and boundary checks start again
        // from 0° on the next turn.
        if (rotationAngle >= 360) {
            rotationAngle = rotationAngle - 360;
            soundCount = 0;
            middleCount = 0;
        }

        // soundCount counts the 36° boundaries passed in this turn; after a wrap it is 0, so the
        // first tick fires at once.
        if (rotationAngle >= CELL_DISTANCE * soundCount) {
            soundCount++;
            setArrowIndex();
            if (diamondWheelViewListener != null) {
                diamondWheelViewListener.onSoundPlay();
            }
        }
    }

    /**
     * Publishes the stopped spin's result, with tier-scaled effects: on bronze 10 diamonds start
     * the disco and 30 add the rain, on silver 100 and 300, on gold 1000 and 3000. Rain that was
     * not already running starts three image widths above the top. If the game's status is 0 or 2,
     * the claim panel is hidden and onBankrupt reports the amount.
     */
    private void setDiamondsToClaim() {
        diamondsToClaim = newDiamondsAmount;
        if (diamondsToClaim >= DIAMONDS_TO_CLAIM_LVL1 * Math.pow(10, currentWheel)) {
            isDiscoRotating = true;
        } else {
            isDiscoRotating = false;
        }

        if (diamondsToClaim >= DIAMONDS_TO_CLAIM_LVL2 * Math.pow(10, currentWheel)) {
            prepareDiamondRainResources();
            if (!isDiamondRain && diamondRain != null) {
                diamondRainY = -diamondRain.getWidth() * 3;
            }
            isDiamondRain = true;
        } else {
            isDiamondRain = false;
        }

        if (diamondsToClaim > 0) {
            claimButtonState = 1;
        } else {
            claimButtonState = 0;
        }

        // Puts paint2 back to opaque, so the pull text that shares it is fully visible again.
        paint2.setAlpha(255);

        if (miniGames[currentWheel].getStatus() == 0 || miniGames[currentWheel].getStatus() == 2) {
            currentMiniGameState = MINI_GAME_STATE_HIDE_CLAIM_PART;
            if (diamondWheelViewListener != null) {
                diamondWheelViewListener.onBankrupt(currentWheel, diamondsToClaim, miniGames[currentWheel].getUpdateTag(), miniGames[currentWheel].getStatus());
            }
        }
    }

    /**
     * Lowers paint2's alpha by 5 per tick once fadeOut is set, clamped at 0, so starting from 255
     * the blurred overlay is gone after 51 ticks.
     */
    private void fadeOutBlurredWheel() {
        if (fadeOut && paint2Alpha > 0) {
            paint2Alpha -= alphaStep;
            if (paint2Alpha < 0) {
                paint2Alpha = 0;
            }
            paint2.setAlpha(paint2Alpha);
        }

    }

    /**
     * Host answer to onWheelMove. It stores the target value that getSlowDownSpeed looks for and
     * the resulting diamond total, which is forced to 0 when the returned status is 0, and
     * replaces the game in miniGames by its id.
     */
    public void onMove(MiniGame miniGame) {
        serverResult = miniGame.getWheelResult();
        isWaitingForServerResult = false;

        if (miniGame.getStatus() == 0) {
            newDiamondsAmount = 0;
        } else {
            newDiamondsAmount = miniGame.getPendingDiamonds();
        }

        miniGames[miniGame.getGameId() - 1] = miniGame;
    }

    public void resetClaimFlag() {
        isClaimPressed = false;
    }

    /**
     * Host answer to a claim. It clears the claim, spin and rain flags, then slides to the next
     * wheel through showFoldForWheel(..., false). In full mode silver or gold with status 2 comes
     * first (gold before silver), then one with pending diamonds or tickets; otherwise brown,
     * after its countdown is refreshed or its wait cleared. A countdown parse failure returns
     * early and leaves the claim panel in place.
     */
    public void onClaim(MiniGame miniGame) {
        miniGames[miniGame.getGameId() - 1] = miniGame;
        isClaimPressed = false;
        claimButtonState = 0;
        isRotating = false;
        isDiamondRain = false;

        if(showOnlyBrownWheel) {
            if (TimeCop.getTimeLeftInSeconds(miniGames[WHEEL_BROWN].getNextFree()) > 0) {
                StringBuilder time = new StringBuilder();

                try {
                    String timeString = TimeCop.getTimeLeft(miniGames[WHEEL_BROWN].getNextFree());
                    String[] timeArray = timeString.split(":");
                    int hours = Integer.parseInt(timeArray[0]);
                    int min = Integer.parseInt(timeArray[1]);

                    if (hours > 0) {
                        time.append(Integer.toString(hours + 1));
                        time.append(" ");
                        time.append(getResources().getString(R.string.hours));
                    } else if (min >= 0) {
                        time.append(Integer.toString(min + 1));
                        time.append(" ");
                        time.append(getResources().getString(R.string.minutes));
                    }
                } catch (Exception ex) {
                    return;
                }

                notifyTime = String.format(getResources().getString(R.string.next_game_in), time.toString());
            } else {
                notifyTime = null;
                isWaitingForFreeWheel = false;
                mainActivity.setWheelNotification(false);
                isWheelNotification = false;
            }
            showFoldForWheel(WHEEL_BROWN, false);
        } else {
            // switch to next available wheel or show timer if none available
            if (miniGames[WHEEL_GOLD].getStatus() == 2) {
                showFoldForWheel(WHEEL_GOLD, false);
            } else if (miniGames[WHEEL_SILVER].getStatus() == 2) {
                showFoldForWheel(WHEEL_SILVER, false);
            } else if (miniGames[WHEEL_GOLD].getPendingDiamonds() > 0 || miniGames[WHEEL_GOLD].getTicket() > 0) {
                showFoldForWheel(WHEEL_GOLD, false);
            } else if (miniGames[WHEEL_SILVER].getPendingDiamonds() > 0 || miniGames[WHEEL_SILVER].getTicket() > 0) {
                showFoldForWheel(WHEEL_SILVER, false);
            } else {

                if (TimeCop.getTimeLeftInSeconds(miniGames[WHEEL_BROWN].getNextFree()) > 0) {
                    StringBuilder time = new StringBuilder();

                    try {
                        String timeString = TimeCop.getTimeLeft(miniGames[WHEEL_BROWN].getNextFree());
                        String[] timeArray = timeString.split(":");
                        int hours = Integer.parseInt(timeArray[0]);
                        int min = Integer.parseInt(timeArray[1]);

                        if (hours > 0) {
                            time.append(Integer.toString(hours + 1));
                            time.append(" ");
                            time.append(getResources().getString(R.string.hours));
                        } else if (min >= 0) {
                            time.append(Integer.toString(min + 1));
                            time.append(" ");
                            time.append(getResources().getString(R.string.minutes));
                        }
                    } catch (Exception ex) {
                        return;
                    }

                    notifyTime = String.format(getResources().getString(R.string.next_game_in), time.toString());
                } else {
                    notifyTime = null;
                    isWaitingForFreeWheel = false;
                    mainActivity.setWheelNotification(false);
                    isWheelNotification = false;
                }

                showFoldForWheel(WHEEL_BROWN, false);
            }
        }
    }

    /**
     * Restores a layout after a rescue is declined, preferring gold over silver. Status 1 opens
     * that tier's claim panel, tickets show its fold, brown pending diamonds open the brown claim
     * panel, and anything else shows the brown fold; every transition here is immediate.
     */
    public void onCancelRescue(MiniGame miniGame) {
        miniGames[miniGame.getGameId() - 1] = miniGame;
        diamondsToClaim = miniGame.getPendingDiamonds();

        if (miniGames[WHEEL_GOLD].getStatus() == 1) {
            showClaimPartForWheelKind(WHEEL_GOLD);
        } else if (miniGames[WHEEL_SILVER].getStatus() == 1) {
            showClaimPartForWheelKind(WHEEL_SILVER);
        } else if (miniGames[WHEEL_GOLD].getTicket() > 0) {
            showFoldForWheel(WHEEL_GOLD, true);
        } else if (miniGames[WHEEL_SILVER].getTicket() > 0) {
            showFoldForWheel(WHEEL_SILVER, true);
        } else if (miniGames[WHEEL_BROWN].getPendingDiamonds() > 0) {
            showClaimPartForWheelKind(WHEEL_BROWN);
        } else {
            showFoldForWheel(WHEEL_BROWN, true);
        }
    }

    /**
     * Shows the purchased tier's fold at once; game id minus one is its wheel kind.
     */
    public void onBuyTicket(MiniGame miniGame) {
        miniGames[miniGame.getGameId() - 1] = miniGame;
        showFoldForWheel(miniGame.getGameId() - 1, true);
    }

    /**
     * Returns how much speed rotate removes at each cell centre. While the result is unknown it
     * returns 0, so the wheel coasts. Before a target cell locks slowDownSpeed the brake is 15 /
     * 30 = 0.5° per cell; after the lock the same locked amount is returned on every call.
     */
    private float getSlowDownSpeed() {

        //no slow down until the server result is known
        if (isWaitingForServerResult || serverResult < 0) {
            return 0;
        }

        // Cell at the reference point, 0 to 9 since rotationAngle stays below 360; e.g. 100° gives
        // floor(100 / 36) = 2.
        int cellNumber = (int) Math.floor(rotationAngle / CELL_DISTANCE);

        // Fading of the blurred overlay starts once speed drops below 7° per tick.
        if (!fadeOut && factor < 7) {
            fadeOut = true;
        }
/*	middle of the cell(radius 18 degrees)
 *		0	36	72	108
 *		  18  54  90  126
 * */
        if (slowDownSpeed == 0) {
            // Locking is tried only below 15 / 3 = 5° per tick.
            if (factor < ROTATION_MAX_POWER / 3) {

                // A result of 0 reached at cell 2 brakes at factor / 6, which stops the wheel
                // after about six more cell centres.
                if (serverResult == 0 && cellNumber == 2) {
                    slowDownSpeed = factor / 6;
                    return slowDownSpeed;
                }

                //get cell number with server response result
                if (wheelCells[cellNumber] * Math.pow(10, currentWheel) == serverResult) {
                    Log.d("SPIN", "cellNumber : " + cellNumber + "    cellValue : " + wheelCells[cellNumber], true);
                    slowDownSpeed = factor / 11;
                    return slowDownSpeed;
                }
            }

            return ROTATION_MAX_POWER / 30f;
        }

        return slowDownSpeed;
    }

    /**
     * Idle animation: advances the arrow highlight at most once per 600 ms.
     */
    private void slowArrowsMove() {
        long now = System.currentTimeMillis();
        if (now - lastArrowsMove > 600) {
            lastArrowsMove = now;
            setArrowIndex();
        }
    }

    /**
     * Begins a tier cross-fade: it loads the next tier's art, resets the start button's position
     * and makes paint2 transparent. changeWheel then runs the fade on each onLogic tick, and
     * touches are ignored while isChangingWheel is set.
     */
    private void setNextWheel(int nextWheel) {
        this.nextWheel = nextWheel;
        prepareResourcesForWheel(nextWheel);
        startYposition = startYinitPosition;
        isChangingWheel = true;
        paint2Alpha = 0;
        paint2.setAlpha(paint2Alpha);
    }

    /**
     * Decodes and scales the six images of one tier when they are first needed, skipping any
     * already loaded, so repeat calls only re-check six fields. It is synchronized on the view,
     * and an unknown wheelKind loads nothing. isWheelBitmapReady becomes true after the first
     * call.
     */
    private synchronized void prepareResourcesForWheel(int wheelKind) {
        switch (wheelKind) {
            case WHEEL_BROWN: {
                if(wheel[WHEEL_BROWN] == null) {
                    wheel[WHEEL_BROWN] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_x1, options);
                    wheel[WHEEL_BROWN] = createScaledBitmap(wheel[WHEEL_BROWN]);
                }
                if(wheelBlurred[WHEEL_BROWN] == null) {
                    wheelBlurred[WHEEL_BROWN] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_x1_blur, options);
                    wheelBlurred[WHEEL_BROWN] = createScaledBitmap(wheelBlurred[WHEEL_BROWN]);
                }
                if(background[WHEEL_BROWN] == null) {
                    background[WHEEL_BROWN] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_background_bronze_full, options);
                    background[WHEEL_BROWN] = createScaledBitmap(background[WHEEL_BROWN]);
                }
                if (middle[WHEEL_BROWN] == null) {
                    middle[WHEEL_BROWN] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_middle_bronze, options);
                    middle[WHEEL_BROWN] = createScaledBitmap(middle[WHEEL_BROWN]);
                }
                if (startButton[WHEEL_BROWN] == null) {
                    startButton[WHEEL_BROWN] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_button_start_bronze, options);
                    startButton[WHEEL_BROWN] = createScaledBitmap(startButton[WHEEL_BROWN]);
                }
                if (startButtonPressed[WHEEL_BROWN] == null) {
                    startButtonPressed[WHEEL_BROWN] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_button_start_bronze_pressed, options);
                    startButtonPressed[WHEEL_BROWN] = createScaledBitmap(startButtonPressed[WHEEL_BROWN]);
                }
            }
            break; //end WHEEL_BROWN

            case WHEEL_SILVER: {
                if(wheel[WHEEL_SILVER] == null) {
                    wheel[WHEEL_SILVER] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_x10, options);
                    wheel[WHEEL_SILVER] = createScaledBitmap(wheel[WHEEL_SILVER]);
                }

                if(wheelBlurred[WHEEL_SILVER] == null) {
                    wheelBlurred[WHEEL_SILVER] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_x10_blur, options);
                    wheelBlurred[WHEEL_SILVER] = createScaledBitmap(wheelBlurred[WHEEL_SILVER]);
                }

                if(background[WHEEL_SILVER] == null) {
                    background[WHEEL_SILVER] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_background_silver_full, options);
                    background[WHEEL_SILVER] = createScaledBitmap(background[WHEEL_SILVER]);
                }
                if (middle[WHEEL_SILVER] == null) {
                    middle[WHEEL_SILVER] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_middle_silver, options);
                    middle[WHEEL_SILVER] = createScaledBitmap(middle[WHEEL_SILVER]);
                }
                if (startButton[WHEEL_SILVER] == null) {
                    startButton[WHEEL_SILVER] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_button_start_silver, options);
                    startButton[WHEEL_SILVER] = createScaledBitmap(startButton[WHEEL_SILVER]);
                }
                if (startButtonPressed[WHEEL_SILVER] == null) {
                    startButtonPressed[WHEEL_SILVER] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_button_start_silver_pressed, options);
                    startButtonPressed[WHEEL_SILVER] = createScaledBitmap(startButtonPressed[WHEEL_SILVER]);
                }
            }
            break; // end WHEEL_SILVER

            case WHEEL_GOLD: {
                if(wheel[WHEEL_GOLD] == null) {
                    wheel[WHEEL_GOLD] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_x100, options);
                    wheel[WHEEL_GOLD] = createScaledBitmap(wheel[WHEEL_GOLD]);
                }
                if(wheelBlurred[WHEEL_GOLD] == null) {
                    wheelBlurred[WHEEL_GOLD] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_x100_blur, options);
                    wheelBlurred[WHEEL_GOLD] = createScaledBitmap(wheelBlurred[WHEEL_GOLD]);
                }
                if(background[WHEEL_GOLD] == null) {
                    background[WHEEL_GOLD] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_background_gold_full, options);
                    background[WHEEL_GOLD] = createScaledBitmap(background[WHEEL_GOLD]);
                }
                if (middle[WHEEL_GOLD] == null) {
                    middle[WHEEL_GOLD] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_middle_gold, options);
                    middle[WHEEL_GOLD] = createScaledBitmap(middle[WHEEL_GOLD]);
                }
                if (startButton[WHEEL_GOLD] == null) {
                    startButton[WHEEL_GOLD] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_button_start_gold, options);
                    startButton[WHEEL_GOLD] = createScaledBitmap(startButton[WHEEL_GOLD]);
                }
                if (startButtonPressed[WHEEL_GOLD] == null) {
                    startButtonPressed[WHEEL_GOLD] = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_button_start_gold_pressed, options);
                    startButtonPressed[WHEEL_GOLD] = createScaledBitmap(startButtonPressed[WHEEL_GOLD]);
                }
            }
            break; // end WHEEL_GOLD
        }
        isWheelBitmapReady = true;
    }

    /**
     * Disco art is loaded on first need at 1.3 times design scale. An OutOfMemoryError leaves
     * disco null, so rotateDisco tries again on later ticks.
     */
    private void prepareDiscoResources() {
        try {
            if(disco == null) {
                disco = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_disco, options);
                disco = createScaledBitmap(disco, 1.3f);
            }
        } catch (OutOfMemoryError ex) {

        }
    }

    /**
     * Diamond rain is stretched to the full view width. On OutOfMemoryError it stays null, and
     * diamondRain() tries again on later ticks.
     */
    private void prepareDiamondRainResources() {
        try {
            if (diamondRain == null) {
                diamondRain = BitmapFactory.decodeResource(context.getResources(), R.drawable.diamond_rain2, options);
                diamondRain = createScaledBitmapFitWidth(diamondRain);
            }
        } catch (OutOfMemoryError ex) {

        }
    }


    /**
     * One cross-fade tick. paint2 alpha rises by 40, so the fade takes 7 ticks (40 × 7 = 280,
     * clamped to 255), while the next tier's fold rises and the current one drops by foldStep,
     * finishing in 5 ticks. When alpha reaches 255, currentWheel switches, setStartButton
     * refreshes price, spins and countdown, and the listener is told.
     */
    private void changeWheel() {
        if (isChangingWheel) {
            paint2Alpha += 40;
            if (paint2Alpha >= 255) {
                paint2Alpha = 255;
            }

            paint2.setAlpha(paint2Alpha);

            switch (nextWheel) {
                case WHEEL_BROWN:
                    fold1yPosition -= foldStep;
                    if (fold1yPosition < foldYPosition[1]) {
                        fold1yPosition = foldYPosition[1];
                    }
                    break;
                case WHEEL_SILVER:
                    fold10yPosition -= foldStep;
                    if (fold10yPosition < foldYPosition[1]) {
                        fold10yPosition = foldYPosition[1];
                    }
                    break;
                case WHEEL_GOLD:
                    fold100yPosition -= foldStep;
                    if (fold100yPosition < foldYPosition[1]) {
                        fold100yPosition = foldYPosition[1];
                    }
                    break;
            }

            switch (currentWheel) {
                case WHEEL_BROWN:
                    fold1yPosition += foldStep;
                    if (fold1yPosition > foldYPosition[0]) {
                        fold1yPosition = foldYPosition[0];
                    }
                    break;
                case WHEEL_SILVER:
                    fold10yPosition += foldStep;
                    if (fold10yPosition > foldYPosition[0]) {
                        fold10yPosition = foldYPosition[0];
                    }
                    break;
                case WHEEL_GOLD:
                    fold100yPosition += foldStep;
                    if (fold100yPosition > foldYPosition[0]) {
                        fold100yPosition = foldYPosition[0];
                    }
                    break;
            }

            if (paint2Alpha >= 255) {
                isChangingWheel = false;
                currentWheel = nextWheel;
                setStartButton();
                if (diamondWheelViewListener != null) {
                    diamondWheelViewListener.onWheelChanged(currentWheel);
                }
            }
        }
    }

    /**
     * Refreshes the start area for currentWheel. Brown: spins are its tickets plus one if the free
     * time has passed; with no spins it enters waiting mode with a countdown, otherwise it clears
     * the wait and any stored reminder. Silver and gold: with tickets or status 1 no price is
     * shown; otherwise the price for the tier's SKU is fetched, and a null price sets
     * skuPrizeError so onDraw shows the retry message.
     */
    private void setStartButton() {
        switch (currentWheel) {
            case WHEEL_BROWN:
                startPrize = null;

                skuPrizeError = false;

                StringBuilder time = new StringBuilder();

                // Hours and minutes are rounded up by one, e.g. 0 hours and 59 minutes shows as 60
                // minutes; on a parse error the text stays empty.
                try {
                    String timeString = TimeCop.getTimeLeft(miniGames[WHEEL_BROWN].getNextFree());
                    String[] timeArray = timeString.split(":");
                    int hours = Integer.parseInt(timeArray[0]);
                    int min = Integer.parseInt(timeArray[1]);

                    if (hours > 0) {
                        time.append(Integer.toString(hours + 1));
                        time.append(" ");
                        time.append(getResources().getString(R.string.hours));
                    } else if (min >= 0) {
                        time.append(Integer.toString(min + 1));
                        time.append(" ");
                        time.append(getResources().getString(R.string.minutes));
                    }
                } catch (Exception ex) {
                }

                numberOfSpins = miniGames[WHEEL_BROWN].getTicket();

                if (TimeCop.getTimeLeftInSeconds(miniGames[currentWheel].getNextFree()) <= 0) {
                    numberOfSpins++;
                }

                if (numberOfSpins > 0) {
                    isWaitingForFreeWheel = false;
                    notifyTime = null;
                    if (isWheelNotification) {
                        mainActivity.setWheelNotification(false);
                        isWheelNotification = false;
                    }
                } else {
                    isWaitingForFreeWheel = true;
                    notifyTime = String.format(getResources().getString(R.string.next_game_in), time.toString());
                }
                break;
            case WHEEL_SILVER:
                if (miniGames[WHEEL_SILVER].getTicket() > 0 || miniGames[WHEEL_SILVER].getStatus() == 1) {
                    startPrize = null;
                    skuPrizeError = false;
                } else {
                    skuPrizeError = mainActivity.getSkuPrice("diceduel.wheel.silver") == null;
                    if (skuPrizeError) {
                        startPrize = null;
                    } else  {
                        startPrize = String.format(getResources().getString(R.string.two_games_for), mainActivity.getSkuPrice("diceduel.wheel.silver"));
                    }
                }
                numberOfSpins = miniGames[WHEEL_SILVER].getTicket();
                break;
            case WHEEL_GOLD:
                if (miniGames[WHEEL_GOLD].getTicket() > 0 || miniGames[WHEEL_GOLD].getStatus() == 1) {
                    startPrize = null;
                    skuPrizeError = false;
                } else {
                    skuPrizeError = mainActivity.getSkuPrice("diceduel.wheel.gold") == null;
                    if (skuPrizeError) {
                        startPrize = null;
                    } else {
                        startPrize = String.format(getResources().getString(R.string.two_games_for), mainActivity.getSkuPrice("diceduel.wheel.gold"));
                    }
                }
                numberOfSpins = miniGames[WHEEL_GOLD].getTicket();
                break;
        }
    }

    /**
     * Gold or silver with no ticket and status 0 starts a purchase instead of a spin; every other
     * case starts sliding the start button away.
     */
    private void startClick() {
        mainActivity.getSoundManager().startKeypressPlayer();
        if (currentWheel == WHEEL_GOLD && miniGames[WHEEL_GOLD].getTicket() == 0 && miniGames[WHEEL_GOLD].getStatus() == 0) {
            if (diamondWheelViewListener != null) {
                diamondWheelViewListener.onBuyItem("diceduel.wheel.gold");
            }
        } else if (currentWheel == WHEEL_SILVER && miniGames[WHEEL_SILVER].getTicket() == 0 && miniGames[WHEEL_SILVER].getStatus() == 0) {
            if (diamondWheelViewListener != null) {
                diamondWheelViewListener.onBuyItem("diceduel.wheel.silver");
            }
        } else {
            currentMiniGameState = MINI_GAME_STATE_HIDE_START_BUTTON;
        }
    }

    /**
     * Each tick moves the folds down toward the background's top edge, 15 px for the current tier
     * and 10 for the others, and moves the start button down 10 px until it is off screen. The
     * folds stay put for a waiting brown wheel. Once everything is out of view, a waiting brown
     * wheel becomes a reminder request (onNotify with the seconds left) and returns to START; any
     * other case opens the claim panel with the current pending diamonds.
     */
    private void hideStartButton() {
        if (currentMiniGameState == MINI_GAME_STATE_HIDE_START_BUTTON) {
            boolean foldAndButtonsAreHidden = true;

            if (!isWaitingForFreeWheel || currentWheel != WHEEL_BROWN) {
                if (fold1yPosition < gameScreenHeightReal - background[currentWheel].getHeight()) {
                    fold1yPosition += (currentWheel == WHEEL_BROWN ? 15 : 10);
                    foldAndButtonsAreHidden = false;
                }

                if (fold10yPosition < gameScreenHeightReal - background[currentWheel].getHeight()) {
                    fold10yPosition += (currentWheel == WHEEL_SILVER ? 15 : 10);
                    foldAndButtonsAreHidden = false;
                }

                if (fold100yPosition < gameScreenHeightReal - background[currentWheel].getHeight()) {
                    fold100yPosition += (currentWheel == WHEEL_GOLD ? 15 : 10);
                    foldAndButtonsAreHidden = false;
                }
            }

            if (startYposition < gameScreenHeightReal) {
                startYposition += 10;
                foldAndButtonsAreHidden = false;
            }

            if (foldAndButtonsAreHidden) {
                if (isWaitingForFreeWheel && currentWheel == WHEEL_BROWN) {
                    // Code for what to do if user is waiting  for free wheel
                    currentMiniGameState = MINI_GAME_STATE_START;
                    isWheelNotification = true;
                    mainActivity.setWheelNotification(true);
                    if (diamondWheelViewListener != null) {
                        diamondWheelViewListener.onNotify(TimeCop.getTimeLeftInSeconds(miniGames[currentWheel].getNextFree()));
                    }

                } else {
                    currentMiniGameState = MINI_GAME_STATE_SHOW_CLAIM_PART;
                    diamondsToClaim = miniGames[currentWheel].getPendingDiamonds();
                    if (diamondsToClaim > 0) {
                        claimButtonState = 1;
                    }
                }
            }
        }
    }

    /**
     * Each tick raises the current tier's fold to its raised Y and moves the other folds to the
     * lowered Y by 15 or 10 px, and lifts the start button 10 px toward its rest position,
     * clamping at each target. The state returns to START once the flag reports everything in
     * place.
     */
    private void showStartButton() {
        if (currentMiniGameState == MINI_GAME_STATE_SHOW_START_BUTTON) {
            boolean foldAndButtonsAreShown = true;

            if (fold1yPosition > foldYPosition[currentWheel == WHEEL_BROWN ? 1 : 0]) {
                fold1yPosition -= (currentWheel == WHEEL_BROWN ? 15 : 10);

                if (fold1yPosition <= foldYPosition[currentWheel == WHEEL_BROWN ? 1 : 0]) {
                    fold1yPosition = foldYPosition[currentWheel == WHEEL_BROWN ? 1 : 0];
                } else {
                    foldAndButtonsAreShown = false;
                }
            }

            if (fold10yPosition > foldYPosition[currentWheel == WHEEL_SILVER ? 1 : 0]) {
                fold10yPosition -= (currentWheel == WHEEL_SILVER ? 15 : 10);
                if (fold10yPosition <= foldYPosition[currentWheel == WHEEL_SILVER ? 1 : 0]) {
                    fold10yPosition = foldYPosition[currentWheel == WHEEL_SILVER ? 1 : 0];
                    foldAndButtonsAreShown = true;
                } else {
                    foldAndButtonsAreShown = false;
                }
            }

            if (fold100yPosition > foldYPosition[currentWheel == WHEEL_GOLD ? 1 : 0]) {
                fold100yPosition -= (currentWheel == WHEEL_GOLD ? 15 : 10);
                if (fold100yPosition <= foldYPosition[currentWheel == WHEEL_GOLD ? 1 : 0]) {
                    fold100yPosition = foldYPosition[currentWheel == WHEEL_GOLD ? 1 : 0];
                    foldAndButtonsAreShown = true;
                } else {
                    foldAndButtonsAreShown = false;
                }
            }

            // while the start button still moves, only its position decides
            if (startYposition > startYinitPosition) {
                startYposition -= 10;
                if (startYposition <= startYinitPosition) {
                    startYposition = startYinitPosition;
                    foldAndButtonsAreShown = true;
                } else {
                    foldAndButtonsAreShown = false;
                }
            }

            if (foldAndButtonsAreShown) {
                currentMiniGameState = MINI_GAME_STATE_START;
            }
        }
    }

    /**
     * Slides the claim panel up 10 px per tick and enables spinning once it reaches its top
     * position.
     */
    private void showClaimPart() {
        if (currentMiniGameState == MINI_GAME_STATE_SHOW_CLAIM_PART) {
            if (claimBackgroundYposition > claimBackgroundYpositionMax) {
                claimBackgroundYposition -= 10;
                if (claimBackgroundYposition <= claimBackgroundYpositionMax) {
                    claimBackgroundYposition = claimBackgroundYpositionMax;
                    currentMiniGameState = MINI_GAME_STATE_READY_TO_SPIN;
                }
            }
        }
    }

    /**
     * Slides the claim panel down 10 px per tick. At the bottom the start area is refreshed and
     * the start button begins its return.
     */
    private void hideClaimPart() {
        if (currentMiniGameState == MINI_GAME_STATE_HIDE_CLAIM_PART) {
            if (claimBackgroundYposition < claimBackgroundYinitPosition) {
                claimBackgroundYposition += 10;
                if (claimBackgroundYposition >= claimBackgroundYinitPosition) {
                    claimBackgroundYposition = claimBackgroundYinitPosition;
                    setStartButton();
                    currentMiniGameState = MINI_GAME_STATE_SHOW_START_BUTTON;
                }
            }
        }
    }

    /**
     * Turns the disco one degree per tick, wrapping at 360, or loads the art first if it is
     * missing.
     */
    private void rotateDisco() {
        if (isDiscoRotating) {
            if (disco != null) {
                discoAngle++;

                if (discoAngle >= 360) {
                    discoAngle -= 360;
                }
            } else {
                prepareDiscoResources();
            }
        }
    }

    /**
     * Scrolls the rain down 6 px per tick and wraps to 0 after one image height, which together
     * with onDraw's three stacked copies gives a seamless loop. It starts from the negative offset
     * set in setDiamondsToClaim, so the first pass runs longer.
     */
    private void diamondRain() {
        if (isDiamondRain) {
            if (diamondRain != null) {
                if (diamondRainY < diamondRain.getHeight()) {
                    diamondRainY += 6;

                    if (diamondRainY >= diamondRain.getHeight()) {
                        diamondRainY = 0;
                    }
                }
            } else {
                prepareDiamondRainResources();
            }
        }
    }

    /**
     * Moves the knob right by spinnerButtonStep each tick and clamps it at the rest position.
     */
    private void returnSpinnerButton() {
        if (spinnerButtonPosition < spinnerButtonInitPosition) {
            spinnerButtonPosition += spinnerButtonStep;
        }

        if (spinnerButtonPosition >= spinnerButtonInitPosition) {
            spinnerButtonPosition = spinnerButtonInitPosition;
        }
    }

    /**
     * Rotates about the bitmap's own centre, then moves it so its unrotated top-left corner sits
     * at (x, y). setRotate replaces the shared matrix's previous contents on each call.
     */
    private void drawBitmap(Canvas canvas, Bitmap image, float x, float y, float rotate, Paint paint) {
        // translate origin to center of image for rotating
        gameBitmapMatrix.setRotate(rotate, image.getWidth() / 2f, image.getHeight() / 2f);
        // draw image
        gameBitmapMatrix.postTranslate(x, y);
        canvas.drawBitmap(image, gameBitmapMatrix, paint);
    }

    /**
     * Same as above, but after rotating it scales to sizex × sizey; with rotate 0, as for the
     * spring, this only stretches the image.
     */
    private void drawBitmap(Canvas canvas, Bitmap image, float x, float y, float sizex, float sizey, float rotate, Paint paint) {
        // translate origin to center of image for rotating
        gameBitmapMatrix.setRotate(rotate, image.getWidth() / 2f, image.getHeight() / 2f);
        // draw image
        gameBitmapMatrix.postScale(sizex / image.getWidth(), sizey / image.getHeight());
        gameBitmapMatrix.postTranslate(x, y);
        canvas.drawBitmap(image, gameBitmapMatrix, paint);
    }

    /**
     * One animation tick. Each step checks its own state, so all of them can be called together.
     * Spin physics, the blur fade and the knob's return run only while rotating; otherwise the
     * arrows step slowly. The free-spin countdown is checked last.
     */
    public void onLogic() {
        rotateDisco();
        diamondRain();
        changeWheel();
        hideStartButton();
        showClaimPart();
        hideClaimPart();
        showStartButton();

        if (isRotating) {
            rotate();
            fadeOutBlurredWheel();

            if (spinnerButtonPosition != spinnerButtonInitPosition) {
                returnSpinnerButton();
            }
        } else {
            slowArrowsMove();
        }

        checkFreeWheelTime();
    }

    /**
     * Input is taken only when nothing is animating or pending: not spinning, not switching tiers,
     * no claim outstanding and all art ready. Otherwise false is returned and the gesture is not
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float currentX = event.getX();
        float currentY = event.getY();

        if (!isRotating && currentMiniGameState != -1 && !isChangingWheel && !isClaimPressed && isBitmapScaledReady && isWheelBitmapReady) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press on the start button is only remembered here; the click fires on
                // ACTION_UP inside the same bounds.
                if (currentMiniGameState == MINI_GAME_STATE_START &&
                        (currentX > startXposition &&
                                currentX < startXposition + startButton[currentWheel].getWidth() &&
                                currentY > startYposition &&
                                currentY < startYposition + startButton[currentWheel].getHeight())) {
                    isStartCatched = true;
                    return true;
                }

                // The assignment inside the test records which fold was hit, for ACTION_UP.
                // isFoldTouched returns -1 for the current tier, so tapping its own fold does
                // nothing.
                if (currentMiniGameState == MINI_GAME_STATE_START && (foldCatched = isFoldTouched(currentX, currentY)) > -1) {
                    // handle Down Click
                    return true;
                }

                if (currentMiniGameState == MINI_GAME_STATE_READY_TO_SPIN) {
                    // The knob can be grabbed only at its resting X and only while idle (state 0).
                    if (spinnerButtonState == 0 && (currentX > spinnerButtonInitPosition &&
                            currentX < spinnerButtonInitPosition + spinnerButton[0].getWidth()) && (currentY > spinnerBackgroundY &&
                            currentY < spinnerBackgroundY + spinnerBackground.getHeight())) {
                        spinnerButtonState = 1;
                        spinnerButtonCatchXPosition = currentX;
                        return true;
                    }


                    if ((claimButtonState == 1 || claimButtonState == 2) && currentX > claimButtonXposition && currentX < claimButtonXposition + claimButton[claimButtonState].getWidth()
                            && currentY > claimBackgroundYposition && currentY < claimBackgroundYposition + claimButton[claimButtonState].getHeight()) {
                        // handle click
                        claimButtonState = 2;
                        return true;
                    }


                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // handle drag
                if (spinnerButtonState == 1) {
                    // Dragging left makes delta grow and moves the knob left from rest; the
                    // position is clamped to the track between spinnerBackgroundX and
                    // spinnerButtonInitPosition.
                    float delta = spinnerButtonCatchXPosition - currentX;
                    // paint2 alpha follows how far a knob's right edge reaches into the track: 255
                    // × (knob X + width − track X) / track width, snapped to 0 below 130 and
                    // capped at 255. For example, 200 px into a 400 px track gives 127, which
                    // snaps to 0.
                    int alpha = (int) (255 * (spinnerButtonPosition + spinnerButton[claimButtonState].getWidth() - spinnerBackgroundX) / spinnerBackground.getWidth());
                    Log.d("SPIN", "alpha : " + alpha, true);
                    if (alpha < 130) {
                        alpha = 0;
                    }

                    if (alpha > 255) {
                        alpha = 255;
                    }

                    paint2.setAlpha(alpha);

                    spinnerButtonPosition = spinnerButtonInitPosition - delta;
                    if (spinnerButtonPosition < spinnerBackgroundX) {
                        spinnerButtonPosition = spinnerBackgroundX;
                    }

                    if (spinnerButtonPosition > spinnerButtonInitPosition) {
                        spinnerButtonPosition = spinnerButtonInitPosition;
                    }
                }
                // Every move within an accepted gesture is consumed, even when nothing is being
                // dragged.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (currentMiniGameState == MINI_GAME_STATE_START &&
                        (currentX > startXposition &&
                                currentX < startXposition + startButton[currentWheel].getWidth() &&
                                currentY > startYposition &&
                                currentY < startYposition + startButton[currentWheel].getHeight()) && isStartCatched) {
                    startClick();
                    isStartCatched = false;
                    return true;
                } else if (currentMiniGameState == MINI_GAME_STATE_START) {
                    isStartCatched = false;
                }

                // Releasing after a fold press starts the cross-fade to that tier.
                if (currentMiniGameState == MINI_GAME_STATE_START && foldCatched > -1) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    setNextWheel(foldCatched);
                    return true;
                }


                if (currentMiniGameState == MINI_GAME_STATE_READY_TO_SPIN) {
                    // Releasing a pulled knob spins the wheel, with the knob's offset into the
                    // track as elasticity; releasing it at rest just lets go of it.
                    if (spinnerButtonState == 1) {
                        if (spinnerButtonPosition < spinnerButtonInitPosition) {
                            spin((spinnerButtonPosition - spinnerBackgroundX) / spinnerBackground.getWidth());
                        } else {
                            spinnerButtonState = 0;
                        }
                        return true;
                    }

                    // The claim fires only if the finger is still on the button at release; either
                    // way the button returns to enabled.
                    if (claimButtonState == 2) {
                        if (currentX > claimButtonXposition && currentX < claimButtonXposition + claimButton[claimButtonState].getWidth()
                                && currentY > claimBackgroundYposition && currentY < claimBackgroundYposition + claimButton[claimButtonState].getHeight()) {
                            claim();
                        }
                        claimButtonState = 1;
                        return true;
                    }
                }


            }

            return super.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Hit-tests the three folds within their lowered band, from foldYPosition[0] down by
     * FOLD_OFFSET_Y, no matter where each fold is drawn. It returns the wheel kind, or -1 for a
     * miss or for the current tier; bronze is tested first.
     */
    private int isFoldTouched(float xPos, float yPos) {

        if (xPos >= fold1xPosition && xPos <= fold1xPosition + fold1.getWidth() && yPos >= foldYPosition[0] && yPos < foldYPosition[0] + getYDimension(FOLD_OFFSET_Y)) {
            if (currentWheel == WHEEL_BROWN) {
                return -1;
            }

            return WHEEL_BROWN;
        }

        if (xPos >= fold10xPosition && xPos <= fold10xPosition + fold10.getWidth() && yPos >= foldYPosition[0] && yPos < foldYPosition[0] + getYDimension(FOLD_OFFSET_Y)) {
            if (currentWheel == WHEEL_SILVER) {
                return -1;
            }

            return WHEEL_SILVER;
        }

        if (xPos >= fold100xPosition && xPos <= fold100xPosition + fold100.getWidth() && yPos >= foldYPosition[0] && yPos < foldYPosition[0] + getYDimension(FOLD_OFFSET_Y)) {
            if (currentWheel == WHEEL_GOLD) {
                return -1;
            }

            return WHEEL_GOLD;
        }

        return -1;
    }

    /**
     * While a countdown is shown, this rechecks every 5 s. Once brown's free time arrives, the
     * wait and reminder are cleared, brown gains a spin if it is the current wheel, and on the
     * start screen the start button is reset. Otherwise the text is rebuilt with the same round-up
     * rule.
     */
    private void checkFreeWheelTime() {
        if (notifyTime == null) {
            return;
        }

        long now = System.currentTimeMillis();

        if (now - lastCheck > 5000) {
            lastCheck = now;

            if (TimeCop.getTimeLeftInSeconds(miniGames[WHEEL_BROWN].getNextFree()) <= 0) {
                notifyTime = null;
                isWaitingForFreeWheel = false;
                mainActivity.setWheelNotification(false);
                isWheelNotification = false;

                if (currentWheel == WHEEL_BROWN) {
                    numberOfSpins++;
                }

                if (currentMiniGameState == MINI_GAME_STATE_START) {
                    startYposition = startYinitPosition;
                }
            } else {
                StringBuilder time = new StringBuilder();

                try {
                    String timeString = TimeCop.getTimeLeft(miniGames[WHEEL_BROWN].getNextFree());
                    String[] timeArray = timeString.split(":");
                    int hours = Integer.parseInt(timeArray[0]);
                    int min = Integer.parseInt(timeArray[1]);

                    if (hours > 0) {
                        time.append(Integer.toString(hours + 1));
                        time.append(" ");
                        time.append(getResources().getString(R.string.hours));
                    } else if (min >= 0) {
                        time.append(Integer.toString(min + 1));
                        time.append(" ");
                        time.append(getResources().getString(R.string.minutes));
                    }
                } catch (Exception ex) {
                }
                notifyTime = String.format(getResources().getString(R.string.next_game_in), time.toString());
            }
        }
    }

    /**
     * Shrinks the font 1 px at a time until the text fits maxTextWidth, draws it, then restores
     * the paint's size. The x shift of half the width saved keeps the text centred on the span it
     * would have had at full size. Y is raised by half the gap between claimTextHeight and the
     * text's own height.
     */
    private void drawText(Canvas canvas, String text, float x, float y, float maxTextWidth, Paint paint) {

        float textSize = paint.getTextSize();
        float realTextWidth = paint.measureText(text);

        float currentTextSize = paint.getTextSize();
        while (paint.measureText(text) > maxTextWidth) {
            currentTextSize -= 1;
            paint.setTextSize(currentTextSize);
        }

        Rect bounds = new Rect();
        //get text height
        paint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, x + ((realTextWidth - paint.measureText(text)) / 2), y - (claimTextHeight - bounds.height())/2, paint);

        paint.setTextSize(textSize);
    }

    /**
     * Recycles every bitmap the view holds. The fields keep their references and the lazy loaders
     * only fill null entries, so the view must not be drawn or laid out again after this call.
     */
    public void recycleAllBitmaps() {
        recycleBitmap(wheel);
        recycleBitmap(wheelBlurred);
        recycleBitmap(marker);
        recycleBitmap(diamond);
        recycleBitmap(middle);
        recycleBitmap(background);
        recycleBitmap(startButton);
        recycleBitmap(startButtonPressed);
        recycleBitmap(claimDiamond);
        recycleBitmap(claimButton);
        recycleBitmap(claimBackground);
        recycleBitmap(fold1);
        recycleBitmap(fold10);
        recycleBitmap(fold100);
        recycleBitmap(spinCounter);
        recycleBitmap(arrows);
        recycleBitmap(arrowsHighlighted);
        recycleBitmap(spinnerBackground);
        recycleBitmap(disco);
        recycleBitmap(spring);
        recycleBitmap(spinnerButton);
        recycleBitmap(startText);
        recycleBitmap(diamondRain);
    }

    /**
     * Skips a null array and null entries.
     */
    private void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Callbacks to the host: requests for spin and claim outcomes, loss reports, purchases,
     * reminders, tier changes, enabling the back button, and a sound for each cell.
     */
    interface DiamondWheelViewListener {
        /**
         * Called from setDiamondsToClaim with the wheel kind, the amount won, and the current
         * game's update tag and status, which is 0 or 2 there.
         */
        void onBankrupt(int miniGameType, int newDiamondAmount, int updateTag, int state);

        void onWheelMove(int miniGameType, int updateTag);

        void onWheelClaim(int miniGameType, int updateTag, int numberOfMoves);

        void onWheelChanged(int miniGameType);

        void onBuyItem(String sku);

        /**
         * Receives the seconds left until brown's next free spin.
         */
        void onNotify(long timeSeconds);

        /**
         * The view calls this with true each time a spin comes to rest.
         */
        void setEnableBack(boolean isEnable);

        void onSoundPlay();
    }

}
