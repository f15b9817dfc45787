/*
 * Turns a list of club members into ClubMemberRow views, numbered by position starting at 1. The
 * two-argument setClubMembersList sorts the list in place, by stars for arena stats or by wins
 * otherwise, highest first; the one-argument form keeps the given order. The display flags from
 * the small setters are read on every getView but do not trigger a refresh on their own.
 * mainActivity must be set, as ClubMembersAdapter_ does, before getView, isEnabled or
 * addMeToClubMemberList runs.
 */
package com.garrolia.kniffel.live.clubs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.AzurePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ClubMembersAdapter extends BaseAdapter {

    MainActivity mainActivity;

    /**
     * Holds the caller's list by reference, so sorting and addMeToClubMemberList change that same
     * list.
     */
    private ArrayList<AzurePlayer> players;

    private boolean isDisplayedInClubDetails;
    private boolean isShowArrow;
    private boolean newInTheClub;
    private boolean isClubArenaStats;
    private long leaderId;
    private boolean isHideZeros;
    private boolean isNoLongerNewInClub;

    public void setClubMembersList(ArrayList<AzurePlayer> clubMembers) {
        this.players = clubMembers;
    }

    public void setClubMembersList(ArrayList<AzurePlayer> clubMembers, boolean isClubArenaStats) {
        this.players = clubMembers;
        this.isClubArenaStats = isClubArenaStats;
        if (isClubArenaStats) {
            sortPlayersByStars();
        } else {
            sortPlayersByWins();
        }
    }

    /**
     * Appends the owner with stars and wins set to -1 on the owner object itself, which rows show
     * as a new member. The list is not sorted again, so the owner appears last; nothing happens
     * when no list is set.
     */
    public void addMeToClubMemberList() {
        if (players != null) {
            mainActivity.getPlayer().getAzureOwner().setStars(-1);
            mainActivity.getPlayer().getAzureOwner().setWins(-1);
            players.add(mainActivity.getPlayer().getAzureOwner());
            newInTheClub = true;
            notifyDataSetChanged();
        }
    }

    public void setDisplayedInClubDetails() {
        isDisplayedInClubDetails = true;
    }

    public void showArrow() {
        isShowArrow = true;
    }

    public void hideZeros(boolean show) {
        isHideZeros = show;
    }

    public void setLeaderId(long id) {
        this.leaderId = id;
    }

    public void setNoLongerNewInClub(boolean isNoLongerNewInClub) {
        this.isNoLongerNewInClub = isNoLongerNewInClub;
    }

    @Override
    public int getCount() {
        return (players != null ? players.size() : 0);
    }

    @Override
    public AzurePlayer getItem(int position) {
        return (players != null ? players.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is sorted or grows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubMemberRow clubMemberRow;

        // All rows share one view type, so any recycled view can be cast to ClubMemberRow and
        // rebound.
        if (convertView == null) {
            clubMemberRow = ClubMemberRow_.build(mainActivity);
        } else {
            clubMemberRow = (ClubMemberRow) convertView;
        }

        // The owner's row passes newInTheClub as showNewMember and never an arrow. Other rows set
        // the blocked state first, because setClubMember reads it. The showLeader value they pass
        // tells whether the owner is the leader, not whether this member is.
        if (players.get(position).getId() == mainActivity.getPlayer().getAzureOwner().getId()) {
            clubMemberRow.setClubMember(players.get(position), position + 1, newInTheClub, isHideZeros, false, isDisplayedInClubDetails, false, isNoLongerNewInClub, isClubArenaStats);
        } else {
            AzurePlayer friend = mainActivity.getPlayer().getMyFriend(players.get(position).getId());
            clubMemberRow.setPlayerBlocked(mainActivity.getPlayer().isBlocked(players.get(position).getId()));
            if (friend != null) {
                // A member found among the owner's friends gets its friend flag copied from that
                // record before binding; otherwise both branches bind the same way.
                players.get(position).setFriendDetails(friend.isFriend());
                clubMemberRow.setClubMember(players.get(position), position + 1, false, isHideZeros, isShowArrow, isDisplayedInClubDetails, mainActivity.getPlayer().getAzureOwner().getId() == leaderId, isNoLongerNewInClub, isClubArenaStats);
            } else {
                clubMemberRow.setClubMember(players.get(position), position + 1, false, isHideZeros, isShowArrow, isDisplayedInClubDetails, mainActivity.getPlayer().getAzureOwner().getId() == leaderId, isNoLongerNewInClub, isClubArenaStats);
            }
        }

        // These run after setClubMember, so the leader label and the arena new-member swap
        // override what it set. A stars value of -1 marks the member as new.
        clubMemberRow.showLeader(players.get(position).getId() == leaderId);
        if (isClubArenaStats) {
            clubMemberRow.showNewMember(players.get(position).getStars() == -1);
        }

        return clubMemberRow;
    }

    @Override
    public boolean isEnabled(int position) {
        // When arrows are shown, the owner's own row cannot be clicked; every other row can.
        if (isShowArrow) {
            if (players.get(position).getId() == mainActivity.getPlayer().getAzureOwner().getId()) {
              return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    Comparator<AzurePlayer> starsComparator =
            new Comparator<AzurePlayer>() {
                @Override
                public int compare(AzurePlayer lhs, AzurePlayer rhs) {
                    // Highest stars come first. Players with equal stars compare as 0, and since
                    // Collections.sort is stable they keep their earlier order.
                    if (lhs.getStars() > rhs.getStars()) {
                        return -1;
                    } else if (lhs.getStars() < rhs.getStars()) {
                        return 1;
                    }

                    return 0;
                }
            };

    Comparator<AzurePlayer> winsComparator =
            new Comparator<AzurePlayer>() {
                @Override
                public int compare(AzurePlayer lhs, AzurePlayer rhs) {
                    // Parses both win strings, highest first: "10" against "7" gives -1, so 10
                    // sorts ahead. A pair where either value fails to parse, including null,
                    // compares as equal.
                    try {
                        if (Integer.parseInt(lhs.getWins()) > Integer.parseInt(rhs.getWins())) {
                            return -1;
                        } else if (Integer.parseInt(lhs.getWins()) < Integer.parseInt(rhs.getWins())) {
                            return 1;
                        }
                    } catch (NumberFormatException ignored) {

                    }
                    return 0;
                }
            };

    public void sortPlayersByStars() {
        if (players != null && players.size() > 0) {
            Collections.sort(players, starsComparator);
        }
    }

    public void sortPlayersByWins() {
        if (players != null && players.size() > 0) {
            Collections.sort(players, winsComparator);
        }
    }

}
