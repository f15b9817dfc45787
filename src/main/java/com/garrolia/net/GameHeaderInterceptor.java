/*
 * Spring client-side interceptor that adds an API version, application key, client and language
 * header to every outgoing request before passing it on. It also attaches the stored auth token,
 * unless the token is null or the URL matches a skip list.
 */
package com.garrolia.net;

import java.io.IOException;
import java.util.Locale;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class GameHeaderInterceptor implements ClientHttpRequestInterceptor {

    /**
     * Held in this instance and read on each request, so setToken affects every later request sent
     * through it.
     */
    private String token;
    
    private final static String VERSION = "2023-06-08";
    /**
     * Requests whose full URL contains either substring get no auth token header.
     */
    private final static String[] SKIP = new String[]{"/version/and", "/tables/Time"};

    /**
     * HttpHeaders.add appends, so a header already present on the request ends up with two values.
     * Example: for a URL containing "/tables/Time", the four fixed headers are added but
     * x-zumo-auth is not, even with a token set.
     */
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException
    {

        /// we're only adding some headers no compression
        request.getHeaders().add("api-version", VERSION);
        request.getHeaders().add("x-zumo-application", "YOUR_ZUMO_APPLICATION_KEY");
        request.getHeaders().add("x-client", "google");
        // Language code of the default locale at the time of the request, such as "en".
        request.getHeaders().add("x-lang", Locale.getDefault().getLanguage());
        String url = request.getURI().toString();
        boolean skip = false;
        for(String s: SKIP)
        {
            if(url.contains(s))
            {
                skip = true;
                break;
            }
        }
        if(token!=null && !skip)
        {
            request.getHeaders().add("x-zumo-auth", token);
        }
        return execution.execute(request, body);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    /**
     * False for null or empty; intercept itself checks only for null before sending the token.
     */
    public boolean isTokenSet()
    {
    	return token!=null && !token.isEmpty();
    }
}
