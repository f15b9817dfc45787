/*
 * Extends NearbyChallengeProposalDialog with AndroidAnnotations runtime wiring: it creates
 * preferences, animations and an event manager before the parent's onCreate, uses the parent's
 * view or inflates a layout, and binds the dialog's views once the view exists. Binding runs
 * through a per-instance OnViewChangedNotifier fired from onViewCreated, whose onViewChanged
 * callback sets the view fields, attaches click and touch listeners that forward to the parent's
 * handler methods, and finally calls afterViews. Four parent callbacks are overridden to run on
 * the UI thread, one of them after a 500 ms delay. builder() creates instances of this class with
 * an argument bundle attached.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.layout.CircleImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyChallengeProposalDialog_ extends NearbyChallengeProposalDialog implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Collects the listeners that init_ registers; onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public NearbyChallengeProposalDialog_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a shared current notifier, so this instance's notifier is
        // installed while init_ registers on it, then the previous one is restored. init_ runs
        // before super.onCreate so its fields already exist when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so any lookup made then finds
     * nothing.
     */
    public <T extends View> T internalFindViewById(int id) {
        return this.contentView_ == null ? null : this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; the nearby_challenge_proposal_dialog
        // layout is inflated only as a fallback.
        if ((this.contentView_ = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            this.contentView_ = inflater.inflate(R.layout.nearby_challenge_proposal_dialog, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        // References are cleared after super.onDestroyView, so the parent still sees its views
        // there and no destroyed view stays reachable from the fragment.
        super.onDestroyView();
        this.contentView_ = null;
        this.avatarImage = null;
        this.avatarCircle = null;
        this.moreTop = null;
        this.reportButton = null;
        this.configButton = null;
        this.thumbIcon = null;
        this.avatarRL = null;
        this.circleProgressBarRL = null;
        this.challengeButton = null;
        this.challengeInfo = null;
        this.mainLayout = null;
        this.playerNearbyRL = null;
        this.boostLayout = null;
        this.boostTextView = null;
        this.helpButton = null;
        this.whiteLine = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Each onCreate builds a new prefs wrapper and loads fresh Animation objects, so listeners
        // set on earlier animations do not carry over.
        this.myPrefs = new MyPrefs_(this.getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.fade_in = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_in);
        this.fade_in2 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_in2);
        this.thumbPopInAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.pop_in5);
        this.fadeOutAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_out);
        this.appFlyerEventManager = AppFlyerEventManager_.getInstance_(this.getActivity(), this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this instance only after the parent has handled the new view.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Looks up by exact Class key and returns null for a class that was never stored; the cast
     * holds because putBean ties the key's type to the stored value.
     */
    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    /**
     * A second put for the same class replaces the earlier bean.
     */
    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each field is null when its id is missing from the inflated layout; the listeners below
        // are attached only to views that were found.
        this.avatarImage = hasViews.internalFindViewById(R.id.avatarImage);
        this.avatarCircle = hasViews.internalFindViewById(R.id.avatarCircle);
        this.moreTop = hasViews.internalFindViewById(R.id.moreTop);
        this.reportButton = hasViews.internalFindViewById(R.id.reportButton);
        this.configButton = hasViews.internalFindViewById(R.id.configButton);
        this.thumbIcon = hasViews.internalFindViewById(R.id.thumbIcon);
        this.avatarRL = hasViews.internalFindViewById(R.id.avatarRL);
        this.circleProgressBarRL = hasViews.internalFindViewById(R.id.circleProgressBarRL);
        this.challengeButton = hasViews.internalFindViewById(R.id.challengeButton);
        this.challengeInfo = hasViews.internalFindViewById(R.id.challengeInfo);
        this.mainLayout = hasViews.internalFindViewById(R.id.mainLayout);
        this.playerNearbyRL = hasViews.internalFindViewById(R.id.playerNearbyRL);
        this.boostLayout = hasViews.internalFindViewById(R.id.boostLayout);
        this.boostTextView = hasViews.internalFindViewById(R.id.boostTextView);
        this.helpButton = hasViews.internalFindViewById(R.id.helpButton);
        this.whiteLine = hasViews.internalFindViewById(R.id.whiteLine);
        // The back button is not kept in a field; it only gets a click listener.
        View dialogBackButtonView = hasViews.internalFindViewById(R.id.dialogBackButton);
        if (this.moreTop != null) {
            this.moreTop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NearbyChallengeProposalDialog_.this.moreTop();
                }
            });
        }

        if (this.challengeButton != null) {
            this.challengeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NearbyChallengeProposalDialog_.this.challengeButton();
                }
            });
        }

        if (dialogBackButtonView != null) {
            dialogBackButtonView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NearbyChallengeProposalDialog_.this.dialogBackButton();
                }
            });
        }

        if (this.configButton != null) {
            this.configButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NearbyChallengeProposalDialog_.this.configButton();
                }
            });
        }

        if (this.reportButton != null) {
            this.reportButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NearbyChallengeProposalDialog_.this.reportButton();
                }
            });
        }

        if (this.helpButton != null) {
            this.helpButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NearbyChallengeProposalDialog_.this.helpButton();
                }
            });
        }

        if (this.avatarRL != null) {
            this.avatarRL.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NearbyChallengeProposalDialog_.this.avatarRL();
                }
            });
            // Returns the parent's result; true consumes the event, so the click listener above
            // does not fire for that gesture.
            this.avatarRL.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return NearbyChallengeProposalDialog_.this.avatarRL(motionEvent);
                }
            });
        }

        if (this.boostTextView != null) {
            this.boostTextView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return NearbyChallengeProposalDialog_.this.boostTextView(motionEvent);
                }
            });
        }

        // Runs last, after every field is bound and every listener is attached.
        this.afterViews();
    }

    /**
     * Passes the parent's afterRequest to UiThreadExecutor, so a call from any thread runs it on
     * the UI thread with no added delay.
     */
    void afterRequest() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NearbyChallengeProposalDialog_.super.afterRequest();
            }
        }, 0L);
    }

    /**
     * Same UI-thread handoff, applied to afterLiked.
     */
    void afterLiked() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NearbyChallengeProposalDialog_.super.afterLiked();
            }
        }, 0L);
    }

    /**
     * Waits 500 ms before running the parent's thumbAnim on the UI thread.
     */
    void thumbAnim() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NearbyChallengeProposalDialog_.super.thumbAnim();
            }
        }, 500L);
    }

    /**
     * Public, unlike the other three overrides, but handed to the UI thread the same way with no
     * delay.
     */
    public void afterChallengesEnabled() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NearbyChallengeProposalDialog_.super.afterChallengesEnabled();
            }
        }, 0L);
    }

    /**
     * Collects arguments through the FragmentBuilder base. build() creates this subclass, so all
     * the wiring above is in place, and returns it typed as the parent class.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NearbyChallengeProposalDialog> {
        public FragmentBuilder_() {
        }

        public NearbyChallengeProposalDialog build() {
            NearbyChallengeProposalDialog fragment_ = new NearbyChallengeProposalDialog_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
