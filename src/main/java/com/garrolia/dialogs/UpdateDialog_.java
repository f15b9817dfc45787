/*
 * Subclass of UpdateDialog that binds its views and click handlers through the AndroidAnnotations
 * view-notification API. onCreate registers this instance on its own notifier, onCreateView
 * supplies the content view, and onViewCreated fires the notifier. onViewChanged then looks up
 * hipek and the two buttons, attaches listeners that call the parent's button methods, and finally
 * calls afterViews. FragmentBuilder_ creates instances that carry arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateDialog_
    extends UpdateDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes init_ register this object on onViewChangedNotifier_;
        // the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Falls back to inflating update_dialog_layout, unattached to the container, when the
        // parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.update_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references once the view is destroyed; hipek is bound again by the next
        // onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on contentView_ being set, because onViewChanged finds every view through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UpdateDialog_ .FragmentBuilder_ builder() {
        return new UpdateDialog_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T>T getBean(Class<T> beanClass) {
        // Yields null for a class that was never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null here, and the null checks below let the layout lack either
        // button.
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        View view_updateAcceptButton = hasViews.internalFindViewById(R.id.updateAcceptButton);
        View view_updateBackButton = hasViews.internalFindViewById(R.id.updateBackButton);
        if (view_updateAcceptButton!= null) {
            view_updateAcceptButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateDialog_.this.updateAcceptButton();
                }

            });
        }
        if (view_updateBackButton!= null) {
            view_updateBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateDialog_.this.updateBackButton();
                }

            });
        }
        // Called last, after hipek has been looked up, so setHipekState in afterViews acts on the
        // bound view.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UpdateDialog_.FragmentBuilder_, UpdateDialog >
    {


        @Override
        public UpdateDialog build() {
            // Returns the subclass so binding and click wiring apply; args comes from the
            // FragmentBuilder base.
            UpdateDialog_ fragment_ = new UpdateDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
