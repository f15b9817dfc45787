/*
 * Keeps one player's scorecard for a dice game with thirteen categories, along with the current
 * dice, the throw count, the seed, the device and a list of emotes tied to moves. Each category
 * field holds {move number, points} once it is filled. addPoints writes an entry and checks that
 * move numbers 1..Moves are all present and match the number of filled fields. It then recomputes
 * Total from getScoreTable and saves a one-step snapshot that removeLastMove restores. addThrow
 * records each roll between scoring moves, and scoring clears the dice and the throw count.
 * getScoreTable turns the entries into an 18-slot table of category values and sums, which
 * getPoints and checkBonus read.
 */
package com.garrolia.net;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.kniffel.live.game.InGameDice;
import com.garrolia.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.List;

public class GameData implements Serializable, Cloneable{
	/**
	 * Each category field is null until scored, then {move number, points}, read through ROUND and
	 * POINTS. Move numbers come from ++Moves, so the first scored category gets 1. Upper fields
	 * one..six may hold more than 50, which getScoreTable splits into 50 plus the remainder.
	 */
	int[] one; 	
	int[] two;	
	int[] three; 
	int[] four;	
	int[] five;	
	int[] six;	
	int[] triple;	
	int[] quad;	
	int[] street;	
	int[] bigstreet;
	int[] house;
	int[] chance;
	int[] kniffel;
	/**
	 * Set by checkBonus once the upper bonus reaches 35; only removeLastMove's snapshot restore
	 * sets it back.
	 */
	boolean bonusAchieved;
	/**
	 * Set when an upper category is scored with more than 50 points; nothing in this class clears
	 * it.
	 */
	boolean multipleKniffels;
	/**
	 * Count of scored categories and also the move number of the latest entry; addPoints and
	 * removeLastMove keep it equal to the number of non-null category fields.
	 */
	int Moves;
	/**
	 * Cached grand total, recomputed by addPoints after every accepted entry.
	 */
	int Total;
	/**
	 * Rows of {move number, emote id}, appended in order by expandArray; getCurrentEmote and
	 * getPreviousEmote read only the last row.
	 */
	int[][] emojis;
	
	String device;
	/**
	 * Five rows of {face value, holder number or -1 when not held}, set by addThrow and reset to
	 * null when a category is scored.
	 */
	private int[][] dices;	
	private int throwsMade;
	private int _points;
	private int _moves;
	private int _place;
	private long _battleID;
	private int _cups;
	private int _stars;
	private int _skips;
	private int _diamonds;
	private int _coins;
	/**
	 * Indexes 13 to 17 of the array from getScoreTable; indexes 0 to 12 are the categories.
	 */
	public static final int UPPER_POINTS = 13;
    public static final int UPPER_BONUS = 14;
    public static final int UPPER_TOTAL = 15;
    public static final int LOWER_POINTS = 16;
    public static final int TOTAL_POINTS = 17;
	
    /**
     * One-step snapshot taken by addPoints just before it resets the dice and recomputes Total;
     * transient, so it is not kept when the object is serialized.
     */
    private transient int[][] tempDices;
    private transient boolean tempBonusAchieved;
    private transient int tempTotal;
    private transient int tempThrowsMade;
	
    /**
     * Positions inside each category entry: the move it was scored on and its points.
     */
    private static final int ROUND = 0;
    private static final int POINTS = 1;
    /**
     * Seed of the latest throw from addThrow; zero means none, and getSeed replaces it with a
     * random value.
     */
    int Seed;
    
    

    /**
     * Builds a new object field by field rather than using the result of super.clone(). Category
     * entries get fresh two-element arrays, so changing a copy's entry leaves the source
     * untouched, while emojis is the same array object in both. Dice, throw count, the snapshot
     * and the underscore fields keep their defaults in the copy.
     */
    public GameData clone()
    {
    	 try {
    		 super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    	 
    	GameData game = new GameData();
    	
    	game.Moves = this.Moves;
    	game.Total = this.Total;
    	game.Seed = this.Seed;
    	game.device = this.device;
    	game.bonusAchieved = this.bonusAchieved;
    	game.multipleKniffels = this.multipleKniffels;
    	
    	if(this.emojis!=null)
    	{
    		game.emojis = this.emojis;
            this.logEmotesArray("CLONE");
    	}
    	
    	if(this.one!=null)
    		game.one = new int[]{this.one[0], this.one[1]};   
	
    	if(this.two!=null)
    		game.two = new int[]{this.two[0], this.two[1]};	
        
    	if(this.three!=null)
    		game.three = new int[]{this.three[0], this.three[1]};
        
    	if(this.four!=null)
    		game.four = new int[]{this.four[0], this.four[1]};	
        
    	if(this.five!=null)
    		game.five = new int[]{this.five[0], this.five[1]};	
        
    	if(this.six!=null)
    		game.six = new int[]{this.six[0], this.six[1]};	
        
    	if(this.triple!=null)
    		game.triple = new int[]{this.triple[0], this.triple[1]};	
        
    	if(this.quad!=null)
    		game.quad = new int[]{this.quad[0], this.quad[1]};	
        
    	if(this.street!=null)
    		game.street = new int[]{this.street[0], this.street[1]};	
        
    	if(this.bigstreet!=null)
    		game.bigstreet = new int[]{this.bigstreet[0], this.bigstreet[1]};
        
    	if(this.house!=null)
        	game.house = new int[]{this.house[0], this.house[1]};
        
    	if(this.chance!=null)
        	game.chance = new int[]{this.chance[0], this.chance[1]};
        
    	if(this.kniffel!=null)
        	game.kniffel = new int[]{this.kniffel[0], this.kniffel[1]};
    	
    	return game;
    }
    
    public int get_place()
    {
    	return _place;
    }
    
    public int get_cups()
    {
    	return _cups;
    }
    
    /**
     * Scores points into the category for kind, returning false with no change when that category
     * is already filled. An accepted entry takes move number ++Moves. Every move number from Moves
     * down to 1 must then appear in some entry, and Moves must equal the number of filled
     * categories; otherwise the error goes to Crashlytics and the method returns false. Example:
     * with moves 1 and 2 filled, scoring HOUSE stores {3, points}, passes both checks, and Total
     * becomes the new grand total.
     */
    public boolean addPoints(BUTTON_KIND kind, int points)
    {
    	switch (kind) {
		case ONE:
			if(one!=null)
				return false;
			one = new int[]{ ++Moves, points};
			// An upper category worth more than 50 carries an extra 50 that getScoreTable counts
			// apart from the face sum.
			if(points>50)
				multipleKniffels = true;
			break;
			
		case TWO:
			if(two!=null)
				return false;
			two = new int[]{ ++Moves, points};
			if(points>50)
				multipleKniffels = true;
			break;
		case THREE:
			if(three!=null)
				return false;
			three = new int[]{ ++Moves, points};
			if(points>50)
				multipleKniffels = true;
			break;
		case FOUR:
			if(four!=null)
				return false;
			four = new int[]{ ++Moves, points};
			if(points>50)
				multipleKniffels = true;
			break;
			
		case FIVE:
			if(five!=null)
				return false;
			five = new int[]{ ++Moves, points};
			if(points>50)
				multipleKniffels = true;
			break;
		case SIX:
			if(six!=null)
				return false;
			six = new int[]{ ++Moves, points};
			if(points>50)
				multipleKniffels = true;
			break;
			
		case TRIPLE:
			if(triple!=null)
				return false;
			triple = new int[]{ ++Moves, points};
			break;
			
		case QUAD:
			if(quad!=null)
				return false;
			quad = new int[]{ ++Moves, points};
			break;
			
		case STREET:
			if(street!=null)
				return false;
			street = new int[]{ ++Moves, points};
			break;
			
		case BIG_STREET:
			if(bigstreet!=null)
				return false;
			bigstreet = new int[]{ ++Moves, points};
			break;
			
		case HOUSE:
			if(house!=null)
				return false;
			house = new int[]{ ++Moves, points};
			break;
			
		case CHANCE:
			if(chance!=null)
				return false;
			chance = new int[]{ ++Moves, points};
			break;
			
		case KNIFFEL:
			if(kniffel!=null)
				return false;
			kniffel = new int[]{ ++Moves, points};
			break;
			
		}
    	
    	if(!verifyAddedPoints())
    	{
    		FirebaseCrashlytics.getInstance().log("luka w ruchach");
			FirebaseCrashlytics.getInstance().recordException(new Throwable("luka w ruchach"));
			return false;
    	}
    	
    	if(Moves!=getClickedMoves())
    	{
    		FirebaseCrashlytics.getInstance().log("niezgodnosc ruchow z wybranymi punktami");
			FirebaseCrashlytics.getInstance().recordException(new Throwable("niezgodnosc ruchow z wybranymi punktami"));
			return false;
    	}
    	
    	// Snapshot taken before the reset below so removeLastMove can put the dice, throw count,
    	// bonus flag and Total back.
    	tempThrowsMade = throwsMade;
    	tempDices = dices;
    	tempBonusAchieved = bonusAchieved;
    	tempTotal = Total;
    	
    	// getPoints sums every entry, including the one just written.
    	Total = getPoints(TOTAL_POINTS);
    	
    	throwsMade = 0;
    	dices = null;
    	
    	// Runs after Total is recomputed and reads the table again to set bonusAchieved.
    	checkBonus();
    	
    	if(Moves<=0)
    	{
    		FirebaseCrashlytics.getInstance().log("Moves = " + Moves + " Total = " + Total);
    		FirebaseCrashlytics.getInstance().recordException(new Throwable("Moves = " + Moves + " Total = " + Total));
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Undoes the latest entry by clearing the category whose move number equals Moves, restoring
     * the snapshot from the last addPoints, then decrementing Moves. The snapshot holds one step,
     * so a second call in a row clears the entry before it but restores the same Total, dice and
     * bonus flag again.
     */
    public void removeLastMove()
    {
    	if(one!=null && one[0]== Moves)
    		one = null;
    	if(two!=null && two[0]== Moves)
    		two = null;
    	if(three!=null && three[0]== Moves)
    		three = null;
    	if(four!=null && four[0]== Moves)
    		four = null;
    	if(five!=null && five[0]== Moves)
    		five = null;
    	if(six!=null && six[0]== Moves)
    		six = null;
    	if(triple!=null && triple[0]== Moves)
    		triple = null;
    	if(quad!=null && quad[0]== Moves)
    		quad = null;
    	if(street!=null && street[0]== Moves)
    		street = null;
    	if(bigstreet!=null && bigstreet[0]== Moves)
    		bigstreet = null;
    	if(house!=null && house[0]== Moves)
    		house = null;
    	if(chance!=null && chance[0]== Moves)
    		chance = null;
    	if(kniffel!=null && kniffel[0]== Moves)
    		kniffel = null;
    	
    	Total = tempTotal;
    	dices = tempDices;
    	bonusAchieved = tempBonusAchieved;
    	throwsMade = tempThrowsMade;
    	
    	Moves--;
    }
    
    /**
     * True when every move number from Moves down to 1 belongs to some category; returns true at
     * once when Moves is 0 or less.
     */
    private boolean verifyAddedPoints()
    {
        for (int i = Moves; i > 0; i--) {
        	if(!verifyAddedPoints(i))
        		return false;
		}
        
        return true;
    }
    
    /**
     * Counts the filled categories; addPoints requires this count to equal Moves.
     */
    private int getClickedMoves()
	{
		int moves = 0;
		
		if(one!=null)
			moves++;
		if(two!=null)
			moves++;
		if(three!=null)
			moves++;
		if(four!=null)
			moves++;
		if(five!=null)
			moves++;
		if(six!=null)
			moves++;
		if(triple!=null)
			moves++;
		if(quad!=null)
			moves++;
		if(street!=null)
			moves++;
		if(bigstreet!=null)
			moves++;
		if(house!=null)
			moves++;
		if(chance!=null)
			moves++;
		if(kniffel!=null)
			moves++;
		
		return moves;
	}
    
	/**
	 * True if any category was scored on move i.
	 */
	private boolean verifyAddedPoints(int i)
	{
		if(one!=null && one[0]==i)
			return true;
		if(two!=null && two[0]==i)
			return true;
		if(three!=null && three[0]==i)
			return true;
		if(four!=null && four[0]==i)
			return true;
	    if(five!=null && five[0]==i)
			return true;
		if(six!=null && six[0]==i)
			return true;
		if(triple!=null && triple[0]==i)
			return true;
		if(quad!=null && quad[0]==i)
			return true;
		if(street!=null && street[0]==i)
			return true;
		if(bigstreet!=null && bigstreet[0]==i)
			return true;
		if(house!=null && house[0]==i)
			return true;
		if(chance!=null && chance[0]==i)
			return true;
		if(kniffel!=null && kniffel[0]==i)
			return true;
		return false;
	}
    
    /**
     * Only ever sets the flag; an upper sum of at least 63 gives a bonus of 35.
     */
    private void checkBonus()
	{
		if(getPoints(UPPER_BONUS) == 35)
			bonusAchieved = true;
	}
    
    
    /**
     * Dodanie rzutu do historii scoringu.
     * @param dices - Tablica aktualnej kombinacji kosci
     * @param seed - seed
     */
    public void addThrow(InGameDice[] dices, int seed)
    {
    	// Each call counts one throw for the round; addPoints sets the count back to 0.
    	throwsMade++;
    	this.dices = new int[5][2];
    	// Overwritten on every throw; scoring leaves it in place because addPoints does not touch
    	// it.
    	Seed = seed;
    	
    	if(this.dices==null)
    		return;
    	
    	// Reads exactly five dice, so the array passed in needs at least five elements.
    	for (int i = 0; i < 5; i++) {
    		this.dices[i][0] = dices[i].getValue();
    		this.dices[i][1] = dices[i].isHolded() ? dices[i].getHolderNumber(): -1;
		}
    }
    
    /**
     * Ilosc wykonanych ruchow/klikniec w danej rundzie
     * max 13 (all Scores clicked)
     * @return
     */
    public int getMoves()
    {
    	return Moves;
    }
    
    /**
     * Pobranie aktualnego zestawu kosci wraz z
     * informacja ktora kosc jest przytrzymana
     * @return dices[0][0] - wartosc
     * 		   dices[0][1] - wybrana / przytrzymana
     */
    public int[][] getDices()
    {
    	return dices;
    }
    
    /**
     * Ilosc wykonanych rzutw w danej rundzie
     * max 3 - bez rzutu 0
     * @return
     */
    public int getThrowsMade()
    {
    	return throwsMade;
    }

    /**
     * Metoda do przywracania ostatniego wpisanego
     * Wyniku.
     * @return [0] - pole  [1] - wartosc
     */
    public int[] getLastMove() {
    	// Finds the entry with the highest move number. The returned slot uses the getScoreTable
    	// order, where house is 8, street 9 and big street 10, unlike the field order; {-1, -1}
    	// means nothing is scored yet.
    	int highestMove = -1;
    	int[] returnValue = {-1, -1};


    	if(one!=null && one[ROUND] > highestMove)
    	{
    		highestMove = one[ROUND];
    		returnValue[0] = 0;
    		returnValue[1] = one[POINTS];
    	}
    	if(two!=null && two[ROUND] > highestMove)
    	{
    		highestMove = two[ROUND];
    		returnValue[0] = 1;
    		returnValue[1] = two[POINTS];
    	}
    	if(three!=null && three[ROUND] > highestMove)
    	{
    		highestMove = three[ROUND];
    		returnValue[0] = 2;
    		returnValue[1] = three[POINTS];
    	}
    	if(four!=null && four[ROUND] > highestMove)
    	{
    		highestMove = four[ROUND];
    		returnValue[0] = 3;
    		returnValue[1] = four[POINTS];
    	}
    	if(five!=null && five[ROUND] > highestMove)
    	{
    		highestMove = five[ROUND];
    		returnValue[0] = 4;
    		returnValue[1] = five[POINTS];
    	}
    	if(six!=null && six[ROUND] > highestMove)
    	{
    		highestMove = six[ROUND];
    		returnValue[0] = 5;
    		returnValue[1] = six[POINTS];
    	}
    	if(triple!=null && triple[ROUND] > highestMove)
    	{
    		highestMove = triple[ROUND];
    		returnValue[0] = 6;
    		returnValue[1] = triple[POINTS];
    	}
    	if(quad!=null && quad[ROUND] > highestMove)
    	{
    		highestMove = quad[ROUND];
    		returnValue[0] = 7;
    		returnValue[1] = quad[POINTS];
    	}
    	if(house!=null && house[ROUND] > highestMove)
    	{
    		highestMove = house[ROUND];
    		returnValue[0] = 8;
    		returnValue[1] = house[POINTS];
    	}
    	if(street!=null && street[ROUND] > highestMove)
    	{
    		highestMove = street[ROUND];
    		returnValue[0] = 9;
    		returnValue[1] = street[POINTS];
    	}
    	if(bigstreet!=null && bigstreet[ROUND] > highestMove)
    	{
    		highestMove = bigstreet[ROUND];
    		returnValue[0] = 10;
    		returnValue[1] = bigstreet[POINTS];
    	}
    	if(chance!=null && chance[ROUND] > highestMove)
    	{
    		highestMove = chance[ROUND];
    		returnValue[0] = 11;
    		returnValue[1] = chance[POINTS];
    	}
    	// Kniffel is checked last, so no later comparison needs highestMove updated.
    	if(kniffel!=null && kniffel[ROUND] > highestMove)
    	{
    		returnValue[0] = 12;
    		returnValue[1] = kniffel[POINTS];
    	} 
    	return returnValue;
    }
    
    /**
     * Pobranie wyliczonej obecnej tabelki wynikow
     * @return
     */
    public int[] getScoreTable()
    {
    	return getScoreTable(13);
    }
 
    /**
     * Builds the scorecard as it stood after move number moves, counting an entry only when its
     * move number is at most moves. Example: moves = 2 shows only the two earliest entries.
     * getScoreTable() passes 13 and getAllScoreTable passes 100; both are at or past the last move
     * number addPoints can give.
     */
    public int[] getScoreTable(int moves)
    {
    	int[] returnTable = new int[18]; //Upper, Bonus, Total Upper, Lower, Grand Total
    	
    	// -1 marks an unscored category so that a scored 0 stays distinguishable; the five sum
    	// slots start at 0.
    	returnTable[0] = -1;
    	returnTable[1] = -1;
    	returnTable[2] = -1;
    	returnTable[3] = -1;
    	returnTable[4] = -1;
    	returnTable[5] = -1;
    	returnTable[6] = -1;
    	returnTable[7] = -1;
    	returnTable[8] = -1;
    	returnTable[9] = -1;
    	returnTable[10] = -1;
    	returnTable[11] = -1;
    	returnTable[12] = -1;
    	returnTable[13] = 0;
    	returnTable[14] = 0;
    	returnTable[15] = 0;
    	returnTable[16] = 0;
    	returnTable[17] = 0;
 
    	if(one!=null && one[ROUND] <= moves)
    		returnTable[0] = one[POINTS];
    	if(two!=null && two[ROUND] <= moves)
    		returnTable[1] = two[POINTS];
    	if(three!=null && three[ROUND] <= moves)
    		returnTable[2] = three[POINTS];
    	if(four!=null && four[ROUND] <= moves)
    		returnTable[3] = four[POINTS];
    	if(five!=null && five[ROUND] <= moves)
    		returnTable[4] = five[POINTS];
    	if(six!=null && six[ROUND] <= moves)
    		returnTable[5] = six[POINTS];
    	
    	// Lower slots 6 to 12 are filled in the order triple, quad, house, street, big street,
    	// chance, kniffel, which differs from the field order.
    	if(triple!=null && triple[ROUND] <= moves)
    		returnTable[6] = triple[POINTS];
    	if(quad!=null && quad[ROUND] <= moves)
    		returnTable[7] = quad[POINTS];
    	if(house!=null && house[ROUND] <= moves)
    		returnTable[8] = house[POINTS];
    	if(street!=null && street[ROUND] <= moves)
    		returnTable[9] = street[POINTS];
    	if(bigstreet!=null && bigstreet[ROUND] <= moves)
    		returnTable[10] = bigstreet[POINTS];
    	if(chance!=null && chance[ROUND] <= moves)
    		returnTable[11] = chance[POINTS];
    	if(kniffel!=null && kniffel[ROUND] <= moves)
    		returnTable[12] = kniffel[POINTS];
    	
    	//liczymy Upper Points
    	for(int i = 0; i<6;i++)
    	{
    		// A value over 50 adds its remainder to UPPER_POINTS and 50 straight to UPPER_TOTAL,
    		// so the extra 50 never counts toward the bonus. Example: six = 68 with the other five
    		// summing to 45 gives UPPER_POINTS 63 (45+18), bonus 35 and UPPER_TOTAL 148
    		// (50+63+35).
    		if(returnTable[i]>-1)
    		{
    			if(returnTable[i]>50)
    			{
    				returnTable[UPPER_POINTS]+=returnTable[i]-50;
    				returnTable[UPPER_TOTAL]+=50;
    			}
    			else
    			{
    				returnTable[UPPER_POINTS]+=returnTable[i];
    			}
    		}
    	}
    	// The bonus starts at 63; an upper sum of 62 gives none.
    	if(returnTable[UPPER_POINTS]>=63)
    		returnTable[UPPER_BONUS] = 35;
    	
    	// Adds to the 50s already collected in the loop, so this line must stay after it.
    	returnTable[UPPER_TOTAL]+=returnTable[UPPER_POINTS]+returnTable[UPPER_BONUS];
    	
    	//Liczymy lower
    	for(int i = 6; i<13; i++)
    	{
    		// Unscored lower slots hold -1 and are skipped.
    		if(returnTable[i]>-1)
    			returnTable[LOWER_POINTS]+=returnTable[i]; 
    	}
    	
    	//Total
    	returnTable[TOTAL_POINTS] = returnTable[UPPER_TOTAL] + returnTable[LOWER_POINTS];
    	
    	
    	return returnTable;
    }
    
    
	public String getDevice() {
		return device;
	}
    
	public void setDeviceID(String device) {
		this.device = device;
	}
	
    public int getMatchDiamonds() {
		return _diamonds;
	}
    
    public int getMatchCoins() {
		return _coins;
	}
    
    
	/**
	 * Builds the whole table on every call and returns one slot; field is an index from 0 to 17,
	 * such as TOTAL_POINTS.
	 */
	public int getPoints(int field)
	{
		return getAllScoreTable()[field];
	}
	
	/**
	 * Pobranie tabeli wynikow dla wszystkich ruchow w grze.
	 * @return
	 */
	public int[] getAllScoreTable()
	{
		return getScoreTable(100);
	}
	
	
	public int getSeed()
	{
		// The random fallback is not stored, so two calls while Seed is 0 can return different
		// values.
		return Seed != 0? Seed: Math.abs(Kniffel.random.nextInt());
	}
	
	/**
	 * Compares only the move count and the cached total; the entries themselves may differ.
	 */
	public boolean isEqual(GameData game)
	{
		return Moves == game.Moves && Total == game.Total;
	}
	
	/**
	 * Pobranie ruchow, wyniku, seeda i wartosci wpisanych w pola jako jeden tekst, bez numerow ruchow pol.
	 * @return
	 */
	public String getValuesOnly()
	{
		// Numbers are joined with no separator. Example: Moves 12, Total 3 and Moves 1, Total 23
		// both begin "123".
		StringBuilder builder = new StringBuilder();
		builder.append(Moves);
		builder.append(Total);
		builder.append(Seed);

		if(one!=null)
			builder.append(one[1]);
		if(two!=null)
			builder.append(two[1]);
		if(three!=null)
			builder.append(three[1]);
		if(four!=null)
			builder.append(four[1]);
		if(five!=null)
			builder.append(five[1]);
		if(six!=null)
			builder.append(six[1]);
		if(triple!=null)
			builder.append(triple[1]);
		if(quad!=null)
			builder.append(quad[1]);
		if(street!=null)
			builder.append(street[1]);
		if(bigstreet!=null)
			builder.append(bigstreet[1]);
		if(house!=null)
			builder.append(house[1]);
		if(chance!=null)
			builder.append(chance[1]);
		if(kniffel!=null)
			builder.append(kniffel[1]);
		
		return builder.toString();
	}


	/**
	 * Copies the first two ints of each list element into a new array; returns null for a null
	 * list and does not set emojis.
	 */
	public int[][] listToArray(List<int[]> emotesList)
	{
	   if (emotesList != null)
	   {
		   int[][] array;
		   array = new int[emotesList.size()][];
		   for (int i = 0; i < emotesList.size(); i++)
		   {
			   array[i] = new int[]{emotesList.get(i)[0], emotesList.get(i)[1]};
			   Log.d("ListToArray", "0:" + array[i][0] + " 1: " + array[i][1], true);
		   }
		   return array;
	   }
	   
	   return null;
	}
	
	/**
	 * Appends array as the new last row of emojis through a fresh array one element longer.
	 * Returns that array when emojis already existed but null when this was the first row,
	 * although emojis is set in both cases. The inner row is stored as given, not copied.
	 */
	public int[][] expandArray(int[] array)
	{
		if(emojis!=null)
		{
			int[][] copy = new int[emojis.length+1][];
			System.arraycopy(emojis, 0, copy, 0, emojis.length);
			copy[emojis.length] = array;
			emojis = copy;
			return copy;
		}
		else
		{
			int[][] copy = {array};
			emojis = copy;
			return null;
		}
				
	}
	
	public void addCurrentEmote(int Move, int emoteID)
	{
		// Move must be 1 to 13 and emoteID 1 to the number of EMOTE values; anything else is only
		// logged.
		if(Move > 0 && emoteID > 0 && Move <=13 && emoteID<= EmotesManager.EMOTE.values().length)
		{
			this.logEmotesArray("______PRE______");
			expandArray(new int[]{Move, emoteID});
			this.logEmotesArray("______POST______");
		}
		else
			Log.d("Emotes","WrongData", true);
	}
	
	protected int[][] getCurrentEmotesArray()
	{
		return this.emojis;
	}
	
	/**
	 * Writes one log line per row under the given label, and nothing when emojis is null.
	 */
	public void logEmotesArray(String name)
	{
		if(emojis!=null)
		{
			Log.d("EmotesArray", name, true);	
			for(int i = 0; i<emojis.length; i++)
			{
				Log.d("EmotesArray", "i: " + i + " move: " + emojis[i][0] + " emote: " + emojis[i][1], true);	
			}	
			
			Log.d("EmotesArray", "\n", true);	
		}
	}
	
	/**
	 * Returns the emote id of the last row only when that row was added for the current move
	 * count, else -1; earlier rows are never searched.
	 */
	protected int getCurrentEmote()
	{
		if(emojis!=null && emojis.length > 0 && emojis[emojis.length-1][0]==this.getMoves())
			return emojis[emojis.length-1][1];
		
		return -1;
	}
	
	/**
	 * Same as getCurrentEmote, but matches the last row against Moves - 1.
	 */
	protected int getPreviousEmote()
	{
		if(emojis!=null && emojis.length > 0 && emojis[emojis.length-1][0]==this.getMoves()-1)
			return emojis[emojis.length-1][1];
		
		return -1;
	}
	
	public int getStars()
	{
		return _stars;
	}  
	
}
