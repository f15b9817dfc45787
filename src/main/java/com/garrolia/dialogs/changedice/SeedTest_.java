/*
 * Subclass of SeedTest that inflates seed_test, binds editText, textView and button into the
 * parent's fields, sends button clicks to button() and then calls afterViews. Registration happens
 * in onCreate and inflation in onCreateView. Binding follows in onViewChanged once onViewCreated
 * fires the notifier, and onDestroyView releases the views.
 */
package com.garrolia.dialogs.changedice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeedTest_
    extends SeedTest
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register this fragment on its own notifier; the previous notifier
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, so binding then leaves the fields null and sets no
        // click listener.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only if the superclass supplied no view; attaching it is left to the
        // fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.seed_test, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views so they are not held after the view tree is
        // gone.
        contentView_ = null;
        editText = null;
        textView = null;
        button = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editText = ((EditText) hasViews.internalFindViewById(R.id.editText));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        button = ((Button) hasViews.internalFindViewById(R.id.button));
        {
            // Without a button in the layout no click handler is set and button() is never
            // reached.
            if (button!= null) {
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        button();
                    }
                }
                );
            }
        }
        // Called after binding because it may use the bound fields.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the binding in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SeedTest_ .FragmentBuilder_ builder() {
        return new SeedTest_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SeedTest_ .FragmentBuilder_, SeedTest>
    {


        @Override
        public SeedTest build() {
            // Creates the subclass so binding happens, with the builder's argument Bundle.
            SeedTest_ fragment_ = new SeedTest_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
