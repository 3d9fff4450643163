/*
 * Hosts the main screen: a two-page pager with the game list and filters, plus a stack of
 * full-screen windows (settings, downloads, restore) pushed on the fragment back stack over it.
 * addFragment and removeFragment keep the back stack, title text, background transitions and
 * action icons in step, and back or the menu button pops one window at a time. init reads the
 * purchase inventory into preferences and ApplicationMain.purchases, shows a one-time intro
 * dialog, builds the UI, warns on low storage and, until one sync succeeds, posts the local ROM
 * ids to the server through InitGames.
 */
package selrotia.android.sega;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ui.AdapterFragment;
import selrotia.android.base.ui.DialogAlert;
import selrotia.android.base.ui.DialogDecorator;
import selrotia.android.base.util.UtilApp;
import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilLoader;
import selrotia.android.base.util.UtilPurchase;
import selrotia.android.base.util.UtilStorage;
import selrotia.android.base.util.UtilToast;

public class ActivityMain extends Activity {

    private ViewPager viewPager;
    private FragmentGames fragmentGames;
    private FragmentFilters fragmentFilters;
    private FragmentWindow fragmentSetting;
    private FragmentWindow fragmentDownload;
    private FragmentWindow fragmentRestore;

    private View viewSetting;
    private View viewDownloads;

    /**
     * Created lazily on first request and then reused, so the same instance is pushed each time.
     */
    public FragmentWindow getFragmentRestore() {
        if (fragmentRestore == null) {
            fragmentRestore = new FragmentRestore();
        }
        return fragmentRestore;
    }

    /**
     * Cross-fades between the idle and window backgrounds; started when the first window opens and
     * reversed when the last one closes.
     */
    private TransitionDrawable transitionAction;
    private TransitionDrawable transitionFragment;
    private Animation fadeIn;
    private Animation fadeOut;

    private TextView textTitle;

    /**
     * Platform title set by setFilters; restored when the last window closes.
     */
    private String title;
    /**
     * Kept so that filters chosen before FragmentGames attaches are applied when it does.
     */
    private HashMap<String, String> filters;
    /**
     * Kept so onDestroy can reach its media player.
     */
    private DialogN64 dialogN64;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Fragments can attach before or after setFilters, so the stored filters are applied here
        // as well as in setFilters.
        if (fragment instanceof FragmentGames) {
            fragmentGames = (FragmentGames) fragment;

            if (filters != null) {
                fragmentGames.setFilters(filters);
            }
        }

        if (fragment instanceof FragmentFilters) {
            fragmentFilters = (FragmentFilters) fragment;
        }
    }

    public void addFragment(FragmentWindow fragmentWindow) {
        // Flushes pending commits so isAdded and the back stack count reflect earlier calls.
        getFragmentManager().executePendingTransactions();

        // Pushing a window that is already on the stack does nothing.
        if (!fragmentWindow.isAdded()) {
            // An empty stack means this is the first window: the backgrounds switch and the
            // settings and downloads icons fade out and become invisible.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                transitionFragment.startTransition(300);
                transitionAction.startTransition(400);

                viewSetting.startAnimation(fadeOut);
                viewDownloads.startAnimation(fadeOut);

                viewSetting.setVisibility(View.INVISIBLE);
                viewDownloads.setVisibility(View.INVISIBLE);
            } else {
                ((FragmentWindow) getFragmentManager().findFragmentById(R.id.fragmentHolder)).dim();
            }

            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                    .addToBackStack(null)
                    .add(R.id.fragmentHolder, fragmentWindow)
                    .commit();

            // The title follows the top window; removeFragment restores the previous one.
            textTitle.setText(fragmentWindow.getTitle());
        }
    }

    /**
     * Removes the top window and returns true, or returns false when no window is open so callers
     * can fall back to their own action.
     */
    private boolean removeFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentHolder);

        if (fragment != null && fragment.isAdded()) {
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                    .remove(fragment).commit();
            // Pops the entry added with addToBackStack in addFragment so the stack count matches
            // the windows shown.
            getFragmentManager().popBackStack();
            // Runs the pop now so the count and findFragmentById below see the window underneath.
            getFragmentManager().executePendingTransactions();

            // Another window remains: it is undimmed and its title shown; otherwise the idle look,
            // icons and platform title come back.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                FragmentWindow fragmentWindow = (FragmentWindow) getFragmentManager().findFragmentById(R.id.fragmentHolder);
                fragmentWindow.removeDim();
                textTitle.setText(fragmentWindow.getTitle());
            } else {
                transitionFragment.reverseTransition(500);
                transitionAction.reverseTransition(400);

                viewSetting.startAnimation(fadeIn);
                viewDownloads.startAnimation(fadeIn);

                viewSetting.setVisibility(View.VISIBLE);
                viewDownloads.setVisibility(View.VISIBLE);

                textTitle.setText(title);
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A window closed with its screen gets no dismiss, so the intro's music is released here.
        if (dialogN64 != null && dialogN64.isShowing())
            dialogN64.mediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        if (!removeFragment()) {
            // Back on the bare main screen shows the comment dialog instead of leaving.
            UtilApp.showCommentDialog(this, R.string.pleaseComment);
        }
    }

    /**
     * filters must hold Game.PLATFORM as an integer string; it indexes PLATFORMS_FA for the title,
     * e.g. "2" picks the third name.
     */
    public void setFilters(HashMap<String, String> value) {
        filters = value;

        // Saved in title as well so removeFragment can restore it after windows close.
        textTitle.setText(title = Constants.PLATFORMS_FA[Integer.parseInt(filters.get(Game.PLATFORM))]);

        if (fragmentGames != null) {
            fragmentGames.setFilters(filters);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationBase.sendView("Main");

        if (!Constants.mediaMounted()) {
            UtilToast.show(R.string.noMedia);
            finish();
        } else {
            init();
        }
    }

    private void inventory() {
        final UtilPurchase utilPurchase = new UtilPurchase(this);
        utilPurchase.inventory(new UtilPurchase.OnInventoryListener() {
            @Override
            public void onInventorySuccess(ArrayList<String> values) {
                // The purchase helper is released as soon as the inventory arrives.
                utilPurchase.destroy();

                if (values != null) {
                    SharedPreferences.Editor editor = ApplicationBase.preferences.edit();
                    for (String value : values) {
                        try {
                            // The sixth character of each purchase value is read as the platform
                            // digit, e.g. a value with '3' at index 5 marks platform 3.
                            int platform = Integer.parseInt(value.substring(5, 6));
                            editor.putBoolean("p" + platform, true);

                            // Platform 0 unlocks every platform, so it also sets indexes 1 to 8.
                            ApplicationMain.purchases[platform] = true;
                            if (platform == 0) {
                                for (int i = 1; i <= 8; i++) {
                                    ApplicationMain.purchases[i] = true;
                                }
                            }
                            // Shown once for each value that parsed.
                            UtilToast.show(R.string.purchaseActivated);
                        } catch (Exception ex) {
                            // Do nothing
                        }
                    }
                    // All flags are written in one apply after the loop.
                    editor.apply();
                }
            }
        });
    }

    private void init() {
        // The inventory is only read while platform 0 is not yet bought.
        if (!ApplicationMain.purchases[0]) {
            inventory();
        }

        UtilApp.checkVersion(this);
        Config.init(this);

        // Shown only on the first run; the flag is saved right after showing, so closing the app
        // during the dialog does not bring it back.
        if (!ApplicationBase.preferences.getBoolean(Constants.PREF_DIALOG_N64, false)) {
            (dialogN64 = new DialogN64()).show();

            ApplicationBase.preferences.edit().putBoolean(Constants.PREF_DIALOG_N64, true).apply();
        }

        setContentView(R.layout.activity_main);
        UtilFont.setFont(getWindow().getDecorView());

        textTitle = (TextView) findViewById(R.id.textTitle);

        final View selrotia = findViewById(R.id.actionSelrotia);
        // The icon blinks until it has been tapped once.
        if (!ApplicationBase.preferences.getBoolean(Constants.PREF_SELROTIA, false)) {
            selrotia.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        }
        selrotia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilApp.openSelrotiaMarket(ActivityMain.this);
                selrotia.clearAnimation();
                ApplicationBase.preferences.edit().putBoolean(Constants.PREF_SELROTIA, true).apply();
                // Records the tap as a UI event with the tracker.
                ApplicationBase.tracker.sendEvent("UI", "Button", "Northwind", 0L);
            }
        });

        fragmentSetting = new FragmentSettings();
        fragmentDownload = new FragmentDownloads();

        fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        // Both backgrounds must be TransitionDrawable in the layout or these casts fail.
        transitionFragment = (TransitionDrawable) findViewById(R.id.fragmentHolder).getBackground();
        transitionFragment.setCrossFadeEnabled(true);
        transitionAction = (TransitionDrawable) findViewById(R.id.actionMenu).getBackground();
        transitionAction.setCrossFadeEnabled(true);

        viewSetting = findViewById(R.id.actionSettings);
        viewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while the icon is hidden for an open window.
                if (view.getVisibility() != View.INVISIBLE) {
                    addFragment(fragmentSetting);
                }
            }
        });

        viewDownloads = findViewById(R.id.actionDownloads);
        viewDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getVisibility() != View.INVISIBLE) {
                    addFragment(fragmentDownload);
                }
            }
        });

        findViewById(R.id.actionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a window open, the menu button closes it; otherwise it moves the pager to
                // the filters page.
                if (!removeFragment()) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        AdapterFragment adapterFragment = new AdapterFragment(
                getFragmentManager(),
                new Fragment[]{new FragmentGames(), new FragmentFilters()},
                getResources().getStringArray(R.array.fragments)
        );

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Page 1 (filters) gets a width of 160sp as a fraction of the screen, e.g. 320px at a 2.0
        // scale on a 1080px screen gives about 0.30.
        adapterFragment.setPageWidth(
                1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 160, displayMetrics) / displayMetrics.widthPixels
        );

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapterFragment);

        // Warns when external storage has under 100 MiB (104857600 bytes) free.
        if (new UtilStorage.Storage(Environment.getExternalStorageDirectory()).getFreeSpace() < 100L * 1024 * 1024) {
            new DialogDecorator(new DialogAlert(this, R.string.lowSpace, R.drawable.notification_big)).addButton(R.string.close).showDialog();
        }

        // Runs the first sync until the server has answered once; the flag is set in
        // InitGames.onLoad.
        if (!ApplicationBase.preferences.getBoolean(Constants.PREF_INIT_GAMES, false)) {
            initGames(Constants.ANDROID_ID);
        }
    }

    /**
     * Created on the first initGames call and reused, so retries share its views and ROM list.
     */
    private InitGames initGames;

    /**
     * Overlays a sync panel on the main layout, posts the local ROM ids with the device id to the
     * purchase list URL, and saves each game from the reply.
     */
    class InitGames implements UtilLoader.OnLoadListener {

        private View layoutSync;
        private ProgressBar progressBar;
        private TextView textSync;
        private Button buttonRetry;

        private String androidId;
        /**
         * Ids taken from ROM file names, scanned once in the constructor, so retries send the same
         * list.
         */
        private ArrayList<Integer> roms = new ArrayList<>();

        InitGames() {
            ViewGroup layoutMain = (ViewGroup) findViewById(R.id.layoutMain);
            layoutSync = getLayoutInflater().inflate(R.layout.activity_main_sync, layoutMain, false);
            progressBar = (ProgressBar) layoutSync.findViewById(R.id.progressBar);
            textSync = (TextView) layoutSync.findViewById(R.id.textSync);
            buttonRetry = (Button) layoutSync.findViewById(R.id.buttonRetry);
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start();
                }
            });

            UtilFont.setFont(textSync, UtilFont.BOLD);
            UtilFont.setFont(buttonRetry, UtilFont.BOLD);
            // The panel is added to the layout once; start and onLoad only change its visibility.
            layoutMain.addView(layoutSync);

            // Every storage's ROM folder is read; a missing folder returns null from listFiles and
            // is skipped.
            for (UtilStorage.Storage storage : UtilStorage.getStorages()) {
                File[] files = new File(storage.toString(), Constants.PATH_ROMS).listFiles();
                if (files != null) {
                    for (File file : files) {
                        try {
                            // A file "57.rom" yields id 57; names that do not parse as an integer
                            // are ignored.
                            roms.add(Integer.parseInt(file.getName().replace(".rom", "")));
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                }
            }
        }

        /**
         * Stores the id so the retry button can call start() again without it.
         */
        private void start(String androidId) {
            this.androidId = androidId;

            start();
        }

        /**
         * Resets the panel to its loading state before each request, including retries.
         */
        private void start() {
            layoutSync.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            buttonRetry.setVisibility(View.GONE);
            textSync.setText(R.string.gameSync);

            UtilLoader
                    .getLoader(this)
                    .setUrl(Constants.URL_PURCHASE_LIST)
                    .put(Constants.PARAM_ANDROID, androidId)
                    .put(Constants.PARAM_GAMES, roms.toString())
                    .setPost(true)
                    .load();
        }

        @Override
        public void onLoad(String response, boolean fromCache) throws Exception {
            // The reply is a JSON array with one game object per entry; each is saved together
            // with the local ROM ids.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0, j = jsonArray.length(); i < j; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Game.get(jsonObject).save(roms);
            }

            // The flag is set only after every entry is saved, so an exception during parsing
            // leaves it unset and the sync runs again next time.
            ApplicationBase.preferences.edit().putBoolean(Constants.PREF_INIT_GAMES, true).apply();
            layoutSync.setVisibility(View.GONE);
        }

        /**
         * Leaves the panel visible with a retry button instead of the spinner.
         */
        @Override
        public void onFail(Exception e) {
            progressBar.setVisibility(View.GONE);
            buttonRetry.setVisibility(View.VISIBLE);
            textSync.setText(R.string.gameSyncError);
        }
    }

    /**
     * Creates the sync panel on first use and starts a request with the given device id.
     */
    public void initGames(String androidId) {
        if (initGames == null) {
            initGames = new InitGames();
        }

        initGames.start(androidId);
    }

    /**
     * One-time intro dialog that plays looping music at full media volume and opens the gold offer
     * when closed.
     */
    class DialogN64 extends Dialog {

        MediaPlayer mediaPlayer;

        public DialogN64() {
            super(ActivityMain.this, R.style.Dialog);
            setContentView(R.layout.dialog_n64);
            UtilFont.setFont(getWindow().getDecorView());

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Raises the media stream to its maximum so the music is heard.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            mediaPlayer = MediaPlayer.create(ActivityMain.this, R.raw.mario);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The player is stopped and released on every dismiss, so it is never touched
                    // after the dialog closes.
                    mediaPlayer.stop();
                    mediaPlayer.release();

                    // The gold offer follows only when platform 0 is not bought.
                    if (!ApplicationMain.purchases[0]) {
                        new DialogGold().show();
                    }
                }
            });

            findViewById(R.id.textN64).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps to the N64 filter only if the filters page has attached.
                    if (fragmentFilters != null) {
                        fragmentFilters.goToN64();
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Offers the full purchase; the result comes back under Constants.REQ_PURCHASE.
     */
    class DialogGold extends Dialog {

        public DialogGold() {
            super(ActivityMain.this, R.style.Dialog);
            setContentView(R.layout.dialog_gold);
            UtilFont.setFont(getWindow().getDecorView());

            findViewById(R.id.textUpgrade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(ActivityMain.this, ActivityPurchase.class), Constants.REQ_PURCHASE);
                }
            });
        }

    }

}
