/*
 * Shows a selectable avatar image in a CircleImageView on a white background, with an overlay
 * ImageView that showCircle toggles and isCircleShown reports. The image resource is read from
 * layout attributes in the constructor. It is applied only in afterViews, which runs once
 * CustomAvatarItem_ has looked up both views.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

public class CustomAvatarItem extends FrameLayout {

    /**
     * Both views stay null until CustomAvatarItem_ assigns them, so setImage and showCircle depend
     * on that having happened.
     */
    CircleImageView customAvatarItemImageView;

    ImageView customAvatarItemImageViewCircle;
    /**
     * Set from the attributes at construction, and stays 0 when the attribute is not present.
     */
    private int imageRes;

    private boolean circleShown;

    public CustomAvatarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttributes(context, attrs);
    }

    public CustomAvatarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(context, attrs);
    }

    void afterViews() {
        customAvatarItemImageView.setImageResource(imageRes);
        customAvatarItemImageView.setBackgroundColor(Color.WHITE);
    }

    public boolean isCircleShown() {
        return circleShown;
    }

    public void setImage(int avatarImage) {
        customAvatarItemImageView.setImageResource(avatarImage);
    }

    public void showCircle(boolean ok) {
        circleShown = ok;
        customAvatarItemImageViewCircle.setVisibility(ok ? VISIBLE : GONE);
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled at the end so the framework can reuse it.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyCustomAttributes);

        final int INDEX_IMAGE = 1;

        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // Only an attribute whose styleable index is 1 is read. When it holds no resource,
                // it falls back to the fantom drawable.
                case INDEX_IMAGE:
                    imageRes = a.getResourceId(INDEX_IMAGE, R.drawable.fantom);
                    break;
            }
        }
        a.recycle();
    }
}
