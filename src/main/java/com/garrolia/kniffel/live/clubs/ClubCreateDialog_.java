/*
 * Wraps ClubCreateDialog so its layout views, adapters and listeners are bound automatically.
 * onCreate installs a private OnViewChangedNotifier, registers the fragment and fetches the
 * members adapter and the two crest adapters. onViewCreated then fires the notifier, so
 * onViewChanged binds the layout views, attaches click, touch and text listeners, and calls
 * afterView. Click listeners call base methods named after the view id. Touch handlers pass the
 * MotionEvent to openClub, privateClub or diamondsBottomBarLayout. The remaining overrides defer
 * base methods to the main thread, mostly with no delay. onDestroyView clears every bound view
 * field.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubCreateDialog_
    extends ClubCreateDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_. notifyViewChanged in onViewCreated runs them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null until onCreateView and again after onDestroyView. In those windows internalFindViewById
     * returns null, so any lookup yields no views.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ because registerOnViewChangedListener targets the current
        // notifier. The previous notifier comes back after super.onCreate, so nothing registered
        // later lands here.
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
        // The cast is unchecked. A view whose type differs from the field type throws
        // ClassCastException only at the assignment in onViewChanged.
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to club_create_layout only when the base class supplies no view. attachToRoot
        // is false because the fragment manager attaches the result.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_create_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first so the base teardown can still reach the views. The fields are refilled
        // by onViewChanged when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        clubDetailsLayout = null;
        topClubCrest = null;
        topClubName = null;
        clubMembersList = null;
        requirementItem = null;
        waitingForReplayDialog = null;
        connectionProblemDialog = null;
        createClubScrollView = null;
        bookClubNameLayout = null;
        configureClub = null;
        clubCrestPattern = null;
        // Views are released even while the fragment object stays alive, so code running between
        // two views must handle null fields.
        currentLanguage = null;
        currentRequirementLevel = null;
        clubName = null;
        clubNameError = null;
        openImageView = null;
        privateImageView = null;
        crestForegroundListRecyclerView = null;
        crestBackgroundListRecyclerView = null;
        diamondsBottomBarTextView = null;
        clubNameEditText = null;
        clubNameOkButton = null;
        leaveClub = null;
        changeOpenPrivate = null;
        moreTop = null;
        changeRequirement = null;
        whiteLine = null;
        whiteLine2 = null;
        createClubHelpButton = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarImageView = null;
        createClubButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The three adapters are assigned before super.onCreate so the base onCreate can use them.
        // The background and foreground crest adapters each come from a separate getInstance_
        // call.
        adapter = ClubMembersAdapter_.getInstance_(getActivity(), this);
        backgroundAdapter = CrestAdapter_.getInstance_(getActivity(), this);
        foregroundAdapter = CrestAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after the base onViewCreated, so the bound fields are not yet set (null the
        // first time) while the base version runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubCreateDialog_.FragmentBuilder_ builder() {
        return new ClubCreateDialog_.FragmentBuilder_();
    }

    /**
     * An unknown class gives null. putBean overwrites any existing entry for the same class.
     */
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        clubDetailsLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.clubDetailsLayout));
        topClubCrest = ((ClubCrest) hasViews.internalFindViewById(R.id.topClubCrest));
        topClubName = ((CustomTextView) hasViews.internalFindViewById(R.id.topClubName));
        clubMembersList = ((ListView) hasViews.internalFindViewById(R.id.clubMembersList));
        requirementItem = ((RelativeLayout) hasViews.internalFindViewById(R.id.requirementItem));
        waitingForReplayDialog = ((FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplayDialog));
        connectionProblemDialog = ((CustomTextView) hasViews.internalFindViewById(R.id.connectionProblemDialog));
        createClubScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.createClubScrollView));
        bookClubNameLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.bookClubNameLayout));
        configureClub = ((LinearLayout) hasViews.internalFindViewById(R.id.configureClub));
        clubCrestPattern = ((ClubCrest) hasViews.internalFindViewById(R.id.clubCrestPattern));
        currentLanguage = ((CustomTextView) hasViews.internalFindViewById(R.id.currentLanguage));
        currentRequirementLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.currentRequirementLevel));
        clubName = ((CustomTextView) hasViews.internalFindViewById(R.id.clubName));
        clubNameError = ((CustomTextView) hasViews.internalFindViewById(R.id.clubNameError));
        openImageView = ((ImageView) hasViews.internalFindViewById(R.id.openImageView));
        privateImageView = ((ImageView) hasViews.internalFindViewById(R.id.privateImageView));
        crestForegroundListRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.crestForegroundListRecyclerView));
        crestBackgroundListRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.crestBackgroundListRecyclerView));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        clubNameEditText = ((EditText) hasViews.internalFindViewById(R.id.clubNameEditText));
        clubNameOkButton = ((CustomButton) hasViews.internalFindViewById(R.id.clubNameOkButton));
        leaveClub = ((CustomTextView) hasViews.internalFindViewById(R.id.leaveClub));
        changeOpenPrivate = ((CustomTextView) hasViews.internalFindViewById(R.id.changeOpenPrivate));
        moreTop = ((CustomTextView) hasViews.internalFindViewById(R.id.moreTop));
        changeRequirement = ((CustomTextView) hasViews.internalFindViewById(R.id.changeRequirement));
        // whiteLine and whiteLine2 are kept as plain View, so no cast is applied.
        whiteLine = hasViews.internalFindViewById(R.id.whiteLine);
        whiteLine2 = hasViews.internalFindViewById(R.id.whiteLine2);
        createClubHelpButton = ((ImageButton) hasViews.internalFindViewById(R.id.createClubHelpButton));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        createClubButton = ((CustomButton) hasViews.internalFindViewById(R.id.createClubButton));
        // These four views are looked up only to attach listeners and are not stored in fields.
        View view_languageItem = hasViews.internalFindViewById(R.id.languageItem);
        View view_createClubBackButton = hasViews.internalFindViewById(R.id.createClubBackButton);
        View view_openTextView = hasViews.internalFindViewById(R.id.openTextView);
        View view_privateTextView = hasViews.internalFindViewById(R.id.privateTextView);
        // Each listener is attached only when its view exists in the layout. A missing id silently
        // leaves that action unwired.
        if (createClubButton!= null) {
            createClubButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    createClubButton();
                }

            }
            );
        }
        if (view_languageItem!= null) {
            view_languageItem.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    languageItem();
                }

            }
            );
        }
        if (requirementItem!= null) {
            requirementItem.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    requirementItem();
                }

            }
            );
        }
        if (clubNameOkButton!= null) {
            clubNameOkButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clubNameOkButton();
                }

            }
            );
        }
        if (createClubHelpButton!= null) {
            createClubHelpButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    createClubHelpButton();
                }

            }
            );
        }
        if (view_createClubBackButton!= null) {
            view_createClubBackButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    createClubBackButton();
                }

            }
            );
        }
        if (changeOpenPrivate!= null) {
            changeOpenPrivate.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    changeOpenPrivate();
                }

            }
            );
        }
        if (changeRequirement!= null) {
            changeRequirement.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    changeRequirement();
                }

            }
            );
        }
        if (leaveClub!= null) {
            leaveClub.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    leaveClub();
                }

            }
            );
        }
        if (moreTop!= null) {
            moreTop.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    moreTop();
                }

            }
            );
        }
        if (view_openTextView!= null) {
            // Returning true consumes every touch event, so the view receives the whole gesture
            // (down, moves, up). openClub must therefore decide for itself which event counts. The
            // text view and the image both route to it.
            view_openTextView.setOnTouchListener(new View.OnTouchListener() {


                public boolean onTouch(View view, MotionEvent event) {
                    openClub(event);
                    return true;
                }

            }
            );
        }
        if (openImageView!= null) {
            openImageView.setOnTouchListener(new View.OnTouchListener() {


                public boolean onTouch(View view, MotionEvent event) {
                    openClub(event);
                    return true;
                }

            }
            );
        }
        // privateTextView and privateImageView share privateClub in the same way, and both consume
        // all their events.
        if (view_privateTextView!= null) {
            view_privateTextView.setOnTouchListener(new View.OnTouchListener() {


                public boolean onTouch(View view, MotionEvent event) {
                    privateClub(event);
                    return true;
                }

            }
            );
        }
        if (privateImageView!= null) {
            privateImageView.setOnTouchListener(new View.OnTouchListener() {


                public boolean onTouch(View view, MotionEvent event) {
                    privateClub(event);
                    return true;
                }

            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            // Because this handler consumes every event, the layout's own touch handling,
            // including any click listener on it, never runs.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                public boolean onTouch(View view, MotionEvent event) {
                    diamondsBottomBarLayout(event);
                    return true;
                }

            }
            );
        }
        {
            // Looked up again under the same id as clubNameEditText, so the watcher holds its own
            // final reference. Only onTextChanged acts, passing that view to clubNameEditText on
            // every change, whether typed or set from code.
            final TextView view_clubNameEditText = ((TextView) hasViews.internalFindViewById(R.id.clubNameEditText));
            if (view_clubNameEditText!= null) {
                view_clubNameEditText.addTextChangedListener(new TextWatcher(){


                    public void afterTextChanged(Editable arg0) {
                        ;
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        ;
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        clubNameEditText(view_clubNameEditText);
                    }

                }
                );
            }
        }
        // Runs last so afterView finds all fields and listeners in place. It runs again whenever
        // the view is recreated.
        afterView();
    }

    @Override
    void showConfigureClub() {
        // These overrides queue the base body on the main thread after the delay in milliseconds.
        // Even at 0 the caller returns before the body runs, including when the caller is already
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.showConfigureClub();
            }
        }, 0);
    }

    @Override
    void showBookClubName() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.showBookClubName();
            }
        }, 0);
    }

    @Override
    void showDetailsLayout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.showDetailsLayout();
            }
        }, 0);
    }

    @Override
    void setLanguage(final int languageIndex) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.setLanguage(languageIndex);
            }
        }, 0);
    }

    @Override
    void setLevel(final int levelIndex) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.setLevel(levelIndex);
            }
        }, 0);
    }

    @Override
    void setTextView(final TextView textView, final String result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.setTextView(textView, result);
            }
        }, 0);
    }

    @Override
    void showError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.showError();
            }
        }, 0);
    }

    @Override
    public void onClubError(final int errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.onClubError(errorCode);
            }
        }, 0);
    }

    @Override
    public void afterClubCreate(final String clubID) {
        // Waits 500 ms, then runs the base afterClubCreate with the captured clubID.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.afterClubCreate(clubID);
            }
        }, 500);
    }

    @Override
    void changeClubAccess(final boolean open, final boolean tap) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.changeClubAccess(open, tap);
            }
        }, 0);
    }

    @Override
    void setCreateClubPrice(final String str) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.setCreateClubPrice(str);
            }
        }, 0);
    }

    @Override
    void showWaitingForReplyDelayed() {
        // This uses 2000 ms, while hideWaitingForReply uses 0. A hide issued one second after this
        // call runs first, and this body follows roughly a second later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.showWaitingForReplyDelayed();
            }
        }, 2000);
    }

    @Override
    void hideWaitingForReply() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.hideWaitingForReply();
            }
        }, 0);
    }

    @Override
    void showConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.showConnectionProblem();
            }
        }, 0);
    }

    @Override
    void hideConnectionProblem() {
        // Runs two seconds after the call, while showConnectionProblem runs right away. A show
        // issued within those two seconds therefore executes before this hide.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubCreateDialog_.super.hideConnectionProblem();
            }
        }, 2000);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubCreateDialog_.FragmentBuilder_ , ClubCreateDialog>
    {


        @Override
        public ClubCreateDialog build() {
            ClubCreateDialog_ fragment_ = new ClubCreateDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
