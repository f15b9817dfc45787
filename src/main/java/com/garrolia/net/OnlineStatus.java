/*
 * Online player counts per mode, where each getter adds a random offset to the received count.
 * setNewRandom redraws the offsets from Kniffel.random at most once per 60000 ms, so repeated
 * reads within a minute agree with each other.
 */
package com.garrolia.net;

import com.garrolia.kniffel.live.Kniffel;

public class OnlineStatus {
	int All;
	
	int DiceDuel1;
	int DiceDuel2;
	int DiceDuel3;
	int DiceDuel4;
	int DiceDuel5;
	int DiceDuel6;
	
	int GrandArena;
	int ClassicArena;
	int ClubArena;
	int BonusArena;
	
	int randomAll;
	
	int random1;
	int random2;
	int random3;
	int random4;
	int random5;
	int random6;
	
	int randomGrandArena;
	int randomClassicArena;
	int randomClubArena;
	int randomBonusArena;
	
	long lastRandomTime;
	
	public void setNewRandom() {
		
		// On the first call lastRandomTime is 0, so offsets are drawn at once. nextInt(n)+1 gives
		// 1 to n, e.g. nextInt(5)+1 gives 1 to 5.
		if((System.currentTimeMillis() - lastRandomTime)>60000){
			randomAll = Kniffel.random.nextInt(10)+1;
			
			random1 = Kniffel.random.nextInt(5)+1;
			random2 = Kniffel.random.nextInt(5)+1;
			random3 = Kniffel.random.nextInt(5)+1;
			random4 = Kniffel.random.nextInt(5)+1;
			random5 = Kniffel.random.nextInt(3)+1;
			random6 = Kniffel.random.nextInt(3)+1;
			
			randomGrandArena = Kniffel.random.nextInt(5)+1;
			randomClassicArena = Kniffel.random.nextInt(3)+1;			
			
			lastRandomTime = System.currentTimeMillis();
		}
		
	}
	
	/**
	 * A total of zero is returned unchanged with no offset; any positive total gets 1 to 10 added.
	 */
	public int getAll(){
		int ret = All;
		if(All>0){
			setNewRandom();
			ret += randomAll;
		}
		return ret;
	}
	
	public int getDiceDuel1(){
		setNewRandom();
		return DiceDuel1 + random1;
	}
	
	public int getDiceDuel2(){
		setNewRandom();
		return DiceDuel2 + random2;
	}
	
	public int getDiceDuel3(){
		setNewRandom();
		return DiceDuel3 + random3;
	}
	
	public int getDiceDuel4(){
		setNewRandom();
		return DiceDuel4 + random4;
	}
	
	public int getDiceDuel5(){
		setNewRandom();
		return DiceDuel5 + random5;
	}
	
	public int getDiceDuel6(){
		setNewRandom();
		return DiceDuel6 + random6;
	}
	
	public int getGrandArena(){
		setNewRandom();
		return GrandArena + randomGrandArena;
	}
	
	public int getClassicArena(){
		setNewRandom();
		return ClassicArena + randomClassicArena;
	}
	
	/**
	 * Adds the grand arena offset; getBonusArena likewise adds the classic arena offset.
	 */
	public int getClubArena(){
		setNewRandom();
		return ClubArena + randomGrandArena;
	}
	
	public int getBonusArena(){
		setNewRandom();
		return BonusArena + randomClassicArena;
	}

}
