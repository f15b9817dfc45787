package com.garrolia.kniffel.live.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The avatar as a layout inflates it in the running app. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /** A level above 39 before the avatar has a size: the stars wait for its layout, also when the level is set again. */
    @Test
    public void starsOfALevelSetAgainAppearOnceTheAvatarIsLaidOut() {
        MainActivity_ activity = AppHost.launch(true);
        Avatar avatar = Avatar_.build(activity);
        avatar.setUserLevel(45);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        avatar.setUserLevel(45);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        avatar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 200, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, avatar.avatarStars.getVisibility());
    }
}
