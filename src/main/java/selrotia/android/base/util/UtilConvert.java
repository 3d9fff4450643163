/*
 * Formats a byte count as kilobytes or megabytes with a Persian unit, or up to gigabytes with an
 * English unit. b / 1024 is integer division, so kilobytes are truncated.
 */
package selrotia.android.base.util;

public class UtilConvert {
    public static String convertByteFa(long b) {
        return (b > 1024 * 1024) ? (Math.round(b * 100d / (1024 * 1024)) / 100d) + " مگابایت" : Math.round(b / 1024) + " کیلوبایت";
    }

    public static String convertByteEn(long b) {
        return (b > 1024 * 1024 * 1024) ? (Math.round(b * 100d / (1024 * 1024 * 1024)) / 100d) + "GB" : (b > 1024 * 1024) ? (Math.round(b * 100d / (1024 * 1024)) / 100d) + "MB" : Math.round(b / 1024) + "KB";
    }
}
