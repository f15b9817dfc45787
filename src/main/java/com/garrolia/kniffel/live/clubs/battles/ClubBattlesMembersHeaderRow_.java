/*
 * Inflates R.layout.club_battles_members_header_row into the header row, binds its two info rows,
 * its status and members labels and its join button, and makes a tap on that button call
 * joinButton. Each constructor registers the row with its own OnViewChangedNotifier;
 * onFinishInflate inflates once and fires that notifier, and the build factories call
 * onFinishInflate for rows made in code. setClubBattleDetails and afterJoined are overridden to
 * run the parent code on the UI thread, so network callbacks may call them.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ClubBattleDetails;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesMembersHeaderRow_
    extends ClubBattlesMembersHeaderRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating another copy of the layout and attaching
     * another click listener.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesMembersHeaderRow_(Context context) {
        super(context);
        init_();
    }

    public ClubBattlesMembersHeaderRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubBattlesMembersHeaderRow build(Context context, AttributeSet attrs) {
        ClubBattlesMembersHeaderRow_ instance = new ClubBattlesMembersHeaderRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_battles_members_header_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration has to target this row's notifier, so it is made current for the call and
        // the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ClubBattlesMembersHeaderRow build(Context context) {
        ClubBattlesMembersHeaderRow_ instance = new ClubBattlesMembersHeaderRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myClubInfoRow = ((ClubBattlesInfoRow) hasViews.internalFindViewById(R.id.myClubInfoRow));
        opponentClubInfoRow = ((ClubBattlesInfoRow) hasViews.internalFindViewById(R.id.opponentClubInfoRow));
        clubBattlesStatusLabel = ((CustomTextView) hasViews.internalFindViewById(R.id.clubBattlesStatusLabel));
        membersLabel = ((CustomTextView) hasViews.internalFindViewById(R.id.membersLabel));
        joinButton = ((CustomButton) hasViews.internalFindViewById(R.id.joinButton));
        {
            // Looks the same id up again for the click wiring; if the layout has no joinButton, no
            // listener is attached and nothing fails.
            View view = hasViews.internalFindViewById(R.id.joinButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Routes taps through joinButton, which applies the club-name check and
                        // the 500 ms debounce before joining.
                        joinButton();
                    }
                });
            }
        }
    }

    @Override
    public void setClubBattleDetails(final ClubBattleDetails clubBattleDetails) {
        // The parent logic updates several views, so it runs on the UI thread through
        // UiThreadExecutor with no delay, and the views may change only after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubBattlesMembersHeaderRow_.super.setClubBattleDetails(clubBattleDetails);
            }
        }, 0);
    }

    @Override
    public void afterJoined(final ClubBattleDetails clubBattleDetails) {
        // Queued on the same executor as a redraw posted just before it, so the
        // JoinClubBattlesListener is called on the UI thread after the header is updated from the
        // same reply.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubBattlesMembersHeaderRow_.super.afterJoined(clubBattleDetails);
            }
        }, 0);
    }

}
