/*
 * Implements GameCommunicatonInterface as a thin HTTP client over one Spring RestTemplate. Every
 * method appends a fixed path and query to rootUrl, fills any {name} placeholders from a map built
 * from its arguments, and calls exchange with GET or POST. Response bodies become the declared
 * return type through the single Gson-based converter installed in the constructor; void methods
 * pass a null response type and read no body. All calls share the template, rootUrl and optional
 * RestErrorHandler, so setRootUrl must run before the first request. Each method handles
 * NestedRuntimeException the same way: with a handler it reports and returns null (or just
 * returns), otherwise it rethrows.
 */
package com.garrolia.net;

import android.content.Context;

import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class GameCommunicatonInterface_ implements GameCommunicatonInterface {

  /**
   * Created once per instance and reused by every request; getRestTemplate hands out this same
   * object, so converters, interceptors or a request factory changed there affect every later call
   * on this instance.
   */
  private RestTemplate restTemplate = new RestTemplate();
  /**
   * Prefix for every request URL. It starts empty, so until setRootUrl runs each call hands the
   * template only a path such as "/tables/Time", with no scheme or host.
   */
  private String rootUrl = "";
  /**
   * Optional. While null, failures reach the caller as the original exception; once set, failures
   * are reported to it and the method yields null or returns early instead.
   */
  private RestErrorHandler restErrorHandler;

  /**
   * Replaces the template's default converters with one MyGsonHttpMessageConverter, so every
   * request body is written and every response body read through it, and a type it cannot handle
   * has no other converter to fall back on.
   */
  public GameCommunicatonInterface_(Context context) {
    // Clearing first matters: the template picks the first converter that accepts a type, so
    // appending after the defaults would let an earlier default converter win for the same media
    // type.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new MyGsonHttpMessageConverter());
  }

  /**
   * Returns the live template rather than a copy, so any change made through it applies to all
   * later requests from this instance.
   */
  @Override
  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  /**
   * The value is joined with String.concat and no separator is added, so a root ending in a slash
   * yields two slashes before "tables"; a null root makes every later concat throw
   * NullPointerException, which is not caught below.
   */
  @Override
  public void setRootUrl(String rootUrl) {
    this.rootUrl = rootUrl;
  }

  /**
   * Passing null restores rethrowing. The field is read only inside each catch block, so a new
   * handler takes effect on the next failing call.
   */
  @Override
  public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
    this.restErrorHandler = restErrorHandler;
  }

  /**
   * GET rootUrl + "/tables/Time" with no request entity and no URI variables; the Gson converter
   * maps the body to CurrentTime. The try/catch shape here is repeated by every method below.
   */
  @Override
  public CurrentTime getTime() {
    try {
      // exchange returns a ResponseEntity and only its body is kept; getBody can itself be null
      // when the server sends no body, so a null result does not always mean the handler ran.
      return restTemplate.exchange(rootUrl.concat("/tables/Time"), HttpMethod.GET, null, CurrentTime.class).getBody();
    } catch (NestedRuntimeException e) {
      // The catch covers the template's RestClientException family, which includes error statuses
      // raised by its default response error handler and wrapped I/O failures; other runtime
      // exceptions, such as a NullPointerException from rootUrl.concat or an
      // IllegalArgumentException from URI expansion, pass through untouched.
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        // After reporting, the exception is swallowed and the caller gets null, so callers of any
        // method here must null-check once a handler is installed.
        return null;
      } else {
        // Without a handler the same exception object is rethrown, so callers see the template's
        // own exception type and its status details.
        throw e;
      }
    }
  }

  /**
   * GET rootUrl + "/version/and", outside the /tables prefix most calls use; mapped to Version,
   * null on a handled failure.
   */
  @Override
  public Version getVersion() {
    try {
      return restTemplate.exchange(rootUrl.concat("/version/and"), HttpMethod.GET, null, Version.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Fixed take=200 with a caller-supplied skip string, so each call asks for at most 200 entries;
   * for example skip "400" gives "/tables/Friend?skip=400&take=200". The result is
   * AzureBasicUser[], a lighter type than the AzurePlayer[] the getAll calls return.
   */
  @Override
  public AzureBasicUser[] getFriends(String skip) {
    try {
      // Placeholders are resolved by key, so each map key must match its {name} exactly; a key
      // missing from the map makes URI expansion throw IllegalArgumentException before any
      // request, and that bypasses the handler.
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("skip", skip);

      // Any encoding of special characters in the variable value is left to the template's URI
      // expansion, not done here.
      return restTemplate.exchange(rootUrl.concat("/tables/Friend?skip={skip}&take=200"), HttpMethod.GET, null, AzureBasicUser[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same /tables/Friend resource with action=getAll and a skipFriends value; there is no take
   * parameter, so the number returned is left to the server.
   */
  @Override
  public AzurePlayer[] getAllFriends(String skipFriends) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("skipFriends", skipFriends);

      return restTemplate.exchange(rootUrl.concat("/tables/Friend?action=getAll&skipFriends={skipFriends}"), HttpMethod.GET, null, AzurePlayer[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Adds fbToken to the same getAll query; the token travels in the URL query, not in a body or
   * header.
   */
  @Override
  public AzurePlayer[] getAllFriends(String skipFriends, String fbToken) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("skipFriends", skipFriends);
      // Put order is irrelevant because substitution is by name; fbToken fills its own placeholder
      // wherever it sits in the template string.
      vars.put("fbToken", fbToken);

      return restTemplate.exchange(rootUrl.concat("/tables/Friend?action=getAll&skipFriends={skipFriends}&fbToken={fbToken}"), HttpMethod.GET, null, AzurePlayer[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The no-argument form sends only action=getAll and omits skipFriends altogether, rather than
   * sending it with an empty value.
   */
  @Override
  public AzurePlayer[] getAllFriends() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Friend?action=getAll"), HttpMethod.GET, null, AzurePlayer[].class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * GET /tables/Player with no parameters, read as a single AzurePlayer; getPlayer(Map) POSTs to
   * the same path.
   */
  @Override
  public AzurePlayer getPlayer() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Player"), HttpMethod.GET, null, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * ids is sent as one string, so several ids must already be joined by the caller in the form the
   * server expects; the response is read as an array.
   */
  @Override
  public AzurePlayer[] getPlayerInfoById(String ids) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("ids", ids);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?ids={ids}"), HttpMethod.GET, null, AzurePlayer[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same lookup as getPlayerInfoById plus a literal additionalData=achievements,club; the comma
   * belongs to the template text, not to a variable.
   */
  @Override
  public AzurePlayer[] getPlayerInfoByIdWithAchievements(String ids) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("ids", ids);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?ids={ids}&additionalData=achievements,club"), HttpMethod.GET, null, AzurePlayer[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Lookup by name; identical in shape to the id lookup, with names as the only variable.
   */
  @Override
  public AzurePlayer[] getPlayerInfoByName(String names) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("names", names);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?names={names}"), HttpMethod.GET, null, AzurePlayer[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Lookup by email with the emails parameter, otherwise the same as the name lookup.
   */
  @Override
  public AzurePlayer[] getPlayerInfoByEmail(String emails) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("emails", emails);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?emails={emails}"), HttpMethod.GET, null, AzurePlayer[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * GET /tables/Match with action=listSummary, read as one ListSummary object.
   */
  @Override
  public ListSummary getListSummary() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=listSummary"), HttpMethod.GET, null, ListSummary.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * int skip is boxed into the map and expanded as its decimal text, while withData,
   * withNotifications and take=200 are fixed; skip 0 and then 200 request entries 0–199 and
   * 200–399.
   */
  @Override
  public MatchResult[] getAllMatches(int skip) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("skip", skip);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?withData=true&skip={skip}&take=200&withNotifications=true"), HttpMethod.GET, null, MatchResult[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Fixed query with no variables: take=200, order=updated-, myStatus=2. With no skip, only the
   * first page of up to 200 is ever requested.
   */
  @Override
  public MatchResult[] getAllActiveMatches() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Match?withData=true&take=200&withNotifications=true&order=updated-&myStatus=2"), HttpMethod.GET, null, MatchResult[].class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same query as getAllActiveMatches except myStatus=3 and take=10, so it asks for at most ten
   * entries.
   */
  @Override
  public MatchResult[] getAllInactiveMatches() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Match?withData=true&take=10&withNotifications=true&order=updated-&myStatus=3"), HttpMethod.GET, null, MatchResult[].class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Both arguments are boxed; the boolean expands to "true" or "false", so id 42 with false gives
   * "/tables/Match?id=42&addParticipantDetailsOnly=false".
   */
  @Override
  public MatchResult getMatch(long id, boolean addParticipantDetailsOnly) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("addParticipantDetailsOnly", addParticipantDetailsOnly);
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?id={id}&addParticipantDetailsOnly={addParticipantDetailsOnly}"), HttpMethod.GET, null, MatchResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * long playerId expands as its decimal text; the body is read as Achievement[].
   */
  @Override
  public Achievement[] getAchievements(long playerId) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("playerId", playerId);

      return restTemplate.exchange(rootUrl.concat("/tables/Achievement?playerId={playerId}"), HttpMethod.GET, null, Achievement[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Chat for one match selected by matchId in the query; the result is a ChatResult wrapper rather
   * than an array. sendMessage POSTs to the same path.
   */
  @Override
  public ChatResult getChatMessages(long matchId) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("matchId", matchId);

      return restTemplate.exchange(rootUrl.concat("/tables/Chat?matchId={matchId}"), HttpMethod.GET, null, ChatResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * GET /tables/Blocked with no parameters, read as BlockedPlayer[]; blockPlayer and unBlockPlayer
   * POST to the same resource.
   */
  @Override
  public BlockedPlayer[] getBlockedPlayers() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Blocked"), HttpMethod.GET, null, BlockedPlayer[].class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Sends the query key playerId three times, in the order first, second, third. The puts below go
   * id0, id2, id1, but that order has no effect because each placeholder is filled by name.
   */
  @Override
  public FindingMatchResult findSimilarMatch(Long firstPlayerId, Long secondPlayerId, Long thirdPlayerId) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id0", firstPlayerId);
      vars.put("id2", thirdPlayerId);
      vars.put("id1", secondPlayerId);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=findSimilarMatch&playerId={id0}&playerId={id1}&playerId={id2}"), HttpMethod.GET, null, FindingMatchResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * skip=0 and take=50 are literals, so only the first 50 entries are ever requested; onlyFriends
   * expands to "true" or "false", and type and skipFriends are inserted as given.
   */
  @Override
  public RankingResult getLeaderboard(boolean onlyFriends, String type, String skipFriends) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("onlyFriends", onlyFriends);
      vars.put("skipFriends", skipFriends);
      vars.put("type", type);

      return restTemplate.exchange(rootUrl.concat("/tables/Leaderboard?onlyFriends={onlyFriends}&type={type}&skip=0&take=50&skipFriends={skipFriends}"), HttpMethod.GET, null, RankingResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same request as the three-argument leaderboard plus fbToken in the query.
   */
  @Override
  public RankingResult getLeaderboard(boolean onlyFriends, String type, String skipFriends, String fbToken) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("onlyFriends", onlyFriends);
      vars.put("skipFriends", skipFriends);
      vars.put("fbToken", fbToken);
      vars.put("type", type);

      return restTemplate.exchange(rootUrl.concat("/tables/Leaderboard?onlyFriends={onlyFriends}&type={type}&skip=0&take=50&skipFriends={skipFriends}&fbToken={fbToken}"), HttpMethod.GET, null, RankingResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * GET with action=checkMatchFinding for a given id; cancelFindingMatch sends the same id with a
   * POST to stop the search.
   */
  @Override
  public FindingMatchResult checkQuickMatch(long id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=checkMatchFinding&id={id}"), HttpMethod.GET, null, FindingMatchResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same checkMatchFinding action, but it selects by the literal type=RANDO instead of an id.
   */
  @Override
  public FindingMatchResult checkRandomMatch() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=checkMatchFinding&type=RANDO"), HttpMethod.GET, null, FindingMatchResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * GET /tables/Shop; buyDiamondsTransaction POSTs to the identical path, so only the HTTP method
   * separates reading prices from buying.
   */
  @Override
  public ShopPrices getShopPrices() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Shop"), HttpMethod.GET, null, ShopPrices.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=customCategories on the shop resource, mapped to ShopCategoriesPrices.
   */
  @Override
  public ShopCategoriesPrices getShopCategoriesPrices() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Shop?action=customCategories"), HttpMethod.GET, null, ShopCategoriesPrices.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The path segment onlinestat is lowercase, unlike the other table names, and is sent exactly as
   * written.
   */
  @Override
  public OnlineStatus getOnlineStatus() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/onlinestat"), HttpMethod.GET, null, OnlineStatus.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The argument named ids fills a query key named id, and property=text is fixed; the body is
   * read as ChallengeText[].
   */
  @Override
  public ChallengeText[] getChallenges(String ids) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("ids", ids);

      return restTemplate.exchange(rootUrl.concat("/tables/Challenge?id={ids}&property=text"), HttpMethod.GET, null, ChallengeText[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The body is read as a Gson JsonArray tree instead of a model class, leaving field access to
   * the caller; it still goes through MyGsonHttpMessageConverter, the only converter present.
   */
  @Override
  public JsonArray getShareData() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Share"), HttpMethod.GET, null, JsonArray.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Club ids are Strings here, unlike the long ids used for matches and players;
   * action=clubDetails.
   */
  @Override
  public ClubDetails getClubDetails(String id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=clubDetails&id={id}"), HttpMethod.GET, null, ClubDetails.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same id handling as getClubDetails, with action=clubArenaStats and a ClubArenaStats result.
   */
  @Override
  public ClubArenaStats getClubArenaStats(String id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=clubArenaStats&id={id}"), HttpMethod.GET, null, ClubArenaStats.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * GET /tables/Club?id= with no action key, which is what separates it from the other club reads;
   * mapped to ClubMission.
   */
  @Override
  public ClubMission getClubMission(String id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?id={id}"), HttpMethod.GET, null, ClubMission.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=recommendations with no language; getClubRecommendationByLanguage adds lang to the same
   * query.
   */
  @Override
  public ClubRecommendation[] getClubRecommendation() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=recommendations"), HttpMethod.GET, null, ClubRecommendation[].class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Adds lang to the recommendations query; same ClubRecommendation[] result.
   */
  @Override
  public ClubRecommendation[] getClubRecommendationByLanguage(String lang) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("lang", lang);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=recommendations&lang={lang}"), HttpMethod.GET, null, ClubRecommendation[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The argument clubName fills the query key name; results share the ClubRecommendation[] type
   * with the recommendation calls.
   */
  @Override
  public ClubRecommendation[] searchClub(String clubName) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("clubName", clubName);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=search&name={clubName}"), HttpMethod.GET, null, ClubRecommendation[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Three string variables fill id, more and pids; all three keys appear in the URL on every call
   * because they are part of the template text.
   */
  @Override
  public ClubChat getClubChat(String id, String more, String pids) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("more", more);
      vars.put("id", id);
      vars.put("pids", pids);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=readMessages&id={id}&more={more}&pids={pids}"), HttpMethod.GET, null, ClubChat.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The no-id form requests action=ranking alone; the overload below adds id.
   */
  @Override
  public ClubRanking clubRanking() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=ranking"), HttpMethod.GET, null, ClubRanking.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Ranking with an explicit club id in the query.
   */
  @Override
  public ClubRanking clubRanking(String id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=ranking&id={id}"), HttpMethod.GET, null, ClubRanking.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * lang goes in the query alongside action=availableArenas, and the body is read as Arena[].
   */
  @Override
  public Arena[] availableArenas(String lang) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("lang", lang);

      return restTemplate.exchange(rootUrl.concat("/tables/Arena?action=availableArenas&lang={lang}"), HttpMethod.GET, null, Arena[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * matchType is inserted as given; the result type is the same ArenaStatus that arenaStart
   * returns.
   */
  @Override
  public ArenaStatus currentArenaStatus(String matchType) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("matchType", matchType);

      return restTemplate.exchange(rootUrl.concat("/tables/Arena?action=currentArena&matchType={matchType}"), HttpMethod.GET, null, ArenaStatus.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * GET /tables/League with no parameters; leagueRewardClaim and leagueClearNotification POST to
   * the same resource.
   */
  @Override
  public LeagueDetails leagueDetails() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/League"), HttpMethod.GET, null, LeagueDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * No-id form of galleryDetails; the overload adds ?id=.
   */
  @Override
  public GalleryDetails galleryDetails() {
    try {
      return restTemplate.exchange(rootUrl.concat("/tables/Gallery"), HttpMethod.GET, null, GalleryDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Gallery details for an explicit id.
   */
  @Override
  public GalleryDetails galleryDetails(String id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Gallery?id={id}"), HttpMethod.GET, null, GalleryDetails.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Reads one club battle by its string id; the POST battle actions below return the same
   * ClubBattleDetails type.
   */
  @Override
  public ClubBattleDetails clubBattleDetails(String id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/ClubBattle?id={id}"), HttpMethod.GET, null, ClubBattleDetails.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The only read that puts a variable in the path rather than the query: id "7" gives
   * "/offer/special/7". The result is the nested SpecialOffer.Validation type, while
   * getSpecialOffer POSTs to "/offer/special" without a path id.
   */
  @Override
  public SpecialOffer.Validation specialOfferValidation(String id) {
    try {
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/offer/special/{id}"), HttpMethod.GET, null, SpecialOffer.Validation.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with the map written as the body by the Gson converter and a null response type, so no
   * response body is converted and nothing is returned; on a handled failure it returns early
   * instead of returning null.
   */
  @Override
  public void removeFriend(Map<String, Long> body) {
    try {
      // The HttpEntity carries no headers, so the content type comes from the converter that
      // writes the body.
      HttpEntity<Map<String, Long>> entity = new HttpEntity<Map<String, Long>>(body);

      // The cast to the raw Class type selects the Class-based exchange overload over the
      // ParameterizedTypeReference one, and the empty Object[] fills its varargs because this URL
      // has no placeholders.
      restTemplate.exchange(rootUrl.concat("/tables/Friend?action=remove"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to /tables/Friend with no action, the counterpart of removeFriend's action=remove; body
   * values are Long.
   */
  @Override
  public void addFriend(Map<String, Long> body) {
    try {
      HttpEntity<Map<String, Long>> entity = new HttpEntity<Map<String, Long>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Friend"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST counterpart of getPlayer(): sends a string map and returns whatever AzurePlayer the
   * server answers with.
   */
  @Override
  public AzurePlayer getPlayer(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same body shape and result type as getPlayer(Map), sent with action=createOrUpdateGp.
   */
  @Override
  public AzurePlayer getPlayerGooglePlus(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=createOrUpdateGp"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Fire-and-forget POST; returning normally means only that the template raised no exception,
   * since no response body is read.
   */
  @Override
  public void addDevice(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Player?action=addDevice"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same shape as addDevice with action=deleteDevice.
   */
  @Override
  public void deleteDevice(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Player?action=deleteDevice"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with action=createAnonymous, returning the created AzurePlayer.
   */
  @Override
  public AzurePlayer createAnonymous(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=createAnonymous"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with action=updateAnonymous; same body and result types as createAnonymous.
   */
  @Override
  public AzurePlayer updateAnonymous(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=updateAnonymous"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with action=loginLive, returning an AzurePlayer.
   */
  @Override
  public AzurePlayer loginLive(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=loginLive"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The method name and the action differ: the server action is sendResetPassword. No response
   * body is read.
   */
  @Override
  public void resetPassword(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Player?action=sendResetPassword"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * Body values are Integer; the result is read as ClaimInvite.
   */
  @Override
  public ClaimInvite claimInvite(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=claimInvite"), HttpMethod.POST, entity, ClaimInvite.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with action=createMatch and an Object-valued map, so nested values are written by Gson as
   * nested JSON.
   */
  @Override
  public MatchResult createMatch(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=createMatch"), HttpMethod.POST, entity, MatchResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same body type as createMatch, with action=createRandomMatch.
   */
  @Override
  public MatchResult createRandomMatch(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=createRandomMatch"), HttpMethod.POST, entity, MatchResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Combines a JSON body with a query variable: matchId fills id= in the URL while the map is the
   * body, so matchId 9 gives "...action=updateParticipant&id=9".
   */
  @Override
  public MatchResult updateParticipant(long matchId, Map<Object, Object> body) {
    try {
      HttpEntity<Map<Object, Object>> entity = new HttpEntity<Map<Object, Object>>(body);
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("matchId", matchId);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=updateParticipant&id={matchId}"), HttpMethod.POST, entity, MatchResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to /tables/Player?action=update with an Object-valued body, returning the updated
   * AzurePlayer.
   */
  @Override
  public AzurePlayer updatePlayer(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=update"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same URL and verb as updatePlayer; only the declared map types differ, so the server can tell
   * these calls apart only by the fields in the body.
   */
  @Override
  public AzurePlayer updatePlayerActiveEmotes(Map<Object, Object> emotes) {
    try {
      HttpEntity<Map<Object, Object>> entity = new HttpEntity<Map<Object, Object>>(emotes);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=update"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * A third sender to the same update URL, again distinguished from the other two only by the body
   * contents.
   */
  @Override
  public AzurePlayer updatePlayerBonusPack(Map<Object, Object> bonusPack) {
    try {
      HttpEntity<Map<Object, Object>> entity = new HttpEntity<Map<Object, Object>>(bonusPack);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=update"), HttpMethod.POST, entity, AzurePlayer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Avatar data is sent inside a string map body; the reply is read as UploadAvatarResponse.
   */
  @Override
  public UploadAvatarResponse uploadAvatar(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=uploadAvatar"), HttpMethod.POST, entity, UploadAvatarResponse.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Sends an entity around an empty LinkedMultiValueMap; with only the Gson converter registered,
   * how that payload is written is decided by that converter.
   */
  @Override
  public UploadAvatarResponse removeAvatar() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=removeAvatar"), HttpMethod.POST, entity, UploadAvatarResponse.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to /tables/Event; no response body is read.
   */
  @Override
  public void postEvent(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Event"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to /tables/Chat, the same path getChatMessages reads, returning a ChatResult.
   */
  @Override
  public ChatResult sendMessage(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Chat"), HttpMethod.POST, entity, ChatResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Sent as a POST with a string map body, result read as PromoCode.
   */
  @Override
  public PromoCode getPromotion(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Promo"), HttpMethod.POST, entity, PromoCode.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with Long body values to /tables/Blocked; unBlockPlayer uses the same body type with
   * action=remove.
   */
  @Override
  public void blockPlayer(Map<String, Long> body) {
    try {
      HttpEntity<Map<String, Long>> entity = new HttpEntity<Map<String, Long>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Blocked"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * Mirror of blockPlayer with action=remove; nothing is returned.
   */
  @Override
  public void unBlockPlayer(Map<String, Long> body) {
    try {
      HttpEntity<Map<String, Long>> entity = new HttpEntity<Map<String, Long>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Blocked?action=remove"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * Raw Map body, so the compiler checks nothing about its contents. Both ids go in the query:
   * matchId 9 and playerId 5 give "...action=updateParticipant&id=9&playerId=5".
   */
  @Override
  public MatchResult updateParticipant(long matchId, long playerId, Map body) {
    try {
      HttpEntity<Map> entity = new HttpEntity<Map>(body);
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("matchId", matchId);
      vars.put("playerId", playerId);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=updateParticipant&id={matchId}&playerId={playerId}"), HttpMethod.POST, entity, MatchResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Raw Map body posted with action=findMatch; the FindingMatchResult returned is the same type
   * checkQuickMatch and cancelFindingMatch use.
   */
  @Override
  public FindingMatchResult findMatch(Map body) {
    try {
      HttpEntity<Map> entity = new HttpEntity<Map>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=findMatch"), HttpMethod.POST, entity, FindingMatchResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Combines an empty payload with an id query variable, so the id travels only in the URL.
   */
  @Override
  public FindingMatchResult cancelFindingMatch(long id) {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=cancelMatchFinding&id={id}"), HttpMethod.POST, entity, FindingMatchResult.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to /tables/Report, returning the Report the server sends back.
   */
  @Override
  public Report report(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Report"), HttpMethod.POST, entity, Report.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same resource as report with action=move, but no response body is read.
   */
  @Override
  public void reportMove(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Report?action=move"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * Uses POST rather than the DELETE verb; the raw Map body identifies what to remove, and a
   * NotificationResult is read back.
   */
  @Override
  public NotificationResult deleteNotification(Map body) {
    try {
      HttpEntity<Map> entity = new HttpEntity<Map>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Notification"), HttpMethod.POST, entity, NotificationResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * level and message go in the URL query while body carries extra fields; from=android is fixed.
   * The reply is read as a plain String through the same Gson converter.
   */
  @Override
  public String sendLog(String message, String level, Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("level", level);
      vars.put("message", message);

      return restTemplate.exchange(rootUrl.concat("/api/log?from=android&level={level}&message={message}"), HttpMethod.POST, entity, String.class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to the same /tables/Shop path that getShopPrices reads with GET; the body is a string map
   * and the reply a Transaction.
   */
  @Override
  public Transaction buyDiamondsTransaction(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Shop"), HttpMethod.POST, entity, Transaction.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Integer body posted with action=buyCustom, returning a Transaction.
   */
  @Override
  public Transaction buyItemTransaction(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Shop?action=buyCustom"), HttpMethod.POST, entity, Transaction.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Object-valued body with action=buyRandomCustom; same Transaction result.
   */
  @Override
  public Transaction buyRandomItemTransaction(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Shop?action=buyRandomCustom"), HttpMethod.POST, entity, Transaction.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with action=dailyReward on DiamondsAccount; Integer body, BonusReward result.
   */
  @Override
  public BonusReward dailyReward(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/DiamondsAccount?action=dailyReward"), HttpMethod.POST, entity, BonusReward.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same resource and result type as dailyReward, with action=bonus and an Object-valued body.
   */
  @Override
  public BonusReward getBonus(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/DiamondsAccount?action=bonus"), HttpMethod.POST, entity, BonusReward.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Method name and action differ: the server action is claimChallengeReward.
   */
  @Override
  public BonusReward claimReward(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/DiamondsAccount?action=claimChallengeReward"), HttpMethod.POST, entity, BonusReward.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST with action=create that returns an array of MiniGame, while every other mini-game action
   * returns a single one.
   */
  @Override
  public MiniGame[] getMiniGames(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/MiniGame?action=create"), HttpMethod.POST, entity, MiniGame[].class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The mini-game actions from here on share one shape: an Integer map body posted to
   * /tables/MiniGame with a fixed action, answered with the updated MiniGame.
   */
  @Override
  public MiniGame miniGameMove(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/MiniGame?action=move"), HttpMethod.POST, entity, MiniGame.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=claim on the mini-game resource.
   */
  @Override
  public MiniGame miniGameClaim(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/MiniGame?action=claim"), HttpMethod.POST, entity, MiniGame.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=cancelRescue.
   */
  @Override
  public MiniGame miniGameCancelRescue(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/MiniGame?action=cancelRescue"), HttpMethod.POST, entity, MiniGame.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=orderRescue.
   */
  @Override
  public MiniGame miniGameOrderRescue(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/MiniGame?action=orderRescue"), HttpMethod.POST, entity, MiniGame.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=cancelPayment.
   */
  @Override
  public MiniGame miniGameCancelPayment(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/MiniGame?action=cancelPayment"), HttpMethod.POST, entity, MiniGame.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=rescueCompleted.
   */
  @Override
  public MiniGame miniGameRescueCompleted(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/MiniGame?action=rescueCompleted"), HttpMethod.POST, entity, MiniGame.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Fetches challenges with a POST carrying an empty payload and no query; the body is read as
   * DailyResult[].
   */
  @Override
  public DailyResult[] getDailyChallenge() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      return restTemplate.exchange(rootUrl.concat("/tables/Challenge"), HttpMethod.POST, entity, DailyResult[].class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same empty-payload POST with one challenge value added to the query.
   */
  @Override
  public DailyResult[] getDailyChallenge(String challenge) {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("challenge", challenge);

      return restTemplate.exchange(rootUrl.concat("/tables/Challenge?challenge={challenge}"), HttpMethod.POST, entity, DailyResult[].class, vars).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Long-valued body with action=reshuffleExtra, returning a single DailyResult.
   */
  @Override
  public DailyResult reshuffleExtraChallenges(Map<String, Long> body) {
    try {
      HttpEntity<Map<String, Long>> entity = new HttpEntity<Map<String, Long>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Challenge?action=reshuffleExtra"), HttpMethod.POST, entity, DailyResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same body type with action=startExtra.
   */
  @Override
  public DailyResult startExtraChallenges(Map<String, Long> body) {
    try {
      HttpEntity<Map<String, Long>> entity = new HttpEntity<Map<String, Long>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Challenge?action=startExtra"), HttpMethod.POST, entity, DailyResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=claimExtraBonus returns DailyResultMission, unlike the neighbouring challenge calls,
   * which return DailyResult.
   */
  @Override
  public DailyResultMission claimExtraChallenges(Map<String, Long> body) {
    try {
      HttpEntity<Map<String, Long>> entity = new HttpEntity<Map<String, Long>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Challenge?action=claimExtraBonus"), HttpMethod.POST, entity, DailyResultMission.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Integer-valued body with action=resetDaily.
   */
  @Override
  public DailyResult resetDailyChallenges(Map<String, Integer> body) {
    try {
      HttpEntity<Map<String, Integer>> entity = new HttpEntity<Map<String, Integer>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Challenge?action=resetDaily"), HttpMethod.POST, entity, DailyResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * String body posted with action=bookName, read as ClubBook.
   */
  @Override
  public ClubBook clubBookName(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=bookName"), HttpMethod.POST, entity, ClubBook.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Object-valued body posted with action=create; join, resign and kickOut read back the same
   * ClubCreate type.
   */
  @Override
  public ClubCreate clubCreate(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=create"), HttpMethod.POST, entity, ClubCreate.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=join with a ClubCreate result.
   */
  @Override
  public ClubCreate clubJoin(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=join"), HttpMethod.POST, entity, ClubCreate.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=resign with a ClubCreate result.
   */
  @Override
  public ClubCreate clubResign(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=resign"), HttpMethod.POST, entity, ClubCreate.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Club settings change with action=change; no response body is read.
   */
  @Override
  public void clubChangeParameters(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Club?action=change"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=invite; nothing is returned.
   */
  @Override
  public void clubInvite(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Club?action=invite"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=claim returning ClubReward.
   */
  @Override
  public ClubReward clubClaimReward(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=claim"), HttpMethod.POST, entity, ClubReward.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Posts a club chat message and gets back a ClubChat, the same type getClubChat reads.
   */
  @Override
  public ClubChat clubSendChatMessage(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=newMessage"), HttpMethod.POST, entity, ClubChat.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * String body with action=clearChat; no response body is read.
   */
  @Override
  public void clubChatClear(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Club?action=clearChat"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * Empty-payload POST with action=clearKickOut; no body is sent with real fields and none is read
   * back.
   */
  @Override
  public void clubKickOutClear() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      restTemplate.exchange(rootUrl.concat("/tables/Club?action=clearKickOut"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * The method name and action differ: the server action is kickOut, and the result is a
   * ClubCreate.
   */
  @Override
  public ClubCreate clubRemoveMember(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Club?action=kickOut"), HttpMethod.POST, entity, ClubCreate.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Empty-payload POST with action=clearNotification on the club resource.
   */
  @Override
  public void clubClearNotification() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      restTemplate.exchange(rootUrl.concat("/tables/Club?action=clearNotification"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * id fills the from key while level=info and message=INVITE are literals; it shares /api/log
   * with sendLog but discards the reply.
   */
  @Override
  public void logApi(String id, Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);
      Map<String, Object> vars = new HashMap<String, Object>();
      vars.put("id", id);

      // Passes the variable map instead of an empty array, which selects the Map-based exchange
      // overload.
      restTemplate.exchange(rootUrl.concat("/api/log?level=info&from={id}&message=INVITE"), HttpMethod.POST, entity, (Class) null, vars);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * String body with action=start, returning ArenaStatus, the same type currentArenaStatus reads.
   */
  @Override
  public ArenaStatus arenaStart(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Arena?action=start"), HttpMethod.POST, entity, ArenaStatus.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Method name and action differ: the server action is getReward, read as ArenaReward.
   */
  @Override
  public ArenaReward receiveArenaReward(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Arena?action=getReward"), HttpMethod.POST, entity, ArenaReward.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Same body type and MatchResult result as createMatch, but with action=createArenaMatch.
   */
  @Override
  public MatchResult createArenaMatch(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Match?action=createArenaMatch"), HttpMethod.POST, entity, MatchResult.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to /tables/Nearby with no action, read as NearbyProposals.
   */
  @Override
  public NearbyProposals nearbyProposals(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Nearby"), HttpMethod.POST, entity, NearbyProposals.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=settings; no response body is read.
   */
  @Override
  public void nearbySettings(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Nearby?action=settings"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=invite on the nearby resource; nothing is returned.
   */
  @Override
  public void nearbyInvite(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      restTemplate.exchange(rootUrl.concat("/tables/Nearby?action=invite"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * Method name and action differ: the server action is challenge, and the reply is read as
   * NearbyTS.
   */
  @Override
  public NearbyTS challengeRespond(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Nearby?action=challenge"), HttpMethod.POST, entity, NearbyTS.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Empty-payload POST with action=boost, returning NearbyTS.
   */
  @Override
  public NearbyTS buyNearbyChallengesBoost() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      return restTemplate.exchange(rootUrl.concat("/tables/Nearby?action=boost"), HttpMethod.POST, entity, NearbyTS.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Object-valued body with action=claim, read as LeagueReward.
   */
  @Override
  public LeagueReward leagueRewardClaim(Map<String, Object> body) {
    try {
      HttpEntity<Map<String, Object>> entity = new HttpEntity<Map<String, Object>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/League?action=claim"), HttpMethod.POST, entity, LeagueReward.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Empty-payload POST with action=clearNotification on the league resource; nothing is returned.
   */
  @Override
  public void leagueClearNotification() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      restTemplate.exchange(rootUrl.concat("/tables/League?action=clearNotification"), HttpMethod.POST, entity, (Class) null, new Object[0]);
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return;
      } else {
        throw e;
      }
    }
  }

  /**
   * String body with action=upload; the gallery write calls all return GalleryDetails, like the
   * gallery reads.
   */
  @Override
  public GalleryDetails uploadAGalleryAvatar(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Gallery?action=upload"), HttpMethod.POST, entity, GalleryDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=remove on the gallery resource.
   */
  @Override
  public GalleryDetails removeGalleryAvatar(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Gallery?action=remove"), HttpMethod.POST, entity, GalleryDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=transfer on the gallery resource.
   */
  @Override
  public GalleryDetails transferGalleryAvatar(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Gallery?action=transfer"), HttpMethod.POST, entity, GalleryDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Empty-payload POST with action=claimFreeGift, read as FreeGift.
   */
  @Override
  public FreeGift claimFreeGift() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=claimFreeGift"), HttpMethod.POST, entity, FreeGift.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * String body with action=claimPromo, sharing the FreeGift result type with claimFreeGift.
   */
  @Override
  public FreeGift claimPromo(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=claimPromo"), HttpMethod.POST, entity, FreeGift.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * The club battle writes from here to clubBattleTimeShorten post a string map to
   * /tables/ClubBattle with a fixed action; most return ClubBattleDetails.
   */
  @Override
  public ClubBattleDetails clubBattleCreate(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/ClubBattle?action=create"), HttpMethod.POST, entity, ClubBattleDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=join.
   */
  @Override
  public ClubBattleDetails clubBattleJoin(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/ClubBattle?action=join"), HttpMethod.POST, entity, ClubBattleDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=buyTicket with a ClubBattleTicket result instead of ClubBattleDetails.
   */
  @Override
  public ClubBattleTicket clubBattleTicket(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/ClubBattle?action=buyTicket"), HttpMethod.POST, entity, ClubBattleTicket.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=claim with a ClubBattlePrizeClaim result.
   */
  @Override
  public ClubBattlePrizeClaim clubBattlePrizeClaim(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/ClubBattle?action=claim"), HttpMethod.POST, entity, ClubBattlePrizeClaim.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * action=cancel.
   */
  @Override
  public ClubBattleDetails clubBattleCancel(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/ClubBattle?action=cancel"), HttpMethod.POST, entity, ClubBattleDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Method name and action differ: the server action is shortTimer.
   */
  @Override
  public ClubBattleDetails clubBattleTimeShorten(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/tables/ClubBattle?action=shortTimer"), HttpMethod.POST, entity, ClubBattleDetails.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Empty-payload POST with action=deleteAccount, read as DeleteAccount; cancelDeleteAccount is
   * the paired call.
   */
  @Override
  public DeleteAccount deleteAccount() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=deleteAccount"), HttpMethod.POST, entity, DeleteAccount.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * Pairs with deleteAccount, using action=cancelDeleteAccount and the same result type.
   */
  @Override
  public DeleteAccount cancelDeleteAccount() {
    try {
      MultiValueMap<String, Object> payload = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(payload);

      return restTemplate.exchange(rootUrl.concat("/tables/Player?action=cancelDeleteAccount"), HttpMethod.POST, entity, DeleteAccount.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }

  /**
   * POST to "/offer/special" with a string body, while specialOfferValidation GETs a path under it
   * with the offer id appended.
   */
  @Override
  public SpecialOffer getSpecialOffer(Map<String, String> body) {
    try {
      HttpEntity<Map<String, String>> entity = new HttpEntity<Map<String, String>>(body);

      return restTemplate.exchange(rootUrl.concat("/offer/special"), HttpMethod.POST, entity, SpecialOffer.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
        return null;
      } else {
        throw e;
      }
    }
  }
}
