package selrotia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import selrotia.android.base.util.UtilImageLoader;
import selrotia.android.base.util.UtilLoader;
import selrotia.android.sega.ApplicationMain;
import selrotia.android.sega.Constants;
import selrotia.android.sega.Game;
import selrotia.android.sega.R;
import stubs.market.Market;
import stubs.server.Servers;

/**
 * The host's part of a phone, shared by the tests and the start: the replacement servers, the
 * market's billing service, and what
 * Robolectric lacks and a device has (a mounted storage with its sizes, media info for the app's
 * sound).
 */
public final class Host {

    public static final String PACKAGE = "selrotia.android.sega";
    /** A 16 GB storage with 8 GB free, in 4 KB blocks. */
    public static final int BLOCKS = 4194304, FREE_BLOCKS = 2097152;

    /** The market app on this phone. */
    public static Market market;

    public static void setUp() {
        try {
            Servers.start(System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        } catch (Exception e) {
            throw new AssertionError("the replacement servers did not start", e);
        }
        Servers.reset();
        newInstall();
        // The phone's storage stays where the app first saw it in this JVM.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.PATH_SD));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        market = Market.install(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.marketServiceIntent));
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
            // The broadcast manager is a process singleton, holding the last test's receivers.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            ApplicationMain.localBroadcastManager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // New loaders, as in a new process: the last test's late answers land in the old ones' caches.
        try {
            for (Class<?> loader : new Class<?>[]{UtilLoader.class, UtilImageLoader.class}) {
                Field instance = loader.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, loader.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A service the last test left running ends as the system ends it.
        for (ServiceController<? extends Service> controller : services.values())
            controller.destroy();
        services.clear();
        delete(new File(Constants.PATH_FILES));
        delete(new File(Constants.PATH_SD, "Selrotia"));
        new File(Constants.PATH_FILES).mkdirs();
        new File(Constants.PATH_SAVES).mkdirs();
        new File(Constants.PATH_STATES).mkdirs();
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /**
     * The system's part of services: each service the app started is created once and handed its
     * start commands; one that stopped itself is destroyed.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
            // A binding to another app's service (the market's) is not one of the app's services.
            if (intent.getComponent() == null)
                continue;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        for (Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext(); ) {
            ServiceController<? extends Service> controller = i.next();
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                i.remove();
            }
        }
    }

    public static Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : controller.get();
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
