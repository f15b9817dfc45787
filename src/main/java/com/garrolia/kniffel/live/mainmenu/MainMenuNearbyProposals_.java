/*
 * Subclass of MainMenuNearbyProposals that inflates its layout into itself and binds its
 * recyclerView and challengeProposalsItemLayout fields. Each constructor registers the instance on
 * its own notifier. onFinishInflate then inflates once and fires that notifier, which calls
 * onViewChanged to look up the two views. The static build methods create an instance from code
 * and call onFinishInflate directly, so the fields are bound before the caller gets the view.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.recyclerOverscroll.RecyclerViewBouncy;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuNearbyProposals_ extends MainMenuNearbyProposals
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate runs more than once, which
     * would add a second copy of the children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMenuNearbyProposals_(Context context) {
        super(context);
        init_();
    }

    public MainMenuNearbyProposals_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MainMenuNearbyProposals build(Context context, AttributeSet attrs) {
        MainMenuNearbyProposals_ instance = new MainMenuNearbyProposals_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_menu_nearby_proposals, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for the registration and the previous one is restored,
        // so the listener lands on this instance's notifier without disturbing any other view's
        // setup in progress.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MainMenuNearbyProposals build(Context context) {
        MainMenuNearbyProposals_ instance = new MainMenuNearbyProposals_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // The fields stay null until this runs after inflation, so superclass code must not use
        // them earlier.
        recyclerView = (RecyclerViewBouncy) hasViews.internalFindViewById(R.id.recyclerView);
        challengeProposalsItemLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.challengeProposalsItemLayout);
    }

}
