/*
 * Extends AchievementUnlockedDialog to bind its views, animations and a DynamicShares_ instance
 * through the AndroidAnnotations notifier API. onCreate swaps in this fragment's notifier so that
 * init_ registers the fragment as its listener. onCreateView keeps the content view, and
 * onViewCreated fires the notifier. That leads to onViewChanged, which looks up the views,
 * attaches click handlers and finally calls afterViews. onDestroyView drops every view reference,
 * and builder() returns a FragmentBuilder_ whose build() creates this subclass with the collected
 * arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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

public final class AchievementUnlockedDialog_
    extends AchievementUnlockedDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches
        // to this fragment's notifier, and the previous one is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the animation fields and dynamicShares are already
        // set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // yields null and onViewChanged leaves its fields null and attaches no listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins, and only a null result falls back to inflating
        // achievement_unlocked_layout with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.achievement_unlocked_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after super.onDestroyView keeps the fragment from holding the
        // destroyed hierarchy while the fragment object itself lives on.
        contentView_ = null;
        shareTwitterButton = null;
        freeDiamondsForSharingTextView1 = null;
        freeDiamondsForSharingTextView2 = null;
        achievementRibbon = null;
        shareLayout = null;
        achievementImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        achievement_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.achievement_jump);
        // Four distinct Animation objects come from the same resource, so starting one badge
        // animation does not share timing state with the others.
        badge_animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated runs onViewChanged, so view binding and afterViews
        // happen only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AchievementUnlockedDialog_.FragmentBuilder_ builder() {
        return new AchievementUnlockedDialog_.FragmentBuilder_();
    }

    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never registered, and putBean replaces any earlier
        // bean stored under the same class.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        freeDiamondsForSharingTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView1));
        freeDiamondsForSharingTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView2));
        achievementRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.achievementRibbon));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        achievementImageView = ((ImageView) hasViews.internalFindViewById(R.id.achievementImageView));
        // These two buttons are only needed for their clicks, so they are kept in locals rather
        // than fields.
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        // Each listener is attached only when its view was found, so a layout without one of these
        // ids simply lacks that action.
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AchievementUnlockedDialog_.this.shareTwitterButton();
                }

            }
            );
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AchievementUnlockedDialog_.this.shareFBButton();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AchievementUnlockedDialog_.this.dialogBackButton();
                }

            }
            );
        }
        // afterViews runs last, when all fields are bound and all click handlers are in place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AchievementUnlockedDialog_.FragmentBuilder_, AchievementUnlockedDialog>
    {


        @Override
        public AchievementUnlockedDialog build() {
            // build always creates the subclass, so the returned dialog gets the wiring above, and
            // args carries whatever the builder collected.
            AchievementUnlockedDialog_ fragment_ = new AchievementUnlockedDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
