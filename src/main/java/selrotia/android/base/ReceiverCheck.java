/*
 * Throttles starts of ServiceCheck with a timestamp kept in shared preferences.
 */
package selrotia.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverCheck extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		abortBroadcast();
		// Start the check service at most once every 12 hours
		if (System.currentTimeMillis() - ApplicationBase.preferences.getLong(ConstantsBase.PREF_SELROTIA_LAST_CHECK, 0) >= 43200000)
		{
			// Stored before starting; an absent key reads 0, so the first broadcast starts it.
			ApplicationBase.preferences.edit().putLong(ConstantsBase.PREF_SELROTIA_LAST_CHECK, System.currentTimeMillis()).commit();
			context.startService(new Intent(context, ServiceCheck.class));
		}
	}
}
