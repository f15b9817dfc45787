/*
 * Binds the new-friend dialog to new_friend_layout through the AndroidAnnotations runtime.
 * onCreate installs a private notifier, and init_ loads the five animations and the
 * LocalSaveService_ and DynamicShares_ instances and registers for view changes, before the
 * parent's onCreate reads the arguments. onViewCreated fires the notifier, whose onViewChanged
 * looks up the views, wires the three buttons and calls afterViews. startAnimation is overridden
 * so that the parent's version, including calls from the avatar's load callback, always runs on
 * the UI thread. FragmentBuilder_ produces instances carrying the given arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.DynamicShares_;
import com.garrolia.utils.LocalSaveService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass providing view lookup, bean storage and view-change handling; builder() is the
 * way to create it.
 */
public final class NewFriendDialog_
    extends NewFriendDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Null before onCreateView and after onDestroyView, and internalFindViewById returns null in
     * both cases.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ must reach this fragment's notifier, so it is made current
        // first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By now dynamicShares and localSaveService are assigned, which afterViews later depends
        // on.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast, so a wrong view type only fails with ClassCastException where the result
        // is assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating new_friend_layout, not attached to the container, only when the
        // parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_friend_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view fields releases the old view tree; a later view creation looks them up
        // again through onViewChanged.
        contentView_ = null;
        shareLayout = null;
        shareTwitterButton = null;
        freeDiamondsForSharingTextView1 = null;
        freeDiamondsForSharingTextView2 = null;
        newFriendRibbon = null;
        newFriendAvatar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        achievement_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.achievement_jump);
        badge_animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        // getActivity() is usable here because onCreate runs after the fragment is attached to its
        // activity.
        localSaveService = LocalSaveService_.getInstance_(getActivity(), this);
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups only succeed after contentView_ is set, so notification waits until the
        // view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewFriendDialog_.FragmentBuilder_ builder() {
        return new NewFriendDialog_.FragmentBuilder_();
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
        // Each field may be null if its id is missing from the layout; listeners below are set
        // only on views that were found.
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        freeDiamondsForSharingTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView1));
        freeDiamondsForSharingTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView2));
        newFriendRibbon = ((CustomTextView) hasViews.internalFindViewById(R.id.newFriendRibbon));
        newFriendAvatar = ((Avatar) hasViews.internalFindViewById(R.id.newFriendAvatar));
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFriendDialog_.this.shareTwitterButton();
                }

            }
            );
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFriendDialog_.this.shareFBButton();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewFriendDialog_.this.dialogBackButton();
                }

            }
            );
        }
        // afterViews dereferences these fields without null checks, so every id it uses must exist
        // in the layout.
        afterViews();
    }

    // Runs the animation on the UI thread
    @Override
    void startAnimation() {
        // The parent's startAnimation, with its isAdded and isVisible checks, runs on the UI
        // thread with zero delay; those checks cover the fragment having closed meanwhile.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewFriendDialog_.super.startAnimation();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewFriendDialog_.FragmentBuilder_, NewFriendDialog>
    {


        @Override
        public NewFriendDialog build() {
            // The builder's argument bundle is set before the fragment is returned, so onCreate
            // can read the friend data.
            NewFriendDialog_ fragment_ = new NewFriendDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
