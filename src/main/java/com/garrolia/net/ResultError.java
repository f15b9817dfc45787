/*
 * Error payload from the server: code, message, reason and the match id it refers to. FACEBOOK and
 * GOOGLE are provider name constants.
 */
package com.garrolia.net;

public class ResultError {
	
	String code;
	long matchId;
	String error;
	String reason;
	
	public final static String FACEBOOK = "Facebook";
	public final static String GOOGLE = "Google";
	
	
	public String getErrorMsg(){
		return error;
	}
	public long getMatchId(){
		return matchId;
	}
	
	public String getErrorCode(){
		return code;
	}
	public String getReason(){
		return reason;
	}

}
