/*
 * Gives ClubMissionHeader its views through AndroidAnnotations' notifier. build creates the
 * header, inflates club_mission_header into it once and fires onViewChanged, which looks up every
 * view field and wires the claim button. updateTime and updateProgress are overridden so the
 * parent logic runs on the UI thread.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.view.View;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMissionHeader_
    extends ClubMissionHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time, for example when build has already
     * inflated it and the framework calls onFinishInflate again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubMissionHeader_(Context context) {
        super(context);
        init_();
    }

    /**
     * A header built in code never gets an automatic onFinishInflate, so the call here is what
     * inflates and binds it.
     */
    public static ClubMissionHeader build(Context context) {
        ClubMissionHeader_ instance = new ClubMissionHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_mission_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared current notifier is swapped out while this view registers, so the listener
        // goes only into this instance's notifier, and the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id, which is why the claim button
        // is checked before it is wired.
        missionEnd = hasViews.internalFindViewById(R.id.missionEnd);
        missionDescription = hasViews.internalFindViewById(R.id.missionDescription);
        takePartNextMission = hasViews.internalFindViewById(R.id.takePartNextMission);
        levelProgressInNumbers = hasViews.internalFindViewById(R.id.levelProgressInNumbers);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        progressBarText = hasViews.internalFindViewById(R.id.progressBarText);
        missionRewardRL = hasViews.internalFindViewById(R.id.missionRewardRL);
        claimButton = hasViews.internalFindViewById(R.id.claimButton);
        wheelRewardText = hasViews.internalFindViewById(R.id.wheelRewardText);
        coinRewardText = hasViews.internalFindViewById(R.id.coinRewardText);
        wheelRewardImageView = hasViews.internalFindViewById(R.id.wheelRewardImageView);
        coinRewardImageView = hasViews.internalFindViewById(R.id.coinRewardImageView);
        if (claimButton != null) {
            claimButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClubMissionHeader_.this.claimButton();
                }

            }
            );
        }
    }

    @Override
    public void updateTime() {
        // The parent's countdown logic is handed to UiThreadExecutor with zero delay, so its view
        // changes run on the UI thread whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubMissionHeader_.super.updateTime();
            }

        }
        , 0L);
    }

    @Override
    public void updateProgress(final int wins, final int target) {
        // Parameters are final so the runnable can pass them to the parent's progress update on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubMissionHeader_.super.updateProgress(wins, target);
            }

        }
        , 0L);
    }

}
