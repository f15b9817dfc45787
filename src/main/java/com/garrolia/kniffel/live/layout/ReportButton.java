/*
 * A button whose label can come from an XML attribute. The two- and three-argument constructors
 * read the label into text, and afterView copies it into itemText once that child has been bound.
 * The one-argument constructor reads no attributes, so text stays null and afterView leaves the
 * label as the layout defines it.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garrolia.kniffel.live.R;

public class ReportButton extends MyRelativeLayout {

    CustomTextView itemText;

    String text;

    public ReportButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttributes(context, attrs);
    }

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(context, attrs);
    }

    public ReportButton(Context context) {
        super(context);
    }

    /**
     * Needs itemText already bound. A null text leaves the layout's own label in place.
     */
    void afterView() {
        if (text != null) {
            itemText.setText(text);
        }
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes);
        int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // Only the attribute at index 2 of MyCustomAttributes is read; every other index
                // is ignored.
                case 2:
                    text = typedArray.getString(2);
                    break;
            }
        }
        // Returns the TypedArray to the framework; it must not be used after this call.
        typedArray.recycle();
    }
}
