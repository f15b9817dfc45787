/*
 * Turns a substring of the view's current text into a tappable span. A tap plays the keypress
 * sound and opens the FAQ dialog for the given url through the main activity.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.LinkTouchMovementMethod;
import com.garrolia.utils.TouchableSpan;

public class HyperlinkedTextView extends CustomTextView {

    /**
     * Built once from the text at the first call and reused, so repeated calls add spans to the
     * same text.
     */
    SpannableString spannableString;

    public HyperlinkedTextView(Context context) {
        super(context);
    }

    public HyperlinkedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void attachHyperlink(String hyperlink, final String url, final MainActivity mainActivity) {
        // A null link text or url changes nothing.
        if (hyperlink == null || url == null) return;
        if (spannableString == null) spannableString = new SpannableString(getText());
        TouchableSpan spanningLink = new TouchableSpan(mainActivity.getResources().getColor(R.color.light_purple)) {
            @Override
            public void onClick(View widget) {
                mainActivity.getSoundManager().startKeypressPlayer();
                mainActivity.getMainMenuFragment().showFaqDialog(url);
                widget.invalidate();
            }

        };
        // Only the first occurrence is linked. Text that lacks the link still has the spannable
        // set, but gains no new span.
        int startIndex = getText().toString().indexOf(hyperlink);
        if (startIndex >= 0) {
            spannableString.setSpan(spanningLink, startIndex, startIndex + hyperlink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setText(spannableString);
        // A transparent highlight keeps a tap from tinting the text; the movement method is what
        // delivers touches to the span.
        setHighlightColor(0);
        setMovementMethod(new LinkTouchMovementMethod());
    }

}
