/*
 * Adapter over a string array that inflates each row from the item_list layout and applies
 * UtilFont's NORMAL font to it.
 */
package selrotia.android.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import selrotia.android.base.R;
import selrotia.android.base.util.UtilFont;

/**
 * List adapter over plain strings whose rows are drawn in the app's font.
 */
public class AdapterFarsi extends ArrayAdapter<String> {

    public AdapterFarsi(Context context, String[] items) {
        super(context, R.layout.item_list, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Only a newly inflated row gets the font; a recycled convertView already had it applied
        // when it was first created.
        if (convertView == null)
            UtilFont.setFont(view, UtilFont.NORMAL);
        return view;
    }
}
