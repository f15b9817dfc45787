/*
 * Wires NewMedalDialog to its layout, animations and DynamicShares bean through the
 * AndroidAnnotations runtime. onCreate puts this instance's notifier in place around init_ and the
 * parent's onCreate, so the listener registers on it. onCreateView inflates the layout unless the
 * parent returns a view; onViewCreated then fires onViewChanged, which looks up the views, sets
 * the three click listeners and finally calls afterViews. onDestroyView drops the view references,
 * and FragmentBuilder_ creates instances carrying the builder's arguments.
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

public final class NewMedalDialog_
    extends NewMedalDialog
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * This fragment's own notifier; init_ registers the fragment on it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for BeanHolder; this fragment is handed to DynamicShares_ as the
     * holder.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view; null before onCreateView and after onDestroyView, when internalFindViewById
     * returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this notifier and returns the previous one, restored
        // afterwards, so init_'s registration lands on this fragment only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so the animations and dynamicShares exist
        // before any view is created.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; otherwise the layout is inflated without attaching, since
        // the fragment attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_medal_unlocked_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and fields after the view dies; the next onViewChanged rebinds them.
        contentView_ = null;
        medalRibbon = null;
        shareTwitterButton = null;
        freeDiamondsForSharingTextView1 = null;
        freeDiamondsForSharingTextView2 = null;
        shareLayout = null;
        medalImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All four badge animations load from one resource as separate objects, so each view runs
        // its own instance.
        achievement_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.achievement_jump);
        badge_animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // The DynamicShares bean is obtained with this fragment as its holder.
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the root exists, so lookups find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewMedalDialog_.FragmentBuilder_ builder() {
        return new NewMedalDialog_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; a class never put returns null.
        return (T) beans_.get(clazz);
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent; listeners are attached only to buttons
        // that were found.
        medalRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.medalRibbon));
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        freeDiamondsForSharingTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView1));
        freeDiamondsForSharingTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView2));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        medalImageView = ((ImageView) hasViews.internalFindViewById(R.id.medalImageView));
        // The Facebook and back buttons are needed only for clicks, so they stay local.
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewMedalDialog_.this.shareTwitterButton();
                }
            });
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewMedalDialog_.this.shareFBButton();
                }
            });
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewMedalDialog_.this.dialogBackButton();
                }
            });
        }
        // afterViews runs last because it reads every bound view field.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewMedalDialog_.FragmentBuilder_, NewMedalDialog>
    {


        @Override
        public NewMedalDialog build() {
            // The builder's arguments are set on the new fragment, so "table" reaches onCreate.
            NewMedalDialog_ fragment_ = new NewMedalDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
