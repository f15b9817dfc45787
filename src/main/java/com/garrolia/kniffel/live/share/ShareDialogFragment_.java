/*
 * Share dialog fragment that sets up its preferences object, binds its views and routes button
 * clicks to handlers in ShareDialogFragment. In onCreate, init_ creates myPrefs and registers this
 * instance as a listener on its own notifier. onCreateView keeps the content view, and
 * onViewCreated fires that notifier. onViewChanged then looks up the views, attaches one click
 * listener per button and finally calls afterViews. onDestroyView drops every view reference, so
 * the next onCreateView and onViewCreated pass binds them again. builder() creates instances of
 * this subclass with builder arguments, so these lifecycle overrides run.
 */
package com.garrolia.kniffel.live.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareDialogFragment_
    extends ShareDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: init_ registers this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current, so the registration inside init_
        // lands on it; restoring the previous one afterwards keeps other registrations off this
        // fragment. init_ runs before super.onCreate, so myPrefs is already set when the
        // superclass onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is used as is; otherwise share_dialog_layout is
        // inflated with attachToRoot false, and the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.share_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the superclass teardown so the old views can be collected
        // while the fragment instance lives on; onViewChanged assigns them again on the next view
        // creation.
        super.onDestroyView();
        contentView_ = null;
        shareImage = null;
        fb_story = null;
        insta_story = null;
        twitter = null;
        whatsapp = null;
        discord = null;
        fb_feed = null;
        insta_feed = null;
        messanger = null;
        more = null;
        shareButtonsLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Built from getActivity(), so the fragment must already be attached when onCreate runs.
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass handling, so onViewChanged and afterViews see a fully created
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views with explicit casts throw ClassCastException if the layout uses another widget
        // type for that id; the others take their type from the field being assigned.
        shareImage = ((ImageView) hasViews.internalFindViewById(R.id.shareImage));
        fb_story = hasViews.internalFindViewById(R.id.fb_story);
        insta_story = hasViews.internalFindViewById(R.id.insta_story);
        twitter = hasViews.internalFindViewById(R.id.twitter);
        whatsapp = hasViews.internalFindViewById(R.id.whatsapp);
        discord = hasViews.internalFindViewById(R.id.discord);
        fb_feed = hasViews.internalFindViewById(R.id.fb_feed);
        insta_feed = hasViews.internalFindViewById(R.id.insta_feed);
        messanger = hasViews.internalFindViewById(R.id.messanger);
        more = hasViews.internalFindViewById(R.id.more);
        shareButtonsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shareButtonsLayout));
        // Button views are kept only as locals because they are needed just to attach click
        // listeners.
        View view_14 = hasViews.internalFindViewById(R.id.shareBackButton);
        View view_15 = hasViews.internalFindViewById(R.id.facebokStoriesButton);
        View view_16 = hasViews.internalFindViewById(R.id.instagramStoriesButton);
        View view_17 = hasViews.internalFindViewById(R.id.twitterButton);
        View view_18 = hasViews.internalFindViewById(R.id.whatsappButton);
        View view_19 = hasViews.internalFindViewById(R.id.discordButton);
        View view_20 = hasViews.internalFindViewById(R.id.facebookFeedButton);
        View view_21 = hasViews.internalFindViewById(R.id.instagramFeedButton);
        View view_22 = hasViews.internalFindViewById(R.id.messangerButton);
        View view_23 = hasViews.internalFindViewById(R.id.moreButton);
        // Each null check lets a layout without that id leave the button unhandled instead of
        // crashing; the same pattern repeats for every button below.
        if (view_14!= null) {
            view_14 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareBackButton();
                }

            }
            );
        }
        if (view_15!= null) {
            view_15 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    facebokStoriesButton();
                }

            }
            );
        }
        if (view_16!= null) {
            view_16 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    instagramStoriesButton();
                }

            }
            );
        }
        if (view_17 != null) {
            view_17 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    twitterButton();
                }

            }
            );
        }
        if (view_18 != null) {
            view_18 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    whatsappButton();
                }

            }
            );
        }
        if (view_19 != null) {
            view_19 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    discordButton();
                }

            }
            );
        }
        if (view_20 != null) {
            view_20 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    facebookFeedButton();
                }

            }
            );
        }
        if (view_21 != null) {
            view_21 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    instagramFeedButton();
                }

            }
            );
        }
        if (view_22 != null) {
            view_22 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    messangerButton();
                }

            }
            );
        }
        if (view_23 != null) {
            view_23 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    moreButton();
                }

            }
            );
        }
        // Called last, so afterViews can rely on all fields bound and all listeners set.
        afterViews();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for clazz; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>
    void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * One bean per class key; putBean with an existing key replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<ShareDialogFragment_.FragmentBuilder_, ShareDialogFragment>
    {


        @Override
        public ShareDialogFragment build() {
            // Instantiates the subclass, not ShareDialogFragment, so view binding happens; args
            // holds whatever the builder collected.
            ShareDialogFragment_ fragment_ = new ShareDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
