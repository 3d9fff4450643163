/*
 * Shows messages in one shared Toast that is styled once, so a new message replaces the text of
 * the previous one instead of stacking another toast.
 */
package selrotia.android.base.util;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.R;

public class UtilToast {

    static Toast toast;

    public static void show(int message) {
        show(ApplicationBase.context.getString(message));
    }

    public static void show(String message) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationBase.context, "", Toast.LENGTH_LONG);
            // Relies on the default toast view being a LinearLayout whose first child is the
            // message TextView; this styling runs only on first use.
            LinearLayout layoutToast = (LinearLayout) toast.getView();
            layoutToast.setBackgroundResource(R.drawable.toast);
            TextView textToast = (TextView) layoutToast.getChildAt(0);
            assert textToast != null;
            textToast.setTextColor(Color.WHITE);
            textToast.setGravity(Gravity.CENTER);
            textToast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            UtilFont.setFont(textToast, UtilFont.BOLD);
        }

        toast.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
