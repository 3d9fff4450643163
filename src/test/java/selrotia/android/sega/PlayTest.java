/*
 * Tests the path into the emulator and its controls. play() adds a downloaded game row and a ROM
 * file, clicks the game screen's action button, and returns the intent aimed at ActivityEmulator.
 * The tests then check that intent's extras, the back menu with its Save, Load, Reset and Exit
 * rows and six slot rows, and how reports from a simulated USB HID gamepad become engine calls.
 * Results are read as lines from the file named by ENGINE_NOTES. Gamepad input goes through the
 * static ShadowUsbDeviceConnectionHost.report, so both the file and that field are reset before
 * each test.
 */
package selrotia.android.sega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import selrotia.android.base.util.UtilJalali;
import selrotia.host.HostTest;
import selrotia.host.ShadowUsbDeviceConnectionHost;
import stubs.server.Servers;

/** Play: the emulator's start, its menu with the save slots, and a USB gamepad. */
public class PlayTest extends HostTest {

    /**
     * The path comes from the environment. If ENGINE_NOTES is unset, getenv returns null and new
     * File(null) throws, so the class cannot even load.
     */
    private static final File NOTES = new File(System.getenv("ENGINE_NOTES"));

    @Before
    public void clearNotes() {
        // Deleting the file makes notes() return an empty list until new lines are written.
        // Clearing report keeps an earlier test's gamepad input out of this one.
        NOTES.delete();
        ShadowUsbDeviceConnectionHost.report = null;
    }

    private static List<String> notes() {
        try {
            // A missing file counts as no notes. A read error becomes an AssertionError, which
            // fails the test without each caller needing a throws clause.
            return NOTES.exists() ? Files.readAllLines(NOTES.toPath()) : Collections.<String>emptyList();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * ActivityMain is set up and its dialogs closed before ApplicationMain.database is used. The
     * row is marked downloaded, and its extracted size is taken from the stub server's record for
     * the id. The ROM file is written with exactly that many zero bytes. For example, play(101,
     * "Sonic Run", 1) yields an intent whose ROM is <roms>/101.rom and whose LIBRETRO is PATH_LIBS
     * + "lib1.so".
     */
    private static Intent play(int id, String title, int platform) throws Exception {
        Robolectric.buildActivity(ActivityMain.class).setup();
        closeDialogs();
        int extracted = Servers.games.get(id).extracted;
        ApplicationMain.database.execSQL("INSERT INTO games (id, title, platform, size, extracted, downloaded, played) VALUES (?, ?, ?, 10, ?, 1, 0)",
                new Object[]{id, title, platform, extracted});
        FileOutputStream out = new FileOutputStream(new File(Constants.getRoms(), id + ".rom"));
        out.write(new byte[extracted]);
        out.close();
        // The game screen gets only the id extra. The action click must start the emulator, and
        // getNextStartedActivity returns that start.
        Activity game = Robolectric.buildActivity(ActivityGame.class, new Intent().putExtra("id", id)).setup().get();
        game.findViewById(R.id.buttonAction).performClick();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void playButtonAndShortcutStartTheEmulatorWithItsFiles() throws Exception {
        Intent intent = play(101, "Sonic Run", 1);
        assertEquals(ActivityEmulator.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("id", 0));
        assertEquals("Sonic Run", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("platform", 0));
        assertEquals(new File(Constants.getRoms(), "101.rom").toString(), intent.getStringExtra("ROM"));
        assertEquals(Constants.PATH_LIBS + "lib1.so", intent.getStringExtra("LIBRETRO"));
        assertTrue(new File(intent.getStringExtra("CONFIGFILE")).exists());
        assertTrue(new File(intent.getStringExtra("OVERLAY")).exists());
        assertTrue(intent.hasExtra("IME"));
        // An emulator built from the intent exactly as the game screen made it must not finish
        // itself.
        Activity emulator = Robolectric.buildActivity(ActivityEmulator.class, intent).setup().get();
        assertFalse(emulator.isFinishing());

        // With play=true the game screen finishes during create and starts the emulator on its
        // own, with no action click.
        Activity shortcut = Robolectric.buildActivity(ActivityGame.class,
                new Intent().putExtra("id", 101).putExtra("play", true)).create().get();
        assertTrue(shortcut.isFinishing());
        assertEquals(ActivityEmulator.class.getName(), shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Menu rows are plain TextViews. Slot rows hold textLabel and textDate joined by a space, so
     * an empty slot reads "Slot 1 -" and a saved slot reads "Slot 2 " followed by
     * UtilJalali.convert of the file's modified time.
     */
    private static List<String> items(Dialog dialog) {
        ListAdapter adapter = ((ListView) dialog.findViewById(R.id.listView)).getAdapter();
        List<String> items = new ArrayList<>();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            items.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.textLabel)).getText() + " " + ((TextView) row.findViewById(R.id.textDate)).getText());
        }
        return items;
    }

    private static void choose(Dialog dialog, int position) {
        ((ListView) dialog.findViewById(R.id.listView)).performItemClick(null, position, position);
        idle();
    }

    @Test
    public void backOpensTheMenuWithSaveLoadResetAndExit() throws Exception {
        Intent intent = play(301, "Mario Bricks", 3);
        // The file suffix is zero-based, so 301.state1 appears as Slot 2. The notes show the same
        // offset: saving to Slot 2 gives "save 1", and loading from Slot 5 gives "load 4".
        File state = new File(Constants.PATH_STATES + "301.state1");
        state.createNewFile();
        state.setLastModified(1400000000000L);
        Activity emulator = Robolectric.buildActivity(ActivityEmulator.class, intent).setup().get();

        emulator.onBackPressed();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Save", "Load", "Reset", "Exit"), items(menu));
        choose(menu, 0);
        Dialog slots = ShadowDialog.getLatestDialog();
        List<String> dates = items(slots);
        assertEquals("Slot 1 -", dates.get(0));
        assertEquals("Slot 2 " + UtilJalali.convert(state.lastModified()), dates.get(1));
        assertEquals(6, dates.size());
        choose(slots, 1);
        assertEquals("Saved in Slot 2", ShadowToast.getTextOfLatestToast());

        // Each later step reopens the menu with back. Position 1 is Load, followed by slot
        // position 4; position 2 is Reset and position 3 is Exit. These match the four notes
        // checked below.
        emulator.onBackPressed();
        choose(ShadowDialog.getLatestDialog(), 1);
        choose(ShadowDialog.getLatestDialog(), 4);
        assertEquals("Loaded from Slot 5", ShadowToast.getTextOfLatestToast());
        emulator.onBackPressed();
        choose(ShadowDialog.getLatestDialog(), 2);
        emulator.onBackPressed();
        choose(ShadowDialog.getLatestDialog(), 3);
        assertEquals(Arrays.asList("engine: save 1", "engine: load 4", "engine: reset", "engine: exit"), notes());

        // A copy of the intent with platform 8 gives an emulator whose Save row only shows the
        // saveNotSupported toast. The note count stays at 4, so nothing reached the engine.
        Activity atari = Robolectric.buildActivity(ActivityEmulator.class, new Intent(intent).putExtra("platform", 8)).setup().get();
        atari.onBackPressed();
        choose(ShadowDialog.getLatestDialog(), 0);
        assertEquals(atari.getString(R.string.saveNotSupported), ShadowToast.getTextOfLatestToast());
        assertEquals(4, notes().size());
    }

    private static UsbDevice gamepad(int productId) {
        // Builds a HID device with one configuration, whose one interface has one interrupt
        // endpoint at address 0x81 (endpoint 1, IN direction) with 8-byte packets.
        UsbEndpoint endpoint = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 8);
        UsbInterface usbInterface = new UsbInterface(0, 0, "pad", UsbConstants.USB_CLASS_HID, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{endpoint});
        UsbConfiguration configuration = new UsbConfiguration(1, "pad", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0079, productId, 0, 0, 0, "pad", "pad", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Registering the device with hasPermission true lists it as attached and lets the app
        // open it.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /**
     * Copies the values into an 8-byte report, leaving the bytes not given at zero. Each int is
     * cast to a byte, so 0xff becomes -1. The report is published through the shared field, then
     * the method waits for the matching engine note. For example, report("setPad1 64", 1, 0, 0,
     * 0x00, 0x7f, 0, 0) sends {1, 0, 0, 0, 0x7f, 0, 0, 0}.
     */
    private static void report(String expected, int... bytes) {
        byte[] report = new byte[8];
        for (int i = 0; i < bytes.length; i++)
            report[i] = (byte) bytes[i];
        ShadowUsbDeviceConnectionHost.report = report;
        waitFor(expected, () -> notes().contains("engine: " + expected));
    }

    /** The emulator started with a gamepad plugged in, sending a report with nothing pressed. */
    private static ActivityController<ActivityEmulator> playWithGamepad(int productId, byte[] idle) throws Exception {
        // The idle report is in place before the device is attached and the emulator is built, so
        // the first report read shows nothing pressed.
        ShadowUsbDeviceConnectionHost.report = idle;
        Intent intent = play(102, "Streets of Rage", 1);
        gamepad(productId);
        return Robolectric.buildActivity(ActivityEmulator.class, intent).setup();
    }

    @Test
    public void gamepadReportsBecomePadBitsAndCombosSaveOrLoad() throws Exception {
        ActivityController<ActivityEmulator> emulator = playWithGamepad(0x0011, new byte[]{1, 0, 0, 0x7f, 0x7f, 0, 0, 0});
        // Reports with first byte 1 are expected as setPad1, and those with first byte 2 as
        // setPad2. Bit 0x10 in byte 6, together with 0x01 or 0x02, is expected to give save 3 or
        // load 4 instead of pad bits.
        report("setPad1 64", 1, 0, 0, 0x00, 0x7f, 0, 0);
        report("setPad2 4384", 2, 0, 0, 0x7f, 0xff, 0x20, 0x01);
        report("setPad1 11", 1, 0, 0, 0x7f, 0x7f, 0x40 | 0x80, 0x20);
        report("save 3", 1, 0, 0, 0x7f, 0x7f, 0, 0x01 | 0x10);
        report("load 4", 2, 0, 0, 0x7f, 0x7f, 0, 0x02 | 0x10);
        // By this point exactly one overlayNext note must exist. After report is set to null the
        // disconnect toast must appear, and there must then be exactly two overlayNext notes.
        assertTrue(notes().contains("engine: overlayNext"));

        ShadowUsbDeviceConnectionHost.report = null;
        waitFor("the disconnect", () -> RuntimeEnvironment.getApplication().getString(R.string.controllerDisconnected).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, notes().stream().filter(n -> n.equals("engine: overlayNext")).count());
        emulator.pause();
    }

    @Test
    public void productSixGamepadHasItsOwnMapping() throws Exception {
        // Product 6 idles with 0x7f in bytes 0 and 1 rather than bytes 3 and 4, so its pad values
        // come from different bytes than for product 0x0011. Here save 3 comes from 0x04 | 0x10 in
        // byte 6.
        ActivityController<ActivityEmulator> emulator = playWithGamepad(6, new byte[]{0x7f, 0x7f, 0, 0, 0, 0, 0, 0});
        report("setPad1 160", 0xff, 0xff, 0, 0, 0, 0, 0);
        report("setPad1 1024", 0x7f, 0x7f, 0, 0, 0, 0, 0x01);
        report("save 3", 0x7f, 0x7f, 0, 0, 0, 0, 0x04 | 0x10);
        emulator.pause();
    }

    @Test
    public void attachedGamepadToastsAndOpensMainWhenAlone() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With a single activity in the running task, ActivityUsb must show the gamepadConnected
        // toast, start ActivityMain and finish. With three activities it must start nothing.
        task.numActivities = 1;
        shadowOf(manager).setTasks(Collections.singletonList(task));
        Activity usb = Robolectric.buildActivity(ActivityUsb.class).setup().get();
        assertEquals(usb.getString(R.string.gamepadConnected), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityMain.class.getName(), shadowOf(usb).getNextStartedActivity().getComponent().getClassName());
        assertTrue(usb.isFinishing());

        task.numActivities = 3;
        Activity behind = Robolectric.buildActivity(ActivityUsb.class).setup().get();
        assertNull(shadowOf(behind).getNextStartedActivity());
    }
}
