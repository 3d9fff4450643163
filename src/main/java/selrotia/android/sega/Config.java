/*
 * Holds a key/value settings file in memory, in lines of the form key = "value". The constructor
 * reads the file returned by getConfigFile into a map. Typed getters parse the stored strings, and
 * chained setters change the map. save rewrites the whole file from the map. The static init
 * method runs first-time setup once: it clears old data, warns about CPU support, copies bundled
 * assets, and writes the default paths and viewport values.
 */
package selrotia.android.sega;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ui.DialogAlert;
import selrotia.android.base.ui.DialogDecorator;
import selrotia.android.base.util.UtilDevice;
import selrotia.android.base.util.UtilFile;

public class Config
{
    public static final String VIEWPORT_WIDTH = "custom_viewport_width";
    public static final String VIEWPORT_HEIGHT = "custom_viewport_height";
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    public static final String OVERLAY_OPACITY = "input_overlay_opacity";
    public static final String VIDEO_REFRESH_RATE = "video_refresh_rate";
    public static final String AUDIO_LATENCY = "audio_latency";

    /**
     * Values are stored with their surrounding quotes removed.
     */
    private HashMap<String, String> map;

    public File getConfigFile ()
    {
        return new File (Constants.PATH_CONFIG);
    }

    public Config ()
    {
        map = new HashMap<> ();
        // The constructor calls getConfigFile, so a subclass override also picks the file that
        // gets read. If the file is missing, the error is reported and the map stays empty.
        try (BufferedReader reader = new BufferedReader (new FileReader (getConfigFile ())))
        {
            String line;
            while ((line = reader.readLine ()) != null)
            {
                // For example, audio_latency = "64" splits into "audio_latency" and "\"64\"". The
                // substring then drops the first and last characters, leaving 64.
                String[] text = line.split (" = ");
                // A blank line or one without the separator holds no setting.
                if (text.length > 1)
                    map.put (text[0], text[1].substring (1, text[1].length () - 1));
            }
        }
        catch (IOException e)
        {
            ApplicationBase.sendException (e, false);
        }
    }

    public int getInt (String key, int defaultValue)
    {
        String value = get (key);
        // A value that isn't numeric makes Integer.valueOf throw NumberFormatException.
        return (value != null) ? Integer.valueOf (value) : defaultValue;
    }

    public float getFloat (String key, float defaultValue)
    {
        String value = get (key);
        return (value != null) ? Float.valueOf (value) : defaultValue;
    }

    public boolean getBoolean (String key, boolean defaultValue)
    {
        String value = get (key);
        // Boolean.valueOf gives true only for "true", in any letter case. Any other stored text
        // gives false.
        return (value != null) ? Boolean.valueOf (value) : defaultValue;
    }

    public boolean getEnabled (String key, boolean defaultValue)
    {
        String value = get (key);
        // Only the exact text "enabled" counts as true, so "disabled" or any other stored value
        // gives false.
        return (value != null) ? (value.equals (ENABLED)) : defaultValue;
    }

    public void remove (String key)
    {
        map.remove (key);
    }

    public String get (String key)
    {
        return map.get (key);
    }

    public Config setEnabled (String key, boolean value)
    {
        map.put (key, value ? ENABLED : DISABLED);
        return this;
    }

    public Config set (String key, Object value)
    {
        // Values are stored as text, so numbers are written through String.valueOf.
        map.put (key, String.valueOf (value));
        return this;
    }

    public void save ()
    {
        if (map != null)
        {
            try (BufferedWriter writer = new BufferedWriter (new FileWriter (getConfigFile ())))
            {
                // The file is overwritten in HashMap iteration order, so the original line order
                // is not kept. Quotes are added back so the constructor can parse the file again.
                for (Map.Entry<String, String> entry : map.entrySet ())
                    writer.write (entry.getKey () + " = \"" + entry.getValue () + "\"\n");
            }
            catch (IOException e)
            {
                ApplicationBase.sendException (e, false);
            }
        }
    }

    static void init (final Activity activity)
    {
        // The PREF_INIT flag makes this setup run once per install.
        if (!ApplicationBase.preferences.getBoolean (Constants.PREF_INIT, false))
        {
            if (activity.getExternalCacheDir () != null)
                UtilFile.delete (activity.getExternalCacheDir ());
            ApplicationBase.preferences.edit ().putString (Constants.PREF_LOCATION, Environment.getExternalStorageDirectory ().toString ()).commit ();
            activity.deleteDatabase ("database.db");
            activity.deleteDatabase ("db.db");
            // Missing ARMv7 or NEON support only shows a warning, and setup goes on.
            if (!UtilDevice.isArmV7 ())
            {
                DialogAlert dialogAlert = new DialogAlert (activity, R.string.needArmV7, R.drawable.notification_big);
                new DialogDecorator (dialogAlert).addButton (R.string.close).showDialog ();
            }
            else if (!UtilDevice.hasNeon ())
            {
                DialogAlert dialogAlert = new DialogAlert (activity, R.string.needNeon, R.drawable.notification_big);
                new DialogDecorator (dialogAlert).addButton (R.string.close).showDialog ();
            }
            try
            {
                AssetManager assets = activity.getAssets ();
                // Every bundled file under the "files" asset folder is copied into PATH_FILES.
                String[] list = assets.list (Constants.PATH_ASSETS);
                for (String fileName : list)
                    UtilFile.copy (assets.open (Constants.PATH_ASSETS + "/" + fileName), new File (Constants.PATH_FILES, fileName));
            }
            catch (Exception exception)
            {
                ApplicationBase.sendException (exception, false);
                DialogAlert dialogAlert = new DialogAlert (activity, R.string.copyProblem, R.drawable.notification_big);
                dialogAlert.setOnDismissListener (new DialogInterface.OnDismissListener ()
                {
                    @Override
                    public void onDismiss (DialogInterface dialogInterface)
                    {
                        System.exit (0);
                    }
                });
                new DialogDecorator (dialogAlert).addButton (R.string.exit).showDialog ();
                // The method returns before PREF_INIT is set, so a failed copy is tried again on
                // the next launch.
                return;
            }
            Rect rect = new Rect ();
            // rect receives the window's visible display frame, and its right and bottom edges
            // become the viewport entries below.
            activity.getWindow ().getDecorView ().getWindowVisibleDisplayFrame (rect);
            new Config ().
            set ("system_directory", Constants.PATH_FILES).
            set ("libretro_info_path", Constants.PATH_FILES).
            set ("savefile_directory", Constants.PATH_SAVES).
            set ("savestate_directory", Constants.PATH_STATES).
            set (Config.VIEWPORT_HEIGHT, rect.right).
            set (Config.VIEWPORT_WIDTH, rect.bottom).
            save ();
            // The flag is written last, so setup counts as done only after the config has been
            // saved.
            ApplicationBase.preferences.edit ().putBoolean (Constants.PREF_INIT, true).commit ();
        }
    }
}
