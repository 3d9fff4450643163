/*
 * Runs a started Android service that queues per-game jobs, either downloading and unpacking a ROM
 * or moving one to other storage, and runs one job at a time. The static `tasks` map holds every
 * queued job by game id, and `task` is the one running. A one-second handler tick calls update(),
 * which starts the next job when none runs, refreshes the foreground notification, broadcasts
 * progress and stops the service once the queue is empty. A download first asks the server for
 * metadata, then fetches byte ranges in parallel on a thread pool, saving them in a `threads`
 * table so they can resume, and finally extracts the zip on that pool.
 */
package selrotia.android.sega;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ExceptionT;
import selrotia.android.base.ui.ProgressBarDownload;
import selrotia.android.base.util.UtilConvert;
import selrotia.android.base.util.UtilFile;
import selrotia.android.base.util.UtilImageLoader;
import selrotia.android.base.util.UtilLock;
import selrotia.android.base.util.UtilStorage;

public class ServiceDownload extends Service {
    /**
     * Static so the static getProgress can read it; the Task constructor adds entries, and entries
     * are removed when a task ends or is cancelled while waiting.
     */
    private static SparseArray<Task> tasks = new SparseArray<Task>();
    private NotificationManager notificationManager;
    private Handler handler = new Handler();
    /**
     * The running task; while it is null, update() starts the first queued entry.
     */
    private Task task;

    /**
     * Re-posts itself before calling update(), which gives one tick per second; the tick stops
     * once onDestroy removes the callback and sets handler to null.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.postDelayed(this, 1000L);
                update();
            }
        }
    };

    /**
     * Saves the game, then sends only its id; the service looks the game up again by that id.
     */
    static void download(Game game) {
        game.save();
        ApplicationBase.context.startService(
                new Intent(ApplicationBase.context, ServiceDownload.class)
                        .setAction(Constants.ACTION_DOWNLOAD)
                        .putExtra(Constants.EXTRA_ID, game.id));
    }

    static void move(Game game, String path) {
        ApplicationBase.context.startService(
                new Intent(ApplicationBase.context, ServiceDownload.class)
                        .setAction(Constants.ACTION_MOVE)
                        .putExtra(Constants.EXTRA_ID, game.id)
                        .putExtra(Constants.EXTRA_DST, path));
    }

    /**
     * Returns null when the game has no queued or running task.
     */
    static Progress getProgress(Game game) {
        Task task = tasks.get(game.id);
        return task == null ?  null : task.progress;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the CPU awake for the whole life of the service; onDestroy releases it.
        UtilLock.acquirePartial();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared queue, so getProgress returns null for every game once the service is
        // gone.
        tasks = new SparseArray<Task>();
        handler.removeCallbacks(runnable);
        handler = null;
        UtilLock.releasePartial();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Under memory pressure the running task saves its state; for a download, this writes each
        // range's position to the threads table.
        if (task != null)
            task.save();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null)
            return Service.START_NOT_STICKY;

        int id = intent.getIntExtra(Constants.EXTRA_ID, 0);
        // A second intent for a game that already has a task acts as a cancel. For example,
        // requesting game 7 twice queues it and then interrupts it.
        if (tasks.get(id) != null)
            tasks.get(id).interrupt();
        else if (intent.getAction().equals(Constants.ACTION_DOWNLOAD)) {
            // The constructor registers the task in tasks, so no reference is kept here.
            new Download(id);
        } else if (intent.getAction().equals(Constants.ACTION_MOVE))
            new Move(id, intent.getStringExtra(Constants.EXTRA_DST));
        // Runs a tick right away, so a new task can start without waiting up to a second.
        update();
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * SparseArray keeps its keys sorted, so valueAt(0) starts the queued task with the lowest game
     * id, whatever order the tasks were added in.
     */
    public void update() {
        if (tasks.size() == 0)
            stopSelf();
        else if (task == null)
            (task = tasks.valueAt(0)).start();

        if (task != null)
            task.update();
    }

    /**
     * A download goes Waiting, Downloading, Downloaded, Extracting, then Succeeded or Failed; a
     * move goes Waiting, Moving, then Succeeded or Failed; a cancel gives Interrupted.
     */
    public enum Mode {
        Waiting,
        Downloading,
        Extracting,
        Moving,
        Downloaded,
        Failed,
        Succeeded,
        Interrupted

    }

    /**
     * Signals a Downloader sends to its Download; they are handled under the Download's lock.
     */
    private enum Event {START, SUCCESS, FAIL}

    public class Progress extends ProgressBarDownload.Positions {
        /**
         * Volatile because worker threads write it and the main-thread tick reads it.
         */
        volatile Mode mode = Mode.Waiting;
        int pos;
        String speed;

        public Progress setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Called once per one-second tick, so the difference is bytes per second. For example, a
         * position going from 1048576 to 1572864 gives 524288/1024 = "512KB/S"; the division drops
         * any remainder.
         */
        public String updateSpeed() {
            int pos = getPos();
            speed = (pos - this.pos) / 1024 + "KB/S";
            this.pos = pos;
            return speed;
        }
    }

    /**
     * A thread per job; the constructor runs on the main thread from onStartCommand, and run() is
     * supplied by each subclass.
     */
    abstract public class Task extends Thread {
        public volatile Exception exception;
        public NotificationCompat.Builder notification;
        public Progress progress = new Progress();
        public Game game;

        /**
         * Registers the task, broadcasts its Waiting progress, clears the game's old notification
         * and prepares one whose tap opens ActivityGame; using game.id as the request code keeps
         * each game's PendingIntent separate.
         */
        public Task(int id) {
            this.game = Game.get(id);
            tasks.put(game.id, this);
            sendProgress(progress);
            notificationManager.cancel(game.id);
            notification = new NotificationCompat.Builder(ServiceDownload.this)
                    .setContentTitle(game.toString())
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(UtilImageLoader.getBitmap(
                            Constants.URL_COVER + game.id, 2))
                    .setContentIntent(PendingIntent.getActivity(ServiceDownload.this, game.id,
                            new Intent(ServiceDownload.this, ActivityGame.class)
                                    .putExtra(Constants.EXTRA_ID, game.id), 0));
        }

        /**
         * Only a task still waiting is cancelled here; a Null progress broadcast tells listeners
         * the game has no task.
         */
        public void interrupt() {
            if (progress.mode == Mode.Waiting) {
                progress.setMode(Mode.Interrupted);
                tasks.remove(game.id);
                sendProgress(null);
            }
        }

        /**
         * Does nothing here; Download overrides it to save range positions.
         */
        public void save() {
        }

        /**
         * In an end mode, this posts a final notification under game.id, removes the task,
         * broadcasts null and calls the service's update() to start the next task or stop.
         * Otherwise it refreshes the shared foreground notification, id 100000.
         */
        public void update() {
            if (progress.mode == Mode.Failed ||
                    progress.mode == Mode.Succeeded ||
                    progress.mode == Mode.Interrupted) {
                notification.setProgress(0, 0, false)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentInfo(null);
                // If building or posting the notification with sound and vibration throws, it is
                // posted again with those defaults cleared.
                if (progress.mode == Mode.Failed)
                    try {
                        notification.setSmallIcon(android.R.drawable.stat_notify_error)
                                .setContentText(exception.getMessage() != null ?
                                        exception.getMessage() :
                                        getString(R.string.taskFailed))
                                .setSubText(exception instanceof ExceptionT ?
                                        ((ExceptionT) exception).getSubMessage() :
                                        null);
                        notificationManager.notify(game.id, notification.build());
                    } catch (Exception error) {
                        notificationManager.notify(game.id, notification.setDefaults(0).build());
                    }
                if (progress.mode == Mode.Succeeded)
                    try {
                        notification.setSmallIcon(android.R.drawable.stat_sys_download_done)
                                .setContentText(getString(R.string.taskCompleted));
                        notificationManager.notify(game.id, notification.build());
                    } catch (Exception error) {
                        notificationManager.notify(game.id, notification.setDefaults(0).build());
                    }
                // Clearing task before the service's update() is what lets that call start the
                // next queued entry.
                task = null;
                tasks.remove(game.id);
                sendProgress(null);
                ServiceDownload.this.update();
            } else {
                sendProgress(progress);
                // The text reads, for example, "Downloading 512KB of 2048KB".
                startForeground(100000, notification
                        .setProgress(progress.getMax(), progress.getPos(), false)
                        .setContentText(String.format("%s %dKB of %dKB",
                                progress.mode.toString(), progress.getPos() / 1024,
                                progress.getMax() / 1024))
                        .setContentInfo(progress.updateSpeed())
                        .build());
            }
        }

        void sendProgress(Progress progress) {
            ApplicationMain.localBroadcastManager
                    .sendBroadcast(new Intent(Constants.ACTION_PROGRESS)
                            .putExtra(Constants.EXTRA_ID, game.id)
                            .putExtra(Constants.EXTRA_PROGRESS, progress));
        }

        /**
         * The ranges are saved first so a later download can resume. The exception is stored
         * before the mode changes, so the tick that sees Failed can already read its message.
         */
        public void onFail(Exception exception) {
            save();
            ApplicationBase.sendException(exception, false);
            this.exception = exception;
            progress.setMode(Mode.Failed);
        }
    }

    public class Download extends Task {
        /**
         * Each range retries up to six times, ten seconds apart, before it is marked failed.
         */
        private static final int RETRY = 6;
        private File zip;
        private RandomAccessFile randomAccessFile;
        private FileChannel channel;
        private ExecutorService executor;
        /**
         * Holds every range, finished ones included; a concurrent queue because pool threads
         * iterate it while new ranges are added.
         */
        private ConcurrentLinkedQueue<Downloader> downloaders =
                new ConcurrentLinkedQueue<Downloader>();
        private String url;
        public int platform;
        public int size;
        public int extracted;
        public int threads;

        public Download(int id) {
            super(id);
        }

        /**
         * Sets Downloading before the thread runs, so run()'s wait loop and the range read loops
         * see it from the start.
         */
        @Override
        public synchronized void start() {
            progress.setMode(Mode.Downloading);
            super.start();
        }

        /**
         * Setting Interrupted during a download ends every range's read loop and run()'s wait
         * loop; the super call then has no effect because the mode is no longer Waiting.
         */
        @Override
        public void interrupt() {
            if (progress.mode == Mode.Downloading)
                progress.setMode(Mode.Interrupted);
            super.interrupt();
        }

        @Override
        public void update() {
            // A tick that sees Downloaded starts extraction. Extractor.start sets Extracting at
            // once, so the next tick does not start it again. In an end mode the pool is shut
            // down.
            if (progress.mode == Mode.Downloaded)
                new Extractor().start();
            else if (executor != null && (progress.mode == Mode.Failed ||
                    progress.mode == Mode.Succeeded || progress.mode == Mode.Interrupted))
                executor.shutdown();
            super.update();
        }

        /**
         * Synchronized with onDownloaderEvent so no range is split while positions are being
         * written.
         */
        @Override
        public synchronized void save() {
            if (progress.mode == Mode.Downloading)
                for (Downloader downloader : downloaders)
                    downloader.save(false);
        }

        /**
         * Removes the zip together with its resume rows once extraction has succeeded.
         */
        private void deleteZip() {
            zip.delete();
            ApplicationMain.database.execSQL(
                    "DELETE FROM threads WHERE game=?", new String[]{String.valueOf(game.id)});
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Constants.URL_ROM + game.id).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.addRequestProperty("Android", Constants.ANDROID_ID);
                // A status other than 200, or an Error header of 1, is treated as an invalid
                // response.
                if (connection.getResponseCode() != 200 || connection.getHeaderFieldInt("Error", 0) == 1)
                    throw new ExceptionT(getString(R.string.exceptionInvalidResponse));

                // Url is the file to fetch, Platform chooses how to unpack it, Size is the zip's
                // byte count, Extracted is the expected unpacked size, and Threads sizes the pool,
                // 4 by default.
                this.url = connection.getHeaderField("Url");
                platform = connection.getHeaderFieldInt("Platform", 0);
                size = connection.getHeaderFieldInt("Size", 0);
                extracted = connection.getHeaderFieldInt("Extracted", 0);
                threads = connection.getHeaderFieldInt("Threads", 4);
                connection.disconnect();
                Game.Rom rom = game.getRom();
                // A valid ROM already present aborts the download; an invalid one is deleted
                // first.
                if (rom.exist())
                    if (rom.valid())
                        throw new ExceptionT(getString(R.string.exceptionAlreadyDownloaded));
                    else
                        game.deleteRom();

                ApplicationMain.database.execSQL("UPDATE games SET played=? WHERE id=?",
                        new String[]{String.valueOf(System.currentTimeMillis()),
                                String.valueOf(game.id)});
                progress.setMax(size);
                executor = Executors.newFixedThreadPool(threads);
                zip = Constants.getZip(game.id);
                randomAccessFile = new RandomAccessFile(zip, "rw");
                // A zip whose length already equals Size is kept along with its threads rows, so
                // the download resumes. Otherwise free space is checked, stale rows are dropped
                // and the file is pre-sized so ranges can write at any offset.
                if (!zip.exists() || zip.length() != size) {
                    UtilStorage.Storage storage = new UtilStorage.Storage(zip);
                    if (size > storage.getFreeSpace())
                        throw new ExceptionT(String.format(getString(R.string.exceptionNeed),
                                UtilConvert.convertByteEn(size), storage.getRoot()))
                                .setSubMessage(storage.getFreeOfTotal());
                    ApplicationMain.database.execSQL("DELETE FROM threads WHERE game=?",
                            new String[]{String.valueOf(game.id)});
                    randomAccessFile.setLength(size);
                }

                channel = randomAccessFile.getChannel();
                Cursor cursor = ApplicationMain.database.rawQuery(
                        "SELECT min, max, pos FROM threads WHERE game=? ORDER BY min ASC",
                        new String[]{String.valueOf(game.id)});
                // Saved rows rebuild the ranges in order of their start; with no rows, one range
                // covers the whole file from 0.
                if (cursor.getCount() > 0)
                    while (cursor.moveToNext())
                        new Downloader(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
                else
                    new Downloader(0, size, 0);
                cursor.close();

                // A copy, so ranges that these starts split off are not started a second time.
                for (Downloader downloader : downloaders.toArray(new Downloader[0]))
                    downloader.start();

                // Saves positions every 30 seconds until the mode leaves Downloading.
                while (progress.mode == Mode.Downloading) {
                    sleep(30000);
                    save();
                }
            } catch (Exception error) {
                onFail(error);
            }
        }

        /**
         * Synchronized so splitting ranges and checking for completion always see one consistent
         * set of ranges.
         */
        public synchronized void onDownloaderEvent(Event event) {
            if (event == Event.START)
                spawnDownloader();
            else if (event == Event.SUCCESS)
                onDownloaderSuccess();
            else if (event == Event.FAIL)
                onDownloaderFail();
        }

        /**
         * The download fails only when every unfinished range has failed; ranges still running
         * carry on.
         */
        private void onDownloaderFail() {
            boolean stop = true;
            for (Downloader downloader : downloaders)
                if (downloader.pos < downloader.max && !downloader.failed)
                    stop = false;
            if (stop)
                onFail(new ExceptionT(getString(R.string.exceptionDisconnected)));
        }

        /**
         * Once every range has reached its max the zip is complete; otherwise the freed pool slot
         * is offered to a new split.
         */
        private void onDownloaderSuccess() {
            boolean downloaded = true;
            for (Downloader downloader : downloaders)
                if (downloader.pos < downloader.max)
                    downloaded = false;
            if (!downloaded)
                spawnDownloader();
            else
                progress.setMode(Mode.Downloaded);
        }

        // Restarts a failed range, or splits the largest remaining range (over 1 MB) in half
        private void spawnDownloader() {
            // A failed range is restarted first, and only one per event.
            if (!spawnFailed()) {
                int running = 0;
                for (Downloader downloader : downloaders)
                    if (downloader.pos < downloader.max)
                        running++;
                // Unfinished ranges, including queued ones, count against the thread limit.
                if (running < threads) {
                    Downloader target = null;
                    for (Downloader downloader : downloaders)
                        if (downloader.max - downloader.pos > 1048576)
                            if (target == null || downloader.max - downloader.pos >
                                    target.max - target.pos)
                                target = downloader;
                    if (target != null) {
                        // Splits the remaining part at its midpoint. For example, pos 0 and max
                        // 10485760 give a new range from 5242880 to 10485760, and the target's max
                        // shrinks to 5242880.
                        int min = (target.pos + target.max) / 2;
                        new Downloader(min, target.max, min).start();
                        target.setMax(min);
                    }
                }
            }
        }

        /**
         * Restarts the first failed range found and reports that one was restarted.
         */
        private boolean spawnFailed() {
            for (Downloader downloader : downloaders)
                if (downloader.failed) {
                    downloader.start();
                    return true;
                }
            return false;
        }

        class Extractor implements Runnable {
            /**
             * The mode and the new max are set before submitting, so the next tick neither starts
             * a second extractor nor shows download progress.
             */
            public void start() {
                progress.setMode(Mode.Extracting).setMax(extracted);
                executor.submit(this);
            }

            @Override
            public void run() {
                try {
                    // Flushes and closes the pre-sized file before a separate stream reads it as a
                    // zip; errors here are ignored.
                    channel.force(true);
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
                try {
                    File parent = Constants.getRoms();
                    UtilStorage.Storage storage = new UtilStorage.Storage(parent);
                    if (extracted > storage.getFreeSpace())
                        throw new ExceptionT(String.format(getString(R.string.exceptionNeed),
                                UtilConvert.convertByteEn(extracted), storage.getRoot()))
                                .setSubMessage(storage.getFreeOfTotal());
                    // PS games unpack every entry into a directory for that game; other platforms
                    // write the first entry to a single .rom file.
                    if (platform == Constants.PLATFORM_PS)
                        extractCue(parent);
                    else
                        extractBin(parent);
                    // The zip is deleted only after success; a failure keeps it.
                    game.onDownload();
                    progress.setMode(Mode.Succeeded);
                    deleteZip();
                } catch (Exception error) {
                    onFail(error);
                }
            }

            private void extractBin(File parent) throws Exception {
                File rom = new File(parent, game.id + ".rom");
                BufferedOutputStream outputStream = new BufferedOutputStream(
                        new FileOutputStream(rom));
                ZipInputStream inputStream = new ZipInputStream(
                        new BufferedInputStream(new FileInputStream(zip)));
                // Only the first entry is read.
                inputStream.getNextEntry();

                int count, extracted = 0;
                byte[] buffer = new byte[8192];
                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                    // Reported as a single range that starts at 0.
                    progress.set(0, extracted += count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // The unpacked size must equal the Extracted header, or extraction counts as
                // failed.
                if (UtilFile.size(rom) != Download.this.extracted)
                    throw new ExceptionT(getString(R.string.exceptionExtractFailed));
            }

            private void extractCue(File parent) throws Exception {
                parent = new File(parent, String.valueOf(game.id));
                parent.mkdirs();

                ZipEntry entry;
                // The local extracted counts bytes written across all entries;
                // Download.this.extracted is the expected total.
                int count, extracted = 0;
                byte[] buffer = new byte[8192];
                ZipInputStream inputStream = new ZipInputStream(
                        new BufferedInputStream(new FileInputStream(zip)));
                while ((entry = inputStream.getNextEntry()) != null) {
                    // For example, an entry named "../x" resolves outside the directory and fails
                    // the check below.
                    File file = new File(parent, entry.getName());
                    // Entries must stay inside the target directory
                    if (!file.getCanonicalPath().startsWith(parent.getCanonicalPath() + File.separator))
                        throw new ExceptionT(getString(R.string.exceptionExtractFailed));
                    BufferedOutputStream outputStream = new BufferedOutputStream(
                            new FileOutputStream(file));
                    while ((count = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, count);
                        progress.set(0, extracted += count);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
                inputStream.close();

                // The directory's total size must equal the expected unpacked size.
                if (UtilFile.size(parent) != Download.this.extracted)
                    throw new ExceptionT(getString(R.string.exceptionExtractFailed));
            }
        }

        /**
         * Fetches the bytes from pos up to max of one range into the shared file; min stays fixed
         * as the range's start and identifies it for progress and saving.
         */
        class Downloader implements Runnable {
            /**
             * Volatile because the event handler reads these fields from other pool threads.
             */
            private volatile int min, max, pos, retry;
            private volatile boolean failed;

            /**
             * Without force, finished ranges are skipped. Pos is copied before the channel is
             * flushed, so the saved row never claims bytes that were not yet on disk.
             */
            private synchronized void save(boolean force) {
                if (force || pos != max)
                    try {
                        int pos = this.pos;
                        channel.force(false);
                        ApplicationMain.database.execSQL("REPLACE INTO threads (game, min, max, pos) " +
                                        "VALUES (?, ?, ?, ?)",
                                new String[]{String.valueOf(game.id), String.valueOf(min),
                                        String.valueOf(max), String.valueOf(pos)});
                    } catch (IOException ignored) {
                    }
            }

            /**
             * A new range (pos equals min) is written to the table at once; a resumed range
             * instead reports the progress it already has.
             */
            public Downloader(int min, int max, int pos) {
                this.min = min;
                this.max = max;
                this.pos = pos;
                if (pos == min)
                    save(false);
                else
                    progress.set(min, pos);
                downloaders.add(this);
            }

            /**
             * Clears the failure flag and retry count; a range that is already complete, such as a
             * saved row with pos equal to max, reports SUCCESS without a request.
             */
            private void start() {
                failed = false;
                retry = 0;
                if (pos < max)
                    executor.submit(this);
                else
                    onDownloaderEvent(Event.SUCCESS);
            }

            /**
             * Saved right away, so a resume uses the shortened bound.
             */
            private void setMax(int max) {
                this.max = max;
                save(false);
            }

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) (new URL(url)).openConnection();
                    // Asks the server for the bytes from pos to max; the loop below stops once pos
                    // reaches max.
                    connection.setRequestProperty("Range", "bytes=" + pos + "-" + max);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // Any non-2xx status goes to the retry path.
                    if (connection.getResponseCode() / 100 != 2)
                        throw new Exception();

                    // START is sent only on the first attempt, so a range asks for a split once,
                    // not on every retry.
                    if (retry == 0)
                        onDownloaderEvent(Event.START);
                    InputStream inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    while (progress.mode == Mode.Downloading && pos < max &&
                            (count = inputStream.read(buffer)) > 0) {
                        // Writes at the range's own offset, so threads do not share a file
                        // position.
                        channel.write(ByteBuffer.wrap(buffer, 0, count), pos);
                        progress.set(min, pos += count);
                    }
                    // Saves even when interrupted, so a later run resumes from here.
                    save(true);
                    if (progress.mode == Mode.Downloading)
                        onDownloaderEvent(Event.SUCCESS);
                } catch (Exception error) {
                    // Retries sleep ten seconds on the pool thread, then resubmit; the seventh
                    // failure marks the range failed.
                    if (retry++ < RETRY)
                        try {
                            Thread.sleep(10000);
                            executor.submit(this);
                        } catch (InterruptedException ignored) {
                        }
                    else {
                        failed = true;
                        onDownloaderEvent(Event.FAIL);
                    }
                }
                if (connection != null)
                    connection.disconnect();
            }
        }
    }

    public class Move extends Task {
        /**
         * Field initializers run after super(id) has set game, so getRom can be called here.
         */
        String src = game.getRom().path.toString();
        String dst;

        public Move(int id, String dst) {
            super(id);
            this.dst = dst;
        }

        @Override
        public synchronized void start() {
            progress.setMode(Mode.Moving);
            super.start();
        }

        @Override
        public void run() {
            try {
                // A source path that starts with the destination is treated as already on that
                // storage.
                if (src.startsWith(dst))
                    throw new ExceptionT(getString(R.string.exceptionSameStorage));

                // Copies into the ROM folder under dst; the listener checks free space when the
                // copy starts, reports progress, and on success deletes the source and marks the
                // task Succeeded.
                UtilFile.copy(new File(src), new File(dst, Constants.PATH_ROMS), new UtilFile.OnCopyListener() {
                    @Override
                    public void onCopyStart(int size) throws Exception {
                        progress.setMax(size);
                        UtilStorage.Storage storage = new UtilStorage.Storage(dst);
                        if (size > storage.getFreeSpace())
                            throw new ExceptionT(String.format(getString(R.string.exceptionNeed),
                                    UtilConvert.convertByteEn(size), storage.getRoot()))
                                    .setSubMessage(storage.getFreeOfTotal());
                    }

                    @Override
                    public void onCopyProgress(int position) {
                        progress.set(position);
                    }

                    @Override
                    public void onCopySuccess() {
                        UtilFile.delete(new File(src));
                        progress.setMode(Mode.Succeeded);
                    }
                });
            } catch (Exception error) {
                ApplicationBase.sendException(error, false);
                onFail(error);
            }
        }
    }
}
