/*
 * Points Config at the core options file, so the inherited constructor and save use that path. An
 * empty file is created first, so the first read does not fail on a missing file.
 */
package selrotia.android.sega;

import java.io.File;
import java.io.IOException;

import selrotia.android.base.ApplicationBase;

public class ConfigCore extends Config
{
    public static final String PS_FRAMESKIP = "frameskip";
    public static final String PS_ENHANCED = "neon_enhancement_enable";

    @Override
    public File getConfigFile ()
    {
        File file = new File (Constants.PATH_CONFIG_CORE);
        if (!file.exists ())
        {
            try
            {
                file.createNewFile ();
            }
            catch (IOException e)
            {
                ApplicationBase.sendException (e, false);
            }
        }
        return file;
    }
}
