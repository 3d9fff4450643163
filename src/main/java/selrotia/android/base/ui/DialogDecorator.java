/*
 * Decorates a dialog that already has its content view set. It finds the layoutDialog container
 * and adds a title row, a button bar and window placement to it. Every setter returns the
 * decorator, so calls chain, and showDialog ends the chain. The decorator must be created after
 * setContentView, because the constructor looks up the container immediately.
 */
package selrotia.android.base.ui;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import selrotia.android.base.R;
import selrotia.android.base.util.UtilFont;

public final class DialogDecorator {

    private Dialog dialog;

    private final LinearLayout layoutDialog;
    private TextView textTitle;
    private LinearLayout layoutButtons;


    public interface OnClickListener {

        void onClick(Dialog dialog, View view);
    }


    public DialogDecorator(Dialog dialog) {
        this.dialog = dialog;
        // The dialog's layout must contain a LinearLayout with id layoutDialog.
        layoutDialog = (LinearLayout) dialog.findViewById(R.id.layoutDialog);
        // Fonts are applied once to the existing layout. Views added later set their own fonts.
        UtilFont.setFont(layoutDialog);
    }

    public DialogDecorator setTitle(int text){
        return setTitle(dialog.getContext().getString(text), 0);
    }

    public DialogDecorator setTitle(int text, int drawable){
        return setTitle(dialog.getContext().getString(text), drawable);
    }

    public DialogDecorator setTitle(CharSequence text, int drawable){
        // The title row is inflated only once and inserted at index 0, so it sits above the
        // existing content. Later calls reuse it.
        if (textTitle == null) {
            layoutDialog.addView(textTitle = (TextView) dialog.getLayoutInflater().inflate(R.layout.dialog_title, layoutDialog, false), 0);
        }
        UtilFont.setFont(textTitle, UtilFont.BOLD);
        textTitle.setText(text);

        // The drawable goes at the title's end. A value of 0 or less leaves any earlier drawable
        // in place.
        if (drawable > 0){
            textTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, dialog.getContext().getResources().getDrawable(drawable), null);
        }

        return this;
    }

    public DialogDecorator setGravity(int gravity) {
        // This changes the window's layout attributes object in place.
        dialog.getWindow().getAttributes().gravity = gravity;

        return this;
    }

    public DialogDecorator setWidth(int width) {
        // The width is given in sp and converted to pixels. For example, 300 at a scale of 2 gives
        // 600 px.
        dialog.getWindow().getAttributes().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, width, dialog.getContext().getResources().getDisplayMetrics());

        return this;
    }

    public DialogDecorator setX(int x) {
        // X and Y are pixel offsets, applied relative to the window gravity.
        dialog.getWindow().getAttributes().x = x;

        return this;
    }

    public DialogDecorator setY(int y) {
        dialog.getWindow().getAttributes().y = y;

        return this;
    }

    public DialogDecorator addButton(int text) {
        // The default action only dismisses the dialog.
        addButton(text, new OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });

        return this;
    }

    public DialogDecorator addButton(int text, final OnClickListener onClickListener) {
        if (layoutButtons == null) {
            // Inflating with attach set to true returns the container itself, so the button bar is
            // looked up by id.
            layoutButtons = (LinearLayout) dialog.getLayoutInflater().inflate(R.layout.dialog_layout_buttons, layoutDialog, true).findViewById(R.id.layoutButtons);
        }

        // When a second button is added, the first gets the left background and the new one gets
        // the right background. A third button changes neither of these.
        if (layoutButtons.getChildCount() == 1) {
            layoutButtons.getChildAt(0).setBackgroundResource(R.drawable.dialog_button_left);
        }

        // The button is inflated with the bar as parent to get its layout params, and it is
        // attached at the end of the method.
        TextView textButton = (TextView) dialog.getLayoutInflater().inflate(R.layout.dialog_button, layoutButtons, false);
        if (layoutButtons.getChildCount() == 1) {
            textButton.setBackgroundResource(R.drawable.dialog_button_right);
        }
        textButton.setText(text);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(dialog, view);
            }
        });
        UtilFont.setFont(textButton, UtilFont.BOLD);

        layoutButtons.addView(textButton);

        return this;
    }

    public void showDialog(){
        dialog.show();
    }
}
