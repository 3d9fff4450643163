/*
 * Hosts a native emulator as a NativeActivity and feeds it input from a USB controller. onCreate
 * reads the game, platform and title from the intent. It also builds the back-button menu and a
 * save-slot dialog whose click listener is swapped between save and load. onResume starts a
 * ThreadUsb for a permitted device, and onPause interrupts it. That thread turns each USB report
 * into a button bit mask for setPad1 or setPad2 and can also trigger saves and loads.
 */
package selrotia.android.sega;

import android.app.NativeActivity;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ui.AdapterFarsi;
import selrotia.android.base.ui.DialogDecorator;
import selrotia.android.base.ui.DialogList;
import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilJalali;
import selrotia.android.base.util.UtilToast;

public final class ActivityEmulator extends NativeActivity {

    static {
        // The native methods below are bound from this library, so it must be loaded before any of
        // them is called.
        System.loadLibrary("activity");
    }

    /**
     * game keys the state file names and platform indexes PLATFORMS_EN; both default to 0 when the
     * intent lacks them.
     */
    private int game, platform;
    private UsbManager usbManager;
    private ThreadUsb threadUsb;
    /**
     * Slot labels from R.array.states. prepareSaveLoadMenu reads six of them, and the USB
     * combinations use indexes 3 and 4.
     */
    private String[] states;
    private LayoutInflater layoutInflater;
    private DialogList dialogSave, dialogMenu;

    /**
     * Both listeners share dialogSave; openSaveMenu and openLoadMenu install one or the other, so
     * the same slot list serves both actions.
     */
    private AdapterView.OnItemClickListener listenerSave, listenerLoad;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        usbManager = (UsbManager) getSystemService(USB_SERVICE);
        layoutInflater = getLayoutInflater();
        states = getResources().getStringArray(R.array.states);
        game = getIntent().getIntExtra(Constants.EXTRA_ID, 0);
        platform = getIntent().getIntExtra(Constants.EXTRA_PLATFORM, 0);
        ApplicationBase.sendView("Emulator/" + Constants.PLATFORMS_EN[platform] + "/" + getIntent().getStringExtra(Constants.EXTRA_TITLE));


        new DialogDecorator(dialogSave = new DialogList(this, R.style.Dialog_Menu))
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT)
                .setWidth(350);
        listenerSave = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                saveState(position);
            }
        };
        listenerLoad = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                loadState(position);
            }
        };

        new DialogDecorator(dialogMenu = new DialogList(this, R.style.Dialog_Menu)
                .setAdapter(new AdapterFarsi(this, getResources().getStringArray(R.array.menu)))
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Save and load are refused on Atari. There, position 0 fails the first
                        // two tests and reaches the third, which shows saveNotSupported. Positions
                        // 2 and 3 reset and exit on every platform.
                        if (position == 0 && platform != Constants.PLATFORM_ATARI)
                            openSaveMenu();
                        else if (position == 1 && platform != Constants.PLATFORM_ATARI)
                            openLoadMenu();
                        else if (position == 0 || position == 1)
                            UtilToast.show(R.string.saveNotSupported);
                        else if (position == 2)
                            reset();
                        else if (position == 3)
                            exit();
                    }
                }))
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT)
                .setWidth(250);
    }

    @Override
    public void onResume() {
        super.onResume();

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        if (devices != null) {
            UsbDevice usbDevice = null;
            // Keeps the last permitted device seen; HashMap iteration order is unspecified, so
            // with several permitted devices the pick is arbitrary.
            for (UsbDevice device : devices.values())
                if (usbManager.hasPermission(device))
                    usbDevice = device;
            if (usbDevice != null) {
                // A new thread is started on every resume; onPause interrupts the running one, and
                // its read loop checks for that between transfers.
                threadUsb = new ThreadUsb(usbDevice);
                threadUsb.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (threadUsb != null) threadUsb.interrupt();
    }

    private class ThreadUsb extends Thread {
        private UsbDevice usbDevice;
        private UsbDeviceConnection usbDeviceConnection;
        private UsbEndpoint usbEndpoint;

        public ThreadUsb(UsbDevice usbDevice) {
            this.usbDevice = usbDevice;
        }

        @Override
        public void run() {
            // openDevice returns null when the device cannot be opened, and then the thread simply
            // ends.
            usbDeviceConnection = usbManager.openDevice(usbDevice);
            if (usbDeviceConnection != null) {
                UsbInterface usbInterface = usbDevice.getInterface(0);
                usbEndpoint = usbInterface.getEndpoint(0);

                // Only interface 0 and its endpoint 0 are used. overlayNext runs once after the
                // claim and again after closing, and a failed claim just closes the connection.
                if (usbDeviceConnection.claimInterface(usbInterface, true)) {
                    overlayNext();

                    // Product ID 6 selects the layout read by readV121P6; every other device goes
                    // through read.
                    if (usbDevice.getProductId() == 6)
                        readV121P6();
                    else
                        read();

                    usbDeviceConnection.close();
                    overlayNext();
                } else
                    usbDeviceConnection.close();
            }
        }

        public void read() {
            int length = -1;
            byte[] data = new byte[8];
            int buttons = 0;
            // Each bulk transfer waits at most 100 ms, which bounds how long an interrupt goes
            // unnoticed; a negative length ends the loop.
            while (!isInterrupted()) {
                length = usbDeviceConnection.bulkTransfer(
                        usbEndpoint, data, data.length, 100);
                if (length < 0) break;
                else {
                    // Each tested bit is set or cleared on every report, so buttons reflects only
                    // the latest report. Bytes 3 and 4 map their 0 and 0xFF extremes to two
                    // separate bits, and any middle value clears both; for example, 0x80 in byte 3
                    // clears 0x40 and 0x80.
                    if (data[3] == 0) buttons |= 0x40;
                    else buttons &= ~0x40;

                    if ((data[3] & 0xFF) == 0xFF) buttons |= 0x80;
                    else buttons &= ~0x80;

                    if (data[4] == 0) buttons |= 0x10;
                    else buttons &= ~0x10;

                    if ((data[4] & 0xFF) == 0xFF) buttons |= 0x20;
                    else buttons &= ~0x20;

                    // Bytes 5 and 6 are tested bit by bit, and each tested bit drives one bit of
                    // buttons.
                    if ((data[5] & 0x10) > 0) buttons |= 0x200;
                    else buttons &= ~0x200;

                    if ((data[5] & 0x20) > 0) buttons |= 0x100;
                    else buttons &= ~0x100;

                    if ((data[5] & 0x40) > 0) buttons |= 0x01;
                    else buttons &= ~0x01;

                    if ((data[5] & 0x80) > 0) buttons |= 0x02;
                    else buttons &= ~0x02;

                    if ((data[6] & 0x01) > 0) buttons |= 0x1000;
                    else buttons &= ~0x1000;

                    if ((data[6] & 0x02) > 0) buttons |= 0x2000;
                    else buttons &= ~0x2000;

                    if ((data[6] & 0x04) > 0) buttons |= 0x400;
                    else buttons &= ~0x400;

                    if ((data[6] & 0x08) > 0) buttons |= 0x800;
                    else buttons &= ~0x800;

                    if ((data[6] & 0x10) > 0) buttons |= 0x04;
                    else buttons &= ~0x04;

                    if ((data[6] & 0x20) > 0) buttons |= 0x08;
                    else buttons &= ~0x08;

                    // Exact matches only. Byte 6 = 0x11, with bytes 3 and 4 between the extremes
                    // and no byte 5 bits set, gives 0x1000 | 0x04 = 0x1004 and saves. Byte 6 =
                    // 0x12 gives 0x2004 and loads. Byte 0 equal to 1 picks slot 3, any other value
                    // slot 4, and the action repeats on each report that still matches.
                    if (buttons == 0x1004) saveState(data[0] == 1 ? 3 : 4);
                    if (buttons == 0x2004) loadState(data[0] == 1 ? 3 : 4);

                    // Byte 0 routes the mask: 1 goes to pad 1, any other value to pad 2.
                    if (data[0] == 1) setPad1(buttons);
                    else setPad2(buttons);
                }
            }
            // A negative length means the loop stopped on a failed transfer rather than an
            // interrupt; only then is the disconnect message shown.
            if (length < 0) toast(getString(R.string.controllerDisconnected), 3);
        }

        public void readV121P6() {
            int length = -1;
            byte[] data = new byte[8];
            int buttons = 0;
            while (!isInterrupted()) {
                length = usbDeviceConnection.bulkTransfer(
                        usbEndpoint, data, data.length, 100);
                if (length < 0) break;
                else {
                    // Builds the same mask as read, but the axes come from bytes 0 and 1. Byte 6
                    // bits 0x01 through 0x08 map to 0x400, 0x800, 0x1000 and 0x2000 in that order.
                    if (data[0] == 0) buttons |= 0x40;
                    else buttons &= ~0x40;

                    if ((data[0] & 0xFF) == 0xFF) buttons |= 0x80;
                    else buttons &= ~0x80;

                    if (data[1] == 0) buttons |= 0x10;
                    else buttons &= ~0x10;

                    if ((data[1] & 0xFF) == 0xFF) buttons |= 0x20;
                    else buttons &= ~0x20;

                    if ((data[5] & 0x10) > 0) buttons |= 0x200;
                    else buttons &= ~0x200;

                    if ((data[5] & 0x20) > 0) buttons |= 0x100;
                    else buttons &= ~0x100;

                    if ((data[5] & 0x40) > 0) buttons |= 0x01;
                    else buttons &= ~0x01;

                    if ((data[5] & 0x80) > 0) buttons |= 0x02;
                    else buttons &= ~0x02;

                    if ((data[6] & 0x01) > 0) buttons |= 0x400;
                    else buttons &= ~0x400;

                    if ((data[6] & 0x02) > 0) buttons |= 0x800;
                    else buttons &= ~0x800;

                    if ((data[6] & 0x04) > 0) buttons |= 0x1000;
                    else buttons &= ~0x1000;

                    if ((data[6] & 0x08) > 0) buttons |= 0x2000;
                    else buttons &= ~0x2000;

                    if ((data[6] & 0x10) > 0) buttons |= 0x04;
                    else buttons &= ~0x04;

                    if ((data[6] & 0x20) > 0) buttons |= 0x08;
                    else buttons &= ~0x08;

                    // With this layout, byte 6 = 0x14 gives 0x1000 | 0x04 = 0x1004 and saves, and
                    // 0x18 gives 0x2004 and loads. Both always use slot 3, and the mask always
                    // goes to pad 1.
                    if (buttons == 0x1004) saveState(3);
                    if (buttons == 0x2004) loadState(3);

                    setPad1(buttons);
                }
            }
            if (length < 0) toast(getString(R.string.controllerDisconnected), 3);
        }
    }

    /**
     * Posts to the UI thread, since ThreadUsb reaches this method through saveState and loadState
     * on its worker thread.
     */
    public void toast(final String string, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilToast.show(string);
            }
        });
    }

    /**
     * states[position] must exist, so position must be below the length of R.array.states.
     */
    private void saveState(int position) {
        save(position);
        toast(String.format(getString(R.string.save), states[position]), 2);
    }

    private void loadState(int position) {
        load(position);
        toast(String.format(getString(R.string.load), states[position]), 2);
    }

    private void prepareSaveLoadMenu() {
        // Six slots, each row pairing its label with the date of the state file PATH_STATES + game
        // + ".state" + slot. File.lastModified gives 0 for a file that does not exist.
        String[][] data = new String[6][2];
        for (int i = 0; i < data.length; i++)
            data[i] = new String[]{
                    states[i],
                    UtilJalali.convert(new File(Constants.PATH_STATES + game + ".state" + i).lastModified())
            };

        ArrayAdapter<String[]> adapter = new ArrayAdapter<String[]>(this, R.layout.item_save, data) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Inflates a fresh row on each call and fills the label and date from the item's
                // two strings.
                view = layoutInflater.inflate(R.layout.item_save, parent, false);
                assert view != null;
                TextView textLabel = (TextView) view.findViewById(R.id.textLabel),
                        textDate = (TextView) view.findViewById(R.id.textDate);
                UtilFont.setFont(textLabel, UtilFont.BOLD);
                UtilFont.setFont(textDate, UtilFont.BOLD);
                String[] item = getItem(position);
                textLabel.setText(item[0]);
                textDate.setText(item[1]);
                return view;
            }
        };
        // Rebuilt on every open, so the dates reflect the latest saves.
        dialogSave.setAdapter(adapter);
    }

    private void openSaveMenu() {
        prepareSaveLoadMenu();
        dialogSave.setOnItemClickListener(listenerSave).show();
    }

    private void openLoadMenu() {
        prepareSaveLoadMenu();
        dialogSave.setOnItemClickListener(listenerLoad).show();
    }

    @Override
    public void onBackPressed() {
        // Back opens the game menu instead of leaving the activity; leaving goes through menu
        // position 3.
        dialogMenu.show();
    }

    // native methods
    public native void pause();

    public native void resume();

    public native void setWidth(int width);

    public native void reset();

    public native void exit();

    public native void overlayNext();

    /**
     * Receives the button mask built in ThreadUsb, on the USB thread rather than the UI thread.
     */
    public native void setPad1(int data);

    public native void setPad2(int data);

    public native void save(int index);

    public native void load(int index);
}
