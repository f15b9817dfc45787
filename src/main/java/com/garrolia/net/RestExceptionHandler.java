/*
 * Sorts exceptions from Spring REST calls. getMessageFromError returns the response body of an
 * HTTP status error and null for anything else. getStatusCode returns that error's HTTP code, or
 * -1. isServerError counts 5xx responses, a 403 whose status text is "Site Disabled", and
 * ResourceAccessException (an I/O failure such as a timeout) as server-side failures.
 */
package com.garrolia.net;

import com.garrolia.utils.Log;

import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

public class RestExceptionHandler {

	private static final String LOG_ID = "RestExceptionHandler";
	private static final boolean SHOW_LOG = false;

	/*
	 * Error messages
	 */
	private static final String SSL_HANDSHAKE_TIME_OUT = "SSL handshake timed out";
	private static final String SITE_DISABLED = "Site Disabled";


	public static String getMessageFromError( Exception e )
	{
		String resp = null;
		if ( e instanceof HttpStatusCodeException )
		{
			resp =( (HttpStatusCodeException) e ).getResponseBodyAsString();
		}
		return resp;
	}

	public static int getStatusCode( Exception e )
	{
		int c = -1;
        if ( e instanceof HttpStatusCodeException )
		{
            HttpStatusCodeException ex = (HttpStatusCodeException) e;

            Log.i(LOG_ID, "getStatusCode() error = " + ex.getStatusCode().value(), SHOW_LOG);

			c = ex.getStatusCode().value();
		}
		return c;
	}

	
	public static boolean isServerError( Exception e )
	{
		
		if (e instanceof HttpStatusCodeException) 
		{	
			HttpStatusCodeException ex = (HttpStatusCodeException) e;
			int status = ex.getStatusCode().value();
			String message  = ex.getStatusText();	
			// For example, 503 returns true and 404 returns false. A 403 counts only with the
			// exact status text "Site Disabled".
			if (status>= 500 && status< 600){
				return true;
			}else if(status== 403 && SITE_DISABLED.equals(message)){
				return true;
			}
		} 

		if( e instanceof ResourceAccessException )
		{	
			return true;
		}

		return false;
	}

}
