/*
 * Wires NotLogInDialog to not_log_in_dialog_layout through the AndroidAnnotations runtime.
 * onCreate registers this fragment on its own notifier around the parent's onCreate; onCreateView
 * inflates the layout unless the parent returns a view; onViewCreated fires onViewChanged, which
 * looks up the message text, login button and hipek, sets the login and back click listeners and
 * then calls afterViews. onDestroyView clears the references, and FragmentBuilder_ builds
 * instances that carry the custom text and hide flag arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotLogInDialog_
    extends NotLogInDialog
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * This fragment's notifier, registered in init_ and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for BeanHolder; getBean returns null for any class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored afterwards, so registration in init_ reaches only this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        // With no root every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; otherwise inflate without attaching, as the fragment
        // attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.not_log_in_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed; the next onViewChanged rebinds them.
        contentView_ = null;
        notLogInText = null;
        logInAcceptButton = null;
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers the listener; nothing else needs loading before the view.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the root exists, so lookups find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NotLogInDialog_.FragmentBuilder_ builder() {
        return new NotLogInDialog_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notLogInText = ((CustomTextView) hasViews.internalFindViewById(R.id.notLogInText));
        logInAcceptButton = ((CustomButton) hasViews.internalFindViewById(R.id.logInAcceptButton));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        // The back button is needed only for its click, so it stays local.
        View view_notLogInBackButton = hasViews.internalFindViewById(R.id.notLogInBackButton);
        // Listeners are set only on buttons found in the layout.
        if (logInAcceptButton!= null) {
            logInAcceptButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NotLogInDialog_.this.logInAcceptButton();
                }
            });
        }
        if (view_notLogInBackButton!= null) {
            view_notLogInBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NotLogInDialog_.this.notLogInBackButton();
                }
            });
        }
        // afterViews runs last because it reads all three bound fields.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NotLogInDialog_.FragmentBuilder_, NotLogInDialog>
    {


        @Override
        public NotLogInDialog build() {
            NotLogInDialog_ fragment_ = new NotLogInDialog_();
            // The builder's arguments, including the custom text and hide flag, are set on the new
            // fragment for onCreate to read.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
