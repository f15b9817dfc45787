/*
 * Subclass of ClubBattlesInfoRow that inflates club_battles_info_row into itself, binds the four
 * child views and runs setClub on the main thread. An instance comes either from XML, where the
 * framework calls onFinishInflate, or from build(), which calls it directly. In both cases the
 * first call inflates the layout and notifies, and the notification runs onViewChanged to bind the
 * fields.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ClubBattleDetails;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class ClubBattlesInfoRow_
    extends ClubBattlesInfoRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated into the row only once, even if the method
     * is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesInfoRow_(Context context) {
        super(context);
        init_();
    }

    public ClubBattlesInfoRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubBattlesInfoRow build(Context context) {
        ClubBattlesInfoRow_ instance = new ClubBattlesInfoRow_(context);
        // Calling onFinishInflate here does the inflation and binding the framework does for an
        // XML-declared view, so the returned row is ready for setClub.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_battles_info_row, this);
            // Must follow inflate, because onViewChanged looks up the children that were just
            // added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The same notifier swap as in the fragment: the row registers with its own notifier, and
        // the previously current notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this row's own children, so lookups succeed only after onFinishInflate has
        // inflated the layout.
        return findViewById(id);
    }

    public static ClubBattlesInfoRow build(Context context, AttributeSet attrs) {
        ClubBattlesInfoRow_ instance = new ClubBattlesInfoRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        clubCrest = hasViews.internalFindViewById(R.id.clubCrest);
        clubName = hasViews.internalFindViewById(R.id.clubName);
        crownsValue = hasViews.internalFindViewById(R.id.crownsValue);
        laurelCrown = hasViews.internalFindViewById(R.id.laurelCrown);
    }

    @Override
    public void setClub(final ClubBattleDetails.ClubDetails club, final boolean winOrDraw) {
        // Queued on the main thread without delay, so the row shows the club only after this call
        // returns, whatever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesInfoRow_.super.setClub(club, winOrDraw);
            }
        }
        , 0L);
    }

}
