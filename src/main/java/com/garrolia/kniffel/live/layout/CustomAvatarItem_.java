/*
 * Inflates custom_avatar_item into the item, looks up its two image views and then calls
 * afterViews, using the AndroidAnnotations view-change notifier. The constructors register this
 * view with its own notifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged to assign the fields. The static build methods construct the view and call
 * onFinishInflate directly, for creating it in code.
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

public final class CustomAvatarItem_
        extends CustomAvatarItem
        implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can be reached both from build and from XML inflation, and this flag keeps
     * the layout from being inflated twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomAvatarItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomAvatarItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CustomAvatarItem build(Context context, AttributeSet attrs, int defStyle) {
        CustomAvatarItem_ builder = new CustomAvatarItem_(context, attrs, defStyle);
        builder.onFinishInflate();
        return builder;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as root, the layout's children are attached to this FrameLayout.
            inflate(getContext(), R.layout.custom_avatar_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in so the registration goes to it. The previous notifier
        // is then restored so other views under construction are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View>
    T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CustomAvatarItem build(Context context, AttributeSet attrs) {
        CustomAvatarItem_ builder = new CustomAvatarItem_(context, attrs);
        builder.onFinishInflate();
        return (CustomAvatarItem) builder;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields must be assigned before afterViews, which uses customAvatarItemImageView.
        customAvatarItemImageView = ((CircleImageView) hasViews.internalFindViewById(R.id.customAvatarItemImageView));
        customAvatarItemImageViewCircle = ((ImageView) hasViews.internalFindViewById(R.id.customAvatarItemImageViewCircle));
        afterViews();
    }
}
