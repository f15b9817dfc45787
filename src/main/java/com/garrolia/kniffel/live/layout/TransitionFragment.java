/*
 * Fragment base with short fade transitions: a 120 ms fade-in on enter and an 80 ms fade-out on
 * return. It also provides a helper that hides a view group and fades it back in after a delay.
 */
package com.garrolia.kniffel.live.layout;

import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.R;

public class TransitionFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fade
        Fade fade = new Fade(Fade.IN);
        fade.setDuration(120);
        this.setEnterTransition(fade);

        Fade fade2 = new Fade(Fade.OUT);
        fade2.setDuration(80);
        this.setReturnTransition(fade2);
    }

    public void fadeInContent(final ViewGroup viewGroup) {
        fadeInContent(viewGroup, 200);
    }

    /**
     * The group turns INVISIBLE at once, keeping its space, and reappears with fade_in2 after
     * delay ms. Nothing happens if the group is null or the fragment is not added. The Handler
     * uses the calling thread's Looper, so call this from the main thread.
     */
    public void fadeInContent(final ViewGroup viewGroup, int delay) {
        if (viewGroup != null && this.isAdded()) {
            viewGroup.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the fragment may be detached by the time the task
                    // runs, and getContext would then return null.
                    if (viewGroup != null && isAdded()) {
                        Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in2);
                        viewGroup.setVisibility(View.VISIBLE);
                        viewGroup.startAnimation(fadeInAnimation);
                    }
                }
            }, delay);
        }
    }


}
