/*
 * Inflates club_details_footer into the footer and binds its views. Because the view is built in
 * code rather than from XML, build calls onFinishInflate by hand. The first call inflates the
 * layout and fires the notifier, whose onViewChanged sets shareTextView, attaches the share click
 * handler and calls afterViews. The constructor's init_ registration must come first, or that
 * notification reaches no listener.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubDetailsFooter_
        extends ClubDetailsFooter
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a later call, such as one from the framework after
     * build, does not inflate the children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubDetailsFooter_(String currentClubName, String currentClubCrest, FragmentManager fManager, Context context) {
        super(currentClubName, currentClubCrest, fManager, context);
        init_();
    }

    public static ClubDetailsFooter build(String currentClubName, String currentClubCrest, FragmentManager fManager, Context context) {
        ClubDetailsFooter_ instance = new ClubDetailsFooter_(currentClubName, currentClubCrest, fManager, context);
        // Inflation and view binding happen here, so build returns a footer that is already
        // populated.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root adds the layout's children directly into this LinearLayout.
            inflate(getContext(), R.layout.club_details_footer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Same swap-and-restore as in fragments: registration lands on this instance's notifier
        // without disturbing the one installed before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this footer's own subtree.
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        shareTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.shareTextView));
        View view = hasViews.internalFindViewById(R.id.shareButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    shareButton();
                }
            });
        }
        // Called after shareTextView is assigned, which afterViews needs before it sets the
        // invitation text.
        afterViews();
    }
}
