/*
 * Binds the views of SearchDialogFragment and wires its handlers through the AndroidAnnotations
 * runtime. In onCreate the fragment registers as listener on its own OnViewChangedNotifier. Then
 * onCreateView inflates search_layout and onViewCreated notifies that notifier. onViewChanged
 * finds the views, attaches the click and text-change handlers and calls afterViews. Three UI
 * methods are reposted to the UI thread so lookup callbacks can call them from any thread,
 * onDestroyView drops every view reference, and builder() creates instances with their arguments.
 */
package com.garrolia.kniffel.live.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;
import com.garrolia.net.AzurePlayer;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchDialogFragment_ extends SearchDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notified once per created view, which leads to onViewChanged on this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Beans keyed by their class; getBean casts without checking, so a wrongly stored type fails
     * where the result is used.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanType) {
        return (T)beans_.get(beanType);
    }

    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that init_'s registration lands on this fragment's
        // notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so the null checks in
        // onViewChanged then skip wiring.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating search_layout without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.search_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the source of views; the view fields are
        // set only from this point on.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old view tree be freed; they are set again on the next
        // onViewChanged.
        contentView_ = null;
        searchEditText = null;
        errorSearch = null;
        searchButton = null;
        searchStartButton = null;
        searchFriendRow = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchEditText = hasViews.internalFindViewById(R.id.searchEditText);
        errorSearch = hasViews.internalFindViewById(R.id.errorSearch);
        searchButton = hasViews.internalFindViewById(R.id.searchButton);
        searchStartButton = hasViews.internalFindViewById(R.id.searchStartButton);
        searchFriendRow = hasViews.internalFindViewById(R.id.searchFriendRow);
        View view_searchBackButton = hasViews.internalFindViewById(R.id.searchBackButton);
        // Each click handler is attached only when its view exists in the layout.
        if (searchButton!= null) {
            searchButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    searchButton();
                }

            }
            );
        }
        if (searchStartButton!= null) {
            searchStartButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    searchStartButton();
                }

            }
            );
        }
        if (view_searchBackButton!= null) {
            view_searchBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    searchBackButton();
                }

            }
            );
        }
        // Every text change, including one made in code, calls searchEditText with this view,
        // which checks the input again.
        TextView view_searchEditText = ((TextView) hasViews.internalFindViewById(R.id.searchEditText));
        if (view_searchEditText!= null) {
            final TextView view = view_searchEditText;
            view.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    searchEditText(view);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

            }
            );
        }
        // Runs last, once searchEditText is set, because afterViews styles it and registers the
        // editor listener.
        afterViews();
    }

    void setFriend(final AzurePlayer azureUser) {
        // Posted to the UI thread with no id and no delay; the base method's isAdded and isVisible
        // checks then see the state at the time it runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchDialogFragment_.super.setFriend(azureUser);
            }

        }
        , 0L);
    }

    void setColor(final View v, final int color) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchDialogFragment_.super.setColor(v, color);
            }

        }
        , 0L);
    }

    void showView(final View v, final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchDialogFragment_.super.showView(v, show);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchDialogFragment_ .FragmentBuilder_ ,SearchDialogFragment>
    {


        @Override
        public SearchDialogFragment build() {
            // Creates this subclass, so view binding takes place, and hands over the builder's
            // arguments.
            SearchDialogFragment_ fragment_ = new SearchDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
