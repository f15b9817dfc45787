/*
 * Extends the adapter so that it binds its MainActivity from the context and runs
 * setMainMenuItemList on the UI thread. Instances come from the getInstance_ factories, and rebind
 * swaps in a new context and binds again.
 */
package com.garrolia.kniffel.live.chat;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.ChatMsg;

import org.androidannotations.api.UiThreadExecutor;

public final class ChatListAdapter_
    extends ChatListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ChatListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ChatListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ChatListAdapter_ getInstance_(Context context) {
        return new ChatListAdapter_(context);
    }

    public static ChatListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ChatListAdapter_(context, rootFragment);
    }

    private void init_() {
        // If the context is not a MainActivity, the mainActivity field keeps its old value, which
        // is null on a fresh instance, and only a warning is logged.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ChatListAdapter_", (("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void setMainMenuItemList(final ChatMsg[] chatMsgs) {
        // Posts the superclass call to the UI thread with no delay, so the array reversal and
        // notifyDataSetChanged happen on the thread that owns the list; the array is captured as
        // final for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatListAdapter_.super.setMainMenuItemList(chatMsgs);
            }

        }
        , 0L);
    }

}
