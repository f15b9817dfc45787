/*
 * Holds one club suggestion: id, name, crest, type code, member count and inviter name, with two
 * int constants 1 and 2 declared beside the type. It implements ClubListItem so it can appear in a
 * list of such items.
 */
package com.garrolia.net;

import com.garrolia.kniffel.live.clubs.ClubListItem;

public class ClubRecommendation implements ClubListItem {
    String id;
    String name;
    String crest;
    int type;
    int members;
    String invitedBy;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCrest() {
        return crest;
    }

    public int getType() {
        return type;
    }

    public static final int INVITE = 1;
    public static final int RECOMMENDATION = 2;

    public int getMembers() {
        return members;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    /**
     * Always reports category 0, whatever type or the other fields hold.
     */
    @Override
    public int getItemCategory() {
        return 0;
    }
}
