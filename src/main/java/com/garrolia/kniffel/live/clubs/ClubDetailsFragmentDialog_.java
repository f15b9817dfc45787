/*
 * Connects the club details fragment to club_layout: it binds the view fields, click, touch and
 * list-item handlers, two fade animations and the members adapter. The lifecycle matches the other
 * fragments: onCreate installs this fragment's notifier while init_ registers the listener and
 * creates the animations and adapter. onCreateView then supplies the content view, onViewCreated
 * fires the notifier, and onViewChanged binds everything and calls afterViews. Several
 * state-update methods are overridden to hand their superclass bodies to UiThreadExecutor so they
 * run on the main thread, two of them after a 2000 ms delay. onDestroyView nulls every bound view
 * field.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.net.ClubDetails;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubDetailsFragmentDialog_
        extends ClubDetailsFragmentDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only this fragment's
        // registration uses onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before onCreateView or after onDestroyView every lookup returns null.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Only a null superclass result falls back to inflating club_layout, with attachToRoot
        // false for the fragment framework to attach.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tasks already handed to UiThreadExecutor, such as the delayed hide, can still run after
        // this point and will find these fields null.
        contentView_ = null;
        topLabel = null;
        topClubCrest = null;
        topClubName = null;
        clubMembersList = null;
        changeOpenPrivate = null;
        moreTop = null;
        leaveClub = null;
        changeRequirement = null;
        waitingForReplayDialog = null;
        connectionProblemDialog = null;
        whiteLine = null;
        whiteLine2 = null;
        clubDetailsHelpButton = null;
        waitingForReplay = null;
        missionListButton = null;
        starsListButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Animations and the adapter are created once per fragment instance in onCreate, not per
        // view, so they outlive onDestroyView and are reused when the view is recreated.
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_hipek_menu);
        // The adapter receives this fragment as well as the activity.
        adapter = ClubMembersAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here triggers onViewChanged, which needs contentView_ from
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubDetailsFragmentDialog_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({"uncheked", "unchecked"})
    public <T> T getBean(Class<T> beanClass) {
        return ((T) (beans_.get(beanClass)));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the id belongs to a view of another type; a
        // missing id just leaves the field null.
        topLabel = ((CustomTextView) hasViews.internalFindViewById(R.id.topLabel));
        topClubCrest = ((ClubCrest) hasViews.internalFindViewById(R.id.topClubCrest));
        topClubName = ((CustomTextView) hasViews.internalFindViewById(R.id.topClubName));
        clubMembersList = ((ListView) hasViews.internalFindViewById(R.id.clubMembersList));
        changeOpenPrivate = ((CustomTextView) hasViews.internalFindViewById(R.id.changeOpenPrivate));
        moreTop = ((CustomTextView) hasViews.internalFindViewById(R.id.moreTop));
        leaveClub = ((CustomTextView) hasViews.internalFindViewById(R.id.leaveClub));
        changeRequirement = ((CustomTextView) hasViews.internalFindViewById(R.id.changeRequirement));
        waitingForReplayDialog = ((FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplayDialog));
        connectionProblemDialog = ((CustomTextView) hasViews.internalFindViewById(R.id.connectionProblemDialog));
        whiteLine = hasViews.internalFindViewById(R.id.whiteLine);
        whiteLine2 = hasViews.internalFindViewById(R.id.whiteLine2);
        clubDetailsHelpButton = ((MyImageButton) hasViews.internalFindViewById(R.id.clubDetailsHelpButton));
        waitingForReplay = ((FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplay));
        missionListButton = ((ImageView) hasViews.internalFindViewById(R.id.missionListButton));
        starsListButton = ((ImageView) hasViews.internalFindViewById(R.id.starsListButton));
        // These three views only need listeners, so they stay local instead of becoming fields.
        View clubDetailsBackButton = hasViews.internalFindViewById(R.id.clubDetailsBackButton);
        View missionListLabel = hasViews.internalFindViewById(R.id.missionListLabel);
        View starsListLabel = hasViews.internalFindViewById(R.id.starsListLabel);
        if (changeOpenPrivate != null) {
            changeOpenPrivate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeOpenPrivate();
                }
            });
        }
        if (changeRequirement != null) {
            changeRequirement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeRequirement();
                }
            });
        }
        if (leaveClub != null) {
            leaveClub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    leaveClub();
                }
            });
        }
        if (moreTop != null) {
            moreTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    moreTop();
                }
            });
        }
        if (clubDetailsBackButton != null) {
            clubDetailsBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clubDetailsBackButton();
                }
            });
        }
        if (clubDetailsHelpButton != null) {
            clubDetailsHelpButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clubDetailsHelpButton();
                }
            });
        }
        // Returning true consumes every touch event, so the view receives the whole gesture and
        // allRadioButton gets each raw MotionEvent to interpret itself. The mission button and its
        // label share this handler, so touching either behaves the same.
        if (missionListButton != null) {
            missionListButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    allRadioButton(motionEvent);
                    return true;
                }
            });
        }
        if (missionListLabel != null) {
            missionListLabel.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    allRadioButton(motionEvent);
                    return true;
                }
            });
        }
        // The stars button and its label both route to friendsRadioButton in the same way.
        if (starsListButton != null) {
            starsListButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    friendsRadioButton(motionEvent);
                    return true;
                }
            });
        }
        if (starsListLabel != null) {
            starsListLabel.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    friendsRadioButton(motionEvent);
                    return true;
                }
            });
        }
        if (clubMembersList != null) {
            clubMembersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the row position is passed on; the clicked view and row id are ignored.
                    clubMembersList(i);
                }
            });
        }
        // Runs after all fields and listeners are set, so afterViews can rely on them, apart from
        // ids absent from the layout.
        afterViews();
    }

    void changeClubAccess(final boolean shouldBePrivate) {
        // Each wrapper passes the superclass call to UiThreadExecutor, so callers on any thread
        // can use it while the view work happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // ClassName.super targets the superclass body; calling changeClubAccess plainly
                // would re-enter this override and keep scheduling itself.
                ClubDetailsFragmentDialog_.super.changeClubAccess(shouldBePrivate);
            }
        }, 0L);
    }

    /**
     * club is final so the Runnable can capture it; the value captured is the reference passed at
     * call time.
     */
    void setClubDetails(final ClubDetails club) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubDetailsFragmentDialog_.super.setClubDetails(club);
            }
        }, 0L);
    }

    public void listTransition(final boolean showMission) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubDetailsFragmentDialog_.super.listTransition(showMission);
            }
        }, 0L);
    }

    public void onClubError(final int error_res_id) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubDetailsFragmentDialog_.super.onClubError(error_res_id);
            }
        }, 0L);
    }

    /**
     * The 2000 ms delay means the waiting indicator appears two seconds after this call rather
     * than immediately.
     */
    void showWaitingForReplyDelayed() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubDetailsFragmentDialog_.super.showWaitingForReplyDelayed();
            }
        }, 2000L);
    }

    /**
     * With no delay, a hide requested within two seconds of showWaitingForReplyDelayed runs before
     * that delayed show.
     */
    void hideWaitingForReply() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubDetailsFragmentDialog_.super.hideWaitingForReply();
            }
        }, 0L);
    }

    void showConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubDetailsFragmentDialog_.super.showConnectionProblem();
            }
        }, 0L);
    }

    /**
     * The superclass hide runs 2000 ms after the call, so a connection-problem message shown just
     * before stays up for about two seconds.
     */
    void hideConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubDetailsFragmentDialog_.super.hideConnectionProblem();
            }
        }, 2000L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ClubDetailsFragmentDialog_.FragmentBuilder_, ClubDetailsFragmentDialog> {
        @Override
        public ClubDetailsFragmentDialog build() {
            // The builder's args are attached as fragment arguments so they survive recreation.
            ClubDetailsFragmentDialog_ fragment_ = new ClubDetailsFragmentDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
