/*
 * Wires HouseAdsActivity into AndroidAnnotations at runtime: on creation it fills the base class's
 * preference, billing and network fields, then sets the house-ads layout, which fires a
 * view-changed notice that binds the view fields and click handlers before afterView runs. Order
 * matters here: injection and afterInject happen before the base onCreate, and view binding
 * happens after it. updateUI and updateUI2 are redirected so they run on the UI thread after a
 * short delay. IntentBuilder_ builds the launch intent from a context or from either kind of
 * fragment.
 */
package com.garrolia.kniffel.live.houseads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.SKU_;
import com.garrolia.kniffel.live.layout.CircleDownCounter;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GameCommunication_;
import com.garrolia.net.GameHeaderInterceptor_;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HouseAdsActivity_
    extends HouseAdsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that gets this activity as its listener during init_ and calls
     * onViewChanged each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; it holds at most one bean per class, and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier registry is static, so this activity's notifier is swapped in first and the
        // registerOnViewChangedListener call inside init_ lands on it; the previous notifier is
        // put back right after, so later registrations elsewhere go where they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the base class's onCreate already sees myPrefs,
        // sku and the network beans set and afterInject done.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged through the overridden
        // setContentView, so view binding and afterView come only after the base onCreate has
        // finished.
        setContentView(R.layout.house_ads_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface; it returns null for ids
        // absent from the current layout.
        return findViewById(id);
    }

    /**
     * Each call builds a new MyPrefs_ on this activity, while sku, gameCommunication and
     * gameHeaderInterceptor come from their own getInstance_ factories with no root fragment;
     * afterInject runs last, once all four fields are set.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        sku = SKU_.getInstance_(this, null);
        gameCommunication = GameCommunication_.getInstance_(this, null);
        gameHeaderInterceptor = GameHeaderInterceptor_.getInstance_(this, null);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify after the base call, so the views exist when
        // onViewChanged searches them; setting content again rebinds the fields and listeners and
        // runs afterView again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use is HouseAdsActivity_.intent(context).start(); the fragment overloads let a
     * result come back to the fragment through startForResult.
     */
    public static HouseAdsActivity_.IntentBuilder_ intent(Context context) {
        return new HouseAdsActivity_.IntentBuilder_(context);
    }

    public static HouseAdsActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HouseAdsActivity_.IntentBuilder_(fragment);
    }

    public static HouseAdsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HouseAdsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; it returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field becomes null when the layout lacks its id, and the click listeners below are
        // attached only to views that were found.
        circleDownCounter = ((CircleDownCounter) hasViews.internalFindViewById(R.id.circleDownCounter));
        close1 = ((ImageButton) hasViews.internalFindViewById(R.id.close1));
        close2 = ((ImageButton) hasViews.internalFindViewById(R.id.close2));
        countdownTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.countdownTextView));
        backButton = ((ImageButton) hasViews.internalFindViewById(R.id.backButton));
        bottomBarRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottomBarRL));
        bottomBar = ((ImageView) hasViews.internalFindViewById(R.id.bottomBar));
        titleTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.titleTextView));
        titleTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.titleTextView2));
        acceptButton = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton));
        progressCircle = ((CircleProgressBar) hasViews.internalFindViewById(R.id.progressCircle));
        mainImage = ((ImageView) hasViews.internalFindViewById(R.id.mainImage));
        specialOfferImage = ((ImageView) hasViews.internalFindViewById(R.id.specialOfferImage));
        topImage = ((ImageView) hasViews.internalFindViewById(R.id.topImage));
        subscriptionLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.subscriptionLayout));
        regularAd = ((RelativeLayout) hasViews.internalFindViewById(R.id.regularAd));
        subscribeButton = ((CustomButton) hasViews.internalFindViewById(R.id.subscribeButton));
        subscribeTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.subscribeTextView));
        subscriptionProgressCircle = ((CircleProgressBar) hasViews.internalFindViewById(R.id.subscriptionProgressCircle));
        subscribeTopImageView = ((ImageView) hasViews.internalFindViewById(R.id.subscribeTopImageView));
        infoFaqButton = ((CustomButton) hasViews.internalFindViewById(R.id.infoFaqButton));
        noButtonText = ((CustomTextView) hasViews.internalFindViewById(R.id.noButtonText));
        // moreInfo is not kept in a field; it is looked up only so the moreInfo() handler can be
        // attached.
        View view_moreInfo = hasViews.internalFindViewById(R.id.moreInfo);
        if (subscribeButton!= null) {
            subscribeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsActivity_ .this.subscribeButton();
                }

            }
            );
        }
        if (acceptButton!= null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsActivity_ .this.acceptButton();
                }

            }
            );
        }
        // close1, close2 and backButton all route to the same closeAds() handler.
        if (close1 != null) {
            close1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsActivity_ .this.closeAds();
                }

            }
            );
        }
        if (close2 != null) {
            close2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsActivity_ .this.closeAds();
                }

            }
            );
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsActivity_ .this.closeAds();
                }

            }
            );
        }
        if (infoFaqButton!= null) {
            infoFaqButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsActivity_ .this.infoFaqButton();
                }

            }
            );
        }
        if (view_moreInfo!= null) {
            view_moreInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseAdsActivity_ .this.moreInfo();
                }

            }
            );
        }
        // afterView runs last, so it can rely on the view fields and click handlers above already
        // being set.
        afterView();
    }

    @Override
    void updateUI() {
        // The base updateUI is queued on the UI thread with a 500 ms delay, so this returns at
        // once and may be called from any thread; each call queues its own run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HouseAdsActivity_ .super.updateUI();
            }

        }
        , 500L);
    }

    @Override
    void updateUI2() {
        // Works like updateUI: the base updateUI2 runs on the UI thread 500 ms after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HouseAdsActivity_ .super.updateUI2();
            }

        }
        , 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HouseAdsActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; startForResult checks them
         * to choose which component launches the activity and receives the result.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HouseAdsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from the fragment's host activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), HouseAdsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HouseAdsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Which launcher is used, in order: support fragment, platform fragment, activity,
            // then any other context. Every branch passes lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context has no result channel, so requestCode is dropped here
                        // and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context, so the caller can chain a transition
            // call such as withAnimation after the start.
            return new PostActivityStarter(context);
        }

    }

}
