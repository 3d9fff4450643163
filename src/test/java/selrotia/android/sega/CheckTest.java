/*
 * Tests the notification check and the market's version check against Servers. The check runs when
 * the connectivity broadcast arrives and at least 12 hours have passed since the time stored under
 * selrotia.last_check. Each check asks for records after the id in selrotia.id, and each record is
 * broadcast to an installed app, posted as a notification or dropped. On start, ActivityMain asks
 * for the market version, and a newer one sets a preference that shows the update dialog on every
 * later start without asking again.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ServiceCheck;
import selrotia.android.base.util.UtilLoader;
import selrotia.host.Host;
import selrotia.host.HostTest;
import stubs.server.Servers;

/** The notification check and the market's version check against the replacement servers. */
public class CheckTest extends HostTest {

    private Application app;

    @Before
    public void application() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each check is one request to the notification endpoint, so the request count tells how many
     * checks ran.
     */
    private static int checks() {
        return (int) Servers.requests.stream().filter(r -> r.startsWith("GET /api/notification/get/")).count();
    }

    /** The system's connectivity broadcast, ordered as the app's receiver expects. */
    private void connectivity() {
        // Sending the broadcast alone is not enough: idling delivers it, and runServices runs any
        // service the receiver started.
        app.sendOrderedBroadcast(new Intent("selrotia.intent.connectivity.check"), null);
        idle();
        Host.runServices();
    }

    /** The last check, as the preferences keep it, so many hours ago. */
    private static void lastCheck(long hoursAgo) {
        // Moving the stored time back is how a test makes the interval pass without waiting.
        ApplicationBase.preferences.edit().putLong("selrotia.last_check", System.currentTimeMillis() - hoursAgo * 3600000).commit();
    }

    private void checkOnce() {
        int before = checks();
        lastCheck(12);
        connectivity();
        // The check has finished once its request is recorded and its service has stopped.
        waitFor("the check", () -> checks() > before && Host.service(ServiceCheck.class) == null);
    }

    private Notification posted() {
        // Every record here is posted under the same notification id, so looking that one up finds
        // the latest notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(423532386);
    }

    @Test
    public void receiverStartsTheCheckAtMostEvery12Hours() {
        // The first check is asked from id 0 and stores the current time as the last check.
        connectivity();
        waitFor("the first check", () -> checks() == 1);
        assertTrue(System.currentTimeMillis() - ApplicationBase.preferences.getLong("selrotia.last_check", 0) < 60000);
        waitFor("the service's end", () -> Host.service(ServiceCheck.class) == null);
        // At 11 hours the receiver starts no service and leaves the stored time as it was.
        lastCheck(11);
        long last = ApplicationBase.preferences.getLong("selrotia.last_check", 0);
        connectivity();
        assertNull(Host.service(ServiceCheck.class));
        assertEquals(last, ApplicationBase.preferences.getLong("selrotia.last_check", 0));
        // At 12 hours the check runs again.
        lastCheck(12);
        connectivity();
        waitFor("the check after 12 hours", () -> checks() == 2);
        // The second request asks from the stored id, not from 0 again.
        assertEquals(1, Servers.requests.stream().filter(r -> r.equals("GET /api/notification/get/0")).count());
    }

    @Test
    public void eachRecordIsBroadcastNotifiedOrDroppedOnce() {
        PackageInfo other = new PackageInfo();
        other.packageName = "selrotia.android.other";
        other.versionCode = 3;
        // An installed package with this name lets the first record be delivered to it as a
        // broadcast instead of being posted.
        shadowOf(app.getPackageManager()).installPackage(other);

        checkOnce();
        // After the first check the stored id is 5, the last record the server returned.
        assertEquals(5, ApplicationBase.preferences.getInt("selrotia.id", 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "selrotia.intent.app.other".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, sent.size());
        // The record's JSON goes out unchanged in the selrotia.extra.json extra, and nothing is
        // posted.
        assertEquals("{\"message\":\"hello from the other app\"}", sent.get(0).getStringExtra("selrotia.extra.json"));
        assertNull(posted());

        // The next records become a notification with ticker, title, text, large icon and a
        // content intent that opens the record's address.
        checkOnce();
        assertEquals(7, ApplicationBase.preferences.getInt("selrotia.id", 0));
        Notification notification = posted();
        assertEquals("New games", notification.tickerText.toString());
        assertEquals("Twelve new games", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open the app to see them", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("http://games.example/", open.getDataString());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // The records up to id 9 are dropped: the id advances but nothing is posted.
        checkOnce();
        assertEquals(9, ApplicationBase.preferences.getInt("selrotia.id", 0));
        assertNull(posted());

        checkOnce();
        assertEquals(9, ApplicationBase.preferences.getInt("selrotia.id", 0));
        // With nothing newer, the request asks from 9 and the id stays 9.
        assertTrue(Servers.requests.contains("GET /api/notification/get/9"));
        assertNull(posted());
    }

    /**
     * The update dialog is found by the newVersion text in its textAlert view; only a dialog still
     * showing counts.
     */
    private boolean updateShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) dialog.findViewById(R.id.textAlert);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(app.getString(R.string.newVersion)))
                return true;
        }
        return false;
    }

    private static long versionChecks() {
        return Servers.requests.stream().filter(r -> r.startsWith("GET /app/version/")).count();
    }

    @Test
    public void newerMarketVersionShowsTheUpdateDialogFromThenOn() {
        Servers.available = false;
        ActivityMain first = Robolectric.buildActivity(ActivityMain.class).setup().get();
        closeDialogs();
        // With the server down, the version request is made once and then retried three times, so
        // four requests in all, and no update is flagged.
        waitFor("the market asked, then three retries", () -> versionChecks() == 4);
        waitFor("the failed sync", () -> first.findViewById(R.id.buttonRetry).getVisibility() == android.view.View.VISIBLE);
        assertEquals(4, versionChecks());
        assertFalse(updateShown());
        assertFalse(ApplicationBase.preferences.getBoolean(Constants.APP_UPDATE, false));

        // Each start below is a new process, without the last one's memory cache.
        Servers.available = true;
        Servers.requests.clear();
        // Clearing the loader's memory cache makes each new activity ask the server again, as a
        // new process would.
        UtilLoader.clear();
        Robolectric.buildActivity(ActivityMain.class).setup();
        closeDialogs();
        waitFor("the version asked", () -> versionChecks() > 0 && Servers.requests.stream().anyMatch(r -> r.startsWith("GET /api/game/list7")));
        idle();
        assertFalse(updateShown());

        // A market version above the app's own makes the next start show the update dialog and
        // store selrotia.update10 as true.
        Servers.versions.put(Host.PACKAGE, 11);
        UtilLoader.clear();
        Robolectric.buildActivity(ActivityMain.class).setup();
        waitFor("the update dialog", this::updateShown);
        assertTrue(ApplicationBase.preferences.getBoolean("selrotia.update10", false));
        closeDialogs();

        Servers.requests.clear();
        UtilLoader.clear();
        Robolectric.buildActivity(ActivityMain.class).setup();
        // Once that preference is set, the dialog shows at start straight away and no version
        // request is made.
        assertTrue(updateShown());
        assertEquals(0, versionChecks());
    }
}
