/*
 * Tests the utility calls of selrotia.android.base directly, with no screen involved. Calendar
 * conversion covers Shamsi, Hijri and the formatted Jalali timestamp. The other tests cover
 * byte-size text in English and Persian, MD5 of strings and files, recursive file size, copy and
 * delete with a progress listener, and the storage list with each storage's root and free space.
 */
package selrotia.android.base.util;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import selrotia.host.HostTest;

/** The library calls of selrotia.android.base that no screen reaches. */
public class LibraryTest extends HostTest {

    @Test
    public void datesInShamsiJalaliAndHijri() {
        // 21 March 2014 is the first day of Shamsi year 1393; ml and dl hold the month and day
        // names in Persian.
        UtilCalendar.Date nowruz = UtilCalendar.Shamsi.convert(2014, 3, 21);
        assertEquals(Arrays.asList(1393, 1, 1), Arrays.asList(nowruz.y, nowruz.m, nowruz.d));
        assertEquals("فروردین", nowruz.ml);
        assertEquals("یک", nowruz.dl);
        // The day before falls on day 29 of the twelfth month of 1392, the last day of that year.
        UtilCalendar.Date lastDay = UtilCalendar.Shamsi.convert(2014, 3, 20);
        assertEquals(Arrays.asList(1392, 12, 29), Arrays.asList(lastDay.y, lastDay.m, lastDay.d));
        // A date late in a Gregorian leap year must still land on 11 Dey-month 10 of 1379, which
        // checks the day count across the leap day.
        UtilCalendar.Date leap = UtilCalendar.Shamsi.convert(2000, 12, 31);
        assertEquals(Arrays.asList(1379, 10, 11), Arrays.asList(leap.y, leap.m, leap.d));

        // Lunar conversion of 1 January 2000 gives 24 Ramadan-month 9 of 1420.
        UtilCalendar.Date hijri = UtilCalendar.Ghamari.convert(2000, 1, 1);
        assertEquals(Arrays.asList(1420, 9, 24), Arrays.asList(hijri.y, hijri.m, hijri.d));
        // 5 November 2013 must come out as the first day of lunar year 1435.
        UtilCalendar.Date muharram = UtilCalendar.Ghamari.convert(2013, 11, 5);
        assertEquals(Arrays.asList(1435, 1, 1), Arrays.asList(muharram.y, muharram.m, muharram.d));

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2014, Calendar.MARCH, 21, 9, 5);
        // The formatted text uses Shamsi y/m/d, then hour:minute with no zero padding, so 09:05 is
        // written as 9:5.
        assertEquals("1393/1/1 - 9:5", UtilJalali.convert(calendar.getTimeInMillis()));
        calendar.set(2013, Calendar.DECEMBER, 22, 23, 59);
        assertEquals("1392/10/1 - 23:59", UtilJalali.convert(calendar.getTimeInMillis()));
        // A zero timestamp is treated as no date and is shown as a dash.
        assertEquals("-", UtilJalali.convert(0));
    }

    @Test
    public void byteSizesAndMd5() throws Exception {
        // 1535 bytes is about 1.499 KB; the KB value is written with no fraction.
        assertEquals("1KB", UtilConvert.convertByteEn(1535));
        // Exactly 1 MiB stays in KB, so a larger unit is used only once the size is strictly past
        // it.
        assertEquals("1024KB", UtilConvert.convertByteEn(1024 * 1024));
        // Past 1 MiB the value is written in MB with its fraction: 1572864 / 1048576 = 1.5.
        assertEquals("1.5MB", UtilConvert.convertByteEn(1572864));
        assertEquals("2.25GB", UtilConvert.convertByteEn(2415919104L));
        assertEquals("1.5 مگابایت", UtilConvert.convertByteFa(1572864));
        assertEquals("512 کیلوبایت", UtilConvert.convertByteFa(524288));

        // The string hash is lowercase hex; empty input still gives a digest rather than null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilMd5.calculate("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", UtilMd5.calculate(""));
        File file = File.createTempFile("md5", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes());
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilMd5.calculate(file));
        // A file that cannot be read yields null instead of throwing.
        assertNull(UtilMd5.calculate(new File(file + ".missing")));
        // Each hash closes its file: many calls open no more descriptors.
        int open = new File("/proc/self/fd").list().length;
        // Counting entries in /proc/self/fd before and after 64 hashes shows that the files are
        // closed, with slack for descriptors opened elsewhere.
        for (int i = 0; i < 64; i++)
            UtilMd5.calculate(file);
        assertTrue(new File("/proc/self/fd").list().length < open + 32);
    }

    @Test
    public void fileSizeCopyAndDelete() throws Exception {
        File root = new File(System.getProperty("java.io.tmpdir"), "library-" + System.nanoTime());
        File dir = new File(root, "game");
        // Copying a stream creates the missing parent directories of the target.
        UtilFile.copy(new ByteArrayInputStream(new byte[300]), new File(dir, "a.bin"));
        UtilFile.copy(new ByteArrayInputStream(new byte[200]), new File(dir, "b.cue"));
        // Copying 7 bytes over the existing a.bin leaves it at 300 bytes, so an existing file is
        // not overwritten.
        UtilFile.copy(new ByteArrayInputStream(new byte[7]), new File(dir, "a.bin"));
        assertEquals(300, UtilFile.size(new File(dir, "a.bin")));
        // A directory's size is the sum of its files: 300 + 200 = 500; a null file counts as 0.
        assertEquals(500, UtilFile.size(dir));
        assertEquals(0, UtilFile.size(null));

        final List<String> events = new ArrayList<>();
        File target = new File(root, "card");
        // Copying a directory puts it inside the target, as card/game, and reports its total bytes
        // before any progress.
        UtilFile.copy(dir, target, new UtilFile.OnCopyListener() {
            public void onCopyStart(int length) {
                events.add("start " + length);
            }

            public void onCopyProgress(int position) {
                events.add("at " + position);
            }

            public void onCopySuccess() {
                events.add("done");
            }
        });
        assertEquals("start 500", events.get(0));
        // The last progress reported equals the total, and success is reported after it.
        assertEquals("at 500", events.get(events.size() - 2));
        assertEquals("done", events.get(events.size() - 1));
        assertEquals(500, UtilFile.size(new File(target, "game")));

        UtilFile.delete(dir);
        assertFalse(dir.exists());
        // Deleting a path that does not exist returns without an error.
        UtilFile.delete(new File(root, "none"));
    }

    @Test
    public void storagesAndTheirRoots() {
        List<UtilStorage.Storage> storages = UtilStorage.getStorages();
        String card = Environment.getExternalStorageDirectory().toString();
        assertEquals(card, storages.get(0).toString());
        // A storage's root is whichever listed storage path the given path lies under; a path
        // under none of them has a null root.
        assertEquals(card, new UtilStorage.Storage(card + "/Selrotia/EMUS/roms/1.rom").getRoot());
        assertNull(new UtilStorage.Storage("/elsewhere/roms").getRoot());
        // The text uses the GB format of UtilConvert for the free and total space that the host
        // reports for the card.
        assertEquals("8.0GB Free of 16.0GB", new UtilStorage.Storage(card).getFreeOfTotal());
        assertEquals(new UtilStorage.Storage(card), storages.get(0));
    }
}
