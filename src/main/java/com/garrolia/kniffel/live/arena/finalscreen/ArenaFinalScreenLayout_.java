/*
 * Inflates the arena final-screen layout into this view, binds its child views to the inherited
 * fields, wires the earn-diamonds, Twitter and Facebook click handlers, and then calls afterViews.
 * Each constructor runs init_, which sets up the prefs, the local save service and the share
 * service, and registers this view on its own notifier. Inflation in onFinishInflate then fires
 * that notifier, and it calls onViewChanged to do the binding. showEmotes is reposted to the UI
 * thread.
 */
package com.garrolia.kniffel.live.arena.finalscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.general.ArenaClubWinningBadge;
import com.garrolia.kniffel.live.finalscreen.FinalScreenCell;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.DynamicShares_;
import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaFinalScreenLayout_
  extends ArenaFinalScreenLayout
  implements HasViews, OnViewChangedListener
{
  /**
   * Guards against a second inflation, for example when build has already called onFinishInflate
   * and the framework calls it again. The super call still runs every time.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ArenaFinalScreenLayout_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }

  /**
   * Used when the view is created in code rather than from XML. It calls onFinishInflate by hand
   * so the children exist and the fields are bound before the view is returned.
   */
  public static ArenaFinalScreenLayout build(Context context, AttributeSet attrs)
  {
    ArenaFinalScreenLayout_ layout = new ArenaFinalScreenLayout_(context, attrs);
    layout.onFinishInflate();
    return layout;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      // Passing this as the root attaches the layout's children to this view, so the ids looked up
      // in onViewChanged resolve under it.
      inflate(getContext(), R.layout.arena_final_screen_layout, this);
      // This must come after inflate, because onViewChanged looks up the children by id and they
      // do not exist until the layout is inflated.
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    // Swaps in this instance's notifier so that registerOnViewChangedListener(this) lands on it.
    // The previous notifier is restored at the end, so another view being built at the same time
    // keeps its own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    this.myPrefs = new MyPrefs_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.localSaveService = LocalSaveService_.getInstance_(getContext(), null);
    this.dynamicShares = DynamicShares_.getInstance_(getContext(), null);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }

  public void onViewChanged(HasViews views)
  {
    this.horizontalDivider = ((View)views.internalFindViewById(R.id.horizontalDivider));
    this.finalME = ((FinalScreenCell)views.internalFindViewById(R.id.finalME));
    this.finalOpponent1 = ((FinalScreenCell)views.internalFindViewById(R.id.finalOpponent1));
    this.arenaWiningBadge = ((ArenaWiningBadge)views.internalFindViewById(R.id.arenaWiningBadge));
    this.arenaClubWiningBadge = ((ArenaClubWinningBadge)views.internalFindViewById(R.id.arenaClubWiningBadge));
    this.finalDescriptionText = ((CustomTextView)views.internalFindViewById(R.id.finalDescriptionText));
    this.finalCenterText = ((CustomTextView)views.internalFindViewById(R.id.finalCenterText));
    this.shareWithFriendsTextView = ((CustomTextView)views.internalFindViewById(R.id.shareWithFriendsTextView));
    this.shareTwitterButton = ((CustomButton)views.internalFindViewById(R.id.shareTwitterButton));
    this.shareFBButton = ((CustomButton)views.internalFindViewById(R.id.shareFBButton));
    this.finalPillRL = ((RelativeLayout)views.internalFindViewById(R.id.finalPillRL));
    this.arenaIcon = ((ImageView)views.internalFindViewById(R.id.arenaIcon));
    // The earn-diamonds view is only needed for its click, so it stays local. Each listener is
    // attached only when its id was found in the inflated layout.
    View earnDiamondsView = views.internalFindViewById(R.id.earnDiamondsButton);
    if (earnDiamondsView != null)
      earnDiamondsView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ArenaFinalScreenLayout_.this.earnDiamondsButton();
        }
      });
    if (this.shareTwitterButton != null)
      this.shareTwitterButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ArenaFinalScreenLayout_.this.shareTwitterButton();
        }
      });
    if (this.shareFBButton != null)
      this.shareFBButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ArenaFinalScreenLayout_.this.shareFBButton();
        }
      });
    // Runs last, so that every field and click listener is already set when afterViews uses them.
    afterViews();
  }

  void showEmotes()
  {
    // Posts the superclass showEmotes onto the UI thread with no delay, so it can be called from
    // any thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        ArenaFinalScreenLayout_.super.showEmotes();
      }
    }
    , 0L);
  }
}
