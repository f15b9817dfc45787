/*
 * Binds the views of a confirmation fragment and runs two of its parent's effects after a delay.
 * onCreate loads the animations and the share helper. onCreateView takes the parent's view, or
 * inflates change_cups_confirmation_layout when that is null. onViewCreated then fires
 * onViewChanged, which looks up every view field, wires the back and share buttons and finally
 * calls afterViews. onDestroyView drops all view references so the next onViewCreated binds them
 * again, while fireParticles and sharePopAnimation queue the parent's versions on the main thread.
 */
package com.garrolia.dialogs.changecups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.DynamicShares_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeCupsConfirmationDialog_ extends ChangeCupsConfirmationDialog implements BeanHolder, HasViews, OnViewChangedListener {
   /**
    * Holds the listener registered in init_; it is notified only from onViewCreated, once
    * contentView_ exists.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * Beans kept per class for BeanHolder; a second put for the same class replaces the first.
    */
   private final Map<Class<?>, Object> beans_ = new HashMap();
   /**
    * Root view; null before onCreateView and after onDestroyView, so internalFindViewById returns
    * null at those times.
    */
   private View contentView_;

   public void onCreate(Bundle savedInstanceState) {
      // Makes this fragment's notifier the current one so the registration in init_ lands on it;
      // restoring the previous notifier afterwards limits the swap to this call.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      // init_ runs before super.onCreate, so the animation fields and dynamicShares are already
      // set when the parent's onCreate runs.
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.contentView_ == null ? null : this.contentView_.findViewById(id);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The parent gets the first chance to supply a view; only a null result falls back to
      // inflating the fixed layout, with attachToRoot false so the framework attaches it.
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if(this.contentView_ == null) {
         this.contentView_ = inflater.inflate(R.layout.change_cups_confirmation_layout, container, false);
      }

      return this.contentView_;
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Clearing the root and every bound view stops the fragment from holding the destroyed
      // hierarchy; onViewChanged reassigns them on the next onViewCreated.
      this.contentView_ = null;
      this.changeCupsConfirmationImageView1 = null;
      this.changeCupsConfirmationBigRL = null;
      this.coinsBottomBarImageView = null;
      this.diamondsBottomBarImageView = null;
      this.space1 = null;
      this.particlesLayout = null;
      this.shareLayout = null;
      this.shareText = null;
      this.changeCupsConfirmationCongrats = null;
      this.changeCupsConfirmationRibbon = null;
   }

   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.cup_pop_animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.cup_pop_animation);
      this.badge_animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.badge_animation);
      // Each loadAnimation call returns a new Animation object, so the four badge fields share no
      // timing state although they come from one resource.
      this.badge_animation2 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.badge_animation);
      this.badge_animation3 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.badge_animation);
      this.badge_animation4 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.badge_animation);
      // Passes the host activity and this fragment; getActivity is non-null here because onCreate
      // runs while the fragment is attached.
      this.dynamicShares = DynamicShares_.getInstance_(this.getActivity(), this);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Must follow super.onViewCreated; the notification calls onViewChanged, which reads views
      // from the contentView_ set in onCreateView.
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public static FragmentBuilder_ builder() {
      return new FragmentBuilder_();
   }

   public <T> T getBean(Class<T> beanClass) {
      // Returns null when nothing was put for that class; the cast is unchecked.
      return (T) this.beans_.get(beanClass);
   }

   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   public void onViewChanged(HasViews hasViews) {
      // A view id missing from the layout leaves its field null, and a missing button gets no
      // click listener.
      this.changeCupsConfirmationImageView1 = (CupImageView)hasViews.internalFindViewById(R.id.changeCupsConfirmationImageView1);
      this.changeCupsConfirmationBigRL = (RelativeLayout)hasViews.internalFindViewById(R.id.changeCupsConfirmationBigRL);
      this.coinsBottomBarImageView = (ImageView)hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
      this.diamondsBottomBarImageView = (ImageView)hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
      this.space1 = (Space)hasViews.internalFindViewById(R.id.space1);
      this.particlesLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.particlesLayout);
      this.shareLayout = (LinearLayout)hasViews.internalFindViewById(R.id.shareLayout);
      this.shareText = (CustomTextView)hasViews.internalFindViewById(R.id.shareText);
      this.changeCupsConfirmationCongrats = (CustomTextView)hasViews.internalFindViewById(R.id.changeCupsConfirmationCongrats);
      this.changeCupsConfirmationRibbon = (CustomTextView)hasViews.internalFindViewById(R.id.changeCupsConfirmationRibbon);
      View view_changeCupsConfirmationBackButton = hasViews.internalFindViewById(R.id.changeCupsConfirmationBackButton);
      View view_shareButton = hasViews.internalFindViewById(R.id.shareButton);
      if(view_changeCupsConfirmationBackButton != null) {
         view_changeCupsConfirmationBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               ChangeCupsConfirmationDialog_.this.changeCupsConfirmationBackButton();
            }
         });
      }

      if(view_shareButton != null) {
         view_shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               ChangeCupsConfirmationDialog_.this.shareButton();
            }
         });
      }

      // afterViews runs last, after every field and listener is in place.
      this.afterViews();
   }

   void fireParticles() {
      // Runs the parent's fireParticles on the main thread 300 ms after the call.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsConfirmationDialog_.super.fireParticles();
         }
      }, 300L);
   }

   public void sharePopAnimation() {
      // Same pattern with an 800 ms delay: if both are called at the same moment, the share pop
      // starts 500 ms after the particles.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsConfirmationDialog_.super.sharePopAnimation();
         }
      }, 800L);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<ChangeCupsConfirmationDialog_.FragmentBuilder_, ChangeCupsConfirmationDialog> {
      /**
       * Creates a fresh fragment on each call and hands it the arguments collected by the builder.
       */
      public ChangeCupsConfirmationDialog build() {
         ChangeCupsConfirmationDialog_ fragment_ = new ChangeCupsConfirmationDialog_();
         fragment_.setArguments(this.args);
         return fragment_;
      }
   }
}
