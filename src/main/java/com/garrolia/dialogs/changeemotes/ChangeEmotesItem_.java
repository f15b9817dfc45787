/*
 * A subclass of ChangeEmotesItem that inflates change_emotes_item into itself and binds its four
 * view fields by id. Each constructor registers the item with the item's own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which runs onViewChanged. The
 * build methods call onFinishInflate directly, so an item made in code has its fields bound before
 * it is returned.
 */
package com.garrolia.dialogs.changeemotes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeEmotesItem_ extends ChangeEmotesItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from inflating twice, because onFinishInflate can be reached from build and
     * from the framework when the item comes from XML.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChangeEmotesItem_(Context context) {
        super(context);
        init_();
    }

    public ChangeEmotesItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChangeEmotesItem build(Context context) {
        ChangeEmotesItem_ instance = new ChangeEmotesItem_(context);
        // The framework calls onFinishInflate only for views inflated from XML, so an item created
        // in code needs this explicit call.
        instance.onFinishInflate();
        return instance;
    }

    public static ChangeEmotesItem build(Context context, AttributeSet attrs) {
        ChangeEmotesItem_ instance = new ChangeEmotesItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.change_emotes_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this item's notifier current just for the registration, then restores whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this item's own subtree, which holds the inflated layout.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the id refers to a view of another type in the
        // layout.
        emoteView = ((EmoteView) hasViews.internalFindViewById(R.id.emoteView));
        changeEmotePrice = ((CustomTextView) hasViews.internalFindViewById(R.id.changeEmotePrice));
        changeEmoteCircle = ((ImageView) hasViews.internalFindViewById(R.id.changeEmoteCircle));
        bottomLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottomLayout));
    }

}
