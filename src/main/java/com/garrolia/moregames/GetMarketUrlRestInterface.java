/*
 * Declares a blocking call that turns a banner URL into the link to open.
 */
package com.garrolia.moregames;

public interface GetMarketUrlRestInterface {
	String getRedirectLink(String url );
}
