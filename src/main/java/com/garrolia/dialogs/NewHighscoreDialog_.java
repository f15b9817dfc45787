/*
 * Subclass through which AndroidAnnotations wires up NewHighscoreDialog. In onCreate it loads the
 * animations and the DynamicShares bean, and it inflates the high score layout when the view is
 * created. After the view exists, onViewCreated asks this instance's notifier to call
 * onViewChanged, which binds the view fields and click handlers and then calls afterViews.
 * onDestroyView drops the view references, and the next view creation binds them again. Instances
 * come from builder(), which attaches the argument bundle that the parent's onCreate reads.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.DynamicShares_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewHighscoreDialog_
    extends NewHighscoreDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier; only listeners registered while it is the current global notifier
     * receive its view-changed callback.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage for BeanHolder; getBean returns null for any class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration in init_ lands on it, then
        // restores the previous notifier after super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the animations and the DynamicShares bean exist before
        // any view callback.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // at those times.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply a view. Only when it returns null is the high score layout
        // inflated, with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_highscore_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so the old hierarchy is not kept; the animations and the bean
        // remain for the next view.
        contentView_ = null;
        shareTwitterButton = null;
        freeDiamondsForSharingTextView1 = null;
        freeDiamondsForSharingTextView2 = null;
        newHighScoreRibbon = null;
        newHighScore = null;
        shareLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The badge animation is loaded four separate times, so each revealed view runs its own
        // instance.
        achievement_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.achievement_jump);
        badge_animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // The shares bean gets the activity as context and this fragment as its holder.
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this instance; contentView_ is already set by onCreateView at
        // this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewHighscoreDialog_.FragmentBuilder_ builder() {
        return new NewHighscoreDialog_.FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout yields
        // null, and the checks below then skip that click listener.
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        freeDiamondsForSharingTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView1));
        freeDiamondsForSharingTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView2));
        newHighScoreRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.newHighScoreRibbon));
        newHighScore = ((CustomTextView) hasViews.internalFindViewById(R.id.newHighScore));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewHighscoreDialog_.this.shareTwitterButton();
                }

            }
            );
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewHighscoreDialog_.this.shareFBButton();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewHighscoreDialog_.this.dialogBackButton();
                }

            }
            );
        }
        // Called last, after every view field is set, because afterViews uses all of them without
        // null checks.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewHighscoreDialog_.FragmentBuilder_, NewHighscoreDialog>
    {


        @Override
        public NewHighscoreDialog build() {
            // Builds the subclass rather than the parent, so the view wiring above runs; args is
            // the builder's bundle, which onCreate reads through getArguments.
            NewHighscoreDialog_ fragment_ = new NewHighscoreDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
