/*
 * Binds the creator's layout and buttons and runs its dismiss and cancel methods later on the UI
 * thread. onCreate registers this fragment with its own OnViewChangedNotifier; onCreateView
 * inflates avatar_image_creator_layout; onViewCreated fires the notifier, which calls
 * onViewChanged to look up the views, attach the accept and back listeners and finally call
 * afterViews. onDestroyView drops every view reference again. FragmentBuilder_ creates instances
 * carrying the builder's arguments.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AvatarImageCreatorDialogFragment_
        extends AvatarImageCreatorDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{


    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is process-wide state: it is swapped so that init_ registers on this
        // instance's notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups outside that window return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when the superclass supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.avatar_image_creator_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields makes setImage and onCleanup skip the view once it is destroyed.
        contentView_ = null;
        avatarImageCreatorView = null;
        movePictureTextLayout = null;
        zoomPictureTextLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, so onViewChanged can find its children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AvatarImageCreatorDialogFragment_.FragmentBuilder_ builder() {
        return new AvatarImageCreatorDialogFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        avatarImageCreatorView = ((AvatarImageCreatorView) hasViews.internalFindViewById(R.id.avatarImageCreatorView));
        movePictureTextLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.movePictureTextLayout));
        zoomPictureTextLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.zoomPictureTextLayout));
        View view_acceptButton = hasViews.internalFindViewById(R.id.acceptButton);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        // A missing button simply gets no listener.
        if (view_acceptButton != null) {
            view_acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarImageCreatorDialogFragment_.this.acceptButton();
                }
            });
        }
        if (view_backButton != null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarImageCreatorDialogFragment_.this.backButton();
                }
            });
        }
        // Called last so the fields it uses are already bound.
        afterViews();
    }

    @Override
    public void delayedDismiss() {
        // Posted to the UI thread 50 ms later; the super method checks isAdded only when it runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AvatarImageCreatorDialogFragment_.super.delayedDismiss();
            }
        }
        , 50L);
    }

    @Override
    public void dialogCancelDelayed() {
        // The 750 ms delay lets backButton and onOutOfMemoryException finish their cleanup and
        // messages before the dialog is cancelled; the super method rechecks attachment at run
        // time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AvatarImageCreatorDialogFragment_.super.dialogCancelDelayed();
            }
        }
        , 750L);
    }

    @Override
    public void dialogCancel() {
        // A zero delay still posts the call, so it runs after the current UI message is done.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AvatarImageCreatorDialogFragment_.super.dialogCancel();
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AvatarImageCreatorDialogFragment_.FragmentBuilder_, AvatarImageCreatorDialogFragment>
    {


        @Override
        public AvatarImageCreatorDialogFragment build() {
            AvatarImageCreatorDialogFragment_ fragment_ = new AvatarImageCreatorDialogFragment_();
            // args holds whatever was set on the builder before build.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
