/*
 * A themed DialogList that adds no behaviour of its own.
 */
package selrotia.android.sega;

import android.content.Context;

import selrotia.android.base.ui.DialogList;

public class DialogLocation extends DialogList
{
    public DialogLocation (Context context, int theme)
    {
        super (context, theme);
    }
}
