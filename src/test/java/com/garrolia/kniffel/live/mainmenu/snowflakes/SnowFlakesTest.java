/*
 * Builds the snowflakes view with a null attribute set, as inflation without attributes would,
 * gives it an exact 480 by 800 size, lays it out, draws one frame into a bitmap canvas and checks
 * its flake list.
 */
package com.garrolia.kniffel.live.mainmenu.snowflakes;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The falling snowflakes view, made as a layout inflates it and drawn for a frame. */
@RunWith(RobolectricTestRunner.class)
public class SnowFlakesTest {

    @Test
    public void inflatedViewDrawsItsThreeFlakes() {
        SnowFlakes snow = new SnowFlakes(RuntimeEnvironment.getApplication(), null);
        snow.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        snow.layout(0, 0, 480, 800);
        snow.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // After measure, layout and a single draw, the list holds exactly three flakes.
        assertEquals(3, snow.arrayList.size());
    }
}
