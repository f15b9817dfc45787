/*
 * Builds the settings dialog's view layer on top of SettingsDialogFragment: it inflates the
 * settings layout, binds every named control into the parent's fields, and routes touches and the
 * back-button click to the parent's handler methods. The steps run in a fixed order. onCreate
 * registers this fragment with its own OnViewChangedNotifier. onCreateView stores the root view in
 * contentView_. onViewCreated fires the notifier, which calls onViewChanged to look up views,
 * attach listeners and finally call afterViews. onDestroyView drops all view references, and two
 * update methods are overridden so the parent's logic runs on the main thread through
 * UiThreadExecutor.
 */
package com.garrolia.kniffel.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsDialogFragment_
    extends SettingsDialogFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Notifier that holds this fragment as its only listener. It becomes the current notifier only
     * while onCreate runs, and onViewCreated fires it to start view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; it holds at most one bean per class, and a
     * second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view returned from onCreateView and searched by internalFindViewById. It is null before
     * the view is created and again after onDestroyView, which makes every lookup return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the
        // previous one. Registration in init_ goes to whichever notifier is current, so the swap
        // must come before init_, or this fragment would register with the wrong notifier and
        // never get onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that objects created after this fragment register with
        // their own notifier instead of this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Guards the window outside onCreateView..onDestroyView. A null here makes each binding in
        // onViewChanged null, so the matching listener is simply not attached.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so the id's real view class must match the field it is assigned
        // to, or a ClassCastException occurs at the assignment in onViewChanged.
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView is tried first, and settings_layout is inflated only when it
        // returns null. attachToRoot is false because the fragment framework adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.settings_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs after super.onDestroyView and clears contentView_ plus every bound field, so the
        // dead view hierarchy is not kept alive while the fragment object survives. The next
        // onCreateView and onViewChanged pass binds fresh views.
        super.onDestroyView();
        contentView_ = null;
        settingsLayout = null;
        imageView1 = null;
        settingsBackButton = null;
        headerShadow = null;
        bottomBar = null;
        gameSoundON = null;
        gameSoundOff = null;
        notificationSoundON = null;
        notificationSoundOff = null;
        gameVibrationON = null;
        gameVibrationOFF = null;
        autodicingON = null;
        autodicingOff = null;
        positionOfCupsLeft = null;
        positionOfCupsRight = null;
        blockInvitationYes = null;
        blockInvitationNo = null;
        allowRematchYes = null;
        allowRematchNo = null;
        blueRadioButton = null;
        greenRadioButton = null;
        vibrationsLayout = null;
    }

    /**
     * Registers this fragment with the current notifier. It has the intended effect only when
     * called from onCreate between the two replaceNotifier calls.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs first, then the notifier calls onViewChanged(this),
        // which binds views against contentView_ as already set by onCreateView.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the dialog; arguments set on the returned builder end up on the
     * fragment through FragmentBuilder_.build.
     */
    public static SettingsDialogFragment_.FragmentBuilder_ builder() {
        return new SettingsDialogFragment_.FragmentBuilder_();
    }

    /**
     * Unchecked cast of the stored bean; returns null when nothing was put for beanClass.
     */
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds in three stages: the parent's fields first, then the text labels into locals, then
     * listeners, with afterViews last. Because afterViews comes last, it can rely on every field
     * being bound and every listener being attached.
     */
    public void onViewChanged(HasViews hasViews) {
        settingsLayout = hasViews.internalFindViewById(R.id.settingsLayout);
        imageView1 = hasViews.internalFindViewById(R.id.imageView1);
        settingsBackButton = hasViews.internalFindViewById(R.id.settingsBackButton);
        headerShadow = hasViews.internalFindViewById(R.id.headerShadow);
        bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
        gameSoundON = hasViews.internalFindViewById(R.id.gameSoundON);
        gameSoundOff = hasViews.internalFindViewById(R.id.gameSoundOff);
        notificationSoundON = hasViews.internalFindViewById(R.id.notificationSoundON);
        notificationSoundOff = hasViews.internalFindViewById(R.id.notificationSoundOff);
        gameVibrationON = hasViews.internalFindViewById(R.id.gameVibrationON);
        gameVibrationOFF = hasViews.internalFindViewById(R.id.gameVibrationOFF);
        autodicingON = hasViews.internalFindViewById(R.id.autodicingON);
        autodicingOff = hasViews.internalFindViewById(R.id.autodicingOff);
        positionOfCupsLeft = hasViews.internalFindViewById(R.id.positionOfCupsLeft);
        positionOfCupsRight = hasViews.internalFindViewById(R.id.positionOfCupsRight);
        blockInvitationYes = hasViews.internalFindViewById(R.id.blockInvitationYes);
        blockInvitationNo = hasViews.internalFindViewById(R.id.blockInvitationNo);
        allowRematchYes = hasViews.internalFindViewById(R.id.allowRematchYes);
        allowRematchNo = hasViews.internalFindViewById(R.id.allowRematchNo);
        blueRadioButton = hasViews.internalFindViewById(R.id.blueRadioButton);
        greenRadioButton = hasViews.internalFindViewById(R.id.greenRadioButton);
        vibrationsLayout = hasViews.internalFindViewById(R.id.vibrationsLayout);
        // The label views are kept only in locals. Each label gets the same handler as the control
        // beside it, so touching the text acts exactly like touching the control.
        View view_gameSoundONText = hasViews.internalFindViewById(R.id.gameSoundONText);
        View view_gameSoundOFFText = hasViews.internalFindViewById(R.id.gameSoundOFFText);
        View view_notificationSoundONText = hasViews.internalFindViewById(R.id.notificationSoundONText);
        View view_notificationSoundOffText = hasViews.internalFindViewById(R.id.notificationSoundOffText);
        View view_gameVibrationONText = hasViews.internalFindViewById(R.id.gameVibrationONText);
        View view_gameVibrationOFFText = hasViews.internalFindViewById(R.id.gameVibrationOFFText);
        View view_autodicingONText = hasViews.internalFindViewById(R.id.autodicingONText);
        View view_autodicingOffText = hasViews.internalFindViewById(R.id.autodicingOffText);
        View view_positionOfCupsLeftText = hasViews.internalFindViewById(R.id.positionOfCupsLeftText);
        View view_positionOfCupsRightText = hasViews.internalFindViewById(R.id.positionOfCupsRightText);
        View view_blockInvitationTextYes = hasViews.internalFindViewById(R.id.blockInvitationTextYes);
        View view_blockInvitationTextNo = hasViews.internalFindViewById(R.id.blockInvitationTextNo);
        View view_allowRematchTextYes = hasViews.internalFindViewById(R.id.allowRematchTextYes);
        View view_allowRematchTextNo = hasViews.internalFindViewById(R.id.allowRematchTextNo);
        View view_blueText = hasViews.internalFindViewById(R.id.blueText);
        View view_greenText = hasViews.internalFindViewById(R.id.greenText);
        // Every listener is attached only when its view was found. A layout without a given id
        // leaves that field null and skips its listener instead of crashing.
        if (settingsBackButton!= null) {
            // The back button uses a click listener, unlike every other control. It fires once per
            // completed tap, not once per raw touch event.
            settingsBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsDialogFragment_.this.settingsBackButton();
                }

            }
            );
        }
        if (gameSoundON!= null) {
            // The touch listener passes every MotionEvent of a gesture (down, any moves, up) to
            // the handler and returns true to consume it. For example, one tap calls gameSoundON
            // twice, once with ACTION_DOWN and once with ACTION_UP, so the handler must filter
            // actions itself. Consuming the event also stops the view's own press and click
            // handling.
            gameSoundON.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.gameSoundON(motionEvent);
                    return true;
                }

            }
            );
        }
        // Label for the game-sound "on" control; routed to the same handler as the control above.
        if (view_gameSoundONText!= null) {
            view_gameSoundONText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.gameSoundON(motionEvent);
                    return true;
                }

            }
            );
        }
        // Same touch pattern for the "off" control; both the control and its label end in
        // gameSoundOff.
        if (gameSoundOff!= null) {
            gameSoundOff.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.gameSoundOff(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_gameSoundOFFText!= null) {
            view_gameSoundOFFText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.gameSoundOff(motionEvent);
                    return true;
                }

            }
            );
        }
        // Notification-sound pair: the ON control and its label call notificationSoundON, while
        // the Off control and its label call notificationSoundOff.
        if (notificationSoundON!= null) {
            notificationSoundON.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.notificationSoundON(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_notificationSoundONText!= null) {
            view_notificationSoundONText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.notificationSoundON(motionEvent);
                    return true;
                }

            }
            );
        }
        if (notificationSoundOff!= null) {
            notificationSoundOff.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.notificationSoundOff(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_notificationSoundOffText!= null) {
            view_notificationSoundOffText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.notificationSoundOff(motionEvent);
                    return true;
                }

            }
            );
        }
        // The gameVibration views are routed to handlers named vibrationsON and vibrationsOff. The
        // view ids and the parent's method names differ, so any rename must follow the parent's
        // method names.
        if (gameVibrationON!= null) {
            gameVibrationON.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.vibrationsON(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_gameVibrationONText!= null) {
            view_gameVibrationONText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.vibrationsON(motionEvent);
                    return true;
                }

            }
            );
        }
        if (gameVibrationOFF!= null) {
            gameVibrationOFF.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.vibrationsOff(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_gameVibrationOFFText!= null) {
            view_gameVibrationOFFText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.vibrationsOff(motionEvent);
                    return true;
                }

            }
            );
        }
        // Autodicing pair follows the same control-plus-label routing, with every raw touch event
        // forwarded.
        if (autodicingON!= null) {
            autodicingON.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.autodicingON(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_autodicingONText!= null) {
            view_autodicingONText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.autodicingON(motionEvent);
                    return true;
                }

            }
            );
        }
        if (autodicingOff!= null) {
            autodicingOff.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.autodicingOff(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_autodicingOffText!= null) {
            view_autodicingOffText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.autodicingOff(motionEvent);
                    return true;
                }

            }
            );
        }
        // Cup-position choice: left and right each have a control and a label, and each pair
        // reaches its own handler.
        if (positionOfCupsLeft!= null) {
            positionOfCupsLeft.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.positionOfCupsLeft(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_positionOfCupsLeftText!= null) {
            view_positionOfCupsLeftText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.positionOfCupsLeft(motionEvent);
                    return true;
                }

            }
            );
        }
        if (positionOfCupsRight!= null) {
            positionOfCupsRight.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.positionOfCupsRight(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_positionOfCupsRightText!= null) {
            view_positionOfCupsRightText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.positionOfCupsRight(motionEvent);
                    return true;
                }

            }
            );
        }
        // Invitation-block yes and no controls; the labels use the ids blockInvitationTextYes and
        // blockInvitationTextNo rather than the Yes/No-suffix pattern used for the controls.
        if (blockInvitationYes!= null) {
            blockInvitationYes.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blockInvitationYes(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_blockInvitationTextYes!= null) {
            view_blockInvitationTextYes.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blockInvitationYes(motionEvent);
                    return true;
                }

            }
            );
        }
        if (blockInvitationNo!= null) {
            blockInvitationNo.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blockInvitationNo(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_blockInvitationTextNo!= null) {
            view_blockInvitationTextNo.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blockInvitationNo(motionEvent);
                    return true;
                }

            }
            );
        }
        // Rematch yes and no controls and their labels are routed to allowRematchYes and
        // allowRematchNo.
        if (allowRematchYes!= null) {
            allowRematchYes.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.allowRematchYes(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_allowRematchTextYes!= null) {
            view_allowRematchTextYes.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.allowRematchYes(motionEvent);
                    return true;
                }

            }
            );
        }
        if (allowRematchNo!= null) {
            allowRematchNo.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.allowRematchNo(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_allowRematchTextNo!= null) {
            view_allowRematchTextNo.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.allowRematchNo(motionEvent);
                    return true;
                }

            }
            );
        }
        // The two colour choices share one yes/no handler pair: blue calls blueSkinYes and green
        // calls blueSkinNo. Because the touch is consumed before the RadioButton's own touch
        // handling, the button does not check itself; its checked state changes only if the
        // handler sets it.
        if (blueRadioButton!= null) {
            blueRadioButton.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blueSkinYes(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_blueText!= null) {
            view_blueText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blueSkinYes(motionEvent);
                    return true;
                }

            }
            );
        }
        // The green control and its label both call blueSkinNo, the "not blue" side of the pair.
        if (greenRadioButton!= null) {
            greenRadioButton.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blueSkinNo(motionEvent);
                    return true;
                }

            }
            );
        }
        if (view_greenText!= null) {
            view_greenText.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SettingsDialogFragment_.this.blueSkinNo(motionEvent);
                    return true;
                }

            }
            );
        }
        // Runs after all lookups and listener wiring, so the parent's setup code sees a fully
        // bound view.
        afterViews();
    }

    /**
     * Overrides the parent so that its updateInvitationBlock logic is handed to UiThreadExecutor
     * with zero delay. This lets the method be called from any thread while the view work still
     * happens on the main thread.
     */
    void updateInvitationBlock() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's implementation. A plain call would
                // re-enter this override and post itself again without end.
                SettingsDialogFragment_.super.updateInvitationBlock();
            }

        }
        , 0L);
    }

    /**
     * Same main-thread handoff as updateInvitationBlock, applied to the parent's
     * updateRematchAllow.
     */
    void updateRematchAllow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsDialogFragment_.super.updateRematchAllow();
            }

        }
        , 0L);
    }

    /**
     * Builder that collects arguments in the args bundle inherited from FragmentBuilder. Its build
     * method returns this subclass typed as SettingsDialogFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsDialogFragment_.FragmentBuilder_, SettingsDialogFragment>
    {


        @Override
        public SettingsDialogFragment build() {
            // A fresh instance is made on every build call, so one builder can produce several
            // independent fragments that share the same argument bundle.
            SettingsDialogFragment_ fragment_ = new SettingsDialogFragment_();
            // Arguments are attached before the fragment is handed out. This matters because
            // setArguments is meant for a fragment that is not yet added, and the framework keeps
            // these arguments when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
