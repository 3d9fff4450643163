/*
 * Builds three single-choice filter lists, for platform, order and display, inside one vertical
 * layout. Whenever a choice changes, it gathers each filter's key and selected value into a map
 * and passes the map to ActivityMain.setFilters. Each Filter inflates its own section into layout,
 * so layoutInflater and layout must be set before the filters are created. filter runs once at the
 * end of onCreateView, when every filter still selects its first item.
 */
package selrotia.android.sega;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import selrotia.android.base.util.UtilFont;

public class FragmentFilters extends Fragment {
	private LayoutInflater layoutInflater;
	private LinearLayout layout;
	private ArrayList<Filter> filters = new ArrayList<Filter>();

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
		this.layoutInflater = layoutInflater;
		View view = layoutInflater.inflate(R.layout.fragment_filters, viewGroup, false);
		layout = (LinearLayout) view.findViewById(R.id.layoutFilters);

		// The items are listed in this order so that index 2 is PLATFORM_N64, which goToN64
		// depends on.
		filters.add(new Filter(R.string.platform, Game.PLATFORM,
				Arrays.asList(
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_ALL], Constants.PLATFORM_ALL),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_PS], Constants.PLATFORM_PS),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_N64], Constants.PLATFORM_N64),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_SEGA], Constants.PLATFORM_SEGA),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_SNES], Constants.PLATFORM_SNES),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_GBA], Constants.PLATFORM_GBA),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_GBC], Constants.PLATFORM_GBC),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_NES], Constants.PLATFORM_NES),
						new Item(Constants.PLATFORMS_FA[Constants.PLATFORM_ATARI], Constants.PLATFORM_ATARI)
				)));
		filters.add(new Filter(R.string.order, Game.ORDER,
				Arrays.asList(
						new Item(R.string.downloads, Game.DOWNLOADS),
						new Item(R.string.title, Game.TITLE),
						new Item(R.string.published, Game.PUBLISHED),
						new Item(R.string.size, Game.SIZE)
				)));
		// The display values are sent as the strings "0" and "2".
		filters.add(new Filter(R.string.display, Game.FREE,
				Arrays.asList(
						new Item(R.string.all, 0),
						new Item(R.string.free, 2))));
		filter();
		return view;
	}

	/**
	 * Selects the third platform item, PLATFORM_N64, then redraws the highlight and publishes the
	 * new filter map.
	 */
	public void goToN64() {
		Filter filter = filters.get(0);
		filter.select = 2;
		filter.adapter.notifyDataSetChanged();
		filter();
	}

	/**
	 * Holds one filter section: the key under which its value is published, and the index of the
	 * selected item.
	 */
	class Filter {
		public AdapterFilter adapter;
		private String key;
		/**
		 * Defaults to 0, so the first item of each list starts out selected.
		 */
		private int select;

		Filter(int title, String key, List<Item> items) {
			this.key = key;
			View view = layoutInflater.inflate(R.layout.layout_filter, layout, false);
			layout.addView(view);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(title);
			UtilFont.setFont(text, UtilFont.BOLDER);
			ListView list = (ListView) view.findViewById(R.id.list);
			list.setAdapter(adapter = new AdapterFilter(items));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The selection is stored before redrawing and publishing, so getView and
					// getValue both see the new index.
					select = position;
					adapter.notifyDataSetChanged();
					filter();
				}
			});

		}

		public String getValue() {
			return adapter.getItem(select).value;
		}

		/**
		 * Draws each item as a TextView and highlights the row at the owning Filter's select
		 * index.
		 */
		class AdapterFilter extends ArrayAdapter<Item> {
			public AdapterFilter(List<Item> items) {
				super(getActivity(), R.layout.item_filter, items);
			}

			@Override
			public View getView(int position, View view, ViewGroup viewGroup) {
				TextView text = (TextView) super.getView(position, view, viewGroup);
				// The font is set only for newly created views, but the colours below are set
				// every time, because a recycled view may have been the selected row.
				if (view == null)
					UtilFont.setFont(text, UtilFont.NORMAL);
				text.setBackgroundColor(position == select ? 0xffaa2317 : 0xffffffff);
				text.setTextColor(position == select ? 0xffffffff : 0xff000000);
				return text;
			}
		}
	}

	/**
	 * Stores every value as a string whatever type it was given in. Label resource ids are
	 * resolved with getString, so the fragment must be attached.
	 */
	class Item {
		String value;
		String label;

		Item(String label, String value) {
			this.label = label;
			this.value = value;
		}

		Item(int label, String value) {
			this(getString(label), value);
		}

		Item(int label, int value) {
			this(getString(label), String.valueOf(value));
		}

		Item(String label, int value) {
			this(label, String.valueOf(value));
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * When two filters share a key, the later one wins. With the current three keys, the map has
	 * one entry per filter.
	 */
	private void filter() {
		HashMap<String, String> values = new HashMap<String, String>();
		for (Filter filter : filters)
			values.put(filter.key, filter.getValue());
		((ActivityMain) getActivity()).setFilters(values);
	}

}
