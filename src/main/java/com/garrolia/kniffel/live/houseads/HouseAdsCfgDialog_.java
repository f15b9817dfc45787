/*
 * Binds HouseAdsCfgDialog into AndroidAnnotations. onCreate creates its preferences, onCreateView
 * supplies the dialog layout, and onViewCreated fires the view-changed notice that binds editText
 * and routes the button click to button(). onDestroyView clears the view references, and
 * FragmentBuilder_ creates instances carrying any arguments that were set.
 */
package com.garrolia.kniffel.live.houseads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HouseAdsCfgDialog_
    extends HouseAdsCfgDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so its listener registration reaches this
        // dialog's notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view to search, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; the dialog layout is inflated only when the base
        // returns null, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.house_ads_cfg_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these keeps no reference to the destroyed view; they are bound again on the
        // next onViewCreated.
        contentView_ = null;
        editText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null here because onCreate runs on a fragment that is already
        // attached.
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView, so the view has been returned and is
        // in place before onViewChanged searches it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HouseAdsCfgDialog_ .FragmentBuilder_ builder() {
        return new HouseAdsCfgDialog_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editText = ((EditText) hasViews.internalFindViewById(R.id.editText));
        View view_button = hasViews.internalFindViewById(R.id.button);
        if (view_button!= null) {
            view_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsCfgDialog_ .this.button();
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HouseAdsCfgDialog_.FragmentBuilder_,
        HouseAdsCfgDialog>
    {


        @Override
        public HouseAdsCfgDialog build() {
            HouseAdsCfgDialog_ fragment_ = new HouseAdsCfgDialog_();
            // Arguments set on the builder are passed through setArguments, so they survive when
            // the fragment is re-created.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
