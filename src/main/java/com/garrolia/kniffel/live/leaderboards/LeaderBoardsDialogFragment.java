/*
 * Shows a dialog of leaderboard tables: three time ranges (week, month, all) crossed with all
 * players or friends only, six combinations in all. Each combination has its own adapter, which
 * caches the last list the server returned. Touch handlers update the range and filter, then show
 * the cached adapter if it has rows, or call getData, whose callback fills the matching adapter
 * and shows it. A RequestsLock ignores further presses until a cached table is shown or a server
 * reply arrives. A progress indicator covers each request, a "more" bar slides out a Google Play
 * Games button, and pausing the host dismisses the dialog.
 */
package com.garrolia.kniffel.live.leaderboards;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.CircleProgressBarSimple;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.socialnetworks.LoginToBothFbAndGpDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.RequestsLock;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.springframework.http.HttpStatus;

@EFragment
public class LeaderBoardsDialogFragment extends DialogFragment implements UserProfileDialogFragment.ProfileDialogListener {

	@ViewById ImageView leaderBoardsAll;
	@ViewById ImageView leaderBoardsMonth;
	@ViewById ImageView leaderBoardsWeek;
	@ViewById ImageView leaderBoardsAllRadioButton;
	@ViewById ImageView leaderBoardsFriendsRadioButton;
	/**
	 * Progress indicator, shown and hidden only through progressDialogManager.
	 */
	@ViewById CircleProgressBarSimple circleProgressBarSimple;
	@ViewById CustomTextView moreTop;
    @ViewById CustomTextView googlePlayGamesButton;
	@ViewById RecyclerView leaderboardsRecyclerView;
    @ViewById TextView connectionProblem;
    /**
     * Message that is visible only when a friends-only table has no rows.
     */
    @ViewById CustomTextView noFriends;

    /**
     * One adapter per range and filter pair. getAdapter maps a pair to its adapter, and
     * isAdapterChosen compares these references with the one attached to the recycler view.
     */
    LeaderboardsRecyclerAdapter globalAll;
    LeaderboardsRecyclerAdapter globalMonth;
    LeaderboardsRecyclerAdapter globalWeek;
    LeaderboardsRecyclerAdapter friendsAll;
    LeaderboardsRecyclerAdapter friendsMonth;
    LeaderboardsRecyclerAdapter friendsWeek;

	@AnimationRes Animation fadeIn;
	@AnimationRes Animation fadeOut;

	/**
	 * The current selection, shared by the touch handlers, getData and onProfileDialogClose. It
	 * starts as the weekly global board, matching the buttons highlighted in afterViews.
	 */
	private RANGE range = RANGE.WEEK;
	private boolean onlyFriends = false;

	/**
	 * Touch handlers return early while this is locked. The lock is taken on each handled press
	 * and released by setAdapter at once, or after LOCK_TIME through unlock(true) when getData
	 * finishes or skips.
	 */
	RequestsLock requestsLock;
	long LOCK_TIME = 200l;

    private static final int PROGRESS_BAR_STARTUP_DELAY = 3000;

	GameCommunication gameCommunication;
	MainActivity mainActivity;
	/**
	 * Loaded from the activity in onCreate; while false, afterViews slides the "more" bar open by
	 * itself.
	 */
	boolean isLeaderBoardsMoreClosed;
	/**
	 * Direction of the next openCloseMore call: false means it will open, true means it will
	 * close. Each call flips it.
	 */
	boolean showMore;
    boolean isConnectedToGooglePlayGames;

    @Bean ProgressDialogLifeManager progressDialogManager;

	/**
	 * Each constant's string is sent to the server by getData and matched again in the reply's
	 * switch, so the strings must stay "all", "month" and "week".
	 */
	public enum RANGE {
		ALL("all"),
		MONTH("month"),
        WEEK("week");
		
		String range;
		
		RANGE(String r){
			range = r;
		}
		
		public String getRange(){
			return range;
		}
	}

	/**
	 * Reads the connection state and the saved "more" preference from the host activity before any
	 * views exist. It then creates the six empty adapters and registers this fragment as their
	 * profile listener, so onProfileDialogClose can refresh the board.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainActivity = (MainActivity) getActivity();
        if(mainActivity == null) {
            return;
        }
		gameCommunication = mainActivity.getGameCommunication();
        isConnectedToGooglePlayGames = mainActivity.isConnectedWithGooglePlayGames();

		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		
		isLeaderBoardsMoreClosed = mainActivity.getLeaderBoardsMoreClosed();


        globalAll = new LeaderboardsRecyclerAdapter(mainActivity);
        globalMonth = new LeaderboardsRecyclerAdapter(mainActivity);
        globalWeek = new LeaderboardsRecyclerAdapter(mainActivity);
        friendsAll = new LeaderboardsRecyclerAdapter(mainActivity);
        friendsMonth = new LeaderboardsRecyclerAdapter(mainActivity);
        friendsWeek = new LeaderboardsRecyclerAdapter(mainActivity);

        requestsLock = new RequestsLock();

        globalAll.setProfileDialogListener(this);
        globalMonth.setProfileDialogListener(this);
        globalWeek.setProfileDialogListener(this);
        friendsAll.setProfileDialogListener(this);
        friendsMonth.setProfileDialogListener(this);
        friendsWeek.setProfileDialogListener(this);
	}

	/**
	 * Runs once the views are injected. The selection is reset to weekly global, the icon matches
	 * the Play Games state, and the first server request is made.
	 */
	@AfterViews
	void afterViews() {
        /* Select WEEK button in the beginning. */
		leaderBoardsWeek.setImageResource(R.drawable.button_leader_boards1); //pressed should be applied when the dialog becomes shown.. so I set it here.

        onlyFriends = false;
        range = RANGE.WEEK;

		LinearLayout layout = new LinearLayout(mainActivity);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainActivity.getResources().getDimensionPixelOffset(R.dimen.main_menu_list_item_height));
		layout.setLayoutParams(lp);
		layout.setVisibility(View.INVISIBLE);


        // A crown icon means the button opens the Google leaderboards; the Play Games icon means
        // it will start a connection, as googlePlayGamesButton shows.
        if(isConnectedToGooglePlayGames) {
            googlePlayGamesButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_crown,0);
        } else {
            googlePlayGamesButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_google_play_games,0);
        }

        /* Connect to the server in order to get data for the initially selected leaderboard. */
        getData(range, onlyFriends, false);

		// the "more" bar is hidden in the underground flavor
		if(TextUtils.equals("google", "underground")) {
			moreTop.setVisibility(View.GONE);
		}
		else {
			// Until the user has clicked the bar once, it opens automatically about a second after
			// the dialog appears.
			if(isLeaderBoardsMoreClosed == false) {
				openCloseMoreDelayed();
			}
		}
	}

    /**
     * Inflates the layout and gives the recycler view a linear layout manager before any adapter
     * is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.leaderboards_layout, container, false);

        leaderboardsRecyclerView = (RecyclerView) v.findViewById(R.id.leaderboardsRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mainActivity);
        leaderboardsRecyclerView.setLayoutManager(mLayoutManager); // Important!! If we don't set layout manager, the recyclerView will simply not be displayed.

        return v;
    }

	/**
	 * The dialog never outlives a pause, so every later callback has to check isAdded or isVisible
	 * before touching views.
	 */
	@Override
	public void onPause(){
		super.onPause();
		
		dismiss();
    }

	/**
	 * Each of the five touch handlers reacts only to ACTION_DOWN and follows the same steps: check
	 * the lock, take it, play a click, highlight the pressed button, store the new selection, then
	 * show the cached table or fetch it.
	 */
	@Touch void leaderBoardsAllLayout(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){

            if(requestsLock.isLocked()) return;

            requestsLock.onLock();
			mainActivity.getSoundManager().startKeypressPlayer();
			leaderBoardsWeek.setImageResource(R.drawable.button_leader_boards0);
			leaderBoardsMonth.setImageResource(R.drawable.button_leader_boards0);
			leaderBoardsAll.setImageResource(R.drawable.button_leader_boards1);

            range = RANGE.ALL;
            LeaderboardsRecyclerAdapter adapter = getAdapter(range, onlyFriends);

            // For example, after friends-only weekly returned no rows, tapping back to weekly
            // friends calls getData again. If that empty table is still attached, getData only
            // unlocks instead of sending a request.
            if(!setAdapter(adapter)) { // means there is no data for the requested adapter so we will fetch it from the server
                getData(range, onlyFriends, false); // if the user had empty friends list.. we will show him no friends
            }

		}
	}

	@Touch void leaderBoardsMonthLayout(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){

            if(requestsLock.isLocked()) return;

            requestsLock.onLock();
			mainActivity.getSoundManager().startKeypressPlayer();
			leaderBoardsWeek.setImageResource(R.drawable.button_leader_boards0);
			leaderBoardsMonth.setImageResource(R.drawable.button_leader_boards1);
			leaderBoardsAll.setImageResource(R.drawable.button_leader_boards0);

            range = RANGE.MONTH;

            LeaderboardsRecyclerAdapter adapter = getAdapter(range, onlyFriends);

            if(!setAdapter(adapter)) { // means there is no data for the requested adapter so we will fetch it from the server
                getData(range, onlyFriends, false); // if the user had empty friends list.. we will show him no friends
            }
		}
	}

	@Touch void leaderBoardsWeekLayout(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){

            if(requestsLock.isLocked()) return;

            requestsLock.onLock();
			mainActivity.getSoundManager().startKeypressPlayer();
			leaderBoardsWeek.setImageResource(R.drawable.button_leader_boards1);
			leaderBoardsMonth.setImageResource(R.drawable.button_leader_boards0);
			leaderBoardsAll.setImageResource(R.drawable.button_leader_boards0);

            range = RANGE.WEEK;

            LeaderboardsRecyclerAdapter adapter = getAdapter(range, onlyFriends);

            if(!setAdapter(adapter)) { // means there is no data for the requested adapter so we will fetch it from the server
    			getData(range, onlyFriends, false); // if the user had empty friends list.. we will show him no friends
            }
		}
	}

	/**
	 * Switches to all players while keeping the chosen range; the highlighted drawable goes
	 * through SkinManager, so it follows the current skin.
	 */
	@Touch void allRadioButton(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(requestsLock.isLocked()) return;

            requestsLock.onLock();
			mainActivity.getSoundManager().startKeypressPlayer();

            onlyFriends = false;
			leaderBoardsAllRadioButton.setImageResource(SkinManager.getResource(R.drawable.button_leader_boards3));
			leaderBoardsFriendsRadioButton.setImageResource(R.drawable.button_leader_boards0);

            LeaderboardsRecyclerAdapter adapter = getAdapter(range, onlyFriends);

            if(!setAdapter(adapter)) { // means there is no data for the requested adapter so we will fetch it from the server
                getData(range, onlyFriends, false); // if the user had empty friends list.. we will show him no friends
            }
		}
	}

	/**
	 * Switches to friends only while keeping the chosen range; an empty reply for this filter
	 * brings up the noFriends message.
	 */
	@Touch void friendsRadioButton(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(requestsLock.isLocked()) return;

            requestsLock.onLock();
			mainActivity.getSoundManager().startKeypressPlayer();

            onlyFriends = true;
			leaderBoardsAllRadioButton.setImageResource(R.drawable.button_leader_boards0);
			leaderBoardsFriendsRadioButton.setImageResource(SkinManager.getResource(R.drawable.button_leader_boards3));


            LeaderboardsRecyclerAdapter adapter = getAdapter(range, onlyFriends);

            if(!setAdapter(adapter)) { // means there is no data for the requested adapter so we will fetch it from the server
                getData(range, onlyFriends, false); // if the user had empty friends list.. we will show him no friends
            }
		}
	}
	
	@Click void leaderboardsBackButton() {
		dismiss();
	}
	
	/**
	 * Plays the back sound on every dismissal, including the one made in onPause.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}

	/**
	 * Attaches the weekly global table, the same one afterViews selects, with whatever rows it
	 * currently holds.
	 */
	public void setInitialAdapter() {
            updateRecyclerView(globalWeek);
	}

    /**
     * Returns true only when the recycler exists and the adapter already has at least one user. In
     * that case the table is shown and the lock is released at once, with no server call. A null
     * or empty user array returns false, so the caller fetches.
     */
    private boolean setAdapter(LeaderboardsRecyclerAdapter adapter){
        if(leaderboardsRecyclerView == null || adapter == null || adapter.users == null || adapter.users.length <= 0) {
            return false;
        }
        updateRecyclerView(adapter);
        unlock(false);
        return true;
    }

    /**
     * Requests one leaderboard and routes the reply into the adapter for its range and filter.
     * force makes a request even when that table is already attached; onProfileDialogClose uses it
     * to pick up a changed name or avatar.
     */
    private void getData(RANGE range, final boolean onlyFriends, boolean force) {
        // The table on screen is already the requested one, so no request is made; only the lock
        // is released.
        if(isAdapterChosen(range, onlyFriends) && force == false) {
            unlock(true);
            return;
        }

        // The indicator is scheduled rather than shown directly, so a reply that hides it first
        // leaves it hidden.
        progressDialogManager.scheduleProgressDialog(circleProgressBarSimple);

        // The filter is captured by the callback as a final parameter, while the range comes back
        // as a string in the reply. Together they pick the adapter to fill.
        gameCommunication.getLeaderBoard(range.getRange(), onlyFriends, new GameCommunication.LeaderBoardListener() {
            @Override
            public void onResult(String range, AzurePlayer[] users) {
                // The lock is released after LOCK_TIME on both success and error, so a failed
                // request never leaves the buttons locked.
                unlock(true);

                progressDialogManager.hideProgressDialog(circleProgressBarSimple);

                // A range string that matches none of the cases leaves every adapter unchanged,
                // though the lock and indicator have already been handled.
                switch(range) {
                    case "all":
                        if(onlyFriends==false) {
                            setRecyclerData(globalAll, users);
                            updateRecyclerView(globalAll);
                        } else {
                            setRecyclerData(friendsAll, users);
                            updateRecyclerView(friendsAll);
                        }
                        break;
                    case "week":
                        if(onlyFriends==false) {
                            setRecyclerData(globalWeek, users);
                            updateRecyclerView(globalWeek);
                        } else {
                            setRecyclerData(friendsWeek, users);
                            updateRecyclerView(friendsWeek);
                        }
                        break;
                    case "month":
                        if(onlyFriends==false) {
                            setRecyclerData(globalMonth, users);
                            updateRecyclerView(globalMonth);
                        } else {
                            setRecyclerData(friendsMonth, users);
                            updateRecyclerView(friendsMonth);
                        }
                        break;
                }
            }

            // HTTP 403 opens the dialog asking the user to log in with both networks; any other
            // status shows the temporary connection message.
            @Override
            public void onError(int httpStatusCode) {
                unlock(true);

                progressDialogManager.hideProgressDialog(circleProgressBarSimple);

                /**
                 * Show "Login to both" dialog.
                 * */
                if(httpStatusCode == HttpStatus.FORBIDDEN.value()){
                    // The reply may come after onPause has dismissed the board.
                    if (isAdded()) {
                        new LoginToBothFbAndGpDialogFragment_().show(getFragmentManager(), "loginToBoth");
                    }
                }
                else {
                    showConnectionProblemDialog();
                }
            }
        });
    }

    /**
     * True only when the recycler view is non-null and currently holds the adapter for this range
     * and filter. getData uses it to skip a request for the table already on screen.
     */
    private boolean isAdapterChosen(RANGE range, boolean friends) {
        if(leaderboardsRecyclerView == null) return false;
        switch(range) {
            case ALL:
                if(friends) {
                    if(leaderboardsRecyclerView.getAdapter() == friendsAll) return true;
                } else {
                    if(leaderboardsRecyclerView.getAdapter() == globalAll) return true;
                }
                break;
            case MONTH:
                if(friends) {
                    if(leaderboardsRecyclerView.getAdapter() == friendsMonth) return true;
                } else {
                    if(leaderboardsRecyclerView.getAdapter() == globalMonth) return true;
                }
                break;
            case WEEK:
                if(friends) {
                    if(leaderboardsRecyclerView.getAdapter() == friendsWeek) return true;
                } else {
                    if(leaderboardsRecyclerView.getAdapter() == globalWeek) return true;
                }
                break;
        }
        return false;
    }

    /**
     * Pure lookup from a range and filter to its cached adapter; every constant has a case, so
     * null is returned only if a new constant is added.
     */
    private LeaderboardsRecyclerAdapter getAdapter(RANGE range, boolean friends) {
        switch(range) {
            case ALL:
                if(friends) {
                    return friendsAll;
                } else {
                    return globalAll;
                }
            case MONTH:
                if(friends) {
                    return friendsMonth;
                } else {
                    return globalMonth;
                }
            case WEEK:
                if(friends) {
                    return friendsWeek;
                } else {
                    return globalWeek;
                }
        }
        return null;
    }

    /**
     * Replaces the adapter's rows on the main thread, since the server callback may arrive on
     * another thread, and then refreshes any attached list.
     */
    @UiThread
    void setRecyclerData(LeaderboardsRecyclerAdapter adapter, AzurePlayer[] users) {
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only while the dialog is visible and its views exist, so a reply that arrives after
     * dismissal changes nothing on screen. Besides swapping the adapter, it fades the list in.
     */
    @UiThread
    void updateRecyclerView(LeaderboardsRecyclerAdapter adapter) {
        if (this.isVisible() && noFriends != null && leaderboardsRecyclerView != null) {
            // The message is tied to the friends adapters only: an empty global table shows an
            // empty list with no message.
            if((adapter.getItemCount() <= 0) && (adapter == friendsWeek || adapter == friendsMonth || adapter == friendsAll)) {
                noFriends.setVisibility(View.VISIBLE);
            } else {
                noFriends.setVisibility(View.GONE);
            }
            leaderboardsRecyclerView.setAdapter(adapter);
            leaderboardsRecyclerView.startAnimation(fadeIn);
        }
    }

    /**
     * Immediate release is used when cached data is shown. The delayed release follows server
     * activity, keeping presses ignored for LOCK_TIME more.
     */
    @UiThread
    void unlock(boolean delayed) {
        if(delayed) {
            requestsLock.delayedUnlock(LOCK_TIME);
        } else {
            requestsLock.onUnlock();
        }
    }

    /**
     * Posted one second later; by then the dialog may be dismissed, so the check stops the
     * animation on detached views.
     */
    @UiThread(delay = 1000)
	void openCloseMoreDelayed() {
        if (this.isAdded() && this.isVisible()) {
            openCloseMore();
        }
	}

	/**
	 * Slides moreTop and grows or shrinks the Play Games button in one AnimatorSet. For example,
	 * with an item height of 48 px, opening moves moreTop to -47 while the button height grows
	 * from 0 to 48; closing moves moreTop back to 0 and shrinks the button from 48 to 0.
	 */
	private void openCloseMore() {
        AnimatorSet animatorSet = new AnimatorSet();

		int dpHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);
		
		ObjectAnimator oa = ObjectAnimator.ofFloat(moreTop,
				"translationY", 
				showMore ? 0 : (-dpHeight + 1));
	
		ValueAnimator va;
		if (showMore) {
			va = ValueAnimator.ofInt(dpHeight, 0);
		} else {
            va = ValueAnimator.ofInt(0, dpHeight);
		}
		
		 // Each frame writes the animated height into the button's layout params and requests a
		 // new layout. The visibility check skips frames after the dialog is gone.
		 va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		     @Override
		     public void onAnimationUpdate(ValueAnimator animation) {
                 if (isVisible() && googlePlayGamesButton != null) {
                     Integer value = (Integer) animation.getAnimatedValue();
                     googlePlayGamesButton.getLayoutParams().height = value;
                     googlePlayGamesButton.requestLayout();
                 }
		     }
		 });

        animatorSet.playTogether(oa, va);
        animatorSet.start();
		// Flipped right after start, so a second call during the animation starts the opposite
		// direction from the current positions.
		showMore = !showMore;
	}

	
	/**
	 * Besides toggling the bar, a first click in a dialog that opened it automatically stores the
	 * closed preference through the activity, and later dialogs read it in onCreate.
	 */
	@Click void moreTop() {
		mainActivity.getSoundManager().startKeypressPlayer();
		
		openCloseMore();
		if (isLeaderBoardsMoreClosed == false) {
			mainActivity.setLeaderBoardsMoreClosed();
		}
	}
	
	/**
	 * The action follows isConnectedToGooglePlayGames, which updateGooglePlayGamesIcon keeps
	 * current after the activity connects.
	 */
	@Click void googlePlayGamesButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
        if(isConnectedToGooglePlayGames) {
            mainActivity.showGoogleLeaderBoards();
        } else {
            mainActivity.connectWithGooglePlayGames(true);
        }
	}

    /**
     * Shows the message, then queues hideConnectionProblemDialog, which removes it three seconds
     * later.
     */
    @UiThread
    public void showConnectionProblemDialog() {
        if (this.isAdded() && connectionProblem != null) {
            connectionProblem.setVisibility(View.VISIBLE);
            hideConnectionProblemDialog();
        }
    }

    @UiThread(delay = 3000)
    public void hideConnectionProblemDialog() {
        if (this.isAdded() && connectionProblem != null) {
            connectionProblem.setVisibility(View.GONE);
        }
    }

    /**
     * Updates both the flag used by the button click and its icon; the icon change is skipped if
     * the views are not injected yet.
     */
    @UiThread
    public void updateGooglePlayGamesIcon(boolean connected) {
        isConnectedToGooglePlayGames = connected;
        if(googlePlayGamesButton != null){
            if(connected){
                googlePlayGamesButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_crown,0);
            }
            else{
                googlePlayGamesButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_google_play_games,0);
            }
        }
    }

    /**
     * Profile changes may alter rows in the current table, so it is fetched again with force even
     * though it is already attached.
     */
    @Override
    public void onProfileDialogClose(boolean changed, boolean deleted) {
        /**
         * refresh leaderboard fragment in order to show the correct new avatar/name.
         * */
        getData(range, onlyFriends, true); // means if the name/avatar of the current player is found in the current leaderboards's table, it will update automatically.
    }

    /**
     * Injected bean that shows and hides the progress indicator. The isScheduled flag lets a hide
     * that runs before the queued show cancel that show.
     */
    @EBean
    static class ProgressDialogLifeManager {
        boolean isScheduled;

        @AnimationRes
        Animation fadeIn;
        @AnimationRes Animation fadeOut;

        ProgressDialogLifeManager() {
            isScheduled = false;
        }

        /*
        * Start progress dialog timer.
        * */
        @UiThread
        public void scheduleProgressDialog(CircleProgressBarSimple circleProgressBarSimple) {
            // The flag is set before the show is queued; hideProgressDialog clears it, which turns
            // the queued show into a no-op.
            isScheduled = true;
            showProgressDialog(circleProgressBarSimple);
        }

        @UiThread
        public void showProgressDialog(CircleProgressBarSimple circleProgressBarSimple) {
            if (circleProgressBarSimple == null) {
                return;
            }

            // Shows the indicator at most once per schedule, because the flag is cleared after the
            // fade-in starts.
            if (isScheduled == true) {
                circleProgressBarSimple.setVisibility(View.VISIBLE);
                circleProgressBarSimple.startAnimation(fadeIn);

                isScheduled = false;
            }
        }

        /**
         * Clears any pending show, fades the indicator out if it is visible, and sets it to GONE
         * in every case, so a hide with nothing shown only cancels the schedule.
         */
        @UiThread
        public void hideProgressDialog(CircleProgressBarSimple circleProgressBarSimple){
            isScheduled = false;
            if(circleProgressBarSimple != null) {
                if(circleProgressBarSimple.getVisibility() == View.VISIBLE) {
                    circleProgressBarSimple.startAnimation(fadeOut);
                }
                circleProgressBarSimple.setVisibility(View.GONE);
            }
        }
    }
}
