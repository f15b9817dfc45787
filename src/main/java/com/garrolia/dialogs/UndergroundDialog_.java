/*
 * Subclass of UndergroundDialog that binds its views and click handlers through the
 * AndroidAnnotations view-notification API. onCreate registers this instance with its own
 * OnViewChangedNotifier, and onCreateView supplies the content view. onViewCreated then fires the
 * notifier, so onViewChanged can look up views in contentView_ and attach click listeners that
 * call the parent's button methods. onDestroyView drops the view references. FragmentBuilder_
 * creates instances that carry arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UndergroundDialog_
    extends UndergroundDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so init_ registers this object on
        // onViewChangedNotifier_ and not on whichever notifier was active before. Restoring
        // previousNotifier afterwards leaves the static state as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // When the parent returns no view, the layout named in the annotation is inflated without
        // attaching it to the container (false), and the fragment returns it as its view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.underground_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the view is destroyed, both references are cleared so the fragment no longer holds
        // the old view tree; undergroundImageView is bound again by the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        undergroundImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, which depends on contentView_
        // having been set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UndergroundDialog_ .FragmentBuilder_ builder() {
        return new UndergroundDialog_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T>T getBean(Class<T> beanClass) {
        // Returns null for any class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so a missing id yields null; the null
        // checks below let the layout lack either button without a crash.
        undergroundImageView = ((ImageView) hasViews.internalFindViewById(R.id.undergroundImageView));
        View view_undergroundCloseButton = hasViews.internalFindViewById(R.id.undergroundCloseButton);
        View view_undergroundDownloadButton = hasViews.internalFindViewById(R.id.undergroundDownloadButton);
        if (view_undergroundCloseButton!= null) {
            view_undergroundCloseButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UndergroundDialog_.this.undergroundCloseButton();
                }

            });
        }
        if (view_undergroundDownloadButton!= null) {
            view_undergroundDownloadButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UndergroundDialog_.this.undergroundDownloadButton();
                }

            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UndergroundDialog_.FragmentBuilder_, UndergroundDialog >
    {


        @Override
        public UndergroundDialog build() {
            // Builds the subclass rather than UndergroundDialog itself, so the view binding and
            // click wiring are in place; args is the bundle collected by the FragmentBuilder base.
            UndergroundDialog_ fragment_ = new UndergroundDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
