/*
 * Adds AndroidAnnotations wiring to the arena prizes fragment. It inflates the prizes layout
 * unless the parent supplies a view, binds the recycler, hooks the back button and then runs
 * afterViews. onCreate briefly installs this instance's notifier so that init_ registers the
 * fragment on it, and onViewCreated fires that notifier, which calls onViewChanged. builder()
 * creates this subclass and attaches the arguments that afterViews reads.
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

public final class ArenaPrizesFragment_
    extends ArenaPrizesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: getBean returns null for any class never put, and a later put for the
     * same class replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the static registration inside init_ land on this instance's notifier;
        // the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // The content view is null before onCreateView and after onDestroyView, so lookups then
        // return null instead of searching.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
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
        contentView_ = null;
        // Dropping the recycler releases the old view tree; afterViews builds a new adapter when a
        // view is created again.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews uses this field directly, so the layout must contain arenaPrizesRecycler
        // before the call below.
        arenaPrizesRecycler = (RecyclerView) hasViews.internalFindViewById(R.id.arenaPrizesRecycler);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ArenaPrizesFragment_.this.backButton();
                }

            }
            );
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ArenaPrizesFragment>
    {


        @Override
        public ArenaPrizesFragment build() {
            // Returns the wired subclass, typed as the parent, with the builder's arguments
            // attached.
            ArenaPrizesFragment_ fragment_ = new ArenaPrizesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
