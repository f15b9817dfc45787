/*
 * Subclasses the leaderboard dialog fragment to bind its view fields, attach its click and touch
 * handlers, and send several of its methods to the main thread through UiThreadExecutor. During
 * onCreate it makes its own OnViewChangedNotifier current, so the registration in init_ lands
 * there. When onViewCreated fires, that notifier calls onViewChanged, which looks every view up
 * through internalFindViewById against contentView_ and finishes with afterViews. The nested
 * ProgressDialogLifeManager_ does the same main-thread routing for the progress spinner.
 * FragmentBuilder_ creates instances that carry the builder's arguments.
 */
package com.garrolia.kniffel.live.leaderboards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBarSimple;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaderBoardsDialogFragment_
  extends LeaderBoardsDialogFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Collects the listeners registered while this fragment is being created, and later tells them
   * that the views exist.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans keyed by their class; getBean returns null for a class never stored, and putBean
   * replaces any earlier bean of the same class.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
  /**
   * The root view returned from onCreateView; it is null before that and again after
   * onDestroyView, and in both cases internalFindViewById returns null.
   */
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is restored after super.onCreate, so only registrations made inside
    // this call go to this fragment; without the restore, later components would register with
    // this fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups made before onCreateView or after onDestroyView find nothing, rather than failing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class's view is preferred; leaderboards_layout is inflated only when the base class
    // returns null, with attachToRoot false because the fragment manager attaches the view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.leaderboards_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The view fields are cleared after super so the fragment holds no destroyed views;
    // onViewChanged binds them again on the next onViewCreated.
    super.onDestroyView();
    contentView_ = null;
    leaderBoardsWeek = null;
    leaderBoardsMonth = null;
    leaderBoardsAll = null;
    leaderBoardsFriendsRadioButton = null;
    leaderBoardsAllRadioButton = null;
    noFriends = null;
    circleProgressBarSimple = null;
    leaderboardsRecyclerView = null;
    moreTop = null;
    googlePlayGamesButton = null;
    connectionProblem = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getActivity() is the context for loading animations here, since onCreate runs while the
    // fragment is attached.
    fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
    fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
    // The progress manager gets a fresh instance built from the activity context, with this
    // fragment as its root.
    progressDialogManager = ProgressDialogLifeManager_.getInstance_(getActivity(), this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, so onViewChanged and afterViews see a fully created view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static LeaderBoardsDialogFragment_.FragmentBuilder_ builder() {
    return new LeaderBoardsDialogFragment_.FragmentBuilder_();
  }

  @SuppressWarnings({
      "unchecked"
  })
  public <T> T getBean(Class<T> beanClass) {
    // The unchecked cast matches because putBean stores each bean under the same Class<T> that it
    // is read back with.
    return ((T) beans_.get(beanClass));
  }

  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Each listener is attached only when its view exists, so a layout without one of these ids just
   * skips that handler.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    leaderBoardsWeek = ((ImageView) hasViews.internalFindViewById(R.id.leaderBoardsWeek));
    leaderBoardsMonth = ((ImageView) hasViews.internalFindViewById(R.id.leaderBoardsMonth));
    leaderBoardsAll = ((ImageView) hasViews.internalFindViewById(R.id.leaderBoardsAll));
    leaderBoardsFriendsRadioButton = ((ImageView) hasViews.internalFindViewById(R.id.leaderBoardsFriendsRadioButton));
    leaderBoardsAllRadioButton = ((ImageView) hasViews.internalFindViewById(R.id.leaderBoardsAllRadioButton));
    noFriends = ((CustomTextView) hasViews.internalFindViewById(R.id.noFriends));
    circleProgressBarSimple = ((CircleProgressBarSimple) hasViews.internalFindViewById(R.id.circleProgressBarSimple));
    leaderboardsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.leaderboardsRecyclerView));
    moreTop = ((CustomTextView) hasViews.internalFindViewById(R.id.moreTop));
    googlePlayGamesButton = ((CustomTextView) hasViews.internalFindViewById(R.id.googlePlayGamesButton));
    connectionProblem = ((TextView) hasViews.internalFindViewById(R.id.connectionProblem));
    View view_leaderboardsBackButton = hasViews.internalFindViewById(R.id.leaderboardsBackButton);
    View view_leaderBoardsAllLayout = hasViews.internalFindViewById(R.id.leaderBoardsAllLayout);
    View view_leaderBoardsMonthLayout = hasViews.internalFindViewById(R.id.leaderBoardsMonthLayout);
    View view_leaderBoardsWeekLayout = hasViews.internalFindViewById(R.id.leaderBoardsWeekLayout);
    View view_leaderBoardsAllTextView = hasViews.internalFindViewById(R.id.leaderBoardsAllTextView);
    View view_leaderBoardsFriendsTextView = hasViews.internalFindViewById(R.id.leaderBoardsFriendsTextView);
    if (view_leaderboardsBackButton!= null) {
      view_leaderboardsBackButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          leaderboardsBackButton();
        }

      }
      );
    }
    if (moreTop!= null) {
      moreTop.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          moreTop();
        }

      }
      );
    }
    if (googlePlayGamesButton!= null) {
      googlePlayGamesButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          googlePlayGamesButton();
        }

      }
      );
    }
    if (view_leaderBoardsAllLayout!= null) {
      // Every touch listener returns true and so consumes each event; the handler receives every
      // MotionEvent (down, move, up) and must filter the action itself, and the view's own click
      // handling does not run.
      view_leaderBoardsAllLayout.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          leaderBoardsAllLayout(event);
          return true;
        }

      }
      );
    }
    if (view_leaderBoardsMonthLayout!= null) {
      view_leaderBoardsMonthLayout.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          leaderBoardsMonthLayout(event);
          return true;
        }

      }
      );
    }
    if (view_leaderBoardsWeekLayout!= null) {
      view_leaderBoardsWeekLayout.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          leaderBoardsWeekLayout(event);
          return true;
        }

      }
      );
    }
    // The radio image and its label both route to allRadioButton, so touching either one has the
    // same effect.
    if (leaderBoardsAllRadioButton!= null) {
      leaderBoardsAllRadioButton.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          allRadioButton(event);
          return true;
        }

      }
      );
    }
    if (view_leaderBoardsAllTextView!= null) {
      view_leaderBoardsAllTextView.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          allRadioButton(event);
          return true;
        }

      }
      );
    }
    // As with the All pair, the friends radio image and its label both route to
    // friendsRadioButton.
    if (leaderBoardsFriendsRadioButton!= null) {
      leaderBoardsFriendsRadioButton.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          friendsRadioButton(event);
          return true;
        }

      }
      );
    }
    if (view_leaderBoardsFriendsTextView!= null) {
      view_leaderBoardsFriendsTextView.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
          friendsRadioButton(event);
          return true;
        }

      }
      );
    }
    // Called last, so all fields are bound and all listeners attached before afterViews runs.
    afterViews();
  }

  @Override
  public void setInitialAdapter() {
    // This override and those below wrap the base call in a Runnable for UiThreadExecutor and
    // return at once, so the caller cannot assume the work is done when the call returns.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.setInitialAdapter();
      }
    }
    , 0);
  }

  /**
   * The parameters are final so the Runnable can capture them; the array itself is passed on, not
   * rebuilt.
   */
  void setRecyclerData(final LeaderboardsRecyclerAdapter adapter, final AzurePlayer[] users) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.setRecyclerData(adapter, users);
      }
    }
    , 0);
  }

  void updateRecyclerView(final LeaderboardsRecyclerAdapter adapter) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.updateRecyclerView(adapter);
      }
    }
    , 0);
  }

  void unlock(final boolean unlock) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.unlock(unlock);
      }
    }
    , 0);
  }

  @Override
  void openCloseMoreDelayed() {
    // The base call runs about 1000 ms after this is called.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.openCloseMoreDelayed();
      }
    }
    , 1000);
  }

  @Override
  public void showConnectionProblemDialog() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.showConnectionProblemDialog();
      }
    }
    , 0);
  }

  @Override
  public void hideConnectionProblemDialog() {
    // The hide runs 3000 ms after the call. For example, a hide called at t=0 runs at t=3000, so a
    // show called at t=1000 appears at t=1000 and is hidden at t=3000.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.hideConnectionProblemDialog();
      }
    }
    , 3000);
  }

  @Override
  public void updateGooglePlayGamesIcon(final boolean mSignedIn) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeaderBoardsDialogFragment_.super.updateGooglePlayGamesIcon(mSignedIn);
      }
    }
    , 0);
  }

  /**
   * Manages the progress spinner with its own context; context_ is the context that init_ loads
   * the fade animations from.
   */
  public static final class ProgressDialogLifeManager_
      extends ProgressDialogLifeManager {

    private   Context context_;
    private   Object rootFragment_;

    private ProgressDialogLifeManager_(Context context) {
      context_ = context;
      init_();
    }

    private ProgressDialogLifeManager_(Context context, Object rootFragment) {
      context_ = context;
      rootFragment_ = rootFragment;
      init_();
    }

    /**
     * Each call builds a new manager; nothing is cached between calls.
     */
    public static ProgressDialogLifeManager_ getInstance_(Context context) {
      return new ProgressDialogLifeManager_(context);
    }

    public static ProgressDialogLifeManager_ getInstance_(Context context, Object rootFragment) {
      return new ProgressDialogLifeManager_(context, rootFragment);
    }

    private void init_() {
      fadeIn = AnimationUtils.loadAnimation(context_, android.R.anim.fade_in);
      fadeOut = AnimationUtils.loadAnimation(context_, android.R.anim.fade_out);
    }

    /**
     * Swaps in a new context and reloads both animations from it.
     */
    public void rebind(Context context) {
      context_ = context;
      init_();
    }

    @Override
    public void scheduleProgressDialog(final CircleProgressBarSimple circleProgressBarSimple) {
      // Runs with no delay, unlike showProgressDialog.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          ProgressDialogLifeManager_.super.scheduleProgressDialog(circleProgressBarSimple);
        }
      }
      , 0);
    }

    @Override
    public void showProgressDialog(final CircleProgressBarSimple circleProgressBarSimple) {
      // The show is delayed by 3000 ms while the hide is not. A show called at t=0 runs at t=3000,
      // and a hide called at t=1000 runs at t=1000, so the two run in the opposite order of the
      // calls.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          ProgressDialogLifeManager_.super.showProgressDialog(circleProgressBarSimple);
        }
      }
      , 3000);
    }

    @Override
    public void hideProgressDialog(final CircleProgressBarSimple circleProgressBarSimple) {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          ProgressDialogLifeManager_.super.hideProgressDialog(circleProgressBarSimple);
        }
      }
      , 0);
    }

  }

  /**
   * Builds the fragment and attaches whatever arguments the FragmentBuilder base collected in
   * args.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<LeaderBoardsDialogFragment_.FragmentBuilder_, LeaderBoardsDialogFragment>
  {


    @Override
    public LeaderBoardsDialogFragment build() {
      LeaderBoardsDialogFragment_ fragment_ = new LeaderBoardsDialogFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
