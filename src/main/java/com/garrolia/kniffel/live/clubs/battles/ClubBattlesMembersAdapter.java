/*
 * Feeds a list view with the players of one club battle, ordered by cups. setClubBattleDetails
 * sorts the battle's players with playersComparator into the players array and sets count from its
 * length. getCount, getItem and getView then read that array, and getView fills one
 * ClubBattlesMemberRow per position through setClubBattleMember.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.ClubBattleDetails.Player;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ClubBattlesMembersAdapter
extends BaseAdapter {
    ClubBattleDetails clubBattleDetails;
    private Player[] players;
    Context context;
    MainActivity mainActivity;
	int count;
	boolean footer;

	public ClubBattlesMembersAdapter(Context context){
		this.context = context;
		// Throws ClassCastException unless the context is a MainActivity.
		this.mainActivity = (MainActivity) context;
	}

    @Override
    public int getCount() {
        // Stays 0 until setClubBattleDetails gets non-null details, so the list shows no rows
        // before the players array exists.
        return count;
    }

    @Override
    public Player getItem(int position) {
    	// Before any details arrive there is no array, so every position yields null.
    	if (players != null)
    		return players[position];
    	return null;
    }

	@Override
	public long getItemId(int position) {
		return position; 
	}

	public int getItemViewType(int arg0) {
		// One view type for all rows, matching the default view type count of one.
		return 0;
	}

	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubBattlesMemberRow row;
		if (convertView != null && convertView.getClass() == ClubBattlesMemberRow.class) {
			row = (ClubBattlesMemberRow) convertView;
        }
        else {
            row = ClubBattlesMemberRow_.build(context);
        }
         
        row.setClubBattleMember(players[position]);
        
        return row;
	}


    Comparator<Player> playersComparator = new Comparator<Player>() {
        // This is where you define how to sort the list.
        @Override
        public int compare(Player l1, Player l2) {
            // Sort by cups *descending*, so l2 is placed before l1
            // if l2 has more cups; ties are ordered by ascending id.

            if (l1.getCups() < l2.getCups())
                return 1;

            if (l1.getCups() > l2.getCups())
                return -1;

            // Reached only on equal cups; for two players with 5 cups and ids 3 and 8 this returns
            // -1, so id 3 comes first.
            if (l1.getId() < l2.getId())
                return -1;

            if (l1.getId() > l2.getId())
                return 1;

            // Equal cups and ids; List.sort is stable, so such players keep their earlier order.
            return 0;
        }
    };
    
	public void setClubBattleDetails(ClubBattleDetails clubBattleDetails) {
        this.clubBattleDetails = clubBattleDetails;
        // Null details are stored, but the previous players array and count are left as they were.
        if (clubBattleDetails == null) return;

        // Arrays.asList wraps the returned array as a fixed-size list, so sorting it reorders that
        // array; toArray then gives the adapter its own array of the sorted players.
        List<Player> list = Arrays.asList(clubBattleDetails.getPlayers());
        list.sort(playersComparator);
        players = list.toArray(new Player[0]);
        count = players.length;
	}
}
