/*
 * Subclass of DiceDuelFinalScreenLayout that injects prefs and two services, inflates the dice
 * duel final screen layout into itself, binds the parent's view fields and button clicks, and runs
 * the parent's showEmotes through the UI thread executor. Construction calls init_, which sets the
 * injected fields and registers this instance on its own notifier. onFinishInflate then inflates
 * once and fires that notifier, so onViewChanged looks up the children, attaches click handlers
 * and finally calls afterViews. build follows the same path for instances created in code.
 */
package com.garrolia.kniffel.live.diceduel.finalscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.diceduel.winbadge.DiceDuelWinBadge;
import com.garrolia.kniffel.live.finalscreen.FinalScreenCell;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.DynamicShares_;
import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiceDuelFinalScreenLayout_
    extends DiceDuelFinalScreenLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip inflating and binding a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Owned by this instance, so only listeners registered while it was swapped in during init_
     * receive its view-changed event.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiceDuelFinalScreenLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The constructor alone leaves every view field null, so this calls onFinishInflate itself to
     * inflate and bind before handing the instance out.
     */
    public static DiceDuelFinalScreenLayout build(Context context, AttributeSet attrs) {
        DiceDuelFinalScreenLayout_ instance = new DiceDuelFinalScreenLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the inflated children to this layout.
            inflate(getContext(), R.layout.dice_duel_final_screen_layout, this);
            // Must come after inflation, because onViewChanged finds its views by id among the
            // children just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs after the fields are bound and afterViews has run.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current, so the listener registered below attaches to it.
        // The previous notifier is restored at the end, so whatever was current before
        // construction keeps receiving its own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        myPrefs = new MyPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        localSaveService = LocalSaveService_.getInstance_(getContext(), null);
        dynamicShares = DynamicShares_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked; the caller's target type decides T, and a mismatch surfaces as a
     * ClassCastException at the caller's assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        horizontalDivider = ((View) hasViews.internalFindViewById(R.id.horizontalDivider));
        finalME = ((FinalScreenCell) hasViews.internalFindViewById(R.id.finalME));
        finalOpponent1 = ((FinalScreenCell) hasViews.internalFindViewById(R.id.finalOpponent1));
        diceDuelWinBadge = ((DiceDuelWinBadge) hasViews.internalFindViewById(R.id.diceDuelWinBadge));
        diamondsToWinFinalTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsToWinFinalTextView));
        finalDescriptionText = ((CustomTextView) hasViews.internalFindViewById(R.id.finalDescriptionText));
        finalCenterText = ((CustomTextView) hasViews.internalFindViewById(R.id.finalCenterText));
        shareWithFriendsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.shareWithFriendsTextView));
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        shareFBButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareFBButton));
        earnDiamondsButton = ((CustomButton) hasViews.internalFindViewById(R.id.earnDiamondsButton));
        finalPillRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.finalPillRL));
        rematchButton = ((CustomButton) hasViews.internalFindViewById(R.id.rematchButton));
        rematchButtonRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.rematchButtonRL));
        // Each button is wired only if the layout contains it; a missing button is left without a
        // handler instead of failing.
        if (earnDiamondsButton != null) {
            earnDiamondsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DiceDuelFinalScreenLayout_.this.earnDiamondsButton();
                }

            });
        }
        if (rematchButton != null) {
            rematchButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DiceDuelFinalScreenLayout_.this.rematchButton();
                }

            });
        }
        if (shareTwitterButton != null) {
            shareTwitterButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DiceDuelFinalScreenLayout_.this.shareTwitterButton();
                }

            });
        }
        if (shareFBButton != null) {
            shareFBButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DiceDuelFinalScreenLayout_.this.shareFBButton();
                }

            });
        }
        // Runs last, so afterViews can rely on every field and click listener above being set.
        afterViews();
    }

    @Override
    void showEmotes() {
        // Hands the parent's showEmotes to the UI thread executor with zero delay instead of
        // running it on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiceDuelFinalScreenLayout_.super.showEmotes();
            }
        }, 0);
    }

}
