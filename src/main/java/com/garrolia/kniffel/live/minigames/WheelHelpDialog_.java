/*
 * Binds the help dialog's info text, helper character, back button and FAQ button into the base
 * class once its view exists, then runs afterViews. onCreate registers the fragment on its own
 * OnViewChangedNotifier, and onViewCreated fires it into onViewChanged. onCreateView inflates the
 * help layout, onDestroyView clears the view references, and the builder creates this subclass
 * with the caller's arguments.
 */
package com.garrolia.kniffel.live.minigames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WheelHelpDialog_
    extends WheelHelpDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to this fragment's notifier, and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the help layout, without attaching it to the container, when the
        // base returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.wheel_help_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // targetFragment and mainActivity are not cleared, so onCancel can still report after the
        // view is gone.
        super.onDestroyView();
        contentView_ = null;
        infoTextView = null;
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers for view callbacks; this dialog loads no animations or beans.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged on this fragment, which binds the views and runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WheelHelpDialog_.FragmentBuilder_ builder() {
        return new WheelHelpDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews dereferences both fields, so the layout must contain these ids.
        infoTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.infoTextView));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        View backButtonView = hasViews.internalFindViewById(R.id.wheelHelpBackButton);
        View faqButtonView = hasViews.internalFindViewById(R.id.wheelHelpFaqButton);
        // Each button is optional; a missing id simply leaves that action unreachable by click.
        if (backButtonView != null) {
            backButtonView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WheelHelpDialog_.this.wheelHelpBackButton();
                }

            }
            );
        }
        if (faqButtonView != null) {
            faqButtonView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WheelHelpDialog_.this.wheelHelpFaqButton();
                }

            }
            );
        }
        // Runs only after both views and both click listeners are in place.
        afterViews();
    }

    /**
     * Per-instance bean store keyed by class; getBean returns null for anything never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WheelHelpDialog_.FragmentBuilder_, WheelHelpDialog> {


        @Override
        public WheelHelpDialog build() {
            // Whatever bundle the builder collected becomes the fragment's arguments.
            WheelHelpDialog_ fragment_ = new WheelHelpDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
