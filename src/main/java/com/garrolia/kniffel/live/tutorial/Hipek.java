/*
 * Shows a figure built from a body image and two hand images inside a FrameLayout, and switches it
 * between numbered poses. setHipekState maps each integer code to drawables, to positions taken
 * from dimension resources and to optional size overrides. For most poses it then builds a looping
 * AnimatorSet that bobs the body and hands, and animateHipek starts it. For code 0, popUp plays a
 * frame animation on the body instead, and the float loop starts when showHands' scale-in ends.
 * The window attach and detach callbacks pause and resume that set through the floatPaused flag.
 * Every method here dereferences the image view fields, so they have to be assigned before any of
 * them is called.
 */
package com.garrolia.kniffel.live.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.Metrics;

/**
 * Holds the part views and the animation state of the current pose. Only one float set is live at
 * a time, because each setHipekState call cancels the previous set and replaces it.
 */
public class Hipek extends FrameLayout
{

    /**
     * Pose codes for setHipekState. The named codes are small numbers, while the tutorial poses
     * use bare literals such as 1000 or 18020 in the switch. Several codes share one pose through
     * stacked case labels, and a code with no label, for example 19, falls to the default pose. A
     * new code must differ from every label already in the switch, or the switch will not compile.
     */
    public static final int MENU_STATE = 1;
    public static final int DICE_DUEL_HELP_STATE = 6;
    public static final int CHAT_LEVEL_5_STATE = 7;
    public static final int DICE_DUEL_LEVEL_5_STATE = 8;
    public static final int OPPONENT_LEFT_STATE = 9;
    public static final int FB_GP_LOGIN_STATE = 3;
    public static final int RATE_US_STATE = 2;
    public static final int SELECT_DICE_RE_ROLL_STATE = 5;
    public static final int LOGOUT_STATE = 4;
    public static final int BLOCKED_STATE = 10;
    public static final int GUEST_STATE = 11;
    public static final int RE_LOGIN_STATE = 12;
    public static final int UPDATE_STATE = 14;
    public static final int TITLE_DESCRIPTION_STATE = 16;
    public static final int NOTIFY_STATE = 15;
    public static final int DIAMOND_STATE = 17;
    private static final boolean showSantaHut = false;
    public static final int COIN_STATE = 18;
    public static final int INFO_STATE_0 = 20;
    public static final int WHEEL_HELP = 21;
    public static final int WHEEL_CLAIM_QUESTION = 22;
    public static final int ARE_YOU_SURE = 23;
    public static final int DOUBLE_OK = 24;
    public static final int WORRIED = 25;
    public static final int SURPRISED_POINTING_UP = 26;
    public static final int OK = 27;
    public static final int SEARCH = 28;
    public static final int ARENA_INFO_STATE = 29;
    public static final int SUNGLASSES_INFO_STATE = 30;
    public static final int SUNGLASSES_NEARBY_STATE = 31;
    public static final int SUNGLASSES_WORRIED_STATE = 32;
    public static final int ARENA_CLUB_INFO_STATE = 33;

    /**
     * The three hint codes are among the poses that switch floating off and rely on frame
     * drawables instead; those can be restarted through the public start methods.
     */
    public static final int HINT_STATE_1 = 34;
    public static final int HINT_STATE_2 = 35;
    public static final int HINT_STATE_3 = 36;

    /**
     * Both reward codes share one case, and the code alone picks the package image:
     * ADDITIONAL_REWARD_STATE_2 gets the second one and the other code the first.
     */
    public static final int ADDITIONAL_REWARD_STATE_1 = 37;
    public static final int ADDITIONAL_REWARD_STATE_2 = 38;

    /**
     * Shares its pose with BLOCKED_STATE.
     */
    public static final int MAINTENANCE_STATE = 13;

    /**
     * CLUB_BATTLE_STATE_2 moves the right hand along a circle, as SEARCH does, while
     * CLUB_BATTLE_STATE_3 switches floating off.
     */
    public static final int CLUB_BATTLE_STATE_1 = 39;
    public static final int CLUB_BATTLE_STATE_2 = 40;
    public static final int CLUB_BATTLE_STATE_3 = 41;
    public static final int WHEEL_SECOND_CHANCE = 42;
    public static final int DELETE_ACCOUNT = 43;

    /**
     * Left hand image. Its y is driven by the float loop, and startLeftHandCountingAnimation can
     * replace its drawable with counting frames.
     */
    ImageView hipekLeftHand;
    /**
     * setHipekState cancels the previous set, creates a new one and adds its animators to it with
     * playTogether, and animateHipek starts it.
     */
    AnimatorSet animSet = new AnimatorSet();
    /**
     * Right hand image. Depending on the pose it bobs down, bobs up when punchUp is set, circles
     * for SEARCH and CLUB_BATTLE_STATE_2, gets resized or is hidden.
     */
    ImageView hipekRightHand;
    /**
     * setHipekState sets the hut view to GONE at the top of every call, and no case in the switch
     * makes it visible again.
     */
    ImageView hipekBody, hipekHut;
    /**
     * The hint states and CLUB_BATTLE_STATE_3 clear this flag for their own pose. setHipekState
     * sets it back to true at the start of every call.
     */
    private boolean allowFloatAnimation = true;

    /**
     * Screen density, read once in the constructor from the display metrics; only getCoordinates
     * uses it.
     */
    private float dpi;

    /**
     * True only after state 0. After building the float set, setHipekState checks it to choose
     * between popUp and animateHipek. The field and the popUp method share a name, which Java
     * allows.
     */
    private boolean popUp;

    /**
     * Remembers across a detach whether the float set was running, so onAttachedToWindow restarts
     * the loop only in that case and not for poses that never started it.
     */
    private boolean floatPaused;

    /**
     * Layout params captured by setHipekState while bodyParams is still null. Cases that change a
     * size build a new LayoutParams copy instead of editing these objects, so reapplying them at
     * the start of each call returns the views to these sizes.
     */
    private ViewGroup.LayoutParams bodyParams, leftHandParams, rightHandParams;

    /**
     * Two-argument constructor, the form that layout inflation uses for views declared in XML. It
     * only reads the density; no pose is applied here.
     */
    public Hipek(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dpi = getResources().getDisplayMetrics().density;
    }

    /**
     * Switches to a pose in three steps: reset what earlier poses may have changed, apply the pose
     * from the switch, then build the float loop from the positions just set. The animators read
     * getX and getY after the switch, so each loop oscillates around the new pose. Moving setX or
     * setY calls below the animator block would leave the loop bobbing around the old spot. Codes
     * without a label get the default pose.
     */
    public void setHipekState(int state)
    {

        // Cases 18000 and 18030 mirror the left hand with scaleX -1, and several states hide a hand
        // or change sizes. These are reset here so no pose inherits them from the previous one.
        hipekLeftHand.setScaleX(1);
        hipekLeftHand.setVisibility(View.VISIBLE);
        hipekRightHand.setVisibility(View.VISIBLE);
        allowFloatAnimation = true;
        // Cancelling stops the previous infinite loop, which would otherwise keep moving the views
        // from their old positions. A new set is needed because playTogether and play add to a
        // set's children, so reusing the old set would keep the previous pose's animators in it.
        animSet.cancel();
        animSet = new AnimatorSet();
        // The views are captured only while bodyParams is null, so these hold their sizes from
        // before any pose overrode them. getLayoutParams can still return null before a view has
        // been given params, and in that case a later call tries again.
        if (bodyParams == null)
        {
            bodyParams = hipekBody.getLayoutParams();
            leftHandParams = hipekLeftHand.getLayoutParams();
            rightHandParams = hipekRightHand.getLayoutParams();
        }
        // Reapplies the saved sizes so that enlargements from SEARCH, the arena, hint, reward and
        // club battle poses don't carry into the next pose. If any of the three is null, the
        // restore is skipped for all of them.
        if (bodyParams != null && leftHandParams != null && rightHandParams != null)
        {
            hipekBody.setLayoutParams(bodyParams);
            hipekLeftHand.setLayoutParams(leftHandParams);
            hipekRightHand.setLayoutParams(rightHandParams);
        }
        hipekHut.setVisibility(View.GONE);

        // Cleared on every call. Only case 0 sets it again, so any other floating pose ends in
        // animateHipek rather than the pop-up.
        popUp = false;

        // Flips the right hand's float direction. Only the case shared by LOGOUT_STATE,
        // ARE_YOU_SURE and 4000 sets it.
        boolean punchUp = false;
        // Each case sets the drawables and the x and y of the parts from dimension resources; some
        // also hide a hand, change a size or start frame animations. Stacked labels share one
        // pose: for example, RATE_US_STATE, FB_GP_LOGIN_STATE, UPDATE_STATE, DOUBLE_OK, 18010 and
        // 19000 all get the pose below.
        switch (state)
        {

            case MENU_STATE:

                hipekBody.setImageResource(R.drawable.hipek_04);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_16);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_04);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_menu));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_menu));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_menu));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_menu));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_menu));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_menu));

                break;
            // Takes the body and right hand positions from the _42 dimensions but the left hand
            // from the _20 ones, and adds no getCoordinates term.
            case WHEEL_SECOND_CHANCE:
                hipekBody.setImageResource(R.drawable.hipek_13);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_15);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_42));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_42));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_42));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_42));

                break;
            case RATE_US_STATE:
            case FB_GP_LOGIN_STATE:
            case UPDATE_STATE:
            case DOUBLE_OK:
            case 18010:
            case 19000:
                hipekBody.setImageResource(R.drawable.hipek_01);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_14);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_02);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_19));
                // getCoordinates(0) returns density times 0 divided by 3, which is 0, so each y
                // here and in the other cases using it equals the plain dimension.
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_19) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_19));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_19) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_19));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_19) + getCoordinates(0));

                break;

            case OPPONENT_LEFT_STATE:
            case WORRIED:

                hipekBody.setImageResource(R.drawable.hipek_16);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_23);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_11);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                // The left hand's y comes from the hipek_right_hand_y_16 dimension, the same value
                // the right hand uses below, so both hands sit at one height in this pose.
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_16) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_16));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_16) + getCoordinates(0));

                break;

            // Reuses the MENU_STATE drawables for the hands and the _menu positions, with another
            // body drawable and an added getCoordinates term of 0.
            case TITLE_DESCRIPTION_STATE:
                hipekBody.setImageResource(R.drawable.hipek_13);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_16);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_04);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_menu));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_menu) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_menu));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_menu) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_menu));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_menu) + getCoordinates(0));
                break;

            case DIAMOND_STATE:

                hipekBody.setImageResource(R.drawable.hipek_09);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_21);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_42));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_42) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_42));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_42) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_42));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_42) + getCoordinates(0));

                break;
            // Same body, left hand and positions as DIAMOND_STATE; only the right hand drawable
            // differs.
            case COIN_STATE:
                hipekBody.setImageResource(R.drawable.hipek_09);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_20);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_42));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_42) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_42));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_42) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_42));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_42) + getCoordinates(0));

                break;

            // INFO_STATE_0 and the tutorial code 9000 share this pose.
            case INFO_STATE_0:
            case 9000:

                hipekBody.setImageResource(R.drawable.hipek_05);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_10);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_09);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_09));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_09) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_09));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_09) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_09));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_09) + getCoordinates(0));

                break;
            // Same layout as COIN_STATE and DIAMOND_STATE with another right hand drawable; the
            // tutorial code 42000 shares it.
            case WHEEL_HELP:
            case 42000:
                hipekBody.setImageResource(R.drawable.hipek_09);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_15);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_42));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_42) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_42));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_42) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_42));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_42) + getCoordinates(0));
                break;
            case WHEEL_CLAIM_QUESTION:
            case 12000:
            case 13000:

                hipekBody.setImageResource(R.drawable.hipek_01);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_11);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_12));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_12) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_12));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_12) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_12));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_12) + getCoordinates(0));

                break;

            // LOGOUT_STATE, ARE_YOU_SURE and the tutorial code 4000 share this pose.
            case LOGOUT_STATE:
            case ARE_YOU_SURE:
            case 4000:

                hipekBody.setImageResource(R.drawable.hipek_03);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_06);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_04));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_04) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_04));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_04) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_04));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_04) + getCoordinates(0));

                // the right hand floats upwards in this pose
                punchUp = true;

                break;
            // SELECT_DICE_RE_ROLL_STATE below uses the same hands and _20 positions with another
            // body; this pose adds no getCoordinates term.
            case SURPRISED_POINTING_UP:

                hipekBody.setImageResource(R.drawable.hipek_03);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_13);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_20));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_20));

                break;

            case SELECT_DICE_RE_ROLL_STATE:
                hipekBody.setImageResource(R.drawable.hipek_04);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_13);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_20));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_20) + getCoordinates(0));
                break;
            case DICE_DUEL_HELP_STATE:

                hipekBody.setImageResource(R.drawable.hipek_15);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_02);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_19));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00) + getCoordinates(0));

                break;
            // CHAT_LEVEL_5_STATE and DICE_DUEL_LEVEL_5_STATE share this pose.
            case CHAT_LEVEL_5_STATE:
            case DICE_DUEL_LEVEL_5_STATE:

                hipekBody.setImageResource(R.drawable.hipek_10);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_22);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_16));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00) + getCoordinates(0));

                break;

            // BLOCKED_STATE and MAINTENANCE_STATE share this pose. The hands take their x from the
            // _menu dimensions, while the body keeps the _20 ones.
            case BLOCKED_STATE:
            case MAINTENANCE_STATE:

                hipekBody.setImageResource(R.drawable.hipek_11);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_18);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_menu));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_menu) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_menu));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_20) + getCoordinates(0));

                break;

            case NOTIFY_STATE:

                hipekBody.setImageResource(R.drawable.hipek_12);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_19);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_menu));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_menu) + getCoordinates(0));

                // The right hand is set to 1.5 times hipek_hand_size in both directions. The
                // dimension is cast to int first, then multiplied by 15 and divided by 10 in
                // integer math: 60 px gives 90, and 61 px gives 915 / 10 = 91. The next call
                // restores the saved params.
                hipekRightHand.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.hipek_hand_size) * 15 / 10,
                        (int) getResources().getDimension(R.dimen.hipek_hand_size) * 15 / 10));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_menu));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00) + getCoordinates(0));

                break;

            // GUEST_STATE, RE_LOGIN_STATE and 8000 share this pose.
            case GUEST_STATE:
            case RE_LOGIN_STATE:
            case 8000:
                hipekBody.setImageResource(R.drawable.hipek_01);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_08);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_08));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_08) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_08));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_08) + getCoordinates(0));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_08));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_08) + getCoordinates(0));

                break;
            // Gives the right hand a taller frame here; after the switch it circles instead of
            // bobbing.
            case SEARCH:

                hipekBody.setImageResource(R.drawable.hipek_01);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_24);
                // params copies the right hand's current layout params, so the width stays as
                // restored above and only the height is replaced. The variable is declared here
                // but stays in scope for the rest of the switch block, so later cases reuse it
                // after assigning it.
                LayoutParams params = new LayoutParams(hipekRightHand.getLayoutParams());

                params.height = Metrics.dpToPx(R.dimen.hipek_hand_tall_height, getContext());

                hipekRightHand.setLayoutParams(params);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_search_x));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_search_y));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_00));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00));

                break;
            case ARENA_CLUB_INFO_STATE:
                hipekBody.setImageResource(R.drawable.hipek_21);
                // The hidden left hand is still animated by the float loop; the next setHipekState
                // call makes it visible again.
                hipekLeftHand.setVisibility(View.GONE);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_25);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_02));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_02));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_arena));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_arena));

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_arena));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_arena));

                // The body grows to hipek_body_large_size_2 in both directions through a copy, so
                // the saved bodyParams are left untouched.
                params = new LayoutParams(hipekBody.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_body_large_size_2, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_large_size_2, getContext());
                hipekBody.setLayoutParams(params);
                break;
            // Same as ARENA_CLUB_INFO_STATE except for the body drawable.
            case ARENA_INFO_STATE:
                hipekBody.setImageResource(R.drawable.hipek_18);
                hipekLeftHand.setVisibility(View.GONE);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_25);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_02));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_02));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_arena));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_arena));

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_arena));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_arena));

                params = new LayoutParams(hipekBody.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_body_large_size_2, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_large_size_2, getContext());
                hipekBody.setLayoutParams(params);
                break;
            case SUNGLASSES_INFO_STATE:
                hipekBody.setImageResource(R.drawable.hipek_20);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_13);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_00));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_00));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_00));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_00));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_00));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00));
                break;
            // Differs from SUNGLASSES_INFO_STATE only in the right hand drawable.
            case SUNGLASSES_NEARBY_STATE:
                hipekBody.setImageResource(R.drawable.hipek_20);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_26);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_00));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_00));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_00));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_00));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_00));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00));
                break;
            // The right hand is hidden but still placed at the _00 dimensions, and the float loop
            // built after the switch reads its x and y from there.
            case SUNGLASSES_WORRIED_STATE:
                hipekBody.setImageResource(R.drawable.hipek_19);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setVisibility(View.GONE);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_large_body_x_00));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_00));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_00));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_large_left_hand_y_00));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_00));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00));

                params = new LayoutParams(hipekBody.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_body_large_size_3, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_large_size_3, getContext());
                hipekBody.setLayoutParams(params);

                break;
            case HINT_STATE_1:
                hipekBody.setImageResource(R.drawable.hipek_hint1);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_04);

                // The counting-hand drawable is set before startDrawableAnimation, so the new
                // frames are the ones restarted. startDrawableAnimation does nothing unless the
                // view's drawable is an AnimationDrawable.
                hipekLeftHand.setImageResource(R.drawable.hipek_counting_hand1);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_02));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_02));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_hint1));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_hint1));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_hint1));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_hint1));

                startDrawableAnimation(hipekBody);
                startDrawableAnimation(hipekLeftHand);

                // Enlarges the left hand to hipek_hand_large_size; the next call restores
                // leftHandParams.
                params = new LayoutParams(hipekLeftHand.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_hand_large_size, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_hand_large_size, getContext());
                hipekLeftHand.setLayoutParams(params);

                allowFloatAnimation = false;

                break;
            // The body's x and y are not set here, so it keeps the position the previous pose
            // left. The phone drawable is assigned but not started;
            // startRightHandDrawableAnimation restarts it if it is an AnimationDrawable.
            case HINT_STATE_2:
                hipekBody.setImageResource(R.drawable.hipek_hint2);
                hipekRightHand.setImageResource(R.drawable.hipek_hint_phone_anim);
                hipekLeftHand.setVisibility(View.GONE);

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_hint2));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_hint2));

                params = new LayoutParams(hipekRightHand.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_body_large_size, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_large_size, getContext());
                hipekRightHand.setLayoutParams(params);
                allowFloatAnimation = false;
                break;
            // Like HINT_STATE_2, with the pages drawable and the hint3 hand position; the body
            // again keeps its previous position.
            case HINT_STATE_3:
                hipekBody.setImageResource(R.drawable.hipek_hint2);
                hipekRightHand.setImageResource(R.drawable.hipek_hint_pages_anim);
                hipekLeftHand.setVisibility(View.GONE);

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_hint3));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_hint3));
                params = new LayoutParams(hipekRightHand.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_body_large_size, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_large_size, getContext());
                hipekRightHand.setLayoutParams(params);
                allowFloatAnimation = false;
                break;
            // Both reward codes get the delivery body; the right hand is hidden.
            case ADDITIONAL_REWARD_STATE_1:
            case ADDITIONAL_REWARD_STATE_2:
                hipekBody.setImageResource(R.drawable.hipek_deliver);
                hipekLeftHand.setImageResource(state == ADDITIONAL_REWARD_STATE_2 ? R.drawable.hand_package2 : R.drawable.hand_package1);
                hipekRightHand.setVisibility(View.GONE);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_package_x));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_package_y));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_package_x));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_package_y));

                // The hand gets a fixed width with a WRAP_CONTENT height, so its height is
                // measured from the image rather than fixed. Both params objects are fresh copies,
                // and the next call restores the saved ones.
                params = new LayoutParams(hipekLeftHand.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_hand_package_width, getContext());
                params.height = LayoutParams.WRAP_CONTENT;
                hipekLeftHand.setLayoutParams(params);
                params = new LayoutParams(hipekBody.getLayoutParams());

                params.width = Metrics.dpToPx(R.dimen.hipek_body_package_size, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_package_size, getContext());
                hipekBody.setLayoutParams(params);
                break;
            // Uses the default pose's _00 positions with its own three drawables.
            case CLUB_BATTLE_STATE_1:
                hipekBody.setImageResource(R.drawable.hipek_club_battles_body_01);
                hipekLeftHand.setImageResource(R.drawable.hipek_club_battles_left_hand);
                hipekRightHand.setImageResource(R.drawable.hipek_club_battles_right_hand);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_00));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_00));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_00));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_00));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_00));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00));
                break;
            // The body position stays as the previous pose set it; only its size changes. Once the
            // float loop is built, the right hand circles as in SEARCH.
            case CLUB_BATTLE_STATE_2:
                hipekBody.setImageResource(R.drawable.hipek_club_battles_body_02);
                hipekLeftHand.setVisibility(View.GONE);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_24);

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_club_battle_state_2_x));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_club_battle_state_2_y));

                params = new LayoutParams(hipekBody.getLayoutParams());
                params.width = Metrics.dpToPx(R.dimen.hipek_body_club_battle_state_2_width, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_club_battle_state_2_height, getContext());
                hipekBody.setLayoutParams(params);
                params = new LayoutParams(hipekRightHand.getLayoutParams());
                params.width = Metrics.dpToPx(R.dimen.hipek_right_hand_club_battle_state_2_width, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_right_hand_club_battle_state_2_height, getContext());
                hipekRightHand.setLayoutParams(params);
                break;
            // Sizes and positions come from the club_battle_state_3 dimensions, and floating is
            // switched off, so no animators are added to the new set.
            case CLUB_BATTLE_STATE_3:
                hipekBody.setImageResource(R.drawable.hipek_watch_body);
                hipekRightHand.setImageResource(R.drawable.hipek_watch_right_hand);
                hipekLeftHand.setVisibility(View.GONE);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_club_battle_state_3_x));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_club_battle_state_3_y));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_club_battle_state_3_x));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_club_battle_state_3_y));

                params = new LayoutParams(hipekBody.getLayoutParams());
                params.width = Metrics.dpToPx(R.dimen.hipek_body_club_battle_state_3_width, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_body_club_battle_state_3_height, getContext());
                hipekBody.setLayoutParams(params);
                params = new LayoutParams(hipekRightHand.getLayoutParams());
                params.width = Metrics.dpToPx(R.dimen.hipek_right_hand_club_battle_state_3_width, getContext());
                params.height = Metrics.dpToPx(R.dimen.hipek_right_hand_club_battle_state_3_height, getContext());
                hipekRightHand.setLayoutParams(params);
                allowFloatAnimation = false;
                break;

            // The right hand gets neither a drawable nor a position because it is hidden. Its
            // float animator is built from wherever it already is.
            case DELETE_ACCOUNT:
                hipekBody.setImageResource(R.drawable.hipek_15);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_27);
                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_42));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_42) + getCoordinates(0));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_package_x));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20) + getCoordinates(0));
                hipekRightHand.setVisibility(GONE);
                break;

            // tutorial step poses
            case 1000:
                // Codes from 1000 upward are bare literals rather than named constants. Some also
                // appear as extra labels on the named poses above, for example 4000 with
                // LOGOUT_STATE.
                hipekBody.setImageResource(R.drawable.hipek_02);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_03);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_04);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_01));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_01));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_01));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_01));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_01));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_01));
                break;
            case 2000:
            case 6000:
            case 11000:
            case 18020:
                hipekBody.setImageResource(R.drawable.hipek_02);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_05);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_02));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_02));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_02));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_02));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_02));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_02));
                break;
            case 3000:
                hipekBody.setImageResource(R.drawable.hipek_02);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_17);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_03));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_03));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_03));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_03));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_03));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_03));
                break;
            case 7000:
                hipekBody.setImageResource(R.drawable.hipek_04);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_07);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_07));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_07));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_07));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_07));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_07));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_07));
                break;
            // The left hand is hidden but still placed from the _10 dimensions, which the float
            // loop then reads.
            case 10000:
                hipekBody.setImageResource(R.drawable.hipek_06);
                hipekLeftHand.setVisibility(View.GONE);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_05);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_10));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_10));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_10));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_10));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_10));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_10));
                break;
            case 14000:
            case 16000:
                hipekBody.setImageResource(R.drawable.hipek_07);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_12);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_14));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_14));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_14));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_14));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_14));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_14));
                break;
            // Uses the MENU_STATE drawables with its own _17 positions.
            case 17000:
                hipekBody.setImageResource(R.drawable.hipek_04);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_16);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_04);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_17));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_17));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_17));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_17));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_17));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_17));
                break;
            case 18000:
                hipekBody.setImageResource(R.drawable.hipek_04);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_05);
                hipekLeftHand.setScaleX(-1);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_04);

                // Because this case returns instead of breaking, animSet stays the empty set
                // created at the top and the previous loop stays cancelled, so the figure stands
                // still.
                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_18));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_18));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_18));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_18));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_18));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_18));
                // this pose is shown without layout request and float animation
                return;
            // Same pose as 18000, but it breaks, so the layout request and the float loop still
            // follow.
            case 18030:
                hipekBody.setImageResource(R.drawable.hipek_04);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_05);
                hipekLeftHand.setScaleX(-1);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_04);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_18));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_18));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_18));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_18));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_18));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_18));
                break;
            case 20000:
            case 21000:
                hipekBody.setImageResource(R.drawable.hipek_08);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_13);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_20));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_20));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_20));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_20));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_20));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_20));
                break;
            // A tutorial code separate from DELETE_ACCOUNT (43), with its own _43 positions.
            case 43000:
                hipekBody.setImageResource(R.drawable.hipek_01);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_10);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_09);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_43));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_43));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_43));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_43));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_43));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_43));
                break;

            // Hides both hands and marks popUp, then runs on into the default pose for the images
            // and positions. After the float set is built, the popUp branch takes over the body.
            case 0:
                hipekLeftHand.setVisibility(View.INVISIBLE);
                hipekRightHand.setVisibility(View.INVISIBLE);
                popUp = true;
                // falls through to the default pose
            case OK:
            // OK gets this pose, and so does any code without a label, for example 5000 or -1.
            default:
                hipekBody.setImageResource(R.drawable.hipek_01);
                hipekLeftHand.setImageResource(R.drawable.hipek_hand_01);
                hipekRightHand.setImageResource(R.drawable.hipek_hand_02);

                hipekBody.setX(getResources().getDimension(R.dimen.hipek_body_x_00));
                hipekBody.setY(getResources().getDimension(R.dimen.hipek_body_y_00));

                hipekLeftHand.setX(getResources().getDimension(R.dimen.hipek_left_hand_x_00));
                hipekLeftHand.setY(getResources().getDimension(R.dimen.hipek_left_hand_y_00));

                hipekRightHand.setX(getResources().getDimension(R.dimen.hipek_right_hand_x_00));
                hipekRightHand.setY(getResources().getDimension(R.dimen.hipek_right_hand_y_00));
                break;
        }

        // Asks for a new layout pass, which matters because several cases replaced layout params.
        // It runs for every pose except 18000.
        requestLayout();

        // Builds the float loop: the left hand and the body bob vertically, and the right hand
        // either bobs or circles. Poses that cleared allowFloatAnimation skip all of this, so
        // their new animSet stays empty.
        if (allowFloatAnimation)
        {

            // Start values are read now, after the switch has moved the hand, and the 10 is added
            // in pixels, not dp. With y at 200, the hand runs from 200 to 210 and back, forever.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(hipekLeftHand, "y", hipekLeftHand.getY(), hipekLeftHand.getY() + 10);
            animator1.setRepeatMode(ValueAnimator.REVERSE);
            animator1.setRepeatCount(ValueAnimator.INFINITE);

            // With punchUp the right hand goes up by 10 instead of down: a y of 200 runs to 190
            // and back.
            ObjectAnimator animator = ObjectAnimator.ofFloat(hipekRightHand, "y", hipekRightHand.getY(), hipekRightHand.getY() + (punchUp ? -10 : 10));
            // Start and end x are equal, so outside the circling poses this animator leaves the
            // right hand's x where the switch put it.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(hipekRightHand, "x", hipekRightHand.getX(), hipekRightHand.getX());
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);

            // SEARCH and CLUB_BATTLE_STATE_2 replace animatorX with a circle driven by an angle.
            if (state == SEARCH || state == CLUB_BATTLE_STATE_2)
            {
                // The circle's radius is the margin_between_views dimension passed through
                // Metrics.dpToPx.
                final float radius = Metrics.dpToPx(R.dimen.margin_between_views, getContext());
                // The centre sits radius to the left of and radius below the hand's set spot. With
                // the hand at (100, 50) and a radius of 10, the centre is (90, 60): angle 0 gives
                // (100, 60), pi/2 gives (90, 70), pi gives (80, 60) and 3pi/2 gives (90, 50). The
                // hand therefore starts 10 px below where the switch placed it.
                final float initX = hipekRightHand.getX() - radius;
                final float initY = hipekRightHand.getY() + radius;
                // The animated value runs from 0 to 2 pi, one full turn; the listener below reads
                // it as the angle and sets both x and y itself.
                animatorX = ObjectAnimator.ofFloat(hipekRightHand, "time",
                        0f, (float) (2.0f * Math.PI));
                animatorX.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener()
                        {

                            @Override
                            public void onAnimationUpdate(
                                    ValueAnimator animation)
                            {
                                // x follows the cosine and y the sine of the angle. Screen y grows
                                // downward, so the hand moves clockwise: from the right point to
                                // the bottom, then left, then top.
                                hipekRightHand
                                        .setX(initX
                                                + (float) (radius * Math
                                                .cos((Float) animation
                                                        .getAnimatedValue())));
                                hipekRightHand
                                        .setY(initY
                                                + (float) (radius * Math
                                                .sin((Float) animation
                                                        .getAnimatedValue())));
                            }
                        });

                // Linear timing keeps the angular speed constant; an easing interpolator would
                // slow the hand near angles 0 and 2 pi and make it hesitate once per turn.
                animatorX.setInterpolator(new LinearInterpolator());
                // RESTART suits the circle because angles 2 pi and 0 are the same point, so each
                // turn follows the last without a jump; REVERSE would run every other turn
                // backwards.
                animatorX.setRepeatMode(ValueAnimator.RESTART);
                animatorX.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
            }

            // The body runs from y + 10 to y while the left hand runs from y to y + 10, so the two
            // move in opposite directions in each half cycle; with punchUp the right hand moves
            // along with the body.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(hipekBody, "y", hipekBody.getY() + 10, hipekBody.getY());
            animator2.setRepeatMode(ValueAnimator.REVERSE);
            animator2.setRepeatCount(ValueAnimator.INFINITE);

            // playTogether adds the left hand, body and right hand x animators. The play call
            // below adds the vertical right hand animator with no before or after link, so it also
            // starts when the set starts.
            animSet.playTogether(animator1, animator2, animatorX);
            // In the circling poses the update listener already moves the hand vertically.
            if (state != SEARCH && state != CLUB_BATTLE_STATE_2)
                animSet.play(animator);

            // The circling poses give each animator its own 2000 ms, so one turn of the hand takes
            // two seconds. In the other poses, setDuration on the set overrides every child's
            // duration, so each half swing lasts 1000 ms and a full down-and-up bob two seconds.
            if (state == SEARCH || state == CLUB_BATTLE_STATE_2)
            {
                animator2.setDuration(2000);
                animator1.setDuration(2000);
                animator.setDuration(2000);
                animatorX.setDuration(2000);
            } else
                animSet.setDuration(1000);

            // Only code 0 reaches the popUp branch. popUp shows the body again with its frame
            // animation, and the float set starts later, from the end of the scale-in in
            // showHands. Every other floating pose starts the loop at once.
            if (popUp)
            {
                hipekBody.setVisibility(View.INVISIBLE);
                popUp();
            } else animateHipek();

        }
    }

    /**
     * Starts the float set built by the last setHipekState call, but only while
     * allowFloatAnimation is true. It is reached from setHipekState, from the end of the hand
     * scale-in and on reattachment.
     */
    private void animateHipek()
    {
        if (allowFloatAnimation)
        {
            // clearAnimation removes view Animation objects, such as ones started with
            // startAnimation, from the three parts; it does not affect the property animators in
            // animSet.
            hipekBody.clearAnimation();
            hipekLeftHand.clearAnimation();
            hipekRightHand.clearAnimation();
            animSet.start();
        }
    }

    /**
     * Restarts the float loop only if the detach callback found it running. The flag is cleared
     * first, so a later attach without a new detach does not restart it again.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (floatPaused)
        {
            floatPaused = false;
            animateHipek();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // isStarted has to be read before cancel, since cancel ends the set and it would then
        // report false. Without the cancel, the infinite animators would keep running while the
        // view is off screen.
        floatPaused = animSet.isStarted();
        animSet.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Makes both hands visible and, in floating poses, scales them in from nothing; the float loop
     * starts once the scale-in ends. The method is package-private.
     */
    void showHands()
    {

        hipekLeftHand.setVisibility(View.VISIBLE);
        hipekRightHand.setVisibility(View.VISIBLE);

        if (allowFloatAnimation)
        {

            // The same keyframes drive all four scale properties: the hands grow from 0 past full
            // size to 1.2, settle back through 1 and 0.9, and end at 1. Ending at 1 also replaces
            // a mirrored scaleX of -1 left by poses 18000 and 18030.
            float[] defaultValues = {0, 1f, 1.2f, 1f, 0.9f, 1f};

            ObjectAnimator handLeftX = ObjectAnimator.ofFloat(hipekLeftHand, "ScaleX", defaultValues);
            ObjectAnimator handLeftY = ObjectAnimator.ofFloat(hipekLeftHand, "ScaleY", defaultValues);
            ObjectAnimator handRightX = ObjectAnimator.ofFloat(hipekRightHand, "ScaleX", defaultValues);
            ObjectAnimator handRightY = ObjectAnimator.ofFloat(hipekRightHand, "ScaleY", defaultValues);

            // No duration is set on this set, so each child keeps its own animator duration.
            AnimatorSet scalingHands = new AnimatorSet();
            scalingHands.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }

                // When the scale-in finishes, animateHipek starts the float set that setHipekState
                // built. A cancelled scale-in also reaches this callback, because cancel is
                // followed by an end event.
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    animateHipek();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }
            });

            // All four scale animators start together, so both hands grow in step.
            scalingHands.playTogether(handLeftX, handRightX, handLeftY, handRightY);
            scalingHands.start();
        }
    }

    /**
     * Plays the pop-up frame animation on the body. showHands starts the scale-in, whose end
     * starts the float loop when floating is allowed, but the next two lines hide the hands again
     * straight away, so only the body shows while the frames play.
     */
    public void popUp()
    {
        showHands();
        hipekLeftHand.setVisibility(View.INVISIBLE);
        hipekRightHand.setVisibility(View.INVISIBLE);

        hipekBody.setVisibility(View.VISIBLE);
        // Replacing the body drawable overrides the default pose image that case 0 set.
        hipekBody.setImageResource(R.drawable.hipek_pop_up);
        // The cast needs hipek_pop_up to load as an AnimationDrawable, or it throws
        // ClassCastException. mutate separates this drawable's state from other drawables loaded
        // from the same resource.
        AnimationDrawable mAnimate = (AnimationDrawable) hipekBody.getDrawable();
        mAnimate.mutate();
        mAnimate.start();
    }

    /**
     * Scales a value by density / 3. With density 3.0 the value comes back unchanged, and with 2.0
     * a value of 9 becomes 6. An argument of 0, the only one passed in this class, always gives 0.
     */
    private float getCoordinates(float coordinates)
    {
        return dpi * coordinates / 3;
    }

    /**
     * Restarts a frame animation on the view from its first frame. stop comes before start because
     * start leaves an already running AnimationDrawable as it is. A null view, a view without a
     * drawable, or any other drawable type is ignored.
     */
    private void startDrawableAnimation(ImageView view)
    {
        if (view != null && view.getDrawable() != null)
        {
            if (view.getDrawable() instanceof AnimationDrawable)
            {
                AnimationDrawable handCountingAnimation = (AnimationDrawable) view.getDrawable();
                handCountingAnimation.stop();
                handCountingAnimation.start();
            }
        }
    }

    /**
     * Swaps the left hand to a counting image chosen by handCount and restarts it if it is a frame
     * animation. Values 0 to 3 map to hipek_counting_hand1 to hipek_counting_hand4, so 2 gives
     * hipek_counting_hand3. Any other value, negative or above 3, gives counting_hand_anim_00.
     * Size and position are not changed.
     */
    public void startLeftHandCountingAnimation(int handCount)
    {
        int imageResourceId;
        switch (handCount)
        {
            case 0:
                imageResourceId = R.drawable.hipek_counting_hand1;
                break;
            case 1:
                imageResourceId = R.drawable.hipek_counting_hand2;
                break;
            case 2:
                imageResourceId = R.drawable.hipek_counting_hand3;
                break;
            case 3:
                imageResourceId = R.drawable.hipek_counting_hand4;
                break;
            default:
                imageResourceId = R.drawable.counting_hand_anim_00;
                break;
        }
        hipekLeftHand.setImageResource(imageResourceId);
        startDrawableAnimation(hipekLeftHand);
    }

    /**
     * Restarts the right hand's frame animation, such as the phone or pages drawable of the hint
     * poses; it has no effect if that drawable is not an AnimationDrawable.
     */
    public void startRightHandDrawableAnimation()
    {
        startDrawableAnimation(hipekRightHand);
    }

    /**
     * Restarts the body's frame animation the same way HINT_STATE_1 does when that pose is
     * applied.
     */
    public void startBodyDrawableAnimation()
    {
        startDrawableAnimation(hipekBody);
    }
}
