/*
 * Builds a dialog around a single ListView, with fonts applied to the whole window. The adapter
 * and click methods delegate to the list. Each click handler is wrapped so that it first dismisses
 * the dialog and selects the clicked row.
 */
package selrotia.android.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import selrotia.android.base.R;
import selrotia.android.base.util.UtilFont;

/**
 * The Dialog consist of a ListView.
 */
public class DialogList extends Dialog {

    private ListView listView;


    /**
     * @see Dialog
     */
    public DialogList(Context context, int theme) {
        super(context, theme);
        // The content view is set before the font pass and the list lookup, since both search its
        // views.
        setContentView(R.layout.dialog_list);
        UtilFont.setFont(getWindow().getDecorView());
        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * @see Dialog
     */
    public DialogList(Context context) {
        // With no theme given, the shared dialog style is used.
        this(context, R.style.Dialog);
    }

    /**
     * see ListView::setAdapter(ListAdapter adapter)
     */
    public DialogList setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);

        return this;
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    /**
     * see ListView::setOnItemClickListener(OnItemClickListener l)
     */
    public DialogList setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        // Each call replaces any earlier handler. The wrapper calls the given listener without
        // checking it, so the listener must not be null.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss();
                adapterView.setSelection(position);
                onItemClickListener.onItemClick(adapterView, view, position, id);
            }
        });

        return this;
    }
}
