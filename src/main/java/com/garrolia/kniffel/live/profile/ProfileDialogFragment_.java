/*
 * Extends the profile dialog fragment so that its views are found and wired without hand-written
 * lookup code. onCreate registers the fragment with its own notifier, and onCreateView keeps the
 * base view or inflates the profile layout. onViewCreated then fires that notifier, which calls
 * onViewChanged to bind every view field, attach click, touch and text listeners that forward to
 * base-class handlers, and finally queue afterViews. Many base methods are overridden to re-post
 * their work to the main thread, some after a fixed delay, so background callbacks can call them
 * directly. onDestroyView drops every view reference, and the nested builder creates instances of
 * this subclass with arguments attached.
 */
package com.garrolia.kniffel.live.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.SmallAvatar;
import com.garrolia.net.GalleryDetails;
import com.garrolia.net.UploadAvatarResponse;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view source (HasViews, backed by contentView_), its own listener for view
 * binding (OnViewChangedListener) and a small per-class object store (BeanHolder). The base
 * fragment's handlers and UI helpers hold the behaviour; this subclass only binds views to them
 * and controls which thread and when they run.
 */
public final class ProfileDialogFragment_
    extends ProfileDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root of the fragment's view hierarchy, set in onCreateView and cleared in onDestroyView. It
     * is null outside that span, which makes internalFindViewById return null for every id.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance. init_ registers this fragment on it, so notifyViewChanged
     * in onViewCreated reaches onViewChanged here and not listeners belonging to other objects.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one object per class key, because putBean overwrites. Nothing in this class
     * reads it except getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // one it replaced. registerOnViewChangedListener (called in init_) attaches to whichever
        // notifier is current, so without this swap the fragment would be registered on some other
        // notifier and onViewChanged would never run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs already exists when the base onCreate uses
        // it. Any listener registered during the base onCreate also lands on this notifier,
        // because the swap is still in effect.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so objects created after this fragment do not register
        // here. If super.onCreate throws, this line is skipped and the swap is not undone.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Happens before onCreateView has run or after onDestroyView has cleared the root. Callers
        // then get null for every id, and onViewChanged's null checks turn that into "no field, no
        // listener".
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked. An id of the wrong view type fails with ClassCastException at the
        // caller's cast or assignment, not here, and an id missing from the hierarchy returns
        // null.
        return ((T) contentView_.findViewById(id));
    }

    /**
     * The base implementation gets the first chance to supply the view. The profile layout is
     * inflated only when the base returns null, and the result is cached in contentView_ for
     * lookups.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          contentView_ = super.onCreateView(inflater, container, savedInstanceState);
          if (contentView_ == null) {
                // attachToRoot is false because the fragment machinery adds the returned view to
                // container itself. The container is still passed so the root's layout parameters
                // are resolved against it.
                contentView_ = inflater.inflate(R.layout.profile_layout, container, false);
          }
          return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, while the view fields are still set, so it can still use
        // them.
        super.onDestroyView();
        // Clearing the root and every bound view lets the destroyed hierarchy be collected while
        // the fragment object lives on, for example on the back stack. A later onCreateView and
        // onViewCreated pair rebinds fresh views. Tasks queued by the wrappers below that run
        // after this point see these fields as null.
        contentView_ = null;
        changeUserNameLayout = null;
        avatarsLayout = null;
        profileLevelName = null;
        profileScrollView = null;
        profileLayout = null;
        userNameError = null;
        emailError = null;
        profileNick = null;
        profilePassword = null;
        profileRePassword = null;
        passwordError = null;
        passwordChanged = null;
        profileEmail = null;
        smallCustomAvatarBuild = null;
        profileAvatar = null;
        profileName = null;
        profileExternalName = null;
        profileCurrentLevel = null;
        profileNextLevel = null;
        smallUserPicture = null;
        smallCustomAvatarBuildTextView = null;
        smallUserPictureTextView = null;
        profileLoginAsDifferentUserLayout = null;
        profileProgressBar = null;
        nickNameAcceptButton = null;
        avatarAcceptButton = null;
        passwordAcceptButton = null;
        emailAcceptButton = null;
        changePasswordLayout = null;
        profileLogoutLayout = null;
        firstLL = null;
        currentLevelStar = null;
        googlePlayServicesButton = null;
        changeUserNameArrow = null;
        changeAvatarArrow = null;
        removeButton = null;
        galleryLayout = null;
        galleryArrow = null;
        galleryContentLinearLayout = null;
        galleryCircleProgressBar = null;
        deleteAccountText = null;
        moreTop = null;
        profileConnectionProblem = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is read in onCreate, when the fragment is attached, so the preferences
        // wrapper is built with a live context.
        myPrefs = new MyPrefs_(getActivity());
        // Attaches to the notifier installed at the top of onCreate, which is this instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs before any field is bound, so it cannot rely on the view
        // fields or listeners set in onViewChanged.
        super.onViewCreated(view, savedInstanceState) ;
        // Calls onViewChanged(this), which looks views up against contentView_. This works because
        // onCreateView has already stored the root by the time onViewCreated is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder each call. Its build method creates this subclass, so the view
     * binding and thread wrappers below are in place for every instance made this way.
     */
    public static ProfileDialogFragment_.FragmentBuilder_ builder() {
        return new ProfileDialogFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T extends Object> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class. The cast is unchecked but matches
        // the key, because putBean only accepts a bean of the key's type.
        return ((T) beans_.get(beanClass));
    }

    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    /**
     * Runs once for each view creation, through the notifier. It binds fields first, then attaches
     * listeners, then queues afterViews. Every lookup may return null if the layout lacks that id,
     * and a field bound that way stays null until the next view creation.
     */
    public void onViewChanged(HasViews hasViews) {
        changeUserNameLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.changeUserNameLayout));
        avatarsLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.avatarsLayout));
        profileLevelName = ((CustomTextView) hasViews.internalFindViewById(R.id.profileLevelName));
        profileScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.profileScrollView));
        profileLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.profileLayout));
        userNameError = ((CustomTextView) hasViews.internalFindViewById(R.id.userNameError));
        emailError = ((CustomTextView) hasViews.internalFindViewById(R.id.emailError));
        profileNick = ((EditText) hasViews.internalFindViewById(R.id.profileNick));
        profilePassword = ((EditText) hasViews.internalFindViewById(R.id.profilePassword));
        profileRePassword = ((EditText) hasViews.internalFindViewById(R.id.profileRePassword));
        passwordError = ((CustomTextView) hasViews.internalFindViewById(R.id.passwordError));
        passwordChanged = ((CustomTextView) hasViews.internalFindViewById(R.id.passwordChanged));
        profileEmail = ((EditText) hasViews.internalFindViewById(R.id.profileEmail));
        smallCustomAvatarBuild = ((SmallAvatar) hasViews.internalFindViewById(R.id.smallCustomAvatarBuild));
        profileAvatar = ((Avatar) hasViews.internalFindViewById(R.id.profileAvatar));
        profileName = ((CustomTextView) hasViews.internalFindViewById(R.id.profileName));
        profileExternalName = ((CustomTextView) hasViews.internalFindViewById(R.id.profileExternalName));
        profileCurrentLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.profileCurrentLevel));
        profileNextLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.profileNextLevel));
        smallUserPicture = ((SmallAvatar) hasViews.internalFindViewById(R.id.smallUserPicture));
        smallCustomAvatarBuildTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.smallCustomAvatarBuildTextView));
        smallUserPictureTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.smallUserPictureTextView));
        profileLoginAsDifferentUserLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.profileLoginAsDifferentUserLayout));
        profileProgressBar = ((LevelProgressBar) hasViews.internalFindViewById(R.id.profileProgressBar));
        nickNameAcceptButton = ((MyImageButton) hasViews.internalFindViewById(R.id.nickNameAcceptButton));
        avatarAcceptButton = ((MyImageButton) hasViews.internalFindViewById(R.id.avatarAcceptButton));
        passwordAcceptButton = ((MyImageButton) hasViews.internalFindViewById(R.id.passwordAcceptButton));
        emailAcceptButton = ((MyImageButton) hasViews.internalFindViewById(R.id.emailAcceptButton));
        changePasswordLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.changePasswordLayout));
        profileLogoutLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.profileLogoutLayout));
        firstLL = ((LinearLayout) hasViews.internalFindViewById(R.id.firstLL));
        currentLevelStar = ((ImageView) hasViews.internalFindViewById(R.id.currentLevelStar));
        googlePlayServicesButton = ((ImageView) hasViews.internalFindViewById(R.id.googlePlayServicesButton));
        changeUserNameArrow = ((ImageView) hasViews.internalFindViewById(R.id.changeUserNameArrow));
        changeAvatarArrow = ((ImageView) hasViews.internalFindViewById(R.id.changeAvatarArrow));
        removeButton = ((CustomButton) hasViews.internalFindViewById(R.id.removeButton));
        galleryLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.galleryLayout));
        galleryArrow = ((ImageView) hasViews.internalFindViewById(R.id.galleryArrow));
        galleryContentLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.galleryContentLinearLayout));
        galleryCircleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.galleryCircleProgressBar));
        deleteAccountText = ((CustomTextView) hasViews.internalFindViewById(R.id.deleteAccountText));
        moreTop = ((CustomTextView) hasViews.internalFindViewById(R.id.moreTop));
        profileConnectionProblem = ((TextView) hasViews.internalFindViewById(R.id.profileConnectionProblem));
        // These views are needed only to attach listeners, so they stay local and are not kept as
        // fields. onDestroyView has nothing to clear for them.
        View view_avatar01 = hasViews.internalFindViewById(R.id.avatar01);
        View view_avatar02 = hasViews.internalFindViewById(R.id.avatar02);
        View view_avatar03 = hasViews.internalFindViewById(R.id.avatar03);
        View view_avatar04 = hasViews.internalFindViewById(R.id.avatar04);
        View view_avatar05 = hasViews.internalFindViewById(R.id.avatar05);
        View view_avatar06 = hasViews.internalFindViewById(R.id.avatar06);
        View view_avatar07 = hasViews.internalFindViewById(R.id.avatar07);
        View view_avatar08 = hasViews.internalFindViewById(R.id.avatar08);
        View view_avatar09 = hasViews.internalFindViewById(R.id.avatar09);
        View view_avatar10 = hasViews.internalFindViewById(R.id.avatar10);
        View view_avatar11 = hasViews.internalFindViewById(R.id.avatar11);
        View view_avatar12 = hasViews.internalFindViewById(R.id.avatar12);
        View view_avatar13 = hasViews.internalFindViewById(R.id.avatar13);
        View view_avatar14 = hasViews.internalFindViewById(R.id.avatar14);
        View view_avatar15 = hasViews.internalFindViewById(R.id.avatar15);
        View view_avatar16 = hasViews.internalFindViewById(R.id.avatar16);
        View view_avatar17 = hasViews.internalFindViewById(R.id.avatar17);
        View view_avatar18 = hasViews.internalFindViewById(R.id.avatar18);
        View view_avatar19 = hasViews.internalFindViewById(R.id.avatar19);
        View view_avatar20 = hasViews.internalFindViewById(R.id.avatar20);
        View view_avatar21 = hasViews.internalFindViewById(R.id.avatar21);
        View view_avatar22 = hasViews.internalFindViewById(R.id.avatar22);
        View view_avatar23 = hasViews.internalFindViewById(R.id.avatar23);
        View view_avatar24 = hasViews.internalFindViewById(R.id.avatar24);
        View view_avatar25 = hasViews.internalFindViewById(R.id.avatar25);
        View view_avatar26 = hasViews.internalFindViewById(R.id.avatar26);
        View view_avatar27 = hasViews.internalFindViewById(R.id.avatar27);
        View view_avatar28 = hasViews.internalFindViewById(R.id.avatar28);
        View view_avatar29 = hasViews.internalFindViewById(R.id.avatar29);
        View view_changeUserName = hasViews.internalFindViewById(R.id.changeUserName);
        View view_changeAvatar = hasViews.internalFindViewById(R.id.changeAvatar);
        View view_galleryTextView = hasViews.internalFindViewById(R.id.galleryTextView);
        View view_profileLoginAsDifferentUser = hasViews.internalFindViewById(R.id.profileLoginAsDifferentUser);
        View view_profileLogout = hasViews.internalFindViewById(R.id.profileLogout);
        View view_playerCardButton = hasViews.internalFindViewById(R.id.playerCardButton);
        View view_profileBackButton = hasViews.internalFindViewById(R.id.profileBackButton);
        // Each listener is attached only when its view was found, so a layout variant that omits
        // an id loses that action instead of crashing. The same guard is repeated for every view
        // below.
        if (googlePlayServicesButton!= null) {
            // Each handler is called on the outer fragment instance, so clicks reach the
            // base-class methods, including any override in this subclass.
            googlePlayServicesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.googlePlayServicesButton();
                }
            });
        }
        if (avatarAcceptButton!= null) {
            avatarAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.avatarAcceptButton();
                }
            });
        }
        if (removeButton!= null) {
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.removeButton();
                }
            });
        }
        if (nickNameAcceptButton!= null) {
            nickNameAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.nickNameAcceptButton();
                }
            });
        }
        if (passwordAcceptButton!= null) {
            passwordAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.passwordAcceptButton();
                }
            });
        }
        if (emailAcceptButton!= null) {
            emailAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.emailAcceptButton();
                }
            });
        }
        // The two small avatars and avatar01 through avatar29 all share changeAvatarOnIconClick.
        // The clicked view is passed in so the base handler can tell them apart; for example, a
        // tap on avatar07 passes that avatar07 view.
        if (smallCustomAvatarBuild!= null) {
            smallCustomAvatarBuild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (smallUserPicture!= null) {
            smallUserPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        // The same pattern repeats for avatar02 through avatar29: each forwards its own view to
        // the shared avatar handler.
        if (view_avatar01 != null) {
            view_avatar01 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar02 != null) {
            view_avatar02 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar03 != null) {
            view_avatar03 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar04 != null) {
            view_avatar04 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar05 != null) {
            view_avatar05 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar06 != null) {
            view_avatar06 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar07 != null) {
            view_avatar07 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar08 != null) {
            view_avatar08 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar09 != null) {
            view_avatar09 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar10 != null) {
            view_avatar10 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar11 != null) {
            view_avatar11 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar12 != null) {
            view_avatar12 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar13 != null) {
            view_avatar13 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar14 != null) {
            view_avatar14 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar15 != null) {
            view_avatar15 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar16 != null) {
            view_avatar16 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar17 != null) {
            view_avatar17 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar18 != null) {
            view_avatar18 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar19 != null) {
            view_avatar19 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar20 != null) {
            view_avatar20 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar21 != null) {
            view_avatar21 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar22 != null) {
            view_avatar22 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar23 != null) {
            view_avatar23 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar24 != null) {
            view_avatar24 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar25 != null) {
            view_avatar25 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar26 != null) {
            view_avatar26 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar27 != null) {
            view_avatar27 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar28 != null) {
            view_avatar28 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        if (view_avatar29 != null) {
            view_avatar29 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatarOnIconClick(view);
                }
            });
        }
        // The remaining click targets, from here to deleteAccountText, each call their own
        // no-argument base handler. Which view was clicked is implied by the handler, so the view
        // is not passed.
        if (view_changeUserName != null) {
            view_changeUserName .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeUserName();
                }
            });
        }
        if (view_changeAvatar != null) {
            view_changeAvatar .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.changeAvatar();
                }
            });
        }
        if (view_galleryTextView != null) {
            view_galleryTextView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.galleryTextView();
                }
            });
        }
        if (view_profileLoginAsDifferentUser != null) {
            view_profileLoginAsDifferentUser .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.profileLoginAsDifferentUser();
                }
            });
        }
        if (view_profileLogout != null) {
            view_profileLogout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.profileLogout();
                }
            });
        }
        if (view_playerCardButton != null) {
            view_playerCardButton .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.playerCardButton();
                }
            });
        }
        if (view_profileBackButton != null) {
            view_profileBackButton .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.profileBackButton();
                }
            });
        }
        // moreTop and deleteAccountText are bound fields, so the same references used here are
        // also available to base-class code until onDestroyView.
        if (moreTop!= null) {
            moreTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.moreTop();
                }
            });
        }
        if (deleteAccountText!= null) {
            deleteAccountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDialogFragment_.this.deleteAccountText();
                }
            });
        }
        if (smallCustomAvatarBuildTextView!= null) {
            // Returning true consumes every touch event, so the handler receives each MotionEvent
            // separately and any click listener on this view never fires. A simple tap therefore
            // calls the handler at least twice, once for ACTION_DOWN and once for ACTION_UP.
            smallCustomAvatarBuildTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ProfileDialogFragment_.this.smallCustomAvatarBuildTextView(motionEvent);
                    return true;
                }
            });
        }
        // Same touch handling as the custom-avatar label: every event is consumed and forwarded
        // with its MotionEvent.
        if (smallUserPictureTextView!= null) {
            smallUserPictureTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ProfileDialogFragment_.this.smallUserPictureTextView(motionEvent);
                    return true;
                }
            });
        }
        // Looked up again as a plain TextView, so this is the same view as the profileNick field.
        // It is held in a final local so the watcher can capture it.
        final TextView view_profileNick = ((TextView) hasViews.internalFindViewById(R.id.profileNick));
        if (view_profileNick != null) {
            view_profileNick.addTextChangedListener(new TextWatcher() {


                // onTextChanged fires on every change, including programmatic setText calls, so
                // typing "abc" calls the handler three times. The handler receives the view, not
                // the changed range, and reads the current text itself.
                @Override
                public void onTextChanged(CharSequence readOnly, int start, int before, int count) {
                    ProfileDialogFragment_.this.profileNick(view_profileNick);
                }

                // Only onTextChanged forwards; this method and afterTextChanged do nothing, so
                // edits made in those phases trigger no handler.
                @Override
                public void beforeTextChanged(CharSequence readOnly, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable source) {
                }


            });
        }
        // The password, repeat-password and email fields follow the same pattern, each forwarding
        // its own view to its own handler on every text change.
        final TextView view_profilePassword = ((TextView) hasViews.internalFindViewById(R.id.profilePassword));
        if (view_profilePassword != null) {
            view_profilePassword.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence readOnly, int start, int before, int count) {
                    ProfileDialogFragment_.this.profilePassword(view_profilePassword);
                }

                @Override
                public void beforeTextChanged(CharSequence readOnly, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable source) {
                }


            });
        }
        final TextView view_profileRePassword = ((TextView) hasViews.internalFindViewById(R.id.profileRePassword));
        if (view_profileRePassword != null) {
            view_profileRePassword.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence readOnly, int start, int before, int count) {
                    ProfileDialogFragment_.this.profileRePassword(view_profileRePassword);
                }

                @Override
                public void beforeTextChanged(CharSequence readOnly, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable source) {
                }


            });
        }
        final TextView view_profileEmail = ((TextView) hasViews.internalFindViewById(R.id.profileEmail));
        if (view_profileEmail != null) {
            view_profileEmail.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence readOnly, int start, int before, int count) {
                    ProfileDialogFragment_.this.profileEmail(view_profileEmail);
                }

                @Override
                public void beforeTextChanged(CharSequence readOnly, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable source) {
                }


            });
        }
        // Called last so that, when the base afterViews runs, every field and listener above is
        // already in place.
        afterViews();
    }

    @Override
    public void afterViews() {
        // UiThreadExecutor posts the task to the main looper even with a zero delay, so the base
        // afterViews runs after onViewCreated has returned, not inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.afterViews();
            }
        }, 0);
    }

    /**
     * Like the other wrappers below, this returns at once and runs the base method later on the
     * main thread. Callers on worker threads can use it directly, but must not assume the change
     * has already happened when the call returns.
     */
    @Override
    void hideView(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.hideView(view);
            }
        }, 0);
    }

    @Override
    void showView(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showView(view);
            }
        }, 0);
    }

    /**
     * The visibility value is captured at call time and applied about 200 ms later. A second call
     * within that window queues a second task; it does not cancel the first.
     */
    @Override
    public void setVisibilityDelayed(final View view, final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.setVisibilityDelayed(view, visibility);
            }
        }, 200);
    }

    /**
     * Opens the gallery about 100 ms after the call, on the main thread.
     */
    @Override
    public void showGalleryDelayed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showGalleryDelayed();
            }
        }, 100);
    }

    /**
     * Same 100 ms delay as the no-argument overload. The forceRequest flag is captured when called
     * and passed unchanged to the base method.
     */
    @Override
    public void showGalleryDelayed(final boolean forceRequest) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showGalleryDelayed(forceRequest);
            }
        }, 100);
    }

    /**
     * The gallery details and editable flag are captured as given. Gallery views are touched only
     * on the main thread, even when this is called from a network callback.
     */
    @Override
    void showGalleryContent(final GalleryDetails g, final boolean editable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showGalleryContent(g, editable);
            }
        }, 0);
    }

    /**
     * Colour, hint and text updates are marshalled the same way, with no delay, so they are
     * applied in the order they were posted.
     */
    @Override
    void setColor(final View v, final int color) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.setColor(v, color);
            }
        }, 0);
    }

    @Override
    void setHint(final View v, final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.setHint(v, text);
            }
        }, 0);
    }

    @Override
    void setText(final View v, final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.setText(v, text);
            }
        }, 0);
    }

    /**
     * show and showWithDelay differ only in timing: zero versus about 400 ms before the base
     * method runs.
     */
    @Override
    void show(final View v) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.show(v);
            }
        }, 0);
    }

    @Override
    void showWithDelay(final View v) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showWithDelay(v);
            }
        }, 400);
    }

    /**
     * The base dismiss runs about 400 ms after the call, so code following this call still runs
     * with the dialog showing.
     */
    @Override
    void dismissDelayed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.dismissDelayed();
            }
        }, 400);
    }

    /**
     * Shows the connection-problem message on the main thread as soon as the queue reaches it.
     */
    @Override
    public void showConnectionProblemDialog(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showConnectionProblemDialog(message);
            }
        }, 0);
    }

    /**
     * The base hide runs about 5000 ms after the call, so a message shown by the previous method
     * stays visible for roughly five seconds after hiding is requested.
     */
    @Override
    public void hideConnectionProblemDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.hideConnectionProblemDialog();
            }
        }, 5000);
    }

    /**
     * The avatar code string is captured and handed unchanged to the base method on the main
     * thread.
     */
    @Override
    void setProfileAvatar(final String customAvatarCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.setProfileAvatar(customAvatarCode);
            }
        }, 0);
    }

    /**
     * Upload and remove responses may arrive on any thread. The response object is captured and
     * handled by the base method on the main thread.
     */
    @Override
    public void onUploadResponse(final UploadAvatarResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.onUploadResponse(response);
            }
        }, 0);
    }

    @Override
    public void onRemoveResponse(final UploadAvatarResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.onRemoveResponse(response);
            }
        }, 0);
    }

    /**
     * The error code is passed through unchanged; interpreting it is left to the base handler.
     */
    @Override
    public void onGalleryUploadErrorCode(final int code) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.onGalleryUploadErrorCode(code);
            }
        }, 0);
    }

    /**
     * Lets a worker-thread result report a missing login while the resulting UI work happens on
     * the main thread.
     */
    @Override
    public void notLogged() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.notLogged();
            }
        }, 0);
    }

    /**
     * No-argument overload of setProfileAvatar, marshalled the same way as the one taking an
     * avatar code.
     */
    @Override
    void setProfileAvatar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.setProfileAvatar();
            }
        }, 0);
    }

    /**
     * The level dialog is shown from the main thread, whichever thread requests it.
     */
    @Override
    void showReachLevelDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showReachLevelDialog();
            }
        }, 0);
    }

    @Override
    void showHipekDialog(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showHipekDialog(message);
            }
        }, 0);
    }

    /**
     * Both messages, the button text and the listener are captured at call time and passed
     * unchanged to the base dialog method.
     */
    @Override
    void showHipekDialog(final String message1, final String message2, final String button, final HipekInformationDialog.HipekInformationDialogListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showHipekDialog(message1, message2, button, listener);
            }
        }, 0);
    }

    /**
     * Shows the change-password dialog from the main thread, with no delay.
     */
    @Override
    void showChangePasswordDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDialogFragment_.super.showChangePasswordDialog();
            }
        }, 0);
    }

    /**
     * Collects arguments through the inherited builder and produces the fragment. Fragments built
     * here are this subclass, so the view binding above applies to them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileDialogFragment_.FragmentBuilder_, ProfileDialogFragment>
    {


        @Override
        public ProfileDialogFragment build() {
            // A new instance on each build call; nothing is shared between built fragments except
            // the arguments bundle handed to setArguments.
            ProfileDialogFragment_ fragment_ = new ProfileDialogFragment_();
            // Arguments are attached before the fragment is returned, so the base class can read
            // them from its first lifecycle callback onward.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
