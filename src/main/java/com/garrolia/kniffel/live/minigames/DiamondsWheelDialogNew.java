/*
 * Runs a three-tier diamond prize wheel inside a dialog fragment, with game ids 1, 2 and 3 shown
 * as bronze, silver and gold. Inflating the layout stub binds the views and requests the mini
 * games; onMiniGamesGetDone picks the game to show, initViews lays out and animates the screen,
 * and refreshUI then redraws everything from the game's status. A spin needs two inputs that can
 * arrive in either order: the server's wheel result through onMiniGameMove and the pull strength
 * from releasing the spinner. wheelSpin starts only once both exist, and the end of the spin leads
 * either to the win display or to the bankrupt dialog. Claims, rescues and store purchases go
 * through GameCommunication and SKU callbacks that replace miniGame and redraw, while decoded
 * bitmaps share one cache that is recycled when the dialog is dismissed.
 */
package com.garrolia.kniffel.live.minigames;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.MyBroadcastReceiver;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DiamondsRainAnimationView;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.kniffel.live.nearbyChallenges.layout.ChallengesDots;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MiniGame;
import com.garrolia.net.Transaction;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyNotification;
import com.garrolia.utils.TimeCop;
import com.garrolia.utils.visualeffects.Particle;
import com.garrolia.utils.visualeffects.WaterfallEffect;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.diamonds_wheel_dialog_new)
public class DiamondsWheelDialogNew extends DialogFragment implements MyNotification.GetMiniGamesListener, GameCommunication.MiniGamesListener, SKU.SkuBuyListener, GameCommunication.RegisterItemListener {

    /**
     * Names a tier change as FROM_TO, with bronze, silver and gold being game ids 1, 2 and 3.
     * wheelTransition loads the target tier's game from the manager, and NONE makes it return
     * without touching anything.
     */
    static enum SwipeTransition { NONE, BRONZE_SILVER, BRONZE_GOLD, SILVER_GOLD, SILVER_BRONZE, GOLD_BRONZE, GOLD_SILVER }

    /**
     * Cancels every animator held in a field and stops the effect loops, so that no animation
     * callback keeps touching views after the dialog is gone. onDismiss calls it after the bitmaps
     * are recycled.
     */
    private void clearAllAnimations(){
        if(introAnimator != null) introAnimator.cancel();
        if(startButtonPulseAnimator != null) startButtonPulseAnimator.cancel();
        if(leftArrowButtonPulseAnimator != null) leftArrowButtonPulseAnimator.cancel();
        if(rightArrowButtonPulseAnimator != null) rightArrowButtonPulseAnimator.cancel();
        if(wheelRotationAnimator != null) wheelRotationAnimator.cancel();
        if(spinnerLayoutAnimator != null) spinnerLayoutAnimator.cancel();
        if(springAnimator != null) springAnimator.cancel();
        if(markerAnimation1 != null) markerAnimation1.cancel();
        if(markerAnimation2 != null) markerAnimation2.cancel();

        if(wheelSelectLayoutAnimator != null) wheelSelectLayoutAnimator.cancel();
        if(claimButtonLayoutAnimator != null) claimButtonLayoutAnimator.cancel();
        if(startButtonLayoutAnimator != null) startButtonLayoutAnimator.cancel();
        if(notifyButtonLayoutAnimator != null) notifyButtonLayoutAnimator.cancel();
        if(notifyTextAnimator != null) notifyTextAnimator.cancel();
        if(foldAnimator != null) foldAnimator.cancel();
        if(wheelBackgroundPlateAnimator != null) wheelBackgroundPlateAnimator.cancel();
        if(wheelBaseAnimator != null) wheelBaseAnimator.cancel();
        // The rain view is not an animator, so it is released through its own cleanup call instead
        // of cancel.
        if(diamondsRainView != null) diamondsRainView.cleanup();

        // The eye blink and the outer lights are driven by runnables that repost themselves, so
        // they stop only when their handler callbacks are removed, which these helpers do.
        stopHipekBlinkAnimation();
        stopParticles();
        stopDiscoAnimation();
        stopDiamondRainAnimation();
        stopPlateOuterLightsAnimation();

    }

    /**
     * onRegisterItemResult passes RESULT_CODE_REFRESH together with REQUEST_CODE to
     * onActivityResult once a bought ticket has been registered on the server.
     */
    public static final int RESULT_CODE_REFRESH = 100;
    public static final int REQUEST_CODE = 5252;
    public static final String FRAGMENT_NAME = "diamondsWheelDialog";

    /**
     * onViewCreated looks this up and inflates it. That inflation rebinds the remaining views and
     * starts loading the games.
     */
    @ViewById ViewStub stub_diamonds_wheel_layout_new;
    @ViewById RelativeLayout diamondsWheelDialogRelativeLayout;
    @ViewById ImageView backButton;
    @ViewById CircleProgressBar circleProgressBar;
    @ViewById CircleProgressBar startCircleProgressBar;
    @ViewById RelativeLayout startCircleProgressBarLayout;
    @ViewById CircleProgressBar claimCircleProgressBar;
    @ViewById RelativeLayout claimCircleProgressBarLayout;
    @ViewById CircleProgressBar spinnerCircleProgressBar;
    @ViewById RelativeLayout spinnerCircleProgressBarLayout;

    @ViewById ImageView hipekLeftView;// eyes brows
    @ViewById ImageView hipekRightView;// eyes brows
    /**
     * startHipekBlinkAnimation loads fresh copies of these frame animations on every blink. They
     * are kept in fields so that stopHipekBlinkAnimation can halt whichever one is running.
     */
    AnimationDrawable hipekLeftAnimation;
    AnimationDrawable hipekRightAnimation;

    @ViewById CustomTextView diamondsText;
    /**
     * wheelSpin and refreshUI set this view's rotation, and the angle in degrees decides which
     * field sits under the marker.
     */
    @ViewById RelativeLayout wheel; // animated
    @ViewById ImageView wheelBackgroundPlate; // static
    @ViewById ImageView wheelBackgroundPlate2; // static
    /**
     * Fades out wheelBackgroundPlate2 during wheelTransition while it holds a copy of the previous
     * tier's plate.
     */
    ObjectAnimator wheelBackgroundPlateAnimator;
    @ViewById ImageView wheelBackgroundPlateShadow; // static
    @ViewById ImageView wheelBase; // swipe transition
    /**
     * wheelBase shows the current tier's wheel face. wheelBase2 is an overlay shown only during a
     * tier swipe and hidden again when that animation ends.
     */
    @ViewById ImageView wheelBase2; // swipe transition
    ObjectAnimator wheelBaseAnimator;

    /**
     * iteratePlateLights reads this drawable's frames one at a time, one frame per marker tick,
     * rather than letting the drawable play on its own.
     */
    AnimationDrawable plateLightsAnimation;
    @ViewById ImageView wheelBackgroundPlateLights; // animated
    @ViewById ImageView wheelBackgroundPlateLightsOuter; // rotated step by step


    final int minSpins = 1;
    final int wheelDegrees = 360;
    /**
     * Each of the ten fields spans 360 / 10 = 36 degrees.
     */
    final float boundDegrees = wheelDegrees/ 10f;
    /**
     * Holds the prize of each field for bronze, silver and gold, indexed by game id minus one; the
     * silver and gold rows are the bronze values times 10 and 100. The 0 at index 7 is the
     * bankrupt field: afterWheelSpin treats a result of 0 as bankrupt, and refreshUI turns the
     * wheel onto field 7 for status 2. The server sends a value, not an index, so
     * getNearestFieldDegreesDistance searches the row for it.
     */
    final int[][] fieldsValues = {
            {1, 3, 2, 1, 3, 2, 1, 0, 3, 2},
            {10, 30, 20, 10, 30, 20, 10, 0, 30, 20},
            {100, 300, 200, 100, 300, 200, 100, 0, 300, 200}
    };

    /**
     * Angle ranges of the ten fields, each starting 36 degrees after the one before: field 3
     * starts at 108. getFieldCenter reads the start angles, and getNearestFieldDegreesDistance
     * wraps around at the row count.
     */
    final float[][] fieldsBounds = {
            {0f, boundDegrees},
            {boundDegrees, 2*boundDegrees},
            {2*boundDegrees, 3*boundDegrees},
            {3*boundDegrees, 4*boundDegrees},
            {4*boundDegrees, 5*boundDegrees},
            {5*boundDegrees, 6*boundDegrees},
            {6*boundDegrees, 7*boundDegrees},
            {7*boundDegrees, 8*boundDegrees},
            {8*boundDegrees, 9*boundDegrees+10f},
            {9*boundDegrees, 10*boundDegrees}
    };
    /**
     * 36 / 2 = 18 degrees. This is the wheel's rest angle after initViews and the base that
     * getCurrentField subtracts.
     */
    final float startingRotation = boundDegrees / 2f; //half a field
    final float spreadFactor = 0.789f;

    /**
     * A spin lasts this base plus one second per spin, so three spins take 3000 + 3000 = 6000 ms.
     */
    final float baseRotationTime = 3f * 1000f; // in MilliSeconds
    /**
     * Passed to DecelerateInterpolator, whose curve is 1 - (1 - t)^(2 * factor). With 2 the wheel
     * has covered 99.99 percent of its path by t = 0.9.
     */
    float rotationInterpolatorFactor = 2;

    @ViewById ImageView marker; //moving star
    @ViewById ImageView marker_dot;

    /**
     * Its alpha falls from 1 to 0 over the spin, so the blurred copy is strongest at the start.
     */
    @ViewById ImageView bluredWheel; //blured wheel for animation

    @ViewById RelativeLayout particlesLayout;
    @ViewById RelativeLayout claimDiamondsLayout;

    @ViewById ImageView wheelFieldAnim; // field under triangle
    @ViewById ImageButton wheelHelpButton; // button to open help dialog

    @ViewById RelativeLayout wheelAmountLayout;
    @ViewById CustomTextView wheelAmountText;
    @ViewById CustomTextView buyInfoText;

    @ViewById RelativeLayout spinnerLayout;
    @ViewById RelativeLayout spinnerSpringLayout;
    @ViewById ImageView spinnerSpring;
    @ViewById ImageView spinnerBackground2;
    @ViewById CustomTextView diamondsBottomBarTextView;
    @ViewById LinearLayout diamondsBottomBarLayout;
    @ViewById ImageView diamondsBottomBarImageView;
    @ViewById ImageView diamondsIcon;
    @ViewById ImageView leftArrowButton;
    @ViewById ImageView rightArrowButton;

    @ViewById RelativeLayout claimButtonLayout;
    @ViewById ShinyButton claimButton;

    @ViewById RelativeLayout startButtonMainLayout; // this layout holds the startButton
    @ViewById RelativeLayout startButtonLayout;
    @ViewById RelativeLayout startButton;

    @ViewById ImageView startButtonBackground; //dynamically changed
    @ViewById CustomTextView wheelTitle;

    @ViewById RelativeLayout notifyButtonMainLayout; // this layout holds the notify button and text
    @ViewById RelativeLayout notifyButtonLayout; // this layout holds the notify button
    @ViewById CustomTextView notifyText;
    @ViewById View notifyCenter;
    @ViewById ImageView notifyButton;

    @ViewById RelativeLayout wheelLayout;
    @ViewById ChallengesDots dots; // currently selected
    @ViewById RelativeLayout wheelSelectLayout;
    @ViewById ImageView discoBackground;
    @ViewById View wheelCenter;
    @ViewById DiamondsRainAnimationView diamondsRainView;

    Animation fadeOut;
    Animation fadeIn;

    MainActivity mainActivity;
    /**
     * Game state of the tier on screen. The server callbacks and wheelTransition replace it, and
     * most UI methods read it, so those methods depend on onMiniGamesGetDone having set it first.
     */
    MiniGame miniGame;
    ObjectAnimator startButtonPulseAnimator;
    ObjectAnimator leftArrowButtonPulseAnimator;
    ObjectAnimator rightArrowButtonPulseAnimator;
    ObjectAnimator circleProgressBarAnimator;
    ObjectAnimator springTouchAnimator;
    ObjectAnimator springAnimator;
    ObjectAnimator introAnimator;
    ObjectAnimator markerAnimation1;
    ObjectAnimator markerAnimation2;
    ObjectAnimator wheelRotationAnimator;
    ObjectAnimator spinnerLayoutAnimator;
    ObjectAnimator spinnerShowAnimator;
    ObjectAnimator wheelSelectLayoutAnimator;
    ObjectAnimator claimButtonLayoutAnimator;
    ObjectAnimator startButtonLayoutAnimator;
    ObjectAnimator notifyButtonLayoutAnimator;
    ObjectAnimator notifyTextAnimator;
    ObjectAnimator foldAnimator;
    ObjectAnimator wheelFlashAnimator;
    ObjectAnimator diamondsRainAnimator;
    ObjectAnimator discoBackgroundAnimator;
    ObjectAnimator hipekFadeAnimator;
    ObjectAnimator helpButtonAnimator;

    /**
     * Each handler drives a loop that reposts itself. removeCallbacksAndMessages(null) on the
     * handler is how that loop stops.
     */
    Handler hipekAnimHandler;
    Handler outerLightAnimHandler;

    /**
     * Particle effects for the claim and for the win after a spin, used by fireParticlesClaim,
     * fireParticlesAfterWheelSpin and stopParticles.
     */
    WaterfallEffect waterfallEffect;
    WaterfallEffect waterfallEffect2;
    /**
     * Random source for the blink delay, the choice of which eye blinks, and the landing spread
     * inside a field.
     */
    Particle.RandomGenerator generator;

    Typeface typeface;

    /**
     * Target wheel angle without the random spread. wheelSpin adds whole turns plus the distance
     * to the result field, so it grows over a session until initViews resets it to
     * startingRotation.
     */
    float rotation = startingRotation;
    /**
     * Number of field boundaries passed so far. Each animation frame compares it with
     * getFieldsCount to detect a new boundary, and initViews resets it.
     */
    int fieldsCount = 0;
    /**
     * Minimum gap in ms between two marker ticks. A boundary passed sooner than this is counted
     * but gets no swing, sound or vibration.
     */
    long markerTimeThreshold = 20;

    float spinnerWidth;
    float spinnerX;
    /**
     * Hold time in ms at which the pull reaches full strength; the spring animation on press runs
     * for this long.
     */
    int spinnerStretchTime = 1500;
    int spinnerThresholdTime = 300;
    /**
     * Velocity steps. With the +1 in spinnerSpring the spin count ranges from 1 to 6.
     */
    int spinnerSteps = 5;
    /**
     * velocity is the spin strength taken on release and field is the wheel result from the
     * server. field is -1 until onMiniGameMove arrives and velocity is 0 until release, so
     * whichever comes second finds both set and starts wheelSpin.
     */
    int velocity = 0;
    int field = 0;

    /**
     * Time of the accepted press, used on release to measure how long the spinner was held.
     */
    long pressTimestamp;

    /**
     * allowClick shares this across all controls, so a tap on one control also debounces the
     * others.
     */
    long lastClick;
    /**
     * Time of the last marker tick. wheelSpin sets it at start, and each shown tick updates it.
     */
    long lastFieldTime;

    Vibrator vibrator;
    /**
     * Keys are positive resource ids for decoded images and negated generation ids for copies with
     * text drawn on them. onDismiss recycles every value.
     */
    Map<Integer, Bitmap> bitmapsMap = new HashMap<>();
    /**
     * Maps "generationId|text|scale" of a source bitmap to the bitmapsMap key of its labelled
     * copy, so each label is drawn only once.
     */
    Map<String, Integer> textBitmapKeys = new HashMap<>();
    /**
     * True only when the vibration setting is on and the device has a vibrator. Every vibrate call
     * is behind this flag, so vibrator is set whenever it is used.
     */
    boolean vibrationEffectsSupported = false;
    /**
     * While true, a press on the spinner only bumps it. lockSpinner and the release set it;
     * unlockSpinner and initViews clear it.
     */
    boolean lock;
    /**
     * Guards ACTION_UP, so a release without an accepted press does nothing.
     */
    boolean pressedDown;

    /**
     * Both rain methods return at once while this is false.
     */
    boolean diamondsRainEffect = false;
    boolean discoEffect = false;
    int plateLightsIndex = 0;


    /**
     * Armed on ACTION_DOWN and disarmed when the finger leaves the button, so dragging off a
     * button cancels its tap.
     */
    boolean startButtonPush = true;
    boolean notifyButtonPush = true;

    /**
     * Reads the activity, its GameCommunication and the vibration setting before any view exists.
     * If getActivity returns null, the method stops after setting the style, and mainActivity
     * stays null for the guards in the other methods to catch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity==null) return;
        gameCommunication = mainActivity.getGameCommunication();

        if (mainActivity.getApplicationSettings().isVibrations()) {
            vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrationEffectsSupported = vibrator.hasVibrator();
        }

        generator = new Particle.RandomGenerator();
        // Resources.getFont needs API 26. drawTextOnBitmap uses this typeface for every label it
        // paints.
        typeface=getResources().getFont(R.font.pusia_bold);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The wheel layout sits inside a ViewStub, and its views do not exist until the stub is
     * inflated. The inflate listener therefore first rebinds every view field through the
     * generated onViewChanged, and only then requests the mini games, because onMiniGamesGetDone
     * touches those views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stub_diamonds_wheel_layout_new = getView().findViewById(R.id.stub_diamonds_wheel_layout_new);
        // After inflation the stub is replaced in the hierarchy and the lookup returns null, so a
        // second call does not inflate again.
        if(stub_diamonds_wheel_layout_new != null) {
            stub_diamonds_wheel_layout_new.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    ((DiamondsWheelDialogNew_) DiamondsWheelDialogNew.this).onViewChanged((DiamondsWheelDialogNew_) DiamondsWheelDialogNew.this);

                    mainActivity.getMyNotification().getMiniGames(true, DiamondsWheelDialogNew.this);
                }
            });
            stub_diamonds_wheel_layout_new.inflate();
        }
    }

    /**
     * Stops any running vibration and the hold animations when the dialog leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(vibrator!= null) vibrator.cancel();
        if(springAnimator != null) springAnimator.cancel();
        if(spinnerLayoutAnimator != null) spinnerLayoutAnimator.cancel();
    }

    /**
     * refreshUI returns early while miniGame is null, so a resume before the games have loaded
     * draws nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * Recycles every cached bitmap, including the labelled copies stored under negative keys, and
     * then cancels the animations. System.gc is only a request to the runtime.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        for (Map.Entry<Integer, Bitmap> entry : bitmapsMap.entrySet()) {
            entry.getValue().recycle();
        }
        clearAllAnimations();
        System.gc();
    }

    /**
     * Runs once the views are bound. It hides the effect layers and fades in the loading spinner
     * while the games are fetched; initViews hides that spinner when the data arrives.
     */
    @AfterViews
    void afterViews(){
        if(!isAdded() || mainActivity == null) return;
        discoBackground.setVisibility(View.INVISIBLE);
        diamondsRainView.setVisibility(View.INVISIBLE);

        prepareCircleProgressBar(circleProgressBar);
        showCircleProgressBarDelayed(circleProgressBar);

        // The diamond bar is filled only when both the player and its owner object exist.
        if(mainActivity.getPlayer() !=null && mainActivity.getPlayer().getAzureOwner() !=null)
            diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
    }

    /**
     * Forces a 9:16 portrait width from the measured height, so 1600 px tall gives 900 px wide.
     * The child sizes depend on the wheel's resulting width, so they are set in a one-shot layout
     * listener that runs after that width has been applied.
     */
    void setupLayoutSize(){
        if(!isAdded() || mainActivity == null) return;
        ViewGroup.LayoutParams layoutParams = wheelLayout.getLayoutParams();
        layoutParams.width = (int)(wheelLayout.getMeasuredHeight() * 9f/16f);
        wheelLayout.setLayoutParams(layoutParams);

        wheelLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                /////////////////////////////
                // adjust the size of the wheel padding
                int pad = (int)(wheel.getWidth() * 0.06f);
                // 6 percent padding on every side, so an 800 px wheel gets 48 px.
                wheel.setPadding(pad, pad, pad, pad);

                /////////////////////////////
                // adjust the size of the marker due to wheel width
                RelativeLayout.LayoutParams markerLayoutParams = new RelativeLayout.LayoutParams(wheel.getWidth()/8, wheel.getHeight()/4);
                markerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                markerLayoutParams.addRule(RelativeLayout.ALIGN_TOP,wheel.getId());
                markerLayoutParams.setMargins(0, -(int)(wheel.getHeight() / 10f), 0, 0);

                marker.setLayoutParams(markerLayoutParams);
                // marker and marker_dot share one params object, so both keep the same box.
                marker_dot.setLayoutParams(markerLayoutParams);

                /////////////////////////////
                // adjust the layouts maximum sizes due to wheel width
                RelativeLayout.LayoutParams springLayoutParams = new RelativeLayout.LayoutParams((int)(wheel.getWidth()*0.66f), ViewGroup.LayoutParams.WRAP_CONTENT);
                springLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                spinnerBackground2.setLayoutParams(springLayoutParams);


                RelativeLayout.LayoutParams startButtonParams = new RelativeLayout.LayoutParams((int)(wheel.getWidth()*0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
                startButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                startButtonLayout.setLayoutParams(startButtonParams);

                RelativeLayout.LayoutParams notifyButtonParams = new RelativeLayout.LayoutParams((int)(wheel.getWidth()*0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
                notifyButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                notifyButtonLayout.setLayoutParams(notifyButtonParams);

                // Setting layout params starts another layout pass, so the listener removes itself
                // to size the views only once.
                wheelLayout.removeOnLayoutChangeListener(this);
            }
        });
    }


    //////////////////////////
    // initialise views and animations

    void initViews() {
        if(!isAdded() || mainActivity == null) return;

        hideCircleProgressBar(circleProgressBar);

        // A hardware layer lets the rotation and scale animations reuse the rendered layer instead
        // of redrawing every child view on each frame.
        wheelLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        wheelLayout.startAnimation(fadeIn);
        wheelLayout.setVisibility(View.VISIBLE);

        rotation = startingRotation;
        fieldsCount = 0;
        wheel.setRotation(rotation);
        wheel.setScaleX(0.8f);
        wheel.setScaleY(0.8f);

        wheelBackgroundPlate.setScaleX(0.8f);
        wheelBackgroundPlate.setScaleY(0.8f);
        wheelBackgroundPlateShadow.setScaleX(0.8f);
        wheelBackgroundPlateShadow.setScaleY(0.8f);
        wheelBackgroundPlateLights.setScaleX(0.8f);
        wheelBackgroundPlateLights.setScaleY(0.8f);
        // The marker starts at scale 0 and the dot starts 80 px lower; introAnimation brings both
        // to their resting state.
        marker.setScaleX(0f);
        marker.setScaleY(0f);
        marker_dot.setTranslationY(80f);
        dots.setDotsAmount(3);
        // iteratePlateLights reads its frames from this drawable during a spin.
        plateLightsAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.wheel_plate_lights_anim);
        diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));

        if(getView().getHeight() == 0) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setupLayoutSize();
                        refreshUI();
                        introAnimation();
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            );
        } else {
            setupLayoutSize();
            refreshUI();
            introAnimation();
        }

        // Leaves the spinner accepting presses once the screen is set up.
        lock = false;
    }

    /**
     * Grows the wheel and its three plate layers from 0.8 to 1 with an overshoot, pops the marker
     * in and drops the dot into place, each over 400 ms after a 100 ms delay. It then shows the
     * eyes and starts the button pulses and the outer lights. The same two holders feed four
     * animators, each with its own target view.
     */
    void introAnimation(){
        if(!isAdded()) return;
        // wheel animation - > scale
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1);
        introAnimator = ObjectAnimator.ofPropertyValuesHolder(wheel, scaleHolderX, scaleHolderY);
        introAnimator.setDuration(400);
        introAnimator.setStartDelay(100);
        introAnimator.setInterpolator(new OvershootInterpolator());
        introAnimator.start();

        introAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelBackgroundPlate, scaleHolderX, scaleHolderY);
        introAnimator.setDuration(400);
        introAnimator.setStartDelay(100);
        introAnimator.setInterpolator(new OvershootInterpolator());
        introAnimator.start();

        introAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelBackgroundPlateShadow, scaleHolderX, scaleHolderY);
        introAnimator.setDuration(400);
        introAnimator.setStartDelay(100);
        introAnimator.setInterpolator(new OvershootInterpolator());
        introAnimator.start();

        introAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelBackgroundPlateLights, scaleHolderX, scaleHolderY);
        introAnimator.setDuration(400);
        introAnimator.setStartDelay(100);
        introAnimator.setInterpolator(new OvershootInterpolator());
        introAnimator.start();

        // marker animation -> scale
        scaleHolderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
        scaleHolderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
        introAnimator = ObjectAnimator.ofPropertyValuesHolder(marker, scaleHolderX, scaleHolderY);
        introAnimator.setDuration(400);
        introAnimator.setStartDelay(100);
        introAnimator.setInterpolator(new OvershootInterpolator());
        introAnimator.start();

        //marker dot animation -> from top
        introAnimator = ObjectAnimator.ofFloat(marker_dot, View.TRANSLATION_Y, 0);
        introAnimator.setDuration(400);
        introAnimator.setStartDelay(100);
        introAnimator.setInterpolator(new OvershootInterpolator());
        introAnimator.start();

        showHipek(false);

        pulseStart();
        pulseArrows();

        startPlateOuterLightsAnimation();
    }

    /**
     * Waits 3 s, pulses the start button to 102.5 percent and back over 750 ms, then rebuilds
     * itself from the end listener, giving one pulse about every 3.75 s for as long as the
     * fragment stays added.
     */
    void pulseStart(){
        if(!isAdded()) return;
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 1.025f, 1f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 1.025f, 1f);
        startButtonPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(startButtonLayout, scaleHolderX, scaleHolderY);
        startButtonPulseAnimator.setInterpolator(new DecelerateInterpolator());
        startButtonPulseAnimator.setDuration(750);
        startButtonPulseAnimator.setStartDelay(3000);
        startButtonPulseAnimator.addListener(new AnimatorListenerAdapter() {
             @Override
             public void onAnimationEnd(android.animation.Animator animation) {
                 super.onAnimationEnd(animation);
                 startButtonPulseAnimator.removeAllListeners();
                 pulseStart();
            }
        });
        startButtonPulseAnimator.start();
    }

    /**
     * Both arrows pulse to 125 percent on the same 3 s + 750 ms schedule. Only the left animator
     * has an end listener, and the call it makes rebuilds both arrows, which keeps the right one
     * in step.
     */
    void pulseArrows(){
        if(!isAdded()) return;
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 1.25f, 1f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 1.25f, 1f);
        leftArrowButtonPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(leftArrowButton, scaleHolderX, scaleHolderY);
        leftArrowButtonPulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        leftArrowButtonPulseAnimator.setDuration(750);
        leftArrowButtonPulseAnimator.setStartDelay(3000);
        leftArrowButtonPulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                leftArrowButtonPulseAnimator.removeAllListeners();
                pulseArrows();
            }
        });
        leftArrowButtonPulseAnimator.start();


        rightArrowButtonPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(rightArrowButton, scaleHolderX, scaleHolderY);
        rightArrowButtonPulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rightArrowButtonPulseAnimator.setDuration(750);
        rightArrowButtonPulseAnimator.setStartDelay(3000);
        rightArrowButtonPulseAnimator.start();
    }

    /**
     * Switches to the full light drawable at the start of a spin; iteratePlateLights then replaces
     * it frame by frame on each tick.
     */
    void plateLights(){
        if(!isAdded()) return;
        wheelBackgroundPlateLights.setVisibility(View.VISIBLE);
        wheelBackgroundPlateLights.setImageResource(R.drawable.wheel_plate_lights_anim);
    }

    void iteratePlateLights(){
        if(!isAdded()) return;
        // Pre-increments the index and wraps to 0 at the frame count, so with 8 frames index 7
        // goes back to 0.
        plateLightsIndex = ++plateLightsIndex < plateLightsAnimation.getNumberOfFrames() ? plateLightsIndex : 0;
        wheelBackgroundPlateLights.setImageDrawable(plateLightsAnimation.getFrame(plateLightsIndex));
    }

    /**
     * Each 50 ms tick turns the outer ring 18 degrees, so it completes a turn in 20 ticks, or one
     * second; once it reaches 360 it jumps to 18 instead of 0. Each tick calls this method again,
     * and that call first clears the previous handler, so only one runnable is pending at a time.
     */
    void startPlateOuterLightsAnimation(){
        if(!isAdded()) return;
        stopPlateOuterLightsAnimation();
        wheelBackgroundPlateLightsOuter.setVisibility(View.VISIBLE);
        outerLightAnimHandler = new Handler();
        outerLightAnimHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) return;
                wheelBackgroundPlateLightsOuter.setRotation(wheelBackgroundPlateLightsOuter.getRotation() >= 360f ? 18f : (18f +wheelBackgroundPlateLightsOuter.getRotation()));
                startPlateOuterLightsAnimation();
            }
        }, 50);
    }
    /**
     * Hides the ring and drops the pending tick. The null checks let this run before the views are
     * bound.
     */
    void stopPlateOuterLightsAnimation(){
        if(wheelBackgroundPlateLightsOuter != null) wheelBackgroundPlateLightsOuter.setVisibility(View.GONE);
        if(outerLightAnimHandler != null) outerLightAnimHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Schedules one blink after a random 0 to 5000 ms, chooses the left or right eye with even
     * odds, and schedules the next blink from inside the runnable. stopHipekBlinkAnimation ends
     * the chain.
     */
    void startHipekBlinkAnimation(){
        Log.d("HipekBlinkAnim", "startHipekBlinkAnimation", true);
        if(!isAdded()) return;
        hipekAnimHandler = new Handler();
        hipekAnimHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) return;
                hipekLeftAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.wheel_hipek_left_anim);
                hipekRightAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.wheel_hipek_right_anim);
                if(generator.nextFloat() > 0.5){
                    hipekLeftView.setImageDrawable(hipekLeftAnimation);
                    // Stopping before starting makes the frame animation restart from its first
                    // frame even if it was already running.
                    hipekLeftAnimation.stop();
                    hipekLeftAnimation.start();
                } else {
                    hipekRightView.setImageDrawable(hipekRightAnimation);
                    hipekRightAnimation.stop();
                    hipekRightAnimation.start();
                }
                startHipekBlinkAnimation();
            }
        }, (long)(generator.nextFloat() * 5000));
    }

    /**
     * Halts both eye animations and drops any pending blink. It does nothing once the fragment is
     * detached or has no activity.
     */
    void stopHipekBlinkAnimation(){
        Log.d("HipekBlinkAnim", "stopHipekBlinkAnimation", true);
        if(!isAdded() || mainActivity == null) return;
        if (hipekLeftAnimation != null) hipekLeftAnimation.stop();
        if (hipekRightAnimation != null) hipekRightAnimation.stop();
        if(hipekAnimHandler != null) hipekAnimHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Without animation the eyes are set to scale 0 and GONE at once; with animation they shrink
     * to 0 over 200 ms around their centre and turn GONE at the end. In both cases the blink loop
     * stops.
     */
    void hideHipek(boolean animate){
        if(!isAdded() || mainActivity == null) return;
        if(!animate) {
            hipekLeftView.setScaleX(0f);
            hipekLeftView.setScaleY(0f);
            hipekLeftView.setVisibility(View.GONE);
            hipekRightView.setScaleX(0f);
            hipekRightView.setScaleY(0f);
            hipekRightView.setVisibility(View.GONE);
        } else {
            hipekLeftView.setPivotX(hipekLeftView.getHeight() / 2f);
            hipekLeftView.setPivotY(hipekLeftView.getHeight() / 2f);
            hipekRightView.setPivotX(hipekRightView.getWidth() / 2f);
            hipekRightView.setPivotY(hipekRightView.getHeight() / 2f);
            PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f);
            PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f);
            hipekFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(hipekLeftView, scaleHolderX, scaleHolderY);
            hipekFadeAnimator.setDuration(200);
            hipekFadeAnimator.start();
            hipekFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(hipekRightView, scaleHolderX, scaleHolderY);
            hipekFadeAnimator.setDuration(200);
            hipekFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    hipekLeftView.setVisibility(View.GONE);
                    hipekRightView.setVisibility(View.GONE);
                }
            });
            hipekFadeAnimator.start();
        }
        stopHipekBlinkAnimation();
    }
    /**
     * Mirror of hideHipek: either an instant scale of 1, or a 200 ms growth from a pivot near each
     * eye's lower outer corner, becoming visible when the animation starts and resuming the blinks
     * when it ends.
     */
    void showHipek(boolean animate){
        if(!isAdded() || mainActivity == null) return;
        if(!animate) {
            hipekLeftView.setScaleX(1f);
            hipekLeftView.setScaleY(1f);
            hipekLeftView.setVisibility(View.VISIBLE);
            hipekRightView.setScaleX(1f);
            hipekRightView.setScaleY(1f);
            hipekRightView.setVisibility(View.VISIBLE);
            startHipekBlinkAnimation();
        } else {
            hipekLeftView.setPivotX(hipekLeftView.getHeight() * 0.1f);
            hipekLeftView.setPivotY(hipekLeftView.getHeight() * 0.9f);
            hipekRightView.setPivotX(hipekRightView.getWidth() * 0.9f);
            hipekRightView.setPivotY(hipekRightView.getHeight() * 0.9f);
            PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f, 1f);
            PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f, 1f);
            hipekFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(hipekLeftView, scaleHolderX, scaleHolderY);
            hipekFadeAnimator.setDuration(200);
            hipekFadeAnimator.start();
            hipekFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(hipekRightView, scaleHolderX, scaleHolderY);
            hipekFadeAnimator.setDuration(200);
            hipekFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(@NonNull android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    hipekLeftView.setVisibility(View.VISIBLE);
                    hipekRightView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    startHipekBlinkAnimation();
                }
            });
            hipekFadeAnimator.start();
        }
    }

    /**
     * Works only on API 30 and later, and only when no disco animator is running. A 200 ms fade to
     * 25 percent alpha is followed by two endless animators: one turns the background once every
     * 60 s, and the other pulses alpha 0.25 → 1 → 0.25 every 5 s.
     */
    void startDiscoAnimation(){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if(discoBackgroundAnimator == null || !discoBackgroundAnimator.isRunning()) {
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 0.25f);
                discoBackgroundAnimator = ObjectAnimator.ofPropertyValuesHolder(discoBackground, alphaHolder);
                discoBackgroundAnimator.setDuration(200);
                discoBackgroundAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(@NonNull android.animation.Animator animation) {
                        super.onAnimationStart(animation);
                        discoBackground.setImageBitmap(cachedBitmap(SkinManager.getResource(R.drawable.wheel_disco_1)));
                        discoBackground.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        if(!isAdded() || mainActivity == null) return;
                        super.onAnimationEnd(animation);
                        // Ends at 359 degrees, because with RESTART the next cycle begins at 0,
                        // which looks the same as 360.
                        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat(ImageView.ROTATION, 0f, 360f-1);
                        discoBackgroundAnimator = ObjectAnimator.ofPropertyValuesHolder(discoBackground, rotationHolder);
                        discoBackgroundAnimator.setDuration(60000);
                        discoBackgroundAnimator.setInterpolator(new LinearInterpolator());
                        discoBackgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        discoBackgroundAnimator.setRepeatMode(ValueAnimator.RESTART);
                        discoBackgroundAnimator.start();

                        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0.25f, 1f, 0.25f);
                        discoBackgroundAnimator = ObjectAnimator.ofPropertyValuesHolder(discoBackground, alphaHolder);
                        discoBackgroundAnimator.setDuration(5000);
                        discoBackgroundAnimator.setInterpolator(new LinearInterpolator());
                        discoBackgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        discoBackgroundAnimator.setRepeatMode(ValueAnimator.RESTART);
                        discoBackgroundAnimator.start();
                    }
                });
                discoBackgroundAnimator.start();
            }
        }
    }
    void stopDiscoAnimation(){
        stopDiscoAnimation(false);
    }
    /**
     * Limited to API 30 and later, matching startDiscoAnimation. With animated set, alpha fades to
     * 0 over 200 ms and the view then turns GONE; otherwise it turns GONE at once.
     */
    void stopDiscoAnimation(boolean animated){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (discoBackgroundAnimator != null) discoBackgroundAnimator.cancel();
            if(animated) {
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);
                discoBackgroundAnimator = ObjectAnimator.ofPropertyValuesHolder(discoBackground, alphaHolder);
                discoBackgroundAnimator.setDuration(200);
                discoBackgroundAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                        discoBackground.setVisibility(View.GONE);
                    }
                });
                discoBackgroundAnimator.start();
            } else {
                if(discoBackground!=null) discoBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns at once while diamondsRainEffect is false. Otherwise, on API 30 and later, it fades
     * the rain view in over 200 ms unless the view is already visible.
     */
    void startDiamondRainAnimation(){
        if(!diamondsRainEffect) return;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if(diamondsRainView == null || diamondsRainView.getVisibility() != View.VISIBLE) {
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
                diamondsRainAnimator = ObjectAnimator.ofPropertyValuesHolder(diamondsRainView, alphaHolder);
                diamondsRainAnimator.setDuration(200);
                diamondsRainAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(@NonNull android.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                        diamondsRainView.setVisibility(View.VISIBLE);
                    }
                });
                diamondsRainAnimator.start();
            }
        }
    }
    void stopDiamondRainAnimation(){
        stopDiamondRainAnimation(false);
    }
    /**
     * With animated set, fades the rain out over 200 ms and then hides it; otherwise hides it at
     * once. It is subject to the same flag and API gate as the start method.
     */
    void stopDiamondRainAnimation(boolean animated){
        if(!diamondsRainEffect) return;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if(diamondsRainView != null) {
                if(animated) {
                    PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
                    diamondsRainAnimator = ObjectAnimator.ofPropertyValuesHolder(diamondsRainView, alphaHolder);
                    diamondsRainAnimator.setDuration(200);
                    diamondsRainAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            super.onAnimationEnd(animation);
                            diamondsRainView.setVisibility(View.GONE);
                        }
                    });
                    diamondsRainAnimator.start();
                } else {
                    diamondsRainView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flashes the field overlay once, alpha 0 → 1 → 0 over 500 ms, turned about its bottom edge by
     * the given angle. It shares wheelFlashAnimator with the help-button scale animations, so it
     * is skipped while one of them is still running.
     */
    void startFieldFlashAnimation(float rotation){
        if(wheelFlashAnimator != null && wheelFlashAnimator.isRunning()) return;
        wheelFieldAnim.setPivotY(wheelFieldAnim.getHeight());

        wheelFieldAnim.setRotation(startingRotation);
        wheelFieldAnim.setRotation(rotation);

        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.ALPHA, 0f, 1f, 0f);
        wheelFlashAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelFieldAnim, scaleHolderX);
        wheelFlashAnimator.setInterpolator(new DecelerateInterpolator());
        wheelFlashAnimator.setDuration(500);
        wheelFlashAnimator.start();
    }

    /**
     * Makes the button visible first so that its 200 ms growth from 0 to 1 can be seen.
     */
    void startHelpScaleInAnimation(){
        wheelHelpButton.setVisibility(View.VISIBLE);
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f, 1f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f, 1f);
        wheelFlashAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelHelpButton, scaleHolderX, scaleHolderY);
        wheelFlashAnimator.setDuration(200);
        wheelFlashAnimator.start();
    }
    /**
     * Shrinks the help button over 200 ms and sets it GONE at the end; the start button uses this
     * when the spinner replaces it.
     */
    void startHelpScaleOutAnimation(){
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f, 0f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f, 0f);
        wheelFlashAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelHelpButton, scaleHolderX, scaleHolderY);
        wheelFlashAnimator.setDuration(200);
        wheelFlashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                wheelHelpButton.setVisibility(View.GONE);
            }

        });
        wheelFlashAnimator.start();
    }

    /**
     * Cancels the shared flash animator and hides the field overlay.
     */
    void stopFieldFlashAnimation(){
        if(wheelFlashAnimator != null) wheelFlashAnimator.cancel();
        if(wheelFieldAnim != null) {
            wheelFieldAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Same as refreshUI with an isAdded check in front; the method itself adds no delay.
     */
    void refreshUIDelayed(){
        if(!isAdded()) return;
        refreshUI();
    }

    void refreshUI(){
        refreshUI(false);
    }

    /**
     * Redraws the screen from miniGame. The first block sets the tier images, title, dots and
     * progress layouts. The switch then picks the controls by status: 0 shows the start or notify
     * button and the tier selector, while 1 to 3 show the spinner and the claim button with the
     * pending diamonds. fastUpdate skips wheelBase so that wheelTransition can swap it when its
     * overlay animation ends.
     */
    void refreshUI(boolean fastUpdate){
        if(!isAdded() || mainActivity == null || miniGame == null) return;
        Log.d("DiamondWheel", "Status: " + miniGame.getStatus(), true);
        // Shows the tickets plus one free bronze spin once the free timer has run out, so bronze
        // with 2 tickets and nextFree passed shows 3.
        wheelAmountText.setText(String.valueOf(miniGame.getTicket() + ((miniGame.getGameId() == 1 && TimeCop.getTimeLeftInSeconds(miniGame.getNextFree()) <= 0) ? 1 : 0)));

        // Game id 3 maps to gold, 2 to silver and anything else to bronze; the same mapping
        // repeats below.
        wheelBackgroundPlate.setImageBitmap(cachedBitmap(miniGame.getGameId()==3 ? R.drawable.wheel_backgr_plate_gold : miniGame.getGameId()==2 ? R.drawable.wheel_backgr_plate_silver : R.drawable.wheel_backr_plate));
        wheelBackgroundPlateShadow.setImageBitmap(cachedBitmap(SkinManager.getResource(R.drawable.wheel_backr_plate_shadow)));
        if(!fastUpdate) wheelBase.setImageBitmap(cachedBitmap(miniGame.getGameId() == 3 ? R.drawable.wheel_x100 : miniGame.getGameId() == 2 ? R.drawable.wheel_x10 : R.drawable.wheel_x1));
        bluredWheel.setImageBitmap(cachedBitmap(miniGame.getGameId() == 3 ? R.drawable.wheel_x100_blur : miniGame.getGameId() == 2 ? R.drawable.wheel_x10_blur : R.drawable.wheel_x1_blur));
        marker.setImageBitmap(cachedBitmap(R.drawable.wheel_marker));
        marker_dot.setImageBitmap(cachedBitmap(R.drawable.wheel_marker_dot));
        // The spin label is drawn at half the image height, and drawTextOnBitmap returns the
        // cached copy on later calls.
        spinnerSpring.setImageBitmap(drawTextOnBitmap(cachedBitmap(R.drawable.wheel_start_button_fill), getString(R.string.diamonds_wheel_spin), 0.5f));
        spinnerBackground2.setImageBitmap(cachedBitmap(R.drawable.wheel_start_button_bcg2));
        // At rest the spring button sits raised by a tenth of its own height; a press in
        // spinnerSpring lowers it to a fourteenth.
        spinnerSpringLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // calculate offset of visible button when user press the spinner
                spinnerSpringLayout.setTranslationY(-(spinnerSpringLayout.getHeight() / 10f));
                spinnerSpringLayout.removeOnLayoutChangeListener(this);
            }
        });
        wheelTitle.setText(miniGame.getGameId() == 3 ? R.string.diamonds_wheel_gold : miniGame.getGameId() == 2 ? R.string.diamonds_wheel_silver : R.string.diamonds_wheel_bronze);
        // The dots are zero-based, so game id 2 selects the middle dot.
        dots.setSelected(miniGame.getGameId()-1);

        startCircleProgressBar.setVisibility(View.GONE);
        startCircleProgressBarLayout.setVisibility(View.GONE);
        startCircleProgressBarLayout.setBackgroundResource(miniGame.getGameId()==3 ? R.drawable.wheel_button_start_gold : miniGame.getGameId()==2 ? R.drawable.wheel_button_start_silver : R.drawable.wheel_button_start_bronze);
        claimCircleProgressBarLayout.setVisibility(View.GONE);
        spinnerCircleProgressBarLayout.setVisibility(View.GONE);

        hipekLeftView.setImageBitmap(cachedBitmap(R.drawable.character_eyes_anim_l_08));
        hipekRightView.setImageBitmap(cachedBitmap(R.drawable.character_eyes_anim_r_06));

        switch (miniGame.getStatus()) {
            case 0:
                //ready for first move
                spinnerLayout.setVisibility(View.GONE);
                startButtonMainLayout.setVisibility(View.VISIBLE);
                wheelSelectLayout.setVisibility(View.VISIBLE);
                wheelSelectLayout.setScaleX(1f);
                wheelSelectLayout.setScaleY(1f);
                claimButton.setEnabled(false);
                wheelHelpButton.setVisibility(View.VISIBLE);

                unlockSpinner();

                diamondsText.setText("0");

                // Bronze with no tickets and the free spin still counting down gets the notify
                // button and a countdown instead of the start button. Once a notification has been
                // set, the button is hidden and the text is centred.
                if (miniGame.getGameId() == 1 && miniGame.getTicket() == 0 && TimeCop.getTimeLeftInSeconds(miniGame.getNextFree()) > 0) {
                    notifyButtonMainLayout.setVisibility(View.VISIBLE);
                    notifyButton.setImageBitmap(drawTextOnBitmap(cachedBitmap(R.drawable.wheel_button_start_bronze), getString(R.string.notify_me), 0.33f));
                    notifyButton.setVisibility(mainActivity.isWheelNotification() ? View.GONE : View.VISIBLE);
                    startButtonMainLayout.setVisibility(View.GONE);
                    spinnerLayout.setVisibility(View.GONE);
                    if(mainActivity.isWheelNotification()) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        notifyText.setTranslationY(0);
                        notifyText.setLayoutParams(layoutParams);
                    }
                    String desc = String.format(getResources().getString(R.string.next_game_in), getRemainingTime(miniGame.getNextFree()));
                    notifyText.setText(desc);
                } else {
                    startButtonBackground.setImageBitmap(drawTextOnBitmap(cachedBitmap(miniGame.getGameId() == 3 ? R.drawable.wheel_button_start_gold : miniGame.getGameId() == 2 ? R.drawable.wheel_button_start_silver : R.drawable.wheel_button_start_bronze), getString(R.string.start), 0.66f));
                    // Silver or gold with no ticket offers a purchase: the price replaces %1$s in
                    // the two-games text, and the ticket count is hidden. If no price is known
                    // yet, the info text keeps its current visibility.
                    if ((miniGame.getGameId() == 2 || miniGame.getGameId() == 3) && miniGame.getTicket() == 0) {
                        String price = mainActivity.getSkuPrice( miniGame.getGameId() == 3 ? "diceduel.wheel.gold" : "diceduel.wheel.silver");
                        if(price!=null) {
                            buyInfoText.setText(getString(R.string.two_games_for).replace("%1$s", price));
                            buyInfoText.setVisibility(View.VISIBLE);
                        }
                        wheelAmountLayout.setVisibility(View.GONE);
                    } else {
                        buyInfoText.setVisibility(View.GONE);
                        wheelAmountLayout.setVisibility(View.VISIBLE);
                    }

                    notifyButtonMainLayout.setVisibility(View.GONE);
                }

                // The claim layout is left at scale 0 so that showSpinnerLayout can grow it.
                claimButtonLayout.setScaleX(0);
                claimButtonLayout.setScaleY(0);
                claimButtonLayout.setVisibility(View.GONE);

                stopDiscoAnimation();
                stopDiamondRainAnimation();

                break;
            case 1:
            case 2:
            case 3:
                // Status 2 places the wheel on the centre of field 7, which holds 0 in every tier:
                // 252 + 18 = 270 degrees.
                if(miniGame.getStatus() == 2){
                    //bankrupt
                    rotation = getFieldCenter(0x7);
                    wheel.setRotation(rotation);
                }
                spinnerLayout.setVisibility(View.VISIBLE);

                // Claim is possible only when there are pending diamonds.
                claimButton.setEnabled(miniGame.getPendingDiamonds() > 0);

                unlockSpinner();
                diamondsText.setText(String.valueOf(miniGame.getPendingDiamonds()));

                claimButtonLayout.setScaleX(1);
                claimButtonLayout.setScaleY(1);
                claimButtonLayout.setVisibility(View.VISIBLE);

                startButtonMainLayout.setVisibility(View.GONE);
                wheelSelectLayout.setVisibility(View.GONE);

                wheelHelpButton.setVisibility(View.GONE);

                hideHipek(false);

                // Disco starts at 10 × 10^(id - 1) pending diamonds and rain at 15 × 10^(id - 1):
                // bronze at 10 and 15, silver at 100 and 150, gold at 1000 and 1500.
                if (miniGame.getPendingDiamonds() >= Math.pow(10, 1 * (miniGame.getGameId()-1)) * 10) startDiscoAnimation();
                else stopDiscoAnimation();

                if (miniGame.getPendingDiamonds() >= Math.pow(10, 1 * (miniGame.getGameId()-1)) * 15) startDiamondRainAnimation();
                else stopDiamondRainAnimation();

                break;
        }
    }

    /**
     * Swaps the start controls for the spin controls in two parallel chains of 200 ms steps. In
     * one, the tier selector shrinks and the claim layout then grows; in the other, the start
     * button shrinks, its layout goes GONE, and the spinner grows. The spinner is made visible at
     * scale 0 first so that its growth is seen.
     */
    void showSpinnerLayout(){

        spinnerLayout.setVisibility(View.VISIBLE);
        spinnerLayout.setScaleX(0);
        spinnerLayout.setScaleY(0);


        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0);
        wheelSelectLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelSelectLayout, scaleHolderX, scaleHolderY);
        wheelSelectLayoutAnimator.setDuration(200);
        wheelSelectLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f);
                PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f);
                claimButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(claimButtonLayout, scaleHolderX, scaleHolderY);
                claimButtonLayoutAnimator.setDuration(200);
                claimButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {
                        super.onAnimationStart(animation);
                        wheelSelectLayout.setVisibility(View.GONE);
                        claimButtonLayout.setVisibility(View.VISIBLE);
                    }

                });
                claimButtonLayoutAnimator.start();
            }
        });
        wheelSelectLayoutAnimator.start();

        // Reuses the scale-to-0 holders built above for the tier selector.
        startButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(startButtonLayout, scaleHolderX, scaleHolderY);
        startButtonLayoutAnimator.setDuration(200);
        startButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                startButtonMainLayout.setVisibility(View.GONE);
                PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f);
                PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f);
                spinnerShowAnimator = ObjectAnimator.ofPropertyValuesHolder(spinnerLayout, scaleHolderX, scaleHolderY);
                spinnerShowAnimator.setDuration(200);
                spinnerShowAnimator.start();
            }
        });
        startButtonLayoutAnimator.start();
    }

    /**
     * Switches the tier on screen. A copy of the old plate fades out over 100 ms above the new
     * one. Moving up a tier pulses an overlay 1 → 0.94 → 1 for 200 ms while refreshUI(true) keeps
     * the old face; moving down fades the old face out over 100 ms above the new face that
     * refreshUI() has already set. The end listener hides the overlay and sets wheelBase for the
     * current tier.
     */
    void wheelTransition(SwipeTransition swipeTransition){
        if(swipeTransition == SwipeTransition.NONE) return;
        if(swipeTransition == SwipeTransition.GOLD_BRONZE || swipeTransition == SwipeTransition.SILVER_BRONZE) {
            // getMiniGame("WHEEL", n) supplies the stored game of tier n, and it becomes miniGame
            // before any redraw.
            miniGame = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 1);
        } else if(swipeTransition == SwipeTransition.BRONZE_SILVER || swipeTransition == SwipeTransition.GOLD_SILVER) {
            miniGame = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 2);
        } else if(swipeTransition == SwipeTransition.BRONZE_GOLD || swipeTransition == SwipeTransition.SILVER_GOLD) {
            miniGame = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 3);
        }

        // fade out the previous plate over the new one
        wheelBackgroundPlate2.setImageDrawable(wheelBackgroundPlate.getDrawable());
        wheelBackgroundPlate2.setVisibility(View.VISIBLE);
        wheelBackgroundPlate2.setAlpha(1f);
        wheelBackgroundPlateAnimator = ObjectAnimator.ofFloat(wheelBackgroundPlate2, View.ALPHA, 0f);
        wheelBackgroundPlateAnimator.setDuration(100);
        wheelBackgroundPlateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                wheelBackgroundPlate2.setVisibility(View.GONE);
            }
        });
        wheelBackgroundPlateAnimator.start();

        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.94f, 1f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.94f, 1f);
        PropertyValuesHolder[] holders;
        int duration = 100;
        switch (swipeTransition) {
            case BRONZE_SILVER:
                holders = new PropertyValuesHolder[]{scaleHolderX, scaleHolderY};
                wheelBase2.setImageBitmap(cachedBitmap(R.drawable.wheel_x10_zeros));
                refreshUI(true);
                duration = 200;
                break;
            case BRONZE_GOLD:
                holders = new PropertyValuesHolder[]{scaleHolderX, scaleHolderY};
                wheelBase2.setImageBitmap(cachedBitmap(R.drawable.wheel_x100_zeros_2));
                refreshUI(true);
                duration = 200;
                break;
            case SILVER_GOLD:
                holders = new PropertyValuesHolder[]{scaleHolderX, scaleHolderY};
                wheelBase2.setImageBitmap(cachedBitmap(R.drawable.wheel_x100_zeros));
                refreshUI(true);
                duration = 200;
                break;
            case SILVER_BRONZE:
                holders = new PropertyValuesHolder[]{alphaHolder};
                wheelBase2.setImageBitmap(cachedBitmap(R.drawable.wheel_x10));
                refreshUI();
                break;
            case GOLD_BRONZE:
            case GOLD_SILVER:
                holders = new PropertyValuesHolder[]{alphaHolder};
                wheelBase2.setImageBitmap(cachedBitmap(R.drawable.wheel_x100));
                refreshUI();
                break;
            default:
                holders = null;
                duration = 200;
                break;
        }
        wheelBase2.setVisibility(View.VISIBLE);
        wheelBase2.setAlpha(1f);
        wheelBaseAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelBase2, holders);
        wheelBaseAnimator.setDuration(duration);
        wheelBaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                wheelBase2.setVisibility(View.GONE);
                wheelBase.setImageBitmap(cachedBitmap(miniGame.getGameId() == 3 ? R.drawable.wheel_x100 : miniGame.getGameId() == 2 ? R.drawable.wheel_x10 : R.drawable.wheel_x1));
            }
        });
        wheelBaseAnimator.start();
    }

    /**
     * Animates the wheel onto a field holding finalField. It returns without spinning when spins
     * <= 0 or finalField is -1, which is how a press and the server result wait for each other.
     * The animator aims at the new stored target plus a random offset inside the field; the update
     * listener ticks the marker at each boundary, and the end listener hands over to
     * afterWheelSpin.
     */
    void wheelSpin(float spins, final int finalField){
        if(!isAdded() || mainActivity == null || wheel == null || bluredWheel == null || marker == null
                || wheelBackgroundPlateLights == null || spinnerSpringLayout == null || spins <= 0 || finalField == -1) return;
        float distance = getNearestFieldDegreesDistance(finalField);
        // random offset inside the target field
        float spread = generator.nextFloat() * 28.404f - 14.202f;
        // The marker pivots at 38 percent of its height, and the tick swings turn it about that
        // point.
        marker.setPivotX(marker.getWidth() / 2f);
        marker.setPivotY(marker.getHeight() * 0.38f);
        lastFieldTime = System.currentTimeMillis();

        float startRotation = rotation;
        // From rotation 18 with 3 spins and a distance of 72, the target is 1080 + 72 + 18 = 1170
        // degrees.
        rotation = wheelDegrees * spins + distance + startRotation;
        float endRotation = rotation + spread;
        wheelRotationAnimator = ObjectAnimator.ofFloat(wheel, View.ROTATION, startRotation, endRotation);
        // 3 spins give 3 × 1000 + 3000 = 6000 ms.
        wheelRotationAnimator.setDuration((long) (spins * 1000f + baseRotationTime));
        wheelRotationAnimator.setInterpolator(new DecelerateInterpolator(rotationInterpolatorFactor));
        wheelRotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                beforeWheelSpin(finalField);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // onAnimationEnd also runs after the cancel in the update listener, so
                // afterWheelSpin runs in both cases.
                afterWheelSpin(finalField);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
            }
        });
        wheelRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                float timeLeft = animation.getDuration() - animation.getCurrentPlayTime();
                // The blur fades out as the spin progresses.
                bluredWheel.setAlpha(1f - fraction);
                // The extra 4 degrees makes a boundary count a little before the wheel reaches it:
                // at 32 degrees the count is (32 + 4) / 36 = 1.
                int count = getFieldsCount(value + 4);
                if (fieldsCount < count) {
                    // a new field passed the marker
                    fieldsCount = count;
                    final long fieldsTimeDiff = System.currentTimeMillis() - lastFieldTime;
                    if (fieldsTimeDiff > markerTimeThreshold) {
                        // Swings the marker to -35, or to -50 if a previous swing still has it
                        // past -30, over half the time since the last tick. The end listener then
                        // snaps it back to 0 in 25 ms with a click sound and vibration.
                        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", marker.getRotation() > -30f ? -35f : -50f);
                        markerAnimation1 = ObjectAnimator.ofPropertyValuesHolder(marker, rotationHolder);
                        markerAnimation1.setDuration(fieldsTimeDiff / 2);
                        markerAnimation1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(android.animation.Animator animation) {
                                PropertyValuesHolder backHolder = PropertyValuesHolder.ofFloat("rotation", -35f, 0f);
                                markerAnimation2 = ObjectAnimator.ofPropertyValuesHolder(marker, backHolder);
                                markerAnimation2.setDuration(25);
                                markerAnimation2.setInterpolator(new LinearInterpolator());
                                markerAnimation2.start();
                                mainActivity.getSoundManager().startBlinkPlayer();
                                if (vibrationEffectsSupported) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                                    } else {
                                        vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
                                    }
                                    // Gaps above 80 ms step the plate lights one frame per tick;
                                    // faster ticks show the frame with all lights on.
                                    if (fieldsTimeDiff > 80) {
                                        iteratePlateLights();
                                    } else {
                                        wheelBackgroundPlateLights.setImageResource(R.drawable.lights_on_wheel_frame_all);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(android.animation.Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(android.animation.Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(android.animation.Animator animation) {
                            }
                        });
                        markerAnimation1.start();
                        // Updated only when a tick is shown, so boundaries skipped under the
                        // threshold add their time to the next gap.
                        lastFieldTime = System.currentTimeMillis();
                    }
                }
                // Cuts the spin 600 ms early. With a 6000 ms spin that is t = 0.9, where the curve
                // has covered 1 - 0.1^4 = 99.99 percent of the path, about 0.1 of 1170 degrees
                // short, and afterWheelSpin runs sooner.
                if (timeLeft < 600f) animation.cancel();
            }
        });
        wheelRotationAnimator.start();

        // Returns the spring in 50 ms to its raised rest offset of a tenth of its height, the same
        // offset that refreshUI sets.
        springAnimator = ObjectAnimator.ofFloat(spinnerSpringLayout, View.TRANSLATION_Y, -(spinnerSpringLayout.getHeight() / 10f));
        springAnimator.setDuration(50);
        springAnimator.start();
    }

    /**
     * Runs as the spin starts. It switches the outer ring off and the plate lights on, hides the
     * spinner's progress bar, locks input including the back button, and finishes any running
     * flash at once.
     */
    public void beforeWheelSpin(int endingField) {
        stopPlateOuterLightsAnimation();
        plateLights();
        hideCircleProgressBar(spinnerCircleProgressBarLayout);
        lockSpinner();
        if(wheelFlashAnimator != null && wheelFlashAnimator.isRunning())
            wheelFlashAnimator.end();
    }

    /**
     * A result of 0 means bankrupt: the bankrupt dialog opens and the spinner stays locked. Any
     * other value fires that many diamond particles toward the pending count, flashes the field
     * under the marker, enables claim, unlocks the spinner and may start disco or rain at the
     * refreshUI thresholds. Both branches end with the plate lights off and the outer ring running
     * again.
     */
    public void afterWheelSpin(int endingField) {
        if(!isAdded()) return;

        if (endingField == 0) { //wheel rotation ended on Bankrupt field, show bankrupt view.
            showBankrupt(miniGame.getGameId(), miniGame.getDiamonds(), miniGame.getUpdateTag(), miniGame.getStatus());
            lockSpinner();
        } else {
            fireParticlesAfterWheelSpin(endingField, miniGame.getPendingDiamonds());
            // Angle inside the current field: rotation 1000.5 gives 1000.5 % 36 = 28.5, and minus
            // 18 that is 10.5 degrees.
            startFieldFlashAnimation(wheel.getRotation()%36f - startingRotation); //show  field under triangle
            claimButton.setEnabled(true);
            unlockSpinner();

            if (miniGame.getPendingDiamonds() >= Math.pow(10, 1*(miniGame.getGameId()-1)) * 10) startDiscoAnimation();
            if (miniGame.getPendingDiamonds() >= Math.pow(10, 1*(miniGame.getGameId()-1)) * 15) startDiamondRainAnimation();
        }
        wheelBackgroundPlateLights.setVisibility(View.GONE);
        startPlateOuterLightsAnimation();
    }

    /**
     * Returns the screen to tier selection after a claim. It updates the diamond bar and shrinks
     * the claim layout; then the tier selector grows, together with either the notify button
     * (bronze, no tickets, free spin still counting down) or the start button, and refreshUI
     * follows. In parallel the spinner shrinks, the eyes and the help button return, and the
     * effects fade out.
     */
    public void afterClaim() { //after a claim, show gambling options in form of a layout
        if (!isAdded() || mainActivity == null) return;
        diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));

        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f);
        claimButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(claimButtonLayout, scaleHolderX, scaleHolderY);
        claimButtonLayoutAnimator.setDuration(200);
        claimButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                claimButtonLayout.setVisibility(View.GONE);
                claimButtonLayoutAnimator.removeListener(this);
                wheelSelectLayout.setVisibility(View.VISIBLE);
                PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f);
                PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f);
                wheelSelectLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelSelectLayout, scaleHolderX, scaleHolderY);
                wheelSelectLayoutAnimator.setDuration(200);
                wheelSelectLayoutAnimator.start();

                // Same condition that refreshUI uses to choose the notify button over the start
                // button.
                if (miniGame.getGameId() == 1 && miniGame.getTicket() == 0 && TimeCop.getTimeLeftInSeconds(miniGame.getNextFree()) > 0) {
                    PropertyValuesHolder notifyScaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f, 1f);
                    PropertyValuesHolder notifyScaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f, 1f);
                    notifyButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(notifyButton, notifyScaleHolderX, notifyScaleHolderY);
                    notifyButtonLayoutAnimator.setDuration(200);
                    notifyButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animation) {
                            super.onAnimationStart(animation);
                            String desc = String.format(getResources().getString(R.string.next_game_in), getRemainingTime(miniGame.getNextFree()));
                            notifyText.setText(desc);
                            notifyButton.setImageBitmap(drawTextOnBitmap(cachedBitmap(R.drawable.wheel_button_start_bronze), getString(R.string.notify_me), 0.33f));
                            notifyButton.setVisibility(View.VISIBLE);
                            notifyButtonMainLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            super.onAnimationEnd(animation);
                            refreshUI();
                        }

                    });
                    notifyButtonLayoutAnimator.start();
                } else {
                    PropertyValuesHolder startScaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f);
                    PropertyValuesHolder startScaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f);
                    startButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(startButtonLayout, startScaleHolderX, startScaleHolderY);
                    startButtonLayoutAnimator.setDuration(200);
                    startButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animation) {
                            super.onAnimationStart(animation);
                            startButtonMainLayout.setVisibility(View.VISIBLE);
                            refreshUI();
                        }

                    });
                    startButtonLayoutAnimator.start();
                }
            }
        });
        claimButtonLayoutAnimator.start();

        scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f);
        scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f);
        spinnerLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(spinnerLayout, scaleHolderX, scaleHolderY);
        spinnerLayoutAnimator.setDuration(200);
        spinnerLayoutAnimator.start();

        showHipek(true);
        startHelpScaleInAnimation();

        stopDiscoAnimation(true);
        stopDiamondRainAnimation(true);
    }

    /**
     * Stops the hold animations, recentres the spinner, and re-enables the back button and cancel.
     * onMiniGameError then reloads the games, which runs initViews and refreshUI again.
     */
    void afterMoveError(){//if move throws an exception, unblock the spinner, so the user can try again
        if (!isAdded() || mainActivity == null) return;
        springAnimator.cancel();
        spinnerLayoutAnimator.cancel();
        spinnerLayout.setTranslationX(0);
        spinnerLayout.setTranslationY(0);

        backButton.setEnabled(true);
        setCancelable(true);
        pressedDown = false;
        lock = true;
    }

    /**
     * Re-enables leaving the dialog and lets the main menu show its connection problem view over
     * this layout.
     */
    void afterTimeout() {
        if (!isAdded() || mainActivity == null) return;
        backButton.setEnabled(true);
        setCancelable(true);
        mainActivity.getMainMenuFragment().showConnectionProblem(diamondsWheelDialogRelativeLayout);
    }

    /**
     * Performs the same return to tier selection as afterClaim, with differences: the spinner is
     * hidden first, the pending diamonds show 0, the ticket count is shown without the free-spin
     * bonus, and the spinner unlocks only when its shrink animation ends.
     */
    public void afterBankrupt() { //show gambling options after bancrupt
        if (!isAdded()) return;
        spinnerLayout.setVisibility(View.GONE); //hide spinner and show claimButtonLayout with the gambling options

        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f);
        claimButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(claimButtonLayout, scaleHolderX, scaleHolderY);
        claimButtonLayoutAnimator.setDuration(200);
        claimButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                claimButtonLayout.setVisibility(View.GONE);
                claimButtonLayoutAnimator.removeListener(this);
                wheelSelectLayout.setVisibility(View.VISIBLE);
                PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f);
                PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f);
                wheelSelectLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(wheelSelectLayout, scaleHolderX, scaleHolderY);
                wheelSelectLayoutAnimator.setDuration(200);
                wheelSelectLayoutAnimator.start();

                if (miniGame.getGameId() == 1 && miniGame.getTicket() == 0 && TimeCop.getTimeLeftInSeconds(miniGame.getNextFree()) > 0) {
                    PropertyValuesHolder notifyScaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f, 1f);
                    PropertyValuesHolder notifyScaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f, 1f);
                    notifyButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(notifyButton, notifyScaleHolderX, notifyScaleHolderY);
                    notifyButtonLayoutAnimator.setDuration(200);
                    notifyButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animation) {
                            super.onAnimationStart(animation);
                            String desc = String.format(getResources().getString(R.string.next_game_in), getRemainingTime(miniGame.getNextFree()));
                            notifyText.setText(desc);
                            notifyButton.setImageBitmap(drawTextOnBitmap(cachedBitmap(R.drawable.wheel_button_start_bronze), getString(R.string.notify_me), 0.33f));
                            notifyButton.setVisibility(View.VISIBLE);
                            notifyButtonMainLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            super.onAnimationEnd(animation);
                            refreshUI();
                        }

                    });
                    notifyButtonLayoutAnimator.start();
                } else {
                    PropertyValuesHolder startScaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1f);
                    PropertyValuesHolder startScaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1f);
                    startButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(startButtonLayout, startScaleHolderX, startScaleHolderY);
                    startButtonLayoutAnimator.setDuration(200);
                    startButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animation) {
                            super.onAnimationStart(animation);
                            startButtonMainLayout.setVisibility(View.VISIBLE);
                            refreshUI();
                        }

                    });
                    startButtonLayoutAnimator.start();
                }
            }
        });
        claimButtonLayoutAnimator.start();

        scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f);
        scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f);
        spinnerLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(spinnerLayout, scaleHolderX, scaleHolderY);
        spinnerLayoutAnimator.setDuration(200);
        spinnerLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                unlockSpinner(); // spinner only unlockable after claim button disappears
            }
        });
        spinnerLayoutAnimator.start();

        if (miniGame != null) {
            diamondsText.setText(String.valueOf(0));
            wheelAmountText.setText(String.valueOf(miniGame.getTicket()));
        }

        showHipek(true);
        startHelpScaleInAnimation();

        stopDiscoAnimation(true);
        stopDiamondRainAnimation(true);
    }

    /**
     * Opens the reward dialog only while this dialog is added, visible and has a fragment manager,
     * passing the rewarded amount, the tier and the new total.
     */
    void showWheelClaim(){
        if(isAdded() && isVisible() && getFragmentManager() != null) {
            WheelBadgeDialog wheelBadgeDialog = new WheelBadgeDialog_();
            Bundle bundle = new Bundle();
            bundle.putInt("diamonds_amount", miniGame.getRewardedDiamonds());
            bundle.putInt("wheel_id", miniGame.getGameId());
            bundle.putInt("total_diamonds", miniGame.getMyCurrentDiamonds());
            wheelBadgeDialog.setArguments(bundle);
            wheelBadgeDialog.show(getFragmentManager(), "wheelBadgeDialog");
        }
    }

    /**
     * For status 2 or 3 the dialog gets rescue arguments: a rescue flag for bronze, the
     * second-chance SKU for silver and gold, plus diamonds, update tag, tier and status, with this
     * fragment as target under request code 5253. Any other status goes straight to afterBankrupt.
     * The dialog is shown unless getMainMenuFragment().isSaveInstant() is true.
     */
    void showBankrupt(int wheelID, int diamonds, int updateTag, int status) {
        if(!isAdded() || !isVisible()) return;
        FragmentManager dialogFragmentManager = this.getFragmentManager();
        if(dialogFragmentManager == null) return;
        BankruptDialog bankruptDialog = new BankruptDialog_();
        if (status == 2 || status == 3) {
            Bundle bundle = new Bundle();
            // wheelID - 1 maps tiers 1, 2 and 3 to 0, 1 and 2.
            if (wheelID-1 == 0) bundle.putBoolean("bronze_need_rescue", true);
            if (wheelID-1 == 1) bundle.putString("sku_item", "diceduel.secondchance.silver");
            if (wheelID-1 == 2) bundle.putString("sku_item", "diceduel.secondchance.gold");
            bundle.putInt("diamonds", diamonds);
            bundle.putInt("update_tag", updateTag);
            bundle.putInt("wheel_id", wheelID);
            bundle.putInt("wheel_status", status);
            bankruptDialog.setArguments(bundle);
            bankruptDialog.setTargetFragment(this, 5253);

        } else {
            afterBankrupt();
        }
        if (!mainActivity.getMainMenuFragment().isSaveInstant())
            bankruptDialog.show(dialogFragmentManager, "bankruptDialog");
    }

    /**
     * Disables the back button and dialog cancel and shows the disabled spinner images. The
     * labelled image is served from the text cache after the first call.
     */
    void lockSpinner() {
        backButton.setEnabled(false);
        setCancelable(false);
        spinnerSpring.setImageBitmap(drawTextOnBitmap(cachedBitmap(R.drawable.wheel_start_button_fill_disabled), getString(R.string.diamonds_wheel_spin), 0.5f));
        spinnerBackground2.setImageBitmap(cachedBitmap(R.drawable.wheel_start_button_bcg2_disabled));
        lock = true;
    }

    /**
     * Mirror of lockSpinner: restores the back button, cancel and the active spinner images.
     */
    void unlockSpinner() {
        backButton.setEnabled(true);
        setCancelable(true);
        spinnerSpring.setImageBitmap(drawTextOnBitmap(cachedBitmap(R.drawable.wheel_start_button_fill), getString(R.string.diamonds_wheel_spin), 0.5f));
        spinnerBackground2.setImageBitmap(cachedBitmap(R.drawable.wheel_start_button_bcg2));
        lock = false;
    }

    /**
     * First step of the progress bar sequence: INVISIBLE marks a bar as requested but not yet
     * shown.
     */
    void prepareCircleProgressBar(View v) {
        if(!isAdded() || v == null) return;
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades in over 300 ms, but only from INVISIBLE, so a bar that hideCircleProgressBar reached
     * first stays hidden. The spinner's bar is prepared on press, shown on release and hidden when
     * the spin starts.
     */
    void showCircleProgressBarDelayed(View v) {
        if(!isAdded() || v == null) return;
        if(v.getVisibility() != View.INVISIBLE) return;
        circleProgressBarAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
        circleProgressBarAnimator.setDuration(300);
        circleProgressBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                super.onAnimationStart(animation);
                v.setVisibility(View.VISIBLE);
            }
        });
        circleProgressBarAnimator.start();
    }

    /**
     * INVISIBLE, meaning prepared but never shown, goes straight to GONE. GONE stays as it is. A
     * visible bar fades out over 300 ms and then turns GONE.
     */
    void hideCircleProgressBar(View v) {
        if(!isAdded() || v == null) return;
        if(v.getVisibility() == View.INVISIBLE) {
            v.setVisibility(View.GONE);
            return;
        }
        if(v.getVisibility() == View.GONE) return;
        circleProgressBarAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f);
        circleProgressBarAnimator.setDuration(300);
        circleProgressBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.GONE);
            }
        });
        circleProgressBarAnimator.start();
    }

    /**
     * An amount of zero or less fires nothing.
     */
    private void fireParticlesClaim(int amount) {
        if(amount > 0){
            waterfallEffect.particles(R.drawable.diamond_particle, amount, diamondsIcon, particlesLayout, diamondsBottomBarTextView, diamondsBottomBarImageView, diamondsBottomBarLayout);
        }
    }

    /**
     * Sends amount particles from the wheel centre to the pending-diamond text, which ends on
     * finalDiamonds. afterWheelSpin passes the field value, so a 30 field sends 30 particles, over
     * 1.5 s with invertGravity on and random start delays of 0.01 to 0.25 s.
     */
    private void fireParticlesAfterWheelSpin(int amount, int finalDiamonds) {
        if(amount > 0){
            HashMap<String, Object> options = new HashMap<>();
            options.put("duration", 1500);
            options.put("invertGravity", true);
            options.put("correctionByAzureOwner", false);
            options.put("horizontalBaseForce", 30f);
            options.put("randomDelayMin", 0.01f);
            options.put("randomDelayMax", 0.25f);
            options.put("targetTextViewFinalValue", finalDiamonds);
            waterfallEffect2.particles(R.drawable.diamond_particle, amount, wheelCenter, particlesLayout, diamondsText, diamondsIcon, claimDiamondsLayout, options);
        }
    }

    /**
     * Stops only the claim particle effect.
     */
    public void stopParticles(){
        waterfallEffect.stopParticles();
    }


    /**
     * Handles the hold-to-pull spinner. On an accepted press it resets field to -1 and velocity to
     * 0, plays the spring and a looping shake, and sends the move request at once so the server
     * works while the user holds. On release it turns the hold time into 1 to 6 spins and spins if
     * the result is already in; otherwise onMiniGameMove spins when the result arrives.
     */
    @Touch (R.id.wheelSpinner)
    void spinnerSpring(MotionEvent motionEvent) {
        if(lock == false) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if(!allowClick()) return;
                pressedDown = true;
                pressTimestamp = System.currentTimeMillis();
                this.field = -1;
                velocity = 0;

                // Presses the button down from a tenth to a fourteenth of its height in 50 ms.
                PropertyValuesHolder translationHolderY = PropertyValuesHolder.ofFloat(ImageView.TRANSLATION_Y, -(spinnerSpringLayout.getHeight() / 10f), -(spinnerSpringLayout.getHeight() / 14f));
                springTouchAnimator = ObjectAnimator.ofPropertyValuesHolder(spinnerSpringLayout, translationHolderY);
                springTouchAnimator.setDuration(50);
                springTouchAnimator.start();


                spinnerSpringLayout.getHeight();
                // Then lets it creep back up to 0 over the 1500 ms full-pull time, after the 50 ms
                // press.
                springAnimator = ObjectAnimator.ofFloat(spinnerSpringLayout, View.TRANSLATION_Y, -(spinnerSpringLayout.getHeight() / 14f), 0f);
                springAnimator.setInterpolator(new DecelerateInterpolator());
                springAnimator.setDuration(spinnerStretchTime);
                springAnimator.setStartDelay(50);
                springAnimator.start();

                PropertyValuesHolder translationHolderX = PropertyValuesHolder.ofFloat(ImageView.TRANSLATION_X, -2.5f, 2.5f, 7.5f, 0, -5, 0, 2.5f, 2.5f, 0f);
                translationHolderY = PropertyValuesHolder.ofFloat(ImageView.TRANSLATION_Y, 0f, -7.5f, -2.5f, 0, -5, 0, -7.5f, 0f, -5f);
                // After 1 s of holding, the spring shakes vertically in an endless 400 ms loop.
                spinnerLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(spinnerSpringLayout, translationHolderY);
                spinnerLayoutAnimator.setRepeatMode(ValueAnimator.RESTART);
                spinnerLayoutAnimator.setRepeatCount(ValueAnimator.INFINITE);
                spinnerLayoutAnimator.setStartDelay(1000);
                spinnerLayoutAnimator.setDuration(400);

                // A single-element array, so the anonymous listener can update the time of the
                // last vibration.
                final long lastFeedback[] = {System.currentTimeMillis()};

                spinnerLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // vibrate at most every 100 ms while the spring is held
                        if (vibrationEffectsSupported && System.currentTimeMillis() >= (lastFeedback[0] + 100)) {
                            lastFeedback[0] = System.currentTimeMillis();
                            vibrator.vibrate(VibrationEffect.createOneShot(50, 16));
                        }
                    }
                });

                spinnerLayoutAnimator.start();

                // Sent on press rather than release, so the reply can arrive during the hold.
                gameCommunication.miniGameMove(miniGame.getGameId(), miniGame.getUpdateTag(), this);
                claimButton.setEnabled(false);
                // The progress bar is only marked as requested here; the release shows it if the
                // spin has not started by then.
                prepareCircleProgressBar(spinnerCircleProgressBarLayout);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && pressedDown) {
                springAnimator.cancel();
                spinnerLayoutAnimator.cancel();
                spinnerLayout.setTranslationX(0);
                spinnerLayout.setTranslationY(0);

                pressedDown = false;
                // Held 750 ms: 750 / 1500 = 0.5, time = 0.5, and (int)(5 - 2.5) + 1 = 3 spins. A
                // hold of 1500 ms or more gives 6, and a quick tap gives 1.
                float endingTime = System.currentTimeMillis() - pressTimestamp;
                float time = 1f - clamp(endingTime / spinnerStretchTime, 0f, 1f);
                velocity = (int) (spinnerSteps - (time * spinnerSteps)) + 1;

                // field is still -1 if the server has not answered yet; onMiniGameMove then starts
                // the spin with this velocity.
                if (field != -1) wheelSpin(velocity, field);
                showCircleProgressBarDelayed(spinnerCircleProgressBarLayout);

                // Blocks further presses until afterWheelSpin or refreshUI unlocks the spinner.
                lock = true;

            }
        } else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // When locked, a press just bumps the button down and back in 100 ms, unless the
            // progress bar is showing.
            if(spinnerCircleProgressBarLayout.getVisibility() != View.VISIBLE) {
                PropertyValuesHolder translationHolderY = PropertyValuesHolder.ofFloat(ImageView.TRANSLATION_Y, -(spinnerSpringLayout.getHeight() / 10f), -(spinnerSpringLayout.getHeight() / 14f), -(spinnerSpringLayout.getHeight() / 10f));
                spinnerLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(spinnerSpringLayout, translationHolderY);
                spinnerLayoutAnimator.setDuration(100);
                spinnerLayoutAnimator.start();
            }
        }
    }

    /**
     * Locks the spinner and marks the claim progress bar. After more than one move the claim is
     * sent at once; after a single move a confirmation dialog asks first, and if that dialog
     * closes without acceptance the spinner and claim button are restored. claiming is an array so
     * that the anonymous listener can set it and its onDismiss can read it.
     */
    @Click(R.id.claimButton)
    void claimButton() {
        if(!allowClick()) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        lockSpinner();
        prepareCircleProgressBar(claimCircleProgressBarLayout);
        claimButton.setEnabled(false);
        boolean[] claiming = {false};
        if(miniGame.getMoves()>1) {
            gameCommunication.miniGameClaim(miniGame.getGameId(), miniGame.getUpdateTag(), this);
            showCircleProgressBarDelayed(claimCircleProgressBarLayout);
        } else {
            FragmentManager dialogFragmentManager = this.getFragmentManager();
            if(dialogFragmentManager == null) return;
            HipekInformationDialog dialog = new HipekInformationDialog_();
            Bundle bundle = new Bundle();
            bundle.putString("inf_text", getString(R.string.are_you_sure_wanna_claim));
            bundle.putString("button", getString(R.string.claim));
            bundle.putInt("hipek_state", Hipek.WHEEL_CLAIM_QUESTION);
            dialog.setArguments(bundle);
            dialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                @Override
                public void onAccept(int state) {
                    claiming[0] = true;
                    gameCommunication.miniGameClaim(miniGame.getGameId(), miniGame.getUpdateTag(), DiamondsWheelDialogNew.this);
                    showCircleProgressBarDelayed(claimCircleProgressBarLayout);
                }

                @Override
                public void onDismiss() {
                    if(!claiming[0]) {
                        unlockSpinner();
                        claimButton.setEnabled(true);
                    }
                }
            });
            if (!mainActivity.getMainMenuFragment().isSaveInstant())
                dialog.show(dialogFragmentManager, "informationDialog");
        }
    }

    /**
     * Acts on ACTION_UP only while the press is still armed and the debounce passes. Bronze plays
     * at once; silver and gold play with a ticket, or otherwise start a store purchase and show
     * the start progress bar, and onPurchaseResult continues from there. Returning false leaves
     * the event unconsumed.
     */
    @Touch (R.id.startButton)
    boolean startButton(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(allowClick() && startButtonPush)
            {
                mainActivity.getSoundManager().startKeypressPlayer();
                switch (miniGame.getGameId()) {
                    case 1: //bronze - free
                        showSpinnerLayout();
                        hideHipek(true);
                        startHelpScaleOutAnimation();
                        break;
                    case 2:
                        if (miniGame.getTicket() == 0) { //buy silver
                            mainActivity.buySkuItem("diceduel.wheel.silver", this);
                            startCircleProgressBar.setVisibility(View.VISIBLE);
                            startCircleProgressBarLayout.setVisibility(View.VISIBLE);
                            buyInfoText.setVisibility(View.GONE);
                            wheelAmountLayout.setVisibility(View.GONE);
                        } else { //play silver
                            showSpinnerLayout();
                            hideHipek(true);
                            startHelpScaleOutAnimation();
                        }
                        break;
                    case 3:
                        if (miniGame.getTicket() == 0) { //buy gold
                            mainActivity.buySkuItem("diceduel.wheel.gold", this);
                            startCircleProgressBar.setVisibility(View.VISIBLE);
                            startCircleProgressBarLayout.setVisibility(View.VISIBLE);
                            buyInfoText.setVisibility(View.GONE);
                            wheelAmountLayout.setVisibility(View.GONE);
                        } else { //play gold
                            showSpinnerLayout();
                            hideHipek(true);
                            startHelpScaleOutAnimation();
                        }
                        break;
                }
            }
            // Any release restores the pressed-down scale, whether or not it triggered an action.
            startButtonLayout.setScaleX(1);
            startButtonLayout.setScaleY(1);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            startButtonPush = true;
            startButtonLayout.setScaleX(0.95f);
            startButtonLayout.setScaleY(0.95f);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // The rect is in parent coordinates, and adding getLeft and getTop converts the touch
            // point to the same space, so this tests whether the finger is still on the button.
            Rect hitRect = new Rect(startButton.getLeft(), startButton.getTop(), startButton.getRight(), startButton.getBottom());
            if(!hitRect.contains(startButton.getLeft() + (int)motionEvent.getX(), startButton.getTop() + (int)motionEvent.getY())){
                startButtonPush = false;
                startButtonLayout.setScaleX(1);
                startButtonLayout.setScaleY(1);
            }
        }
        return false;

    }

    /**
     * Ignored unless the button is visible. On an armed release, if notifications are off, it
     * opens this app's notification settings; otherwise it shrinks the button, slides the text to
     * notifyCenter, records the notification flag and sets an alarm for when the free spin is due.
     */
    @Touch (R.id.notifyButton)
    boolean notifyButton(MotionEvent motionEvent) {
        if(notifyButton.getVisibility() != View.VISIBLE) return false;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(allowClick() && notifyButtonPush)
            {
                mainActivity.getSoundManager().startKeypressPlayer();
                if(mainActivity != null && !NotificationManagerCompat.from(mainActivity).areNotificationsEnabled()) {
                    // Any exception from starting the settings screen is swallowed, and the button
                    // stays as it is.
                    Intent intentRequestPermission = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("android.provider.extra.APP_PACKAGE", "com.garrolia.kniffel.live");
                    try {
                        startActivity(intentRequestPermission);
                    } catch (Exception e) {

                    }
                } else {
                    PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0f);
                    PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0f);
                    notifyButtonLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(notifyButton, scaleHolderX, scaleHolderY);
                    notifyButtonLayoutAnimator.setDuration(200);
                    notifyButtonLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            notifyButton.setVisibility(View.INVISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                    notifyButtonLayoutAnimator.start();

                    // Moves the text by its distance to notifyCenter: text at y 500 with the
                    // centre at 420 moves by -80.
                    notifyTextAnimator = ObjectAnimator.ofFloat(notifyText, View.TRANSLATION_Y, -(notifyText.getY() - notifyCenter.getY()));
                    notifyTextAnimator.setDuration(200);
                    notifyTextAnimator.start();

                    if (miniGame != null && miniGame.getNextFree() != null) {
                        mainActivity.setWheelNotification(true);
                        long seconds = TimeCop.getTimeLeftInSeconds(miniGame.getNextFree());
                        Intent intent = new Intent(mainActivity, MyBroadcastReceiver.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", "wheel");
                        intent.putExtras(bundle);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a
                        // new alarm replaces an earlier wheel alarm; FLAG_IMMUTABLE meets the
                        // mutability flag that API 31 requires.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
                        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, so 3600
                        // s left fires one hour from now and may wake the device.
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000, pendingIntent);
                    }
                }
            }
            notifyButton.setScaleX(1);
            notifyButton.setScaleY(1);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            notifyButtonPush = true;
            notifyButton.setScaleX(0.95f);
            notifyButton.setScaleY(0.95f);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            Rect hitRect = new Rect(notifyButton.getLeft(), notifyButton.getTop(), notifyButton.getRight(), notifyButton.getBottom());
            if(!hitRect.contains(notifyButton.getLeft() + (int)motionEvent.getX(), notifyButton.getTop() + (int)motionEvent.getY())){
                notifyButtonPush = false;
                notifyButton.setScaleX(1);
                notifyButton.setScaleY(1);
            }
        }
        return false;
    }

    //swipes:
    long swipeStartingTime = System.currentTimeMillis();
    /**
     * A swipe counts only if it lasts more than 25 ms and less than 1000 ms and moves more than 25
     * px horizontally.
     */
    int swipeTimeMax = 1000;
    int swipeTimeMin = 25;
    float swipeMinDist = 25;
    float swipeDistance;
    float[] swipeStartingPosition = {0, 0};

    /**
     * Active only with status 0 and no spinner on screen. It records the start point on press, and
     * on release turns a quick horizontal swipe into a tier change: leftward (negative distance)
     * goes bronze → silver → gold → bronze, and rightward goes the other way. It uses the 150 ms
     * debounce shared with the arrows.
     */
    @Touch (R.id.wheel)
    void wheel(MotionEvent motionEvent) {
        if(miniGame.getStatus() != 0 || spinnerLayout.getVisibility() == View.VISIBLE) return;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            swipeStartingTime = System.currentTimeMillis();
            swipeStartingPosition = new float[]{motionEvent.getRawX(), motionEvent.getRawY()};
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(!allowClick(150)) return;
            mainActivity.getSoundManager().startKeypressPlayer();
            SwipeTransition swipeTransition = SwipeTransition.NONE;
            long swipeTime = (System.currentTimeMillis() - swipeStartingTime);
            // Raw screen x is used, so the rotating wheel's own transform does not affect the
            // distance.
            swipeDistance = motionEvent.getRawX() - swipeStartingPosition[0];
            Log.d("DiamondWheelSwipe", swipeTime + " " + (swipeDistance), true);
            if (swipeTime <= swipeTimeMin || swipeTime >= swipeTimeMax)
                return;
            if (Math.abs(swipeDistance) > swipeMinDist){
                switch (miniGame.getGameId()) {
                    case 1: //bronze currently being shown
                        swipeTransition = (swipeDistance < 0) ? SwipeTransition.BRONZE_SILVER : SwipeTransition.BRONZE_GOLD;
                        break;
                    case 2: //silver
                        swipeTransition = (swipeDistance < 0) ? SwipeTransition.SILVER_GOLD : SwipeTransition.SILVER_BRONZE;
                        break;
                    case 3: //gold
                        swipeTransition = (swipeDistance < 0) ? SwipeTransition.GOLD_BRONZE : SwipeTransition.GOLD_SILVER;
                        break;
                }
                    wheelTransition(swipeTransition);

                    if (vibrationEffectsSupported) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                        } else {
                            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
                        }
                    }
                }
            }
        }

    /**
     * Cycles bronze → gold → silver → bronze, the same direction as a rightward swipe.
     */
    @Click (R.id.leftArrowButton)
    void leftArrowButton() {
        if(!allowClick(150)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        wheelTransition(miniGame.getGameId() == 1 ? SwipeTransition.BRONZE_GOLD : miniGame.getGameId()== 2 ? SwipeTransition.SILVER_BRONZE : SwipeTransition.GOLD_SILVER);
        if (vibrationEffectsSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            } else {
                vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
            }
        }
    }
    /**
     * Cycles bronze → silver → gold → bronze, the same direction as a leftward swipe.
     */
    @Click (R.id.rightArrowButton)
    void rightArrowButton() {
        if(!allowClick(150)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        wheelTransition(miniGame.getGameId() == 1 ? SwipeTransition.BRONZE_SILVER : miniGame.getGameId() == 2 ? SwipeTransition.SILVER_GOLD : SwipeTransition.GOLD_BRONZE);
        if (vibrationEffectsSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            } else {
                vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
            }
        }
    }

    /**
     * Opens the help dialog with this fragment as target under request code 12345, unless
     * getMainMenuFragment().isSaveInstant() is true.
     */
    @Click (R.id.wheelHelpButton)
    void wheelHelpButton(){
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager dialogFragmentManager = this.getFragmentManager();
        if(dialogFragmentManager == null) return;
        WheelHelpDialog wheelHelpDialog = new WheelHelpDialog_();
        wheelHelpDialog.setTargetFragment(this, 12345);
        if (!mainActivity.getMainMenuFragment().isSaveInstant()) wheelHelpDialog.show(dialogFragmentManager, "wheelHelpDialog");
    }

    /**
     * Works only while enabled, and lockSpinner disables it during a spin or claim. It cancels the
     * dialog if there is one; without a dialog it reloads the games and dismisses. The main menu
     * items are refreshed in both cases.
     */
    @Click(R.id.backButton)
    void backButton() {
        if(!allowClick() || !backButton.isEnabled()) return;
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        Dialog dialog = getDialog();
        if(dialog !=null) {
            dialog.cancel();
        } else {
            mainActivity.getMyNotification().getMiniGames(true);
            dismiss();
        }
        mainActivity.getMainMenuFragment().setMainMenuItems();
    }


    /**
     * Taken from the activity in onCreate. Every request here passes this fragment as the
     * listener, so the replies come back to the callbacks below.
     */
    GameCommunication gameCommunication;

    /**
     * The reply arrives in onMiniGameCancelRescue, which returns to tier selection through
     * afterBankrupt.
     */
    public void cancelRescue(int gameId, int updateTag) {
        gameCommunication.miniGameCancelRescue(gameId, updateTag, this);
    }

    /**
     * The reply arrives in onMiniGameCancelPayment, which stores the game and redraws.
     */
    public void cancelPayment(int gameId, int updateTag) {
        gameCommunication.miniGameCancelPayment(gameId, updateTag, this);
    }

    /**
     * Chooses the game to show in priority order: a game in progress, then one needing rescue
     * (which also opens the bankrupt dialog), then gold with tickets, then silver with tickets,
     * then the default wheel. initViews then builds the screen for that choice.
     */
    @Override
    public void onMiniGamesGetDone() {
        if(!isAdded()) return;
        if(mainActivity.getMiniGamesManager().getMiniGameInProgress() != null) {
            miniGame = mainActivity.getMiniGamesManager().getMiniGameInProgress();

            ////////////////////////
        } else if (mainActivity.getMiniGamesManager().getMiniGameNeedRescue() != null) {
            miniGame = mainActivity.getMiniGamesManager().getMiniGameNeedRescue();
            showBankrupt(miniGame.getGameId(), miniGame.getDiamonds(), miniGame.getUpdateTag(), miniGame.getStatus());

            ////////////////////////
        } else {
            if(mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 3).getTicket() > 0) {
                miniGame = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 3);
            } else if(mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 2).getTicket() > 0) {
                miniGame = mainActivity.getMiniGamesManager().getMiniGame("WHEEL", 2);
            } else {
                miniGame = mainActivity.getMiniGamesManager().getMiniGame("WHEEL");
            }

            // Once the free spin is available again the stored notification flag is cleared, so
            // the next countdown offers the notify button again.
            if(miniGame != null && TimeCop.getTimeLeftInSeconds(miniGame.getNextFree()) <= 0)
                mainActivity.setWheelNotification(false);
        }
        initViews();
    }


    @Override
    public void onMiniGameResult(MiniGame... minigames) {
    }

    /**
     * Stores the game, records it in the manager and redraws.
     */
    @Override
    public void onMiniGameOrderRescue(MiniGame minigame) {
        miniGame = minigame;

        mainActivity.getMiniGamesManager().updateMiniGame(minigame);

        refreshUI();
    }

    /**
     * Stores the game, records it in the manager and returns to tier selection without the pending
     * diamonds.
     */
    @Override
    public void onMiniGameCancelRescue(MiniGame minigame) {
        miniGame = minigame;

        mainActivity.getMiniGamesManager().updateMiniGame(minigame);

        afterBankrupt();
    }

    /**
     * Stores the new state and the wheel result, which is a field value. It then calls wheelSpin
     * with the current velocity: 0 while the spinner is still held, so nothing spins until the
     * release handler finds field set.
     */
    @Override
    public void onMiniGameMove(MiniGame minigame) {
        miniGame = minigame;

        mainActivity.getMiniGamesManager().updateMiniGame(minigame);
        field = minigame.getWheelResult();

        wheelSpin(velocity, field);
    }

    /**
     * A failed move undoes the hold state, and an empty method name is handled as a timeout. Every
     * error then reloads the games with this listener, which rebuilds the screen through
     * onMiniGamesGetDone.
     */
    @Override
    public void onMiniGameError(String methodName, int errorNo) {
        if (methodName.equals("miniGameMove"))
            afterMoveError();
        if (methodName.equals(""))
            afterTimeout();
        mainActivity.getMyNotification().getMiniGames(true, this);
    }

    /**
     * A null reply is ignored. Otherwise the player's diamonds and the main menu are updated even
     * when detached, while the reward dialog, the return to tier selection and hiding the progress
     * bar happen only while added.
     */
    @Override
    public void onMiniGameClaim(MiniGame minigame) {
        if(minigame != null) {
            miniGame = minigame;
            mainActivity.getMiniGamesManager().updateMiniGame(minigame);

            mainActivity.getPlayer().getAzureOwner().setDiamonds(miniGame.getMyCurrentDiamonds());

            mainActivity.getMainMenuFragment().setAzureOwner();

            if (isAdded()) {
                showWheelClaim();

                afterClaim();
                hideCircleProgressBar(claimCircleProgressBarLayout);
            }
        }
    }

    @Override public void onMiniGameCancelPayment(MiniGame minigame) {
        miniGame = minigame;
        mainActivity.getMiniGamesManager().updateMiniGame(minigame);
        refreshUI();
    }

    /**
     * A completed purchase is registered on the server; a null purchase reloads the wheel games
     * instead.
     */
    @Override
    public void onPurchaseResult(Purchase p) {
        if(p != null){
            mainActivity.registerItemOnServer(p, this);
        } else {
            gameCommunication.getMiniGames("WHEEL", this);
        }
    }

    @Override
    public void onPurchaseCanceled() {
        refreshUI();
    }

    /**
     * With at least one game in the transaction, the first one replaces the current game, the
     * refresh result is passed to onActivityResult, the screen is redrawn and the store purchase
     * is consumed; ads level 2 also turns ads off. Any other reply reloads the wheel games from
     * the server.
     */
    @Override
    public void onRegisterItemResult(Transaction transaction, Purchase p) {
        if(transaction != null && transaction.getMiniGame()!= null && transaction.getMiniGame().length > 0){
            MiniGame minigame = transaction.getMiniGame()[0];
            mainActivity.getMiniGamesManager().updateMiniGame(minigame);
            miniGame = minigame;
            onActivityResult(REQUEST_CODE, RESULT_CODE_REFRESH, null);
            refreshUI();
            mainActivity.consumeSkuItem(p);
            if (transaction.getAdsLevel() == 2) {
                mainActivity.getPlayer().getAzureOwner().setAdsLevel(transaction.getAdsLevel());
                mainActivity.disableAds();
            }

        } else {
            gameCommunication.getMiniGames("WHEEL", this);
        }
    }

    /**
     * Replaces the current game with the entry of the same tier, if there is one, and passes them
     * all to the manager; miniGame must already be set.
     */
    public void updateMiniGames(MiniGame... minigames) {
        if(minigames!= null) {
            for(MiniGame mg : minigames) {
                if (miniGame.getGameId() == mg.getGameId())
                    miniGame = mg;
            }
            mainActivity.getMiniGamesManager().updateMiniGame(minigames);
        }
    }

    public void resetSilverGoldFlag(){
    }

    //returns current winning field based on wheel rotation
    private int getCurrentField(float rotation) {
        // Counts the whole fields passed since startingRotation and keeps only the last decimal
        // digit, which for non-negative angles is that count modulo 10: rotation 486 gives (486 -
        // 18) / 36 = 13, so field index 3.
        String s = String.valueOf((int) ((rotation - startingRotation) / boundDegrees));
        int index = Integer.parseInt(String.valueOf(s.charAt(s.length() - 1)));
        index = clamp(index, 0, fieldsValues[miniGame.getGameId() - 1].length);
        return index;
    }

    //gets center degrees of a field's value
    private float getFieldCenter(int fieldValue) {
        // Start angle of the field plus half a field: index 7 gives 252 + 18 = 270 degrees.
        float field = fieldsBounds[fieldValue][0] + startingRotation;
        return field;
    }

    //returns nearest degrees to closest value
    private float getNearestFieldDegreesDistance(int value) {
        // Steps forward one field at a time from the current field, wrapping after the last, until
        // it finds one holding the value, and returns the steps times 36. A match on the current
        // field is skipped. For bronze at field 0 looking for 2, field 1 holds 3 and field 2 holds
        // 2, so the distance is 72 degrees.
        int currentField = getCurrentField(rotation);
        int i = 0;
        do {
            if (currentField < fieldsBounds.length - 1) {
                currentField += 1;
            } else {
                currentField = 0;
            }
            i += 1;
        } while (fieldsValues[miniGame.getGameId() - 1][currentField] != value);
        return i * boundDegrees;
    }

    private int getFieldsCount(float rotation) {
        // Whole fields in an angle: 100 degrees gives 2.
        return (int) (rotation / boundDegrees);
    }

    public static int clamp(int x, int min, int max) {
        return Math.max(min, Math.min(max, x));
    }

    public static float clamp(float x, float min, float max) {
        return Math.max(min, Math.min(max, x));
    }

    private String getRemainingTime(String time){
        // Takes hours and minutes from the colon-separated text of TimeCop.getTimeLeft and rounds
        // up by one unit: 2 hours 15 minutes shows 3 hours, and 0 hours 5 minutes shows 6 minutes.
        // Parse errors are swallowed and whatever was appended, often nothing, is returned.
        StringBuilder remainingTimeStringBuilder = null;
        try{
            remainingTimeStringBuilder = new StringBuilder();
            String[] time_left = TimeCop.getTimeLeft(time).split(":");
            int hours = Integer.parseInt(time_left[0]);
            int minutes = Integer.parseInt(time_left[1]);
            if(hours > 0){
                remainingTimeStringBuilder.append(Integer.toString(hours+1));
                remainingTimeStringBuilder.append(" ").append(getResources().getString(R.string.hours));
            }
            else if(minutes >= 0){
                remainingTimeStringBuilder.append(Integer.toString(minutes+1));
                remainingTimeStringBuilder.append(" ").append(getResources().getString(R.string.minutes));
            }
        } catch (Exception e) {
        }
        return remainingTimeStringBuilder == null ? "" : remainingTimeStringBuilder.toString();

    }

    private Bitmap loadCachedBitmap(int id) {
        Bitmap b = bitmapsMap.get(id);
        return b;
    }
    private Bitmap createCachedBitmap(int id) {
        Bitmap b;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Prefers 16-bit RGB_565 and asks for a mutable bitmap.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bmOptions.inMutable = true;
        // inDensity and inTargetDensity scale the decode by 0.8 on API 30 and later and by 0.5
        // below, so a 1000 px wide image decodes to 800 or 500 px.
        bmOptions.inDensity = getResources().getDisplayMetrics().densityDpi;
        bmOptions.inTargetDensity = (int)(getResources().getDisplayMetrics().densityDpi * (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 0.8f : 0.5f));
        b = BitmapFactory.decodeResource(getResources(), id, bmOptions);
        return b;
    }
    private void saveCachedBitmap(int id, Bitmap b) {
        bitmapsMap.put(id, b);
    }
    /**
     * Decodes each resource once and serves later calls from bitmapsMap.
     */
    private Bitmap cachedBitmap(int id) {
        Bitmap b = loadCachedBitmap(id);
        if(b == null) {
            b = createCachedBitmap(id);
            saveCachedBitmap(id, b);
        }
        return b;
    }

    private Bitmap drawTextOnBitmap(Bitmap bitmap, String gText, float textSizeScale) {
        if(bitmap != null && !bitmap.isRecycled() ) {

            Bitmap.Config bitmapConfig = bitmap.getConfig();

            // Ties the cached result to the exact source bitmap, text and size, so a changed
            // source or label draws a new copy.
            String textKey = bitmap.getGenerationId() + "|" + gText + "|" + textSizeScale;
            Integer textId = textBitmapKeys.get(textKey);
            Bitmap textBitmap = textId == null ? null : bitmapsMap.get(textId);
            if(textBitmap != null && !textBitmap.isRecycled()) return textBitmap;

            // Draws on a mutable copy so the cached source image stays unlabelled.
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            // new antialised Paint
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // text size in pixels
            paint.setTextSize(bitmap.getHeight() * textSizeScale);
            paint.setTypeface(typeface);
            Rect bounds = new Rect();
            paint.getTextBounds(gText, 0, gText.length(), bounds);

            // center the text on the bitmap
            float x = canvas.getWidth() / 2f - bounds.width() / 2f - bounds.left;
            float y = canvas.getHeight() / 2f + bounds.height() / 2f - bounds.bottom;
            canvas.drawText(gText, x, y, paint);
            // Each new copy is stored under its negated generation id. This keeps it apart from
            // the resource-id keys, so onDismiss recycles it too.
            saveCachedBitmap(-bitmap.getGenerationId(), bitmap);
            textBitmapKeys.put(textKey, -bitmap.getGenerationId());
        } else {
            return null;
        }
        return bitmap;
    }

    /**
     * 500 ms debounce used by most controls; the wheel swipe and the arrows use 150 ms.
     */
    private boolean allowClick() {
        return allowClick(500);
    }

    /**
     * Returns true and records the time when more than minDelay ms have passed since the last
     * accepted click on any control. lastClick starts at 0, so the first click passes.
     */
    private boolean allowClick(long minDelay){
        final long now = System.currentTimeMillis();
        if (now - lastClick > minDelay) {
            lastClick = now;
            return true;
        }
        return false;
    }

}
