/*
 * Binds a cups-selection fragment to its views and moves several of its parent's operations onto
 * the main thread. onCreate registers this fragment with its own notifier, and onViewCreated then
 * fires onViewChanged. That method binds the cup, bottom-bar and recycler views, attaches the
 * back-button click listener and the two bottom-bar touch listeners, and finally calls afterViews.
 * onDestroyView clears those references for the next view cycle. The money, purchase, dialog and
 * list-update methods queue the parent's implementation on the main thread, all without delay
 * except showConfirmationDialog.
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

public final class ChangeCupsDialogParent_ extends ChangeCupsDialogParent implements BeanHolder, HasViews, OnViewChangedListener {
   /**
    * Receives the listener registered in init_ and fires it from onViewCreated.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   private final Map<Class<?>, Object> beans_ = new HashMap();
   /**
    * Whatever the parent's onCreateView returned; null before that call and after onDestroyView.
    */
   private View contentView_;

   public void onCreate(Bundle savedInstanceState) {
      // Swapping in this fragment's notifier makes the registration in init_ target it; the
      // previous notifier is put back once super.onCreate returns.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.contentView_ == null?null:this.contentView_.findViewById(id);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // No layout is inflated here, so a null from the parent leaves contentView_ null, every
      // lookup in onViewChanged yields null and no listener is attached.
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      return this.contentView_;
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the root and the bound views lets the destroyed hierarchy be released;
      // onViewChanged fills them again on the next onViewCreated.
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
      // Only registers the listener; binding waits until onViewCreated notifies.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Notifying after super.onViewCreated means onViewChanged sees the finished view tree.
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public static FragmentBuilder_ builder() {
      return new FragmentBuilder_();
   }

   public <T> T getBean(Class<T> beanClass) {
      // Null when nothing was stored for that class; the cast is unchecked.
      return (T) this.beans_.get(beanClass);
   }

   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   public void onViewChanged(HasViews hasViews) {
      // Each lookup yields null for an id absent from the layout, leaving that field null.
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
               ChangeCupsDialogParent_.this.changeCupsBackButton();
            }
         });
      }

      if(this.diamondsBottomBarLayout != null) {
         // Returning true consumes every touch, so the layout keeps receiving the rest of the
         // gesture and the handler sees each MotionEvent rather than a click.
         this.diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
               ChangeCupsDialogParent_.this.diamondsBottomBarLayout(motionEvent);
               return true;
            }
         });
      }

      if(this.coinsBottomBarLayout != null) {
         this.coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
               ChangeCupsDialogParent_.this.coinsBottomBarLayout(motionEvent);
               return true;
            }
         });
      }

      // Called last, when every field and listener has been set.
      this.afterViews();
   }

   public void notLogged() {
      // Queued on the main thread with no delay, so callers on a background thread still get the
      // parent's UI work run there.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialogParent_.super.notLogged();
         }
      }, 0L);
   }

   public void notEnoughDiamondsDialog(final int categoryPrice) {
      // categoryPrice is final so the runnable can capture it; the parent receives that same value
      // when the task runs.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialogParent_.super.notEnoughDiamondsDialog(categoryPrice);
         }
      }, 0L);
   }

   public void notEnoughCoinsDialog() {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialogParent_.super.notEnoughCoinsDialog();
         }
      }, 0L);
   }

   void showConfirmationDialog(final ChangeCupsConfirmationDialog dialog) {
      // Waits 600 ms before the parent handles the given confirmation dialog.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialogParent_.super.showConfirmationDialog(dialog);
         }
      }, 600L);
   }

   public void moneyRefresh() {
      // Deferred to the main thread like notLogged.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialogParent_.super.moneyRefresh();
         }
      }, 0L);
   }

   public void afterBuy() {
      // Same zero-delay main-thread hand-off as the other purchase callbacks.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialogParent_.super.afterBuy();
         }
      }, 0L);
   }

   public void updateRecycler() {
      // Queues the parent's list refresh on the main thread.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            ChangeCupsDialogParent_.super.updateRecycler();
         }
      }, 0L);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<ChangeCupsDialogParent_.FragmentBuilder_, ChangeCupsDialogParent> {
      /**
       * Returns a new fragment on each call, carrying the builder's arguments.
       */
      public ChangeCupsDialogParent build() {
         ChangeCupsDialogParent_ fragment_ = new ChangeCupsDialogParent_();
         fragment_.setArguments(this.args);
         return fragment_;
      }
   }
}
