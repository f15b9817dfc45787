/*
 * Extends DiamondsWheelDialog with view creation, view binding and main-thread dispatch. In
 * onCreate it briefly installs its own OnViewChangedNotifier, so the registration in init_
 * attaches this fragment to it. After onCreateView has produced the root, from the superclass or
 * by inflating diamonds_wheel_layout, onViewCreated fires that notifier. This calls onViewChanged,
 * which binds the inherited view fields, wires the two buttons and then calls afterView. Several
 * inherited UI methods are sent to the main thread through UiThreadExecutor, some after a fixed
 * delay, and onDestroyView drops every view reference again.
 */
package com.garrolia.kniffel.live.minigames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiamondsWheelDialog_
    extends DiamondsWheelDialog
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Owned by this fragment; only listeners registered while it is the installed notifier are
     * told when notifyViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root returned by onCreateView; null before the view exists and after onDestroyView.
     */
    private View contentView_;
    /**
     * BeanHolder storage keyed by class: one bean per class, and a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before init_ is what makes the registration there attach to it;
        // the previous notifier is restored afterwards so objects created later are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // A lookup before onCreateView or after onDestroyView yields null instead of throwing, and
        // the null checks in onViewChanged rely on that.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the layout is only inflated when that returns
        // null, with attach false because the fragment manager adds the root to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.diamonds_wheel_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound field leaves no references into the destroyed
        // hierarchy; a later onCreateView and onViewChanged fill them again.
        contentView_ = null;
        diamondsWheelFrameLayout = null;
        wheelName = null;
        bottomDiamondsText = null;
        diamondsWheelBackButton = null;
        wheelConnectionProblem = null;
        wheelHelpButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses the activity as context, which is attached by the time onCreate runs.
        rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches onViewChanged on this fragment, because init_ registered it with this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T extends Object> T getBean(Class<T> beanClazz) {
        return ((T) beans_.get(beanClazz));
    }

    public<T extends Object> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; listeners below are attached only to buttons that
        // were found.
        diamondsWheelFrameLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.diamondsWheelFrameLayout));
        wheelName = ((CustomTextView) hasViews.internalFindViewById(R.id.wheelName));
        bottomDiamondsText = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomDiamondsText));
        diamondsWheelBackButton = ((ImageButton) hasViews.internalFindViewById(R.id.diamondsWheelBackButton));
        wheelConnectionProblem = ((CustomTextView) hasViews.internalFindViewById(R.id.wheelConnectionProblem));
        wheelHelpButton = ((ImageButton) hasViews.internalFindViewById(R.id.wheelHelpButton));
        if (diamondsWheelBackButton!= null) {
            diamondsWheelBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiamondsWheelDialog_.this.diamondsWheelBackButton();
                }

            });
        }
        if (wheelHelpButton!= null) {
            wheelHelpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiamondsWheelDialog_.this.wheelHelpButton();
                }

            });
        }
        // Runs only after every field above has been assigned.
        afterView();
    }

    @Override
    void initDiamondWheelView() {
        // The inherited code runs on the main thread, so callers on any thread can use this
        // method; the call returns before that work is done.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.initDiamondWheelView();
                }
            }

        }, 0);
    }

    @Override
    public void onWheelChanged(final int diamonds) {
        // diamonds is captured as final so the posted Runnable can pass it to the superclass
        // later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.onWheelChanged(diamonds);
                }
            }

        }, 0);
    }

    @Override
    public void setEnableBack(final boolean state) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.setEnableBack(state);
                }
            }

        }, 0);
    }

    @Override
    void setBottomDiamonds(final int diamonds) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.setBottomDiamonds(diamonds);
                }
            }

        }, 0);
    }

    @Override
    void setBottomDiamondsTextDelayed(final String diamonds) {
        // The 200 ms delay means that calling setBottomDiamonds and then this method right away
        // applies the plain update first and this text 200 ms later, so this text is the one that
        // stays.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.setBottomDiamondsTextDelayed(diamonds);
                }
            }

        }, 200);
    }

    @Override
    void showBankrupt(final int diamonds, final int price, final int updateTag, final int time) {
        // Runs 700 ms after the call, with all four values captured at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.showBankrupt(diamonds, price, updateTag, time);
                }
            }

        }, 700);
    }

    @Override
    void showBadge(final int number, final int badgeResource, final int diamonds) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.showBadge(number, badgeResource, diamonds);
                }
            }

        }, 0);
    }

    @Override
    void showConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.showConnectionProblem();
                }
            }

        }, 0);
    }

    @Override
    public void hideConnectionProblemDialog() {
        // Hiding waits 2000 ms, so the problem notice stays visible at least that long after this
        // call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                {
                    DiamondsWheelDialog_.super.hideConnectionProblemDialog();
                }
            }

        }, 2000);
    }

    /**
     * Builds the subclass but returns it as DiamondsWheelDialog.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DiamondsWheelDialog_.FragmentBuilder_, DiamondsWheelDialog>
    {


        @Override
        public DiamondsWheelDialog build() {
            DiamondsWheelDialog_ fragment_ = new DiamondsWheelDialog_();
            // args holds whatever was put into the builder before build.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
