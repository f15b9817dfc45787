/*
 * A subclass of HelpDialogFragment that inflates the help layout, connects each button in it to
 * the matching handler, and makes dismissDelayed wait before it closes the dialog. While onCreate
 * runs, the fragment registers itself on its own view-change notifier. When onViewCreated fires,
 * that notifier calls onViewChanged, which looks up every button through internalFindViewById,
 * attaches click listeners, and then calls afterViews. The contentView_ field holds the inflated
 * view between onCreateView and onDestroyView, and lookups made outside that window return null.
 */
package com.garrolia.kniffel.live.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpDialogFragment_
    extends HelpDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so the registration inside init_
        // lands on this fragment's own notifier. The previous one is restored afterwards so that
        // other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView or after onDestroyView, lookups return null, and onViewChanged
            // then skips every button.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base implementation supplies no view here, so the inflate below is what normally
        // builds the dialog content.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the dialog attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.help_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field stops the destroyed view hierarchy from being held after the view is
        // gone.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the single point at which the button listeners get attached, and it runs after
        // the base class has seen the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HelpDialogFragment_.FragmentBuilder_ builder() {
        return new HelpDialogFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // The cast is unchecked, and a class that was never stored gives null.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_about = hasViews.internalFindViewById(R.id.about);
        View view_replayTutorial = hasViews.internalFindViewById(R.id.replayTutorial);
        View view_moreGames = hasViews.internalFindViewById(R.id.moreGames);
        View view_legal = hasViews.internalFindViewById(R.id.legal);
        View view_faq = hasViews.internalFindViewById(R.id.faq);
        View view_helpBackButton = hasViews.internalFindViewById(R.id.helpBackButton);
        View view_rules = hasViews.internalFindViewById(R.id.rules);
        View view_support = hasViews.internalFindViewById(R.id.support);
        View view_buttonRodoConsent = hasViews.internalFindViewById(R.id.buttonRodoConsent);
        // Each button is wired only when its id exists in the inflated layout, so a layout without
        // one of these ids simply leaves that action out.
        if (view_about!= null) {
            view_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.about();
                }

            }
            );
        }
        if (view_replayTutorial!= null) {
            view_replayTutorial.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.replayTutorial();
                }

            }
            );
        }
        if (view_moreGames!= null) {
            view_moreGames.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.moreGames();
                }

            }
            );
        }
        if (view_legal!= null) {
            view_legal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.legal();
                }

            }
            );
        }
        if (view_faq!= null) {
            view_faq.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.faq();
                }

            }
            );
        }
        if (view_helpBackButton!= null) {
            view_helpBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.helpBackButton();
                }

            }
            );
        }
        if (view_rules!= null) {
            view_rules.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.rules();
                }

            }
            );
        }
        if (view_support!= null) {
            view_support.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.support();
                }

            }
            );
        }
        if (view_buttonRodoConsent!= null) {
            view_buttonRodoConsent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpDialogFragment_.this.buttonRodoConsent();
                }

            }
            );
        }
        // afterViews runs last so that any work it does sees every listener already in place.
        afterViews();
    }

    @Override
    void dismissDelayed() {
        // The base dismiss runs on the UI thread 500 ms later. In replayTutorial this lets
        // initTutorial begin before the dialog closes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Calling super skips this override, so the delay is not scheduled a second time.
                HelpDialogFragment_.super.dismissDelayed();
            }

        }
        , 500L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HelpDialogFragment_.FragmentBuilder_, HelpDialogFragment>
    {


        @Override
        public HelpDialogFragment build() {
            HelpDialogFragment_ fragment_ = new HelpDialogFragment_();
            // args is collected by the FragmentBuilder base class and handed to the new fragment
            // unchanged.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
