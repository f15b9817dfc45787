/*
 * Binds the club-creation info dialog fragment to its layout and click handler through the
 * AndroidAnnotations view-change mechanism. onCreate installs this fragment's own notifier while
 * init_ registers the fragment as its listener. onCreateView keeps the superclass view, or
 * inflates club_mission_info_layout, in contentView_. onViewCreated then fires the notifier, and
 * onViewChanged looks up hipek, attaches the back-button handler and runs afterViews.
 * onDestroyView drops the view references, so lookups return null until the next onCreateView.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubCreateInfoDialog_
        extends ClubCreateInfoDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before. Swapping in
        // onViewChangedNotifier_ around init_ ties the listener registration to this fragment's
        // notifier, and restoring the previous one afterwards leaves it in place for other
        // components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Lookups before onCreateView or after onDestroyView find nothing, so bound fields become
        // null instead of throwing.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view. Only a null result falls back to the default
        // layout, inflated with attachToRoot false because the fragment framework attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_mission_info_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared together with contentView_ so the fragment keeps no reference into a destroyed
        // view hierarchy.
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow onCreateView, because onViewChanged finds its views through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubCreateInfoDialog_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({"uncheked", "unchecked"})
    public <T> T getBean(Class<T> beanClass) {
        // The cast is unchecked; a class never passed to putBean yields null.
        return ((T) (beans_.get(beanClass)));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        View view = hasViews.internalFindViewById(R.id.clubCreateInfoBackButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clubCreateInfoBackButton();
                }
            });
        }
        // This runs last, so hipek and the click listener are already in place when afterViews
        // executes.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ClubCreateInfoDialog_.FragmentBuilder_, ClubCreateInfoDialog> {
        @Override
        public ClubCreateInfoDialog build() {
            // The builder's args become the fragment arguments, which the fragment framework
            // restores when it recreates the fragment.
            ClubCreateInfoDialog_ fragment_ = new ClubCreateInfoDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
