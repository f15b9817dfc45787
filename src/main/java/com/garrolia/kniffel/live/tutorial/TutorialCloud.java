/*
 * A tutorial speech cloud made of a text view and five tail images. setTail shows one of the
 * tails, and setTailPoint mirrors the corner tails or flips the side tail. popUp fades and scales
 * the cloud in with a bouncing scale, makes it visible when the animation starts and informs the
 * CloudListener when it ends. The @ViewById fields are filled by the binding subclass before
 * afterViews, so the setters here need the layout to be inflated first.
 */
package com.garrolia.kniffel.live.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.tutorial_cloud)
@SuppressLint("NonConstantResourceId")
public class TutorialCloud extends ConstraintLayout {

    @ViewById
    ConstraintLayout tutorial_cloud;
    @ViewById
    CustomTextView textView;
    @ViewById
    ImageView imageView1;
    @ViewById
    ImageView imageView2;
    @ViewById
    ImageView imageView3;
    @ViewById
    ImageView imageView4;
    @ViewById
    ImageView imageView5;


    /**
     * Values for setTail; each shows exactly one tail image, imageView1 to imageView5 in this
     * order.
     */
    public static final int SIDE_TOP_LEFT = 1;
    public static final int SIDE_TOP_RIGHT = 2;
    public static final int SIDE_BOTTOM_LEFT = 3;
    public static final int SIDE_BOTTOM_RIGHT = 4;
    public static final int SIDE_LEFT = 5;

    /**
     * Values for setTailPoint; POINT_RIGHT has no case of its own and goes to the default branch.
     */
    public static final int POINT_LEFT = 100;
    public static final int POINT_RIGHT = 200;
    public static final int POINT_UP = 300;
    public static final int POINT_DOWN = 400;

    /**
     * Optional; popUp calls it only when it is set.
     */
    private CloudListener cloudListener;


    public void setCloudListener(CloudListener cloudListener) {
        this.cloudListener = cloudListener;
    }

    public interface CloudListener {
        void onShowed();
    }

    public TutorialCloud(Context context) {
        super(context);
    }

    /**
     * Only this constructor starts the cloud hidden with alpha 0, ready for popUp to fade it in;
     * the other two keep the default visibility and alpha.
     */
    public TutorialCloud(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0);
        setVisibility(View.INVISIBLE);
    }


    public TutorialCloud(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
    }


    public void setText(SpannableString text) {
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Changes only the height in the existing layout params of the inner tutorial_cloud view.
     */
    public void setMatchParent() {
        tutorial_cloud.getLayoutParams().height =  LayoutParams.MATCH_PARENT;
    }

    /**
     * An unknown side leaves every tail as it was, but requestLayout still runs.
     */
    public void setTail(int side) {
        switch (side) {
            case SIDE_TOP_LEFT: {
                imageView1.setVisibility(VISIBLE);
                imageView2.setVisibility(INVISIBLE);
                imageView3.setVisibility(INVISIBLE);
                imageView4.setVisibility(INVISIBLE);
                imageView5.setVisibility(INVISIBLE);
            }
            break;
            case SIDE_TOP_RIGHT: {
                imageView1.setVisibility(INVISIBLE);
                imageView2.setVisibility(VISIBLE);
                imageView3.setVisibility(INVISIBLE);
                imageView4.setVisibility(INVISIBLE);
                imageView5.setVisibility(INVISIBLE);
            }
            break;
            case SIDE_BOTTOM_LEFT: {
                imageView1.setVisibility(INVISIBLE);
                imageView2.setVisibility(INVISIBLE);
                imageView3.setVisibility(VISIBLE);
                imageView4.setVisibility(INVISIBLE);
                imageView5.setVisibility(INVISIBLE);
            }
            break;
            case SIDE_BOTTOM_RIGHT: {
                imageView1.setVisibility(INVISIBLE);
                imageView2.setVisibility(INVISIBLE);
                imageView3.setVisibility(INVISIBLE);
                imageView4.setVisibility(VISIBLE);
                imageView5.setVisibility(INVISIBLE);
            }
            break;
            case SIDE_LEFT: {
                imageView1.setVisibility(INVISIBLE);
                imageView2.setVisibility(INVISIBLE);
                imageView3.setVisibility(INVISIBLE);
                imageView4.setVisibility(INVISIBLE);
                imageView5.setVisibility(VISIBLE);
            }
            break;
        }
        requestLayout();
    }

    /**
     * POINT_LEFT mirrors the four corner tails and leaves imageView5 alone. POINT_UP and
     * POINT_DOWN flip only imageView5. Any other value, POINT_RIGHT included, sets the corner
     * tails back to scale 1.
     */
    public void setTailPoint(int point) {
        switch (point) {
            case POINT_LEFT: {
                imageView1.setScaleX(-1);
                imageView2.setScaleX(-1);
                imageView3.setScaleX(-1);
                imageView4.setScaleX(-1);
            }
            break;
            case POINT_UP: {
                imageView5.setScaleY(1);
            }
            break;
            case POINT_DOWN: {
                imageView5.setScaleY(-1);
            }
            break;
            default:{
                imageView1.setScaleX(1);
                imageView2.setScaleX(1);
                imageView3.setScaleX(1);
                imageView4.setScaleX(1);
            }
            break;
        }
        requestLayout();
    }

    /**
     * Same as popUp(0), with no start delay.
     */
    public void popUp() {
        popUp(0);
    }

    public void popUp(final int delay) {
        // The scale runs 0, 1, 1.2, 1, 0.9, 1 over the 400 ms set below, each step taking an equal
        // share, while alpha goes from 0 to 1 over the same time.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "ScaleX", 0.0f, 1f, 1.2f, 1f, .9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "ScaleY", 0.0f, 1f, 1.2f, 1f, .9f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1f);

        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setDuration(400);
        scaleDown.playTogether(scaleX, scaleY, alpha);
        scaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the cloud visible, which undoes the INVISIBLE set by the attribute
                // constructor.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the listener gets onShowed
                // in that case too.
                if(cloudListener != null)
                    cloudListener.onShowed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The delay is in milliseconds and holds back the whole set of three animators.
        scaleDown.setStartDelay(delay);
        scaleDown.start();

    }
}
