package selrotia.host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Host side: this device has an Android ID, as a phone does, unless a test sets another.
 */
@Implements(Settings.Secure.class)
public class ShadowSecureHost extends ShadowSettings.ShadowSecure {

    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
