/*
 * An emoji-capable text field that passes two events to optional listeners. A back key that
 * reaches the view before the input method goes to the KeyboardListener as onKeyboardHidden. Every
 * completed edit goes to the TextChangedListener. Each constructor registers the field as its own
 * TextWatcher, and only afterTextChanged does any work.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.emoji2.widget.EmojiEditText;

public class CustomEditText extends EmojiEditText implements TextWatcher {
    /**
     * The callback takes no arguments, so listeners must read the text from the field themselves.
     */
    public interface TextChangedListener {
        void onTextChanged();
    }

    KeyboardListener keyboardListener;

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    TextChangedListener textChangedListener;
    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public CustomEditText(Context context) {
        super(context);
        this.addTextChangedListener(this);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(this);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addTextChangedListener(this);
    }

    @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // There is no check on the key action, so both the down and up events of one press call
        // onKeyboardHidden.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dispatchKeyEvent(event);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
            // Returning false leaves the key unconsumed, so the input method still receives it
            // after this view has dispatched it.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override public void beforeTextChanged(CharSequence characters, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence characters, int start, int before, int count) {
    }

    /**
     * Called after each edit, including text set from code, and only when a listener is present.
     */
    @Override public void afterTextChanged(Editable textable) {
        if (textChangedListener != null) {
            textChangedListener.onTextChanged();
        }
    }
}
