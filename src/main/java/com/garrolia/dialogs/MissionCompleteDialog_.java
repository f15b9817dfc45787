/*
 * Wires a mission-complete dialog fragment to its layout using the AndroidAnnotations runtime.
 * onCreate installs a private notifier, and init_ loads the animations and the DynamicShares_
 * instance and registers this fragment as a view listener, all before the parent's onCreate runs.
 * After onCreateView supplies the view, onViewCreated fires the notifier, which calls
 * onViewChanged. onViewChanged looks up the child views by id, attaches click handlers that
 * forward to the inherited shareTwitterButton, shareFBButton and dialogBackButton methods, and
 * finally calls afterViews. onDestroyView clears every view reference, and FragmentBuilder_
 * creates instances carrying an argument bundle.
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

/**
 * Final subclass that supplies view lookup, bean storage and listener registration for the dialog;
 * builder() is the way to obtain this subclass rather than the bare parent.
 */
public final class MissionCompleteDialog_
    extends MissionCompleteDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean map keyed by class: getBean returns null for a class never put, and a
     * second putBean for the same class replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView; it is null before the view exists and after onDestroyView, and
     * in both cases internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registration in init_ lands on it;
        // the previous notifier is put back after the parent's onCreate, so other fragments keep
        // their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the animations and dynamicShares are already assigned when the
        // parent's onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; mission_complete_layout is inflated only
        // as a fallback, with attachToRoot false so the fragment machinery attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.mission_complete_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields after the parent's onDestroyView releases the old view tree;
        // onViewChanged assigns them again if a new view is created.
        contentView_ = null;
        missionRibbon = null;
        shareTwitterButton = null;
        freeDiamondsForSharingTextView1 = null;
        freeDiamondsForSharingTextView2 = null;
        shareLayout = null;
        missionImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each badge_animationN is a separate instance loaded from the same resource, so starting
        // one does not restart another.
        achievement_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.achievement_jump);
        badge_animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only now, because lookups before onCreateView has set
        // contentView_ would return null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MissionCompleteDialog_.FragmentBuilder_ builder() {
        return new MissionCompleteDialog_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the layout; listeners below are attached
        // only to the views that were found.
        missionRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.missionRibbon));
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        freeDiamondsForSharingTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView1));
        freeDiamondsForSharingTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView2));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        missionImageView = ((ImageView) hasViews.internalFindViewById(R.id.missionImageView));
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MissionCompleteDialog_.this.shareTwitterButton();
                }

            }
            );
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MissionCompleteDialog_.this.shareFBButton();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MissionCompleteDialog_.this.dialogBackButton();
                }

            }
            );
        }
        // afterViews runs last, after every view field and listener has been assigned.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MissionCompleteDialog_.FragmentBuilder_, MissionCompleteDialog>
    {


        @Override
        public MissionCompleteDialog build() {
            // The builder's arguments are attached before the fragment is returned, so
            // getArguments already sees them in onCreate.
            MissionCompleteDialog_ fragment_ = new MissionCompleteDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
