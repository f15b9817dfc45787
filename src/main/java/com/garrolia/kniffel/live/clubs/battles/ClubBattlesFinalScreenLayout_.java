/*
 * Subclass of the club battle final screen that supplies its preferences and save service,
 * inflates its layout and binds its child views. The constructor runs init_, then onFinishInflate
 * inflates the layout once and fires the notifier. That in turn calls onViewChanged, which binds
 * the fields, wires the earn-diamonds click and renders any stored result through afterViews.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.finalscreen.FinalScreenCell;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesFinalScreenLayout_
        extends ClubBattlesFinalScreenLayout
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate is reached both through build and
     * through the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubBattlesFinalScreenLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Instances created in code are not passed through a layout inflater, so onFinishInflate is
     * called here by hand to inflate and bind the views.
     */
    public static ClubBattlesFinalScreenLayout build(Context context, AttributeSet attrs) {
        ClubBattlesFinalScreenLayout_ instance = new ClubBattlesFinalScreenLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_battles_final_screen_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier only while the dependencies are set up and this listener
        // is registered, then restores the previous notifier, so inflating the layout reaches
        // onViewChanged here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        myPrefs = new MyPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        localSaveService = LocalSaveService_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding has to finish before afterViews runs, because rendering uses every one of these
        // fields.
        horizontalDivider = hasViews.internalFindViewById(R.id.horizontalDivider);
        finalME = (FinalScreenCell) hasViews.internalFindViewById(R.id.finalME);
        finalOpponent1 = (FinalScreenCell) hasViews.internalFindViewById(R.id.finalOpponent1);
        clubBattlesWiningBadge = (ClubBattlesWiningBadge) hasViews.internalFindViewById(R.id.clubBattlesWiningBadge);
        finalCenterText = (CustomTextView) hasViews.internalFindViewById(R.id.finalCenterText);
        clubBattleTeamImageView = (ImageView) hasViews.internalFindViewById(R.id.clubBattleTeamImageView);
        {
            View view = hasViews.internalFindViewById(R.id.earnDiamondsButton);
            if (view!=null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        earnDiamondsButton();
                    }
                });
            }
        }
        // Draws a result that was stored by setMatchResult before the view was shown.
        afterViews();
    }

    @Override
    void showEmotes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubBattlesFinalScreenLayout_.super.showEmotes();
            }
        }, 0);
    }
}
