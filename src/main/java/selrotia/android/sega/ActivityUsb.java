/*
 * Runs when a gamepad is connected: it logs a view, shows a toast, and closes itself at once. If
 * the most recent task holds one activity or fewer, it first starts ActivityMain.
 */
package selrotia.android.sega;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.util.UtilToast;

public class ActivityUsb extends Activity
{
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        ApplicationBase.sendView ("ActivityUsb");
        UtilToast.show (R.string.gamepadConnected);
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService (ACTIVITY_SERVICE)).getRunningTasks (1);
        // getRunningTasks(1) returns at most the most recent task.
        if (tasks != null && tasks.get (0).numActivities <= 1)
            startActivity (new Intent (this, ActivityMain.class));
        finish ();
    }
}
