/*
 * Subclass that can be created from XML or through the static build factories, and that fills in
 * the parent's @ViewById fields. Each constructor registers the view as a listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates nearby_small_avatar into this view, then
 * notifies that notifier, which calls onViewChanged. onViewChanged looks up each child by id. The
 * build methods call onFinishInflate themselves because a view created in code gets no such call
 * from a layout inflater.
 */
package com.garrolia.kniffel.live.nearbyChallenges.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengesAvatar_
    extends ChallengesAvatar
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation happens once, so a second onFinishInflate call only reaches the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengesAvatar_(Context context) {
        super(context);
        init_();
    }

    public ChallengesAvatar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChallengesAvatar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ChallengesAvatar build(Context context) {
        // After the constructor the fields are still null; onFinishInflate below inflates the
        // layout and binds them before the instance is returned.
        ChallengesAvatar_ instance = new ChallengesAvatar_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.nearby_small_avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier slot is swapped only long enough to register this view, then the
        // previous notifier is restored, so a notifier that was current before is kept.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view class declared in the
        // layout, or the caller's cast fails.
        return ((T) findViewById(id));
    }

    public static ChallengesAvatar build(Context context, AttributeSet attrs) {
        ChallengesAvatar_ instance = new ChallengesAvatar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChallengesAvatar build(Context context, AttributeSet attrs, int defStyle) {
        ChallengesAvatar_ instance = new ChallengesAvatar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in nearby_small_avatar; a missing one leaves its field null.
        image = ((CircleImageView) hasViews.internalFindViewById(R.id.image));
        nearbyIcon = ((ImageView) hasViews.internalFindViewById(R.id.nearbyIcon));
        thumbIcon = ((ImageView) hasViews.internalFindViewById(R.id.thumbIcon));
        circle = ((ImageView) hasViews.internalFindViewById(R.id.circle));
    }

}
