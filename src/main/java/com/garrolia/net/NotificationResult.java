/*
 * Notification summary holding a count as a string and an update tag; the constructor builds an
 * empty result with count "0" and a fixed early timestamp.
 */
package com.garrolia.net;

public class NotificationResult {
	String count;
	String updated;
	String lastOp;
	String lastRk;
	String more;
	
	long updateTag;
	
	public NotificationResult(long updateTag){
		this.updateTag = updateTag;
		this.count = "0";
		this.updated = "2013-01-01T00:00:00.000Z";
	}
	
	/**
	 * Parses the string count, so a null or non-numeric value throws NumberFormatException.
	 */
	public int getCount(){
		return Integer.parseInt(count);
	}
	
	public String getUpdated(){
		return updated;
	}
	
	public long getUpdateTag(){
		return updateTag;
	}
	
	class Sender{
		long id;
		String name;
	}
	
}
