/*
 * Subclass that wires ArenaPrizesDialogFragment to its layout and views. onCreate registers it on
 * a private view-change notifier, and onCreateView inflates arena_prizes_layout unless the
 * superclass already supplied a view. onViewCreated then fires the notifier, so onViewChanged
 * binds the recycler and the back button and then calls afterViews. builder() creates instances
 * that carry an arguments bundle.
 */
package com.garrolia.kniffel.live.arena.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaPrizesDialogFragment_
        extends ArenaPrizesDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is swapped in only around init_, so the registration lands on this
        // instance's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.arena_prizes_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the destroyed view be collected, and later lookups
        // then return null.
        contentView_ = null;
        arenaPrizesRecycler = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArenaPrizesDialogFragment_.FragmentBuilder_ builder() {
        return new ArenaPrizesDialogFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This binding must happen before afterViews, which uses the recycler.
        arenaPrizesRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.arenaPrizesRecycler));
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        // A layout without backButton simply gets no click handler.
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ArenaPrizesDialogFragment_.this.backButton();
                }

            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ArenaPrizesDialogFragment_.FragmentBuilder_, ArenaPrizesDialogFragment>
    {


        @Override
        public ArenaPrizesDialogFragment build() {
            // The builder always returns this subclass, so the view wiring above runs for every
            // instance it creates.
            ArenaPrizesDialogFragment_ fragment_ = new ArenaPrizesDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
