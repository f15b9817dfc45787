/*
 * Subclass of InformationDialog that binds the views of information_dialog_layout to the inherited
 * fields, attaches their click handlers and moves the text setters onto the UI thread. During
 * onCreate, init_ registers this fragment as a listener on its own notifier. onCreateView supplies
 * the root view, and onViewCreated fires the notifier, which runs onViewChanged: it looks up each
 * view, sets listeners on those found and then calls afterViews. onDestroyView drops every view
 * reference, and builder() makes new instances that carry their arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

@SuppressWarnings("all")
public final class InformationDialog_ extends com.garrolia.dialogs.InformationDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and fires it from onViewCreated, once the content
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root used by internalFindViewById; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Beans keyed by their class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the static register call in init_ lands here; the
        // previous one is restored afterwards so later registrations elsewhere are not captured by
        // this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups with no view return null, so onViewChanged then leaves the fields null and sets
        // no listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view of its own; attachToRoot
        // is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.information_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from holding a destroyed view tree; onViewChanged
        // binds them again for the next view.
        contentView_ = null;
        infoTextView = null;
        titleTextView = null;
        acceptButton = null;
        acceptButton2 = null;
        infoFaqButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so onViewChanged, and through it afterViews, only sees a fully created
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InformationDialog_.FragmentBuilder_ builder() {
        return new InformationDialog_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T)beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id not found in the layout yields null, which is why each listener below is guarded.
        infoTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.infoTextView));
        titleTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.titleTextView));
        acceptButton = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton));
        acceptButton2 = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton2));
        infoFaqButton = ((CustomButton) hasViews.internalFindViewById(R.id.infoFaqButton));
        // The back button needs only a click handler, so it is kept in a local rather than a
        // field.
        View view_informationDialogBackButton = hasViews.internalFindViewById(R.id.informationDialogBackButton);
        if (acceptButton!= null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    acceptButton();
                }

            }
            );
        }
        if (acceptButton2!= null) {
            acceptButton2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    acceptButton2();
                }

            }
            );
        }
        if (view_informationDialogBackButton!= null) {
            view_informationDialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    informationDialogBackButton();
                }

            }
            );
        }
        if (infoFaqButton!= null) {
            infoFaqButton .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    infoFaqButton();
                }

            }
            );
        }
        // Called last, so afterViews can rely on every field being bound and every listener
        // attached.
        afterViews();
    }

    @Override
    public void setInformationText(final String text) {
        // The superclass setter is run through UiThreadExecutor on the main thread with no delay,
        // so callers on other threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                InformationDialog_.super.setInformationText(text);
            }
        }
        , 0);
    }

    @Override
    public void setInformationTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                InformationDialog_.super.setInformationTitle(text);
            }
        }
        , 0);
    }

    /**
     * Arguments collected in args are passed to the new instance through setArguments, so they
     * travel with the fragment when it is recreated.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<InformationDialog_.FragmentBuilder_, InformationDialog>
    {


        @Override
        public InformationDialog build() {
            InformationDialog_ fragment_ = new InformationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
