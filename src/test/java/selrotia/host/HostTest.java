package selrotia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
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
