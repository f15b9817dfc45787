/*
 * Wraps a Google Play BillingClient for the game, bound to whichever host activity is set, with
 * mainActivity taking precedence over houseAdsActivity wherever both are checked. init restores
 * local grants and connects; a successful setup queries the product catalogue (in-app and
 * subscription details, both answered through onProductDetailsResponse) and the player's owned
 * purchases. Owned in-app purchases wait in oldPurchases until consumeOldPurchases handles them,
 * while new purchases arrive through onPurchasesUpdated. Remove-ads grants become an expiry time
 * in preferences, and a subscription passes through server registration, acknowledgment and
 * processSubscription, in that order, before isPremium and the host are updated.
 */
package com.garrolia.kniffel.live.billing;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.houseads.HouseAdsActivity;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Transaction;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.common.collect.ImmutableList;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the client's purchase listener and as the listener for both product detail queries, so
 * every callback of those kinds for this client lands in this one instance.
 */
public class SKU implements PurchasesUpdatedListener, ProductDetailsResponseListener {
	private static final String LOG_ID = SKU.class.getSimpleName();
	/**
	 * While false, every log call guarded by this flag is skipped; the house-ads branch of
	 * buySkuItem logs without the guard.
	 */
	private static final boolean SHOW_LOG = false;

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 is computed in int and fits; it is widened to long when
	 * multiplied in removeAdsAndConsume.
	 */
	public static final long ONE_DAY_MILISECONDS = 1000 * 60 * 60 * 24;

	/**
	 * Every id from here to DICE_CLUBS_STARTER_PACK is queried as an in-app product in
	 * getPurchaseItemList; SUBSCRIPTION is queried on its own as a subscription.
	 */
	public static final String REWARD_UPGRADE = "diceduel.reward.upgrade1";

	public static final String YAHTZY_REMOVE_ADS_30_DAYS = "yahtzy_remove_ads_30_days";
	public static final String YAHTZY_REMOVE_ADS_180_DAYS = "yahtzy_remove_ads_180_days";
	public static final String YAHTZY_REMOVE_ADS_360_DAYS = "yahtzy_remove_ads_360_days";

	public static final String CUSTOM_AVATAR = "custom_avatar";

	// diceduel diamond packs
	public static final String DICE_DUEL_DIAMONDS_250   = "diceduel.diamonds250";
	public static final String DICE_DUEL_DIAMONDS_600   = "diceduel.diamonds600";
	public static final String DICE_DUEL_DIAMONDS_2k    = "diceduel.diamonds2000";
	public static final String DICE_DUEL_DIAMONDS_6k    = "diceduel.diamonds6000";
	public static final String DICE_DUEL_DIAMONDS_20k   = "diceduel.diamonds20.000";

	// diceduel chests
	public static final String DICE_DUEL_SECOND_CHANCE_SILVER = "diceduel.secondchance.silver";
	public static final String DICE_DUEL_SECOND_CHANCE_GOLD   = "diceduel.secondchance.gold";
	public static final String DICE_DUEL_TWO_GAMES_SILVER     = "diceduel.wheel.silver";
	public static final String DICE_DUEL_TWO_GAMES_GOLD       = "diceduel.wheel.gold";

	// diceduel special packs
	public static final String DICE_DUEL_SPECIALPACK_1 = "diceduel.specialpack1";
	public static final String DICE_DUEL_SPECIALPACK_2 = "diceduel.specialpack2";


	/**
	 * The mission packs get no branch of their own, so consumeOldPurchases sends them down its
	 * default path with a plain Purchase.
	 */
	public static final String MISSION_SMALL  = "diceclubs.mission.small";
	public static final String MISSION_MEDIUM = "diceclubs.mission.medium";
	public static final String MISSION_LARGE  = "diceclubs.mission.large";

	/**
	 * Specials 1 to 12 and the starter pack are the ids that consumeOldPurchases registers through
	 * the two-argument Purchase constructor.
	 */
	public static final String DICE_CLUBS_OFFER_SPECIAL1 = "diceclubs.offer.special1";
	public static final String DICE_CLUBS_OFFER_SPECIAL2 = "diceclubs.offer.special2";
	public static final String DICE_CLUBS_OFFER_SPECIAL3 = "diceclubs.offer.special3";
	public static final String DICE_CLUBS_OFFER_SPECIAL4 = "diceclubs.offer.special4";
	public static final String DICE_CLUBS_OFFER_SPECIAL5 = "diceclubs.offer.special5";
	public static final String DICE_CLUBS_OFFER_SPECIAL6 = "diceclubs.offer.special6";
	public static final String DICE_CLUBS_OFFER_SPECIAL7 = "diceclubs.offer.special7";
	public static final String DICE_CLUBS_OFFER_SPECIAL8 = "diceclubs.offer.special8";
	public static final String DICE_CLUBS_OFFER_SPECIAL9 = "diceclubs.offer.special9";
	public static final String DICE_CLUBS_OFFER_SPECIAL10 = "diceclubs.offer.special10";
	public static final String DICE_CLUBS_OFFER_SPECIAL11 = "diceclubs.offer.special11";
	public static final String DICE_CLUBS_OFFER_SPECIAL12 = "diceclubs.offer.special12";

	public static final String DICE_CLUBS_STARTER_PACK = "diceclubs.starterpack";

	/**
	 * These are the day counts actually granted, so the 30, 180 and 360 day products give 31, 183
	 * and 365 days.
	 */
	private static final int DAYS_30  = 31;
	private static final int DAYS_180 = 183;
	private static final int DAYS_360 = 365;

	public static final String SUBSCRIPTION = "diceclubs.vip.monthly";

	/**
	 * At most one host is used per call; every branch tests mainActivity first and falls back to
	 * houseAdsActivity.
	 */
	MainActivity mainActivity;
	HouseAdsActivity houseAdsActivity;

	/**
	 * Holds the listener from the latest buySkuItem call for each product id, so buying the same
	 * id again replaces the earlier listener; onPurchasesUpdated removes the entry after its first
	 * update for that id.
	 */
	HashMap<String, SkuBuyListener> listenerArrayList = new HashMap<>();

	/**
	 * Must be assigned before init and before purchases are handled, because init,
	 * consumeOldPurchases and onPurchasesUpdated read it without a null check.
	 */
	MyPrefs_ myPrefs;

	// Inventory queried from the Play Store.
	private boolean removeAds;
	private boolean isPremium;
	private boolean allowCustomAvatar;

	private SkuAdsDisabledListener skuAdsDisabledListener;
	/**
	 * Set from checkFreeTrial each time subscription details arrive; false until then.
	 */
	private boolean              isFreeTrailAvailable;
	private BillingClient        billingClient;
	/**
	 * In-app catalogue used by getSkuPrice and getSkuDetails; replaced as a whole by each
	 * successful in-app details response.
	 */
	private List<ProductDetails> skuDetailsList;
	/**
	 * Subscription catalogue searched by getProductDetails; replaced as a whole by each successful
	 * subscription details response.
	 */
	private List<ProductDetails> subscriptionDetailsList;

	private List<Purchase> oldPurchases;
	private List<Purchase> subscriptions;
	/**
	 * Used as the billing account id only when the house-ads host launches a subscription
	 * purchase.
	 */
	private long        playerId;
	/**
	 * Set by the first call to consumeOldPurchases; once set, later owned-purchase results are
	 * only stored and wait for an explicit call.
	 */
	private boolean     isConsumeOldPurchasesAlreadyRequested;

	public SKU() {
	}

	/**
	 * Scans the in-app catalogue for an exact id match; returns null for an empty id, an unloaded
	 * catalogue or an unknown id, and a subscription id is never found here.
	 */
	public String getSkuPrice(String sku) {
		if (TextUtils.isEmpty(sku)) {
			return null;
		}

		if (skuDetailsList != null && skuDetailsList.size() != 0) {
			for (ProductDetails skuDetails : skuDetailsList) {
				if (TextUtils.equals(sku, skuDetails.getProductId())) {
					return skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
				}
			}
		}
		return null;
	}

	/**
	 * Walks every offer and every pricing phase in order and overwrites the result with each phase
	 * priced above zero, so the last paid phase of the last offer that has one wins and free trial
	 * phases are skipped. Example: one offer with phases of 0 and 4,990,000 micros yields the
	 * formatted price of the second phase. Returns null when nothing is loaded, the id is unknown
	 * or no phase is paid.
	 */
	public String getSubscriptionPrice(String sku) {
		if (TextUtils.isEmpty(sku)) {
			return null;
		}

		String lowestPriceSubscriptionPeriod = null;

		if (subscriptionDetailsList != null && subscriptionDetailsList.size() != 0) {
			ProductDetails productDetails = getProductDetails(sku);
			if (productDetails == null) {
				return null;
			}
			List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

			if (subscriptionOfferDetails == null || subscriptionOfferDetails.size() == 0) {
				// The result is still null at this point.
				return lowestPriceSubscriptionPeriod;
			}

			for (ProductDetails.SubscriptionOfferDetails offerDetails : subscriptionOfferDetails) {
				List<ProductDetails.PricingPhase> pricingPhasesList = offerDetails
						.getPricingPhases()
						.getPricingPhaseList();

				if (pricingPhasesList == null || pricingPhasesList.size() == 0) {
					continue;
				}

				for (ProductDetails.PricingPhase phase : pricingPhasesList) {
					if (phase == null) {
						continue;
					}
					if (phase.getPriceAmountMicros() > 0) {
						lowestPriceSubscriptionPeriod = phase.getFormattedPrice();
					}
				}
			}

		}
		return lowestPriceSubscriptionPeriod;
	}

	public boolean isPremium() {
		return isPremium;
	}

	public boolean isAdsRemoved() {
		return removeAds;
	}

	public boolean isCustomAvatarAllowed() {
		return allowCustomAvatar;
	}

	// region INITIALIZATION
	public void init(SkuAdsDisabledListener listener) {
		this.skuAdsDisabledListener = listener;

		removeAds = removeAdsFromLocalData();
		allowCustomAvatar = myPrefs.allowCustomAvatar().get();

		// With the main host and a still valid local grant, the listener fires at once and is
		// cleared so onProductDetailsResponse cannot fire it a second time; otherwise it waits for
		// the in-app details.
		if (mainActivity != null && removeAds && skuAdsDisabledListener != null) {
			skuAdsDisabledListener.onDone();
			skuAdsDisabledListener = null;
		}

		// A null listener means nothing runs after setup beyond the catalogue and owned-item
		// queries.
		connectBillingClient(null);
	}

	public void setPlayerId(long playerId) {
		this.playerId = playerId;
	}

	/**
	 * Returns silently unless the client is connected; otherwise it starts two asynchronous
	 * queries whose results may arrive in either order.
	 */
	private void getPurchaseItemList() {

		if (billingClient == null || !billingClient.isReady()) {
			return;
		}

		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(YAHTZY_REMOVE_ADS_30_DAYS).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(YAHTZY_REMOVE_ADS_180_DAYS).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(YAHTZY_REMOVE_ADS_360_DAYS).setProductType(BillingClient.ProductType.INAPP).build());

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(CUSTOM_AVATAR).setProductType(BillingClient.ProductType.INAPP).build());

		// diceduel diamond packs
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_DIAMONDS_250).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_DIAMONDS_600).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_DIAMONDS_2k).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_DIAMONDS_6k).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_DIAMONDS_20k).setProductType(BillingClient.ProductType.INAPP).build());

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(REWARD_UPGRADE).setProductType(BillingClient.ProductType.INAPP).build());

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_SECOND_CHANCE_SILVER) .setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_SECOND_CHANCE_GOLD)   .setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_TWO_GAMES_SILVER)     .setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_TWO_GAMES_GOLD)       .setProductType(BillingClient.ProductType.INAPP).build());

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_SPECIALPACK_1).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_DUEL_SPECIALPACK_2).setProductType(BillingClient.ProductType.INAPP).build());

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(MISSION_SMALL).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(MISSION_MEDIUM).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(MISSION_LARGE).setProductType(BillingClient.ProductType.INAPP).build());

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL1).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL2).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL3).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL4).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL5).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL6).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL7).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL8).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL9).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL10).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL11).setProductType(BillingClient.ProductType.INAPP).build());
		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_OFFER_SPECIAL12).setProductType(BillingClient.ProductType.INAPP).build());

		productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(DICE_CLUBS_STARTER_PACK).setProductType(BillingClient.ProductType.INAPP).build());

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
		// The in-app response is told apart from the subscription one in onProductDetailsResponse
		// by the type of its first product.
		billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);

		// subscriptions
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		products.add(QueryProductDetailsParams.Product.newBuilder()
		                                              .setProductId(SUBSCRIPTION)
		                                              .setProductType(BillingClient.ProductType.SUBS)
		                                              .build());
		queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
		billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
	}

	/**
	 * Builds a fresh client on every call and replaces the field; auto reconnection and pending
	 * one-time purchases are switched on for it.
	 */
	private void connectBillingClient(BillingClientStateListener listener) {

		if (mainActivity != null) {
			billingClient = BillingClient.newBuilder(mainActivity)
			                             .setListener(this)
			                             .enableAutoServiceReconnection()
			                             .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
			                             .build();
		} else if (houseAdsActivity != null) {
			billingClient = BillingClient.newBuilder(houseAdsActivity)
			                             .setListener(this)
			                             .enableAutoServiceReconnection()
			                             .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
			                             .build();
		}

		// On an OK setup it refreshes the catalogue and owned items before forwarding to the
		// caller's listener; a failed setup is only logged and never forwarded, so a caller
		// waiting to retry gets no callback.
		BillingClientStateListener stateListener = new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
				if (SHOW_LOG) {
					Log.d(LOG_ID, "onBillingSetupFinished()");
				}
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					getPurchaseItemList();

					// query purchases for checking their status
					getOwnedItems();

					if (listener != null) {
						listener.onBillingSetupFinished(billingResult);
					}
				} else {
					if (SHOW_LOG) {
						Log.e(LOG_ID, "onBillingSetupFinished error");
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				if (SHOW_LOG) {
					Log.d(LOG_ID, "onBillingServiceDisconnected()");
				}
				if (listener != null) {
					listener.onBillingServiceDisconnected();
				}
			}
		};

		// An IllegalStateException from startConnection is reported to Crashlytics and swallowed,
		// with no retry.
		try {
			billingClient.startConnection(stateListener);
		} catch (IllegalStateException e) {
			FirebaseCrashlytics.getInstance().log("billingClient IllegalStateException");
			FirebaseCrashlytics.getInstance().recordException(new Throwable("billingClient IllegalStateException"));
		}
	}

	/**
	 * Needs a connected client and the main host; the house-ads host never queries owned items. It
	 * starts one in-app and one subscription query, each handled by its own callback.
	 */
	private void getOwnedItems() {
		if (SHOW_LOG) {
			Log.d(LOG_ID, "getOwnedItems()");
		}

		if (billingClient == null || !billingClient.isReady()) {
			if (SHOW_LOG) {
				Log.e(LOG_ID, "getOwnedItems: billingClient is null or not finished");
			}
			return;
		}

		if (mainActivity == null) {
			if (SHOW_LOG) {
				Log.e(LOG_ID, "getOwnedItems: mainActivity is null");
			}
			return;
		}

		QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
		PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
				if (SHOW_LOG) {
					Log.d(LOG_ID, "getOwnedItems()->onQueryPurchasesResponse, " + (list == null
					                                                              ? "list is null"
					                                                              : list.size() == 0
					                                                                ? "list is empty"
					                                                                : "list.size() = " + list.size() +
					                                                                  ", billingResult = " + billingResult.getResponseCode()));
				}

				// kept until consumeOldPurchases() processes them
				oldPurchases = list;

				// Only the first owned-items response is processed automatically; the flag is set
				// inside consumeOldPurchases, so an earlier explicit call also suppresses this
				// one.
				if (!isConsumeOldPurchasesAlreadyRequested) {
					consumeOldPurchases();
				}
			}
		};
		billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);

		// check active subscriptions
		queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
		purchasesResponseListener = new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
				if (SHOW_LOG) {
					Log.d(LOG_ID, "getOwnedItems()->onQueryPurchasesResponse, subscriptions " + (list == null
					                                                                            ? "list is null"
					                                                                            : list.size() == 0
					                                                                              ? "list is empty"
					                                                                              : "list.size() = " + list.size() +
					                                                                                ", billingResult = " + billingResult.getResponseCode()));
				}

				// Only the first subscription purchase in the list is examined.
				subscriptions = list;

				if (subscriptions == null || subscriptions.isEmpty()) {
					return;
				}

				if (subscriptions.get(0).getPurchaseState() == Purchase.PurchaseState.PENDING) {
					// pending subscriptions are not handled
				} else if (subscriptions.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// Premium is set here before the server sees the purchase;
					// registerItemOnServer then leads to acknowledgment and processSubscription.
					isPremium = true;
					registerItemOnServer(new com.garrolia.kniffel.live.billing.Purchase(subscriptions.get(0)));
				}
			}
		};
		billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
	}

	/**
	 * Sets the request flag before anything else, even when the list is empty or still null, so a
	 * call made before the query answers leaves that answer waiting for another explicit call.
	 * Each product id of each stored purchase is handled on its own.
	 */
	public void consumeOldPurchases() {

		isConsumeOldPurchasesAlreadyRequested = true;

		if (oldPurchases == null || oldPurchases.size() == 0) {
			return;
		}

		for (Purchase old : oldPurchases) {
			ArrayList<String> skusList = old.getSkus();
			if (skusList == null) {
				continue;
			}
			for (String sku : skusList) {

				if (sku == null) {
					continue;
				}

				switch (sku) {
					case YAHTZY_REMOVE_ADS_30_DAYS:
						// Remove-ads and custom avatar purchases are granted only in the PURCHASED
						// state; pending ones are skipped here and are dropped with the list at
						// the end.
						if (isPurchased(old)) {
							removeAdsAndConsume(old, DAYS_30);
						}
						break;
					case YAHTZY_REMOVE_ADS_180_DAYS:
						if (isPurchased(old)) {
							removeAdsAndConsume(old, DAYS_180);
						}
						break;
					case YAHTZY_REMOVE_ADS_360_DAYS:
						if (isPurchased(old)) {
							removeAdsAndConsume(old, DAYS_360);
						}
						break;
					case CUSTOM_AVATAR:
						if (isPurchased(old)) {
							allowCustomAvatar = true;
							myPrefs.allowCustomAvatar().put(true);
							consumeSKU(new com.garrolia.kniffel.live.billing.Purchase(old));
						}
						break;
					default:
						// Every other id is handed to the main host for server registration
						// whatever its purchase state, and nothing is done without the main host.
						if (mainActivity != null) {
							// index of the special offer, -1 for any other product
							int type = -1;
							switch (sku) {
								case DICE_CLUBS_OFFER_SPECIAL1:
									type = 0;
									break;
								case DICE_CLUBS_OFFER_SPECIAL2:
									type = 1;
									break;
								case DICE_CLUBS_OFFER_SPECIAL3:
									type = 2;
									break;
								case DICE_CLUBS_OFFER_SPECIAL4:
									type = 3;
									break;
								case DICE_CLUBS_OFFER_SPECIAL5:
									type = 4;
									break;
								case DICE_CLUBS_OFFER_SPECIAL6:
									type = 5;
									break;
								case DICE_CLUBS_OFFER_SPECIAL7:
									type = 6;
									break;
								case DICE_CLUBS_OFFER_SPECIAL8:
									type = 7;
									break;
								case DICE_CLUBS_OFFER_SPECIAL9:
									type = 8;
									break;
								case DICE_CLUBS_STARTER_PACK:
									type = 9;
									break;
								case DICE_CLUBS_OFFER_SPECIAL10:
									type = 10;
									break;
								case DICE_CLUBS_OFFER_SPECIAL11:
									type = 11;
									break;
								case DICE_CLUBS_OFFER_SPECIAL12:
									type = 12;
									break;
							}

							// All thirteen values 0 to 12 take the same branch with the extra true
							// flag, so the index only chooses between the two constructors; -1
							// falls to the default.
							switch (type) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 12:
									mainActivity.registerItemOnServer(new com.garrolia.kniffel.live.billing.Purchase(old, true));
									break;
								default:
									mainActivity.registerItemOnServer(new com.garrolia.kniffel.live.billing.Purchase(old));
									break;
							}
						}

						break;
				}
			}
		}

		// Empties the list received from the query as well as dropping the reference, so each
		// owned-items response is processed at most once.
		oldPurchases.clear();
		oldPurchases = null;
	}

	/**
	 * False for null and for any state other than PURCHASED, such as PENDING.
	 */
	private static boolean isPurchased(Purchase purchase) {
		return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
	}

	/**
	 * Used only with the main host. Compares the stored expiry with server time, falling back to
	 * the device clock when server time is zero or negative; the test is strict, so an expiry of
	 * 1,000,000 against a current time of 999,000 keeps ads off, while equal values turn them back
	 * on.
	 */
	private boolean removeAdsFromLocalData() {
		if (mainActivity == null) {
			return false;
		}

		final long removeAdsDate = myPrefs.removeAdsDate().get();

		if (removeAdsDate > 0) {
			long currentTime = TimeCop.CURRENT_SERVER_TIME;
			if (currentTime <= 0) {
				currentTime = System.currentTimeMillis();
			}

			if (currentTime < removeAdsDate) {
				if (mainActivity != null) {
					mainActivity.disableAds();
				}

				return true;
			}
		}
		return false;
	}
	// endregion INITIALIZATION

	// region PURCHASING
	private ProductDetails getSkuDetails(String sku) {
		if (skuDetailsList == null || skuDetailsList.size() == 0) {
			return null;
		}

		for (ProductDetails skuDetails : skuDetailsList) {
			if (TextUtils.equals(sku, skuDetails.getProductId())) {
				return skuDetails;
			}
		}
		return null;
	}

	/**
	 * If the client is not connected it reconnects and calls itself again after an OK setup; a
	 * failed setup drops the purchase with no callback.
	 */
	public void buySkuItem(final String sku, final SkuBuyListener skuBuyListener) {

		if (billingClient == null || !billingClient.isReady()) {
			connectBillingClient(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
					buySkuItem(sku, skuBuyListener);
				}

				@Override
				public void onBillingServiceDisconnected() {
				}
			});
			return;
		}

		ProductDetails skuDetails = getSkuDetails(sku);
		// When the catalogue has not loaded or the id is unknown, nothing is stored and the
		// listener is never called.
		if (skuDetails == null) {
			if (SKU.SHOW_LOG) {
				Log.e(LOG_ID, "buySkuItem: " + sku + " - skuDetails is null");
			}

			return;
		}

		ImmutableList.Builder<BillingFlowParams.ProductDetailsParams> productDetailsList = ImmutableList.builder();

		productDetailsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsList.build()).build();
		// The listener is stored before the purchase screen is launched so that onPurchasesUpdated
		// can find it by product id.
		listenerArrayList.put(sku, skuBuyListener);

		BillingResult billingResult;
		if (mainActivity != null) {
			billingResult = billingClient.launchBillingFlow(mainActivity, billingFlowParams);
			billingResult.getResponseCode();
		} else if (houseAdsActivity != null) {
			billingResult = billingClient.launchBillingFlow(houseAdsActivity, billingFlowParams);

			Log.d(LOG_ID, "buySkuItem responseCode : " + billingResult.getResponseCode());
		}
	}

	/**
	 * Looks the product up only in the subscription catalogue and returns silently if it or a
	 * matching offer token is missing. The result arrives later through the SUBSCRIPTION case of
	 * onPurchasesUpdated.
	 */
	public void buySubscription(String sku, boolean hasFreeTrail) {

		ProductDetails skuDetails = getProductDetails(sku);
		if (skuDetails == null) {
			return;
		}

		String offerToken = getOfferToken(skuDetails, hasFreeTrail);
		if (TextUtils.isEmpty(offerToken)) {
			if (SHOW_LOG) {
				Log.d(LOG_ID, "buySubscription() -> offerToken is null");
			}
			return;
		}

		ImmutableList productDetailsParamsList =
				ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder()
						                                      // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
						                                      .setProductDetails(skuDetails)
						                                      // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
						                                      // for a list of offers that are available to the user
						                                      .setOfferToken(offerToken)
						                                      .build()
				);
		// The account id comes from the player's owner id on the main host and from the playerId
		// field on the house-ads host.
		if (mainActivity != null) {
			BillingFlowParams billingFlowParams =
					BillingFlowParams.newBuilder()
					                 .setIsOfferPersonalized(true)
					                 .setObfuscatedAccountId(Long.toString(mainActivity.getPlayer().getAzureOwner().getId()))
					                 .setProductDetailsParamsList(productDetailsParamsList)
					                 .build();
			billingClient.launchBillingFlow(mainActivity, billingFlowParams);
		} else if (houseAdsActivity != null) {
			BillingFlowParams billingFlowParams =
					BillingFlowParams.newBuilder()
					                 .setIsOfferPersonalized(true)
					                 .setObfuscatedAccountId(Long.toString(playerId))
					                 .setProductDetailsParamsList(productDetailsParamsList)
					                 .build();
			billingClient.launchBillingFlow(houseAdsActivity, billingFlowParams);
		}
	}

	/**
	 * The expiry is the purchase time plus days times 86,400,000; 31 days adds 2,678,400,000 ms. A
	 * later expiry already stored is kept instead, so overlapping purchases do not shorten the
	 * grant: a purchase at 1,000,000,000 gives 3,678,400,000, which loses to a stored
	 * 5,000,000,000.
	 */
	private void removeAdsAndConsume(Purchase old, int days) {
		if (old == null) {
			return;
		}

		long removedUntil = old.getPurchaseTime() + days * ONE_DAY_MILISECONDS;
		long removeAdsDate = myPrefs.removeAdsDate().get();

		if (removedUntil < removeAdsDate) {
			removedUntil = removeAdsDate;
		}

		long currentTime = TimeCop.CURRENT_SERVER_TIME;
		if (currentTime <= 0) {
			currentTime = System.currentTimeMillis();
		}

		// The grant is applied and saved only while it has not yet run out; an expired purchase is
		// still registered below.
		if (currentTime < removedUntil) {
			if (mainActivity != null) {
				mainActivity.disableAds();
			} else if (houseAdsActivity != null) {
				houseAdsActivity.disableAds();
			}

			if (myPrefs != null) {
				myPrefs.removeAdsDate().put(removedUntil);
			}

			removeAds = true;
		}
		// The purchase is consumed only after the server answers with a non-null transaction; the
		// house-ads host receives the purchase instead and nothing is consumed here.
		if (mainActivity != null) {
			mainActivity.registerItemOnServer(new com.garrolia.kniffel.live.billing.Purchase(old), new GameCommunication.RegisterItemListener() {
				@Override
				public void onRegisterItemResult(Transaction transaction, com.garrolia.kniffel.live.billing.Purchase purchase) {
					if (transaction != null) {
						consumeSKU(purchase);
					}
				}
			});
		} else if (houseAdsActivity != null) {
			houseAdsActivity.passPurchaseForward(new com.garrolia.kniffel.live.billing.Purchase(old));
		}
	}

	/**
	 * Reconnects and retries after an OK setup when the client is not ready; the consume result is
	 * only logged.
	 */
	public void consumeSKU(com.garrolia.kniffel.live.billing.Purchase purchase) {
		if (billingClient == null || !billingClient.isReady()) {
			connectBillingClient(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
					consumeSKU(purchase);
				}

				@Override
				public void onBillingServiceDisconnected() {
				}
			});
			return;
		}

		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
				if (SHOW_LOG) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						Log.d(LOG_ID, "consumeSKU onPurchasesUpdated: purchase " +
						              "was consumed");
					} else {
						Log.d(LOG_ID, "consumeSKU: error while consuming the purchase, response code: " + billingResult.getResponseCode());
					}
				}
			}
		};

		billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * Ends the connection and clears the field; methods that check readiness then return early,
	 * while buySkuItem and consumeSKU build a new client.
	 */
	public void onDestroy() {
		if (billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
		}
	}
	// endregion PURCHASING

	// region LISTENERS
	@Override
	public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
		if (SHOW_LOG) {
			Log.d(LOG_ID, "onPurchasesUpdated: " + "responseCode: " + billingResult.getResponseCode());
		}

		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			getOwnedItems();
			return;
		}

		for (Purchase purchase : list) {
			ArrayList<String> skusList = purchase.getSkus();

			if (skusList == null) {
				continue;
			}

			for (String sku : skusList) {

				if (sku == null) {
					continue;
				}

				// Custom avatar and remove-ads purchases are granted locally, the subscription
				// goes to the server, and other ids such as diamonds only reach their buy listener
				// below.
				switch (sku) {
					case CUSTOM_AVATAR:
						if (!isPurchased(purchase)) {
							break;
						}
						allowCustomAvatar = true;
						myPrefs.allowCustomAvatar().put(true);
						if (mainActivity != null) {
							mainActivity.getAppFlyerEventManager().inAppPurchase(new com.garrolia.kniffel.live.billing.Purchase(purchase));
						}
						consumeSKU(new com.garrolia.kniffel.live.billing.Purchase(purchase));
						break;
					case YAHTZY_REMOVE_ADS_30_DAYS:
						if (!isPurchased(purchase)) {
							break;
						}
						if (mainActivity != null) {
							mainActivity.getAppFlyerEventManager().inAppPurchase(new com.garrolia.kniffel.live.billing.Purchase(purchase));
						}
						removeAdsAndConsume(purchase, DAYS_30);
						break;
					case YAHTZY_REMOVE_ADS_180_DAYS:
						if (!isPurchased(purchase)) {
							break;
						}
						if (mainActivity != null) {
							mainActivity.getAppFlyerEventManager().inAppPurchase(new com.garrolia.kniffel.live.billing.Purchase(purchase));
						}
						removeAdsAndConsume(purchase, DAYS_180);
						break;
					case YAHTZY_REMOVE_ADS_360_DAYS:
						if (!isPurchased(purchase)) {
							break;
						}
						if (mainActivity != null) {
							mainActivity.getAppFlyerEventManager().inAppPurchase(new com.garrolia.kniffel.live.billing.Purchase(purchase));
						}
						removeAdsAndConsume(purchase, DAYS_360);
						break;
					// This case has no purchase state check; registration is followed by
					// acknowledgment and processSubscription.
					case SUBSCRIPTION:
						registerItemOnServer(new com.garrolia.kniffel.live.billing.Purchase(purchase));
						break;
				}

				// Runs for every id, handled or not; the stored listener is told once and the
				// entry is removed even when none was stored.
				SkuBuyListener liveBuyListener = listenerArrayList.get(sku);

				if (liveBuyListener != null) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						liveBuyListener.onPurchaseResult(new com.garrolia.kniffel.live.billing.Purchase(purchase));
					} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
						liveBuyListener.onPurchaseCanceled();
					}
				}
				listenerArrayList.remove(sku);
			}
		}
	}

	/**
	 * Both detail queries answer here, and the whole list is stored as one kind or the other
	 * depending on the type of its first product.
	 */
	@Override
	public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
		List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
		if (SHOW_LOG) {
			Log.d(LOG_ID, "onSkuDetailsResponse: " + (productDetailsList == null
			                                           ? "result is null"
			                                           : productDetailsList.size() == 0
			                                             ? "result.size() is 0"
			                                             : "result.size() = " + productDetailsList.size()));
		}

		if (billingResult == null) {
			if (SHOW_LOG) {
				Log.e(LOG_ID, "onSkuDetailsResponse(): billingResult is null)");
			}
			return;
		}

		// An empty or missing list returns before any state changes, so previously loaded
		// catalogues stay in place.
		if (productDetailsList == null || productDetailsList.size() == 0) {
			if (SHOW_LOG) {
				Log.e(LOG_ID, "onSkuDetailsResponse(): ProductDesetails array is null)");
			}
			return;
		}

		final int responseCode = billingResult.getResponseCode();
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			if (SHOW_LOG) {
				Log.e(LOG_ID, "onSkuDetailsResponse()->response code is OK");
			}

			if (productDetailsList.get(0).getProductType().equals(BillingClient.ProductType.SUBS)) {
				subscriptionDetailsList = productDetailsList;
				// Runs after the list is stored because checkFreeTrial reads
				// subscriptionDetailsList.
				isFreeTrailAvailable = checkFreeTrial(SUBSCRIPTION);
				if (mainActivity != null) {
					mainActivity.skuLoaded();
				}
				if (houseAdsActivity != null) {
					houseAdsActivity.onSubscriptionLoaded();
				}
			}

			if (productDetailsList.get(0).getProductType().equals(BillingClient.ProductType.INAPP)) {
				skuDetailsList = productDetailsList;

				// The ads-disabled listener is released by the first successful in-app response,
				// at most once per init.
				if (skuAdsDisabledListener != null) {
					skuAdsDisabledListener.onDone();
					skuAdsDisabledListener = null;
				}

				if (mainActivity != null) {
					mainActivity.skuLoaded();
				}

				if (houseAdsActivity != null) {
					houseAdsActivity.onSkuItemsLoaded();
				}
			}
		} else {
			if (SHOW_LOG) {
				if (responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): SERVICE_TIMEOUT");
				}
				if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): FEATURE_NOT_SUPPORTED");
				}
				if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): SERVICE_DISCONNECTED");
				}
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): OK");
				}
				if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): USER_CANCELED");
				}
				if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): SERVICE_UNAVAILABLE");
				}
				if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): BILLING_UNAVAILABLE");
				}
				if (responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): ITEM_UNAVAILABLE");
				}
				if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): DEVELOPER_ERROR");
				}
				if (responseCode == BillingClient.BillingResponseCode.ERROR) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): ERROR");
				}
				if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): ITEM_ALREADY_OWNED");
				}
				if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
					Log.e(LOG_ID, "onSkuDetailsResponse(): ITEM_NOT_OWNED");
				}
			}
		}
	}
	// endregion LISTENERS

	// region SUBSCRIPTION
	private ProductDetails getProductDetails(String sku) {
		if (TextUtils.isEmpty(sku)) {
			return null;
		}

		List<ProductDetails> skuDetailsList = subscriptionDetailsList;
		if (skuDetailsList == null || skuDetailsList.size() == 0) {
			return null;
		}
		for (ProductDetails skuDetails : skuDetailsList) {
			if (skuDetails == null) {
				continue;
			}
			if (TextUtils.equals(sku, skuDetails.getProductId())) {
				return skuDetails;
			}
		}
		return null;
	}

	/**
	 * With the trial flag it returns the first offer that has any zero-priced phase. Without it,
	 * each offer's phases are scanned until a free phase, and the offer owning the largest paid
	 * phase seen so far is kept, with ties keeping the earlier offer. Example: offer A with phases
	 * of 0 and 4,990,000 micros stops at its first phase, and offer B with 4,990,000 micros gives
	 * B's token. Returns null when nothing matches.
	 */
	private String getOfferToken(ProductDetails productDetails, boolean hasFreeTrail) {
		long lowestPrice = 0;
		String token = null;

		List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers = productDetails.getSubscriptionOfferDetails();

		for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOffers) {
			List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();

			if (hasFreeTrail) {
				for (ProductDetails.PricingPhase phase : pricingPhases) {
					if (phase.getPriceAmountMicros() == 0) {
						return offer.getOfferToken();
					}
				}
			} else {
				for (ProductDetails.PricingPhase phase : pricingPhases) {
					if (phase.getPriceAmountMicros() == 0) {
						break;
					}

					if (phase.getPriceAmountMicros() > lowestPrice) {
						lowestPrice = phase.getPriceAmountMicros();
						token = offer.getOfferToken();
					}
				}
			}
		}
		return token;
	}

	/**
	 * True when any phase of any offer costs zero micros; the break leaves only the inner loop,
	 * and result stays true for the rest.
	 */
	private boolean checkFreeTrial(String sku) {
		boolean result = false;
		ProductDetails productDetails = getProductDetails(sku);

		if (productDetails == null) {
			if (SHOW_LOG) {
				Log.d(LOG_ID, "checkFreeTrial() -> productDetails is null");
			}
			return result;
		}

		List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers = productDetails.getSubscriptionOfferDetails();

		for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOffers) {
			List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
			if (phases == null) {
				continue;
			}
			for (ProductDetails.PricingPhase phase : phases) {
				if (phase == null) {
					continue;
				}
				if (phase.getPriceAmountMicros() == 0) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	public boolean isFreeTrailAvailable() {
		return isFreeTrailAvailable;
	}

	/**
	 * Acknowledges by purchase token and calls processSubscription whatever the response code is.
	 */
	public void acknowledgeSubscription(final com.garrolia.kniffel.live.billing.Purchase purchase) {
		AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
				if (SHOW_LOG) {
					Log.d(LOG_ID, "acknowledgeSubscription() " + billingResult.getResponseCode());
				}
				processSubscription(purchase);
			}
		};
		billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
	}

	/**
	 * Calls the main host without a null check, which holds on the path from the main-host branch
	 * of registerItemOnServer.
	 */
	private void processSubscription(com.garrolia.kniffel.live.billing.Purchase purchase) {
		ArrayList<String> skusList = purchase.getSkus();
		if (skusList == null) {
			return;
		}
		for (String sku : skusList) {
			if (sku == null) {
				continue;
			}
			switch (sku) {
				case SUBSCRIPTION:
					isPremium = true;
					mainActivity.setPremium();
					if (SHOW_LOG) {
						Log.d(LOG_ID, "processSubscription()->user is premium now");
					}
					break;
			}
		}
	}

	/**
	 * On the main host the chain is server registration, then acknowledgment, then
	 * processSubscription, and acknowledgment follows even when registration returns a null
	 * transaction. The house-ads host receives the purchase directly and no acknowledgment happens
	 * here.
	 */
	private void registerItemOnServer(com.garrolia.kniffel.live.billing.Purchase purchase) {
		if (mainActivity != null) {
			mainActivity.registerItemOnServer(purchase, new GameCommunication.RegisterItemListener() {
				@Override
				public void onRegisterItemResult(Transaction transaction, com.garrolia.kniffel.live.billing.Purchase purchase) {
					if (SHOW_LOG) {
						if (transaction != null) {
							Log.d(LOG_ID, "onRegisterItemResult()->" + purchase.getDescription());
						} else {
							Log.e(LOG_ID, "onRegisterItemResult()->" + purchase.getDescription() + " failed to save");
						}
					}
					acknowledgeSubscription(purchase);
				}
			});
		} else if (houseAdsActivity != null) {
			houseAdsActivity.onPurchaseResult(purchase);
		}
	}
	// endregion SUBSCRIPTION

	public interface SkuBuyListener {
		void onPurchaseResult(com.garrolia.kniffel.live.billing.Purchase purchase);
		void onPurchaseCanceled();
	}

	/**
	 * Called at most once per init, either at once from a valid local grant or when the in-app
	 * catalogue first loads.
	 */
	public interface SkuAdsDisabledListener {
		void onDone();
	}
}
