/*
 * Sets up the main process at startup: the broadcast manager, the image cache path, purchase flags
 * loaded from preferences, the SQLite database, and the save and state folders on mounted media.
 * Each memory-trim callback clears the image cache.
 */
package selrotia.android.sega;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.util.UtilDb;
import selrotia.android.base.util.UtilImageLoader;

public class ApplicationMain extends ApplicationBase
{
    /**
     * There are nine slots, indexed by the platform constants 0 to 8, and slot 0 is the full
     * unlock.
     */
    public static boolean purchases[] = new boolean[9];
    public static SQLiteDatabase database;
    public static LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate ()
    {
        super.onCreate ();
        // Process names containing ':' belong to secondary processes, which skip all of this
        // setup.
        if (readProcessName ().contains (":")) return;
        localBroadcastManager = LocalBroadcastManager.getInstance (getApplicationContext ());
        UtilImageLoader.setCachePath (Constants.PATH_IMAGES);
        for (int i = 0; i <= 8; i++)
            purchases[i] = purchases[0] | preferences.getBoolean ("p" + i, false);
        try
        {
            File file = context.getDatabasePath (Constants.PATH_DB);
            file.getParentFile ().mkdirs ();
            database = SQLiteDatabase.openDatabase (file.toString (), null, SQLiteDatabase.CREATE_IF_NECESSARY);
            UtilDb.create (database, R.raw.database, 1);
        }
        catch (Exception exception)
        {
            // If the database can't be opened or built, the process ends.
            System.exit (0);
        }
        if (Constants.mediaMounted ())
        {
            new File (Constants.PATH_SAVES).mkdirs ();
            new File (Constants.PATH_STATES).mkdirs ();
        }
    }

    @Override
    public void onTrimMemory (int level)
    {
        super.onTrimMemory (level);
        UtilImageLoader.clearCache ();
    }
}
