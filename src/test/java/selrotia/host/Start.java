/*
 * Starts the app from its launcher activity under Robolectric, closes every dialog the start
 * shows, then has HostTest.waitFor run the main looper and the app's services until the first-run
 * sync and the covers are done. After that it reads the title and the grid cells from the live
 * views and draws the window's decor view into a bitmap. coversShown supplies part of the wait
 * condition, and firstText finds the text that is logged for each closed dialog.
 */
package selrotia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import selrotia.android.base.ApplicationBase;
import selrotia.android.sega.R;

/**
 * The README's start: the app launched as a phone launches it, from the manifest's launcher
 * activity, through the first-run sync until the first page of games is shown. It prints the
 * titles on screen and writes the screen to target/screen.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void phone() throws Exception {
        Host.setUp();
        // The launch intent comes from the package manager, so the test starts whatever activity
        // the manifest marks as launcher instead of naming a class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(Host.PACKAGE);
        System.out.println("start: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        HostTest.idle();
        // The outer loop repeats until a whole pass finds no showing dialog, because idling after
        // a dismiss can show the next dialog. Each pass walks a copy of the list, so dialogs added
        // while idling are picked up on the next pass.
        for (boolean open = true; open; ) {
            open = false;
            for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs()))
                if (dialog.isShowing()) {
                    TextView text = firstText(dialog.getWindow().getDecorView());
                    System.out.println("dialog: " + (text != null ? text.getText() : "") + " (closed)");
                    dialog.dismiss();
                    HostTest.idle();
                    open = true;
                }
        }
        GridView grid = (GridView) activity.findViewById(R.id.gridView);

        // All three must hold together: the init_games preference, at least one grid cell laid
        // out, and every cell's cover being a 96-pixel-wide bitmap. 96 is the cover width that
        // Servers.image draws, so a placeholder of any other size still counts as not loaded.
        HostTest.waitFor("the first-run sync and the first page of games", () ->
                ApplicationBase.preferences.getBoolean("init_games", false) && grid.getChildCount() > 0 && coversShown(grid));
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.textTitle)).getText());
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println("game: " + ((TextView) grid.getChildAt(i).findViewById(R.id.textTitle)).getText());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode gives the
        // canvas real pixels to draw into.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        shadowOf(activity).resetIsFinishing();
    }

    /**
     * Returns false at the first cell whose cover is not a BitmapDrawable or is not 96 pixels
     * wide. An empty grid returns true, which is why the wait also requires at least one child.
     */
    private static boolean coversShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (!(((ImageView) grid.getChildAt(i).findViewById(R.id.imageCover)).getDrawable() instanceof BitmapDrawable)
                    || ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.imageCover)).getDrawable()).getBitmap().getWidth() != 96)
                return false;
        return true;
    }

    /**
     * Depth-first and in child order, it returns the first TextView found or null when there is
     * none. The caller prints an empty string in that case.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView)
            return (TextView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView text = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null)
                    return text;
            }
        return null;
    }
}
