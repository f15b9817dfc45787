/*
 * Holds the club's member players for arena selection, keeping the list reference it is given.
 */
package com.garrolia.kniffel.live.arena.selection;

import com.garrolia.net.AzurePlayer;

import java.util.ArrayList;

public class ClubMembersArenaData {
  private ArrayList<AzurePlayer> members;
  public ClubMembersArenaData(ArrayList<AzurePlayer> members) {
    this.members = members;
  }
}
