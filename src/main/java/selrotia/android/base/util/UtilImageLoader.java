/*
 * Loads bitmaps from URLs into ImageViews through a memory cache and a disk cache. load checks the
 * view's tag and the in-memory LruCache, and on a miss builds an ImageLoader, which shows the stub
 * and queues itself on a pool of four threads. The worker decodes the disk file named by the MD5
 * of the URL, downloading into that file first when it is absent. It then caches the bitmap and
 * posts back through the Handler. setCachePath must run before getFile, getBitmap or any load,
 * because getFile dereferences cacheDir.
 */
package selrotia.android.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import selrotia.android.base.R;

public class UtilImageLoader {

    private static final int CONCURRENCY = 4;
    private static final int STUB = R.drawable.stub;
    /**
     * A byte budget of a third of the VM's maximum heap, in the same unit that sizeOf returns.
     */
    private static final int LIMIT = (int) (Runtime.getRuntime().maxMemory() / 3);

    private static File cacheDir;
    /**
     * Created eagerly when the class initialises, so every static method shares one cache, one
     * thread pool and one Handler.
     */
    private static UtilImageLoader instance = new UtilImageLoader();

    public static void setCachePath(String path) {
        cacheDir = new File(path);
    }

    /**
     * Memory
     */

    public static void clearCache() {
        // Only in-memory bitmaps are dropped; disk files stay, so the next load of a URL decodes
        // from disk instead of downloading.
        instance.cache.evictAll();
    }

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(LIMIT) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Bytes held by the bitmap: rows times bytes per row. For example, 100 rows of 400
            // bytes count as 40000 against LIMIT.
            return bitmap.getHeight() * bitmap.getRowBytes();
        }
    };
    private ExecutorService executorService = Executors.newFixedThreadPool(CONCURRENCY);
    /**
     * new Handler() binds to the looper of the thread that initialises the class, and posted
     * results run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Disk
     */

    public static void clearFiles() {
        // Deletes only direct children; listFiles returns null when the directory is missing or
        // unreadable.
        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public static File getFile(String url) {
        cacheDir.mkdirs();
        // The name is the MD5 hex of the URL, so one URL always maps to one file; null when the
        // directory is not writable.
        return !cacheDir.canWrite() ? null : new File(cacheDir, UtilMd5.calculate(url));
    }

    public static Bitmap getBitmap(String url) {
        File file = getFile(url);
        // Reads only what is already on disk and never downloads; null when no file exists or
        // decoding fails.
        return file == null ? null : BitmapFactory.decodeFile(file.toString());
    }

    public static Bitmap getBitmap(String url, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a sample of 2 decodes at half width and half height, a quarter of the
        // pixels.
        options.inSampleSize = sample;
        File file = getFile(url);
        return file == null ? null : BitmapFactory.decodeFile(file.toString(), options);
    }

    /**
     * Methods
     */

    public static void load(ImageView imageView, String url) {
        String tag = (String) imageView.getTag();
        // The tag records the URL the view should show. A repeated call for the same view and URL
        // does nothing, even while that load is still running.
        if (tag == null || !tag.equals(url)) {
            imageView.setTag(url);
            Bitmap bitmap = instance.cache.get(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // The constructor queues the work itself, so no reference needs to be kept.
                instance.new ImageLoader(url, imageView);
            }
        }
    }

    /**
     * Loader
     */

    class ImageLoader implements Runnable {

        private String url;
        /**
         * Weak, so a queued download does not keep a discarded view alive.
         */
        private WeakReference<ImageView> imageViewReference;

        ImageLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageViewReference = new WeakReference<>(imageView);
            imageView.setImageResource(STUB);
            executorService.submit(this);
        }

        @Override
        public void run() {
            try {
                final Bitmap bitmap = loadBitmap(url);
                // LruCache does not accept null values
                if (bitmap != null) {
                    // Cached even if the view has since moved on, so a later load of the same URL
                    // hits memory.
                    cache.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView imageView = imageViewReference.get();
                        if (imageView != null) {
                            String tag = (String) imageView.getTag();
                            // Results are dropped for views whose tag changed in the meantime, for
                            // example a recycled row now showing another URL.
                            if (tag != null && tag.equals(url)) {
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    imageView.setImageResource(STUB);
                                }
                            }
                        }
                    }
                });
            } catch (Throwable ex) {
                // Errors are only printed, and the view keeps the stub.
                ex.printStackTrace();
            }
        }

        private Bitmap loadBitmap(String urlFile) {
            File file = getFile(urlFile);
            // A file that exists but fails to decode also leads to a fresh download that
            // overwrites it.
            Bitmap bitmap = decodeFile(file);
            if (bitmap == null) {
                HttpURLConnection connection = null;
                BufferedOutputStream output = null;
                try {

                    connection = (HttpURLConnection) new URL(urlFile).openConnection();
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setInstanceFollowRedirects(true);
                    InputStream input = connection.getInputStream();
                    if (file != null) {
                        output = new BufferedOutputStream(new FileOutputStream(file));
                        byte[] buffer = new byte[1024];
                        int size;
                        while ((size = input.read(buffer, 0, buffer.length)) != -1) {
                            output.write(buffer, 0, size);
                        }
                        output.flush();
                        bitmap = decodeFile(file);
                    } else {
                        // Without a writable cache directory the image is decoded straight from
                        // the stream and not stored.
                        bitmap = BitmapFactory.decodeStream(input);
                    }

                } catch (Throwable ex) {
                    bitmap = null;
                    if (ex instanceof OutOfMemoryError) {
                        // On OutOfMemoryError the memory cache is emptied to free space, and the
                        // file is kept.
                        cache.evictAll();
                    } else if (file != null) {
                        // A download cut short leaves a partial file; it is dropped so that the
                        // next load fetches the image again.
                        file.delete();
                    }
                } finally {
                    // Runs after failures too, and close errors are ignored.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            return bitmap;
        }

        private Bitmap decodeFile(File file) {
            return file != null && file.exists() ? BitmapFactory.decodeFile(file.toString()) : null;
        }

    }

}
