/*
 * String constants that label the kinds of report.
 */
package com.garrolia.net;

public class Report{
	
	public final static String PLAYER_REPORT = "playerReport";
	public final static String ROOTED = "rooted_and";
	public final static String CLIENT_HACK = "clientHack";
	public final static String RESET_CACHE = "resetCache";
}
