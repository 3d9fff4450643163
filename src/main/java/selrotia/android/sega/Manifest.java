/*
 * Holds the app's custom permission name as a constant.
 */
package selrotia.android.sega;

public final class Manifest
{
	public static final class permission
	{
		public static final String permission="selrotia.android.permission";
	}
}
