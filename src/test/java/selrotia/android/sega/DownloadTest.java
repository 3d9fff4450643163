/*
 * Tests the game page's download flow end to end against Servers and the Robolectric host. A
 * download is split into byte ranges whose progress is kept in the threads table. It is then
 * unzipped into the roms directory, marked as downloaded, notified under the game's id and given a
 * launcher shortcut. Pausing stops the ranges and keeps their positions so a later press resumes
 * from them. The game dialog also makes shortcuts, deletes, and moves a rom to another storage.
 * Some helpers write database rows or rom files directly, to stand for states a sync or an earlier
 * download would leave.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import selrotia.android.base.util.UtilConvert;
import selrotia.android.base.util.UtilFile;
import selrotia.android.base.util.UtilImageLoader;
import selrotia.host.Host;
import selrotia.host.HostTest;
import stubs.server.Servers;

/** Download, pause, resume, extract, shortcut, delete and move, from their buttons. */
public class DownloadTest extends HostTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A game the device has a row of, as a sync leaves it. */
    private static Activity openSaved(int id, String title, int platform, int extracted, boolean downloaded) {
        // Size is fixed at 1000 and played at 0; extracted is the rom size the page compares the
        // file on disk against.
        ApplicationMain.database.execSQL("INSERT INTO games (id, title, platform, size, extracted, downloaded, played) VALUES (?, ?, ?, 1000, ?, ?, 0)",
                new Object[]{id, title, platform, extracted, downloaded ? 1 : 0});
        return Robolectric.buildActivity(ActivityGame.class, new Intent().putExtra("id", id)).setup().get();
    }

    private static File rom(int id, int size) throws Exception {
        // The file is all zero bytes of the given length, since the checks below look only at its
        // size.
        File rom = new File(Constants.getRoms(), id + ".rom");
        FileOutputStream out = new FileOutputStream(rom);
        out.write(new byte[size]);
        out.close();
        return rom;
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private static String notificationText(int id) {
        Notification notification = notification(id);
        // Returns null when no notification is posted under that id, so waits can poll before it
        // appears.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static List<int[]> threads(int game) {
        List<int[]> rows = new ArrayList<>();
        // Rows come back as {min, max, pos}, sorted by range start.
        Cursor cursor = ApplicationMain.database.rawQuery("SELECT min, max, pos FROM threads WHERE game = " + game + " ORDER BY min", null);
        while (cursor.moveToNext())
            rows.add(new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)});
        cursor.close();
        return rows;
    }

    @Test
    public void downloadSplitsExtractsMarksNotifiesAndMakesShortcut() {
        Activity game = openFromGrid("Sonic Run").get();
        Servers.Game served = Servers.games.get(101);
        // The zip must be over 1 MiB so that the download is split into more than one range.
        assertTrue(served.zip.length > 1048576);
        assertEquals(game.getString(R.string.download), text(game, R.id.buttonAction));
        game.findViewById(R.id.buttonAction).performClick();
        // The completed text in game 101's notification marks the end of the whole flow,
        // extraction included.
        waitFor("the download", () -> game.getString(R.string.taskCompleted).equals(notificationText(101)));

        File rom = new File(Constants.getRoms(), "101.rom");
        assertEquals(served.extracted, rom.length());
        assertEquals(game.getString(R.string.play), text(game, R.id.buttonAction));
        assertEquals(View.VISIBLE, game.findViewById(R.id.buttonGame).getVisibility());
        Cursor cursor = ApplicationMain.database.rawQuery("SELECT downloaded FROM games WHERE id = 101", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        // On success the range rows and the temp directory of the game are removed.
        assertTrue(threads(101).isEmpty());
        assertFalse(new File(Constants.PATH_TEMP, "101").exists());
        long ranges = Servers.requests.stream().filter(r -> r.startsWith("GET /rom/101.zip bytes=")).count();
        assertTrue("ranges " + Servers.requests, ranges > 1);

        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals("Sonic Run", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut carries a 100-pixel icon and an intent that opens game 101 with play set,
        // so it starts the game directly.
        assertEquals(100, ((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
        Intent play = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertTrue(play.getBooleanExtra("play", false));
        assertEquals(101, play.getIntExtra("id", 0));
    }

    /** The newest thread pool with a thread alive, by the number its threads are named with. */
    private static int newestPool() {
        int newest = 0;
        // Executor threads are named pool-N-thread-M, and N grows with each new pool, so the
        // highest N alive shows the newest pool.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().matches("pool-\\d+-thread-\\d+"))
                newest = Math.max(newest, Integer.parseInt(thread.getName().split("-")[1]));
        return newest;
    }

    @Test
    public void resumeStartsEachSavedRangeOnceAndEndsItsThreads() throws Exception {
        Activity game = openFromGrid("Sonic Run").get();
        byte[] zip = Servers.games.get(101).zip;
        // The first 64 KB are already written, so the first range is finished and the second
        // starts at 65536 with nothing yet written.
        int done = 65536;
        RandomAccessFile file = new RandomAccessFile(Constants.getZip(101), "rw");
        // The zip is sized to its full length ahead of time, as a download in progress leaves it.
        file.setLength(zip.length);
        file.write(zip, 0, done);
        file.close();
        // The first range is complete; splitting the second as it starts must not start the new part twice.
        ApplicationMain.database.execSQL("INSERT INTO threads (game, min, max, pos) VALUES (101, 0, ?, ?), (101, ?, ?, ?)",
                new Object[]{done, done, done, zip.length, done});
        // Pool numbers seen before the press mark which threads the resumed download adds.
        int pools = newestPool();
        game.findViewById(R.id.buttonAction).performClick();
        waitFor("the download", () -> game.getString(R.string.taskCompleted).equals(notificationText(101)));
        assertEquals(Servers.games.get(101).extracted, new File(Constants.getRoms(), "101.rom").length());
        List<String> starts = new ArrayList<>();
        for (String request : Servers.requests)
            if (request.startsWith("GET /rom/101.zip bytes="))
                starts.add(request.split("=")[1].split("-")[0]);
        // No request may start at 0, because the first range is already complete.
        assertFalse(starts.contains("0"));
        // Each start offset appears once, so no range or part of a split range is fetched twice.
        assertEquals(starts.toString(), new HashSet<>(starts).size(), starts.size());
        // Once the download is done, every pool it created must have ended its threads.
        waitFor("the download's threads to end", () -> newestPool() <= pools);
    }

    @Test
    public void paidGameWaitsForPurchase() {
        Activity game = openFromGrid("Streets of Rage").get();
        game.findViewById(R.id.buttonAction).performClick();
        Intent purchase = shadowOf(game).getNextStartedActivity();
        assertEquals(ActivityPurchase.class.getName(), purchase.getComponent().getClassName());
        // A paid game opens ActivityPurchase with its platform, 1 here, instead of downloading.
        assertEquals(1, purchase.getIntExtra("platform", 0));
        Host.runServices();
        // No download service is started while the purchase is pending.
        assertNull(Host.service(ServiceDownload.class));
    }

    @Test
    public void secondPressPausesAndThirdResumesFromTheThreadsTable() {
        // Slowing the server by 40 ms per 8 KB keeps the download running long enough to pause it.
        Servers.delayPer8k = 40;
        Activity game = openFromGrid("Crash Boxes").get();
        Button action = (Button) game.findViewById(R.id.buttonAction);
        action.performClick();
        // Progress is null when game 201 has no download running.
        waitFor("some bytes", () -> {
            ServiceDownload.Progress progress = ServiceDownload.getProgress(Game.get(201));
            return progress != null && progress.getPos() > 200000;
        });
        assertEquals(game.getString(R.string.pause), action.getText().toString());
        action.performClick();
        // The second press stops the download, and the button goes back to the download label.
        waitFor("the pause", () -> ServiceDownload.getProgress(Game.get(201)) == null);
        assertEquals(game.getString(R.string.download), action.getText().toString());
        // Each range's thread saves its position as it stops.
        waitFor("the positions saved", () -> threads(201).size() == 2 && threads(201).stream().allMatch(row -> row[2] > row[0]));
        // These saved positions are what the resumed ranges must start from.
        List<int[]> saved = threads(201);

        Servers.requests.clear();
        Servers.delayPer8k = 0;
        action.performClick();
        waitFor("the rest", () -> new File(Constants.getRoms(), "201/201.cue").exists() && ServiceDownload.getProgress(Game.get(201)) == null);
        // Each range goes on from at least where the table had it, none from the start of the zip.
        List<String> ranges = new ArrayList<>();
        for (String request : Servers.requests)
            if (request.startsWith("GET /rom/201.zip bytes="))
                ranges.add(request.substring("GET /rom/201.zip bytes=".length()));
        assertFalse(ranges.isEmpty());
        for (String range : ranges) {
            int first = Integer.parseInt(range.split("-")[0]);
            // Each resumed range must start inside a saved range, at or after its saved position,
            // and never at offset 0.
            assertTrue(range + " " + ranges, first > 0 && saved.stream().anyMatch(row -> row[0] <= first && first <= row[1] && first >= row[2]));
        }
        // The game unpacks into a directory, 201, with a cue file, and the directory's total size
        // must match the expected extracted size.
        assertEquals(Servers.games.get(201).extracted, UtilFile.size(new File(Constants.getRoms(), "201")));
    }

    @Test
    public void errorsEndInTheFailedNotification() throws Exception {
        Activity unknown = openSaved(999, "Lost Game", 1, 10, false);
        unknown.findViewById(R.id.buttonAction).performClick();
        // A game the server does not know fails with the invalid-response text.
        waitFor("invalid response", () -> unknown.getString(R.string.exceptionInvalidResponse).equals(notificationText(999)));

        // A rom already on the card at the expected size makes the download fail as already
        // downloaded.
        rom(302, Servers.games.get(302).extracted);
        Activity there = openSaved(302, "Zelda Keys", 3, Servers.games.get(302).extracted, false);
        there.findViewById(R.id.buttonAction).performClick();
        waitFor("already downloaded", () -> there.getString(R.string.exceptionAlreadyDownloaded).equals(notificationText(302)));

        // The host reports 4096 blocks with 16 free; at 4096 bytes a block that is 64 KB free of
        // 16 MB, too little for the zip.
        ShadowStatFs.registerStats(Constants.PATH_MAIN, 4096, 16, 16);
        Activity full = openSaved(401, "Donkey Drums", 4, Servers.games.get(401).extracted, false);
        full.findViewById(R.id.buttonAction).performClick();
        waitFor("no space", () -> notificationText(401) != null);
        // The message gives the zip's size in UtilConvert's English format and the card path.
        assertEquals(String.format(full.getString(R.string.exceptionNeed), UtilConvert.convertByteEn(Servers.games.get(401).zip.length), Constants.PATH_SD), notificationText(401));
        assertEquals("64KB Free of 16.0MB", String.valueOf(notification(401).extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));
        ShadowStatFs.unregisterStats(Constants.PATH_MAIN);

        // The expected size is raised by one byte so the unpacked rom no longer matches and
        // extraction is reported as failed; finally puts it back, since Servers is shared by later
        // tests.
        Servers.games.get(601).extracted += 1;
        try {
            Activity wrong = openSaved(601, "Pocket Rally", 6, Servers.games.get(601).extracted, false);
            wrong.findViewById(R.id.buttonAction).performClick();
            waitFor("extract failed", () -> wrong.getString(R.string.exceptionExtractFailed).equals(notificationText(601)));
        } finally {
            Servers.games.get(601).extracted -= 1;
        }
    }

    @Test
    public void gameDialogMakesShortcutDeletesAndMoves() throws Exception {
        File rom = rom(701, 32);
        Activity game = openSaved(701, "Tetra Blocks", 7, 32, true);
        // The shortcut needs the cached cover for its icon, so the test waits for the cover file
        // first.
        waitFor("the cover", () -> UtilImageLoader.getFile(Constants.URL_COVER + 701).exists());
        game.findViewById(R.id.buttonGame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonShortcut).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) && "Tetra Blocks".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))));

        // Moving to the storage it is on fails; to another storage root it copies, then deletes the source.
        game.findViewById(R.id.buttonGame).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMove).performClick();
        Dialog storages = ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) storages.findViewById(R.id.listView);
        // Row 0 is the storage the rom is already on, which the move refuses.
        list.performItemClick(null, 0, 0);
        waitFor("same storage", () -> game.getString(R.string.exceptionSameStorage).equals(notificationText(701)));
        File other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        // Moving to a root outside the storage list copies the rom under that root's roms path and
        // deletes the source once copied.
        ServiceDownload.move(Game.get(701), other.toString());
        waitFor("the move", () -> !rom.exists());
        assertEquals(32, new File(other, "Selrotia/EMUS/roms/701.rom").length());

        rom(701, 32);
        game.findViewById(R.id.buttonGame).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        idle();
        // Deleting removes the rom file and the game's row, and the page goes back to offering a
        // download.
        assertFalse(rom.exists());
        Cursor cursor = ApplicationMain.database.rawQuery("SELECT * FROM games WHERE id = 701", null);
        assertEquals(0, cursor.getCount());
        assertEquals(game.getString(R.string.download), text(game, R.id.buttonAction));
    }

    @Test
    public void missingOrChangedRomIsAlerted() throws Exception {
        Activity missing = openSaved(801, "Pong Deluxe", 8, 16, true);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.layoutAlert).getVisibility());
        assertEquals(missing.getString(R.string.romNotFound), text(missing, R.id.textAlert));
        // A game marked downloaded whose rom is missing shows the not-found alert and disables the
        // action button.
        assertFalse(missing.findViewById(R.id.buttonAction).isEnabled());

        rom(802, 5);
        // A 5-byte rom against an expected 24 bytes shows the wrong-size alert, whose button
        // offers the download again.
        Activity changed = openSaved(802, "Space Raid", 8, 24, true);
        assertEquals(changed.getString(R.string.romWrongSize), text(changed, R.id.textAlert));
        assertEquals(changed.getString(R.string.download), text(changed, R.id.buttonAlert));

        // A rom deleted after the page saw it is found missing when the page opens again.
        File gone = rom(803, 16);
        openSaved(803, "Pong Again", 8, 16, true);
        gone.delete();
        Activity deleted = Robolectric.buildActivity(ActivityGame.class, new Intent().putExtra("id", 803)).setup().get();
        // The rom check runs each time the page is created, so removing the file between two
        // openings is caught.
        assertEquals(deleted.getString(R.string.romNotFound), text(deleted, R.id.textAlert));
    }
}
