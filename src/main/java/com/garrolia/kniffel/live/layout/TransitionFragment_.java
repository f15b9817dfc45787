/*
 * TransitionFragment subclass wired into AndroidAnnotations. It keeps the created content view for
 * id lookups, fires its view-change notifier once the view exists and holds a per-class bean map.
 * Instances come from builder(), whose build sets the collected arguments on a new
 * TransitionFragment_.
 */
package com.garrolia.kniffel.live.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransitionFragment_ extends TransitionFragment implements BeanHolder, HasViews {

    /**
     * Set in onCreateView and cleared in onDestroyView, so internalFindViewById returns null
     * outside that span.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and the base onCreate run, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated so listeners see the finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
            "SameReturnValue",
            "unchecked"
    })
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Holds one bean per class, so a second put for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TransitionFragment> {


        @Override
        public TransitionFragment build() {
            TransitionFragment_ fragment_ = new TransitionFragment_();
            // args holds whatever was added through the FragmentBuilder methods before build.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
