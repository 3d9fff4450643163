/*
 * Presents a text view that opens a DialogList when clicked and shows the chosen item's text. The
 * selection is kept in the public value field as a 1-based position, with 0 meaning nothing
 * chosen. A row click and setSelection both update value and text, but only a row click notifies
 * the listener.
 */
package selrotia.android.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import selrotia.android.base.R;

public class Spinner extends TextViewMarquee {

    private OnItemClickListener onItemClickListener;
    private DialogList dialogList;
    public int value;


    public interface OnItemClickListener {

        void onItemClick(Adapter adapter, int position, boolean selected);
    }


    public Spinner(Context context, AttributeSet attributeSet){
        super(context, attributeSet, R.attr.spinnerStyle);

        dialogList = new DialogList(context);
        // The dialog title comes from the hint at construction, so a hint set later does not
        // change it.
        new DialogDecorator(dialogList).setTitle(getHint(), R.drawable.stat_dropdown);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogList.show();
            }
        });

        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 becomes value 1.
                value = position + 1;
                setText(adapterView.getAdapter().getItem(position).toString());
                if (onItemClickListener != null) {
                    // A click always reports selected as true.
                    onItemClickListener.onItemClick(adapterView.getAdapter(), position, true);
                }
            }
        });
    }

    public void setSelection(int value){
        // Values of 0 or less are ignored. For example, 3 shows the item at position 2. An adapter
        // must already be set, and the listener is not called.
        if (value > 0){
            this.value = value;
            setText(dialogList.getAdapter().getItem(value - 1).toString());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Changing the adapter keeps the current value and text.
        dialogList.setAdapter(adapter);
    }
}
