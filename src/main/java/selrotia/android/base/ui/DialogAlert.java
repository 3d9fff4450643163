/*
 * Shows a styled dialog with one message and an optional image above it. It is built either from
 * text or from a string resource.
 */
package selrotia.android.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import selrotia.android.base.R;
import selrotia.android.base.util.UtilFont;

public class DialogAlert extends Dialog {
    public DialogAlert(Context context, CharSequence alert, int image) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_alert);

        TextView textAlert = (TextView) findViewById(R.id.textAlert);
        textAlert.setText(alert);
        UtilFont.setFont(textAlert, UtilFont.NORMAL);
        // The image resource is placed above the text, and 0 shows no image.
        textAlert.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
    }

    public DialogAlert(Context context, int alert, int image) {
        // Resolves the string resource and delegates to the text constructor.
        this(context, context.getResources().getText(alert), image);
    }
}
