/*
 * Declares the blocking call that returns the banner array and may throw RestClientException.
 */
package com.garrolia.moregames;

import org.springframework.web.client.RestClientException;

public interface GetBannersRestInterface {
	public BannersResult[] getBanners(int resolution, String represent_id , String device, String cookie, String os, String language)
	throws RestClientException;
}
