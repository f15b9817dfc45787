/*
 * Extends the shop dialog fragment with view binding, click wiring and main-thread dispatch, using
 * the AndroidAnnotations view notifier. onCreate registers this object with its own
 * OnViewChangedNotifier and loads the badge animations. onCreateView inflates shop_layout unless
 * the superclass supplies a view, and onViewCreated then fires the notifier. That calls
 * onViewChanged, which looks up every widget field, attaches listeners that forward to the
 * superclass handler methods, and finally calls afterViews. onDestroyView clears the held view and
 * all bound fields, and three UI methods are re-routed through the main-thread executor.
 */
package com.garrolia.kniffel.live.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.SpecialOfferLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopDialogFragment_
  extends ShopDialogFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this fragment; it receives the listener registered in init_ while it is the
   * current static notifier during onCreate, and it is fired from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root of the inflated layout, non-null only between onCreateView and onDestroyView; every view
   * lookup goes through it.
   */
  private View contentView_;
  /**
   * Backing store for getBean and putBean, keyed by class so each class holds at most one
   * instance; a second put for the same key replaces the first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped for this fragment's own one so that init_ registers
    // the listener with it; the previous notifier is restored afterwards so other components set
    // up at the same time keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the badge animations are already loaded when the
    // superclass's onCreate executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")

  @Override
  public<T extends View>
      T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView there is no layout, so every lookup yields null;
    // onViewChanged then leaves its fields null and attaches no listeners.
    if (contentView_ == null) {
      return null;
    }
    View view = contentView_.findViewById(id);
    // Unchecked cast to the caller's type; a wrong pairing of id and type surfaces as a
    // ClassCastException at the caller's assignment.
    return ((T) view);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A layout returned by the superclass takes precedence; shop_layout is inflated only when it
    // returns null, with attachToRoot false because the fragment manager adds the view to the
    // container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.shop_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and every bound widget means the fragment no longer holds the old
    // hierarchy while it exists without a view; onViewChanged rebinds all of them on the next
    // onViewCreated.
    contentView_ = null;
    buyItem30days = null;
    buyItem180days = null;
    buyItem360days = null;
    subscriptionItem = null;
    specialOffer = null;
    starterPack = null;
    celebrateImageView = null;
    celebrateLevelTextView = null;
    celebrateEndsTextView = null;
    purchaseOfferItem = null;
    celebrateImageShadow = null;
    buyDiamondsNotLoggedRL = null;
    buyDiamondsNotLoggedProfileButton = null;
    buyDiamondsNotLoggedProfileTextView = null;
    purchaseLayout = null;
    premiumLayout = null;
    manageSubscriptionText = null;
    manageSubscriptionText2 = null;
    premiumIsActiveTextView = null;
    androidSubscriptionSettings = null;
    infoFaqButton = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with whatever notifier is current, which onCreate has just set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The same animation resource is loaded twice because each loadAnimation call returns a
    // separate Animation object, so two badges can run it independently.
    badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
    badge_animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged after the superclass has handled the new view, so binding happens once
    // per created view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Returns a builder whose collected arguments bundle is attached to a new ShopDialogFragment_ by
   * build().
   */
  public static ShopDialogFragment_.FragmentBuilder_ builder() {
    return new ShopDialogFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public<T> T getBean(Class<T> key) {
    return ((T) beans_.get(key));
  }

  @Override
  public<T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  public void onViewChanged(HasViews hasViews) {
    // Each lookup returns null when the layout lacks that id; the null checks below then skip the
    // listener for that widget.
    buyItem30days = ((ShopBuyItem) hasViews.internalFindViewById(R.id.buyItem30days));
    buyItem180days = ((ShopBuyItem) hasViews.internalFindViewById(R.id.buyItem180days));
    buyItem360days = ((ShopBuyItem) hasViews.internalFindViewById(R.id.buyItem360days));
    subscriptionItem = ((ShopBuyItem) hasViews.internalFindViewById(R.id.subscriptionItem));
    specialOffer = ((SpecialOfferLayout) hasViews.internalFindViewById(R.id.specialOffer));
    starterPack = ((SpecialOfferLayout) hasViews.internalFindViewById(R.id.starterPack));
    celebrateImageView = ((ImageView) hasViews.internalFindViewById(R.id.celebrateImageView));
    celebrateLevelTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.celebrateLevelTextView));
    celebrateEndsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.celebrateEndsTextView));
    purchaseOfferItem = ((LinearLayout) hasViews.internalFindViewById(R.id.purchaseOfferItem));
    celebrateImageShadow = ((View) hasViews.internalFindViewById(R.id.celebrateImageShadow));
    buyDiamondsNotLoggedRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.buyDiamondsNotLoggedRL));
    buyDiamondsNotLoggedProfileButton = ((CustomButton) hasViews.internalFindViewById(R.id.buyDiamondsNotLoggedProfileButton));
    buyDiamondsNotLoggedProfileTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.buyDiamondsNotLoggedProfileTextView));
    purchaseLayout = ((ScrollView) hasViews.internalFindViewById(R.id.purchaseLayout));
    premiumLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.premiumLayout));
    manageSubscriptionText = ((CustomTextView) hasViews.internalFindViewById(R.id.manageSubscriptionText));
    manageSubscriptionText2 = ((CustomTextView) hasViews.internalFindViewById(R.id.manageSubscriptionText2));
    premiumIsActiveTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.premiumIsActiveTextView));
    androidSubscriptionSettings = ((CustomTextView) hasViews.internalFindViewById(R.id.androidSubscriptionSettings));
    infoFaqButton = ((CustomButton) hasViews.internalFindViewById(R.id.infoFaqButton));
    // The back button needs only a click listener, so it is held in a local rather than a field.
    View view_shopBackButton = hasViews.internalFindViewById(R.id.shopBackButton);
    // Each click listener ignores the clicked view and forwards to the superclass method of the
    // same name.
    if (buyItem30days != null) {
      buyItem30days.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.buyItem30days();
        }

      }
      );
    }
    if (buyItem180days != null) {
      buyItem180days.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.buyItem180days();
        }

      }
      );
    }
    if (buyItem360days != null) {
      buyItem360days.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.buyItem360days();
        }

      }
      );
    }
    if (subscriptionItem != null) {
      subscriptionItem.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.subscriptionItem();
        }

      }
      );
    }
    if (androidSubscriptionSettings != null) {
      androidSubscriptionSettings.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.androidSubscriptionSettings();
        }

      }
      );
    }
    if (specialOffer != null) {
      specialOffer.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.specialOffer();
        }

      }
      );
    }
    if (starterPack != null) {
      starterPack.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.starterPack();
        }

      }
      );
    }
    if (view_shopBackButton != null) {
      view_shopBackButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.shopBackButton();
        }

      }
      );
    }
    if (buyDiamondsNotLoggedProfileButton != null) {
      buyDiamondsNotLoggedProfileButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.buyDiamondsNotLoggedProfileButton();
        }

      }
      );
    }
    if (infoFaqButton != null) {
      infoFaqButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ShopDialogFragment_.this.infoFaqButton();
        }

      }
      );
    }
    if (celebrateImageView!= null) {
      // The touch listener hands the raw MotionEvent to celebrateImageView and returns true,
      // consuming every event so the image receives the whole down, move and up sequence itself.
      celebrateImageView.setOnTouchListener(new View.OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          ShopDialogFragment_.this.celebrateImageView(event);
          return true;
        }

      }
      );
    }
    // afterViews runs last, after all fields are bound and listeners attached, so it can use every
    // widget the layout contains.
    afterViews();
  }

  @Override
  public void showOfferBanner() {
    // The superclass call is queued on the main thread with zero delay, so callers on a background
    // thread can invoke it; this method returns before the work runs.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ShopDialogFragment_.super.showOfferBanner();
      }

    }
    , 0);
  }

  @Override
  public void showNotLogged() {
    // Queued on the main thread in the same way as showOfferBanner.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ShopDialogFragment_.super.showNotLogged();
      }

    }
    , 0);
  }

  @Override
  public void hideNotLogged() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ShopDialogFragment_.super.hideNotLogged();
      }

    }
    , 0);
  }

  /**
   * Builder whose build() attaches the accumulated arguments to a fresh ShopDialogFragment_, the
   * subclass that carries the view binding.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<ShopDialogFragment_.FragmentBuilder_, ShopDialogFragment>
  {


    @Override
    public ShopDialogFragment build() {
      ShopDialogFragment_ fragment_ = new ShopDialogFragment_();
      // The arguments are set here, before the fragment is added, which is when a fragment may
      // still take them.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
