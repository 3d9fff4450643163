/*
 * Runs ActivityMain against Servers to test the first-run sync that fills the games table and the
 * paged games grid. The grid's filter lists (platform, order, display) are read as children 0, 1
 * and 2 of layoutFilters. Each wait polls until the background loads have settled, since sync and
 * paging run off the main thread.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import selrotia.android.base.ApplicationBase;
import selrotia.host.HostTest;
import selrotia.host.ShadowSecureHost;
import stubs.server.Servers;

/** The first-run sync and the games grid against the replacement servers. */
public class BrowseTest extends HostTest {

    /**
     * Rows read as "id title downloaded", ordered by id, so the sync result can be compared in one
     * list.
     */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = ApplicationMain.database.rawQuery("SELECT id, title, downloaded FROM games ORDER BY id", null);
        while (cursor.moveToNext())
            rows.add(cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getInt(2));
        cursor.close();
        return rows;
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            titles.add(grid.getAdapter().getItem(i).toString());
        return titles;
    }

    @Test
    public void firstRunSyncSavesThisDevicesGames() throws Exception {
        // The server lists games 101 and 201 as bought by this device's Android id.
        Servers.owned.put(ShadowSecureHost.ANDROID_ID, new TreeSet<>(Arrays.asList(101, 201)));
        File roms = new File(android.os.Environment.getExternalStorageDirectory(), "Selrotia/EMUS/roms");
        roms.mkdirs();
        // A rom file already on the card should make game 301 saved with downloaded set to 1, even
        // though it is not in the bought list.
        new File(roms, "301.rom").createNewFile();

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor("sync", () -> ApplicationBase.preferences.getBoolean("init_games", false));
        // Bought games are saved with downloaded 0 and the game found on the card with downloaded
        // 1.
        assertEquals(Arrays.asList("101 Sonic Run 0", "201 Crash Boxes 0", "301 Mario Bricks 1"), rows());
        assertTrue(Servers.requests.stream().anyMatch(r -> r.startsWith("POST /api/purchase/list7/")));
        // The sync bar is hidden by hiding the parent of textSync, once the sync is done.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.textSync).getParent()).getVisibility());
    }

    @Test
    public void gridFillsPageByPageAndFollowsFilters() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // The dialog that opens on start would otherwise sit over the grid.
        ShadowDialog.getLatestDialog().dismiss();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Pages hold six games each, so 12 items means the second page has loaded after the first.
        waitFor("two pages", () -> grid.getAdapter().getCount() == 12);
        // The second page follows the first, from offset 6, with no game twice.
        assertEquals(Arrays.asList("Mario Bricks", "Sonic Run", "Crash Boxes", "Kart 64", "Streets of Rage", "Donkey Drums",
                "Tetra Blocks", "Pocket Rally", "Zelda Keys", "Space Raid", "Final Quest", "Pong Deluxe"), titles(grid));

        LinearLayout filters = (LinearLayout) activity.findViewById(R.id.layoutFilters);
        ListView platforms = (ListView) filters.getChildAt(0).findViewById(R.id.list);
        // Platform row 4 narrows the grid to that platform's two games and sets the title to the
        // matching entry of PLATFORMS_FA.
        platforms.performItemClick(null, 4, 4);
        waitFor("SNES games", () -> titles(grid).equals(Arrays.asList("Donkey Drums", "Final Quest")));
        assertEquals(Constants.PLATFORMS_FA[4], ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());

        ListView order = (ListView) filters.getChildAt(1).findViewById(R.id.list);
        // Order row 3 sorts the same two games by size, which reverses them.
        order.performItemClick(null, 3, 3);
        waitFor("SNES games by size", () -> titles(grid).equals(Arrays.asList("Final Quest", "Donkey Drums")));

        ListView display = (ListView) filters.getChildAt(2).findViewById(R.id.list);
        platforms.performItemClick(null, 0, 0);
        // Platform row 0 drops the platform choice and display row 1 shows free games only.
        display.performItemClick(null, 1, 1);
        waitFor("free games", () -> titles(grid).equals(Arrays.asList("Sonic Run", "Crash Boxes", "Final Quest", "Pocket Rally", "Mario Bricks", "Tetra Blocks", "Pong Deluxe")));
        // A filter change reloads from the start: the request carries free=2 and offset=0.
        assertTrue(Servers.requests.stream().anyMatch(r -> r.contains("free=2") && r.contains("offset=0")));
    }
}
