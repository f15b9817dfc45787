/*
 * Full-view animation of falling snowflake particles laid out in a fixed 1080 by 1920 space. The
 * constructor creates three particles, and each one adds itself to arrayList. Every onDraw draws
 * them all, with each particle advancing its own position while drawing, and then invalidates to
 * schedule the next frame. onSizeChanged records the real size so onDraw can scale the fixed space
 * to it.
 */
package com.garrolia.kniffel.live.mainmenu.snowflakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class SnowFlakes extends View {

    public static final int SCREEN_WIDTH = 1080;
    public static final int SCREEN_HEIGHT = 1920;
    protected Bitmap background;
    protected int gameScreenHeight;
    protected int gameScreenWidth;
    protected boolean gameScreenScaled;
    ArrayList<Particle> arrayList = new ArrayList<>();

    public SnowFlakes(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There is no add call here because each Particle constructor appends itself to the shared
        // list.
        for (int i = 0; i < 3; i++) {
            new Particle(getContext(), arrayList);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (gameScreenScaled) {
            canvas.save();
            // Maps reference coordinates to the view, so for a 540 by 960 view both factors are
            // 0.5.
            canvas.scale(gameScreenWidth / (float) SCREEN_WIDTH, gameScreenHeight / (float) SCREEN_HEIGHT);
            gameDraw(canvas);
            canvas.restore();
        } else {
            gameDraw(canvas);
        }
        // Requesting a redraw from inside onDraw keeps the animation running frame after frame.
        invalidate();
    }

    protected void gameDraw(Canvas canvas) {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gameScreenWidth = w;
        gameScreenHeight = h;
        if (w == SCREEN_WIDTH && h == SCREEN_HEIGHT) {
            gameScreenScaled = false;
        } else {
            gameScreenScaled = true;
        }
    }

    public class UpdateThread implements Runnable {

        @Override
        public void run() {
            while (true) {
                postInvalidate();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
