/*
 * Builds a ChatRowMe in code by inflating chat_row_me into itself and binding the four view
 * fields. The constructor registers the instance as a listener on its own notifier. Then build
 * calls onFinishInflate, which inflates once and fires the notifier, so onViewChanged looks up
 * each view by id before any caller can reach setChat.
 */
package com.garrolia.kniffel.live.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatRowMe_
    extends ChatRowMe
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice if the framework also calls onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatRowMe_(Context context) {
        super(context);
        init_();
    }

    public static ChatRowMe build(Context context) {
        ChatRowMe_ instance = new ChatRowMe_(context);
        // Called by hand because a view created in code, not from XML, never gets this callback
        // from the framework.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (! alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chat_row_me, this);
            // Firing after inflation ensures the views exist when onViewChanged looks them up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then puts the previous
        // one back so that registrations by other views are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a layout view of the wrong type fails with ClassCastException
        // at the typed cast in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        chatMessage = (TextView) hasViews.internalFindViewById(R.id.chatMessage);
        chatName = (TextView) hasViews.internalFindViewById(R.id.chatName);
        chatTime = (TextView) hasViews.internalFindViewById(R.id.chatTime);
        chatAvatar = (Avatar) hasViews.internalFindViewById(R.id.chatAvatar);
    }

}
