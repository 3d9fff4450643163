/*
 * Checks the shop screen and its billing flow against the market stub in Host.market. The helpers
 * read ActivityPurchase's pack list and tap a pack by its item id, which equals the platform
 * number. The tests cover the ways into the shop, an unpaid and a paid single-platform purchase,
 * the golden pack, the failure screen when the market service is gone, and the inventory restore
 * at start. Each purchase is set up by marking an SKU paid or owned on the stub and completed with
 * finishPurchase. Outcomes show in ApplicationMain.purchases, in preferences named "p" plus the
 * platform, and in toasts.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.util.UtilPurchase;
import selrotia.host.Host;
import selrotia.host.HostTest;
import stubs.market.Market;

/** Packs, purchases through the market's billing service, and the inventory at start. */
public class PurchaseTest extends HostTest {

    private static ListView packs(Activity purchase) {
        return (ListView) purchase.findViewById(R.id.list);
    }

    private static String titleAt(Activity purchase, int position) {
        // Each row is built fresh from the adapter with no convert view, so reading a title does
        // not depend on what the list has laid out.
        View row = packs(purchase).getAdapter().getView(position, null, packs(purchase));
        return ((TextView) row.findViewById(R.id.textTitle)).getText().toString();
    }

    /**
     * Finds the position whose item id equals the platform and clicks it with that id. If no row
     * matches, nothing is clicked, but idle() still runs.
     */
    private static void tapPack(Activity purchase, int platform) {
        ListView list = packs(purchase);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItemId(i) == platform)
                list.performItemClick(null, i, platform);
        idle();
    }

    @Test
    public void shopOpensFromGoldSettingsAndAPaidGameWithThatPackFirst() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // The first dismiss closes the newest start-up dialog, and the dialog that is then newest
        // must carry textUpgrade. Both that link and the settings' buttonShop must start
        // ActivityPurchase for a result.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.textUpgrade).performClick();
        assertEquals(ActivityPurchase.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.findViewById(R.id.actionSettings).performClick();
        idle();
        main.findViewById(R.id.buttonShop).performClick();
        assertEquals(ActivityPurchase.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A paid game opens the shop with its own pack first. The list has eight packs; position 0
        // is titled PLATFORMS_FA[4], at full alpha and enabled, and position 1 is at 0.4 alpha and
        // disabled.
        Activity game = openFromGrid("Donkey Drums").get();
        game.findViewById(R.id.buttonAction).performClick();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity purchase = Robolectric.buildActivity(ActivityPurchase.class, intent).setup().get();
        assertEquals(8, packs(purchase).getAdapter().getCount());
        assertEquals(Constants.PLATFORMS_FA[4], titleAt(purchase, 0));
        assertEquals(1f, packs(purchase).getAdapter().getView(0, null, packs(purchase)).getAlpha(), 0);
        assertEquals(0.4f, packs(purchase).getAdapter().getView(1, null, packs(purchase)).getAlpha(), 0);
        assertTrue(packs(purchase).getAdapter().isEnabled(0));
        assertFalse(packs(purchase).getAdapter().isEnabled(1));

        // Tapping pack 4 starts a market purchase of sega-4, and layoutPurchase starts one of
        // sega-00, the golden pack. The test expects finishPurchase to return each SKU.
        tapPack(purchase, 4);
        assertEquals("sega-4", Host.market.finishPurchase(purchase));
        purchase.findViewById(R.id.layoutPurchase).performClick();
        idle();
        assertEquals("sega-00", Host.market.finishPurchase(purchase));
    }

    @Test
    public void unpaidPurchaseUnlocksNothing() throws Exception {
        ActivityController<ActivityGame> game = openFromGrid("Donkey Drums");
        // Without markPaid the purchase ends unpaid. The shop shows paymentUnsuccessful, stays
        // open, and leaves purchases[4] and p4 false, so the game's action button still leads to
        // the shop.
        Activity purchase = Robolectric.buildActivity(ActivityPurchase.class, new Intent().putExtra("platform", 4)).setup().get();
        tapPack(purchase, 4);
        Host.market.finishPurchase(purchase);
        assertEquals(purchase.getString(R.string.paymentUnsuccessful), ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationMain.purchases[4]);
        assertFalse(ApplicationBase.preferences.getBoolean("p4", false));
        assertFalse(purchase.isFinishing());
        game.get().findViewById(R.id.buttonAction).performClick();
        assertEquals(ActivityPurchase.class.getName(), shadowOf(game.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void paidPurchaseUnlocksThePlatformAndTheDownloadGoesOn() throws Exception {
        ActivityController<ActivityGame> game = openFromGrid("Donkey Drums");
        game.get().findViewById(R.id.buttonAction).performClick();
        Intent intent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        ActivityController<ActivityPurchase> purchase = Robolectric.buildActivity(ActivityPurchase.class, intent).setup();
        // Marking sega-4 paid before the tap makes the purchase succeed. Only purchases[4] turns
        // true, p4 is stored, and the shop finishes with RESULT_OK.
        Host.market.markPaid("sega-4");
        tapPack(purchase.get(), 4);
        Host.market.finishPurchase(purchase.get());
        assertEquals(purchase.get().getString(R.string.purchaseSuccessful), ShadowToast.getTextOfLatestToast());
        assertTrue(ApplicationMain.purchases[4]);
        assertFalse(ApplicationMain.purchases[3]);
        assertTrue(ApplicationBase.preferences.getBoolean("p4", false));
        assertTrue(purchase.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase.get()).getResultCode());

        // Passing RESULT_OK back to the game screen must start the download of game 401. That
        // shows either as progress for the game or as a running ServiceDownload.
        shadowOf(game.get()).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor("the download", () -> ServiceDownload.getProgress(Game.get(401)) != null || Host.service(ServiceDownload.class) != null);

        // The golden pack unlocks every platform and hides the shop in the settings.
        Activity shop = Robolectric.buildActivity(ActivityPurchase.class).setup().get();
        // Opened without a platform extra, the shop refuses pack 4 with alreadyPurchased because
        // it was bought above.
        tapPack(shop, 4);
        assertEquals(shop.getString(R.string.alreadyPurchased), ShadowToast.getTextOfLatestToast());
        Host.market.markPaid("sega-00");
        shop.findViewById(R.id.layoutPurchase).performClick();
        idle();
        Host.market.finishPurchase(shop);
        for (boolean unlocked : ApplicationMain.purchases)
            assertTrue(unlocked);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.actionSettings).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.buttonShop).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.textShopInfo).getVisibility());
        // With the golden pack owned, tapping it again only shows the alreadyPurchased toast.
        shop.findViewById(R.id.layoutPurchase).performClick();
        assertEquals(shop.getString(R.string.alreadyPurchased), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheMarketThePurchaseFailedScreenOpens() {
        // Once the market service is uninstalled, a pack tap opens ActivityPurchaseFailed. Its
        // textDownload link views marketUrl and finishes the screen.
        Market.uninstall(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.marketServiceIntent));
        Activity purchase = Robolectric.buildActivity(ActivityPurchase.class).setup().get();
        tapPack(purchase, 2);
        Intent failed = shadowOf(purchase).getNextStartedActivity();
        assertEquals(UtilPurchase.ActivityPurchaseFailed.class.getName(), failed.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UtilPurchase.ActivityPurchaseFailed.class, failed).setup().get();
        screen.findViewById(R.id.textDownload).performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(screen.getString(R.string.marketUrl), market.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inventoryAtStartRestoresWhatTheMarketReportsOwned() {
        Robolectric.buildActivity(ActivityMain.class).setup();
        closeDialogs();
        // With nothing owned, start-up must bind or unbind the billing service and leave every
        // purchases entry false.
        waitFor("the inventory", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty()
                || !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        for (boolean unlocked : ApplicationMain.purchases)
            assertFalse(unlocked);

        // After sega-3 is marked owned, a second start-up must restore purchases[3] and p3, leave
        // purchases[2] false, and show the purchaseActivated toast.
        Host.market.markOwned("sega-3");
        Robolectric.buildActivity(ActivityMain.class).setup();
        closeDialogs();
        waitFor("the restore", () -> ApplicationMain.purchases[3]);
        assertTrue(ApplicationBase.preferences.getBoolean("p3", false));
        assertFalse(ApplicationMain.purchases[2]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchaseActivated), ShadowToast.getTextOfLatestToast());
    }
}
