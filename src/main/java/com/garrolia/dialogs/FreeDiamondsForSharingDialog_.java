/*
 * Wires the parent sharing dialog to its views, click handlers, animations and share helper
 * through the AndroidAnnotations runtime. In onCreate it makes its own notifier current, so init_
 * registers this fragment as the view listener, loads the animations and gets a DynamicShares_
 * instance. onCreateView keeps the parent's view or inflates the sharing layout. onViewCreated
 * then fires the notifier, and onViewChanged looks up the views, attaches the three click handlers
 * and calls afterViews. onDestroyView clears the view references, and builder() creates instances
 * by copying the builder's arguments into a new fragment.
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

public final class FreeDiamondsForSharingDialog_
    extends FreeDiamondsForSharingDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making our notifier current before init_ means registerOnViewChangedListener adds this
        // fragment to onViewChangedNotifier_. Restoring the previous notifier afterwards leaves
        // other components' registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the animations and dynamicShares are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null and onViewChanged skips every listener.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence, and the sharing layout is inflated only when the
        // parent returns null; attachToRoot is false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.free_diamonds_for_sharing_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops destroyed views from being held; onViewChanged binds
        // them again for the next view.
        contentView_ = null;
        shareTwitterButton = null;
        freeDiamondsForSharingTextView1 = null;
        freeDiamondsForSharingTextView2 = null;
        freeDiamondsForSharingImageView = null;
        shareLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        achievement_jump = AnimationUtils.loadAnimation(getActivity(), R.anim.achievement_jump);
        // The three badge animations are separate instances from one resource, so each can run and
        // be listened to on its own.
        badge_animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        dynamicShares = DynamicShares_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only after the parent's onViewCreated, so afterViews sees a fully set-up view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FreeDiamondsForSharingDialog_.FragmentBuilder_ builder() {
        return new FreeDiamondsForSharingDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id, which the null checks below allow
        // for.
        shareTwitterButton = ((CustomButton) hasViews.internalFindViewById(R.id.shareTwitterButton));
        freeDiamondsForSharingTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView1));
        freeDiamondsForSharingTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView2));
        freeDiamondsForSharingImageView = ((ImageView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingImageView));
        shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLayout));
        // The Facebook and back buttons are kept only as locals, because only their clicks are
        // wired.
        View view_shareFBButton = hasViews.internalFindViewById(R.id.shareFBButton);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        if (shareTwitterButton!= null) {
            shareTwitterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareTwitterButton();
                }

            }
            );
        }
        if (view_shareFBButton!= null) {
            view_shareFBButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareFBButton();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dialogBackButton();
                }

            }
            );
        }
        // afterViews runs last, once every field is bound and every listener is attached.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FreeDiamondsForSharingDialog_.FragmentBuilder_, FreeDiamondsForSharingDialog>
    {


        @Override
        public FreeDiamondsForSharingDialog build() {
            // Building the subclass makes sure the wiring above runs, while callers see only the
            // parent type.
            FreeDiamondsForSharingDialog_ fragment_ = new FreeDiamondsForSharingDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
