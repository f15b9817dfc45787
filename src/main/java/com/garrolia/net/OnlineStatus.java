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
	
	/**
	 * Offsets are redrawn at most once per 60000 ms; the first call always draws, since
	 * lastRandomTime starts at 0. The ranges are 1 to 10 for all, 1 to 5 or 1 to 3 for the others.
	 */
	public void setNewRandom() {
		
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
	 * The offset is added only when All is above 0, so an empty total stays 0.
	 */
	public int getAll(){
		int ret = All;
		if(All>0){
			setNewRandom();
			ret += randomAll;
		}
		return ret;
	}
	
	/**
	 * The offset is always added, so a count of 0 still shows at least 1.
	 */
	public int getDiceDuel1(){
		setNewRandom();
		int ret = DiceDuel1 + random1;
		return ret;
	}
	
	public int getDiceDuel2(){
		setNewRandom();
		int ret = DiceDuel2 + random2;
		return ret;
	}
	
	public int getDiceDuel3(){
		setNewRandom();
		int ret = DiceDuel3 + random3;
		return ret;
	}
	
	public int getDiceDuel4(){
		setNewRandom();
		int ret = DiceDuel4 + random4;
		return ret;
	}
	
	public int getDiceDuel5(){
		setNewRandom();
		int ret = DiceDuel5 + random5;
		return ret;
	}
	
	public int getDiceDuel6(){
		setNewRandom();
		int ret = DiceDuel6 + random6;
		return ret;
	}
	
	public int getGrandArena(){
		setNewRandom();
		int ret = GrandArena + randomGrandArena;
		return ret;
	}
	
	public int getClassicArena(){
		setNewRandom();
		int ret = ClassicArena + randomClassicArena;
		return ret;
	}
	
	public int getClubArena(){
		setNewRandom();
		// Uses the grand arena offset (1 to 5).
		int ret = ClubArena + randomGrandArena;
		return ret;
	}
	
	public int getBonusArena(){
		setNewRandom();
		// Uses the classic arena offset (1 to 3).
		int ret = BonusArena + randomClassicArena;
		return ret;
	}

}
