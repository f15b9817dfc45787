/*
 * Declares a small REST client for two POST calls with Object-keyed map bodies: clearPlayerData
 * returns an AzurePlayer and updateParticipant returns a MatchResult. getRestTemplate and
 * setRootUrl expose its HTTP client and base address.
 */
package com.garrolia.net;

import java.util.Map;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public interface GameCommunicatonInterfaceParseNull {
    AzurePlayer clearPlayerData(Map<Object, Object> data) throws RestClientException;

    MatchResult updateParticipant(long matchId, Map<Object, Object> data) throws RestClientException;

    void setRootUrl(String rootUrl);

    RestTemplate getRestTemplate();
}
