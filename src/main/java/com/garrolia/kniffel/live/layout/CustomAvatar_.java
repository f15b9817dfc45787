/*
 * Inflates custom_avatar_layout into the avatar and assigns the six layer ImageViews that
 * CustomAvatar.setCustomAvatar requires. The constructor registers this view with its own
 * notifier. onFinishInflate inflates once and fires that notifier, which leads to onViewChanged.
 * build creates the view in code and runs the same inflation step.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomAvatar_
        extends CustomAvatar
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is never inflated a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomAvatar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CustomAvatar build(Context context, AttributeSet attrs) {
        CustomAvatar_ builder = new CustomAvatar_(context, attrs);
        builder.onFinishInflate();
        return (CustomAvatar) builder;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layers exist only after this inflate, so setCustomAvatar before onFinishInflate
            // would find null fields.
            inflate(getContext(), R.layout.custom_avatar_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for the registration, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View>
    T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No images are set here, so the layers show whatever the layout gives them until
        // setCustomAvatar is called.
        head = ((ImageView) hasViews.internalFindViewById(R.id.head));
        hair = ((ImageView) hasViews.internalFindViewById(R.id.hair));
        eyes = ((ImageView) hasViews.internalFindViewById(R.id.eyes));
        mouth = ((ImageView) hasViews.internalFindViewById(R.id.mouth));
        attribute = ((ImageView) hasViews.internalFindViewById(R.id.attribute));
        glasses = ((ImageView) hasViews.internalFindViewById(R.id.glasses));
    }
}
