/*
 * A clickable text span, left abstract so subclasses supply the click action. It draws its text
 * underlined, in white normally or in the constructor's color while marked pressed.
 */
package com.garrolia.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TouchableSpan extends ClickableSpan{
	
    private boolean isPressed;
    private int pressedColor;
    public TouchableSpan(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    /**
     * The flag is only stored; the new color shows at the span's next draw pass.
     */
    public void setPressed(boolean isSelected) {
        isPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(isPressed ? pressedColor : Color.WHITE);
        ds.setUnderlineText(true);
    }

}
