/*
 * Polls a notification server once per intent and may post one system notification or send one
 * broadcast. The request path ends with an id kept in shared preferences. The response headers
 * carry a new Id, a Version gate, a URL-encoded Json payload and a target Application package, and
 * the response body is read only as the large icon. Nothing happens unless the Id header differs
 * from the integer resource. Every exception is logged, and the connection is released in the
 * finally block.
 */
package selrotia.android.base;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

import selrotia.android.base.util.UtilLog;

public class ServiceCheck extends IntentService {

    public ServiceCheck() {
        super("ServiceCheck");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HttpURLConnection urlConnection = null;
        try {
            PackageManager packageManager = getPackageManager();
            assert packageManager != null;
            int resourceId = getResources().getInteger(R.integer.id);
            urlConnection = (HttpURLConnection) new URL("https://notifications.example/api/notification/get/"+ApplicationBase.preferences.getInt(ConstantsBase.PREF_SELROTIA_ID, resourceId)).openConnection();
            // Turning off caches makes each check reach the server instead of reusing a stored
            // response.
            urlConnection.setUseCaches(false);
            // Reading the first header sends the request. A missing or non-numeric Id yields the
            // resource value, so the check ends there.
            int id = urlConnection.getHeaderFieldInt("Id", resourceId);
            if (id != resourceId) {
                // The id is saved before anything else, so the next check asks with it even if a
                // later step fails or returns early.
                ApplicationBase.preferences.edit().putInt(ConstantsBase.PREF_SELROTIA_ID, id).commit();
                int version = urlConnection.getHeaderFieldInt("Version", 0);
                String json = URLDecoder.decode(urlConnection.getHeaderField("Json"), "utf-8");
                // Version 0 and up compares against the installed app's versionCode. Version -1
                // also goes on when the app is absent, and lower values skip the package check.
                // For example, version 5 notifies when versionCode 3 is installed and returns when
                // versionCode 7 is installed.
                if (version >= -1) {
                    try {
                        String application = urlConnection.getHeaderField("Application");
                        PackageInfo packageInfo = packageManager.getPackageInfo(application, 0);
                        if (version == 0) {
                            // The action ends with the last dot segment of the package name, dot
                            // included; for example "a.b.c" gives "selrotia.intent.app.c". Receivers
                            // must hold the named permission.
                            sendBroadcast(new Intent(ConstantsBase.ACTION_SELROTIA_APP + application.substring(application.lastIndexOf('.'))).putExtra(ConstantsBase.EXTRA_SELROTIA_JSON, json), ConstantsBase.PERMISSION_SELROTIA);
                        }
                        if (packageInfo.versionCode >= version) {
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        if (version != -1) {
                            return;
                        }
                    }
                }
                // The payload must hold ticker, title, text and uri strings. Version -3 picks the
                // other small icon, and the fixed notification id makes each post replace the
                // previous one.
                JSONObject jsonObject = new JSONObject(json);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(423532386, new Notification.Builder(this).setAutoCancel(true).setTicker(jsonObject.getString("ticker")).setContentTitle(jsonObject.getString("title")).setContentText(jsonObject.getString("text")).setSmallIcon(version == -3 ? R.drawable.notification_small : R.drawable.selrotia_small).setLargeIcon(BitmapFactory.decodeStream(urlConnection.getInputStream())).setContentIntent(PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("uri"))), 0)).getNotification());
            }
        } catch (Exception e) {
            UtilLog.log(e);
        } finally {
            // Releases the connection on every path, the early returns included.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }
}
