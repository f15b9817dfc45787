/*
 * Resolves a banner link by POSTing an empty form to that link with RestTemplate and returning the
 * reply body as a string. Because the root is empty, the caller's URL is the whole request
 * address.
 */
package com.garrolia.moregames;

import android.content.Context;

import com.garrolia.net.MyGsonHttpMessageConverter;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class GetMarketUrlRestInterface_
    implements GetMarketUrlRestInterface
{

    private String rootUrl = "";
    private RestTemplate restTemplate;

    public GetMarketUrlRestInterface_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        // The string converter is listed first, so the String reply is read as plain text before
        // the Gson-based converter is tried.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MyGsonHttpMessageConverter());
    }

    @Override
    public String getRedirectLink(String url) {
        MultiValueMap<String, Object> _valueMap = new LinkedMultiValueMap<String, Object>();
        HttpEntity<?> _requestEntity = new HttpEntity<Object>(_valueMap);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("url", url);
        String _result = null;
        String _url;
        // With an empty root the template is just {url}, filled from the map with the full link
        // passed in.
        _url = rootUrl.concat("{url}");
        // A failing request throws here; GetRedirectLink catches it.
        ResponseEntity<String> _responseEntity = restTemplate.exchange(_url, HttpMethod.POST, _requestEntity, String.class, urlVariables);
        _result = _responseEntity.getBody();
        return _result;
    }
}
