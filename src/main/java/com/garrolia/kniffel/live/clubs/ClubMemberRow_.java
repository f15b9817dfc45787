/*
 * Wraps ClubMemberRow so that it inflates club_member_row into itself and binds its eleven child
 * view fields by id. The constructors register the row with its own OnViewChangedNotifier. The
 * first onFinishInflate then inflates the layout and fires that notifier, which calls
 * onViewChanged. The build methods call onFinishInflate right away, so a row built in code can be
 * passed straight to setClubMember.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMemberRow_ extends ClubMemberRow implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen once per row; later onFinishInflate calls only reach the parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubMemberRow_(Context context) {
        super(context);
        init_();
    }

    public ClubMemberRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubMemberRow build(Context context, AttributeSet attrs) {
        ClubMemberRow_ instance = new ClubMemberRow_(context, attrs);
        // Without this call the row has no children, and every field used by setClubMember stays
        // null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.garrolia.kniffel.live.R.layout.club_member_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this row only with its own notifier, then puts back the notifier that was
        // current before construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides it, so a wrong type fails where the
        // result is assigned.
        return (T) findViewById(id);
    }

    public static ClubMemberRow build(Context context) {
        ClubMemberRow_ instance = new ClubMemberRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once, right after inflation; a field whose id is missing from the layout stays null
        // and fails later in setClubMember.
        friendName = ((CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.friendName));
        friendNick = ((CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.friendNick));
        friendLevel = ((CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.friendLevel));
        friendAvatar = ((Avatar) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.friendAvatar));
        lp = ((CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.lp));
        wins = ((CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.wins));
        leader = ((CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.leader));
        starsTextView = ((CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.starsTextView));
        arrow = ((ImageView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.arrow));
        starIcon = ((ImageView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.starIcon));
        currentLevelStar = ((ImageView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.currentLevelStar));
    }

}
