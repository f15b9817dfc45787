package com.garrolia.kniffel.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the server stand-in, then MainActivity_ under Robolectric, run until the first screen
 * settles (the tutorial on a first start, left with its own "I know how to play", then the main menu). Prints the texts
 * on the screen and writes target/start-screen.png. Not part of the test run (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity_ activity = AppHost.launch(false);
        AppHost.runUntil(() -> activity.findViewById(R.id.iKnowHowToPlay) != null && activity.findViewById(R.id.iKnowHowToPlay).isShown()
                || AppHost.mainMenuReady(activity), 60000);
        View iKnow = activity.findViewById(R.id.iKnowHowToPlay);
        if (iKnow != null && iKnow.isShown()) {
            System.out.println("Tutorial shown: leaving it with \"I know how to play\"");
            iKnow.performClick();
        }
        if (!AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000)) throw new AssertionError("the main menu did not settle");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
