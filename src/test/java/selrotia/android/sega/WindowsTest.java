/*
 * Tests behaviour that goes beyond layout: the game page's data, images, version alert and
 * missing-game case; the downloads list order and its play, download and pause actions; the
 * settings saved on pause; restoring purchases from another device's id; the exit and comment
 * dialog; and failures sent to the tracker. The replacement servers supply the games and record
 * each request in Servers.requests. The tests read those requests, the app's database, the config
 * files and the analytics hits collected by ApplicationBase.tracker. Each test builds its own
 * activity. Clicks are followed by idle or waitFor before checking, because much of the work runs
 * on other threads.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.util.UtilConvert;
import selrotia.host.HostTest;
import selrotia.host.ShadowSecureHost;
import stubs.server.Servers;

/** The jobs of the game page and of the windows ActivityMain opens, leaving, and analytics. */
public class WindowsTest extends HostTest {

    @Before
    public void clearHits() {
        // The tracker is static and outlives a test, so its hits are cleared before each test so
        // that every hit counted belongs to the current one.
        ApplicationBase.tracker.hits.clear();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the main activity with its first-run dialogs already closed.
     */
    private static ActivityMain main() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        closeDialogs();
        return main;
    }

    /**
     * Clicks the button at this index in the dialog's button row and runs the work it posts. Index
     * 0 is exit and index 1 is confirm or comment.
     */
    private static void dialogButton(Dialog dialog, int index) {
        ((LinearLayout) dialog.findViewById(R.id.layoutButtons)).getChildAt(index).performClick();
        idle();
    }

    /**
     * Each hit of the given type is turned into one string: events become "category/action/label",
     * views become their name, and any other type becomes its description.
     */
    private static List<String> hits(String type) {
        List<String> hits = new ArrayList<>();
        // The list is locked while it is read, because hits can be added from other threads while
        // the loop runs.
        synchronized (ApplicationBase.tracker.hits) {
            for (Map<String, Object> hit : ApplicationBase.tracker.hits)
                if (hit.get("type").equals(type))
                    hits.add(type.equals("event") ? hit.get("category") + "/" + hit.get("action") + "/" + hit.get("label")
                            : String.valueOf(hit.get(type.equals("view") ? "name" : "description")));
        }
        return hits;
    }

    @Test
    public void gamePageShowsTheGameItsImagesAndItsAlerts() {
        Activity game = openFromGrid("Sonic Run").get();
        assertEquals("Sonic Run", text(game.findViewById(R.id.textTitle)));
        // The shown size is the server's zip length, converted the same way the app formats sizes.
        assertEquals("Sega - " + UtilConvert.convertByteEn(Servers.games.get(101).zip.length), text(game.findViewById(R.id.textPlatformSize)));
        for (String image : new String[]{"cover", "sc1", "sc2", "sc3"})
            assertTrue(image, Servers.requests.contains("GET /api/game/" + image + "/101"));
        assertEquals(View.GONE, game.findViewById(R.id.layoutAlert).getVisibility());
        assertTrue(hits("view").contains("Game/Sega/Sonic Run"));

        // Space Raid is the grid game that needs a newer app version, so its page shows the alert
        // with an upgrade button.
        Activity newer = openFromGrid("Space Raid").get();
        assertEquals(View.VISIBLE, newer.findViewById(R.id.layoutAlert).getVisibility());
        assertEquals(newer.getString(R.string.needNewerVersion), text(newer.findViewById(R.id.textAlert)));
        assertEquals(newer.getString(R.string.upgrade), text(newer.findViewById(R.id.buttonAlert)));
        newer.findViewById(R.id.buttonAlert).performClick();
        Intent market = shadowOf(newer).getNextStartedActivity();
        // The upgrade button sends an ACTION_INSERT intent to the market's details page for this
        // package.
        assertEquals(Intent.ACTION_INSERT, market.getAction());
        assertEquals("bazaar://details?id=" + Constants.PACKAGE, market.getDataString());

        // No game has id 4242, so the page finishes right away and shows a toast instead of
        // opening.
        Activity missing = Robolectric.buildActivity(ActivityGame.class, new Intent().putExtra("id", 4242)).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.gameNotExist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsWindowListsGamesLastPlayedFirstAndStacksWindows() throws Exception {
        ActivityMain main = main();
        // The test waits for all twelve server games, so that the first downloads window opens
        // after the sync has finished.
        waitFor("the games", () -> ((android.widget.GridView) main.findViewById(R.id.gridView)).getCount() == 12);
        main.findViewById(R.id.actionDownloads).performClick();
        idle();
        // With nothing downloaded, the list stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.fragmentHolder).findViewById(R.id.list).getVisibility());
        main.onBackPressed();

        // The rows come out in descending order of the last column (300, 200, 100), which puts
        // Zelda first and Mario last.
        ApplicationMain.database.execSQL("INSERT INTO games VALUES (301, 'Mario Bricks', 3, 5000, 4, 1, 100)");
        ApplicationMain.database.execSQL("INSERT INTO games VALUES (302, 'Zelda Keys', 3, 66000, 8, 0, 300)");
        ApplicationMain.database.execSQL("INSERT INTO games VALUES (701, 'Tetra Blocks', 7, 33000, 16, 0, 200)");
        // Only Mario Bricks has its ROM file written, and only its row shows Play.
        FileOutputStream out = new FileOutputStream(new File(Constants.getRoms(), "301.rom"));
        out.write(new byte[4]);
        out.close();
        main.findViewById(R.id.actionDownloads).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.fragmentHolder).findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row.findViewById(R.id.textTitle)) + " | " + text(row.findViewById(R.id.textInfo)) + " | " + text(row.findViewById(R.id.buttonAction)));
        }
        assertEquals(Arrays.asList("Zelda Keys | NES - 64KB | Download", "Tetra Blocks | GBC - 32KB | Download", "Mario Bricks | NES - 40KB | Play"), rows);

        list.getChildAt(2).findViewById(R.id.buttonAction).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(301, play.getIntExtra("id", 0));
        // Play on a downloaded row starts the game activity with the id and the play flag set,
        // instead of starting a download.
        assertTrue(play.getBooleanExtra("play", false));

        // Slowing each 8 KB of the server's answer keeps the download running long enough to see
        // its progress text and then pause it.
        Servers.delayPer8k = 50;
        list.getChildAt(0).findViewById(R.id.buttonAction).performClick();
        waitFor("the progress", () -> text(list.getChildAt(0).findViewById(R.id.buttonAction)).equals(main.getString(R.string.pause))
                && text(list.getChildAt(0).findViewById(R.id.textInfo)).startsWith("Downloading "));
        list.getChildAt(0).findViewById(R.id.buttonAction).performClick();
        // After a pause, the button goes back to Download.
        waitFor("the pause", () -> text(list.getChildAt(0).findViewById(R.id.buttonAction)).equals(main.getString(R.string.download)));

        // Restore opens on top of downloads, so two back presses are needed to return to the
        // platform page with the settings action showing again.
        main.findViewById(R.id.buttonRestore).performClick();
        idle();
        assertEquals(main.getString(R.string.restoreSetting), text(main.findViewById(R.id.textTitle)));
        main.onBackPressed();
        assertEquals(main.getString(R.string.downloads), text(main.findViewById(R.id.textTitle)));
        main.onBackPressed();
        assertEquals(Constants.PLATFORMS_FA[0], text(main.findViewById(R.id.textTitle)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.actionSettings).getVisibility());
    }

    @Test
    public void settingsAreWrittenOnPauseInTheFormConfigReads() throws Exception {
        // The stored location is set to a different path, so that choosing the first storage
        // visibly changes it to the SD path.
        ApplicationBase.preferences.edit().putBoolean(Constants.PREF_INIT, true).putString(Constants.PREF_LOCATION, "/elsewhere").commit();
        FileWriter file = new FileWriter(Constants.PATH_CONFIG);
        // The config holds a 64 ms latency, which the seek bar shows as progress 44.
        file.write("video_refresh_rate = \"60\"\naudio_latency = \"64\"\n");
        file.close();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        closeDialogs();
        main.findViewById(R.id.actionSettings).performClick();
        idle();

        main.findViewById(R.id.spinnerLocation).performClick();
        Dialog storages = ShadowDialog.getLatestDialog();
        ((ListView) storages.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertEquals(Constants.PATH_SD, ApplicationBase.preferences.getString(Constants.PREF_LOCATION, null));
        assertEquals(Constants.PATH_SD, text(main.findViewById(R.id.spinnerLocation)));

        assertEquals("64ms", text(main.findViewById(R.id.textLatency)));
        // The latency shown is progress plus 20: 44 shows 64ms, and 100 shows 120ms below.
        assertEquals(44, ((SeekBar) main.findViewById(R.id.seekLatency)).getProgress());
        ((SeekBar) main.findViewById(R.id.seekOpacity)).setProgress(40);
        assertEquals("40%", text(main.findViewById(R.id.textOpacity)));
        ((SeekBar) main.findViewById(R.id.seekLatency)).setProgress(100);
        assertEquals("120ms", text(main.findViewById(R.id.textLatency)));
        ((SeekBar) main.findViewById(R.id.seekSkip)).setProgress(2);
        assertEquals("2", text(main.findViewById(R.id.textSkip)));
        ((CheckBox) main.findViewById(R.id.checkPsEnhanced)).setChecked(true);

        main.findViewById(R.id.buttonRefreshChange).performClick();
        Dialog refresh = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) refresh.findViewById(R.id.editRefresh);
        // Each wrong value is refused with a toast, and the dialog stays open so it can be
        // corrected.
        for (String wrong : new String[]{"62", "57.9", "fast"}) {
            edit.setText(wrong);
            dialogButton(refresh, 1);
            assertEquals(main.getString(R.string.refreshError), ShadowToast.getTextOfLatestToast());
            assertTrue(refresh.isShowing());
        }
        // 59.94 is accepted, and the dialog closes.
        edit.setText("59.94");
        dialogButton(refresh, 1);
        assertFalse(refresh.isShowing());
        assertEquals("59.94", text(main.findViewById(R.id.textRefresh)));

        // Settings reach the files only on pause, so the test reads fresh Config and ConfigCore
        // objects after pausing. For example, 40% opacity is stored as 0.4.
        controller.pause();
        Config config = new Config();
        assertEquals(0.4f, config.getFloat(Config.OVERLAY_OPACITY, 1), 0);
        assertEquals(120, config.getInt(Config.AUDIO_LATENCY, 0));
        assertEquals("59.94", config.get(Config.VIDEO_REFRESH_RATE));
        ConfigCore core = new ConfigCore();
        assertEquals(2, core.getInt(ConfigCore.PS_FRAMESKIP, 0));
        assertTrue(core.getEnabled(ConfigCore.PS_ENHANCED, false));
        // Resuming lets the next changes be made and written by the next pause.
        controller.resume();

        main.findViewById(R.id.buttonRefreshReset).performClick();
        // Reset clears the rate, disables the change button and hides reset itself. The next pause
        // then removes the key from the config.
        assertEquals("-", text(main.findViewById(R.id.textRefresh)));
        assertFalse(main.findViewById(R.id.buttonRefreshChange).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.buttonRefreshReset).getVisibility());
        controller.pause();
        assertNull(new Config().get(Config.VIDEO_REFRESH_RATE));
        controller.resume();

        main.findViewById(R.id.buttonGamepadHelp).performClick();
        idle();
        assertEquals(main.getString(R.string.gamepadHelp1), text(main.findViewById(R.id.textTitle)));
        ArrayList<View> combos = new ArrayList<>();
        // The gamepad help must contain exactly one view with this combination text.
        main.getWindow().getDecorView().findViewsWithText(combos, "Select and L2 together save to slot 4; Select and R2 load it", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, combos.size());
    }

    @Test
    public void restoreShowsThisIdAndSyncsAnother() {
        ActivityMain main = main();
        // The test waits for the first sync, so that the games synced later can only come from the
        // restore.
        waitFor("the first sync", () -> ApplicationBase.preferences.getBoolean("init_games", false));
        main.findViewById(R.id.actionSettings).performClick();
        idle();
        main.findViewById(R.id.buttonRestore).performClick();
        idle();
        assertEquals(ShadowSecureHost.ANDROID_ID, text(main.findViewById(R.id.textAndroidId)));
        main.findViewById(R.id.buttonCode).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        EditText id = (EditText) restore.findViewById(R.id.editAndroidId);
        // An empty id is rejected with a toast, and the dialog stays open.
        id.setText("");
        dialogButton(restore, 1);
        assertEquals(main.getString(R.string.validationAndroidId), ShadowToast.getTextOfLatestToast());
        assertTrue(restore.isShowing());

        // The server records games 601 and 701 as owned by the other id, so restoring with that id
        // should bring both into the database.
        Servers.owned.put("0123456789abcdef", new TreeSet<>(Arrays.asList(601, 701)));
        id.setText("0123456789abcdef");
        dialogButton(restore, 1);
        assertFalse(restore.isShowing());
        waitFor("the other device's games", () -> {
            android.database.Cursor cursor = ApplicationMain.database.rawQuery("SELECT id FROM games WHERE id IN (601, 701)", null);
            int count = cursor.getCount();
            cursor.close();
            return count == 2;
        });
        // The restore must have posted to the purchase list endpoint.
        assertTrue(Servers.requests.stream().anyMatch(r -> r.startsWith("POST /api/purchase/list7/")));
    }

    @Test
    public void leavingOffersExitOrAComment() {
        ActivityMain main = main();
        main.onBackPressed();
        Dialog comment = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.pleaseComment), text(comment.findViewById(R.id.textAlert)));

        // With activity checks on, starting an intent that nothing resolves throws, so the first
        // comment click shows the intent-problem toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialogButton(comment, 1);
        assertEquals(main.getString(R.string.intentProblem), ShadowToast.getTextOfLatestToast());
        Intent intent = new Intent(main.getString(R.string.marketActionComment), Uri.parse("bazaar://details?id=" + Constants.PACKAGE));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "com.farsitel.bazaar";
        market.activityInfo.name = "com.farsitel.bazaar.Comment";
        // Once the market's comment activity resolves this intent, the second click starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, market);
        dialogButton(comment, 1);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.marketActionComment), sent.getAction());
        assertEquals(intent.getData(), sent.getData());
        // Both comment clicks are tracked, the failed one included.
        assertEquals(Arrays.asList("UI/Button/Comment", "UI/Button/Comment"), hits("event"));
        assertTrue(hits("view").contains("Main"));

        // The first button exits: the dialog closes and the activity finishes.
        dialogButton(comment, 0);
        assertFalse(comment.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void failuresReachTheTrackerAsExceptions() {
        // No server game has id 999, so the server's answer is taken as invalid. The resulting
        // exception reaches the tracker with the invalid-response message after the exception's
        // class name.
        ApplicationMain.database.execSQL("INSERT INTO games VALUES (999, 'Lost Game', 1, 10, 10, 0, 0)");
        ServiceDownload.download(Game.get(999));
        waitFor("the failure", () -> !hits("exception").isEmpty());
        assertTrue(hits("exception").get(0).startsWith("selrotia.android.base.ExceptionT: " + RuntimeEnvironment.getApplication().getString(R.string.exceptionInvalidResponse)));
    }
}
