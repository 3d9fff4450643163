/*
 * Drives ActivityMain through its first launch under Robolectric and checks what that launch
 * leaves behind: config files for platforms 1 to 8, the directory settings, the init preference,
 * and the dialog chain in which the looping N64 music screen is followed by the gold offer. Other
 * tests check three more cases: the N64 link switching the catalogue to platform 5, an owned
 * golden pack with a nearly full card, and retry buttons after the stub server is made
 * unreachable. Shared static state such as Servers.available and Host.market is set before the
 * activity is built, because start-up reads it.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import selrotia.android.base.ApplicationBase;
import selrotia.host.Host;
import selrotia.host.HostTest;
import stubs.server.Servers;

/** What ActivityMain does on the first run. */
public class FirstRunTest extends HostTest {

    /**
     * Looks for a dialog that is still showing and whose textAlert reads the given string.
     * getShownDialogs also returns dismissed dialogs and dialogs without that view, so both the
     * isShowing check and the null check are needed.
     */
    private static boolean shown(int text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(R.id.textAlert);
            if (dialog.isShowing() && view != null && ((TextView) view).getText().toString().equals(dialog.getContext().getString(text)))
                return true;
        }
        return false;
    }

    @Test
    public void configIsWrittenAndTheN64DialogPlaysThenOffersGold() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        for (int platform = 1; platform <= 8; platform++)
            assertTrue(new File(Constants.PATH_FILES, platform + ".cfg").exists());
        Config config = new Config();
        assertEquals(Constants.PATH_FILES, config.get("system_directory"));
        assertEquals(Constants.PATH_FILES, config.get("libretro_info_path"));
        assertEquals(Constants.PATH_SAVES, config.get("savefile_directory"));
        assertEquals(Constants.PATH_STATES, config.get("savestate_directory"));
        assertTrue(config.getInt(Config.VIEWPORT_WIDTH, 0) > 0 && config.getInt(Config.VIEWPORT_HEIGHT, 0) > 0);
        assertTrue(ApplicationBase.preferences.getBoolean(Constants.PREF_INIT, false));

        // The N64 screen is the newest dialog right after setup. Its player's shadow is taken
        // before dismiss so that the player's state can be checked afterwards.
        ActivityMain.DialogN64 n64 = (ActivityMain.DialogN64) ShadowDialog.getLatestDialog();
        ShadowMediaPlayer player = shadowOf(n64.mediaPlayer);
        assertTrue(n64.mediaPlayer.isPlaying());
        assertTrue(n64.mediaPlayer.isLooping());
        n64.dismiss();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityMain.DialogGold);
    }

    @Test
    public void n64MusicEndsWithItsScreen() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        ShadowMediaPlayer player = shadowOf(((ActivityMain.DialogN64) ShadowDialog.getLatestDialog()).mediaPlayer);
        // Destroying the activity while the N64 screen is still open must also take its player to
        // END.
        main.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void n64LinkSelectsTheN64Platform() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // Clicking textN64 must select platform 5. The title becomes PLATFORMS_FA[5], the grid
        // holds only "Kart 64", and the stub server must receive a request with platform=5 and
        // offset=0.
        ShadowDialog.getLatestDialog().findViewById(R.id.textN64).performClick();
        closeDialogs();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        waitFor("the N64 games", () -> grid.getAdapter().getCount() == 1 && grid.getAdapter().getItem(0).toString().equals("Kart 64"));
        assertEquals(Constants.PLATFORMS_FA[5], ((TextView) main.findViewById(R.id.textTitle)).getText().toString());
        assertTrue(Servers.requests.stream().anyMatch(r -> r.contains("platform=5") && r.contains("offset=0")));
    }

    @Test
    public void goldenPackOwnedSkipsGoldAndLowSpaceIsAlerted() {
        // Marking sega-00 owned before launch lets the start-up inventory set purchases[0]. The
        // stats give PATH_SD 20000 available blocks out of 262144, and the test expects that to
        // show the lowSpace alert.
        Host.market.markOwned("sega-00");
        ShadowStatFs.registerStats(Constants.PATH_SD, 262144, 20000, 20000);
        Robolectric.buildActivity(ActivityMain.class).setup();
        waitFor("the restored golden pack", () -> ApplicationMain.purchases[0]);
        assertTrue(shown(R.string.lowSpace));
        // The N64 screen is searched for among all shown dialogs because the alert may be the
        // newest one. With the golden pack owned, no gold dialog may follow its dismissal.
        Dialog n64 = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ActivityMain.DialogN64)
                n64 = dialog;
        n64.dismiss();
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ActivityMain.DialogGold);
    }

    @Test
    public void unreachableServerOffersRetryAndRetryLoads() {
        // With the server unavailable, both the sync and the game load fail. The sync row, which
        // is textSync's parent, shows its retry button and gameSyncError, and layoutLoad's bottom
        // margin drops to 0.
        Servers.available = false;
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        closeDialogs();
        View sync = (View) main.findViewById(R.id.textSync).getParent();
        View load = main.findViewById(R.id.layoutLoad);
        waitFor("both failures", () -> sync.findViewById(R.id.buttonRetry).getVisibility() == View.VISIBLE
                && ((android.widget.FrameLayout.LayoutParams) load.getLayoutParams()).bottomMargin == 0);
        assertEquals(main.getString(R.string.gameSyncError), ((TextView) main.findViewById(R.id.textSync)).getText().toString());

        // The server is restored before the retries. The sync retry must hide the row and set
        // init_games, and the load retry must fill the grid.
        Servers.available = true;
        sync.findViewById(R.id.buttonRetry).performClick();
        waitFor("the sync", () -> sync.getVisibility() == View.GONE);
        assertTrue(ApplicationBase.preferences.getBoolean("init_games", false));
        load.findViewById(R.id.buttonRetry).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        waitFor("the games", () -> grid.getAdapter().getCount() > 0);
    }
}
