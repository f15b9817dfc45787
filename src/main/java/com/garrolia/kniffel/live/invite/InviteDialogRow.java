/*
 * Row view showing an icon, a text label and a divider line; setRow fills the icon and label, and
 * setWhiteLineVisible shows or collapses the line.
 */
package com.garrolia.kniffel.live.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyRelativeLayout;

public class InviteDialogRow extends MyRelativeLayout {

    /**
     * Filled by InviteDialogRow_ after it inflates its layout, so the setters below need that to
     * have happened first.
     */
    CustomTextView itemText;

    ImageView itemIcon;

    View whiteLine;

    public InviteDialogRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRow(int iconId, String title) {
        itemText.setText(title);
        itemIcon.setImageResource(iconId);
    }

    public void setWhiteLineVisible(boolean visible) {
        whiteLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
