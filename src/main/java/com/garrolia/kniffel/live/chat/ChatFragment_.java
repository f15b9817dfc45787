/*
 * Extends the chat fragment with view lookup, click wiring and UI-thread dispatch. onCreate
 * registers the fragment with its own change notifier and creates the list adapter. onViewCreated
 * fires that notifier, so onViewChanged finds each view by id, attaches the click handlers and
 * then calls afterViews. onDestroyView clears the view fields again. Two methods are passed to the
 * UI thread, and the builder creates instances that carry arguments.
 */
package com.garrolia.kniffel.live.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomEditText;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFragment_ extends ChatFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around init_, so the listener registered there
        // attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks the clickable views for null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, the chat layout is inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.chat_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone, these fields are null, and later calls such as
        // showRodoMessageBottom check for that.
        contentView_ = null;
        chatList = null;
        editChatText = null;
        noChatForYou = null;
        sendButton = null;
        chat_layout = null;
        rodoChatMessageBottom = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created on every onCreate, with this fragment as its root.
        adapter = ChatListAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only now, when the content view exists and lookups can find it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        chatList = (ListView) hasViews.internalFindViewById(R.id.chatList);
        editChatText = (CustomEditText) hasViews.internalFindViewById(R.id.editChatText);
        noChatForYou = hasViews.internalFindViewById(R.id.noChatForYou);
        sendButton = (ImageButton) hasViews.internalFindViewById(R.id.sendButton);
        chat_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.chat_layout);
        rodoChatMessageBottom = (CustomTextView) hasViews.internalFindViewById(R.id.rodoChatMessageBottom);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (noChatForYou != null) {
            noChatForYou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noChatForYou();
                }
            });
        }
        if (view_backButton != null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backButton();
                }
            });
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendButton();
                }
            });
        }
        // afterViews runs last because it needs chatList and editChatText to be set already.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatFragment> {

        @Override
        public ChatFragment build() {
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    void showRodoMessageBottom(final boolean b) {
        // Whatever thread calls this, the parent's visibility change runs as a task on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.showRodoMessageBottom(b);
            }
        }, 0L);
    }

    @Override
    public void resizeTextInputDelayed(final boolean clear) {
        // The parent's resize runs on the UI thread 50 ms later. By then the fragment may be
        // detached, and the parent's isAdded check covers that.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.resizeTextInputDelayed(clear);
            }
        }, 50L);
    }

}
