/*
 * Concrete subclass of the language dialog that supplies the view lookup, bean creation and click
 * wiring the annotated class relies on; callers obtain it through builder(). onCreate swaps in
 * this instance's OnViewChangedNotifier around init_ and super.onCreate, so the listener
 * registration in init_ attaches to it. onCreateView inflates the layout when the superclass
 * supplies no view, and onViewCreated fires that notifier. onViewChanged then binds
 * languageRecyclerView, hooks up the back button and calls afterViews as its last step.
 */
package com.garrolia.kniffel.live.clubs;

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

public final class ClubLanguageSelectDialog_
    extends ClubLanguageSelectDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Collects the listeners registered during onCreate and calls them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the beans stored through putBean, keyed by their class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current; it is put back once
        // super.onCreate returns, so this instance's notifier is current only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // There is no content view before onCreateView or after onDestroyView, so lookups then
        // return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the superclass means it supplied no view, so the layout named in the
        // annotation is inflated here; attachToRoot is false because the fragment framework
        // attaches the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_language_select_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy be released while the fragment
        // object lives on; they are bound again on the next onViewCreated.
        contentView_ = null;
        languageRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created here, before super.onCreate runs, so it already exists by the
        // time afterViews attaches it.
        languageAdapter = LanguageAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and afterViews therefore run again each time a new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubLanguageSelectDialog_.FragmentBuilder_ builder() {
        return new ClubLanguageSelectDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for any class that was never stored with putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast fails with ClassCastException if the view with this id is not a RecyclerView.
        languageRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.languageRecyclerView));
        View view_clubLanguageBackButton = hasViews.internalFindViewById(R.id.clubLanguageBackButton);
        // The null check lets a layout without the back button bind without error.
        if (view_clubLanguageBackButton!= null) {
            view_clubLanguageBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubLanguageSelectDialog_.this.clubLanguageBackButton();
                }

            }
            );
        }
        // Called last so afterViews sees every field above already bound.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubLanguageSelectDialog_.FragmentBuilder_, ClubLanguageSelectDialog>
    {
        @Override
        public ClubLanguageSelectDialog build() {
            ClubLanguageSelectDialog_ fragment_ = new ClubLanguageSelectDialog_();
            // args is the bundle filled by the builder's argument setters; it becomes the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
