/*
 * Inflates R.layout.club_battles_members_footer_row into the footer row, binds diamondsTextView
 * and coinsTextView, and routes setReward onto the UI thread. Each constructor registers the row
 * with its own OnViewChangedNotifier; onFinishInflate inflates once and fires that notifier, and
 * onViewChanged then does the lookups. The build factories call onFinishInflate, so a row made in
 * code is ready when returned.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesMembersFooterRow_
    extends ClubBattlesMembersFooterRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a second onFinishInflate call skips inflating and binding but
     * still reaches the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesMembersFooterRow_(Context context) {
        super(context);
        init_();
    }

    public ClubBattlesMembersFooterRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubBattlesMembersFooterRow build(Context context, AttributeSet attrs) {
        ClubBattlesMembersFooterRow_ instance = new ClubBattlesMembersFooterRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_battles_members_footer_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration must target this row's notifier, so it is made current for the call and the
        // prior one put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ClubBattlesMembersFooterRow build(Context context) {
        ClubBattlesMembersFooterRow_ instance = new ClubBattlesMembersFooterRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the fields the parent setReward writes into; until this runs they are null.
        diamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsTextView));
        coinsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsTextView));
    }

    @Override
    public void setReward(final int[] cups) {
        // The parent method sets text on views, which Android allows only on the UI thread, so the
        // work is handed to UiThreadExecutor with no delay; callers may use any thread, and the
        // text may change after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubBattlesMembersFooterRow_.super.setReward(cups);
            }
        }, 0);
    }

}
