/*
 * Subclass of RodoInformationDialog that inflates rodo_information_dialog_layout, binds its six
 * view fields by id and forwards accept, back and more-information clicks to the base methods.
 * onCreate registers the fragment on its own OnViewChangedNotifier. onViewCreated then fires
 * onViewChanged, which binds the views, sets the listeners and calls afterViews last. Instances
 * come from builder(), whose args bundle becomes the arguments that the base onCreate reads.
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

public final class RodoInformationDialog_
        extends RodoInformationDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this instance's notifier is the static one so the registration
        // lands on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists and after it is destroyed, so lookups in onViewChanged yield
        // null at those times.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the layout is inflated without attaching it to
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rodo_information_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared so the fragment drops the destroyed views; onViewChanged binds
        // them again on the next onViewCreated.
        contentView_ = null;
        infoTextView = null;
        infoTextView2 = null;
        acceptButton = null;
        moreInformation = null;
        hipek = null;
        informationDialogBackButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after onCreateView has set contentView_, so the lookups find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RodoInformationDialog_.FragmentBuilder_ builder() {
        return new RodoInformationDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        infoTextView = hasViews.internalFindViewById(R.id.infoTextView);
        infoTextView2 = hasViews.internalFindViewById(R.id.infoTextView2);
        acceptButton = hasViews.internalFindViewById(R.id.acceptButton);
        moreInformation = hasViews.internalFindViewById(R.id.moreInformation);
        hipek = hasViews.internalFindViewById(R.id.hipek);
        informationDialogBackButton = hasViews.internalFindViewById(R.id.informationDialogBackButton);
        // Only views found in the layout get listeners, and each listener just forwards to the
        // matching base method.
        if (acceptButton != null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RodoInformationDialog_.this.acceptButton();
                }
            });
        }
        if (informationDialogBackButton != null) {
            informationDialogBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RodoInformationDialog_.this.informationDialogBackButton();
                }
            });
        }
        if (moreInformation != null) {
            moreInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RodoInformationDialog_.this.moreInformation();
                }
            });
        }
        // afterViews must follow the binding, because it writes into hipek, both text views and
        // the buttons.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<RodoInformationDialog_.FragmentBuilder_, RodoInformationDialog> {

        @Override
        public RodoInformationDialog build() {
            // Building this subclass rather than the base class is what brings in the layout and
            // bindings above.
            RodoInformationDialog_ fragment_ = new RodoInformationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
