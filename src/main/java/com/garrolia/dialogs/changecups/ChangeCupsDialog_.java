/*
 * Binds the fragment of the cups-selection dialog to its layout and routes its parent's UI work
 * through the main thread. onCreate registers this fragment with its own notifier. onCreateView
 * keeps the parent's view or inflates change_cups_layout. onViewCreated fires onViewChanged, which
 * binds the cup, bottom-bar and recycler views, attaches the back-button and bottom-bar listeners,
 * and then calls afterViews. onDestroyView releases those views, and the refresh, purchase and
 * dialog methods queue the parent's versions on the main thread, showConfirmationDialog after a
 * delay.
 */
package com.garrolia.dialogs.changecups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeCupsDialog_ extends ChangeCupsDialog implements BeanHolder, HasViews, OnViewChangedListener {
   /**
    * Notifier local to this fragment; it calls onViewChanged when onViewCreated notifies it.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   private final Map<Class<?>, Object> beans_ = new HashMap();
   /**
    * Root view read by internalFindViewById; null outside the span from onCreateView to
    * onDestroyView.
    */
   private View contentView_;

   public void onCreate(Bundle savedInstanceState) {
      // The current notifier is swapped for this one so the registration in init_ targets it, and
      // the previous one is restored after super.onCreate.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.contentView_ == null?null:this.contentView_.findViewById(id);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      // Only when the parent supplies no view is change_cups_layout inflated, unattached, for the
      // framework to add to the container.
      if(this.contentView_ == null) {
         this.contentView_ = inflater.inflate(R.layout.change_cups_layout, container, false);
      }

      return this.contentView_;
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Clearing these references lets the old hierarchy be freed; the next onViewCreated binds
      // fresh ones.
      this.contentView_ = null;
      this.currentCupsImageView = null;
      this.diamondsBottomBarLayout = null;
      this.coinsBottomBarLayout = null;
      this.diamondsBottomBarTextView = null;
      this.coinsBottomBarTextView = null;
      this.diamondsBottomBarImageView = null;
      this.coinsBottomBarImageView = null;
      this.recyclerView = null;
   }

   private void init_(Bundle savedInstanceState) {
      // Only registration happens here; the binding itself waits for onViewCreated.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Runs after super.onViewCreated so the lookups in onViewChanged find the complete view
      // tree.
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public static FragmentBuilder_ builder() {
      return new FragmentBuilder_();
   }

   public <T> T getBean(Class<T> beanClass) {
      // Null for a class with no stored bean; the cast is unchecked.
      return (T) this.beans_.get(beanClass);
   }

   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   public void onViewChanged(HasViews hasViews) {
      // A missing id leaves its field null, and a missing back button or bottom-bar layout gets no
      // listener.
      this.currentCupsImageView = (CupImageView)hasViews.internalFindViewById(R.id.currentCupsImageView);
      this.diamondsBottomBarLayout = (LinearLayout)hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
      this.coinsBottomBarLayout = (LinearLayout)hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
      this.diamondsBottomBarTextView = (CustomTextView)hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
      this.coinsBottomBarTextView = (CustomTextView)hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
      this.diamondsBottomBarImageView = (ImageView)hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
      this.coinsBottomBarImageView = (ImageView)hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
      this.recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView);
      View view_changeCupsBackButton = hasViews.internalFindViewById(R.id.changeCupsBackButton);
      if(view_changeCupsBackButton != null) {
         view_changeCupsBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               ChangeCupsDialog_.this.changeCupsBackButton();
            }
         });
      }

      if(this.diamondsBottomBarLayout != null) {
         // Returning true claims the whole gesture: the layout receives the down, move and up
         // events and each is passed on unchanged.
         this.diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
               ChangeCupsDialog_.this.diamondsBottomBarLayout(motionEvent);
               return true;
            }
         });
      }

      if(this.coinsBottomBarLayout != null) {
         this.coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
               ChangeCupsDialog_.this.coinsBottomBarLayout(motionEvent);
               return true;
            }
         });
      }

      // afterViews comes after all bindings, so it can use every field set above.
      this.afterViews();
   }

   public void notLogged() {
      // Posted to the main thread with no delay, so this may be called from any thread.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialog_.super.notLogged();
         }
      }, 0L);
   }

   public void notEnoughDiamondsDialog(final int categoryPrice) {
      // The captured final categoryPrice reaches the parent unchanged when the task runs.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialog_.super.notEnoughDiamondsDialog(categoryPrice);
         }
      }, 0L);
   }

   public void notEnoughCoinsDialog() {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialog_.super.notEnoughCoinsDialog();
         }
      }, 0L);
   }

   void showConfirmationDialog(final ChangeCupsConfirmationDialog dialog) {
      // Holds the parent's handling of the dialog back for 600 ms.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialog_.super.showConfirmationDialog(dialog);
         }
      }, 600L);
   }

   public void moneyRefresh() {
      // Main-thread hand-off with no delay, as for notLogged.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialog_.super.moneyRefresh();
         }
      }, 0L);
   }

   public void afterBuy() {
      // Same zero-delay hand-off to the main thread.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialog_.super.afterBuy();
         }
      }, 0L);
   }

   public void updateRecycler() {
      // Queues the parent's list update on the main thread.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialog_.super.updateRecycler();
         }
      }, 0L);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<ChangeCupsDialog_.FragmentBuilder_, ChangeCupsDialog> {
      /**
       * Each build creates a new fragment and gives it the builder's arguments.
       */
      public ChangeCupsDialog build() {
         ChangeCupsDialog_ fragment_ = new ChangeCupsDialog_();
         fragment_.setArguments(this.args);
         return fragment_;
      }
   }
}
