package selrotia.host;

import android.os.Environment;

import android.util.SparseArray;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import selrotia.android.base.util.UtilImageLoader;
import selrotia.android.base.util.UtilLoader;
import selrotia.android.sega.ApplicationMain;
import selrotia.android.sega.Constants;
import selrotia.android.sega.Game;
import selrotia.android.sega.R;
import stubs.server.Servers;

/**
 * The host's part of a phone, shared by the tests and the start: the replacement servers, and what
 * Robolectric lacks and a device has (a mounted storage with its sizes, media info for the app's
 * sound).
 */
public final class Host {

    public static final String PACKAGE = "selrotia.android.sega";
    /** A 16 GB storage with 8 GB free, in 4 KB blocks. */
    public static final int BLOCKS = 4194304, FREE_BLOCKS = 2097152;

    public static void setUp() {
        try {
            Servers.start(System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        } catch (Exception e) {
            throw new AssertionError("the replacement servers did not start", e);
        }
        Servers.reset();
        newInstall();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + R.raw.mario),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * The app keeps state in statics and under paths fixed at their first load, which outlive one
     * test in this JVM: each test starts from them as from a new install.
     */
    private static void newInstall() {
        Arrays.fill(ApplicationMain.purchases, false);
        try {
            Field games = Game.class.getDeclaredField("games");
            games.setAccessible(true);
            games.set(null, new SparseArray<Game>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UtilLoader.clear();
        UtilImageLoader.clearCache();
        delete(new File(Constants.PATH_FILES));
        for (String dir : new String[]{Constants.PATH_IMAGES, Constants.PATH_TEMP, Constants.PATH_SAVES, Constants.PATH_STATES})
            delete(new File(dir));
        new File(Constants.PATH_FILES).mkdirs();
        new File(Constants.PATH_SAVES).mkdirs();
        new File(Constants.PATH_STATES).mkdirs();
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
