package selrotia.android.base;

public final class Manifest
{
	public static final class permission
	{
		/**
		 * Same value as ConstantsBase.PERMISSION_SELROTIA, so change both together.
		 */
		public static final String permission = "selrotia.android.permission";
	}
}
