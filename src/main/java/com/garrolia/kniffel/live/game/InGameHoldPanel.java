package com.garrolia.kniffel.live.game;

import android.graphics.Bitmap;

/**
 * The panel bitmap drawn behind the five hold slots, with its top-left position on the canvas.
 */
public class InGameHoldPanel {

    private Bitmap bitmap;
    private int posX, posY;

    public InGameHoldPanel(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.posX = x;
        this.posY = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Frees the bitmap; the panel must not be drawn afterwards.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = null;
    }
}
