/*
 * Builds ActivityMain, ActivityGame, ActivityPurchase and the purchase-failed activity under
 * Robolectric, opens their windows and dialogs, and checks that the views their code looks up
 * exist and their texts are resolved. A dialog is fetched as ShadowDialog's latest one after
 * pending work runs. Windows opened over the main screen are closed again with back presses,
 * newest first. The config file and a ROM are written before an activity is built, because the
 * screens read them during setup. The last test draws the whole window into a bitmap, saves it as
 * target/main.png and checks pixel colours of the title bar, the grid and its first cell.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import selrotia.android.base.ui.Spinner;
import selrotia.android.base.util.UtilPurchase;
import selrotia.host.ShadowSecureHost;
import selrotia.host.HostTest;

/** Every screen, window and dialog opens with the views its code looks up and its texts resolved. */
public class ScreensTest extends HostTest {

    /**
     * Casts and reads a view's text, so a view that is missing or is not a TextView fails the test
     * with an exception rather than an assertion.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Runs pending work first, so a dialog shown from a posted task is already the latest one when
     * it is fetched.
     */
    private static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainWindowsAndDialogsOpen() throws Exception {
        // The settings screen shows the refresh rate read from this file, which is why "60" is
        // expected both on the settings screen and in the refresh dialog further down.
        FileWriter config = new FileWriter(Constants.PATH_CONFIG);
        config.write("video_refresh_rate = \"60\"\n");
        config.close();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        // First run: the N64 dialog, then the Gold dialog whose link opens the shop.
        Dialog n64 = latestDialog();
        // On a first run two dialogs appear in turn, and the Gold dialog becomes the latest only
        // after the N64 one is dismissed.
        assertEquals(activity.getString(R.string.n64Games), text(n64.findViewById(R.id.textN64)));
        n64.dismiss();
        Dialog gold = latestDialog();
        assertNotSame(n64, gold);
        assertEquals(activity.getString(R.string.upgradeGold), text(gold.findViewById(R.id.textUpgrade)));
        gold.findViewById(R.id.textUpgrade).performClick();
        // The upgrade link does not finish the main activity; it only queues ActivityPurchase as
        // the next started activity.
        assertEquals(ActivityPurchase.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        gold.dismiss();

        // Both pager pages.
        assertNotNull((GridView) activity.findViewById(R.id.gridView));
        // The filter row is expected to hold exactly three children.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.layoutFilters)).getChildCount());
        String title = text(activity.findViewById(R.id.textTitle));
        assertEquals(Constants.PLATFORMS_FA[0], title);

        // Settings, with its spinner's list and the refresh dialog, then help over it.
        activity.findViewById(R.id.actionSettings).performClick();
        idle();
        assertEquals(activity.getString(R.string.settings), text(activity.findViewById(R.id.textTitle)));
        assertEquals("100%", text(activity.findViewById(R.id.textOpacity)));
        assertEquals("60", text(activity.findViewById(R.id.textRefresh)));
        for (int id : new int[]{R.id.textLatency, R.id.seekLatency, R.id.textSkip, R.id.seekSkip, R.id.seekOpacity,
                R.id.buttonRefreshReset, R.id.checkPsEnhanced, R.id.textShopInfo, R.id.buttonShop, R.id.buttonRestore})
            assertNotNull(activity.findViewById(id));
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerLocation);
        spinner.performClick();
        Dialog locations = latestDialog();
        ListView listView = (ListView) locations.findViewById(R.id.listView);
        // The first storage entry must be the external storage directory, which the host points at
        // the app's SD path.
        assertEquals(android.os.Environment.getExternalStorageDirectory().toString(), listView.getAdapter().getItem(0).toString());
        View row = listView.getAdapter().getView(0, null, listView);
        // The host registers 4194304 blocks with 2097152 free, at 4 KB each, which is 16 GB in
        // total and 8 GB free, as the row reports.
        assertEquals("8.0GB Free of 16.0GB", text(row.findViewById(R.id.textInfo)));
        locations.dismiss();
        activity.findViewById(R.id.buttonRefreshChange).performClick();
        Dialog refresh = latestDialog();
        assertEquals("60", ((EditText) refresh.findViewById(R.id.editRefresh)).getText().toString());
        LinearLayout buttons = (LinearLayout) refresh.findViewById(R.id.layoutButtons);
        // The confirm button is the second child of the button row; WindowsTest clicks index 1 for
        // the same reason.
        assertEquals(activity.getString(R.string.confirm), text(buttons.getChildAt(1)));
        refresh.dismiss();
        activity.findViewById(R.id.buttonGamepadHelp).performClick();
        idle();
        assertEquals(activity.getString(R.string.gamepadHelp1), text(activity.findViewById(R.id.textTitle)));
        // Each back press closes only the topmost window: help first, then settings, which brings
        // back the platform title saved earlier.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.settings), text(activity.findViewById(R.id.textTitle)));
        activity.onBackPressed();
        assertEquals(title, text(activity.findViewById(R.id.textTitle)));

        // Downloads, then restore over it with its dialog.
        activity.findViewById(R.id.actionDownloads).performClick();
        idle();
        assertEquals(activity.getString(R.string.downloads), text(activity.findViewById(R.id.textTitle)));
        activity.findViewById(R.id.buttonRestore).performClick();
        idle();
        assertEquals(activity.getString(R.string.restoreSetting), text(activity.findViewById(R.id.textTitle)));
        assertEquals(ShadowSecureHost.ANDROID_ID, text(activity.findViewById(R.id.textAndroidId)));
        activity.findViewById(R.id.buttonCode).performClick();
        Dialog restore = latestDialog();
        assertEquals(ShadowSecureHost.ANDROID_ID, ((EditText) restore.findViewById(R.id.editAndroidId)).getText().toString());
        restore.dismiss();
        // Two presses close restore and then downloads, leaving no window open for the next press.
        activity.onBackPressed();
        activity.onBackPressed();

        // Back with no window open: the comment dialog.
        activity.onBackPressed();
        Dialog comment = latestDialog();
        assertEquals(activity.getString(R.string.pleaseComment), text(comment.findViewById(R.id.textAlert)));
        LinearLayout commentButtons = (LinearLayout) comment.findViewById(R.id.layoutButtons);
        assertEquals(activity.getString(R.string.exit), text(commentButtons.getChildAt(0)));
    }

    @Test
    public void gamePurchaseAndMarketScreensOpen() throws Exception {
        // A size of 2048 bytes on platform 1 is what the game page shows as "Sega - 2KB".
        Game game = Game.get(new JSONObject("{\"id\":901,\"title\":\"Sonic\",\"platform\":1,\"size\":2048,\"extracted\":4,\"free\":2}"));
        game.save();
        // The game is marked downloaded and its ROM file is created, so the action button reads
        // Play rather than Download.
        ApplicationMain.database.execSQL("UPDATE games SET downloaded = 1 WHERE id = 901");
        File rom = new File(Constants.getRoms(), "901.rom");
        FileOutputStream out = new FileOutputStream(rom);
        out.write(new byte[4]);
        out.close();

        Activity activityGame = Robolectric.buildActivity(ActivityGame.class, new Intent().putExtra("id", 901)).setup().get();
        assertEquals("Sonic", text(activityGame.findViewById(R.id.textTitle)));
        assertEquals("Sega - 2KB", text(activityGame.findViewById(R.id.textPlatformSize)));
        assertEquals(activityGame.getString(R.string.play), text(activityGame.findViewById(R.id.buttonAction)));
        for (int id : new int[]{R.id.imageCover, R.id.imageSC1, R.id.imageSC2, R.id.imageSC3, R.id.progressBarDownload, R.id.layoutAlert, R.id.textAlert, R.id.buttonAlert})
            assertNotNull(activityGame.findViewById(id));
        activityGame.findViewById(R.id.buttonGame).performClick();
        Dialog dialogGame = latestDialog();
        // The dialog shows the ROM's full path; only the ending is compared, since the text may
        // carry a prefix.
        assertTrue(text(dialogGame.findViewById(R.id.textPath)).endsWith(rom.toString()));
        assertTrue(((Button) dialogGame.findViewById(R.id.buttonDelete)).isEnabled());
        assertNotNull(dialogGame.findViewById(R.id.buttonShortcut));
        assertNotNull(dialogGame.findViewById(R.id.buttonMove));

        Activity purchase = Robolectric.buildActivity(ActivityPurchase.class).setup().get();
        assertEquals(purchase.getString(R.string.shop01), text(purchase.findViewById(R.id.textShop1)));
        ListView packs = (ListView) purchase.findViewById(R.id.list);
        // The shop lists eight packs, and the first one is titled with the third platform name.
        assertEquals(8, packs.getAdapter().getCount());
        View pack = packs.getAdapter().getView(0, null, packs);
        assertEquals(Constants.PLATFORMS_FA[2], text(pack.findViewById(R.id.textTitle)));
        assertEquals(purchase.getString(R.string.price1999), text(pack.findViewById(R.id.textPrice)));
        assertNotNull(((android.widget.ImageView) pack.findViewById(R.id.imagePack)).getDrawable());

        Activity failed = Robolectric.buildActivity(UtilPurchase.ActivityPurchaseFailed.class).setup().get();
        assertEquals(failed.getString(R.string.close), text(failed.findViewById(R.id.textClose)));
        failed.findViewById(R.id.textClose).performClick();
        // Clicking close finishes the activity.
        assertTrue(failed.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenshotShowsBarGridAndText() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // Both first-run dialogs are dismissed in turn, so that neither covers the screenshot.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Games reach the grid asynchronously, so the test waits until at least one cell exists
        // before drawing.
        waitFor("the first games", () -> grid.getChildCount() > 0);
        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's own size, so locations taken from getLocationInWindow
        // can be used directly as pixel coordinates.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/main.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        View bar = activity.findViewById(R.id.textTitle);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        int whites = 0, reds = 0;
        // Scans every pixel inside the title view's bounds.
        for (int x = at[0]; x < at[0] + bar.getWidth(); x++)
            for (int y = at[1]; y < at[1] + bar.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only exact matches with this colour count toward reds.
                if (pixel == 0xFFA7241B) reds++;
                // Near-white means each channel is above 230, which tolerates anti-aliased text
                // edges.
                if (Color.red(pixel) > 230 && Color.green(pixel) > 230 && Color.blue(pixel) > 230) whites++;
            }
        // More than half of the title area must be the bar colour. For a 100 by 50 view, that
        // means at least 2501 matching pixels.
        assertTrue("action bar", reds > bar.getWidth() * bar.getHeight() / 2);
        assertTrue("title text", whites > 20);
        grid.getLocationInWindow(at);
        // One pixel in from the top left, so the sample lands inside the grid and its first cell
        // rather than on a border.
        assertEquals("grid page", 0xFFF5F5F5, bitmap.getPixel(at[0] + 1, at[1] + 1));
        grid.getChildAt(0).getLocationInWindow(at);
        assertEquals("game cell", 0xFFFFFFFF, bitmap.getPixel(at[0] + 1, at[1] + 1));
    }
}
