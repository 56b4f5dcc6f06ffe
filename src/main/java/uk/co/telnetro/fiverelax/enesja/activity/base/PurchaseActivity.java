package uk.co.telnetro.fiverelax.enesja.activity.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.util.Preference;

/**
 * Base activity which provide to user ability to make in application purchase.
 * It is using Google Play Billing library.
 */
public abstract class PurchaseActivity extends BaseActivity implements BillingClientStateListener,
    PurchasesUpdatedListener, SkuDetailsResponseListener {

  /**
   * Count of tries to connect to the billing service after it disconnected.
   */
  public static final int TRIES_COUNT = 3;

  /**
   * Default Billing API client.
   */
  private BillingClient mBillingClient;

  /**
   * Counter for how many times make calls to "connecting to service".
   */
  private int mTriesCount;

  /**
   * Set when the activity is destroyed. If it is true,
   * we can't start new billingClient connection, get Skus details and so on ...
   */
  private boolean isDestroyed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
    startConnection();
  }

  /**
   * Try to connect to "Billing Service", or show an error if the activity can't connect anymore.
   */
  private void startConnection() {
    if (mBillingClient == null || isDestroyed || isFinishing()) {
      showError();
    } else {
      mBillingClient.startConnection(this);
    }
  }

  /**
   * Verify if connection was successfully established.
   */
  @Override
  public void onBillingSetupFinished(@BillingResponse int billingResponseCode) {
    if (mBillingClient.isReady()) {
      mTriesCount = 0;
      queryUserPurchases();
    } else {
      showError();
    }
  }

  /**
   * Try to reconnect again if service was disconnected and "TRIES_COUNT" not expired.
   */
  @Override
  public void onBillingServiceDisconnected() {
    if (!isDestroyed && !isFinishing()) {
      if (mTriesCount <= TRIES_COUNT) {
        mTriesCount++;
        startConnection();
      } else {
        showError();
      }
    }
  }

  /**
   * Method get callback from async call "querySkuDetails" with Sku details and prices.
   */
  @Override
  public void onSkuDetailsResponse(@BillingResponse int responseCode, List<SkuDetails> skuDetails) {
    if (isResponseOk(responseCode)) {
      if (skuDetails != null) {
        Preference.resolvePrices(skuDetails);
      }
      onInAppQueryFinished();
    } else {
      showError();
    }
  }

  /**
   * Method which could be called in child class to provide possibility to make in app
   * purchases.
   *
   * @param productId as string which represent product id, which we want to purchase
   */
  protected void makePurchase(String productId) {
    if (!isConnected()) {
      return;
    }

    int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

    if (!isResponseOk(responseCode)) {
      showError();
      return;
    }

    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
    builder.setSku(productId).setType(SkuType.SUBS);
    mBillingClient.launchBillingFlow(this, builder.build());
  }

  /**
   * Method is registered when we make in app purchase and crete new flow.
   * Verify what is result of this purchase. Now we support only one payment method, whis is
   * purchases.
   */
  @Override
  public void onPurchasesUpdated(@BillingResponse int responseCode, List<Purchase> purchases) {
    if (isResponseOk(responseCode) && purchases != null) {
      for (Purchase purchase : purchases) {
        if (purchase != null) {
          onInAppPurchaseFinished(true, purchase.getSku());
          return;
        }
      }
    }

    onInAppPurchaseFinished(false, null);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    isDestroyed = true;
    if (mBillingClient != null && mBillingClient.isReady()) {
      mBillingClient.endConnection();
    }
  }

  /**
   * Method which is called after "onBillingSetupFinished".
   * It is using to build and run async request to Google API, to get all purchases that user
   * have.
   */
  private void queryUserPurchases() {
    if (!isConnected()) {
      return;
    }

    List<Purchase> purchases = new ArrayList<>();
    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(SkuType.INAPP);
    if (isResponseOk(purchasesResult.getResponseCode())) {
      purchases.addAll(purchasesResult.getPurchasesList());
    } else {
      showError();
    }
    syncInventory(purchases);
    querySkuDetails();
  }

  /**
   * Method which is called after all purchases are synchronized.
   * It is using to build and run async request to Google API, to get available Sku and their
   * prices.
   */
  private void querySkuDetails() {
    if (!isConnected()) {
      return;
    }

    List<String> skuList = Arrays.asList(
        "uk.co.telnetro.fiverelax.enesja.full",
        "uk.co.telnetro.fiverelax.enesja.session2",
        "uk.co.telnetro.fiverelax.enesja.session3",
        "uk.co.telnetro.fiverelax.enesja.session4"
    );

    SkuDetailsParams.Builder bundle = SkuDetailsParams.newBuilder();
    bundle.setSkusList(skuList).setType(SkuType.INAPP);
    mBillingClient.querySkuDetailsAsync(bundle.build(), this);
  }

  /**
   * @return true if connected to "billing service" and it is ready otherwise retry to connect
   */
  private boolean isConnected() {
    if (mBillingClient != null && mBillingClient.isReady()) {
      return true;
    } else {
      startConnection();
      return false;
    }
  }

  /**
   * Method to check what in app production was purchased and save them to shared pref.
   */
  private void syncInventory(List<Purchase> purchases) {
    for (Purchase purchase : purchases) {
      Preference.savePurchase(purchase.getSku());
    }
  }

  /**
   * Method to verify is Internet connection available.
   */
  protected boolean isNetworkConnected() {
    ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
    return activeNetwork != null &&
        activeNetwork.isConnectedOrConnecting();
  }

  /**
   * Method to show error message toast.
   * It should be shown only if Internet connection is here. Otherwise, message doesn't make sense.
   */
  private void showError() {
    if (isNetworkConnected()) {
      Toast.makeText(this , getString(R.string.google_play_error), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Method to check is response "OK"
   *
   * @param responseCode from bulling API
   * @return true if it is "OK" otherwise false
   */
  private boolean isResponseOk(@BillingResponse int responseCode) {
    return responseCode == BillingClient.BillingResponse.OK;
  }

  /**
   * Method which is called when it's handled in purchase update callbalc.
   *
   * @param success is it was successfully purchased
   * @param productId product id as string value
   */
  protected abstract void onInAppPurchaseFinished(boolean success, String productId);

  /**
   * Method which is called when prices already are resolved.
   * This method can be implemented by the user to react to the loaded prices.
   */
  protected abstract void onInAppQueryFinished();
}
