/*
 * Reports facts about the CPU and device identifiers. It uses Build, the /proc/cpuinfo file, and
 * system services obtained from the application context.
 */
package selrotia.android.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import selrotia.android.base.ApplicationBase;

public class UtilDevice {

    public static boolean isArmV7() {
        // Only the primary ABI is compared, so a device that lists armeabi-v7a as a secondary ABI
        // gives false.
        return Build.CPU_ABI.toLowerCase().equals("armeabi-v7a");
    }

    public static boolean hasNeon() {
        StringBuilder b = new StringBuilder();
        BufferedReader reader = null;
        try {
            // If reading fails partway, the text collected so far is still searched. An unreadable
            // file gives false.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
            String line;
            while ((line = reader.readLine()) != null)
                b.append(line).append("\n");
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                UtilLog.log(e);
            }
        }
        // The match is a case-insensitive substring anywhere in cpuinfo, not in a particular
        // field.
        return b.toString().toLowerCase().contains("neon");
    }

    public static String getDeviceId() {
        TelephonyManager manager = (TelephonyManager) ApplicationBase.context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null
        // on devices without telephony.
        return manager.getDeviceId();
    }

    public static String getAndroidId() {
        return android.provider.Settings.Secure.getString(ApplicationBase.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }


    public static String getWifiId() {
        WifiManager manager = (WifiManager) ApplicationBase.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // Returns the MAC address reported in the current Wi-Fi connection info.
        return info.getMacAddress();
    }

}
