/*
 * Subclass of ChooseFriendFragment that inflates the fragment's layout, finds its views, attaches
 * the click, touch, item-click and text handlers, and moves three of the parent's methods onto the
 * UI thread or a background thread. In onCreate it makes its own OnViewChangedNotifier the current
 * one while init_ registers the fragment as a listener and creates the adapter. onViewCreated then
 * fires that notifier, which calls onViewChanged. That method fills the view fields, wires the
 * handlers and ends with afterViews. Lookups go through contentView_, which exists only from
 * onCreateView until onDestroyView, and onDestroyView clears every view field again.
 */
package com.garrolia.kniffel.live.invitefriends;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.MyImageButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseFriendFragment_
  extends ChooseFriendFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment and current only during onCreate, so the registration in init_ lands
     * here and not on whatever notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView.
     */
    private View contentView_;
    /**
     * Objects stored per class through putBean; a later put for the same class replaces the
     * earlier one.
     */
    private final Map<Class<?>,Object>beans_ = new HashMap<Class<?>,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returning null when no view exists leaves every lookup in onViewChanged null, so the
        // null checks there skip wiring instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; choose_friend_layout is inflated only when it returns
        // null, with attach false because the fragment's container receives the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.choose_friend_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference keeps the old view tree unreachable from the fragment once
        // its view is destroyed; onViewChanged assigns them again for the next view.
        contentView_ = null;
        chooseFriendListView = null;
        contentLayout = null;
        diceDuelProTextLayout = null;
        inviteFriendsStartButton = null;
        inviteFriendAvatar0 = null;
        inviteFriendAvatar1 = null;
        inviteFriendAvatar2 = null;
        chooseFriendsActivityImageView = null;
        chooseFriendsDiceDuelImageView = null;
        chooseFriendTextEdit = null;
        emptyListTextView = null;
        diceDuelHelpButton = null;
        ll = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Binds to the notifier current at this moment, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is assigned before super.onCreate runs, so it is already set when the
        // parent's onCreate executes.
        adapter = ChooseFriendAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated lets the parent finish first; the fragment itself is
        // passed as HasViews, so lookups search contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChooseFriendFragment_.FragmentBuilder_ builder() {
        // build on this builder always creates ChooseFriendFragment_, so the view binding and the
        // thread moves below apply.
        return new ChooseFriendFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked, so a mismatched bean
        // fails only where the caller uses it.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null when the layout lacks that id, which is why each listener below
        // is attached only behind a null check.
        chooseFriendListView = ((ListView) hasViews.internalFindViewById(R.id.chooseFriendListView));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentLayout));
        diceDuelProTextLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.diceDuelProTextLayout));
        inviteFriendsStartButton = ((CustomButton) hasViews.internalFindViewById(R.id.inviteFriendsStartButton));
        inviteFriendAvatar0 = ((Avatar) hasViews.internalFindViewById(R.id.inviteFriendAvatar0));
        inviteFriendAvatar1 = ((Avatar) hasViews.internalFindViewById(R.id.inviteFriendAvatar1));
        inviteFriendAvatar2 = ((Avatar) hasViews.internalFindViewById(R.id.inviteFriendAvatar2));
        chooseFriendsActivityImageView = ((ImageView) hasViews.internalFindViewById(R.id.chooseFriendsActivityImageView));
        chooseFriendsDiceDuelImageView = ((ImageView) hasViews.internalFindViewById(R.id.chooseFriendsDiceDuelImageView));
        chooseFriendTextEdit = ((EditText) hasViews.internalFindViewById(R.id.chooseFriendTextEdit));
        emptyListTextView = ((TextView) hasViews.internalFindViewById(R.id.emptyListTextView));
        diceDuelHelpButton = ((MyImageButton) hasViews.internalFindViewById(R.id.diceDuelHelpButton));
        ll = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll));
        // These three views are needed only to attach handlers, so they stay local instead of
        // becoming fields.
        View view_chooseFriendBackButton = hasViews.internalFindViewById(R.id.chooseFriendBackButton);
        View view_chooseFriendsActivityLayout = hasViews.internalFindViewById(R.id.chooseFriendsActivityLayout);
        View view_chooseFriendsDiceDuel = hasViews.internalFindViewById(R.id.chooseFriendsDiceDuel);
        if (view_chooseFriendBackButton!= null) {
            view_chooseFriendBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    chooseFriendBackButton();
                }

            }
            );
        }
        // All three avatars call the same handler and pass the tapped view along, so the handler
        // can tell them apart.
        if (inviteFriendAvatar0 != null) {
            inviteFriendAvatar0 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    inviteFriendAvatarClicked(view);
                }

            }
            );
        }
        if (inviteFriendAvatar1 != null) {
            inviteFriendAvatar1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    inviteFriendAvatarClicked(view);
                }

            }
            );
        }
        if (inviteFriendAvatar2 != null) {
            inviteFriendAvatar2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    inviteFriendAvatarClicked(view);
                }

            }
            );
        }
        if (inviteFriendsStartButton!= null) {
            inviteFriendsStartButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    inviteFriendsStartButton();
                }

            }
            );
        }
        if (diceDuelHelpButton!= null) {
            diceDuelHelpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    diceDuelHelpButton();
                }

            }
            );
        }
        if (view_chooseFriendsActivityLayout!= null) {
            // Returning true consumes every touch event, down, move and up alike, so the layout's
            // own click handling never sees them; the handler receives the raw MotionEvent.
            view_chooseFriendsActivityLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    chooseFriendsActivityLayout(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_chooseFriendsDiceDuel!= null) {
            view_chooseFriendsDiceDuel.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    chooseFriendsDiceDuel(motionEvent);
                    return true;
                }

            }
            );
        }
        if (chooseFriendListView!= null) {
            chooseFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the clicked position reaches the handler; the row view and row id are
                    // dropped.
                    chooseFriendListView(i);
                }

            }
            );
        }
        // The same view as chooseFriendTextEdit is looked up again as a TextView and kept final so
        // the anonymous watcher can capture it.
        final TextView view_chooseFriendTextEdit = ((TextView) hasViews.internalFindViewById(R.id.chooseFriendTextEdit));
        if (view_chooseFriendTextEdit!= null) {
            view_chooseFriendTextEdit.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Runs once per text change, for example on every typed or deleted character;
                    // the before and after callbacks stay empty.
                    chooseFriendTextEdit(view_chooseFriendTextEdit);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

            }
            );
        }
        // afterViews runs last, so every field and handler is already set when it executes.
        afterViews();
    }

    @Override
    public void notLogged() {
        // The parent's notLogged is queued on the UI thread with zero delay, so it runs after this
        // call returns, even when called from the UI thread itself.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseFriendFragment_.super.notLogged();
            }

        }
        , 0);
    }

    @Override
    void refreshLayout() {
        // The parent's refreshLayout is queued on the UI thread to run 1000 ms later; each call
        // queues a separate run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseFriendFragment_.super.refreshLayout();
            }

        }
        , 1000);
    }

    @Override
    void closeChooseFriendFragment() {
        // The parent's closeChooseFriendFragment runs on a background thread after a 1500 ms delay
        // rather than on the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1500L, "") {


            @Override
            public void execute() {
               try {
                   ChooseFriendFragment_.super.closeChooseFriendFragment();
               } catch (Throwable e) {
                  // Anything thrown by the parent is handed to the default uncaught-exception
                  // handler, so it is not lost silently inside the executor's thread.
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
               }
            }

        }
        );
    }

    /**
     * A fluent builder for instantiating this fragment.
     * 
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChooseFriendFragment_.FragmentBuilder_, ChooseFriendFragment>
    {


        @Override
        public ChooseFriendFragment build() {
            ChooseFriendFragment_ fragment_ = new ChooseFriendFragment_();
            // Arguments collected by the builder become the fragment's arguments before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
