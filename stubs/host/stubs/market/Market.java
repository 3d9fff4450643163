/*
 * Stand-in for the market app's in-app billing service (a billing service is not rebuilt here):
 * an IInAppBillingService.Stub that the host registers as the service behind the market's billing
 * intent. It reports no item owned, and its purchase screen ends unpaid; only a test's own call
 * (markOwned, markPaid) may make an item owned or the next purchase of an item paid.
 */
package stubs.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Market extends IInAppBillingService.Stub {

    public static final String PACKAGE = "com.farsitel.bazaar";
    public static final String ACTION_BUY = PACKAGE + ".action.BUY";
    public static final String EXTRA_SKU = "sku";

    private final Application application;
    private final Set<String> owned = new LinkedHashSet<>();
    private final Set<String> paid = new LinkedHashSet<>();
    private final Map<PendingIntent, String> buyIntents = new LinkedHashMap<>();

    private Market(Application application) {
        this.application = application;
    }

    /** The market installed on the phone, answering the billing intent the app binds. */
    public static Market install(Application application, String billingAction) {
        Market market = new Market(application);
        Intent intent = new Intent(billingAction);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PACKAGE;
        info.serviceInfo.name = PACKAGE + ".BillingService";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, info.serviceInfo.name), market);
        return market;
    }

    /** The market taken off the phone: nothing answers the billing intent. */
    public static void uninstall(Application application, String billingAction) {
        shadowOf(application.getPackageManager()).removeResolveInfosForIntent(new Intent(billingAction), PACKAGE);
    }

    /** A test's own call: the market reports the item owned. */
    public synchronized void markOwned(String sku) {
        owned.add(sku);
    }

    /** A test's own call: the next purchase of the item is paid. */
    public synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        Intent buy = new Intent(ACTION_BUY).setPackage(PACKAGE).putExtra(EXTRA_SKU, sku).putExtra("package", packageName);
        PendingIntent pendingIntent = PendingIntent.getActivity(application, buyIntents.size() + 1, buy, PendingIntent.FLAG_IMMUTABLE);
        buyIntents.put(pendingIntent, sku);
        bundle.putParcelable("BUY_INTENT", pendingIntent);
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken.replace("token-", "")) ? 0 : 8;
    }

    /**
     * The market's purchase screen that the activity opened ends: with the item paid when a test
     * marked it, else unpaid (the user left without paying). Returns the item asked.
     */
    public synchronized String finishPurchase(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        String sku = null;
        for (Map.Entry<PendingIntent, String> entry : buyIntents.entrySet())
            if (entry.getKey().getIntentSender().equals(request.intentSender))
                sku = entry.getValue();
        if (sku != null && paid.remove(sku)) {
            owned.add(sku);
            String data = "{\"orderId\":\"order-" + sku + "\",\"packageName\":\"" + activity.getPackageName() + "\",\"productId\":\"" + sku
                    + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}";
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data));
        } else {
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        }
        return sku;
    }
}
