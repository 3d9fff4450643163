/*
 * Shows games in a grid, loading them page by page from the server with the current filter map.
 * Filters may arrive before or after the view exists. setFilters stores them and loads only if the
 * adapter exists, and onCreateView loads if filters were already stored. Each load cancels any
 * pending request and clears the grid. LayoutLoad then asks getLoader for the request and hands
 * the response to onLoad, which appends the games. When the last cell is drawn and the server said
 * there is more, the next page is fetched.
 */
package selrotia.android.sega;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import selrotia.android.base.ui.ImageViewLoader;
import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilLoader;

public class FragmentGames extends Fragment {
	private View view;
	private AdapterGameLoader adapter;
	private HashMap<String, String> filters;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
		view = layoutInflater.inflate(R.layout.fragment_games, viewGroup, false);
		assert view != null;
		UtilFont.setFont(view);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), ActivityGame.class).putExtra(Constants.EXTRA_ID, (int) id));
			}
		});
		// The outer view must already be assigned here, because the adapter's layoutLoad field
		// looks up R.id.layoutLoad inside it.
		gridView.setAdapter(adapter = new AdapterGameLoader());
		if (filters != null)
			adapter.load(filters);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	public void setFilters(HashMap<String, String> filters) {
		this.filters = filters;
		if (adapter != null)
			adapter.load(filters);

	}

	private class AdapterGameLoader extends ArrayAdapter<Game> implements LayoutLoad.LoaderCallbacks {
		public AdapterGameLoader() {
			super(getActivity(), R.layout.item_game, R.id.textTitle, new LinkedList<Game>());
		}

		private boolean more;
		/**
		 * Field initializers run after the ArrayAdapter constructor, so this reads the view
		 * assigned in onCreateView.
		 */
		private LayoutLoad layoutLoad = new LayoutLoad(view.findViewById(R.id.layoutLoad), this);
		private HashMap<String, String> filters;

		public void load(HashMap<String, String> filters) {
			this.filters = filters;
			// Any pending request is stopped before clearing, so a late response from the old
			// filters is not appended to the new list.
			layoutLoad.interrupt();
			clear();
			notifyDataSetChanged();
			layoutLoad.load();
		}

		@Override
		public UtilLoader.Loader getLoader(UtilLoader.Loader loader) {
			return loader.setUrl(Constants.URL_GAMES)
					.put(filters)
					.put(Constants.PARAM_OFFSET, getCount());
		}

		@Override
		public void onLoad(String result, boolean fromCache) throws Exception {
			// The response is ignored if the fragment has been detached. JSON errors are thrown
			// back to the LayoutLoad caller.
			if (getActivity() != null) {
				JSONObject object = new JSONObject(result);
				more = object.getBoolean(Constants.JSON_MORE);
				JSONArray items = object.getJSONArray(Constants.JSON_ITEMS);
				for (int i = 0, size = items.length(); i < size; i++)
					add(Game.get(items.getJSONObject(i)));
				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).id;
		}

		@SuppressWarnings("all")
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Drawing the last cell while more is true starts loading the next page.
			if (more && position == getCount() - 1)
				layoutLoad.load();
			// ArrayAdapter fills textTitle with the game's toString. Only the cover is bound here.
			view = super.getView(position, view, viewGroup);
			assert view != null;
			int id = (int) getItemId(position);
			((ImageViewLoader) view.findViewById(R.id.imageCover)).load(Constants.URL_COVER + id);
			return view;
		}
	}
}
