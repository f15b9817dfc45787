/*
 * Performs the banner request with Spring's RestTemplate: a GET whose query string is filled from
 * the six arguments. Gson decodes the JSON reply into a BannersResult array. If no local server
 * root is set, a fixed default root is used.
 */
package com.garrolia.moregames;

import android.content.Context;

import com.garrolia.net.GameCommunication;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetBannersRestInterface_
    implements GetBannersRestInterface
{

    private String rootUrl = "";
    private RestTemplate restTemplate;

    public GetBannersRestInterface_(Context context) {
        // With a local game server root (GameCommunication.getLocalRootUrl()), the banners come
        // from its /banners path.
        rootUrl = (GameCommunication.getLocalRootUrl() != null) ? GameCommunication.getLocalRootUrl().concat("/banners") : "https://banners.example";
        restTemplate = new RestTemplate();
        // Only the Gson converter remains, so the reply must be JSON that maps onto
        // BannersResult[].
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public BannersResult[] getBanners(int resolution, String represent_id, String device, String cookie, String os, String language) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("system", os);
        urlVariables.put("language", language);
        urlVariables.put("resolution", resolution);
        urlVariables.put("device", device);
        urlVariables.put("userId", cookie);
        // Argument names differ from query names: represent_id becomes game, cookie becomes
        // user_id and os becomes system.
        urlVariables.put("applicationName", represent_id);
        BannersResult[] _result = null;
        String url;
        url = rootUrl.concat("/?resolution={resolution}&game={applicationName}&device={device}&user_id={userId}&system={system}&language={language}");
        // Placeholders are filled by name from the map, so resolution 1080 yields resolution=1080
        // in the query. A RestClientException from a failed exchange propagates to the caller.
        ResponseEntity<BannersResult[]> _responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BannersResult[].class, urlVariables);
        _result = _responseEntity.getBody();
        return _result;
    }
}
