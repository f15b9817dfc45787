/*
 * Overlay that removes itself from its parent with a fade-out, either 3000 ms after construction
 * or on a touch-down, whichever comes first. The timer runs on a Handler tied to the constructing
 * thread's Looper, and fade_out is loaded by ConnectionProblemIndicator_ right after this
 * constructor returns.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class ConnectionProblemIndicator extends RelativeLayout {
    private static final int DISMISS_DELAY = 3000;
    Animation fade_out;

    Handler handler;

    public ConnectionProblemIndicator(Context context) {
        super(context);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DISMISS_DELAY);

    }

    void indicatorRL(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
    }

    private void dismiss() {
        if (getParent() != null ) {
            // Cancelling the pending timed dismiss keeps it from starting the fade again after a
            // touch already did.
            handler.removeCallbacksAndMessages(null);
            final ConnectionProblemIndicator indicator = this;
            fade_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Checked again because the view may have been detached while the animation
                    // ran.
                    if(getParent() != null){
                        ((ViewGroup)getParent()).removeView(indicator);
                    }
                }

            });
            startAnimation(fade_out);
        }
    }
}
