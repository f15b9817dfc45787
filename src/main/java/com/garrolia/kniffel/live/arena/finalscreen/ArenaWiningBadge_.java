/*
 * Inflates arena_winning_badge_layout into the badge, loads its four animations, binds the three
 * child views and then calls afterViews. It also defers showBadge by one second on the UI thread.
 * Every constructor runs init_, which loads the animations and registers this view on its own
 * notifier, so the animations exist before afterViews attaches listeners to them. The build
 * methods construct the badge and call onFinishInflate by hand.
 */
package com.garrolia.kniffel.live.arena.finalscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaWiningBadge_
  extends ArenaWiningBadge
  implements HasViews, OnViewChangedListener
{
  /**
   * Makes sure the layout is inflated only once, even if onFinishInflate is called by both build
   * and the framework.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ArenaWiningBadge_(Context context)
  {
    super(context);
    init_();
  }

  public ArenaWiningBadge_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }

  public ArenaWiningBadge_(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init_();
  }

  /**
   * Used for creation in code. It inflates and binds the badge before returning it.
   */
  public static ArenaWiningBadge build(Context context, AttributeSet attrs, int defStyle)
  {
    ArenaWiningBadge_ badge = new ArenaWiningBadge_(context, attrs, defStyle);
    badge.onFinishInflate();
    return badge;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.arena_winning_badge_layout, this);
      // Fires onViewChanged only after the children exist, so the id lookups and the afterViews
      // call can use them.
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    // Makes this instance's notifier current only while registering, then restores the previous
    // one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // These load at construction, before inflation. afterViews dereferences them, so if this
    // loading were moved after notifyViewChanged it would fail.
    this.badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
    this.badge_animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_out);
    this.badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
    this.badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }

  public static ArenaWiningBadge build(Context context, AttributeSet attrs)
  {
    ArenaWiningBadge_ badge = new ArenaWiningBadge_(context, attrs);
    badge.onFinishInflate();
    return badge;
  }

  public static ArenaWiningBadge build(Context context)
  {
    ArenaWiningBadge_ badge = new ArenaWiningBadge_(context);
    badge.onFinishInflate();
    return badge;
  }

  public void onViewChanged(HasViews views)
  {
    this.winBadge = ((ImageView)views.internalFindViewById(R.id.winBadge));
    this.winCupImageView = ((ImageView)views.internalFindViewById(R.id.winCupImageView));
    this.badgeRelativeLayout = ((RelativeLayout)views.internalFindViewById(R.id.badgeRelativeLayout));
    afterViews();
  }

  public void showBadge(final int place)
  {
    // Shows the badge 1000 ms later on the UI thread. clear only cancels animations, so a
    // showBadge still queued within that second will run anyway.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        ArenaWiningBadge_.super.showBadge(place);
      }
    }
    , 1000L);
  }
}
