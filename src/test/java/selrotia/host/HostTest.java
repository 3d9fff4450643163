package selrotia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.os.Looper;

import org.junit.Before;

import java.time.Duration;

import selrotia.android.base.util.UtilImageLoader;
import selrotia.android.sega.ActivityGame;
import selrotia.android.sega.ActivityMain;
import selrotia.android.sega.Constants;
import selrotia.android.sega.R;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * Base of the tests: each runs on the host's phone.
 */
@RunWith(HostRunner.class)
public abstract class HostTest {

    @Before
    public void setUpHost() {
        Host.setUp();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game page as the games grid opens it. */
    public static ActivityController<ActivityGame> openFromGrid(String title) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        closeDialogs();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        waitFor("the games", () -> grid.getAdapter().getCount() == 12);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i).toString().equals(title))
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivityGame> game = Robolectric.buildActivity(ActivityGame.class, intent).setup();
        waitFor("the cover", () -> UtilImageLoader.getFile(Constants.URL_COVER + intent.getIntExtra("id", 0)).exists());
        return game;
    }

    /** Closes the dialogs a start shows (the N64 dialog, then the Gold dialog). */
    public static void closeDialogs() {
        idle();
        for (Dialog dialog; (dialog = ShadowDialog.getLatestDialog()) != null && dialog.isShowing(); idle())
            dialog.dismiss();
    }

    /**
     * Runs the phone until the condition holds: the main looper, where the app's worker threads
     * post, with its clock moving on, and the services the app starts.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Host.runServices();
            if (condition.getAsBoolean())
                return;
            if (tries > 1500)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
