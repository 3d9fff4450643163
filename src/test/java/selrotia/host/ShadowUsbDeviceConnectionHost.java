package selrotia.host;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Host side, the gamepad on the other end of the cable: like a HID pad it answers every read of
 * its endpoint, one poll interval later, with its current report; unplugged, a read fails.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbDeviceConnectionHost extends ShadowUsbDeviceConnection {

    /** The report the gamepad sends; null once it is unplugged. */
    public static volatile byte[] report;

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        try {
            Thread.sleep(8);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        byte[] current = report;
        if (current == null)
            return -1;
        int count = Math.min(length, current.length);
        System.arraycopy(current, 0, buffer, 0, count);
        return count;
    }
}
