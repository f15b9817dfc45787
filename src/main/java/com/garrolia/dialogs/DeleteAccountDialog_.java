/*
 * Adds view binding, lifecycle wiring and a builder to DeleteAccountDialog, using the
 * AndroidAnnotations runtime. onCreate registers the fragment with its own notifier, and
 * onCreateView supplies the delete-account layout. onViewCreated fires the notifier, so
 * onViewChanged looks up the four view fields, attaches the cancel and back click handlers and
 * calls afterViews. onDestroyView clears the fields, and builder() returns this subclass with
 * arguments such as the remaining time.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteAccountDialog_
    extends DeleteAccountDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and super.onCreate run; the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Null outside the window from onCreateView to onDestroyView, so every lookup made then
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the delete-account layout only when the parent returns no view, with
        // attachToRoot false because the fragment adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.delete_account_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references; the next onViewChanged binds them again.
        contentView_ = null;
        hipek = null;
        infoTextView = null;
        cancelAccountDeletion = null;
        subscriptionReminder = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only the registration is needed here, since this dialog loads no resources in advance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DeleteAccountDialog_ .FragmentBuilder_ builder() {
        return new DeleteAccountDialog_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for the class.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the click handlers below are attached only to views
        // that were found.
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        infoTextView = ((HyperlinkedTextView) hasViews.internalFindViewById(R.id.infoTextView));
        cancelAccountDeletion = ((HyperlinkedTextView) hasViews.internalFindViewById(R.id.cancelAccountDeletion));
        subscriptionReminder = ((CustomTextView) hasViews.internalFindViewById(R.id.subscriptionReminder));
        // The back button is not kept in a field; it only gets a click handler.
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (cancelAccountDeletion!= null) {
            cancelAccountDeletion.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeleteAccountDialog_.this.cancelAccountDeletion();
                }
            }
            );
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeleteAccountDialog_.this.backButton();
                }
            }
            );
        }
        // Runs once the view is bound, and onResume calls afterViews again afterwards.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DeleteAccountDialog_ .FragmentBuilder_, DeleteAccountDialog>
    {


        @Override
        public DeleteAccountDialog build() {
            DeleteAccountDialog_ fragment_ = new DeleteAccountDialog_();
            // Arguments collected by the builder, such as the REMAINING_TIME string, become the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
