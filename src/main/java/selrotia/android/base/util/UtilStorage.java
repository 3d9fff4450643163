/*
 * Lists writable storage volumes and reports their sizes. getStorages starts with the primary
 * external storage and adds each writable vold-mounted path found in /proc/mounts, skipping
 * duplicates. Storage reads block counts lazily through StatFs and caches the results.
 * AdapterStorage shows each volume with its free space, a usage bar, and a check mark on the
 * volume that holds the current selection.
 */
package selrotia.android.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import selrotia.android.base.R;

public class UtilStorage {

    public static class Storage {

        private String path;
        private StatFs statFS;
        /**
         * Zero means not yet read, so a volume whose real total or free space is zero is queried
         * again on each call.
         */
        private long total, free;

        public Storage(String root) {
            this.path = root;
        }

        public Storage(File file) {
            path = file.toString();
        }

        @Override
        public String toString() {
            return path;
        }

        public long getTotalSpace() {
            if (total == 0) {
                if (statFS == null) statFS = new StatFs(path);
                // The cast to long comes before the multiply, so block count times block size
                // cannot overflow int on large volumes.
                total = (long) statFS.getBlockCount() * statFS.getBlockSize();
            }
            return total;
        }

        public long getFreeSpace() {
            if (free == 0) {
                if (statFS == null) statFS = new StatFs(path);
                // StatFs available blocks are those usable by ordinary apps, which can be fewer
                // than all free blocks.
                free = (long) statFS.getAvailableBlocks() * statFS.getBlockSize();
            }
            return free;
        }

        public String getFreeOfTotal() {
            return String.format("%s Free of %s",
                    UtilConvert.convertByteEn(getFreeSpace()),
                    UtilConvert.convertByteEn(getTotalSpace()));
        }

        // get root of path I.e. "/storage/area51" for "/storage/area51/windows/system32"
        public String getRoot() {
            // Plain string prefix test in getStorages order, so the primary external storage wins
            // when several volumes match; returns null if none matches.
            for (Storage current : getStorages())
                if (path.startsWith(current.path)) return current.path;
            return null;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by path alone, which lets list.contains in getStorages drop a mount
            // point that is already listed.
            return o instanceof Storage && path.equals(((Storage) o).path);
        }
    }

    public static List<Storage> getStorages() {

        List<Storage> list = new ArrayList<>(10);

        Storage storage;

        list.add(new Storage(Environment.getExternalStorageDirectory().toString()));

        try {
            File mount = new File("/proc/mounts");
            if (mount.exists()) {
                Scanner scanner = new Scanner(mount);
                String line, path;
                while (scanner.hasNext()) {
                    line = scanner.nextLine();
                    if (line.startsWith("/dev/block/vold/")) {
                        // The second space-separated field of a /proc/mounts line is the mount
                        // point.
                        path = line.split(" ")[1];
                        if (new File(path).canWrite()) {
                            storage = new Storage(path);
                            if (!list.contains(storage)) list.add(storage);
                        }
                    }
                }
                scanner.close();
            }
        } catch (Exception e) {
            UtilLog.log(e);
        }

        return list;
    }

    public static class AdapterStorage extends ArrayAdapter<UtilStorage.Storage> {

        String selection;

        public AdapterStorage(Context context) {
            super(context, R.layout.item_location, R.id.textPath, getStorages());
        }

        public AdapterStorage setSelection(File file) {
            selection = file.toString();
            return this;
        }

        public AdapterStorage setSelection(String path) {
            selection = path;
            return this;
        }

        @Override
        public boolean isEnabled(int position) {
            // A row is disabled when the selection lies inside it. For example, selection
            // "/storage/sdcard0/Music" and item path "/storage/sdcard0" match by prefix, so that
            // row cannot be chosen and shows the check mark.
            return selection == null || !selection.startsWith(getItem(position).path);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            assert view != null;

            // The bar below shows the used share in percent: total 1000 and free 250 give (1000 -
            // 250) * 100 / 1000 = 75.
            Storage location = getItem(position);

            view.findViewById(R.id.imageCheck).setVisibility(selection != null &&
                    selection.startsWith(getItem(position).path) ? View.VISIBLE : View.GONE);

            ((TextView) view.findViewById(R.id.textInfo)).setText(location.getFreeOfTotal());

            ((ProgressBar) view.findViewById(R.id.progress)).setProgress((int)
                    ((location.getTotalSpace() - location.getFreeSpace()) * 100 / location.getTotalSpace()));

            return view;
        }
    }

}
