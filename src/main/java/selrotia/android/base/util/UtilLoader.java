/*
 * Fetches text over HTTP for a listener, with retries, a memory cache and an optional file copy
 * keyed by the MD5 of the request URL. A caller gets a Loader from getLoader, configures it with
 * the chained setters and put, then calls load. load builds the URL, answers GET requests from the
 * memory cache when it can, and otherwise queues run on a shared pool of three threads. run posts
 * its outcome to the Handler, where onLoad hands it to the listener and caches it, or onFail
 * resubmits. The volatile running flag lets interrupt stop reading and suppress callbacks.
 */
package selrotia.android.base.util;

import android.os.Handler;
import android.support.v4.util.LruCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ConstantsBase;

public class UtilLoader {

    private static final int RETRY = 3;

    private static UtilLoader instance = new UtilLoader();

    /**
     * Loader
     */

    public static Loader getLoader(OnLoadListener onLoadListener) {
        return instance.new Loader(new WeakReference<>(onLoadListener));
    }

    /**
     * Cache
     */

    public static void clear() {
        instance.lruCache.evictAll();
    }

    /**
     * A quarter of the maximum heap, with each entry sized by the byte length of its value in the
     * default charset.
     */
    private LruCache<String, String> lruCache = new LruCache<String, String>((int) (Runtime.getRuntime()
            .maxMemory() / 4)) {
        @Override
        protected int sizeOf(String key, String value) {
            return value.getBytes().length;
        }
    };
    /**
     * Three worker threads shared by every Loader.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(RETRY);
    /**
     * Evaluated when the class initialises, so ApplicationBase.context must already be set before
     * UtilLoader is first used.
     */
    private File cacheDir = ApplicationBase.context.getCacheDir();
    /**
     * Bound to the thread that initialises the class; every listener callback from a worker runs
     * there.
     */
    private Handler handler = new Handler();

    public class Loader implements Runnable {

        private int retry;
        private String url;
        private String query;
        private String referer;
        private String agent;
        private String hash;
        private String spec;
        private int readTimeout;
        private int connectTimeout;
        private boolean preload;
        private boolean preloaded;
        private boolean post;
        private HashMap<String, String> params;
        /**
         * Weak, so a pending request does not keep its listener alive; once it is collected,
         * results are dropped.
         */
        private WeakReference<OnLoadListener> onLoadListenerReference;

        /**
         * Volatile because it is written on the handler thread and read by workers.
         */
        public volatile boolean running;
        public volatile boolean succeeded;
        public volatile boolean failed;

        public Loader(WeakReference<OnLoadListener> onLoadListenerReference) {
            readTimeout = 1000 * 30;
            connectTimeout = 1000 * 30;
            params = new HashMap<>();
            this.onLoadListenerReference = onLoadListenerReference;
        }

        /**
         * Only clears the flag. The read loop stops at the next chunk, and onLoad and onFail then
         * ignore anything posted.
         */
        public void interrupt() {
            running = false;
        }

        public void load() {
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                s.append(e.getKey()).append("=").append(e.getValue()).append("&");
            }
            // Pairs are joined with & without URL encoding, in HashMap order; a null value appears
            // as the text null. The trailing & is cut off.
            query = s.length() == 0 ? "" : s.substring(0, s.length() - 1);
            spec = url + (url.contains("?") ? "&" : "?") + "version=" + ConstantsBase.APP_VERSION_CODE
                    + (ConstantsBase.APP_VERSION_NAME.contains("D") ? "&debug=1" : "")
                    + (!post && query.length() > 0 ? "&" + query : "");
            hash = UtilMd5.calculate(spec);
            // Resets all state, so one Loader can be loaded again.
            retry = 0;
            running = true;
            succeeded = false;
            failed = false;
            // POST skips the cache. A hit is answered synchronously on the caller's thread through
            // onLoad with fromCache true, so it is neither fetched nor cached again.
            String string = post ? null : lruCache.get(hash);
            if (string != null) {
                onLoad(string, true);
            } else {
                executorService.submit(this);
            }
        }

        @Override
        public void run() {
            // The stored copy is read once per Loader, on the worker, even across retries.
            if (!post && preload && !preloaded) {
                loadPreload();
            }
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                connection = (HttpURLConnection) new URL(spec).openConnection();
                if (agent != null) {
                    connection.setRequestProperty("User-Agent", agent);
                }
                if (referer != null) {
                    connection.setRequestProperty("Referer", referer);
                }
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setUseCaches(false);
                // A POST with an empty query goes out as a plain GET with no body, the
                // connection's default method.
                if (post && query.length() > 0) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    byte[] data = query.getBytes();
                    connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                    OutputStream dataStream = connection.getOutputStream();
                    dataStream.write(data);
                    dataStream.close();
                }
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder output = new StringBuilder();
                char[] buffer = new char[8192];
                int length;
                // Ends at end of stream or once interrupt clears running.
                while (running && (length = reader.read(buffer)) > 0) {
                    output.append(buffer, 0, length);
                }
                final String string = output.toString();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoad(string, false);
                    }
                });
            } catch (final Exception ex) {
                // Error statuses make getInputStream throw, so they take this path too.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFail(ex);
                    }
                });
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        UtilLog.log(ex);
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        ///////////////
        // PRIVATE

        private void loadPreload() {
            // Set first, so a missing or unreadable file is not tried again on retries.
            preloaded = true;
            File file = new File(cacheDir, hash);
            if (file.exists()) {
                FileReader reader = null;
                try {
                    reader = new FileReader(file);
                    StringBuilder output = new StringBuilder();
                    char[] buffer = new char[8192];
                    int length;
                    while ((length = reader.read(buffer)) > 0) {
                        output.append(buffer, 0, length);
                    }
                    reader.close();
                    final String response = output.toString();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            OnLoadListener onLoadListener = onLoadListenerReference.get();
                            // The stored copy goes out with fromCache true and leaves running set,
                            // so the network result still follows. Listener exceptions here are
                            // swallowed rather than retried.
                            if (running && onLoadListener != null) {
                                try {
                                    onLoadListener.onLoad(response, true);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                } catch (Exception ignored) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        private void savePreload(String response) {
            File file = new File(cacheDir, hash);
            // Skipped when the cache directory is not writable; write errors are ignored.
            if (cacheDir.canWrite()) {
                FileWriter writer = null;
                try {
                    writer = new FileWriter(file);
                    writer.write(response);
                } catch (Exception ignored) {
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        private void onFail(Exception ex) {
            OnLoadListener onLoadListener = onLoadListenerReference.get();
            if (running && onLoadListener != null) {
                // retry counts failures. Attempts 0, 1 and 2 resubmit, and the fourth failure
                // reports, so at most four requests are made.
                if (retry++ >= RETRY) {
                    onLoadListener.onFail(ex);
                    failed = true;
                    running = false;
                } else {
                    // Reruns run from the start with the same spec.
                    executorService.submit(this);
                }
            }
        }

        private void onLoad(String response, boolean fromCache) {
            OnLoadListener onLoadListener = onLoadListenerReference.get();
            if (running && onLoadListener != null) {
                try {
                    // A listener exception goes to onFail, so it counts as a failed attempt and
                    // triggers a refetch. running is cleared only after the listener returns.
                    onLoadListener.onLoad(response, false);
                    running = false;
                    succeeded = true;
                    // Only fresh GET responses are cached; the file copy is written on the handler
                    // thread.
                    if (!post && !fromCache) {
                        lruCache.put(hash, response);
                        if (preload) {
                            savePreload(response);
                        }
                    }
                } catch (Exception ex) {
                    onFail(ex);
                }
            }
        }

        /**
         * Setup
         */

        public Loader put(HashMap<String, String> params) {
            if (params != null) {
                // Merges the entries; a key that already exists is overwritten.
                this.params.putAll(params);
            }
            return this;
        }

        public Loader put(String name, int value) {
            if (name != null) {
                params.put(name, String.valueOf(value));
            }
            return this;
        }

        public Loader put(String name, String value) {
            if (name != null) {
                params.put(name, value);
            }
            return this;
        }

        public Loader setUrl(String url) {
            this.url = url;
            return this;
        }

        public Loader setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Loader setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Loader setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Loader setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public Loader setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Loader setAgent(String agent) {
            this.agent = agent;
            return this;
        }

    }

    public interface OnLoadListener {

        void onLoad(String response, boolean fromCache) throws Exception;

        void onFail(Exception ex);

    }

}
