/*
 * Static wrappers around PowerManager wake locks and a keyguard lock, all obtained from
 * ApplicationBase.context. Each object is created lazily and kept in a static field, so release
 * and enable act on the same object that was acquired or disabled. Wake locks are
 * reference-counted by default, so each acquire needs its own release.
 */
package selrotia.android.base.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import selrotia.android.base.ApplicationBase;

public class UtilLock {

    private static PowerManager.WakeLock wakeLockFull;
    private static PowerManager.WakeLock wakeLockPartial;
    private static KeyguardManager.KeyguardLock keyguardLock;

    /**
     * WakeLock
     */

    public static void acquireFull() {
        // A new full lock is made only when none is held; while one is held, it is acquired again.
        if (wakeLockFull == null || !wakeLockFull.isHeld()) {
            wakeLockFull = ((PowerManager) ApplicationBase.context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, "");
        }
        wakeLockFull.acquire();
    }

    public static void releaseFull() {
        if (wakeLockFull != null) {
            wakeLockFull.release();
        }
    }

    public static void acquirePartial() {
        // Created once and reused for every later call.
        if (wakeLockPartial == null) {
            wakeLockPartial = ((PowerManager) ApplicationBase.context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        }
        wakeLockPartial.acquire();
    }

    public static void releasePartial() {
        if (wakeLockPartial != null) {
            wakeLockPartial.release();
        }
    }

    /**
     * KeyguardLock
     */

    public static boolean isGuardActive() {
        KeyguardManager manager = (KeyguardManager) ApplicationBase.context.getSystemService(Context
                .KEYGUARD_SERVICE);
        // True while the keyguard is restricting input.
        return manager.inKeyguardRestrictedInputMode();
    }

    public static void disableGuard() {
        // One lock is kept for every call, so enableGuard re-enables the keyguard however often it
        // was disabled.
        if (keyguardLock == null)
            keyguardLock = ((KeyguardManager) ApplicationBase.context.getSystemService(Context.KEYGUARD_SERVICE))
                    .newKeyguardLock("");
        keyguardLock.disableKeyguard();
    }

    public static void enableGuard() {
        if (keyguardLock != null) {
            // Does nothing if disableGuard was never called.
            keyguardLock.reenableKeyguard();
        }
    }

}
