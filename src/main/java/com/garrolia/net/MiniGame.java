/*
 * Mini-game state built from a stored table row, with the last move, wheel values, coins, diamonds
 * and message held in ActionData. The constructor copies the row's scalar fields and wraps its
 * parsed data in ActionData, and the getters read from ActionData with zero, false or empty
 * defaults when it is absent. Diamond and move counts can also be parsed from the raw Data JSON
 * string, and the two paths consult the string and ActionData in opposite order.
 */
package com.garrolia.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

public class MiniGame {
	
	/**
	 * Reward amounts; the two getters below read them through the field named Reward, which the
	 * constructor does not set.
	 */
	class Reward{
		int coins;
		int coinsToAdd;
		int diamonds;
		int diamondsToAdd;
	}
	
	public int getRewardedDiamonds(){
		return Reward.diamondsToAdd;
	}
	
	public int getMyCurrentDiamonds(){
		return Reward.diamonds;
	}
	
	class ActionData{
		class LastMove{
			/**
			 * Gson reads these from the JSON keys "d" and "e".
			 */
			@SerializedName(value = "d")int wheelResult;
			@SerializedName(value = "e")boolean isBankrupt;
		}
		
		/**
		 * Copies each value from the parsed storage data, sharing its LastMove object rather than
		 * copying it.
		 */
		public ActionData(MiniGameStorageTable.Data data) {
			isRescueUsed = data.isRescueUsed();
			diamonds = data.getDiamonds();
			moves = data.getMoves();
			lastMove = data.getLastMove();
			coins = data.getCoins();
			wheel1 = data.getWheel1();
			wheel2 = data.getWheel2();
			wheel3 = data.getWheel3();
			ddFree = data.isDdFree();
			message = data.getMessage();
		}
		
		boolean isRescueUsed;
		int diamonds;
		int moves;
		LastMove lastMove;
		String message;
		int coins;
		int wheel1;
		int wheel2;
		int wheel3;
		boolean ddFree;
	}
	
	private Reward Reward;
	private String Data;
	private ActionData ActionData;
	private String Category;
	private int Ticket;
	private int Id;
	private String NextFree;
	private int UpdateTag;
	private int Status;
	
	public MiniGame(MiniGameStorageTable miniGameStorage) {
		 Id = miniGameStorage.getGameId();
		 Ticket = miniGameStorage.getTicket();
		 NextFree = miniGameStorage.getNextFree();
		 Category = miniGameStorage.getCategory();
		 UpdateTag = miniGameStorage.getUpdateTag();
		 Status = miniGameStorage.getStatus();		
		 ActionData = new ActionData(miniGameStorage.getData());
	}

	public String getCategory() {
		return Category;
	}

	public int getGameId() {
		return Id;
	}

	public int getTicket() {
		return Ticket;
	}

	public String getNextFree() {
		return NextFree;
	}

	public int getUpdateTag() {
		return UpdateTag;
	}

	public int getStatus() {
		return Status;
	}
	
	/**
	 * Prefers parsing the raw Data string; if that parse throws, or Data is null, the value falls
	 * back to the ActionData diamonds, and to 0 without ActionData.
	 */
	public int getPendingDiamonds(){
		try{
			
			int result=0;
			if(Data != null){
				result = getPendingDiamondsFromData();
				return result;
			}
			else if(ActionData != null){
				result = ActionData.diamonds;
			}
			return result;
		}catch(Exception j){
			if(ActionData != null){
				return ActionData.diamonds;
			}
			return 0;
		}
	}
	

	private int getPendingDiamondsFromData() {
		String dataString = Data;
		// Turns a JSON object stored as a string into a nested object, e.g. {"a":"{\"d\":1}"}
		// becomes {"a":"{"d":1}"} and then {"a":{"d":1}}.
		String jsonInput = dataString.replace("\\", "");
		jsonInput = jsonInput.replace("\"{", "{");
		jsonInput = jsonInput.replace("}\"", "}");

		JsonObject jsonObject = new JsonParser().parse(jsonInput)
				.getAsJsonObject();
		Gson gson = new Gson();

		MiniGame.ActionData ad = gson.fromJson(jsonObject, MiniGame.ActionData.class);
		return ad.diamonds;	
	}

	private int getMovesFromData() {
		String dataString = Data;
		String jsonInput = dataString.replace("\\", "");
		jsonInput = jsonInput.replace("\"{", "{");
		jsonInput = jsonInput.replace("}\"", "}");

		JsonObject jsonObject = new JsonParser().parse(jsonInput)
				.getAsJsonObject();
		Gson gson = new Gson();

		MiniGame.ActionData ad = gson.fromJson(jsonObject, MiniGame.ActionData.class);
		return ad.moves;	
	}

	/**
	 * Unlike getPendingDiamonds, ActionData wins here and the raw string is parsed only when
	 * ActionData is null; parse failures are not caught.
	 */
	public int getMoves(){
		int result=0;
		if(ActionData!=null){
			result = ActionData.moves;
		}
		else if(Data != null)
			result = getMovesFromData();
		return result;
	}
	
	
	/**
	 * Requires ActionData and its lastMove to be non-null, otherwise a NullPointerException is
	 * thrown.
	 */
	public int getWheelResult(){
		if(ActionData.lastMove.isBankrupt && ActionData.lastMove.wheelResult==0)
			return 0;
		
		return ActionData.lastMove.wheelResult;
	}
	
	/**
	 * Null-safe read of the last move: false when no last move is stored.
	 */
	public boolean isBankrupt(){
		
		if(ActionData != null && ActionData.lastMove != null)
		 return ActionData.lastMove.isBankrupt;
		
		return false;
	}
	
	public int getDiamonds() {
		if(ActionData != null) {
			return ActionData.diamonds;
		}else {
			return 0;
		}
	}

	public int getCoins() {
		if(ActionData != null) {
			return ActionData.coins;
		}else {
			return 0;
		}
	}

	public int getWheel1() {
		if(ActionData != null) {
			return ActionData.wheel1;
		}else {
			return 0;
		}
	}

	public int getWheel2() {
		if(ActionData != null) {
			return ActionData.wheel2;
		}else {
			return 0;
		}
	}

	public int getWheel3() {
		if(ActionData != null) {
			return ActionData.wheel3;
		}else {
			return 0;
		}
	}
	
	public boolean isDdFree() {
		if(ActionData != null) {
			return ActionData.ddFree;
		}else {
			return false;
		}
	}

	/**
	 * Returns an empty string without ActionData, but may return null when ActionData holds no
	 * message.
	 */
	public String getMessage() {
		if(ActionData != null) {
			return ActionData.message;
		}else {
			return "";
		}
	}	
}
