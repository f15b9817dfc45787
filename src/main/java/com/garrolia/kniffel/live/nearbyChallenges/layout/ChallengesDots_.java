/*
 * Subclass that binds ChallengesDots' ten dot fields and then runs its afterViews hook. It is
 * created from XML or through build. The constructors register the view with a private
 * OnViewChangedNotifier, and the first onFinishInflate inflates challenges_dots. The notifier then
 * calls onViewChanged to look up each dot by id. The build factories call onFinishInflate
 * directly, so views created in code get inflated too.
 */
package com.garrolia.kniffel.live.nearbyChallenges.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengesDots_
    extends ChallengesDots
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeated onFinishInflate from inflating challenges_dots a second time; later calls
     * go straight to the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengesDots_(Context context) {
        super(context);
        init_();
    }

    public ChallengesDots_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChallengesDots build(Context context) {
        // The dots array stays null until onFinishInflate below has run; calling setDotsAmount
        // before that would fail.
        ChallengesDots_ instance = new ChallengesDots_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.challenges_dots, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier, so it is set to this view's
        // notifier briefly and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever type the caller expects, with no check here.
        return ((T) findViewById(id));
    }

    public static ChallengesDots build(Context context, AttributeSet attrs) {
        ChallengesDots_ instance = new ChallengesDots_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dot1 = ((ImageView) hasViews.internalFindViewById(R.id.dot1));
        dot2 = ((ImageView) hasViews.internalFindViewById(R.id.dot2));
        dot3 = ((ImageView) hasViews.internalFindViewById(R.id.dot3));
        dot4 = ((ImageView) hasViews.internalFindViewById(R.id.dot4));
        dot5 = ((ImageView) hasViews.internalFindViewById(R.id.dot5));
        dot6 = ((ImageView) hasViews.internalFindViewById(R.id.dot6));
        dot7 = ((ImageView) hasViews.internalFindViewById(R.id.dot7));
        dot8 = ((ImageView) hasViews.internalFindViewById(R.id.dot8));
        dot9 = ((ImageView) hasViews.internalFindViewById(R.id.dot9));
        dot10 = ((ImageView) hasViews.internalFindViewById(R.id.dot10));
        // Called only after all ten fields are assigned, so the array it builds holds the found
        // views rather than nulls.
        afterViews();
    }

}
