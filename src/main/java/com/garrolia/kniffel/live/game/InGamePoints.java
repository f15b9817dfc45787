/*
 * Draws a column of three labelled scores (upper part, bonus and total), animates each changed
 * value with a shrink-and-bounce text scale, and opens a help cloud when a label is tapped.
 * setPoints pushes the changed values onto a stack and starts the top one, and onAnimationEnd
 * starts the next, so the values animate one after another. draw advances the animations one frame
 * per call and, through drawText, records where each label was drawn. onTouchEvent hit-tests
 * against those recorded bounds, so taps register only after a first draw.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.garrolia.kniffel.live.ApplicationSettings;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.tutorial.TutorialGameView;

import java.util.Stack;

public class InGamePoints implements Logic, Animation.AnimationListener {

    // *** Touch Area ***
    private static int TOUCH_TOLERANCE = 20;
    /**
     * TOUCH_TOLERANCE pads the area that accepts a down event. This wider margin, in pixels, sizes
     * the per-section boxes that choose the highlight and the help text a release opens.
     */
    private static int RELEASE_TOLERANCE = 100;

    /**
     * The label strings are static and each constructor reloads them from resources, so all
     * instances share the latest values; recycle nulls three of them.
     */
    private static String UPPER_TEXT;
    private static String PART_TEXT;
    private static String BONUS_TEXT;
    private static String TOTAL_TEXT;
    /**
     * Label sizes are fixed, while each points size is multiplied by its animation's scaleFactor
     * when drawn.
     */
    private static final int UPPER_TEXT_SIZE = 80;
    private static final int UPPER_POINTS_TEXT_SIZE = 80;
    private static final int BONUS_TEXT_SIZE = 80;
    private static final int BONUS_POINTS_TEXT_SIZE = 80;
    private static final int TOTAL_TEXT_SIZE = 80;
    private static final int TOTAL_POINTS_TEXT_SIZE = 90;

    private TextLabelAnimation upperAnimation;
    private TextLabelAnimation bonusAnimation;
    private TextLabelAnimation totalAnimation;

    /**
     * Animations still waiting to run; the top one runs next, and each finished one pops and
     * starts the following one.
     */
    Stack<TextLabelAnimation> animationsStack;

    private boolean isPressed;

    /**
     * Highlight flags set by a down event and cleared on release; while a flag is set, draw paints
     * a rounded box behind that label.
     */
    private boolean upperPointsTouch;
    private boolean bonusPointsTouch;
    private boolean totalPointsTouch;

    /**
     * Layout coordinates in pixels. All x values share one column x, the y values come from
     * integer resources, and the *_bottom_y values are the lower edges of the highlight boxes.
     */
    public int upper_text_x, upper_text_y, part_text_x, part_text_y, upper_text_bottom_x, upper_text_bottom_y,
            upper_points_x, upper_points_y, bonus_text_x, bonus_text_y, bonus_text_bottom_x, bonus_text_bottom_y,
            bonus_points_x, bonus_points_y, total_text_x, total_text_y, total_points_x, total_points_y, total_points_bottom_x,
            total_points_bottom_y;

    /**
     * Left edge and width of each label as last drawn; drawText writes them, and hit testing and
     * cloud placement read them. They stay zero until the first draw.
     */
    private float upperPointsPosX, upperPointsWidth, bonusPointsPosX, bonusPointsWidth, totalPointsPosX,
            totalPointsWidth;

    private final static int X_POS_RIGHT = 1380;
    private final static int X_POS_LEFT = 220;

    private ApplicationSettings applicationSettings;
    private boolean leftHanded;

    private MainActivity mainActivity;
    private GameView gameView;

    private Paint gameTextPaint;

    public InGamePoints(Context context, GameView gameView) {

        animationsStack = new Stack<>();

        upperAnimation = new TextLabelAnimation(Interpolator.SIN_DIV_X);
        bonusAnimation = new TextLabelAnimation(Interpolator.SIN_DIV_X);
        totalAnimation = new TextLabelAnimation(Interpolator.SIN_DIV_X);


        mainActivity = (MainActivity) context;
        this.gameView = gameView;

        applicationSettings = mainActivity.getApplicationSettings();

        gameTextPaint = new Paint();
        gameTextPaint.setColor(Color.WHITE);
        gameTextPaint.setTextSize(UPPER_TEXT_SIZE);
        gameTextPaint.setAntiAlias(true);
        gameTextPaint.setTypeface(context.getResources().getFont(R.font.pusia_bold));

        UPPER_TEXT = context.getResources().getString(R.string.upper);
        PART_TEXT = context.getResources().getString(R.string.part);
        BONUS_TEXT = context.getResources().getString(R.string.bonus);
        TOTAL_TEXT = context.getResources().getString(R.string.total);

        // A tutorial view always uses the default column, and missing settings count as not
        // left-handed.
        leftHanded = !(gameView instanceof TutorialGameView) && applicationSettings != null && applicationSettings.isLeftHander();

        setPositions(
                getInteger(R.integer.upper_text_y),
                getInteger(R.integer.part_text_y),
                getInteger(R.integer.upper_text_bottom_y),
                getInteger(R.integer.upper_points_y),
                getInteger(R.integer.bonus_text_y),
                getInteger(R.integer.bonus_text_bottom_y),
                getInteger(R.integer.bonus_points_y),
                getInteger(R.integer.total_text_y),
                getInteger(R.integer.total_points_y),
                getInteger(R.integer.total_text_bottom_y)
                );
    }

    public void setPositions(
            int upper_text_y,
            int part_text_y,
            int upper_text_bottom_y,
            int upper_points_y,
            int bonus_text_y,
            int bonus_text_bottom_y,
            int bonus_points_y,
            int total_text_y,
            int total_points_y,
            int total_text_bottom_y
            ){

        this.upper_text_y = upper_text_y;
        this.part_text_y = part_text_y;
        this.upper_text_bottom_y = upper_text_bottom_y;
        this.upper_points_y = upper_points_y;
        this.bonus_text_y = bonus_text_y;
        this.bonus_text_bottom_y = bonus_text_bottom_y;
        this.bonus_points_y = bonus_points_y;
        this.total_text_y = total_text_y;
        this.total_points_y = total_points_y;
        // The last parameter is stored as total_points_bottom_y, the lower edge of the total
        // highlight box.
        this.total_points_bottom_y = total_text_bottom_y;

        final int x = leftHanded? X_POS_RIGHT: X_POS_LEFT;
        upper_text_x = upper_points_x = part_text_x = bonus_text_x = bonus_points_x = total_text_x= total_points_x = x;

    }

    private int getInteger(int resId) {
        return mainActivity.getResources().getInteger(resId);
    }

    /**
     * Replaces the shown values, with or without animation. Each value is compared as a string
     * with the text currently shown and is skipped if equal. Listeners and the queue are cleared
     * first, so a chain from an earlier call stops: a running animation finishes its frames but
     * starts nothing after it.
     */
    public void setPoints(int upperPoints, int bonusPoints, int totalPoints, boolean animate) {

        upperAnimation.setAnimationListener(null);
        bonusAnimation.setAnimationListener(null);
        totalAnimation.setAnimationListener(null);
        animationsStack.clear();

        // The values are pushed as total, bonus, upper, so they pop and play upper first and total
        // last. Example: from 0, 0, 0, setPoints(10, 0, 45, true) skips bonus, animates upper, and
        // the end of that animation starts total.
        if(!TextUtils.equals(totalAnimation.text, String.valueOf(totalPoints))){
            totalAnimation.setNewText(String.valueOf(totalPoints));
            if(animate){
                totalAnimation.setAnimationListener(this);
                animationsStack.push(totalAnimation);
            } else {
                // Without animation, setText sets the shown and the pending text at once.
                totalAnimation.setText(String.valueOf(totalPoints));
            }

        }

        if(!TextUtils.equals(bonusAnimation.text, String.valueOf(bonusPoints))){
            bonusAnimation.setNewText(String.valueOf(bonusPoints));
            if(animate){
                bonusAnimation.setAnimationListener(this);
                animationsStack.push(bonusAnimation);
            } else {
                bonusAnimation.setText(String.valueOf(bonusPoints));
            }

        }

        if(!TextUtils.equals(upperAnimation.text, String.valueOf(upperPoints))){
            upperAnimation.setNewText(String.valueOf(upperPoints));
            if(animate){
                upperAnimation.setAnimationListener(this);
                animationsStack.push(upperAnimation);
            } else {
                upperAnimation.setText(String.valueOf(String.valueOf(upperPoints)));
            }
        }

        if(animationsStack.size() > 0){
            animationsStack.pop().startAnimation();
        }
    }

    public void clearPoints() {
    }

    @Override
    public void onLogic() {
    }

    /**
     * Each call advances the running animations by one frame, so animation speed follows the
     * redraw rate.
     */
    public void draw(Canvas canvas) {

        upperAnimation.onDraw();
        bonusAnimation.onDraw();
        totalAnimation.onDraw();

        // The setting is read again each frame, so a change of the left-hander option moves the
        // column without rebuilding this object.
        boolean setLeftHanded = !(gameView instanceof TutorialGameView) && applicationSettings != null && applicationSettings.isLeftHander();

        if(leftHanded != setLeftHanded){

            leftHanded = !leftHanded;

            final int x = leftHanded? X_POS_RIGHT: X_POS_LEFT;
            upper_text_x = upper_points_x = part_text_x = bonus_text_x = bonus_points_x = total_text_x= total_points_x = x;
        }

        // Highlight boxes use the skin colour at label size. Each box is centred on the column and
        // is as wide as its label. It reaches from the label baseline minus the text size down to
        // the section's bottom y, with 26 px corners.
        gameTextPaint.setColor(mainActivity.getResources().getColor(SkinManager.getResource(R.color.tutorial_blue)));
        gameTextPaint.setTextSize(UPPER_TEXT_SIZE);
        final float x = applicationSettings != null && leftHanded? X_POS_RIGHT: X_POS_LEFT;
        if(upperPointsTouch) {
            canvas.drawRoundRect(
                    new RectF(
                            x - gameTextPaint.measureText(UPPER_TEXT)/ 2,
                            upper_text_y - UPPER_TEXT_SIZE,
                            x - gameTextPaint.measureText(UPPER_TEXT)/ 2 + gameTextPaint.measureText(UPPER_TEXT),
                            upper_text_bottom_y
                            ), 26, 26, gameTextPaint);
        }

        if(bonusPointsTouch) {
            canvas.drawRoundRect(
                    new RectF(
                            x - gameTextPaint.measureText(BONUS_TEXT)/ 2,
                            bonus_text_y - BONUS_TEXT_SIZE,
                            x - gameTextPaint.measureText(BONUS_TEXT)/ 2 + gameTextPaint.measureText(BONUS_TEXT),
                            bonus_text_bottom_y
                            ), 26, 26, gameTextPaint);
        }

        if(totalPointsTouch) {
            canvas.drawRoundRect(
                    new RectF(
                            x - gameTextPaint.measureText(TOTAL_TEXT)/ 2,
                            total_text_y - TOTAL_TEXT_SIZE,
                            x - gameTextPaint.measureText(TOTAL_TEXT)/ 2 + gameTextPaint.measureText(TOTAL_TEXT),
                            total_points_bottom_y
                            ), 26, 26, gameTextPaint);
        }

        gameTextPaint.setColor(Color.WHITE);

        drawText(canvas,UPPER_TEXT, upper_text_x, upper_text_y, UPPER_TEXT_SIZE);
        drawText(canvas, PART_TEXT,  part_text_x, part_text_y   , UPPER_TEXT_SIZE);
        drawText(canvas, upperAnimation.text, upper_points_x, upper_points_y , UPPER_POINTS_TEXT_SIZE * upperAnimation.scaleFactor);

        drawText(canvas, BONUS_TEXT,  bonus_text_x, bonus_text_y, BONUS_TEXT_SIZE);
        drawText(canvas, bonusAnimation.text, bonus_points_x, bonus_points_y, BONUS_POINTS_TEXT_SIZE * bonusAnimation.scaleFactor);

        drawText(canvas, TOTAL_TEXT,  total_text_x, total_text_y, TOTAL_TEXT_SIZE);
        drawText(canvas, totalAnimation.text, total_points_x, total_points_y, TOTAL_POINTS_TEXT_SIZE * totalAnimation.scaleFactor);
    }

    /**
     * Centres text on xpos with its baseline at ypos; the paint keeps the last size set. When the
     * text matches one of the three label strings, ignoring case, the label's left edge and width
     * are saved for touch handling. Null text, as after recycle, is skipped.
     */
    private void drawText(Canvas canvas, String text, int xpos, int ypos, float textSize) {

        if(text != null) {

            gameTextPaint.setTextSize(textSize);
            float text_x = xpos - (gameTextPaint.measureText(text) / 2);

            if(text.equalsIgnoreCase(UPPER_TEXT)) {
                upperPointsPosX = text_x;
                upperPointsWidth = gameTextPaint.measureText(text);
            } else if(text.equalsIgnoreCase(BONUS_TEXT)) {
                bonusPointsPosX = text_x;
                bonusPointsWidth = gameTextPaint.measureText(text);
            } else if(text.equalsIgnoreCase(TOTAL_TEXT)) {
                totalPointsPosX = text_x;
                totalPointsWidth = gameTextPaint.measureText(text);
            }

            canvas.drawText(text, text_x, ypos, gameTextPaint);
        }
    }

    public void recycle() {
        gameTextPaint = null;

        UPPER_TEXT = null;
        BONUS_TEXT = null;
        TOTAL_TEXT = null;
    }



    /**
     * A down event inside the area starts a press and is handled. The area spans the upper label's
     * x range plus TOUCH_TOLERANCE and runs from just above the upper label to 700 px below it.
     * The wider per-section boxes then pick the highlight; a down outside every box still presses,
     * but with no highlight.
     */
    public boolean onTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        if (
                ev.getAction() == MotionEvent.ACTION_DOWN
                        && x < upperPointsPosX + upperPointsWidth + TOUCH_TOLERANCE
                        && x > upperPointsPosX - TOUCH_TOLERANCE
                        && y > upper_text_y - TOUCH_TOLERANCE
                        && y < upper_text_y + 700 + TOUCH_TOLERANCE
                ) {

            if (x < upperPointsPosX + upperPointsWidth + RELEASE_TOLERANCE
                    && x > upperPointsPosX - RELEASE_TOLERANCE
                    && y > upper_text_y - RELEASE_TOLERANCE
                    && y < upper_points_y+ RELEASE_TOLERANCE
                    ) {
                upperPointsTouch = true;
            } else if (x < bonusPointsPosX + bonusPointsWidth + RELEASE_TOLERANCE
                    && x > bonusPointsPosX - RELEASE_TOLERANCE
                    && y > bonus_text_y - RELEASE_TOLERANCE
                    && y < bonus_points_y + RELEASE_TOLERANCE
                    ) {
                bonusPointsTouch = true;
            } else if (x < totalPointsPosX + totalPointsWidth + RELEASE_TOLERANCE
                    && x > totalPointsPosX - RELEASE_TOLERANCE
                    && y > total_text_y - RELEASE_TOLERANCE
                    && y < total_points_y + RELEASE_TOLERANCE
                    ) {
                totalPointsTouch = true;
            }

            isPressed = true;
            return true;


        } else if (isPressed) { // enter this clause if still pressed on button

            // Any release ends the press and removes the highlight before the section test, so a
            // release outside every box simply ends the press.
            if(ev.getAction() == MotionEvent.ACTION_UP) {

                upperPointsTouch = bonusPointsTouch = totalPointsTouch = false;

                isPressed = false;

            }

            // A release inside a section's box opens that section's help. Move events inside a box
            // keep the press, and leaving all boxes cancels it while still reporting the event as
            // handled.
            if (x < upperPointsPosX + upperPointsWidth + RELEASE_TOLERANCE
                    && x > upperPointsPosX - RELEASE_TOLERANCE
                    && y > upper_text_y - RELEASE_TOLERANCE
                    && y < upper_points_y+ RELEASE_TOLERANCE
                    ) {
                if(ev.getAction() == MotionEvent.ACTION_UP) {
                    touchOnUpperPart();
                }
            } else if (x < upperPointsPosX + upperPointsWidth + RELEASE_TOLERANCE
                    && x > upperPointsPosX - RELEASE_TOLERANCE
                    && y > bonus_text_y - RELEASE_TOLERANCE
                    && y < bonus_points_y + RELEASE_TOLERANCE
                    ) {
                if(ev.getAction() == MotionEvent.ACTION_UP) {
                    touchOnBonus();
                }
            } else if (x < upperPointsPosX + upperPointsWidth + RELEASE_TOLERANCE
                    && x > upperPointsPosX - RELEASE_TOLERANCE
                    && y > total_text_y - RELEASE_TOLERANCE
                    && y < total_points_y + RELEASE_TOLERANCE
                    ) {
                if(ev.getAction() == MotionEvent.ACTION_UP) {
                    touchOnTotal();
                }
            } else {
                isPressed = false;
            }
            return true;

        } else {

            // Events that arrive with no press clear any leftover highlight and are reported as
            // unhandled.
            upperPointsTouch = bonusPointsTouch = totalPointsTouch = false;

            isPressed = false;
            return false;
        }

    }


    /**
     * Anchors the help cloud beside the label, at its baseline. For a label 250 px wide,
     * right-handed gives posX + 300 and left-handed gives posX - 50. It then shows the upper-part
     * description and plays the key press sound.
     */
    private void touchOnUpperPart() {

        float xOff;

        if(leftHanded){
            xOff = -upperPointsWidth/5;
        } else {
            xOff = upperPointsWidth + upperPointsWidth/5;
        }

        gameView.getCloudTextWindow().setPos(leftHanded? 4 : 3);
        gameView.getCloudTextWindow().setDrawHelpMessages(true);
        gameView.getCloudTextWindow().setMessage(gameView.getResources().getString(R.string.desc_upper_points));
        gameView.getCloudTextWindow().touchEvent(upperPointsPosX + xOff, upper_text_y);
        mainActivity.getSoundManager().startKeypressPlayer();
    }


    /**
     * Same placement as for the upper part, using the bonus label and its description.
     */
    public void touchOnBonus() {

        float xOff;

        if(leftHanded){
            xOff = -bonusPointsWidth/5;
        } else {
            xOff = bonusPointsWidth + bonusPointsWidth/5;
        }

        gameView.getCloudTextWindow().setPos(leftHanded? 4 : 3);
        gameView.getCloudTextWindow().setDrawHelpMessages(true);
        gameView.getCloudTextWindow().setMessage(gameView.getResources().getString(R.string.desc_bonus));
        gameView.getCloudTextWindow().touchEvent(bonusPointsPosX + xOff, bonus_text_y);
        mainActivity.getSoundManager().startKeypressPlayer();
    }

    /**
     * Same placement, using the total label and its description.
     */
    private void touchOnTotal() {

        float xOff;

        if(leftHanded){
            xOff = -totalPointsWidth/5;
        } else {
            xOff = totalPointsWidth + totalPointsWidth/5;
        }

        gameView.getCloudTextWindow().setPos(leftHanded? 4 : 3);
        gameView.getCloudTextWindow().setDrawHelpMessages(true);
        gameView.getCloudTextWindow().setMessage(gameView.getResources().getString(R.string.desc_total_points));
        gameView.getCloudTextWindow().touchEvent(totalPointsPosX + xOff, total_text_y);
        mainActivity.getSoundManager().startKeypressPlayer();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Each end pops and starts the next queued animation, until the stack is empty.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if(animationsStack.size() > 0){
            animationsStack.pop().startAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    /**
     * Text scale animation driven by frames. It extends Animation only for the listener callbacks;
     * its frames advance only when onDraw is called. It shows text, swaps to newText partway
     * through, and exposes scaleFactor for drawing.
     */
    private class TextLabelAnimation extends Animation{

        /**
         * Each run lasts 30 frames, and the shown text switches to newText on frame 12.
         */
        final int framesCount = 30;
        final int textSwapFrame = 12;

        private int frameIndex = 0;
        float frameRatio = 0;

        private boolean animating;
        private String text = "0";
        private String newText = "0";
        private float scaleFactor =1;
        AnimationListener animationListener;
        private Interpolator interpolator;

        /**
         * -1 means no sound; all three instances here use the one-argument constructor, so none
         * plays.
         */
        private int soundRes = -1;

        TextLabelAnimation(Interpolator interpolator){
            this(interpolator, -1);
        }

        TextLabelAnimation(Interpolator interpolator, int soundRes){
            this.interpolator = interpolator;
            this.soundRes = soundRes;
        }

        @Override
        public void setAnimationListener(AnimationListener listener) {
            animationListener = listener;
        }

        /**
         * frameRatio is taken before calculateFactor increments frameIndex, so the ratio runs 0,
         * 1/30, up to 29/30. The run stops after the frame that brings frameIndex to 30.
         */
        public void onDraw(){
            if(animating){
                frameRatio = frameIndex/(float)framesCount;
                calculateFactor();

                // Only the SIN_DIV_X curve ends the run here.
                if(interpolator.ordinal() == Interpolator.SIN_DIV_X.ordinal() && frameIndex >= framesCount){
                    stopAnimation();
                }
            }
        }

        /**
         * Setting both texts keeps a later animation from swapping in a stale pending value.
         */
        void setText(String text){
            this.text = text;
            this.newText = text;
        }

        void setNewText(String newText){
            this.newText = newText;
        }

        void startAnimation(){
            frameIndex = 0;
            animating = true;
            if(animationListener != null){
                animationListener.onAnimationStart(this);
            }
            if(soundRes != -1 )
                mainActivity.getSoundManager().startKeypressPlayer(soundRes);
        }

        /**
         * scaleFactor returns to 1 for static drawing. The listener is cleared after it is
         * notified, so it fires once per start; InGamePoints sets it again on each animated
         * setPoints.
         */
        void stopAnimation(){
            animating = false;
            frameRatio = 0;
            scaleFactor = 1;

            if(animationListener != null){
                animationListener.onAnimationEnd(this);
                animationListener = null;
            }
        }

        private void calculateFactor(){

            frameIndex++;

            switch (interpolator){

                // scale = 1 - sin(x) / x, x running from -PI to about 3 PI

                case SIN_DIV_X:

                    if(frameIndex == textSwapFrame){
                        text = newText;
                    }

                    // x runs from -pi at ratio 0 to about 9.0 at 29/30. At ratio 7/30, x is about
                    // -0.21 and the scale about 0.01, so the label nearly vanishes. At the swap
                    // frame, ratio 11/30, x is about 1.46 and the scale about 0.32. Near ratio 0.6
                    // the scale peaks at about 1.22, and the last frame gives about 0.95.
                    float x = -(float)Math.PI + frameRatio * 12.56f;

                    // Guards the division; at exactly zero the previous factor is kept.
                    if(x != 0){
                        scaleFactor = (float) -(Math.sin(x) / x) + 1;
                    }

                    break;

                default:

                    break;

            }
        }

    }

    /**
     * Only one curve exists; for any other value, calculateFactor leaves the scale unchanged.
     */
    public enum Interpolator{
        SIN_DIV_X,
    };

}
