/*
 * Converts Gregorian dates to the tabular Islamic calendar (Ghamari) and to the Solar Hijri
 * calendar (Shamsi). Both converters fill and return the one static date instance, so each call
 * overwrites the previous result. Callers must copy the fields before converting again. Ghamari
 * sets only y, m and d, which leaves ml and dl as the last Shamsi call wrote them.
 */
package selrotia.android.base.util;

import java.util.Calendar;

public class UtilCalendar {
    public static class Ghamari {

        /* Gregorian date to Julian day number, then to the tabular Islamic calendar */
        public static Date convert(int y, int m, int d) {
            double month = m;
            double year = y;
            // January and February count as months 13 and 14 of the previous year, which puts the
            // leap day at the end of the counted year.
            if (month < 3.) {
                year -= 1.;
                month += 12.;
            }
            double a = Math.floor(year / 100.);
            double b = 2. - a + Math.floor(a / 4.);
            // Years before 1583 get no Gregorian correction. In 1582, dates after 4 October get
            // -10 for the ten days dropped at the calendar switch.
            if (year < 1583.)
                b = 0.;
            if (year == 1582.) {
                if (month > 10.)
                    b = -10.;
                if (month == 10.) {
                    b = 0.;
                    if (d > 4)
                        b = -10.;
                }
            }
            // jd is the Julian day number of the given date.
            double jd = Math.floor(365.25 * (year + 4716.)) + Math.floor(30.6001 * (month + 1.)) + d + b - 1524.;
            double iyear = 354.3666666666667;
            double epochCivil = 1948085.;
            double shift1 = 0.1335;
            double day = jd - epochCivil;
            // One cycle of 10631 days covers 30 Islamic years, which is why iy adds 30 years per
            // cycle.
            double cyc = Math.floor(day / 10631.);
            day = day - (10631. * cyc);
            double j = Math.floor((day - shift1) / iyear);
            double iy = (30. * cyc) + j;
            day = day - Math.floor((j * iyear) + shift1);
            double im = Math.floor((day + 28.5001) / 29.5);
            // The formula can give 13 for the last days of a year, so these are folded into month
            // 12.
            if (im == 13.) {
                im = 12.;
            }
            double id = day - Math.floor((29.5001 * im) - 29.);
            date.d = (int) id;
            date.m = (int) im;
            date.y = (int) iy;
            return date;
        }
    }

    public static class Shamsi {
        /**
         * GDIM holds the Gregorian month lengths of a common year, and JDIM holds the Persian
         * month lengths. Leap days are added by the code.
         */
        static final int[] GDIM = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        static final int[] JDIM = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};


        /**
         * Uses today's date in the default time zone. Calendar.MONTH is zero-based, hence the +1.
         */
        public static Date get() {
            Calendar cal = Calendar.getInstance();
            return convert(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        }

        public static Date convert(long timeInMilis) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMilis);
            return convert(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        }

        public static Date convert(int year, int month, int day) {
            int gy = year - 1600;
            int gm = month - 1;
            int gd = day - 1;
            int i;
            // Counts the days from 1 January 1600 to the start of the given year, including
            // Gregorian leap days.
            int gDayNo = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;
            for (i = 0; i < gm; ++i)
                gDayNo += GDIM[i];
            if (gm > 1 && (gy % 4 == 0 && gy % 100 != 0 || gy % 400 == 0))
            /* leap and after Feb */
                ++gDayNo;
            gDayNo += gd;
            // After this shift, day 0 is the first day of Persian year 979.
            int jDayNo = gDayNo - 79;
            // 12053 days is one 33-year cycle (33 × 365 + 8).
            int np = jDayNo / 12053;
            jDayNo %= 12053;
            int jy = 979 + 33 * np + 4 * (jDayNo / 1461); /* 1461 = 365*4 + 4/4 */
            jDayNo %= 1461;
            // The first year of each four-year block has 366 days. For example, jDayNo 366 gives
            // jy + 1 and day 0 of the next year.
            if (jDayNo >= 366) {
                jy += (jDayNo - 1) / 365;
                jDayNo = (jDayNo - 1) % 365;
            }
            // The loop stops at index 11, so any remaining days fall into the last month.
            for (i = 0; i < 11 && jDayNo >= JDIM[i]; ++i)
                jDayNo -= JDIM[i];
            int jm = i + 1;
            int jd = jDayNo + 1;
            date.y = jy;
            date.m = jm;
            date.ml = MONTH[jm - 1];
            date.d = jd;
            // dl is the spelled-out day number. DAY has 31 entries, matching the longest month.
            date.dl = DAY[jd - 1];
            return date;
        }

        public static final String[] MONTH = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
                "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    }

    public static class Date {
        public int y, m, d;
        public String ml, dl;

    }

    /**
     * This is the single result object that every conversion overwrites.
     */
    static final Date date = new Date();
    public static final String[] DAY = {"یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه", "ده", "یازده", "دوازده", "سیزده",
            "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده", "بیست", "بیست و یک", "بیست و دو", "بیست و سه", "بیست و چهار",
            "بیست و پنج", "بیست و شش", "بیست و هفت", "بیست و هشت", "بیست و نه", "سی", "سی و یک"};
}
