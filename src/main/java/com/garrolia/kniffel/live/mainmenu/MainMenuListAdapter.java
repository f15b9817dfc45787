/*
 * Supplies the rows of the main menu list: each MainMenuItem's category picks a row view, which is
 * reused from the recycled view when it fits or built fresh, then filled from state read through
 * MainActivity's managers and the player's owner record. setMainMenuItemList must be called before
 * the list asks for rows; until then getCount reports zero. Null entries are drawn as invisible
 * blank gaps. getItemViewType groups categories into buckets so the list hands getView a recycled
 * view of the matching kind, and several branches also check the recycled view's class before
 * reusing it.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.Arena;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;

@EBean
public class MainMenuListAdapter extends BaseAdapter {

	@RootContext
	MainActivity mainActivity;

	@Pref
	MyPrefs_ myPrefs;

	/**
	 * Backing rows, kept by reference rather than copied; entries may be null.
	 */
	ArrayList<MainMenuItem> mainMenuListItems;

	public void setMainMenuItemList(ArrayList<MainMenuItem> mainMenuItemList) {
		this.mainMenuListItems = mainMenuItemList;
	}

	/**
	 * Nine view types, matching the values 0 to 8 that getItemViewType returns.
	 */
	public int getViewTypeCount() {
		return 9;
	}

	/**
	 * Buckets categories by the row they use: gaps, null entries and any unlisted category fall to
	 * 0, plain menu buttons to 1, both arena panels to 5 and both clubs-battle categories to 8.
	 */
	public int getItemViewType(int position) {
		MainMenuItem mainMenuItem = mainMenuListItems.get(position);
		// Null entries share type 0 with the gaps, since getView draws them as blank gaps.
		if (mainMenuItem == null) {
			return 0;
		}
		switch (mainMenuItem.getItemCategory()) {
		case MainMenuItem.GAME_FRIENDS:
		case MainMenuItem.GAME_RANDOM:
		case MainMenuItem.GAME_QUICK:
		case MainMenuItem.GAME_DICE_DUEL:
		case MainMenuItem.GAME_ARENA:
		case MainMenuItem.INVITE:
		case MainMenuItem.WHEEL:
			return 1;
		case MainMenuItem.MATCH:
			return 2;
		case MainMenuItem.DAILY:
			return 3;
		case MainMenuItem.CLUB:
			return 4;
		case MainMenuItem.ARENA:
		case MainMenuItem.CLUB_ARENA:
			return 5;
		case MainMenuItem.CHALLENGE_PROPOSALS:
			return 6;
		case MainMenuItem.NEARBY_CHALLENGES:
			return 7;
		case MainMenuItem.CLUBS_BATTLE_CREATE:
		case MainMenuItem.CLUBS_BATTLE:
			return 8;
		default:
			return 0;
		}

	}

	@Override
	public int getCount() {

		// Returns zero instead of failing before setMainMenuItemList has been called.
		if (mainMenuListItems != null)
			return mainMenuListItems.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mainMenuListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View viewConvert, ViewGroup parent) {

		MainMenuItem mainMenuItem = mainMenuListItems.get(position);
		// A null entry is drawn as GAP_BLANK, an invisible gap that keeps its slot in the list.
		int itemCategory = MainMenuItem.GAP_BLANK;
		if (mainMenuItem != null) {
			itemCategory = mainMenuItem.getItemCategory();
		}

		switch (itemCategory) {

		case MainMenuItem.GAP_START_NEW_GAME:
		case MainMenuItem.GAP_HISTORY:
		case MainMenuItem.GAP_BLANK:
		case MainMenuItem.GAP_MY_TURN:
		case MainMenuItem.GAP_NOT_MY_TURN:

			MainMenuCategoryGap mainMenuCategoryGap = null;
			// Reuses only a recycled view whose class is exactly MainMenuCategoryGap; any other
			// view is dropped and a new gap is built for this category.
			if (viewConvert != null
					&& viewConvert.getClass()
							.equals(MainMenuCategoryGap.class)) {
				mainMenuCategoryGap = (MainMenuCategoryGap) viewConvert;
			} else {
				mainMenuCategoryGap = MainMenuCategoryGap_.build(mainActivity,
						itemCategory);
			}
			mainMenuCategoryGap.gapText.setText(MainMenuCategoryGap
					.getGapText(mainActivity, itemCategory));
			// A clickable gap takes the touch itself, so the list's item click does not fire for
			// these headers.
			mainMenuCategoryGap.setClickable(true);
			// INVISIBLE rather than GONE keeps the blank gap's height in the layout.
			if (itemCategory == MainMenuItem.GAP_BLANK) {
				mainMenuCategoryGap.setVisibility(View.INVISIBLE);
			} else {
				mainMenuCategoryGap.setVisibility(View.VISIBLE);
			}
			// A recycled view still carries the previous row's category, so it is overwritten on
			// every bind.
			mainMenuCategoryGap.menuItemCategory = itemCategory;
			return mainMenuCategoryGap;

		case MainMenuItem.GAME_FRIENDS:
		case MainMenuItem.GAME_RANDOM:
		case MainMenuItem.GAME_QUICK:
		case MainMenuItem.GAME_DICE_DUEL:
		case MainMenuItem.INVITE:
		case MainMenuItem.WHEEL:
			MainMenuCategoryItem mainMenuCategoryItem = null;
			if (viewConvert != null
					&& viewConvert.getClass().equals(MainMenuCategoryItem.class)) {
				mainMenuCategoryItem = (MainMenuCategoryItem) viewConvert;
			} else {
				mainMenuCategoryItem = MainMenuCategoryItem_
						.build(mainActivity);
			}
			// The bell is hidden first and re-shown only by the checks below, so a recycled row
			// never keeps a stale bell.
			mainMenuCategoryItem.bell.setVisibility(View.GONE);
			if (itemCategory == MainMenuItem.GAME_DICE_DUEL) {
				try {
					// Level arrives as a string; a non-number or a missing player ends in the
					// empty catch, which leaves the bell hidden.
					int playerLevel = Integer.valueOf(mainActivity.getPlayer()
							.getAzureOwner().getLevel());

					// The bell needs no time left on the timestamp and level at least 5: level "7"
					// with -30 seconds left shows it, level "4" never does.
					if (TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer()
							.getAzureOwner().getDdfTs()) <= 0
							&& playerLevel >= 5) {
						mainMenuCategoryItem.bell
								.setImageResource(R.drawable.bell_100x100);
						// Anchors the bell to the right of the dice-duel extra text, which is made
						// visible just after.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainMenuCategoryItem.bell
								.getLayoutParams();
						params.addRule(RelativeLayout.RIGHT_OF,
								mainMenuCategoryItem.diceDuelAdditionalText
										.getId());
						mainMenuCategoryItem.bell.setLayoutParams(params);
						mainMenuCategoryItem.bell.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}

				mainMenuCategoryItem.diceDuelAdditionalText
						.setVisibility(View.VISIBLE);
			} else {
				mainMenuCategoryItem.diceDuelAdditionalText
						.setVisibility(View.GONE);
			}
			if (itemCategory == MainMenuItem.WHEEL) {
				// For example, 3 tickets shows "3"; zero or fewer clears the text and hides it.
				int tickets = mainActivity.getMiniGamesManager().getTickets();
				if (tickets > 0) {
					mainMenuCategoryItem.spinNumber.setText(Integer
							.toString(tickets));
					mainMenuCategoryItem.spinNumber.setVisibility(View.VISIBLE);
				} else {
					mainMenuCategoryItem.spinNumber
							.setText(null);
					mainMenuCategoryItem.spinNumber.setVisibility(View.GONE);
				}
			} else {
				mainMenuCategoryItem.spinNumber.setVisibility(View.GONE);
			}
			mainMenuCategoryItem.itemIcon
					.setImageResource(MainMenuCategoryItem
							.getCategoryItemIcon(itemCategory));
			mainMenuCategoryItem.itemText.setText(MainMenuCategoryItem
					.getCategoryItemText(mainActivity, itemCategory));
			mainMenuCategoryItem.menuItemCategory = itemCategory;

			// The invite bell needs owner and version data and a level of 10 or more; any
			// exception, such as a non-numeric level or a null prize table, is swallowed and
			// leaves the bell as set above.
			try {
				if (mainActivity != null && mainActivity.getPlayer() != null
						&& mainActivity.getPlayer().getAzureOwner() != null
						&& mainActivity.getVersion() != null
						&& Integer.valueOf(
								mainActivity.getPlayer().getAzureOwner()
										.getLevel()).intValue() >= 10) {
					if (itemCategory == MainMenuItem.INVITE
							&& mainActivity.getPlayer() != null
							&& mainActivity.getPlayer().getAzureOwner() != null) {
						int invitesCount = mainActivity.getPlayer()
								.getAzureOwner().getInviteCount();
						int invitesClaimed = mainActivity.getPlayer()
								.getAzureOwner().getInviteClaimed();
						int[][] invitePrizes = mainActivity.getVersion()
								.getInvitePrizes();
						// Row invitesClaimed holds the invite count needed for the next prize in
						// its first entry: with 5 invites, 1 claimed and row 1 starting with 3,
						// the bell shows. Once every row is claimed, the length check stops it
						// before the array is indexed.
						if (invitesCount > 0
								&& invitesClaimed < invitePrizes.length
								&& invitesCount >= invitePrizes[invitesClaimed][0]) {
							mainMenuCategoryItem.bell.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
			}
			return mainMenuCategoryItem;
		case MainMenuItem.GAME_ARENA:
		case MainMenuItem.ARENA:
		case MainMenuItem.CLUB_ARENA:
			MainMenuArena mainMenuArena = null;
			if (viewConvert != null
					&& viewConvert.getClass().equals(MainMenuArena.class)) {
				mainMenuArena = (MainMenuArena) viewConvert;
			} else {
				mainMenuArena = MainMenuArena_.build(mainActivity);
			}
			// Only the GAME_ARENA entry shows the pill.
			mainMenuArena.setPill(itemCategory == MainMenuItem.GAME_ARENA);

			if (itemCategory == MainMenuItem.ARENA) {

				// Until the arena manager has its message and the message has a type, the row
				// shows a checking text instead.
				if (!mainActivity.getArenaManager().isArenaTS()
						|| mainActivity.getArenaManager().getArenaMessageTS()
								.getArenaType() == null) {
					mainMenuArena.showLoadingText(mainActivity
							.getString(R.string.arena_checking));
				} else {

					// Type "B" picks the big-arena icon; any other type picks the small one.
					mainMenuArena.setArenaIcon(mainActivity.getArenaManager()
							.getArenaMessageTS().getArenaType().equals("B") ? R.drawable.arena_big_icon
							: R.drawable.arena_small_icon);
					String sText = "";
					// Status is compared with Arena.Status ordinals, so reordering that enum
					// changes which text each status code gets.
					if (mainActivity.getArenaManager().getArenaMessageTS()
							.getStatus() == Arena.Status.GET_REWARD.ordinal()) {
						sText = mainActivity.getString(R.string.arena_claim);
					} else if (mainActivity.getArenaManager()
							.getArenaMessageTS().getStatus() == Arena.Status.ACTIVE
							.ordinal()) {
						sText = mainActivity.getString(R.string.arena_start_game);
					} else {
						// Otherwise shows wins against the top tier: 3 wins with 8 reward tiers
						// puts "3/7" in place of %1$s.
						sText = mainActivity
								.getString(R.string.arena_wins_menu)
								.replace(
										"%1$s",
										""
												+ mainActivity
														.getArenaManager()
														.getArenaMessageTS()
														.getWins()
												+ "/"
												+ (mainActivity
														.getArenaManager()
                                                        .getArenaMessageTS()
                                                        .getRewardsTiersAmount() - 1));
					}

					mainMenuArena.arenaText.setText(sText);
				}
			}

			if (itemCategory == MainMenuItem.CLUB_ARENA) {

				// Same flow as ARENA, read from the club-arena message; type "C" gives the club
				// icon and any other type the bonus icon.
				if (!mainActivity.getArenaManager().isClubArenaTS()
						|| mainActivity.getArenaManager()
								.getClubArenaMessageTS().getArenaType() == null) {
					mainMenuArena.showLoadingText(mainActivity
							.getString(R.string.arena_checking));
				} else {

					mainMenuArena.setArenaIcon(mainActivity.getArenaManager()
							.getClubArenaMessageTS().getArenaType().equals("C") ? R.drawable.arena_club_menu_icon
							: R.drawable.arena_bonus_menu_icon);
					String sText = "";
					// Claim also shows while the arena is still active if the player has left the
					// club.
					if (mainActivity.getArenaManager().getClubArenaMessageTS()
							.getStatus() == Arena.Status.GET_REWARD.ordinal()
							|| (mainActivity.getArenaManager()
									.getClubArenaMessageTS().getStatus() == Arena.Status.ACTIVE
									.ordinal() && mainActivity.getArenaManager()
									.getClubArenaMessageTS().isLeftClub())) {
						sText = mainActivity.getString(R.string.arena_claim);
					} else if (mainActivity.getArenaManager()
							.getClubArenaMessageTS().getStatus() == Arena.Status.ACTIVE
							.ordinal()) {
						sText = mainActivity.getString(R.string.arena_start_game);
					} else {
						sText = mainActivity
								.getString(R.string.arena_wins_menu)
								.replace(
										"%1$s",
										""
												+ mainActivity
														.getArenaManager()
														.getClubArenaMessageTS()
														.getWins()
												+ "/"
												+ (mainActivity
														.getArenaManager()
														.getClubArenaMessageTS()
														.getRewardsTiersAmount() - 1));
					}

					mainMenuArena.arenaText.setText(sText);

				}
			}

			if (itemCategory == MainMenuItem.GAME_ARENA) {
				// Level stays 0 when it can't be read, which dims the entry and drops its bell.
				int xLevel = 0;
				try {
					xLevel = Integer.valueOf(mainActivity.getPlayer()
							.getAzureOwner().getLevel());
				} catch (Exception e) {
				}
				if (xLevel < 10) {
					mainMenuArena.setItemAlpha(0.5f);
					mainMenuArena.setBell(false);
				} else {
					mainMenuArena.setItemAlpha(1f);
					// Bells are worked out only once both the arena and club managers report isTS;
					// otherwise there is no bell.
					if (mainActivity.getArenaManager().isTS()
							&& mainActivity.getClubManager()
									.isTS()) {
						if (mainActivity.getClubManager()
								.getClubName() != null) {
							// Kind 1 when a club or bonus arena is open and either an arena
							// message exists or the arena bell isn't due; otherwise kind 0. The
							// ternary binds last, so the whole condition picks the kind.
							mainMenuArena
									.setBellKind((mainActivity
											.getClubManager()
											.isClubArenaAvailable() || mainActivity
											.getClubManager()
											.isBonusArena())
											&& (mainActivity
													.getArenaManager()
													.getArenaMessageTS() != null
											|| mainActivity
													.getArenaManager()
													.shouldShowArenaBell() == false) ? 1
											: 0);
						} else {
							mainMenuArena.setBellKind(0);
						}
						// The bell shows in two cases, since && binds tighter than ||: no arena
						// message yet while the arena bell is due, or a club with no club-arena
						// message and a bonus or club arena open.
						mainMenuArena
								.setBell(itemCategory == MainMenuItem.GAME_ARENA
										&& mainActivity
												.getArenaManager()
												.getArenaMessageTS() == null
										&& mainActivity
												.getArenaManager()
												.shouldShowArenaBell()
									||
                                        mainActivity.getClubManager().getClubName() != null
                                        && mainActivity.getArenaManager().getClubArenaMessageTS() == null
                                        && (mainActivity.getClubManager().isBonusArena() ||
                                                mainActivity.getClubManager().isClubArenaAvailable()));
					} else {
						mainMenuArena.setBell(false);
					}
				}
				mainMenuArena.arenaText.setText(mainActivity
						.getString(R.string.arena));
			}

			mainMenuArena.menuItemCategory = itemCategory;
			return mainMenuArena;

		case MainMenuItem.DAILY:

			MainMenuDaily mainMenuDaily = null;
			// Any recycled view is cast directly here; DAILY has a view type of its own, 3.
			if (viewConvert == null) {
				mainMenuDaily = MainMenuDaily_.build(mainActivity);
			} else {
				mainMenuDaily = (MainMenuDaily) viewConvert;
			}
			mainMenuDaily.menuItemCategory = itemCategory;
			mainMenuDaily.setDailyText(mainActivity.getMainMenuDailyText(),
					mainActivity.getDailyChallengeManager()
							.isExtraMissionInProgress());
			return mainMenuDaily;

		case MainMenuItem.MATCH:
			MainMenuMatch mainMenuMatch;
			if (viewConvert == null) {
				mainMenuMatch = MainMenuMatch_.build(mainActivity);
			} else {
				mainMenuMatch = (MainMenuMatch) viewConvert;
			}
			// The list entry itself is cast to MatchResult, so a MATCH category must come from a
			// MatchResult object.
			mainMenuMatch
					.setMatch((MatchResult) mainMenuListItems.get(position));
			return mainMenuMatch;

		case MainMenuItem.CLUB:

			MainMenuClub mainMenuClub = null;
			if (viewConvert == null) {
				mainMenuClub = MainMenuClub_.build(mainActivity);
			} else {
				mainMenuClub = (MainMenuClub) viewConvert;
			}

			// Without a club, the row offers choosing one from level 5; below that it is dimmed,
			// shows the plain club label and has no bell.
			if (mainActivity.getClubManager().getClubName() == null) {

				int xLevel = 0;
				try {
					xLevel = Integer.parseInt(mainActivity.getPlayer()
							.getAzureOwner().getLevel());
				} catch (Exception e) {
				}
				if (xLevel < 5) {
					mainMenuClub.setItemAlpha(0.5f);
					mainMenuClub.setClubItemText(mainActivity
							.getString(R.string.club));
					mainMenuClub.setBell(false);
				} else {
					mainMenuClub.setItemAlpha(1f);
					mainMenuClub.setClubItemText(mainActivity
							.getString(R.string.choose_club));
					// Bell for a pending invitation, or until the club-available hint is marked
					// done.
					mainMenuClub.setBell(mainActivity.getClubManager()
							.isInvitation()
							|| !mainActivity.isClubAvailableIndicatorDone());
				}
			} else
			{
				mainMenuClub.setItemAlpha(1f);
				// In a club the text follows a priority: reward to claim, then an unfinished
				// mission with its progress, then the club's name and crest.
				if (mainActivity.getClubManager().isRewardToTake()) {
					mainMenuClub.setClubItemText(mainActivity
							.getString(R.string.claim_reward));
					mainMenuClub.setClubCrest(mainActivity.getClubManager()
							.getClubCrest());
				} else if (mainActivity.getClubManager()
						.getClubMissionProgress() != null
						&& mainActivity.getClubManager().isMissionComplete() == false) {
					mainMenuClub.setClubItemText(mainActivity
							.getString(R.string.club_mission)
							+ " "
							+ mainActivity.getClubManager()
									.getClubMissionProgress());
					mainMenuClub.setClubCrest(mainActivity.getClubManager()
							.getClubCrest());
				} else {
					mainMenuClub.setClub(mainActivity.getClubManager()
							.getClubName(), mainActivity.getClubManager()
							.getClubCrest());
				}
				mainMenuClub.setBell(false);
				mainMenuClub.showChatIcon(mainActivity.getClubManager()
						.isChatToRead());
			}

			mainMenuClub.menuItemCategory = itemCategory;
			return mainMenuClub;

		case MainMenuItem.CHALLENGE_PROPOSALS:

			MainMenuNearbyProposals mainMenuNearbyProposals = null;
			if (viewConvert == null) {
				mainMenuNearbyProposals = MainMenuNearbyProposals_
						.build(mainActivity);
			} else {
				mainMenuNearbyProposals = (MainMenuNearbyProposals) viewConvert;
			}
			// init runs on every bind, including for recycled views.
			mainMenuNearbyProposals.init(mainActivity);
			return mainMenuNearbyProposals;

		case MainMenuItem.NEARBY_CHALLENGES:

			MainMenuNearbyChallenges mainMenuNearbyChallenges = null;
			if (viewConvert == null) {
				mainMenuNearbyChallenges = MainMenuNearbyChallenges_
						.build(mainActivity);
			} else {
				mainMenuNearbyChallenges = (MainMenuNearbyChallenges) viewConvert;
			}

			// The bell is hidden when the comparison fails or yields a positive difference
			try {
				// An empty stored value counts as the first run: the current last-invite timestamp
				// is saved and the bell shows.
				String sLastLocationUpdate = myPrefs
						.lastChallengeInviteUpdate().get();
				if (!sLastLocationUpdate.equals("")) {
					String sTimeDiff = TimeCop.compare(mainActivity
							.getNearbyManager().getNearbyTS().getLastInviteTs(),
							sLastLocationUpdate);
					// A difference of zero or less falls through to showBell below.
					if (sTimeDiff == null || Integer.parseInt(sTimeDiff) > 0) {
						mainMenuNearbyChallenges.hideBell();
						return mainMenuNearbyChallenges;
					}
				} else {
					myPrefs.lastChallengeInviteUpdate().put(
							mainActivity.getNearbyManager().getNearbyTS()
									.getLastInviteTs());
				}
			} catch (Exception e) {
				mainMenuNearbyChallenges.hideBell();
				return mainMenuNearbyChallenges;
			}
			mainMenuNearbyChallenges.showBell();

			return mainMenuNearbyChallenges;

		case MainMenuItem.LEAGUES:

			MainMenuLeagues mainMenuLeagues = null;
			// LEAGUES shares view type 0 with the gaps, so the class check decides whether the
			// recycled view can be reused.
			if (viewConvert != null
					&& viewConvert.getClass().equals(MainMenuLeagues.class)) {
				mainMenuLeagues = (MainMenuLeagues) viewConvert;
			} else {
				mainMenuLeagues = MainMenuLeagues_.build(mainActivity);
			}
			mainMenuLeagues.menuItemCategory = itemCategory;
			mainMenuLeagues.setLeague(mainActivity.getLeaguesManager()
					.getLeague());
			return mainMenuLeagues;

		case MainMenuItem.CLUBS_BATTLE_CREATE:
		case MainMenuItem.CLUBS_BATTLE:
			MainMenuClubsBattle mainMenuClubsBattle = null;
			if (viewConvert == null) {
				mainMenuClubsBattle = MainMenuClubsBattle_.build(mainActivity);
			} else {
				mainMenuClubsBattle = (MainMenuClubsBattle) viewConvert;
			}
			// The view fills itself from the category and the activity, for both battle
			// categories.
			mainMenuClubsBattle.setMenuItem(itemCategory, mainActivity);
			return mainMenuClubsBattle;

		default:
			return null;
		}

	}
}
