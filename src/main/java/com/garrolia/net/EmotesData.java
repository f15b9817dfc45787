/*
 * Tracks, for each turn index and opponent id, whether an emote should be created and whether it
 * has been shown, plus one selected flag per turn. The constructor builds 13 TurnEmote entries,
 * indexes 0 to 12, from one array of opponent ids, and setOpponentsIDs adds later ids. Every
 * setter and getter checks the index first and, for per-opponent calls, that the id is in the map.
 * Out-of-range or unknown lookups change nothing and return a fixed default.
 */
package com.garrolia.net;

import java.io.Serializable;
import java.util.HashMap;

public class EmotesData implements Serializable {

    private TurnEmote[] turnEmotes;

    public EmotesData(long[] opponentIds) {
        turnEmotes = new TurnEmote[13];
        for (int i = 0; i < turnEmotes.length; i++)
            turnEmotes[i] = new TurnEmote(i, opponentIds);
    }

    /**
     * Only ids missing from a turn's map are added, with both flags false; existing pairs keep
     * their state, and ids left out of the new array are not removed.
     */
    public void setOpponentsIDs(long[] opponentIds) {
        for (int i = 0; i < turnEmotes.length; i++)
            turnEmotes[i].setOpponentsIDs(opponentIds);
    }

    /**
     * Marks the emote shown and clears should-show in one step, so {true,false} becomes
     * {false,true}.
     */
    public void setEmoteShown(int index, long opponentId) {
        if (index >= 0 && index < turnEmotes.length)
            if (turnEmotes[index].showMap.containsKey(opponentId))
                if (turnEmotes[index].showMap.get(opponentId).length > 1)
                    turnEmotes[index].showMap.put(opponentId, new Boolean[]{false, true});
    }

    /**
     * Sets should-show but keeps the current shown flag, so {false,true} becomes {true,true}.
     */
    public void setEmoteToShow(int index, long opponentId) {
        if (index >= 0 && index < turnEmotes.length)
            if (turnEmotes[index].showMap.containsKey(opponentId))
                if (turnEmotes[index].showMap.get(opponentId).length > 1)
                    turnEmotes[index].showMap.put(opponentId, new Boolean[]{true, turnEmotes[index].showMap.get(opponentId)[1]});
    }

    public void setEmoteSelected(int index) {
        if (index >= 0 && index < turnEmotes.length)
            turnEmotes[index].isSelected = true;
    }

    /**
     * An unknown index or opponent reads as already shown here, while shouldEmoteShow reads the
     * same case as not to show.
     */
    public boolean isEmoteShown(int index, long opponentId) {
        if (index >= 0 && index < turnEmotes.length)
            if (turnEmotes[index].showMap.containsKey(opponentId))
                if (turnEmotes[index].showMap.get(opponentId).length > 1)
                    return turnEmotes[index].showMap.get(opponentId)[1];
        return true;

    }

    public boolean shouldEmoteShow(int index, long opponentId) {
        if (index >= 0 && index < turnEmotes.length)
            if (turnEmotes[index].showMap.containsKey(opponentId))
                if (turnEmotes[index].showMap.get(opponentId).length > 1)
                    return turnEmotes[index].showMap.get(opponentId)[0];
        return false;

    }

    public boolean isEmoteSelected(int index) {
        if (index >= 0 && index < turnEmotes.length)
            return turnEmotes[index].isSelected;
        return false;
    }

    /**
     * Inner, non-static class, so serializing it also serializes the enclosing EmotesData it
     * refers to.
     */
    private class TurnEmote implements Serializable {
        private final int turnCount;
        HashMap<Long, Boolean[]> showMap;
        private boolean isSelected;

        //pair of booleans
        //first is should show (that means the creation of emote)
        //second is isShown
        //showMap initially created with all hidden for this turn and false means hidden and true visible
        public TurnEmote(int turnCount, long[] opponentIds) {
            showMap = new HashMap<>();
            this.turnCount = turnCount;
            for (long opponentId : opponentIds)
                showMap.put(opponentId, new Boolean[]{false, false});
        }

        public void setOpponentsIDs(long[] opponentIds) {
            for (long opponentId : opponentIds)
                if (!showMap.containsKey(opponentId))
                    showMap.put(opponentId, new Boolean[]{false, false});
        }
    }

}
