/*
 * Serializable holder for the date string marking when the rate-us prompt was shown.
 */
package com.garrolia.net;

import java.io.Serializable;

public class RateUsData implements Serializable{

	String rateUsShownDate;

	public RateUsData(String rateUsShownDate){
		this.rateUsShownDate = rateUsShownDate;
	}
}
