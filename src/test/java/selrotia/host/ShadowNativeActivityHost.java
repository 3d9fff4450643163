package selrotia.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host side: NativeActivity's own start needs a dex class loader that Robolectric has not, so it
 * starts and ends as a plain Activity. Of a phone's start it keeps one step: the library that the
 * manifest's android.app.lib_name names for the activity ("main" when none) is loaded, and a missing
 * one ends the start.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivityHost extends ShadowActivity {

    @RealObject
    private NativeActivity nativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) throws PackageManager.NameNotFoundException {
        Bundle metaData = nativeActivity.getPackageManager().getActivityInfo(nativeActivity.getComponentName(),
                PackageManager.GET_META_DATA).metaData;
        System.loadLibrary(metaData == null ? "main" : metaData.getString(NativeActivity.META_DATA_LIB_NAME, "main"));
        reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
    }

    @Implementation
    protected void onDestroy() {
        reflector(ActivityReflector.class, nativeActivity).onDestroy();
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);

        @Direct
        void onDestroy();
    }
}
