/*
 * Adds the layout and view wiring to GooglePlusCloseDialog with AndroidAnnotations helpers.
 * onCreate registers this instance on its own notifier. onCreateView inflates
 * gp_close_dialog_layout into contentView_. onViewCreated then fires the notifier, and
 * onViewChanged looks up the views, attaches the click handlers and calls afterViews.
 * onDestroyView drops all view references, and builder() creates instances carrying the arguments
 * bundle that holds the message number.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GooglePlusCloseDialog_ extends GooglePlusCloseDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class: putBean replaces any earlier bean of that class, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Register this instance for view change notifications while the fragment is created
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The notifier swap makes init_ register this fragment on its own notifier; restoring the
        // previous one afterwards leaves other registrations untouched.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which the null checks in
        // onViewChanged account for.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass supplies no view; attachToRoot is false because
            // the fragment manager attaches the view itself.
            contentView_ = inflater.inflate(R.layout.gp_close_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared with the destroyed view and are bound again on the next
        // onViewChanged.
        contentView_ = null;
        infoTextView = null;
        hyperLink = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ is set, so the lookups in onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        infoTextView = hasViews.internalFindViewById(R.id.infoTextView);
        hyperLink = hasViews.internalFindViewById(R.id.hyperLink);
        View view_gpCloseDialogBackButton = hasViews.internalFindViewById(R.id.gpCloseDialogBackButton);
        // A missing view simply gets no click handler.
        if (hyperLink!= null) {
            hyperLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GooglePlusCloseDialog_.this.hyperLink();
                }
            });
        }
        if (view_gpCloseDialogBackButton!= null) {
            view_gpCloseDialogBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GooglePlusCloseDialog_.this.gpCloseDialogBackButton();
                }
            });
        }
        // Called last, after both fields are assigned and the handlers attached.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GooglePlusCloseDialog> {

        @Override
        public GooglePlusCloseDialog build() {
            GooglePlusCloseDialog_ fragment_ = new GooglePlusCloseDialog_();
            // The builder's args bundle becomes the arguments read in onCreate; for example,
            // MESSAGE_NUMBER 2 selects the weekly reminder texts.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
