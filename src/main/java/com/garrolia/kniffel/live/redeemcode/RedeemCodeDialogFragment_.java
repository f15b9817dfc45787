/*
 * Subclass of RedeemCodeDialogFragment that binds the code-entry views and their listeners through
 * AndroidAnnotations' notifier classes, and it is the type the builder creates. onCreate registers
 * this object on its own notifier, onCreateView inflates the redeem layout, and onViewCreated
 * fires the notifier. onViewChanged then looks up the views, attaches the redeem button, the back
 * button and the text watcher, and runs afterViews. It also moves every showView call onto the UI
 * thread.
 */
package com.garrolia.kniffel.live.redeemcode;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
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

@Deprecated
public final class RedeemCodeDialogFragment_
    extends RedeemCodeDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to the current notifier, so this object's notifier is
        // swapped in around init_ and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the redeem layout when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.redeem_code_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed layout's views. New ones are bound again when the next view is
        // created.
        contentView_ = null;
        this.codeEditText = null;
        this.codeButton = null;
        this.invalidCode = null;
        this.correctCode = null;
        this.codeProgressCircle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RedeemCodeDialogFragment_.FragmentBuilder_ builder() {
        return new RedeemCodeDialogFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        codeEditText = hasViews.internalFindViewById(R.id.codeEditText);
        codeButton = hasViews.internalFindViewById(R.id.codeButton);
        invalidCode = hasViews.internalFindViewById(R.id.invalidCode);
        correctCode = hasViews.internalFindViewById(R.id.correctCode);
        codeProgressCircle = hasViews.internalFindViewById(R.id.codeProgressCircle);
        View view_redeemCodeBackButton = hasViews.internalFindViewById(R.id.redeemCodeBackButton);
        // A view missing from the layout simply leaves its listener unset.
        if (codeButton!= null) {
            codeButton.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    codeButton();
                }

            }
            );
        }
        if (view_redeemCodeBackButton!= null) {
            view_redeemCodeBackButton.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    redeemCodeBackButton();
                }

            }
            );
        }
        TextView view_codeEditText = ((TextView) hasViews.internalFindViewById(R.id.codeEditText));
        if (view_codeEditText!= null) {
            view_codeEditText.addTextChangedListener(new TextWatcher(){


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every change, including those codeEditText makes itself, so a
                    // reformat re-enters it until the text stops changing.
                    codeEditText(view_codeEditText);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // Runs last so that codeEditText is bound before afterViews sets its font.
        afterViews();
    }

    @Override
    void showView(final View v, final String text, final boolean show) {
        // The one-argument showView in the base class routes through this override too, so every
        // call, from any thread, reaches the views on the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RedeemCodeDialogFragment_.super.showView(v, text, show);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RedeemCodeDialogFragment_.FragmentBuilder_, RedeemCodeDialogFragment>
    {


        @Override
        public RedeemCodeDialogFragment build() {
            // args is the Bundle gathered through the base builder, and RedeemCodeDialogFragment
            // itself reads no arguments.
            RedeemCodeDialogFragment_ fragment_ = new RedeemCodeDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
