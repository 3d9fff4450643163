/*
 * Converts a millisecond timestamp to a Jalali calendar date and time, formatted as year/month/day
 * - hour:minute with no zero padding, for example 9:5. It counts days from 1 January 1600 in the
 * default time zone, then splits that count into multi-year cycles. Month lengths from jdim are
 * subtracted last.
 */
package selrotia.android.base.util;

import java.util.Calendar;

public class UtilJalali {

    static int[] gdim = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    static int[] jdim = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    public static String convert(long timestamp) {
        if (timestamp == 0) {
            return "-";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int gy = calendar.get(Calendar.YEAR) - 1600;
        // Calendar.MONTH is already zero-based
        int gm = calendar.get(Calendar.MONTH);
        int gd = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        int i;
        // Days before year gy, counting leap days. For gy = 4 (year 1604) that gives 1460 + 1 - 1
        // + 1 = 1461, the one extra day being 1600.
        int gdn = 365 * gy + ((gy + 3) / 4) - ((gy + 99) / 100) + ((gy + 399) / 400);
        for (i = 0; i < gm; ++i) {
            gdn += gdim[i];
        }
        // Adds 29 February for months after February in a Gregorian leap year.
        if (gm > 1 && (((gy % 4 == 0) && (gy % 100 != 0)) || (gy % 400 == 0))) {
            ++gdn;
        }
        int jdn = gdn + gd - 79;
        int jnp = jdn / 12053;
        jdn %= 12053;
        int jy = 979 + (33 * jnp) + (4 * (jdn / 1461));
        jdn %= 1461;
        if (jdn >= 366) {
            jy += ((jdn - 1) / 365);
            jdn = (jdn - 1) % 365;
        }
        // Stops at the eleventh month, so the last month takes whatever days remain.
        for (i = 0; i < 11 && jdn >= jdim[i]; ++i) {
            jdn -= jdim[i];
        }
        int jm = i + 1;
        int jd = jdn + 1;
        return jy + "/" + jm + "/" + jd + " - " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get
                (Calendar.MINUTE);
    }

}
