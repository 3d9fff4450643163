/*
 * Computes the MD5 of a file's bytes or a string's bytes as 32 lowercase hex characters, returning
 * null on any exception.
 */
package selrotia.android.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class UtilMd5 {

    public static String calculate(File file) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file.
            while ((length = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                digest.update(buffer, 0, length);
            }
            // The 1 keeps the value positive, and %032x restores leading zeros that BigInteger
            // drops, so a digest starting with byte 0a prints as 0a… rather than a….
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String calculate(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // The string is encoded with the platform default charset.
            digest.update(string.getBytes());
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception ignored) {
            return null;
        }
    }

}
