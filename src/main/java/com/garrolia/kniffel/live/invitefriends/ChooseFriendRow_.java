/*
 * Subclass of ChooseFriendRow that inflates choose_friend_row into itself and binds the row's view
 * fields. Each constructor registers the row with the row's own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * assign the fields. The static build methods create an instance and call onFinishInflate
 * themselves, so the fields are already set when a row made in code is returned. updateUI is moved
 * onto the UI thread.
 */
package com.garrolia.kniffel.live.invitefriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseFriendRow_
    extends ChooseFriendRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate runs more than once, for example from
     * build and again from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChooseFriendRow_(Context context) {
        super(context);
        init_();
    }

    public ChooseFriendRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChooseFriendRow_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ChooseFriendRow build(Context context, AttributeSet attrs, int defStyle) {
        ChooseFriendRow_ instance = new ChooseFriendRow_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this row as the root adds the layout's children directly to the row.
            inflate(getContext(), R.layout.choose_friend_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including calls after the first
        // inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // The row's notifier is made current only long enough for registerOnViewChangedListener to
        // bind to it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Searches only this row and its children.
        return ((T) findViewById(id));
    }

    public static ChooseFriendRow build(Context context, AttributeSet attrs) {
        ChooseFriendRow_ instance = new ChooseFriendRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChooseFriendRow build(Context context) {
        ChooseFriendRow_ instance = new ChooseFriendRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is left null if choose_friend_row has no view with that id.
        friendName = ((CustomTextView) hasViews.internalFindViewById(R.id.friendName));
        friendNick = ((CustomTextView) hasViews.internalFindViewById(R.id.friendNick));
        friendLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.friendLevel));
        friendAvatar = ((Avatar) hasViews.internalFindViewById(R.id.friendAvatar));
        currentLevelStar = ((ImageView) hasViews.internalFindViewById(R.id.currentLevelStar));
    }

    @Override
    void updateUI() {
        // The parent's updateUI is queued on the UI thread with zero delay, so the label changes
        // only after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseFriendRow_.super.updateUI();
            }

        }
        , 0);
    }

}
