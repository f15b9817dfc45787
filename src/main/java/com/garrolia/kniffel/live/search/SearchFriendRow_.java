/*
 * Inflates search_friend_row into SearchFriendRow and binds its child views through the
 * AndroidAnnotations runtime. Each constructor registers the row on its own notifier. Inflation
 * happens in onFinishInflate, which the framework calls after XML inflation and the build methods
 * call for rows made in code. The notifier then fills the fields through onViewChanged.
 */
package com.garrolia.kniffel.live.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFriendRow_ extends SearchFriendRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchFriendRow_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SearchFriendRow build(Context context, AttributeSet attrs, int defStyle) {
        SearchFriendRow_ instance = new SearchFriendRow_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public SearchFriendRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SearchFriendRow build(Context context, AttributeSet attrs) {
        SearchFriendRow_ instance = new SearchFriendRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SearchFriendRow_(Context context) {
        super(context);
        init_();
    }

    public static SearchFriendRow build(Context context) {
        SearchFriendRow_ instance = new SearchFriendRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this row's notifier so the registration lands on it, then restores the previous
        // static notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are added to this row itself, so findViewById in internalFindViewById
            // finds them.
            inflate(getContext(), R.layout.search_friend_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        friendName = hasViews.internalFindViewById(R.id.friendName);
        friendNick = hasViews.internalFindViewById(R.id.friendNick);
        friendLevel = hasViews.internalFindViewById(R.id.friendLevel);
        friendAvatar = hasViews.internalFindViewById(R.id.friendAvatar);
        friendLevelStar = hasViews.internalFindViewById(R.id.friendLevelStar);
    }

}
