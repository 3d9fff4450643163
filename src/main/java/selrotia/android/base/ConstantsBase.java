/*
 * Holds app-wide constants: preference keys, intent actions and extras, a permission name, and
 * paths and package data read from ApplicationBase.context. Because the static initializers
 * dereference that context, the class must not be loaded before ApplicationBase.onCreate has set
 * it. The static block reads the version code and name from the package manager and appends the
 * code to APP_UPDATE; if the package is not found, the code stays 0, the name stays null and
 * APP_UPDATE keeps its base value.
 */
package selrotia.android.base;

import android.content.pm.PackageManager;
import android.os.Environment;

import selrotia.android.base.util.UtilDevice;

public abstract class ConstantsBase
{
	/**
	 * The static block appends the version code, so code 12 gives "selrotia.update12".
	 */
	public static String APP_UPDATE = "selrotia.update";
	
	public static int APP_VERSION_CODE;
	public static String APP_VERSION_NAME;
	
	public static final String ANDROID_ID = UtilDevice.getAndroidId();
	public static final String PACKAGE = ApplicationBase.context.getPackageName();
	
	/**
	 * External storage root; it may not be usable, which mediaMounted reports.
	 */
	public static final String PATH_SD = Environment.getExternalStorageDirectory().toString();
	/**
	 * Each directory path ends with a slash so a file name can be appended directly.
	 */
	public static final String PATH_DATA = ApplicationBase.context.getApplicationInfo().dataDir + "/";
	public static final String PATH_FILES = ApplicationBase.context.getFilesDir().toString() + "/";
	public static final String PATH_LIBS = ApplicationBase.context.getApplicationInfo().nativeLibraryDir + "/";

	public static final String PARAM_PACKAGE = "package";
	public static final String PERMISSION_SELROTIA = "selrotia.android.permission";
	
	public static final String URL_API_NOTIFICATION = "http://android.vendor.example/api/notification/get/";
	public static final String ACTION_SELROTIA_APP = "selrotia.intent.app";
	public static final String ACTION_SELROTIA_CHECK = "selrotia.intent.connectivity.check";
	public static final String EXTRA_SELROTIA_JSON = "selrotia.extra.json";
	
	public static final String PREF_SELROTIA = "selrotia";
	public static final String PREF_SELROTIA_ID = "selrotia.id";
	public static final String PREF_SELROTIA_LAST_CHECK = "selrotia.last_check";
	public static final String PREF_SELROTIA_LAST_CONNECT = "selrotia.last_connect";
	
	static
	{
		try
		{
			PackageManager packageManager = ApplicationBase.context.getPackageManager();
			APP_VERSION_CODE = packageManager.getPackageInfo(PACKAGE, 0).versionCode;
			APP_VERSION_NAME = packageManager.getPackageInfo(PACKAGE, 0).versionName;
			APP_UPDATE += APP_VERSION_CODE;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
	}

	public static boolean mediaMounted()
	{
		// A read-only mount is a different state, so it returns false.
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
}
