/*
 * Extends the profile dialog fragment so its view lookups, click and touch wiring, and thread
 * handling are filled in through the AndroidAnnotations runtime. onCreate registers this fragment
 * with its own OnViewChangedNotifier. onCreateView keeps the root view in contentView_.
 * onViewCreated fires the notifier, which calls onViewChanged to look up every view field, attach
 * listeners and finally run afterViews. onDestroyView drops all view references again. The
 * superclass UI methods overridden here are each rerouted through UiThreadExecutor, some with a
 * fixed delay, so callers on any thread can use them. Instances come from builder().
 */
package com.garrolia.kniffel.live.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;
import com.garrolia.kniffel.live.layout.ProgressBarBlue;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view source (HasViews), as the listener the notifier calls once views exist
 * (OnViewChangedListener), and as a per-fragment store of objects keyed by class (BeanHolder).
 */
public final class UserProfileDialogFragment_
        extends UserProfileDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Root view returned by onCreateView; it is null before the view is created and again after
     * onDestroyView, and internalFindViewById searches only under it.
     */
    private View contentView_;

    /**
     * Per-instance notifier; it holds this fragment as a listener from init_ onward and is fired
     * only from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * Backs getBean and putBean with one entry per class key, so a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes through a static current-notifier slot, so this instance's
        // notifier is installed first and the previous one is put back after super.onCreate.
        // Without the swap, this fragment would be added to whatever notifier another component
        // had installed and would never receive onViewChanged.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the fade_in animation field is already loaded when
        // the superclass onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the old notifier keeps nested setups from leaking this fragment's notifier
        // into components created later.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Reading the field into a local gives a single consistent view for both the null check
        // and the lookup.
        View view = contentView_;
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null, and onViewChanged then leaves that field null and skips its listener.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a root view; the layout here is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Passing false for attachToRoot returns the inflated layout itself, unattached, so
            // the fragment machinery can add it to the container.
            contentView_ = inflater.inflate(R.layout.user_profile_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view field stops the fragment from holding the destroyed hierarchy after
        // its view goes away. Any deferred UI task that runs later will find these fields null.
        // The fade_in animation is not view-bound and is kept.
        contentView_ = null;
        cloudMessage = null;
        profileLevelName = null;
        profileAvatar = null;
        profileCurrentLevel = null;
        profileProgressBar = null;
        profileNextLevel = null;
        profileName = null;
        profileExternalName = null;
        currentLevelStar = null;
        profileHelpButton = null;
        profileSemiTransparentScreen = null;
        profileSemiTransparentScreen2 = null;
        addFriendImageButton = null;
        addFriendTextView = null;
        moreTop = null;
        blockText = null;
        removeMember = null;
        whiteLine = null;
        whiteLine2 = null;
        reportText = null;
        achievementsTextView = null;
        classicArenaTextView = null;
        classicArena = null;
        classicArenaLine = null;
        grandArenaTextView = null;
        grandArena = null;
        grandArenaLine = null;
        clubArenaTextView = null;
        clubArena = null;
        clubArenaLine = null;
        bonusArenaTextView = null;
        bonusArena = null;
        bonusArenaLine = null;
        highScoreTextView = null;
        diceTextView = null;
        cupsTextView = null;
        emotesTextView = null;
        greenMedal = null;
        yellowMedal = null;
        orangeMedal = null;
        redMedal = null;
        amaranthMedal = null;
        blankMedal1 = null;
        blankMedal2 = null;
        blankMedal3 = null;
        blankMedal4 = null;
        blankMedal5 = null;
        profileBottomText = null;
        die = null;
        cup = null;
        googlePlayServicesButton = null;
        profileProgressCircle = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarTextView = null;
        coinsBottomBarImageView = null;
        achievementsProgressBar = null;
        userClubCrest = null;
        userClubName = null;
        clubInviteChooseButton = null;
        leagueIcon = null;
        clubButton = null;
        statsLayout = null;
        fadeMaskLayout = null;
        mask = null;
        fadeTop = null;
        fadeBottom = null;
        fadeBottom2 = null;
        shareButton = null;
    }

    /**
     * Called once from onCreate, while this instance's notifier is installed, so the registration
     * lands on onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() must be non-null here, which holds during onCreate of an attached
        // fragment.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means contentView_ is already set, so onViewChanged
        // can resolve views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment: set arguments on the returned builder, then call
     * build().
     */
    public static UserProfileDialogFragment_.FragmentBuilder_ builder() {
        return new UserProfileDialogFragment_.FragmentBuilder_();
    }

    /**
     * Returns null when no object was stored for that class; the cast is unchecked, but putBean's
     * signature keeps key and value types matched.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> classBean) {
        return (T) beans_.get(classBean);
    }

    /**
     * putBean and getBean only read and write beans_.
     */
    @Override
    public <T> void putBean(Class<T> classBean, T bean) {
        beans_.put(classBean, bean);
    }

    /**
     * Runs once per created view, after onViewCreated. It first binds every field, so each handler
     * can use any field, then attaches listeners, then calls afterViews.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the id is missing from the inflated layout, and a cast
        // to the wrong widget class would throw ClassCastException here.
        cloudMessage = (CustomTextView) hasViews.internalFindViewById(R.id.cloudMessage);
        profileLevelName = (CustomTextView) hasViews.internalFindViewById(R.id.profileLevelName);
        profileAvatar = (Avatar) hasViews.internalFindViewById(R.id.profileAvatar);
        profileCurrentLevel = (CustomTextView) hasViews.internalFindViewById(R.id.profileCurrentLevel);
        profileProgressBar = (LevelProgressBar) hasViews.internalFindViewById(R.id.profileProgressBar);
        profileNextLevel = (CustomTextView) hasViews.internalFindViewById(R.id.profileNextLevel);
        profileName = (CustomTextView) hasViews.internalFindViewById(R.id.profileName);
        profileExternalName = (CustomTextView) hasViews.internalFindViewById(R.id.profileExternalName);
        currentLevelStar = (ImageView) hasViews.internalFindViewById(R.id.currentLevelStar);
        profileHelpButton = (ImageButton) hasViews.internalFindViewById(R.id.profileHelpButton);
        // Fields assigned without a cast are typed as plain View in the superclass.
        profileSemiTransparentScreen = hasViews.internalFindViewById(R.id.profileSemiTransparentScreen);
        profileSemiTransparentScreen2 = hasViews.internalFindViewById(R.id.profileSemiTransparentScreen2);
        addFriendImageButton = (ImageView) hasViews.internalFindViewById(R.id.addFriendImageButton);
        addFriendTextView = (CustomTextView) hasViews.internalFindViewById(R.id.addFriendTextView);
        moreTop = (CustomTextView) hasViews.internalFindViewById(R.id.moreTop);
        blockText = (CustomTextView) hasViews.internalFindViewById(R.id.blockText);
        removeMember = (CustomTextView) hasViews.internalFindViewById(R.id.removeMember);
        whiteLine = hasViews.internalFindViewById(R.id.whiteLine);
        whiteLine2 = hasViews.internalFindViewById(R.id.whiteLine2);
        reportText = (CustomTextView) hasViews.internalFindViewById(R.id.reportText);
        achievementsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.achievementsTextView);
        classicArenaTextView = (CustomTextView) hasViews.internalFindViewById(R.id.classicArenaTextView);
        classicArena = (CustomTextView) hasViews.internalFindViewById(R.id.classicArena);
        classicArenaLine = hasViews.internalFindViewById(R.id.classicArenaLine);
        grandArenaTextView = (CustomTextView) hasViews.internalFindViewById(R.id.grandArenaTextView);
        grandArena = (CustomTextView) hasViews.internalFindViewById(R.id.grandArena);
        grandArenaLine = hasViews.internalFindViewById(R.id.grandArenaLine);
        clubArenaTextView = (CustomTextView) hasViews.internalFindViewById(R.id.clubArenaTextView);
        clubArena = (CustomTextView) hasViews.internalFindViewById(R.id.clubArena);
        clubArenaLine = hasViews.internalFindViewById(R.id.clubArenaLine);
        bonusArenaTextView = (CustomTextView) hasViews.internalFindViewById(R.id.bonusArenaTextView);
        bonusArena = (CustomTextView) hasViews.internalFindViewById(R.id.bonusArena);
        bonusArenaLine = hasViews.internalFindViewById(R.id.bonusArenaLine);
        highScoreTextView = (CustomTextView) hasViews.internalFindViewById(R.id.highScoreTextView);
        diceTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diceTextView);
        cupsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.cupsTextView);
        emotesTextView = (CustomTextView) hasViews.internalFindViewById(R.id.emotesTextView);
        greenMedal = (CustomTextView) hasViews.internalFindViewById(R.id.greenMedal);
        yellowMedal = (CustomTextView) hasViews.internalFindViewById(R.id.yellowMedal);
        orangeMedal = (CustomTextView) hasViews.internalFindViewById(R.id.orangeMedal);
        redMedal = (CustomTextView) hasViews.internalFindViewById(R.id.redMedal);
        amaranthMedal = (CustomTextView) hasViews.internalFindViewById(R.id.amaranthMedal);
        blankMedal1 = (ImageView) hasViews.internalFindViewById(R.id.blankMedal1);
        blankMedal2 = (ImageView) hasViews.internalFindViewById(R.id.blankMedal2);
        blankMedal3 = (ImageView) hasViews.internalFindViewById(R.id.blankMedal3);
        blankMedal4 = (ImageView) hasViews.internalFindViewById(R.id.blankMedal4);
        blankMedal5 = (ImageView) hasViews.internalFindViewById(R.id.blankMedal5);
        profileBottomText = (CustomTextView) hasViews.internalFindViewById(R.id.profileBottomText);
        die = (DieImageView) hasViews.internalFindViewById(R.id.die);
        cup = (CupImageView) hasViews.internalFindViewById(R.id.cup);
        googlePlayServicesButton = (ImageView) hasViews.internalFindViewById(R.id.googlePlayServicesButton);
        profileProgressCircle = (CircleProgressBar) hasViews.internalFindViewById(R.id.profileProgressCircle);
        coinsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        diamondsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        diamondsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        diamondsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        coinsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        coinsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        achievementsProgressBar = (ProgressBarBlue) hasViews.internalFindViewById(R.id.achievementsProgressBar);
        userClubCrest = (ClubCrest) hasViews.internalFindViewById(R.id.userClubCrest);
        userClubName = (CustomTextView) hasViews.internalFindViewById(R.id.userClubName);
        clubInviteChooseButton = (CustomButton) hasViews.internalFindViewById(R.id.clubInviteChooseButton);
        leagueIcon = (ImageButton) hasViews.internalFindViewById(R.id.leagueIcon);
        clubButton = (CustomButton) hasViews.internalFindViewById(R.id.clubButton);
        statsLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.statsLayout);
        fadeMaskLayout = (ConstraintLayout) hasViews.internalFindViewById(R.id.fadeMaskLayout);
        mask = (ImageView) hasViews.internalFindViewById(R.id.mask);
        fadeTop = hasViews.internalFindViewById(R.id.fadeTop);
        fadeBottom = hasViews.internalFindViewById(R.id.fadeBottom);
        fadeBottom2 = hasViews.internalFindViewById(R.id.fadeBottom2);
        shareButton = (ImageButton) hasViews.internalFindViewById(R.id.shareButton);
        // The back button is only needed for its click handler, so it is kept in a local and not
        // stored in a field.
        View view_profileBackButton = hasViews.internalFindViewById(R.id.profileBackButton);
        // Every listener is attached only when its view was found, so a layout without one of
        // these ids still binds without a NullPointerException.
        if (profileHelpButton != null) {
            profileHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.profileHelpButton();
                }
            });
        }
        if (view_profileBackButton != null) {
            view_profileBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.profileBackButton();
                }
            });
        }
        if (moreTop != null) {
            moreTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.moreTop();
                }
            });
        }
        if (blockText != null) {
            blockText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.blockText();
                }
            });
        }
        if (reportText != null) {
            reportText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.reportText();
                }
            });
        }
        if (googlePlayServicesButton != null) {
            googlePlayServicesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.googlePlayServicesButton();
                }
            });
        }
        if (clubButton != null) {
            clubButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.clubButton();
                }
            });
        }
        if (removeMember != null) {
            removeMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.removeMember();
                }
            });
        }
        if (clubInviteChooseButton != null) {
            clubInviteChooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.clubInviteChooseButton();
                }
            });
        }
        // The five blank medals, the die, the cup and the league icon all share ribbonItemTouch,
        // which receives the tapped view so it can tell which item was pressed.
        if (blankMedal1 != null) {
            blankMedal1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (blankMedal2 != null) {
            blankMedal2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (blankMedal3 != null) {
            blankMedal3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (blankMedal4 != null) {
            blankMedal4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (blankMedal5 != null) {
            blankMedal5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (die != null) {
            die.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (cup != null) {
            cup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (leagueIcon != null) {
            leagueIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.ribbonItemTouch(view);
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileDialogFragment_.this.shareButton();
                }
            });
        }
        // Touch listeners forward the raw MotionEvent, so the handler sees each action of the
        // gesture (down, move, up) and not just a completed click.
        if (addFriendImageButton != null) {
            addFriendImageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UserProfileDialogFragment_.this.addRemoveFriend(view, motionEvent);
                    // Returning true consumes every event, so the view's own click handling and
                    // pressed state never run; the handler alone decides what happens.
                    return true;
                }
            });
        }
        if (addFriendTextView != null) {
            addFriendTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UserProfileDialogFragment_.this.addRemoveFriend(view, motionEvent);
                    return true;
                }
            });
        }
        // The bottom-bar handlers get only the event, not the view, because each layout has its
        // own handler method.
        if (diamondsBottomBarLayout != null) {
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UserProfileDialogFragment_.this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        if (coinsBottomBarLayout != null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UserProfileDialogFragment_.this.coinsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        // Called last, so afterViews can rely on all fields being bound and all listeners in
        // place.
        afterViews();
    }

    /**
     * Routes the superclass body onto the main thread with no delay; the caller returns without
     * waiting for it to run.
     */
    @Override
    public void clearClan() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.clearClan();
            }
        }, 0);
    }

    /**
     * The superclass body runs later on the main thread, so a caller on another thread must not
     * expect the invite UI to be visible when this call returns.
     */
    @Override
    void showInviteToClub() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.showInviteToClub();
            }
        }, 0);
    }

    /**
     * Waits 500 milliseconds before the superclass body runs on the main thread, so the circle
     * appears only if the deferred task runs after that pause.
     */
    @Override
    void showProgressCircle() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.showProgressCircle();
            }
        }, 500);
    }

    /**
     * Deferred by 100 milliseconds on the main thread; statsLayout must still be bound when the
     * task runs, since onDestroyView may null it in between.
     */
    @Override
    void showStatsLayout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.showStatsLayout();
            }
        }, 100);
    }

    /**
     * All sixteen arguments are final so the Runnable can capture them, and the superclass body
     * then receives them unchanged on the main thread. Because the work is queued, several calls
     * in a row apply in the order they were posted.
     */
    @Override
    void setUserProfile(final int percent, final String dice, final String cups, final String emotes, final int classicArenaWins, final int grandArenaWins, final int clubArenaWins, final int bonusArenaWins, final int greenMedals, final int yellowMedals, final int orangeMedals, final int redMedals, final int amaranthMedals, final int diePattern, final int cupPattern, final int league) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.setUserProfile(percent, dice, cups, emotes, classicArenaWins, grandArenaWins, clubArenaWins, bonusArenaWins, greenMedals, yellowMedals, orangeMedals, redMedals, amaranthMedals, diePattern, cupPattern, league);
            }
        }, 0);
    }

    /**
     * Same zero-delay main-thread rerouting as clearClan, here for the die pattern.
     */
    @Override
    public void changeDiePattern() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.changeDiePattern();
            }
        }, 0);
    }

    /**
     * Same zero-delay rerouting for the cup pattern; ordering against changeDiePattern follows the
     * order of the calls.
     */
    @Override
    public void changeCupPattern() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.changeCupPattern();
            }
        }, 0);
    }

    /**
     * The flag is captured as final and passed to the superclass body once it runs on the main
     * thread.
     */
    @Override
    void showAddFriend(final boolean friendShowed) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.showAddFriend(friendShowed);
            }
        }, 0);
    }

    /**
     * A queued refresh, so several refreshUI calls from background work each run separately on the
     * main thread instead of being merged.
     */
    @Override
    void refreshUI() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.refreshUI();
            }
        }, 0);
    }

    /**
     * Posts the superclass body 200 milliseconds later; a moreTop tap in between reaches the
     * handler before this deferred step does.
     */
    @Override
    void delayMoreTop() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.delayMoreTop();
            }
        }, 200);
    }

    /**
     * The type code is captured and forwarded unchanged on the main thread; its meaning is left to
     * the superclass.
     */
    @Override
    public void onClubJoinOrInvite(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileDialogFragment_.super.onClubJoinOrInvite(type);
            }
        }, 0);
    }

    /**
     * Collects arguments in the inherited args bundle through FragmentBuilder setters and returns
     * this class typed as its superclass from build.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<UserProfileDialogFragment_.FragmentBuilder_, UserProfileDialogFragment>
    {

        @Override
        public UserProfileDialogFragment build() {
            // Each build() call creates a fresh fragment, so one builder can make several
            // instances that share the same args bundle reference.
            UserProfileDialogFragment_ fragment_ = new UserProfileDialogFragment_();
            // Arguments must be set before the fragment is attached, which is why they are applied
            // here right after construction.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
