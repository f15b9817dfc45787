/*
 * A row of the help menu made of an icon and a label, with both values read from the XML
 * attributes of the element that declares it. Attributes are stored while the object is
 * constructed and applied in afterView, which runs only after a subclass has bound the two child
 * views.
 */
package com.garrolia.kniffel.live.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyRelativeLayout;

public class HelpItem extends MyRelativeLayout {

    ImageView settingsButtonIcon;

    CustomTextView settingsButtonText;

    private int imageId;
    private String text;

    public HelpItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttributes(context, attrs);
    }

    public HelpItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(context, attrs);
    }

    public HelpItem(Context context) {
        // This constructor reads no attributes, so text stays null and imageId stays 0.
        super(context);
    }

    void afterView() {
        if (text != null) {
            // If no text attribute was given, the label keeps whatever text the layout already
            // has.
            settingsButtonText.setText(text);
        }
        settingsButtonIcon.setImageResource(imageId);
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes);

        int indexCount = a.getIndexCount();
        int attr;
        for (int i = 0; i < indexCount; i++) {
            attr = a.getIndex(i);

            // 2: text attribute, 1: icon attribute
            switch (attr) {
                case 2:
                    text = a.getString(attr);
                    break;
                case 1:
                    // If the attribute is present but is not a resource reference, icon_about is
                    // used instead.
                    imageId = a.getResourceId(attr,R.drawable.icon_about);
                    break;
            }
        }
        // The TypedArray is handed back to the system after its values have been copied out.
        a.recycle();
    }



}
