/*
 * Lists the games that are downloaded or downloading, and keeps each visible row in step with
 * progress broadcasts from the download service. The progress receiver is registered when the view
 * is created and unregistered in onDestroy. onResume reloads the list from Game.getDownloads. Each
 * row view and its action button carry the game id as their tag. The receiver uses that tag to
 * find the row to redraw, and the click listeners use it to find the game. update picks one of
 * three row states: in progress, ready to play, or not yet downloaded.
 */
package selrotia.android.sega;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ui.ImageViewLoader;
import selrotia.android.base.ui.ProgressBarDownload;
import selrotia.android.base.util.UtilConvert;
import selrotia.android.base.util.UtilFont;

public class FragmentDownloads extends FragmentWindow {
	private AdapterDownload adapter;
	private ListView list;
	/**
	 * Only the list's current child views are searched, because a ListView keeps views just for
	 * rows on screen. A broadcast for an off-screen game is dropped, and that row gets its state
	 * again from ServiceDownload.getProgress when getView binds it.
	 */
	private BroadcastReceiver receiverProgress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Falls back to id 0 when the broadcast carries no id.
			int id = intent.getIntExtra(Constants.EXTRA_ID, 0);
			ServiceDownload.Progress progress = (ServiceDownload.Progress) intent.getSerializableExtra(Constants.EXTRA_PROGRESS);
			int size = list.getChildCount();
			for (int i = 0; i < size; i++) {
				View view = list.getChildAt(i);
				if (((Integer) view.getTag()).intValue() == id) {
					update(view, Game.get(id), progress);
					break;
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
		ApplicationMain.localBroadcastManager.registerReceiver(receiverProgress, new IntentFilter(Constants.ACTION_PROGRESS));
		View view = super.createView(R.layout.fragment_downloads, layoutInflater, viewGroup);
		view.findViewById(R.id.buttonRestore).setOnClickListener(

		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMain activity = (ActivityMain) getActivity();
				activity.addFragment(activity.getFragmentRestore());
			}
		});
		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id here comes from AdapterDownload.getItemId, so it is the game id, narrowed
				// back to int.
				startActivity(new Intent(getActivity(), ActivityGame.class).putExtra(Constants.EXTRA_ID, (int) id));
			}
		});
		list.setAdapter(adapter = new AdapterDownload());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// setGames keeps this list by reference and does not copy it, then redraws every row.
		adapter.setGames(Game.getDownloads());
		// The list is hidden when there are no downloads and shown when there is at least one.
		list.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApplicationMain.localBroadcastManager.unregisterReceiver(receiverProgress);
	}

	/**
	 * Adapts the list of downloaded games to rows of item_download and binds each row through
	 * update.
	 */
	class AdapterDownload extends BaseAdapter {
		private ArrayList<Game> games = new ArrayList<Game>();
		private LayoutInflater layoutInflater;

		public AdapterDownload() {
			// The inflater is taken from the activity, so the adapter must be built while the
			// fragment is attached, as it is in onCreateView.
			layoutInflater = getActivity().getLayoutInflater();
		}

		public void setGames(ArrayList<Game> games) {
			this.games = games;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Game getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the game id, not the position, and the item-click handler relies on that.
			return getItem(position).id;
		}

		@SuppressWarnings("all")
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// The bold font is set only when a row is first inflated, because a recycled view
			// already has it.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_download, viewGroup, false);
				assert view != null;
				UtilFont.setFont((TextView) view.findViewById(R.id.buttonAction), UtilFont.BOLD);
			}
			Game game = getItem(position);
			((TextView) view.findViewById(R.id.textTitle)).setText(game.toString());
			((ImageViewLoader) view.findViewById(R.id.imageCover)).load(Constants.URL_COVER + game.id);
			// The row tag lets the progress receiver match a broadcast to its view. The button tag
			// lets onClickDownload and onClickPlay look up the game.
			view.setTag(game.id);
			view.findViewById(R.id.buttonAction).setTag(game.id);
			// Binding with the service's current progress means a recycled row never shows another
			// game's state.
			update(view, game, ServiceDownload.getProgress(game));
			return view;
		}
	}

	/**
	 * Sets the progress bar, info text and action button for one row, based on whether a download
	 * is active and whether the game is already downloaded.
	 */
	private void update(View view, Game game, ServiceDownload.Progress progress) {
		ProgressBarDownload progressBar = (ProgressBarDownload) view.findViewById(R.id.progressBarDownload);
		Button buttonAction = (Button) view.findViewById(R.id.buttonAction);
		TextView textInfo = (TextView) view.findViewById(R.id.textInfo);
		if (progress != null) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.update(progress);
			// Sizes are divided by 1024 with integer division. For example, pos 524288 and max
			// 2097152 give "512KB of 2048KB".
			textInfo.setText(String.format("%s %dKB of %dKB", progress.mode.toString(), progress.getPos() / 1024, progress.getMax() / 1024)
					+ (progress.speed != null ? " - " + progress.speed : ""));
			// The pause button uses the same handler that starts a download.
			buttonAction.setOnClickListener(onClickDownload);
			buttonAction.setText(R.string.pause);
			buttonAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_overlay_pause, 0);
			// Any progress mode other than Waiting or Downloading shows the pause button but
			// disables it.
			buttonAction.setEnabled(progress.mode == ServiceDownload.Mode.Waiting || progress.mode == ServiceDownload.Mode.Downloading);
		} else {
			if (game.downloaded) {
				progressBar.setVisibility(View.GONE);
				// A finished game shows its extracted size, while a game not yet downloaded shows
				// game.size below.
				textInfo.setText(String.format("%s - %s", Constants.PLATFORMS_EN[game.platform], UtilConvert.convertByteEn(game.extracted)));
				buttonAction.setOnClickListener(onClickPlay);
				buttonAction.setText(R.string.play);
				buttonAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_overlay_play, 0);
				buttonAction.setEnabled(true);
			} else {
				progressBar.setVisibility(View.GONE);
				textInfo.setText(String.format("%s - %s", Constants.PLATFORMS_EN[game.platform], UtilConvert.convertByteEn(game.size)));
				buttonAction.setOnClickListener(onClickDownload);
				buttonAction.setText(R.string.download);
				buttonAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_overlay_download, 0);
				buttonAction.setEnabled(true);
			}
		}
	}

	@Override
	public String getTitle() {
		return ApplicationBase.context.getString(R.string.downloads);
	}

	View.OnClickListener onClickDownload = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The game id is read from the tag that getView set on the button.
			ServiceDownload.download(Game.get((Integer) view.getTag()));
		}
	};

	View.OnClickListener onClickPlay = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The play flag tells ActivityGame to open in play mode rather than only showing
			// details.
			startActivity(new Intent(getActivity(), ActivityGame.class).putExtra(Constants.EXTRA_ID, (Integer) view.getTag()).putExtra(Constants.EXTRA_PLAY, true));
		}
	};
}
