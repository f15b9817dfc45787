/*
 * Wraps ClubChatFragment so that its layout, view fields, click handlers, adapter and animation
 * are bound automatically, and runs several of its UI methods on the main thread after fixed
 * delays. In onCreate the fragment installs its own OnViewChangedNotifier, registers itself and
 * fills the non-view fields. Later, onViewCreated fires that notifier, and onViewChanged looks up
 * the views, attaches listeners and finally calls afterViews. onDestroyView drops every view
 * reference again, so a fragment that outlives its view does not keep that view alive. Instances
 * should come from builder(), because constructing the base class skips all of this.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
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

public final class ClubChatFragment_
    extends ClubChatFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_. It is fired once per view creation, in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view set by onCreateView. It is null before that call and again after onDestroyView,
     * and in those windows internalFindViewById returns null.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this fragment's notifier must be swapped in first. The previous notifier is restored
        // afterwards so that components created later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a view of the wrong type only fails with a ClassCastException
        // where the result is assigned.
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes priority. Otherwise club_chat_layout is inflated
        // without attaching, because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_chat_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared after super, so the base class can still use the views during its
        // own teardown. onViewChanged refills them when a new view is created.
        contentView_ = null;
        swipeRefreshLayout = null;
        chatRecyclerView = null;
        topClubCrest = null;
        topClubName = null;
        editChatText = null;
        waitingForReplayDialog = null;
        connectionProblemDialog = null;
        chat_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The animation and the adapter are set before super.onCreate, so the base onCreate can
        // already use them.
        rotate_fast = AnimationUtils.loadAnimation(getActivity(), com.garrolia.kniffel.live.R.anim.rotate_fast);
        clubChatAdapter = ClubChatAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the base onViewCreated, so the bound fields are still unset (null on
        // first creation) while the base version runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubChatFragment_.FragmentBuilder_ builder() {
        return new ClubChatFragment_.FragmentBuilder_();
    }

    /**
     * Returns null for a class that was never stored. putBean replaces any bean already held for
     * the same class.
     */
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null. The two buttons below are looked
        // up only to attach listeners and are not kept.
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        chatRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.chatRecyclerView));
        topClubCrest = ((ClubCrest) hasViews.internalFindViewById(R.id.topClubCrest));
        topClubName = ((CustomTextView) hasViews.internalFindViewById(R.id.topClubName));
        editChatText = ((CustomEditText) hasViews.internalFindViewById(R.id.editChatText));
        waitingForReplayDialog = ((FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplayDialog));
        connectionProblemDialog = ((CustomTextView) hasViews.internalFindViewById(R.id.connectionProblemDialog));
        chat_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.chat_layout));
        View view_sendButton = hasViews.internalFindViewById(R.id.sendButton);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_sendButton!= null) {
            view_sendButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    sendButton();
                }

            }
            );
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    backButton();
                }

            }
            );
        }
        // Called last, so afterViews sees every field and listener in place. It runs again each
        // time the view is recreated.
        afterViews();
    }

    @Override
    void hideLoadingArrows() {
        // Each override queues the base body on the main thread after the given delay in
        // milliseconds, so the caller returns at once and the body runs later. Here the delay is
        // one second.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.hideLoadingArrows();
            }
        }, 1000);
    }


    @Override
    void refreshChat() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.refreshChat();
            }
        }, 0);
    }

    @Override
    void showWaitingForReplyDelayed() {
        // This uses a 2000 ms delay, while hideWaitingForReply uses 0. As a result, a hide
        // requested one second after this show runs first, and the show body follows about a
        // second later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.showWaitingForReplyDelayed();
            }
        }, 2000);
    }

    @Override
    void hideWaitingForReply() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.hideWaitingForReply();
            }
        }, 0);
    }

    @Override
    void showConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.showConnectionProblem();
            }
        }, 0);
    }

    @Override
    void hideConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.hideConnectionProblem();
            }
        }, 2000);
    }

    @Override
    public void resizeTextInputDelayed(final boolean forceResize) {
        // forceResize is captured as final, so the value at call time reaches the base method 50
        // ms later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.resizeTextInputDelayed(forceResize);
            }
        }, 50);
    }

    @Override
    public void removeThisFragment() {
        // Waits 200 ms before removing, whereas removeThisFragmentNow only waits for its turn in
        // the main-thread queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.removeThisFragment();
            }
        }, 200);
    }

    @Override
    public void removeThisFragmentNow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubChatFragment_.super.removeThisFragmentNow();
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubChatFragment_.FragmentBuilder_ , ClubChatFragment>
    {


        @Override
        public ClubChatFragment build() {
            ClubChatFragment_ fragment_ = new ClubChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
