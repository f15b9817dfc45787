/*
 * Concrete form of ClubSearchDialog, built through builder(). It inflates club_search_layout, and
 * when the view is created, onViewChanged binds the four view fields. It wires clicks to
 * searchOkButton, clubFind and searchClubBackButton, adds a TextWatcher that calls
 * searchNameEditText on every change, and then calls afterViews. The registration in onCreate
 * through AndroidAnnotations' OnViewChangedNotifier is what lets onViewCreated reach
 * onViewChanged. setViewVisibility is posted to the UI thread.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubSearchDialog_ extends ClubSearchDialog implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers this fragment, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_search_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the view fields; the handlers in ClubSearchDialog then see null until the next
        // onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        clubFind = null;
        searchNameEditText = null;
        searchOkButton = null;
        errorSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The only setup needed before the parent's onCreate is this listener registration.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and that view then gets no
        // listener.
        clubFind = hasViews.internalFindViewById(R.id.clubFind);
        searchNameEditText = hasViews.internalFindViewById(R.id.searchNameEditText);
        searchOkButton = hasViews.internalFindViewById(R.id.searchOkButton);
        errorSearch = hasViews.internalFindViewById(R.id.errorSearch);
        // The back button is only wired, not kept as a field.
        final View searchClubBackButton = hasViews.internalFindViewById(R.id.searchClubBackButton);
        if (searchOkButton != null) {
            searchOkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubSearchDialog_.this.searchOkButton();
                }
            });
        }
        if (clubFind != null) {
            clubFind.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubSearchDialog_.this.clubFind();
                }
            });
        }
        if (searchClubBackButton != null) {
            searchClubBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubSearchDialog_.this.searchClubBackButton();
                }
            });
        }
        // The same id is looked up again as a TextView, which is what searchNameEditText takes.
        final TextView searchNameView = hasViews.internalFindViewById(R.id.searchNameEditText);
        if (searchNameView != null) {
            searchNameView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires for the user's edits and also for the validator's own setText and
                    // append calls.
                    ClubSearchDialog_.this.searchNameEditText(searchNameView);
                }
            });
        }
        // Runs only after every field and listener is in place.
        afterViews();
    }

    @Override
    void setViewVisibility(final View view, final int visibility) {
        // Posts the parent's null-checked setViewVisibility to the UI thread with no delay, so it
        // can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubSearchDialog_.super.setViewVisibility(view, visibility);
            }
        }, 0);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClubSearchDialog> {

        @Override
        public ClubSearchDialog build() {
            // Builds the concrete subclass and passes on the builder's argument bundle.
            ClubSearchDialog_ fragment_ = new ClubSearchDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
