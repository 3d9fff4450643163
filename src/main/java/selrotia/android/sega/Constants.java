/*
 * Gathers the app-wide web endpoints, storage paths, intent actions and extras, preference keys
 * and platform numbers. It adds two helpers that create the ROM and temporary download folders on
 * demand.
 */
package selrotia.android.sega;

import java.io.File;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ConstantsBase;

public class Constants extends ConstantsBase
{
    public static final String URL_ROM = "http://games.example/api/game/rom7/";
    public static final String URL_SC1 = "http://games.example/api/game/sc1/";
    public static final String URL_SC2 = "http://games.example/api/game/sc2/";
    public static final String URL_SC3 = "http://games.example/api/game/sc3/";
    public static final String URL_API = "http://games.example/api/";
    public static final String URL_GAMES = "http://games.example/api/game/list7/";
    public static final String URL_PURCHASE_LIST = "http://games.example/api/purchase/list7/";
    public static final String URL_COVER = "http://games.example/api/game/cover/";

    public static final String PATH_BASE = "/Selrotia/EMUS/";
    public static final String PATH_DB = "db10.db";
    /**
     * PATH_FILES comes from ConstantsBase, so both config files sit in that folder.
     */
    public static final String PATH_CONFIG = PATH_FILES + "config.cfg";
    public static final String PATH_CONFIG_CORE = PATH_FILES + ".retroarch-core-options.cfg";
    public static final String PATH_ASSETS = "files";

    public static final int REQ_PURCHASE = 1000;

    public static final String ACTION_PROGRESS = "selrotia.sega.action.progress";
    public static final String ACTION_DOWNLOAD = "selrotia.sega.action.download";
    public static final String ACTION_MOVE = "selrotia.sega.action.move";

    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_PLAY = "play";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DST = "dst";

    public static final String PREF_INIT = "init_v10";
    public static final String PREF_LOCATION = "location";
    public static final String PREF_DIALOG_N64 = "dialog_n64";
    public static final String PREF_INIT_GAMES = "init_games";

    public static final String PARAM_ANDROID = "android";
    public static final String PARAM_GAMES = "games";
    public static final String PARAM_OFFSET = "offset";

    public static final String JSON_ITEMS = "items";
    public static final String JSON_MORE = "more";

    /**
     * These numbers are also the indexes of ApplicationMain.purchases, the pack row ids, and the
     * digit in purchase product ids.
     */
    public static final int PLATFORM_ALL = 0;
    public static final int PLATFORM_SEGA = 1;
    public static final int PLATFORM_PS = 2;
    public static final int PLATFORM_NES = 3;
    public static final int PLATFORM_SNES = 4;
    public static final int PLATFORM_N64 = 5;
    public static final int PLATFORM_GBA = 6;
    public static final int PLATFORM_GBC = 7;
    public static final int PLATFORM_ATARI = 8;

    /**
     * These arrays are loaded when the class loads, so ApplicationBase.context must already be set
     * by then.
     */
    public static final String[] PLATFORMS_EN = ApplicationBase.context.getResources ().getStringArray (R.array.platforms_en);
    public static final String[] PLATFORMS_FA = ApplicationBase.context.getResources ().getStringArray (R.array.platforms_fa);

    public static final String PATH_MAIN = PATH_SD + PATH_BASE;
    public static final String PATH_SAVES = PATH_MAIN + "saves/";
    public static final String PATH_STATES = PATH_MAIN + "states/";
    /**
     * PATH_ROMS is relative and is joined to the storage location the user chose, in getRoms.
     */
    public static final String PATH_ROMS = PATH_BASE + "roms/";
    public static final String PATH_IMAGES = PATH_MAIN + "images/";
    public static final String PATH_TEMP = PATH_MAIN + "temp/";

    public static File getRoms ()
    {
        // The stored location falls back to PATH_SD, and the folder is created on every call.
        File roms = new File (ApplicationBase.preferences.getString (Constants.PREF_LOCATION, Constants.PATH_SD), Constants.PATH_ROMS);
        roms.mkdirs ();
        return roms;
    }

    public static File getZip (int id)
    {
        new File (PATH_TEMP).mkdirs ();
        // Only the folder is created here. For example, id 42 gives the file PATH_TEMP + "42".
        return new File (PATH_TEMP + id);
    }
}
