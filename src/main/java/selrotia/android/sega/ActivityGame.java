/*
 * Shows one game's detail screen and drives its download, purchase and play actions from the
 * download state. onCreate looks the game up by the id extra, then finishes (no media or unknown
 * game), launches the game at once for a play request with a valid ROM, or builds the screen in
 * init. Progress broadcasts filtered by game id and a successful purchase result both lead into
 * update, which redraws the action button, progress bar and alert banner for one of three states:
 * downloading, downloaded or not downloaded. DialogGame offers shortcut, delete and move actions
 * on the downloaded ROM.
 */
package selrotia.android.sega;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ui.DialogDecorator;
import selrotia.android.base.ui.DialogList;
import selrotia.android.base.ui.ImageViewLoader;
import selrotia.android.base.ui.ProgressBarDownload;
import selrotia.android.base.util.UtilApp;
import selrotia.android.base.util.UtilConvert;
import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilStorage;
import selrotia.android.base.util.UtilToast;

public class ActivityGame extends Activity {

    /**
     * Set once in onCreate from the id extra; every listener and update read it, so it must be
     * non-null before init runs.
     */
    private Game game;

    /**
     * Banner used both for the upgrade notice and for ROM problems; update hides it first and
     * re-shows it only when a problem applies.
     */
    private View layoutAlert;

    private ProgressBarDownload progressBarDownload;
    private Button buttonAction;
    private Button buttonGame;

    /**
     * Shared by the download button, the pause button, the ROM alerts and the purchase result, so
     * each of them goes through the same ServiceDownload.download call.
     */
    private View.OnClickListener onClickDownload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ServiceDownload.download(game);
        }
    };

    /**
     * Used instead of onClickDownload when the platform is locked; request code 1000 ties the
     * result back to onActivityResult.
     */
    private View.OnClickListener onClickPurchase = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivityForResult(
                    new Intent(ApplicationBase.context, ActivityPurchase.class).putExtra("platform", game.platform),
                    1000
            );
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful purchase with this request code starts the download; a cancelled
        // purchase leaves the screen as it was.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The listener ignores its view, so null is enough to trigger it by hand.
            onClickDownload.onClick(null);
        }
    }

    /**
     * Broadcasts for every game arrive here, so the id check keeps other downloads from redrawing
     * this screen.
     */
    private BroadcastReceiver receiverProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(Constants.EXTRA_ID, 0) == game.id) {
                // The delete broadcast in DialogGame carries only the id, so the progress extra is
                // null there and update falls through to the downloaded or not-downloaded branch.
                update((ServiceDownload.Progress) intent.getSerializableExtra(Constants.EXTRA_PROGRESS));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any early finish so that onDestroy, which always unregisters, has a
        // matching registration.
        ApplicationMain.localBroadcastManager.registerReceiver(receiverProgress, new IntentFilter(Constants.ACTION_PROGRESS));

        if (!Constants.mediaMounted()) {
            UtilToast.show(R.string.noMedia);
            finish();
        } else {
            game = Game.get(getIntent().getIntExtra(Constants.EXTRA_ID, 0));
            // A game that is neither loaded nor updated is treated as unknown and the screen
            // closes.
            if (!game.loaded && !game.updated) {
                UtilToast.show(R.string.gameNotExist);
                finish();
            } else if (getIntent().getBooleanExtra(Constants.EXTRA_PLAY, false) && game.downloaded && game.getRom().valid()) {
                game.play(this);
                finish();
            } else {
                init();
            }
        }
    }

    private void init() {
        setContentView(R.layout.activity_game);
        UtilFont.setFont(getWindow().getDecorView());

        progressBarDownload = (ProgressBarDownload) findViewById(R.id.progressBarDownload);
        buttonAction = (Button) findViewById(R.id.buttonAction);
        buttonGame = (Button) findViewById(R.id.buttonGame);
        layoutAlert = findViewById(R.id.layoutAlert);

        ((TextView) findViewById(R.id.textTitle)).setText(game.toString());
        ((TextView) findViewById(R.id.textPlatformSize)).setText(
        String.format("%s - %s", Constants.PLATFORMS_EN[game.platform], UtilConvert.convertByteEn(game.size)));

        ((ImageViewLoader) findViewById(R.id.imageCover)).load(Constants.URL_COVER + game.id);
        ((ImageViewLoader) findViewById(R.id.imageSC1)).load(Constants.URL_SC1 + game.id);
        ((ImageViewLoader) findViewById(R.id.imageSC2)).load(Constants.URL_SC2 + game.id);
        ((ImageViewLoader) findViewById(R.id.imageSC3)).load(Constants.URL_SC3 + game.id);

        // A game needing a newer app shows only the upgrade banner; update is not called, so the
        // download controls keep their layout defaults.
        if (game.version > Constants.APP_VERSION_CODE) {
            alert(R.string.needNewerVersion, R.string.upgrade, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilApp.openAppMarketInstall(ActivityGame.this);
                }
            });
        } else {
            // Seeds the screen with the current progress (null when nothing is in progress)
            // instead of waiting for the next broadcast.
            update(ServiceDownload.getProgress(game));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        ApplicationBase.sendView("Game/" + Constants.PLATFORMS_EN[game.platform] + "/" + game.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ApplicationMain.localBroadcastManager.unregisterReceiver(receiverProgress);
    }

    /**
     * Sets text, button label and listener together so a banner never shows a stale action from an
     * earlier call.
     */
    private void alert(int message, int button, View.OnClickListener onClickListener) {
        ((TextView) findViewById(R.id.textAlert)).setText(message);
        Button buttonAlert = (Button) findViewById(R.id.buttonAlert);
        buttonAlert.setText(button);
        buttonAlert.setOnClickListener(onClickListener);
        layoutAlert.setVisibility(View.VISIBLE);
    }

    /**
     * Called with null both on first display when idle and after a delete; the first two lines
     * reset the optional views so each branch starts from the same state.
     */
    public void update(ServiceDownload.Progress progress) {
        layoutAlert.setVisibility(View.GONE);
        buttonGame.setVisibility(View.GONE);

        if (progress != null) {
            progressBarDownload.setVisibility(View.VISIBLE);
            progressBarDownload.update(progress);

            // While downloading, the action button shows as pause but still runs onClickDownload.
            buttonAction.setOnClickListener(onClickDownload);
            buttonAction.setText(R.string.pause);
            buttonAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_overlay_pause, 0);

            // In any mode other than Waiting or Downloading the pause button stays visible but
            // disabled.
            buttonAction.setEnabled(progress.mode == ServiceDownload.Mode.Waiting || progress.mode == ServiceDownload.Mode.Downloading);
        } else if (game.downloaded) {
            progressBarDownload.setVisibility(View.GONE);

            buttonGame.setVisibility(View.VISIBLE);
            buttonGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DialogGame();
                }
            });

            buttonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    game.play(ActivityGame.this);
                }
            });
            buttonAction.setText(R.string.play);
            buttonAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_overlay_play, 0);
            buttonAction.setEnabled(true);

            // The ROM is checked after the play state is set so the alerts can override it.
            Game.Rom rom = game.getRom();
            // A missing file disables play and offers a fresh download in the banner.
            if (!rom.exist()) {
                buttonAction.setEnabled(false);
                buttonGame.setVisibility(View.GONE);
                alert(R.string.romNotFound, R.string.download, onClickDownload);
            } else if (!rom.valid()) {
                alert(R.string.romWrongSize, R.string.download, onClickDownload);
            }
        } else {
            progressBarDownload.setVisibility(View.GONE);

            // Purchase is needed only when all three hold: the game is not free, not already
            // loaded, and its platform is not bought; otherwise it downloads directly.
            buttonAction.setOnClickListener(!game.free && !game.loaded && !ApplicationMain.purchases[game.platform] ? onClickPurchase : onClickDownload);
            buttonAction.setText(R.string.download);
            buttonAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_overlay_download, 0);
            buttonAction.setEnabled(true);
        }
    }

    /**
     * Builds and shows itself in the constructor, so creating it is enough to open it.
     */
    class DialogGame extends Dialog {

        private TextView textPath;
        private TextView textSize;
        private Button buttonDelete;
        private Button buttonMove;

        public DialogGame() {
            super(ActivityGame.this, R.style.Dialog);
            setContentView(R.layout.dialog_game);
            UtilFont.setFont(getWindow().getDecorView());

            textPath = (TextView) findViewById(R.id.textPath);
            textSize = (TextView) findViewById(R.id.textSize);

            findViewById(R.id.buttonShortcut).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    game.createShortcut();
                    dismiss();
                }
            });

            buttonDelete = (Button) findViewById(R.id.buttonDelete);
            buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed before deleting so the dialog never shows a file that is gone.
                    dismiss();

                    game.delete();
                    UtilToast.show(R.string.gameDeleted);

                    // Broadcast without a progress extra so receiverProgress redraws this screen
                    // in the not-downloaded state.
                    ApplicationMain.localBroadcastManager.sendBroadcast(new Intent(Constants.ACTION_PROGRESS).putExtra(Constants.EXTRA_ID, game.id));
                }
            });

            buttonMove = (Button) findViewById(R.id.buttonMove);
            buttonMove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a storage list with the ROM's current location selected; choosing an
                    // entry passes its toString to ServiceDownload.move.
                    new DialogDecorator(
                            new DialogList(ActivityGame.this)
                                    .setAdapter(new UtilStorage.AdapterStorage(ActivityGame.this).setSelection(game.getRom().file))
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            ServiceDownload.move(game, parent.getAdapter().getItem(position).toString());
                                        }
                                    })
                    ).setTitle(R.string.moveGame).showDialog();
                    // This dialog closes right away while the storage list stays open on its own.
                    dismiss();
                }
            });

            Game.Rom rom = game.getRom();
            // Delete and move only make sense for a file on disk, so both are disabled and the
            // file details hidden when it is missing.
            if (rom.exist()) {
                buttonDelete.setEnabled(true);
                buttonMove.setEnabled(true);

                textPath.setVisibility(View.VISIBLE);
                // The string resource is a format with one placeholder, and its HTML markup is
                // rendered by Html.fromHtml.
                textPath.setText(Html.fromHtml(String.format(getString(R.string.filePath), rom.file.toString())));
                textSize.setVisibility(View.VISIBLE);
                textSize.setText(Html.fromHtml(String.format(getString(R.string.fileSize), UtilConvert.convertByteEn(rom.size))));
            } else {
                buttonDelete.setEnabled(false);
                buttonMove.setEnabled(false);

                textPath.setVisibility(View.GONE);
                textSize.setVisibility(View.GONE);
            }

            // Showing from the constructor means all views and listeners are set before the dialog
            // appears.
            super.show();
        }

    }

}
