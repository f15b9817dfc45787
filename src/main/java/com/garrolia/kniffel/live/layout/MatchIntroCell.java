/*
 * Shows one match participant as avatar, name, level and timer value, or a spinning magnifier when
 * there is none yet, and slides itself in from one side. Callers run setParticipant and
 * prepareAnimation, which stores the side, before startIntroAnimation; cancelAnimations stops
 * everything early.
 */
package com.garrolia.kniffel.live.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.TimeCop;

public class MatchIntroCell extends RelativeLayout {

    boolean isLookingForOpponent;
    Handler handler = new Handler();

    CustomTextView matchIntroName;

    CustomTextView matchIntroLevel;

    Avatar matchIntroAvatar;

    ImageView magnifier;

    Animation magnifier_animation;

    ObjectAnimator translateAnimator1;
    ObjectAnimator translateAnimator2;
    ObjectAnimator translateAnimator3;
    ObjectAnimator alphaAnimator1;
    ObjectAnimator alphaAnimator2;

    /**
     * Slide start multiplier: -1 starts one root width to the left, 1 starts one root width to the
     * right, and 0 starts at rest.
     */
    int translationDirection;

    public MatchIntroCell(Context context) {
        super(context);
    }

    public MatchIntroCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * matchResult is read without a check whenever participant is non-null, so it must be non-null
     * in that case.
     */
    public void setParticipant(Participant participant, MatchResult matchResult) {
        matchIntroAvatar.setGalleryData(false);
        matchIntroAvatar.clearGraphics();
        if (participant != null) {
            isLookingForOpponent = false;

            String name;

            if (participant.getName() == null || participant.getName().length() == 0) {
                name = getContext().getString(R.string.guest);
            } else {
                name = participant.getName();
            }

            matchIntroName.setText(name);
            matchIntroLevel.setText(String.valueOf(participant.getLevel()));
            matchIntroAvatar.setAvatar(participant);

            // The id indexes DiceDuel.MEDAL_BACKGROUND directly, so it must be within that array.
            if (matchResult.getDiceDuelId() > 0) {
                matchIntroAvatar.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participant.getDiceDuelWins());
            }

            String timeOutEnd = participant.getTimeOut();

            // The avatar gets the share of the default timeout already used: a 60 s default with
            // 15 s left gives (60 - 15) / 60 * 100 = 75. An outcome above 1 pins it at 100, and a
            // missing timeout gives 0.
            if (participant.getOutcome() > 1) {
                matchIntroAvatar.setPercentOfTimeLeft(100.f);
            } else if (timeOutEnd != null) {
                float defaultTimeOut = matchResult.getDefaultTimeOut();
                float secondsLeft = TimeCop.getTimeLeftInSeconds(timeOutEnd);
                float percentOfTimeLeft = ((defaultTimeOut - secondsLeft) / defaultTimeOut) * 100.0f;
                matchIntroAvatar.setPercentOfTimeLeft(percentOfTimeLeft);
            } else {
                matchIntroAvatar.setPercentOfTimeLeft(0.f);
            }

            matchIntroAvatar.setVisibility(View.VISIBLE);
            matchIntroName.setVisibility(View.VISIBLE);
            matchIntroLevel.setVisibility(View.VISIBLE);
            magnifier.clearAnimation();
            magnifier.setVisibility(View.GONE);

        } else {
            isLookingForOpponent = true;
            matchIntroAvatar.setVisibility(View.INVISIBLE);
            matchIntroName.setVisibility(View.INVISIBLE);
            matchIntroLevel.setVisibility(View.INVISIBLE);
            animateMagnifier();
            magnifier.setVisibility(View.VISIBLE);
            // Reset translationX
            super.setTranslationX(0);
            // The reset above goes through super because the override drops moves once
            // isLookingForOpponent is true. Direction 0 then makes any later slide start and end
            // at 0.
            translationDirection = 0;
        }
    }

    /**
     * Must run before startIntroAnimation, which reads translationDirection. It also undoes scale,
     * alpha and avatar offsets so a reused cell starts clean.
     */
    public void prepareAnimation(int translationDirection) {
        this.translationDirection = translationDirection;

        // Reset values
        matchIntroAvatar.setTranslationX(0);
        matchIntroAvatar.setTranslationY(0);

        setScaleX(1.0f);
        setScaleY(1.0f);

        matchIntroName.setScaleX(1.0f);
        matchIntroName.setScaleY(1.0f);

        matchIntroLevel.setScaleX(1.0f);
        matchIntroLevel.setScaleY(1.0f);

        matchIntroName.setAlpha(1.0f);
        matchIntroLevel.setAlpha(1.0f);
    }

    /**
     * Slides TRANSLATION_X from translationDirection times the root width to 0 in 750 ms with
     * overshoot tension 0.5; a 1080 px root and direction -1 gives -1080 to 0. Only the cell
     * marked last forwards its end, so a group of cells reports one end.
     */
    public void startIntroAnimation(final Animator.AnimatorListener animatorListener, final boolean last) {
        // Translation
        translateAnimator1 = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, (translationDirection) * getRootView().getWidth(), 0));
        translateAnimator1.setDuration(750);
        translateAnimator1.setInterpolator(new OvershootInterpolator(0.5f));
        translateAnimator1.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (last && animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }
        });
        translateAnimator1.start();
    }

    /**
     * Restarts the loaded animation from its beginning at a fixed 30 degree tilt.
     * magnifier_animation is loaded by MatchIntroCell_ during construction.
     */
    void animateMagnifier() {
        magnifier.setRotation(30.f);
        magnifier.clearAnimation();
        magnifier.startAnimation(magnifier_animation);
    }

    /**
     * Listeners are removed before each cancel, so cancelling fires no end callback such as the
     * last-cell signal.
     */
    public void cancelAnimations() {
        handler.removeCallbacksAndMessages(null);

        if(translateAnimator1 != null) {
            translateAnimator1.removeAllListeners();
            translateAnimator1.cancel();
        }

        if(translateAnimator2 != null) {
            translateAnimator2.removeAllListeners();
            translateAnimator2.cancel();
        }

        if(translateAnimator3 != null) {
            translateAnimator3.removeAllListeners();
            translateAnimator3.cancel();
        }

        if(alphaAnimator1 != null) {
            alphaAnimator1.removeAllListeners();
            alphaAnimator1.cancel();
        }

        if(alphaAnimator2 != null) {
            alphaAnimator2.removeAllListeners();
            alphaAnimator2.cancel();
        }

        matchIntroName.clearAnimation();
        matchIntroLevel.clearAnimation();
        matchIntroAvatar.clearAnimation();
    }

    /**
     * While the magnifier is shown, every horizontal move is dropped, including ObjectAnimator's
     * TRANSLATION_X updates. The layout's off-screen offset and the slide therefore leave that
     * cell in place.
     */
    @Override
    public void setTranslationX(float translationX) {
        if (!isLookingForOpponent) {
            super.setTranslationX(translationX);
        }
    }
}
