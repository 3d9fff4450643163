/*
 * Wraps an in-app billing service that is reached through the IInAppBillingService AIDL interface
 * and bound by the action in marketServiceIntent. purchase, consume and inventory each use
 * billingService directly when it is connected. Otherwise they bind first and run the request from
 * the connection callback. A purchase starts a pending intent, and its result comes back through
 * the host activity, which must pass its activity result to onPurchase. Consume and inventory run
 * the blocking service calls on new threads, and destroy ends the binding.
 */
package selrotia.android.base.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ConstantsBase;
import selrotia.android.base.R;

public class UtilPurchase {

    /**
     * Request code for the buy flow; onPurchase ignores any result that does not carry it.
     */
    private static final int REQUEST_BUY = 12345;

    /**
     * Null until the connection callback fires, and null again after a disconnect; every public
     * entry point tests it to decide whether to bind first.
     */
    private IInAppBillingService billingService;
    /**
     * Overwritten by each bindService call; the connection callback runs whichever listener was
     * stored most recently.
     */
    private OnServiceListener onServiceListener;

    private Activity activity;

    public UtilPurchase(Activity activity) {
        this.activity = activity;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The interface is stored before the pending request runs, because that request reads
            // billingService directly.
            billingService = IInAppBillingService.Stub.asInterface(iBinder);
            onServiceListener.onServiceConnected();
        }
    };

    private interface OnServiceListener {
        void onServiceConnected();

        void onServiceFailed();
    }

    /**
     * Fails over to onServiceFailed in two cases: no installed service answers the intent, or the
     * system refuses the bind. Both are raised as exceptions, so one catch handles them along with
     * any other error.
     */
    private void bindService(OnServiceListener onServiceListener) {
        try {
            this.onServiceListener = onServiceListener;

            Intent intentBilling = new Intent(activity.getString(R.string.marketServiceIntent));
            if (activity.getPackageManager().queryIntentServices(intentBilling, 0).isEmpty())
                throw new Exception();
            if (!activity.bindService(intentBilling, serviceConnection, Context.BIND_AUTO_CREATE))
                throw new Exception();
        } catch (Exception e) {
            onServiceListener.onServiceFailed();
        }
    }

    public interface OnPurchaseListener {
        void onPurchaseSuccess(String sku, String purchaseToken);

        void onPurchaseFail();
    }

    public interface OnInventoryListener {
        void onInventorySuccess(ArrayList<String> items);
    }

    public interface OnServiceFailListener {
        void onPurchaseFail();
    }

    public void purchase(String sku) {
        purchase(sku, null);
    }

    /**
     * When binding fails, the user is sent to ActivityPurchaseFailed and the optional listener is
     * told; a null listener just skips that call.
     */
    public void purchase(final String sku, final OnServiceFailListener onServiceFailListener) {
        if (billingService != null)
            doPurchase(sku);
        else
            bindService(new OnServiceListener() {
                @Override
                public void onServiceConnected() {
                    doPurchase(sku);
                }

                @Override
                public void onServiceFailed() {
                    activity.startActivity(new Intent(activity, ActivityPurchaseFailed.class));
                    if (onServiceFailListener != null) onServiceFailListener.onPurchaseFail();
                }
            });
    }

    private void doPurchase(String sku) {
        try {
            // Asks for a buy intent at billing API version 3 for the app's own package and the
            // "inapp" item type. The returned bundle holds the pending intent under BUY_INTENT.
            PendingIntent pendingIntent = billingService.getBuyIntent(
                    3, ConstantsBase.PACKAGE, sku, "inapp", "payload")
                    .getParcelable("BUY_INTENT");
            if (pendingIntent == null) throw new Exception();
            // The purchase screen's result goes to the activity's onActivityResult with
            // REQUEST_BUY. An exception in this block is caught with no toast and no listener
            // call.
            activity.startIntentSenderForResult(
                    pendingIntent.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0);
        } catch (Exception e) {
        }
    }

    public void onPurchase(int requestCode, int resultCode, Intent data, OnPurchaseListener onPurchaseListener) {
        if (requestCode == REQUEST_BUY) {
            // Success needs both RESULT_OK and a RESPONSE_CODE of 0. A missing extra reads as 0,
            // so RESULT_OK alone passes this test.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
                try {
                    JSONObject purchaseData =
                            new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                    UtilLog.log(purchaseData.getString("purchaseState"));
                    onPurchaseListener.onPurchaseSuccess(
                            purchaseData.getString("productId"),
                            purchaseData.getString("purchaseToken"));
                    // Returning here skips the shared onPurchaseFail below. A JSON parse error or
                    // missing field shows paymentError and then falls through to it, and a
                    // cancelled or refused buy shows paymentUnsuccessful first.
                    return;
                } catch (Exception ignored) {
                    UtilToast.show(R.string.paymentError);
                }
            } else UtilToast.show(R.string.paymentUnsuccessful);
            onPurchaseListener.onPurchaseFail();
        }
    }

    /**
     * If the service cannot be bound, the consume is dropped with no callback.
     */
    public void consume(final String token) {
        if (billingService != null)
            doConsume(token);
        else
            bindService(new OnServiceListener() {
                @Override
                public void onServiceConnected() {
                    doConsume(token);
                }

                @Override
                public void onServiceFailed() {
                }
            });
    }

    private void doConsume(final String token) {
        // consumePurchase is a blocking cross-process call, so it runs on a new thread; errors are
        // only passed to sendException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    billingService.consumePurchase(3, ConstantsBase.PACKAGE, token);
                } catch (Exception e) {
                    ApplicationBase.sendException(e, false);
                }
            }
        }).start();
    }

    /**
     * A bind failure is reported through onInventorySuccess with a null list, so listeners must
     * accept null as well as a list.
     */
    public void inventory(final OnInventoryListener onInventoryListener) {
        if (billingService != null)
            doInventory(onInventoryListener);
        else
            bindService(new OnServiceListener() {
                @Override
                public void onServiceConnected() {
                    doInventory(onInventoryListener);
                }

                @Override
                public void onServiceFailed() {
                    onInventoryListener.onInventorySuccess(null);
                }
            });
    }

    private void doInventory(final OnInventoryListener onInventoryListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list holds the product IDs stored under INAPP_PURCHASE_ITEM_LIST. Only
                    // RemoteException is caught, and in that case the listener is not called.
                    final ArrayList<String> purchases = billingService.getPurchases(
                            3, ConstantsBase.PACKAGE, "inapp", null)
                            .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    // Posts back to the UI thread so the listener can touch views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onInventoryListener.onInventorySuccess(purchases);
                        }
                    });
                } catch (RemoteException e) {
                    ApplicationBase.sendException(e, false);
                }
            }
        }).start();
    }

    /**
     * Unbinds only when connected, then clears activity, so no other method may be used on this
     * instance afterwards.
     */
    public void destroy() {
        try {
            if (billingService != null)
                activity.unbindService(serviceConnection);
        } catch (Exception ignored) {
        }
        activity = null;
    }

    /**
     * Shown when binding fails: one button closes it, and the other opens the market through
     * UtilApp and then closes.
     */
    public static class ActivityPurchaseFailed extends Activity {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_purchase_failed);
            UtilFont.setFont(getWindow().getDecorView());

            findViewById(R.id.textClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            findViewById(R.id.textDownload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilApp.openMarket(ActivityPurchaseFailed.this);
                    finish();
                }
            });
        }
    }
}
