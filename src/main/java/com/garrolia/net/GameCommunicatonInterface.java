/*
 * Declares the client calls for the game server: players, friends, matches and matchmaking, chat,
 * challenges, rewards, shop, clubs, club battles, arenas, leagues, gallery and mini-games. Each
 * method turns ids or a Map request body into a typed reply class such as AzurePlayer or
 * MatchResult, or returns nothing. Extending RestClientErrorHandling lets callers install a
 * RestErrorHandler for failed requests. getRestTemplate and setRootUrl expose the HTTP client and
 * base address behind all calls.
 */
package com.garrolia.net;

import com.google.gson.JsonArray;

import java.util.Map;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Our service that handles the communication with the game server
 */
public interface GameCommunicatonInterface extends RestClientErrorHandling {

    /**
     * Two overloads: one sends a string map of user details, the other takes no arguments; both
     * return an AzurePlayer.
     */
    AzurePlayer getPlayer(Map<String, String> userInfo) throws RestClientException;

    AzurePlayer getPlayer() throws RestClientException;

    /**
     * Takes the same string map and returns the same AzurePlayer type as getPlayer(Map), so
     * callers can handle both replies alike.
     */
    AzurePlayer getPlayerGooglePlus(Map<String, String> userInfo) throws RestClientException;

    /**
     * Both overloads return an array, so a caller must handle zero or several DailyResult entries.
     */
    DailyResult[] getDailyChallenge(String id) throws RestClientException;

    DailyResult[] getDailyChallenge() throws RestClientException;

    ChallengeText[] getChallenges(String id) throws RestClientException;

    /**
     * The match id is a primitive long, unlike the String ids of the player lookups, and verbose
     * is passed as a boolean flag.
     */
    MatchResult getMatch(long id, boolean verbose) throws RestClientException;

    MatchResult[] getAllMatches(int top) throws RestClientException;

    MatchResult[] getAllActiveMatches() throws RestClientException;

    MatchResult[] getAllInactiveMatches() throws RestClientException;

    AzurePlayer[] getAllFriends() throws RestClientException;

    /**
     * The three getAllFriends overloads add nationId and then online, both as Strings, so online
     * is sent as text rather than a boolean.
     */
    AzurePlayer[] getAllFriends(String nationId) throws RestClientException;

    AzurePlayer[] getAllFriends(String nationId, String online) throws RestClientException;

    /**
     * Unlike getAllFriends, this needs an id and returns the lighter AzureBasicUser type.
     */
    AzureBasicUser[] getFriends(String id) throws RestClientException;

    /**
     * Lookups by name, id or email return arrays, so zero or several matches are possible and must
     * be handled.
     */
    AzurePlayer[] getPlayerInfoByName(String name) throws RestClientException;

    AzurePlayer[] getPlayerInfoById(String id) throws RestClientException;

    AzurePlayer[] getPlayerInfoByEmail(String email) throws RestClientException;

    AzurePlayer[] getPlayerInfoByIdWithAchievements(String id) throws RestClientException;

    ChatResult getChatMessages(long d) throws RestClientException;

    /**
     * Sending and reading chat both return ChatResult, so a send reply can be handled like a
     * fetch.
     */
    ChatResult sendMessage(Map<String, Object> data) throws RestClientException;

    /**
     * getBonus, claimReward and dailyReward all return BonusReward, but their maps take Object,
     * Object and Integer values respectively.
     */
    BonusReward getBonus(Map<String, Object> params) throws RestClientException;

    PromoCode getPromotion(Map<String, String> data) throws RestClientException;

    /**
     * claimPromo and claimFreeGift return FreeGift, whose Player carries the updated coins and
     * diamonds, while getPromotion returns a PromoCode.
     */
    FreeGift claimPromo(Map<String, String> data) throws RestClientException;

    FreeGift claimFreeGift() throws RestClientException;

    /**
     * Void calls such as addDevice give the caller no reply body to read.
     */
    void addDevice(Map<String, String> data) throws RestClientException;

    AzurePlayer createAnonymous(Map<String, String> data) throws RestClientException;

    AzurePlayer updateAnonymous(Map<String, String> data) throws RestClientException;

    /**
     * Extra-challenge calls take Long-valued maps and the reset takes Integer values; start,
     * reshuffle and reset return DailyResult, while claim returns DailyResultMission.
     */
    DailyResult startExtraChallenges(Map<String, Long> data) throws RestClientException;

    DailyResult reshuffleExtraChallenges(Map<String, Long> data) throws RestClientException;

    DailyResult resetDailyChallenges(Map<String, Integer> data) throws RestClientException;

    DailyResultMission claimExtraChallenges(Map<String, Long> data) throws RestClientException;

    void nearbyInvite(Map<String, Object> data) throws RestClientException;

    NearbyProposals nearbyProposals(Map<String, Object> data) throws RestClientException;

    void nearbySettings(Map<String, Object> data) throws RestClientException;

    NearbyTS challengeRespond(Map<String, Object> data) throws RestClientException;

    /**
     * All match creation calls return MatchResult, while the finding calls return
     * FindingMatchResult with its search id and match id.
     */
    MatchResult createMatch(Map<String, Object> data) throws RestClientException;

    MatchResult createRandomMatch(Map<String, Object> data) throws RestClientException;

    /**
     * findMatch, deleteNotification and one updateParticipant overload take a raw Map, so any key
     * and value types compile.
     */
    FindingMatchResult findMatch(Map data) throws RestClientException;

    FindingMatchResult checkQuickMatch(long fid) throws RestClientException;

    FindingMatchResult checkRandomMatch() throws RestClientException;

    /**
     * The arguments are boxed Longs, so they may be null, unlike the primitive long ids of
     * checkQuickMatch and cancelFindingMatch.
     */
    FindingMatchResult findSimilarMatch(Long matchId, Long p2Id, Long timeStamp) throws RestClientException;

    FindingMatchResult cancelFindingMatch(long id) throws RestClientException;

    MatchResult createArenaMatch(Map<String, Object> data) throws RestClientException;

    MiniGame[] getMiniGames(Map<String, String> data) throws RestClientException;

    /**
     * sendLog alone has no throws clause and returns a String; RestClientException is unchecked,
     * so the clause on the other methods documents the exception but does not force callers to
     * catch it.
     */
    String sendLog(String tag, String message, Map<String, Object> data);

    /**
     * All three purchase calls return Transaction, but their maps take Integer, String and Object
     * values respectively.
     */
    Transaction buyItemTransaction(Map<String, Integer> data) throws RestClientException;

    Transaction buyDiamondsTransaction(Map<String, String> data) throws RestClientException;

    Transaction buyRandomItemTransaction(Map<String, Object> data) throws RestClientException;

    SpecialOffer getSpecialOffer(Map<String, String> data) throws RestClientException;

    /**
     * Returns the nested SpecialOffer.Validation type, not a SpecialOffer.
     */
    SpecialOffer.Validation specialOfferValidation(String offerId) throws RestClientException;

    void postEvent(Map<String, String> data) throws RestClientException;

    void logApi(String action, Map<String, String> data) throws RestClientException;

    void reportMove(Map<String, Object> data) throws RestClientException;

    BonusReward claimReward(Map<String, Object> data) throws RestClientException;

    Report report(Map<String, Object> data) throws RestClientException;

    AzurePlayer updatePlayer(Map<String, Object> data) throws RestClientException;

    AzurePlayer updatePlayerActiveEmotes(Map<Object, Object> data) throws RestClientException;

    AzurePlayer updatePlayerBonusPack(Map<Object, Object> data) throws RestClientException;

    void deleteDevice(Map<String, String> data) throws RestClientException;

    NotificationResult deleteNotification(Map data) throws RestClientException;

    /**
     * One overload adds a participantId and takes a raw Map. The other has the same signature as
     * GameCommunicatonInterfaceParseNull.updateParticipant, whose implementation posts to the
     * Match updateParticipant action.
     */
    MatchResult updateParticipant(long matchId, long participantId, Map data) throws RestClientException;

    MatchResult updateParticipant(long matchId, Map<Object, Object> data) throws RestClientException;

    Version getVersion() throws RestClientException;

    CurrentTime getTime() throws RestClientException;

    OnlineStatus getOnlineStatus() throws RestClientException;

    /**
     * Takes a boolean and Strings; the four-argument form adds extra.
     */
    RankingResult getLeaderboard(boolean t, String n, String p, String extra) throws RestClientException;

    RankingResult getLeaderboard(boolean t, String n, String p) throws RestClientException;

    ClubArenaStats getClubArenaStats(String nationId) throws RestClientException;

    ClubRecommendation[] searchClub(String f) throws RestClientException;

    ShopPrices getShopPrices() throws RestClientException;

    ShopCategoriesPrices getShopCategoriesPrices() throws RestClientException;

    /**
     * Returns a raw Gson JsonArray rather than a typed class, so the caller does the parsing.
     */
    JsonArray getShareData() throws RestClientException;

    AzurePlayer loginLive(Map<String, String> data) throws RestClientException;

    void resetPassword(Map<String, String> data) throws RestClientException;

    ArenaStatus currentArenaStatus(String arenaId) throws RestClientException;

    ArenaStatus arenaStart(Map<String, String> data) throws RestClientException;

    ArenaReward receiveArenaReward(Map<String, String> data) throws RestClientException;

    ClubRecommendation[] getClubRecommendation() throws RestClientException;

    ClubRecommendation[] getClubRecommendationByLanguage(String playerID) throws RestClientException;

    /**
     * clubCreate, clubRemoveMember, clubJoin and clubResign all return ClubCreate, while
     * clubInvite returns nothing.
     */
    ClubCreate clubCreate(Map<String, Object> data) throws RestClientException;

    ClubCreate clubRemoveMember(Map<String, Object> data) throws RestClientException;

    void clubInvite(Map<String, Object> data) throws RestClientException;

    ClubCreate clubJoin(Map<String, Object> data) throws RestClientException;

    ClubCreate clubResign(Map<String, Object> data) throws RestClientException;

    ClubDetails getClubDetails(String id) throws RestClientException;

    ClubRanking clubRanking(String id) throws RestClientException;

    /**
     * Overloads with and without a club id.
     */
    ClubRanking clubRanking() throws RestClientException;

    ClubChat clubSendChatMessage(Map<String, Object> data) throws RestClientException;

    /**
     * All three arguments are Strings, including skip, so paging values are sent as text.
     */
    ClubChat getClubChat(String clubId, String id, String skip) throws RestClientException;

    void clubChatClear(Map<String, String> data) throws RestClientException;

    void clubKickOutClear() throws RestClientException;

    void leagueClearNotification() throws RestClientException;

    void clubClearNotification() throws RestClientException;

    void clubChangeParameters(Map<String, Object> data) throws RestClientException;

    ClubBook clubBookName(Map<String, String> data) throws RestClientException;

    /**
     * Create, cancel, join, details and time-shorten all return ClubBattleDetails; ticket and
     * prize claim have their own reply types.
     */
    ClubBattleDetails clubBattleCreate(Map<String, String> data) throws RestClientException;

    ClubBattleDetails clubBattleCancel(Map<String, String> data) throws RestClientException;

    ClubBattleDetails clubBattleJoin(Map<String, String> data) throws RestClientException;

    ClubBattleTicket clubBattleTicket(Map<String, String> data) throws RestClientException;

    ClubBattleDetails clubBattleDetails(String id) throws RestClientException;

    ClubBattleDetails clubBattleTimeShorten(Map<String, String> data) throws RestClientException;

    ClubBattlePrizeClaim clubBattlePrizeClaim(Map<String, String> data) throws RestClientException;

    ClubReward clubClaimReward(Map<String, Object> data) throws RestClientException;

    ClubMission getClubMission(String clubId) throws RestClientException;

    /**
     * deleteAccount and cancelDeleteAccount both return DeleteAccount.
     */
    DeleteAccount deleteAccount() throws RestClientException;

    DeleteAccount cancelDeleteAccount() throws RestClientException;

    /**
     * galleryDetails, with or without an id, and the remove, transfer and upload calls all return
     * GalleryDetails with slots, price and gallery entries.
     */
    GalleryDetails galleryDetails() throws RestClientException;

    GalleryDetails galleryDetails(String id) throws RestClientException;

    BonusReward dailyReward(Map<String, Integer> data) throws RestClientException;

    ClaimInvite claimInvite(Map<String, Integer> data) throws RestClientException;

    GalleryDetails removeGalleryAvatar(Map<String, String> data) throws RestClientException;

    GalleryDetails transferGalleryAvatar(Map<String, String> data) throws RestClientException;

    GalleryDetails uploadAGalleryAvatar(Map<String, String> data) throws RestClientException;

    /**
     * uploadAvatar and removeAvatar return UploadAvatarResponse, not GalleryDetails like the
     * gallery avatar calls.
     */
    UploadAvatarResponse uploadAvatar(Map<String, String> data) throws RestClientException;

    UploadAvatarResponse removeAvatar() throws RestClientException;

    LeagueDetails leagueDetails() throws RestClientException;

    LeagueReward leagueRewardClaim(Map<String, Object> data) throws RestClientException;

    ListSummary getListSummary() throws RestClientException;

    NearbyTS buyNearbyChallengesBoost() throws RestClientException;

    /**
     * Block, unblock, add-friend and remove-friend calls send Long-valued maps and return nothing.
     */
    void blockPlayer(Map<String, Long> data) throws RestClientException;

    void unBlockPlayer(Map<String, Long> data) throws RestClientException;

    BlockedPlayer[] getBlockedPlayers() throws RestClientException;

    void addFriend(Map<String, Long> data) throws RestClientException;

    void removeFriend(Map<String, Long> data) throws RestClientException;

    /**
     * Takes a primitive long playerId, while getPlayerInfoByIdWithAchievements takes a String id.
     */
    Achievement[] getAchievements(long playerId) throws RestClientException;

    /**
     * Every mini-game action sends an Integer-valued map and returns a single MiniGame.
     */
    MiniGame miniGameClaim(Map<String, Integer> data) throws RestClientException;

    MiniGame miniGameMove(Map<String, Integer> data) throws RestClientException;

    MiniGame miniGameCancelPayment(Map<String, Integer> data) throws RestClientException;

    MiniGame miniGameOrderRescue(Map<String, Integer> data) throws RestClientException;

    MiniGame miniGameRescueCompleted(Map<String, Integer> data) throws RestClientException;

    MiniGame miniGameCancelRescue(Map<String, Integer> data) throws RestClientException;

    Arena[] availableArenas(String id) throws RestClientException;

    /**
     * Exposes the Spring RestTemplate so callers can change its message converters or
     * interceptors.
     */
    RestTemplate getRestTemplate();

    /**
     * Changes the base address; the ParseNull implementation joins this value directly before
     * paths that begin with a slash.
     */
    void setRootUrl(String rootUrl);
}
