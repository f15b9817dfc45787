/*
 * Adds view lookup, listener wiring, dependency setup and UI-thread dispatch to the avatar upload
 * dialog fragment. During onCreate a private notifier is installed as the current one, so init_
 * registers this fragment with it. onViewCreated then fires that notifier, which calls
 * onViewChanged to look up every view field, attach listeners and run afterViews. Callbacks and
 * UI-state methods are handed to UiThreadExecutor, some after a fixed delay, before the parent
 * implementation runs. onDestroyView drops all view references, and the nested builder creates
 * instances with their argument bundle.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.net.GalleryDetails;
import com.garrolia.net.UploadAvatarResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances must be this subclass rather than the parent. Only then do the view lookups, listeners
 * and thread dispatch below take effect.
 */
public final class UploadAvatarImageDialog_
    extends UploadAvatarImageDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment. It only holds listeners registered while it is installed as the
     * current notifier inside onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean. Putting a second bean of the same class
     * replaces the first, and an unknown class yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Root view of the dialog. It is null before onCreateView and after onDestroyView, and while
     * null every internalFindViewById call returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before. Installing ours means
        // the registration inside init_ lands here and not on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the animation and event-manager fields are already
        // set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so components created afterwards register with it, not
        // with this fragment's.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked. If an id names a view of another type, the ClassCastException
     * surfaces where the result is assigned, not here.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins. The dialog layout is inflated only when the parent
        // returns null, with attachToRoot false so the fragment machinery attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.upload_avatar_image_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView. Clearing every view field stops the fragment holding the
        // destroyed hierarchy. A later onCreateView and onViewCreated fill them again through
        // onViewChanged.
        contentView_ = null;
        avatar = null;
        moreInformation = null;
        moreInformation2 = null;
        looseBoostInfo = null;
        termsAndConditionsTextView = null;
        uploadButton = null;
        circleProgressBar = null;
        dialogBackgroundViewRL = null;
        dialogRL = null;
        readyLayout = null;
        completeLayout = null;
        completeVerificationLayout = null;
        completeRejectedLayout = null;
        removeLayout = null;
        galleryOptionsLayout = null;
        networkErrorLayout = null;
        connectionProblemDialog = null;
        setProfilePictureTextView = null;
        removePictureTextView = null;
        notEnoughMoreOptions = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        notEnoughLayout = null;
        notEnoughLayoutTextView2 = null;
        buyDiamondsButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made this
        // fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations load from the hosting activity on each onCreate, so getActivity() must
        // be non-null at this point.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // The event manager comes from its own factory, with this fragment passed as the second
        // argument.
        appFlyerEventManager = AppFlyerEventManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this as the HasViews source makes every lookup in onViewChanged go through
        // contentView_, which onCreateView set just before.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when the id is absent from the layout. Listeners below are
        // attached only to views that were found.
        avatar = hasViews.internalFindViewById(R.id.avatar);
        moreInformation = ((CustomTextView) hasViews.internalFindViewById(R.id.moreInformation));
        moreInformation2 = ((CustomTextView) hasViews.internalFindViewById(R.id.moreInformation2));
        looseBoostInfo = ((CustomTextView) hasViews.internalFindViewById(R.id.looseBoostInfo));
        termsAndConditionsTextView = ((HyperlinkedTextView) hasViews.internalFindViewById(R.id.termsAndConditionsTextView));
        uploadButton = ((CustomButton) hasViews.internalFindViewById(R.id.uploadButton));
        circleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar));
        dialogBackgroundViewRL = hasViews.internalFindViewById(R.id.dialogBackgroundViewRL);
        dialogRL = hasViews.internalFindViewById(R.id.dialogRL);
        readyLayout = hasViews.internalFindViewById(R.id.readyLayout);
        completeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.completeLayout));
        completeVerificationLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.completeVerificationLayout));
        completeRejectedLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.completeRejectedLayout));
        removeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.removeLayout));
        galleryOptionsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.galleryOptionsLayout));
        networkErrorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.networkErrorLayout));
        connectionProblemDialog = ((CustomTextView) hasViews.internalFindViewById(R.id.connectionProblemDialog));
        setProfilePictureTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.setProfilePictureTextView));
        removePictureTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.removePictureTextView));
        notEnoughMoreOptions = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughMoreOptions));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        notEnoughLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.notEnoughLayout));
        notEnoughLayoutTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughLayoutTextView2));
        buyDiamondsButton = ((CustomButton) hasViews.internalFindViewById(R.id.buyDiamondsButton));
        // The back and FAQ views are kept only in locals, since nothing else needs them once their
        // click listeners are set.
        View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
        View view_faqButton = hasViews.internalFindViewById(R.id.faqButton);
        // Each click listener just forwards to the parent method of the same name, which receives
        // no arguments.
        if (uploadButton!= null) {
            uploadButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    uploadButton();
                }

            }
            );
        }
        if (view_dialogBackButton!= null) {
            view_dialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dialogBackButton();
                }

            }
            );
        }
        if (view_faqButton!= null) {
            view_faqButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    faqButton();
                }

            }
            );
        }
        if (buyDiamondsButton!= null) {
            buyDiamondsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    buyDiamondsButton();
                }

            }
            );
        }
        if (setProfilePictureTextView!= null) {
            // The touch listener passes every MotionEvent (down, move, up) to the parent handler
            // and returns true. Because the event is always consumed, the view's own click
            // handling never sees it, and the handler must pick the action it cares about.
            setProfilePictureTextView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    setProfilePictureTextView(motionEvent);
                    return true;
                }

            }
            );
        }
        if (removePictureTextView!= null) {
            removePictureTextView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    removePictureTextView(motionEvent);
                    return true;
                }

            }
            );
        }
        if (moreInformation!= null) {
            moreInformation.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    moreInformation(motionEvent);
                    return true;
                }

            }
            );
        }
        if (moreInformation2!= null) {
            moreInformation2.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    moreInformation2(motionEvent);
                    return true;
                }

            }
            );
        }
        if (notEnoughMoreOptions!= null) {
            notEnoughMoreOptions.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    notEnoughMoreOptions(motionEvent);
                    return true;
                }

            }
            );
        }
        // Called last, once every field is assigned and every listener attached, so afterViews can
        // rely on both.
        afterViews();
    }

    @Override
    public void delayedDialogShow(final FragmentManager fragmentManager, final String tag) {
        // The parent show runs on the UI thread 150 ms after the call. The arguments are captured
        // as finals for the runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.delayedDialogShow(fragmentManager, tag);
            }

        }
        , 150L);
    }

    @Override
    public void delayedDialogShow(final FragmentTransaction fragmentTransaction, final String tag) {
        // Uses the same 150 ms delay as the FragmentManager variant, so both show paths behave
        // alike.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.delayedDialogShow(fragmentTransaction, tag);
            }

        }
        , 150L);
    }

    @Override
    public void delayedDialogCancel() {
        // The 50 ms delay is shorter than the show's 150 ms. A show requested at t=0 runs at 150
        // ms, while a cancel requested at t=10 runs at 60 ms, before the show.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.delayedDialogCancel();
            }

        }
        , 50L);
    }

    @Override
    void setStateUI(final UploadAvatarImageDialog.AvatarImageDialogState state, final boolean hideImpl) {
        // Handed to UiThreadExecutor with no delay, so callers on any thread may change the dialog
        // state. The parent setStateUI then runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.setStateUI(state, hideImpl);
            }

        }
        , 0L);
    }

    @Override
    public void onUploadResponse(final UploadAvatarResponse response) {
        // The response is captured for the runnable, and the parent handler runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.onUploadResponse(response);
            }

        }
        , 0L);
    }

    @Override
    public void onGalleryUploadResponse(final GalleryDetails galleryDetails) {
        // Same UI-thread handoff as the upload response, applied to gallery details from an
        // upload.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.onGalleryUploadResponse(galleryDetails);
            }

        }
        , 0L);
    }

    @Override
    public void onGalleryTransferResponse(final GalleryDetails galleryDetails) {
        // Gallery transfer results follow the same UI-thread path as gallery uploads.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.onGalleryTransferResponse(galleryDetails);
            }

        }
        , 0L);
    }

    @Override
    public void onUploadErrorCode(final int errorCode) {
        // The error code travels to the parent handler on the UI thread, with no delay added.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.onUploadErrorCode(errorCode);
            }

        }
        , 0L);
    }

    @Override
    public void onGalleryUploadErrorCode(final int errorCode) {
        // Gallery upload errors use the same zero-delay UI-thread handoff as ordinary upload
        // errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.onGalleryUploadErrorCode(errorCode);
            }

        }
        , 0L);
    }

    @Override
    void showHipekDialogAndDismiss(final String error) {
        // The error text is captured so the parent can show its dialog and dismiss on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.showHipekDialogAndDismiss(error);
            }

        }
        , 0L);
    }

    @Override
    void showConnectionProblem() {
        // Posted with no delay, so the connection-problem state is applied as soon as the UI
        // thread takes the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.showConnectionProblem();
            }

        }
        , 0L);
    }

    @Override
    void hideConnectionProblem() {
        // Delayed by 2000 ms. If a show and a hide are requested together, the show runs at once
        // and the hide about two seconds later, keeping the message up for that long.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.hideConnectionProblem();
            }

        }
        , 2000L);
    }

    @Override
    void setBottomBarDiamonds() {
        // The bottom-bar diamond update runs on the UI thread, since it touches view fields.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAvatarImageDialog_.super.setBottomBarDiamonds();
            }

        }
        , 0L);
    }

    /**
     * Fixes the builder's type parameters. The argument bundle it fills comes from
     * FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UploadAvatarImageDialog>
    {


        @Override
        public UploadAvatarImageDialog build() {
            // Creates the concrete subclass, so the returned object is typed as the parent but
            // still carries the wiring above.
            UploadAvatarImageDialog_ fragment = new UploadAvatarImageDialog_();
            // Arguments are attached here, before the fragment is handed back, while it is not yet
            // added to any manager.
            fragment.setArguments(args);
            return fragment;
        }

    }

}
