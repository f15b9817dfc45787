/*
 * Sells an avatar picture upload for diamonds, then opens the gallery picker and closes itself
 * once the server records the purchase or reports it was already bought. onCreate caches the
 * activity, the server link and the owner's diamond count. afterViews fills the info text and
 * requests shop prices, and onResult then sets the price and, on a shortfall, picks a diamond pack
 * SKU to offer. buyButton either switches to the not-enough layout or starts the server
 * transaction, which is answered by onRegisterItemResult or onItemAlreadyBought.
 * notEnoughBuyButton runs a store purchase, registers its receipt with the server and returns to
 * the buy layout; several buttons share the one-second throttle in allowClick.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShopCategoriesPrices;
import com.garrolia.net.Transaction;
import com.garrolia.utils.TimeCop;

import java.util.HashMap;
import java.util.Map;

public class UploadAvatarImageBuyDialog extends DialogFragment implements GameCommunication.RegisterItemWithErrorListener,
		GameCommunication.ShopCategoriesPricesListener {

	/**
	 * Item identifier passed to buyItemTransaction for the upload purchase.
	 */
	final private static int AVATAR_BUY_ITEM = 1;
	/**
	 * Pack sizes that onResult tries in increasing order, choosing the smallest one that covers
	 * the shortfall.
	 */
	final private static int DIAMONDS_SHOP_AMOUNT_1 = 250;
	final private static int DIAMONDS_SHOP_AMOUNT_2 = 600;
	final private static int DIAMONDS_SHOP_AMOUNT_3 = 2000;
	final private static int DIAMONDS_SHOP_AMOUNT_4 = 6000;
	final private static int DIAMONDS_SHOP_AMOUNT_5 = 20000;

	Hipek hipek;
	CustomButton buyButton;
	CustomButton faqButton;
	CustomTextView infoTextView1;

	RelativeLayout BuyLayout;
	RelativeLayout NotEnoughDiamondsLayout;
	CustomTextView notEnoughTextView;
	CustomTextView notEnoughDiamondsTextView;
	RelativeLayout diceDuelNotLogged;
	CustomButton notEnoughBuyButton;
	CustomTextView notEnoughMoreOptions;
	CustomTextView diamondsBottomBarTextView;
	ImageView diamondsBottomBarImageView;
	LinearLayout diamondsBottomBarLayout;

	View dialogBackgroundView;

	MainActivity mainActivity;
	GameCommunication gameCommunication;
	/**
	 * Snapshot taken in onCreate and compared against the price in onResult; buyButton reads the
	 * live balance instead.
	 */
	int currentDiamonds;
	/**
	 * Stays 0 until onResult stores the absolute price; buyButton compares the live balance
	 * against it.
	 */
	int price;
	/**
	 * Set by onResult only when diamonds fall short; while it is null, notEnoughBuyButton does
	 * nothing for a logged-in owner.
	 */
	String sku;
	/**
	 * Touch state for the diamond bar: rect is captured on ACTION_DOWN, push is cleared when the
	 * finger leaves it, and only a release with push still set opens the shop.
	 */
	boolean push;
	Rect rect;
	/**
	 * Time in milliseconds of the last accepted click, shared by every throttled button, so one
	 * accepted press blocks the others for a second.
	 */
	long lastClick;
	/**
	 * Reset in afterViews and set just before the picker opens, so a repeated success callback
	 * opens the gallery only once.
	 */
	boolean galleryOpened;

	AppFlyerEventManager appFlyerEventManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		mainActivity = (MainActivity) getActivity();

		// Without a player owner the dialog dismisses itself, leaving gameCommunication null
		// (buyButton checks this) and currentDiamonds at 0.
		if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
			gameCommunication = mainActivity.getGameCommunication();
			currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
		} else {
			dismiss();
		}
	}

	public void afterViews() {
		BuyLayout.setVisibility(View.VISIBLE);
		NotEnoughDiamondsLayout.setVisibility(View.GONE);
		hipek.setHipekState(27);

		if (mainActivity != null) {
			infoTextView1.setText(String.format(mainActivity.getString(R.string.upload_avatar_dialog_buy_info1),
					getRemainingTime(mainActivity.getPlayer().getAzureOwner().getImageFreeUpdateTimeRaw())));
			infoTextView1.setText(infoTextView1.getText().toString().replace("..", "."));

			// This dialog is the listener, so the reply arrives in onResult, which fills price and
			// sku.
			mainActivity.getShopCategoriesPrices(this, false);

			// Shows the live balance only while the fragment is attached and the owner exists.
			if (isAdded() && diamondsBottomBarTextView != null && mainActivity.getPlayer() != null
					&& mainActivity.getPlayer().getAzureOwner() != null) {
				diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
			}
		}

		galleryOpened = false;
	}

	/**
	 * Turns the "H:M" string from TimeCop.getTimeLeft into a rounded-up label. Above 48 hours it
	 * shows days, e.g. 50h gives 50/24=2, shown as "3 days". Otherwise it shows hours + 1, or
	 * minutes + 1 when hours is 0, e.g. 0:00 gives "1 minutes". A parse failure, a missing ':' or
	 * negative minutes returns null.
	 */
	public String getRemainingTime(final String freeUpdateTimeString) {
		try {
			String timeString = TimeCop.getTimeLeft(freeUpdateTimeString);
			String[] split = timeString.split(":");

			int hours = Integer.parseInt(split[0]);
			int minutes = Integer.parseInt(split[1]);
			// The day branch needs more than 48 hours: 48 shows "49 hours", while 49 gives 49/24=2
			// and shows "3 days".
			if (hours > 0) {
				if (hours > 48) {
					int days = hours / 24;
					return String.format(mainActivity.getString(R.string.x_days), days + 1);
				}
				return String.format(mainActivity.getString(R.string.x_hours), hours + 1);
			} else if (minutes >= 0) {
				return String.format(mainActivity.getString(R.string.x_minutes), minutes + 1);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reads the live balance rather than currentDiamonds, so diamonds bought meanwhile count; on a
	 * shortfall it swaps layouts and stops, otherwise it logs the event and lets the server run
	 * the purchase with this dialog as listener.
	 */
	public void buyButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();

			int diamondsWholeSale = mainActivity.getPlayer().getAzureOwner().getDiamonds();
			if (diamondsWholeSale < price) {
				BuyLayout.setVisibility(View.GONE);
				NotEnoughDiamondsLayout.setVisibility(View.VISIBLE);

				if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
					hipek.animate().alpha(0);
					dialogBackgroundView.animate().scaleY(UploadAvatarImageDialog.AvatarImageDialogState.ERROR.getDialogScale());
				}
				return;
			}

			// Null when onCreate found no owner, and then the press has no effect.
			if (gameCommunication != null) {
				appFlyerEventManager.buyPictureUpload();
				gameCommunication.buyItemTransaction(AVATAR_BUY_ITEM, this);
			}
		}
	}

	@Override
	public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
		if (transaction != null) {
			mainActivity.getPlayer().getAzureOwner().setAvatarImageATS(transaction.get_aTs());
			mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
			mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
			mainActivity.getPlayer().getAzureOwner().setCustoms(transaction.getCustoms());
			mainActivity.getMainMenuFragment().setAzureOwner();
			mainActivity.getMainMenuFragment().hideProfileDialogFragment(true);
			if (galleryOpened == false) {
				galleryOpened = true;
				AvatarImageProvider.pickFromGallery(mainActivity);
				// getDialog() is null when the fragment has no dialog, so dismiss() is used
				// instead.
				if (getDialog() != null) {
					getDialog().cancel();
				} else {
					dismiss();
				}
			}
		}
	}

	@Override
	public void onItemAlreadyBought() {
		if (galleryOpened == false) {
			galleryOpened = true;
			AvatarImageProvider.pickFromGallery(mainActivity);
			if (getDialog() != null) {
				getDialog().cancel();
			} else {
				dismiss();
			}
		}
	}

	public void dialogBackButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
			getDialog().cancel();
		}
	}

	/**
	 * The icon shrinks while pressed, and the shop opens only when the finger is released still
	 * inside the bar.
	 */
	void diamondsBottomBarLayout(MotionEvent event) {
		if (!TextUtils.equals("google", "underground") && !TextUtils.equals("google", "samsung")) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				diamondsBottomBarImageView.setScaleX(0.8f);
				diamondsBottomBarImageView.setScaleY(0.8f);
				rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
				push = true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Event coordinates are relative to the bar, so the bar's left and top are added
				// to match rect; for a bar at left 100, a touch at x 30 is checked as 130.
				if (rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY()) == false) {
					push = false;
					diamondsBottomBarImageView.setScaleX(1f);
					diamondsBottomBarImageView.setScaleY(1f);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The key sound plays on every release, even one outside the bar or one the
				// throttle rejects.
				mainActivity.getSoundManager().startKeypressPlayer();

				diamondsBottomBarImageView.setScaleX(1f);
				diamondsBottomBarImageView.setScaleY(1f);
				if (push && allowClick()) {
					DiamondShopDialogFragment_ diamondShopDialogFragment_ = new DiamondShopDialogFragment_();
					diamondShopDialogFragment_.show(getFragmentManager(), "diamondShop");
				}
				push = false;
			}
		}
	}

	void notEnoughBuyButton() {
		// An owner without a name sees the not-logged view instead of the store purchase.
		if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
			diceDuelNotLogged.setVisibility(View.VISIBLE);
		} else {
			if (sku != null) {
				mainActivity.getSoundManager().startKeypressPlayer();
				mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {

					@Override
					public void onPurchaseCanceled() {
					}

					@Override
					public void onPurchaseResult(Purchase purchase) {
						if (purchase != null) {
							// The store receipt and its signature are sent to the server under
							// these keys.
							Map<String, String> receiptMap = new HashMap<String, String>();
							receiptMap.put("receiptData", purchase.getOriginalJson());
							receiptMap.put("receiptSignature", purchase.getSignature());
							mainActivity.getGameCommunication().registerItemOnServer(receiptMap, purchase, new GameCommunication.RegisterItemListener() {
								@Override
								public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
									if (transaction != null) {
										try {
											// The store purchase is consumed only after the server
											// has recorded it; the server's diamond total is then
											// applied, and showBuyLayout ignores the call if the
											// dialog is no longer shown.
											mainActivity.consumeSkuItem(purchase);
											mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
											mainActivity.getMainMenuFragment().setAzureOwner();
											showBuyLayout();
										} catch (Exception e) {
										}
									}
								}
							});
						}
					}
				});
			}
		}
	}

	void faqButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.faq_uploading_picture_link));
	}

	public void showBuyLayout() {
		if (isAdded() && isVisible()) {
			BuyLayout.setVisibility(View.VISIBLE);
			NotEnoughDiamondsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the sound is throttled here; the shop opens on every press.
	 */
	void notEnoughMoreOptions() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
		}
		DiamondShopDialogFragment_ diamondShopDialogFragment_ = new DiamondShopDialogFragment_();
		diamondShopDialogFragment_.show(getFragmentManager(), "diamondShop");
	}

	/**
	 * Accepts a click only when more than 1000 ms have passed: with lastClick 5000, a click at
	 * 5800 is rejected and one at 6001 is accepted, setting lastClick to 6001; rejected clicks
	 * leave lastClick unchanged.
	 */
	private boolean allowClick() {
		long now = System.currentTimeMillis();
		if (now - lastClick > 1000) {
			lastClick = now;
			return true;
		}
		return false;
	}

	@Override
	public void onResult(ShopCategoriesPrices shopCategoriesPrices) {
		if (isVisible() && isAdded()) {
			// Shows the price without a minus sign, whether the server sends it signed or not.
			buyButton.setText(String.valueOf(shopCategoriesPrices.getAvatarPrice().getDiamondsPrice()).replace("-", ""));

			price = Math.abs(shopCategoriesPrices.getAvatarPrice().getDiamondsPrice());
			if (Math.abs(price) > currentDiamonds) {
				int diamondsAmount;
				// Example: with price 500 and currentDiamonds 100, 100+250=350 is short but
				// 100+600=700 covers it, so the 600 pack is offered for a shortfall of 400.
				if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_1 >= price) {
					diamondsAmount = DIAMONDS_SHOP_AMOUNT_1;
					sku = "diceduel.diamonds250";
				} else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_2 >= price) {
					diamondsAmount = DIAMONDS_SHOP_AMOUNT_2;
					sku = "diceduel.diamonds600";
				} else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_3 >= price) {
					diamondsAmount = DIAMONDS_SHOP_AMOUNT_3;
					sku = "diceduel.diamonds2000";
				} else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_4 >= price) {
					diamondsAmount = DIAMONDS_SHOP_AMOUNT_4;
					sku = "diceduel.diamonds6000";
				} else {
					// The largest pack is the fallback even when it does not cover the price.
					diamondsAmount = DIAMONDS_SHOP_AMOUNT_5;
					sku = "diceduel.diamonds20.000";
				}

				// The store price text for the chosen SKU, inserted into the shortfall message.
				String productPrice = mainActivity.getSkuPrice(sku);
				notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
				notEnoughDiamondsTextView.setText(String.format(getString(R.string.you_need_more_diamonds),
						(price - currentDiamonds),
						diamondsAmount,
						productPrice));
				notEnoughTextView.setVisibility(View.VISIBLE);
				notEnoughTextView.setText(getString(R.string.not_enough_diamonds));

				if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
					notEnoughDiamondsTextView.setVisibility(View.INVISIBLE);
					notEnoughBuyButton.setVisibility(View.INVISIBLE);
					notEnoughMoreOptions.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					notEnoughTextView.setLayoutParams(params);
				}


			}
		}
	}

	@Override
	public void onError() {

	}
}
