/*
 * Measures, deletes and copies files and one-level directories. Copying with a listener reports a
 * start length, a running byte position and success. The position is a static counter shared by
 * the private stream copy and reset at the start of each file copy.
 */
package selrotia.android.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {
    /**
     * A directory's size is the sum of its direct children's lengths, without descending into
     * subdirectories. Null gives 0.
     */
    public static long size(File path) {
        long size = 0;
        if (path != null) {
            if (path.isFile())
                size = path.length();
            else if (path.isDirectory()) {
                size = 0;
                File[] files = path.listFiles();
                if (files != null)
                    for (File file : files) {
                        size += file.length();
                    }
            }
        }
        return size;
    }

    /**
     * Only direct children are deleted before the directory itself, and the results of delete()
     * are ignored.
     */
    public static void delete(File path) {
        if (path.exists()) {
            if (path.isFile())
                path.delete();
            else if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null)
                    for (File file : files)
                        file.delete();
                path.delete();
            }
        }
    }

    public static void copy(InputStream input, File file) throws Exception {
        file.getParentFile().mkdirs();
        // An existing target file is left untouched and nothing is written.
        if (!file.exists()) {
            FileOutputStream output = new FileOutputStream(file);
            copy(input, output, null);
        }
    }

    /**
     * The running byte total for the current copy(File, File, listener) call, spanning all files
     * it copies.
     */
    static int position;

    public static void copy(File src, File file, OnCopyListener listener) throws Exception {
        position = 0;
        // The listener must not be null. The start length is size(src) cast to int, and for a
        // directory it is the sum of its direct child files.
        listener.onCopyStart((int) size(src));
        FileOutputStream output;
        // file is the destination directory, created with its parents. A copied directory goes
        // under file/srcName, and only its direct children are copied.
        file.mkdirs();
        if (src.isDirectory()) {
            File dest = new File(file, src.getName());
            dest.mkdirs();
            File[] files = src.listFiles();
            for (File f : files) {
                FileInputStream input = new FileInputStream(f);
                output = new FileOutputStream(new File(dest, f.getName()));
                copy(input, output, listener);
            }
        } else {
            FileInputStream input = new FileInputStream(src);
            output = new FileOutputStream(new File(file, src.getName()));
            copy(input, output, listener);

        }
        listener.onCopySuccess();
    }

    /**
     * Copies in 8192-byte chunks and closes both streams even if a read or write throws. For
     * example, two files of 10000 and 5000 bytes report positions ending at 15000.
     */
    private static void copy(InputStream input, OutputStream output, OnCopyListener listener) throws Exception {
        byte data[] = new byte[8192];
        int count;
        try {
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
                if (listener != null)
                    listener.onCopyProgress(position += count);
            }
        } finally {
            input.close();
            output.close();
        }
    }

    public interface OnCopyListener {
        void onCopyStart(int length) throws Exception;

        void onCopyProgress(int position);

        void onCopySuccess();
    }
}
