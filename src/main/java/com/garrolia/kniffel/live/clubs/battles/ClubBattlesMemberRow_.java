/*
 * Builds a member row for the club battle list by inflating R.layout.club_battles_member_row into
 * the ClubBattlesMemberRow view and binding its nine child views into the inherited fields. Each
 * constructor registers the row with its own OnViewChangedNotifier. onFinishInflate then inflates
 * the layout once and fires that notifier, which calls onViewChanged to look each view up by id. A
 * row made in code should come from a build factory, which calls onFinishInflate itself; a row
 * inflated from XML gets that call from the framework.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ShortProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesMemberRow_
    extends ClubBattlesMemberRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesMemberRow_(Context context) {
        super(context);
        init_();
    }

    public ClubBattlesMemberRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Building a view in code does not trigger onFinishInflate, so this factory calls it to
     * inflate and bind the children before returning.
     */
    public static ClubBattlesMemberRow build(Context context, AttributeSet attrs) {
        ClubBattlesMemberRow_ instance = new ClubBattlesMemberRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_battles_member_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this row's notifier the current static one just long enough to register this row
        // as its listener, then restores the previous notifier, so the registration lands on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller picks T, and a wrong type fails with ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    public static ClubBattlesMemberRow build(Context context) {
        ClubBattlesMemberRow_ instance = new ClubBattlesMemberRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the inflated layout lacks, which would leave that
        // field null.
        avatar = ((Avatar) hasViews.internalFindViewById(R.id.avatar));
        name = ((CustomTextView) hasViews.internalFindViewById(R.id.name));
        level = ((CustomTextView) hasViews.internalFindViewById(R.id.level));
        nick = ((CustomTextView) hasViews.internalFindViewById(R.id.nick));
        leader = ((CustomTextView) hasViews.internalFindViewById(R.id.leader));
        battlesProgressBar = ((ShortProgressBar) hasViews.internalFindViewById(R.id.battlesProgressBar));
        battlesProgressText = ((CustomTextView) hasViews.internalFindViewById(R.id.battlesProgressText));
        crownsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.crownsTextView));
        crownIcon = ((ImageView) hasViews.internalFindViewById(R.id.crownIcon));
    }

}
