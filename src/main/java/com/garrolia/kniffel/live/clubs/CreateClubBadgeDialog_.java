/*
 * Concrete subclass that supplies the layout, view lookup, click wiring and animations the badge
 * dialog relies on, through AndroidAnnotations interfaces. onCreate installs this instance's
 * notifier while it loads the animations and runs the parent onCreate, then restores the previous
 * notifier. onCreateView inflates the layout unless the parent already returned a view, and
 * onViewCreated fires the notifier, which calls onViewChanged to find views, attach clicks and
 * finally call afterViews. onDestroyView clears the view references; new instances come from
 * builder(), whose build() puts the collected arguments on the fragment.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCreateBadge;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateClubBadgeDialog_
    extends CreateClubBadgeDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered during onCreate attach to it, so only this
     * fragment's view event reaches them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static notifier and returns the old one; init_ registers this
        // fragment on the swapped-in notifier, and the old one is put back so later registrations
        // elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups yield null and
        // the bound fields stay null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent onCreateView wins; otherwise the layout is inflated with
        // attachToRoot false, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.create_club_badge_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the old view tree be released; onViewChanged rebinds
        // them if a new view is created.
        contentView_ = null;
        freeDiamondsForSharingTextView1 = null;
        clubCreateBadge = null;
        shareLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The animations are loaded before the parent onCreate and before any view exists, so
        // afterViews finds them ready. The three badge fields are separate instances of one
        // resource, so each view can run its own copy.
        achievement_jump = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.achievement_jump);
        badge_animation1 = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation2 = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
        badge_animation3 = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here means binding and afterViews run only once the view has been
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        freeDiamondsForSharingTextView1 = (CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsForSharingTextView1);
        clubCreateBadge = (ClubCreateBadge) hasViews.internalFindViewById(R.id.clubCreateBadge);
        shareLayout = (LinearLayout) hasViews.internalFindViewById(R.id.shareLayout);
        View view_shareButton = hasViews.internalFindViewById(R.id.shareButton);
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        // A button missing from the layout simply gets no listener instead of failing.
        if (view_shareButton!= null) {
            view_shareButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreateClubBadgeDialog_.this.shareButton();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreateClubBadgeDialog_.this.dialogBackButton();
                }

            }
            );
        }
        // afterViews comes last because it reads the view fields assigned above.
        afterViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // The cast matches because putBean stores each bean under its own class; an unknown class
        // yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CreateClubBadgeDialog>
    {


        @Override
        public CreateClubBadgeDialog build() {
            // build returns the subclass so that view binding and click wiring take place; args is
            // the bundle the builder collected.
            CreateClubBadgeDialog_ fragment_ = new CreateClubBadgeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
