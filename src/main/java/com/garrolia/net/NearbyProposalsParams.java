/*
 * Request body for nearby proposals: language, coordinates and a rewarded flag, all set once by
 * the constructor.
 */
package com.garrolia.net;

public class NearbyProposalsParams {
	public NearbyProposalsParams(String lang, double lon, double lat,
			boolean rewarded) {
		this.lang = lang;
		this.lon = lon;
		this.lat = lat;
		this.rewarded = rewarded;
	}
	double lon;
	double lat;
	boolean rewarded;
	String lang;
	
}
