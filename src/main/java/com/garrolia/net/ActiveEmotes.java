/*
 * Holds an array of emote ids; the second constructor copies the given ids and appends selected as
 * one extra last entry.
 */
package com.garrolia.net;

public class ActiveEmotes {
	int[] activeEmojis;

	public ActiveEmotes(int[] emojis)
	{
		activeEmojis = emojis; 
	}

	public ActiveEmotes(int[] emojis, int selected)
	{
		activeEmojis = new int[emojis.length+1];
		System.arraycopy(emojis,0,activeEmojis,0,emojis.length);
		activeEmojis[emojis.length] = selected; 		
	}
	
}
