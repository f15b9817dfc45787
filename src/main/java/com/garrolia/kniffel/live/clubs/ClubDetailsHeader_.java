/*
 * Subclass that puts the header's layout in place. build constructs it and calls onFinishInflate,
 * which inflates the layout once and notifies onViewChanged to assign every view field and attach
 * the join button's click handler. The constructor registers this object with its own notifier.
 * The three main-thread methods are overridden to hand the parent's code to UiThreadExecutor,
 * keeping the 500 ms delay for the badge dialog.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubDetailsHeader_ extends ClubDetailsHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that calls onViewChanged once the layout has been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    public ClubDetailsHeader_(Context context) {
        super(context);
        init_();
    }

    /**
     * Builds a ready-to-use header from code; the explicit onFinishInflate call is what inflates
     * the layout and binds the views.
     */
    public static ClubDetailsHeader build(Context context) {
        ClubDetailsHeader_ instance = new ClubDetailsHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_details_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one just long enough to register the
        // listener, then restores the earlier one so registrations for other views are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The casts must match the view types in the layout. The click handler is attached only if the
     * button exists, and it calls the parent's joinAcceptButton method.
     */
    public void onViewChanged(HasViews hasViews) {
        joinAcceptButton = (CustomButton) hasViews.internalFindViewById(R.id.joinAcceptButton);
        clubScore = (ClubInfoRow) hasViews.internalFindViewById(R.id.clubScore);
        totalWins = (ClubInfoRow) hasViews.internalFindViewById(R.id.totalWins);
        language = (ClubInfoRow) hasViews.internalFindViewById(R.id.language);
        clubType = (ClubInfoRow) hasViews.internalFindViewById(R.id.clubType);
        requirements = (ClubInfoRow) hasViews.internalFindViewById(R.id.requirements);
        levelProgressInNumbers = (CustomTextView) hasViews.internalFindViewById(R.id.levelProgressInNumbers);
        previousMission = (CustomTextView) hasViews.internalFindViewById(R.id.previousMission);
        listLabel = (CustomTextView) hasViews.internalFindViewById(R.id.listLabel);
        progressBar = (ChallengeProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        progressBarText = (CustomTextView) hasViews.internalFindViewById(R.id.progressBarText);
        previousMissionRL = (RelativeLayout) hasViews.internalFindViewById(R.id.previousMissionRL);
        wonBattlesProgressBar = (ChallengeProgressBar) hasViews.internalFindViewById(R.id.wonBattlesProgressBar);
        battleMedalTextView = (CustomTextView) hasViews.internalFindViewById(R.id.battleMedalTextView);
        wonBattlesProgressInNumbers = (CustomTextView) hasViews.internalFindViewById(R.id.wonBattlesProgressInNumbers);
        battleMedal = (ImageView) hasViews.internalFindViewById(R.id.battleMedal);
        bottomSpacing = (Space) hasViews.internalFindViewById(R.id.bottomSpacing);
        if (joinAcceptButton != null) {
            joinAcceptButton.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ClubDetailsHeader_.this.joinAcceptButton();
                }

            }
            );
        }
    }

    @Override
    public void onClubParametersChanged(final boolean isPrivate, final int level) {
        // Each wrapper runs the parent's method as a task on the main thread with no delay, so
        // callers on other threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubDetailsHeader_.super.onClubParametersChanged(isPrivate,level);
            }
        }
        , 0L);
    }

    @Override
    void hideJoinAcceptButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailsHeader_.super.hideJoinAcceptButton();
            }

        }
        , 0L);
    }

    @Override
    public void afterClubCreate() {
        // Same wrapper with a 500 ms delay before the badge dialog code runs.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailsHeader_.super.afterClubCreate();
            }

        }
        , 500L);
    }

}
