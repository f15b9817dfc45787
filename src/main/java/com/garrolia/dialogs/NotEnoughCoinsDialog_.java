/*
 * Wires NotEnoughCoinsDialog to not_enough_coins_layout through the AndroidAnnotations runtime.
 * onCreate registers this fragment on its own notifier; onCreateView inflates the layout unless
 * the parent returns a view; onViewCreated fires onViewChanged, which looks up both balance texts
 * and hipek, sets the back button listener and then calls afterView. onDestroyView drops the
 * references, and FragmentBuilder_ builds instances with the builder's arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotEnoughCoinsDialog_
    extends NotEnoughCoinsDialog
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
        // With no root, every lookup returns null, so bound fields would be null.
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
            contentView_ = inflater.inflate(R.layout.not_enough_coins_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed; the next onViewChanged rebinds them.
        contentView_ = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers the listener; this dialog loads no resources or beans here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the root exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NotEnoughCoinsDialog_.FragmentBuilder_ builder() {
        return new NotEnoughCoinsDialog_.FragmentBuilder_();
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
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        // The view found under this id must be a Hipek, or the cast throws ClassCastException.
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        View view_changeDiceBackButton = hasViews.internalFindViewById(R.id.changeDiceBackButton);
        // The listener is set only if the button exists in the layout.
        if (view_changeDiceBackButton!= null) {
            view_changeDiceBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NotEnoughCoinsDialog_.this.changeDiceBackButton();
                }
            });
        }
        // afterView runs after all three fields are bound, since it writes to each of them.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NotEnoughCoinsDialog_.FragmentBuilder_, NotEnoughCoinsDialog>
    {


        @Override
        public NotEnoughCoinsDialog build() {
            // Arguments from the builder are set on the new fragment before it is returned.
            NotEnoughCoinsDialog_ fragment_ = new NotEnoughCoinsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
