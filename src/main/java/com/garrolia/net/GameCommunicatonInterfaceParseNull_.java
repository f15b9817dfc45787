/*
 * Implements GameCommunicatonInterfaceParseNull with a Spring RestTemplate whose only converter is
 * MyGsonHttpMessageConverterParseNull. Call setRootUrl first: rootUrl starts empty, and each call
 * joins it before its path. Both calls POST the map as the body and return the parsed reply body.
 */
package com.garrolia.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class GameCommunicatonInterfaceParseNull_
        implements GameCommunicatonInterfaceParseNull {

    private RestTemplate restTemplate;
    private String rootUrl;

    public GameCommunicatonInterfaceParseNull_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing the default converters leaves this converter to read and write every request
        // and reply body.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MyGsonHttpMessageConverterParseNull());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public MatchResult updateParticipant(long matchId, Map<Object, Object> data) {
        HttpEntity<Map<Object, Object>> requestEntity = new HttpEntity<Map<Object, Object>>(data);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("matchId", matchId);
        // {matchId} is filled from urlVariables, so matchId 42 gives rootUrl +
        // /tables/Match?action=updateParticipant&id=42.
        return restTemplate.exchange(rootUrl.concat("/tables/Match?action=updateParticipant&id={matchId}"), HttpMethod.POST, requestEntity, MatchResult.class, urlVariables).getBody();
    }

    public AzurePlayer clearPlayerData(Map<Object, Object> data) {
        HttpEntity<Map<Object, Object>> requestEntity = new HttpEntity<Map<Object, Object>>(data);
        // Posts to the Player update action; no URL variables are needed.
        return restTemplate.exchange(rootUrl.concat("/tables/Player?action=update"), HttpMethod.POST, requestEntity, AzurePlayer.class).getBody();
    }

}
