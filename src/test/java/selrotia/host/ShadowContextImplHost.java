package selrotia.host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host side: as Android does, an app that targets an SDK below Lollipop may bind a service by an
 * implicit intent (Android only logs a warning); Robolectric refuses it at every target.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowContextImplHost extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
            super.validateServiceIntent(service);
    }
}
