/*
 * Opens market pages and shows market-related dialogs for the given activity. checkVersion first
 * checks a stored update flag. If the flag is not set, it loads a version number through
 * UtilLoader. When that number is newer than the built-in version code, it stores the flag and
 * shows the update dialog. The dialog buttons call the intent helpers below. Each helper catches
 * any exception from starting its activity and shows a toast instead.
 */
package selrotia.android.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Scanner;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ConstantsBase;
import selrotia.android.base.R;
import selrotia.android.base.ui.DialogAlert;
import selrotia.android.base.ui.DialogDecorator;

public class UtilApp {

    // The loader holds its listener weakly: this keeps the version check's listener until it answers.
    private static UtilLoader.OnLoadListener versionListener;

    /*
    Shows a dialog that asks the user to comment on the app in the market, or to exit.
    */
    public static void showCommentDialog(final Activity activity, int messageRes) {
        // The exit button dismisses the dialog and finishes the activity. The comment button logs
        // a tracker event and opens the comment intent, but it leaves the dialog showing.
        new DialogDecorator(new DialogAlert(activity, messageRes, R.drawable.market_comment))
                .addButton(R.string.exit, new DialogDecorator.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .addButton(R.string.iComment, new DialogDecorator.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        ApplicationBase.tracker.sendEvent("UI", "Button", "Comment", 0L);
                        openAppMarketComment(activity);
                    }
                })
                .setWidth(300)
                .showDialog();
    }

    /*
    This method check if the app is the last version or not
    */
    public static void checkVersion(final Activity activity) {
        // Once the flag is true, no request is made and the dialog appears on every call, because
        // nothing here clears the flag.
        if (ApplicationBase.preferences.getBoolean(ConstantsBase.APP_UPDATE, false)) {
            showUpdateDialog(activity);
            return;
        }

        /*
        Get the info as a string (int) to find its value
        if it is bigger than current version info will show otherwise it won't.
        */
        UtilLoader.Loader loader = UtilLoader.getLoader(versionListener = new UtilLoader.OnLoadListener() {
            @Override
            public void onLoad(String data, boolean fromCache) throws Exception {
                // An empty response is ignored, so no dialog is shown.
                if (data.length() != 0) {
                    /*get the value of the version of the app in market app (cafe bazaar version)*/
                    Scanner in = new Scanner(data);
                    // Only the first line is parsed. Text that is not an integer makes parseInt
                    // throw NumberFormatException out of onLoad.
                    int version = Integer.parseInt(in.nextLine());
                    in.close();

                    // For example, a remote value of 12 against a version code of 11 sets the flag
                    // and shows the dialog, while 11 against 11 does nothing.
                    if (version > ConstantsBase.APP_VERSION_CODE) {
                        // Persisting the flag lets later calls skip the network and show the
                        // dialog directly.
                        ApplicationBase.preferences.edit().putBoolean(ConstantsBase.APP_UPDATE, true).apply();
                        showUpdateDialog(activity);
                    }
                }

            }

            // A failed load is ignored, so the user sees nothing.
            @Override
            public void onFail(Exception e) {
            }
        });
        // The package name is the query parameter, and load() starts the request that ends in
        // onLoad or onFail.
        loader.setUrl("http://cafebazaar.ir/app/version/?app=" + ConstantsBase.PACKAGE).load();
    }

    /**
     * The update button opens the install intent and then dismisses the dialog.
     */
    static void showUpdateDialog(final Activity activity) {
        new DialogDecorator(new DialogAlert(activity, R.string.newVersion, R.drawable.market_update))
                .addButton(R.string.later)
                .addButton(R.string.update, new DialogDecorator.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        openAppMarketInstall(activity);
                        dialog.dismiss();
                    }
                })
                .showDialog();
    }

    public static void openMarket(Activity activity) {
        try {
            // The target URL comes from a string resource. If no app can handle it, startActivity
            // throws and a toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.marketUrl)));
            activity.startActivity(intent);
        } catch (Exception e) {
            UtilToast.show(R.string.intentProblem);
        }
    }

    public static void openSelrotiaMarket(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.marketSelrotia)));
            activity.startActivity(intent);
        } catch (Exception e) {
            // If the first URI cannot be opened, a fixed web address is tried before falling back
            // to the toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example"));
                activity.startActivity(intent);
            } catch (Exception e1) {
                UtilToast.show(R.string.intentProblem);
            }
        }
    }

    public static void openAppMarket(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + ConstantsBase.PACKAGE));
            activity.startActivity(intent);
        } catch (Exception e) {
            UtilToast.show(R.string.intentProblem);
        }
    }

    public static void openAppMarketInstall(Activity activity) {
        try {
            // This uses ACTION_INSERT, unlike openAppMarket, on the same details URI.
            Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("bazaar://details?id=" + ConstantsBase.PACKAGE));
            activity.startActivity(intent);
        } catch (Exception e) {
            UtilToast.show(R.string.intentProblem);
        }
    }

    public static void openAppMarketComment(Activity activity) {
        try {
            // The intent action is read from a string resource rather than taken from an Intent
            // constant.
            Intent intent = new Intent(activity.getString(R.string.marketActionComment),
                    Uri.parse("bazaar://details?id=" + ConstantsBase.PACKAGE));
            activity.startActivity(intent);
        } catch (Exception e) {
            UtilToast.show(R.string.intentProblem);
        }
    }

}
