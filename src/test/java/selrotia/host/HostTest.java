package selrotia.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests: each runs on the host's phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void setUpHost() {
        Host.setUp();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
