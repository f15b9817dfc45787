/*
 * Supplies the dialog's view plumbing. It inflates hints_dialog_layout, binds the six views by id,
 * wires taps on the main layout and back button, loads the fade animations, and calls afterViews
 * once binding is done. The order matters: onCreate registers this fragment as listener on its own
 * notifier, onCreateView stores the root view, and onViewCreated fires the notifier, which runs
 * onViewChanged. showNextHint is deferred 300 ms on the UI thread, and FragmentBuilder_ creates
 * instances carrying arguments.
 */
package com.garrolia.kniffel.live.hints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleDownCounter;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HintsDialogFragment_
        extends HintsDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ runs, so registerOnViewChangedListener
        // attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores the root view or after onDestroyView clears it.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating hints_dialog_layout when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.hints_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
	public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped with the view, and delayed tasks still check isAdded before
        // running.
        contentView_ = null;
        backButton = null;
        hintTextView = null;
        countdownTextView = null;
        circleDownCounter = null;
        mainLayout = null;
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Animations are loaded in onCreate, before any view exists, so they are ready when
        // afterViews starts the hint loop.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in1);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out1);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the listener registered in init_, which binds views and starts
        // the loops.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class with no stored bean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the layout give null; click listeners are attached only to views that
        // were found.
        backButton = (ImageButton) hasViews.internalFindViewById(R.id.backButton);
        hintTextView = (CustomTextView) hasViews.internalFindViewById(R.id.hintTextView);
        countdownTextView = (CustomTextView) hasViews.internalFindViewById(R.id.countdownTextView);
        circleDownCounter = (CircleDownCounter) hasViews.internalFindViewById(R.id.circleDownCounter);
        mainLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout);
        hipek = (Hipek) hasViews.internalFindViewById(R.id.hipek);
        if (mainLayout != null) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainLayout();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backButton();
                }
            });
        }
        // Runs last so every view field is bound before the loops start using them.
        afterViews();
    }

    // runs the hint change on the UI thread after a 300 ms delay
    @Override
    void showNextHint() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls the base version, which still checks isAdded when the delayed task runs.
                HintsDialogFragment_.super.showNextHint();
            }
        }, 300L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HintsDialogFragment>
    {


        @Override
        public HintsDialogFragment build() {
            HintsDialogFragment_ fragment_ = new HintsDialogFragment_();
            // args holds whatever arguments were set on the builder before build.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
