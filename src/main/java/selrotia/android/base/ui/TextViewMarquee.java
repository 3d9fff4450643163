package selrotia.android.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text view whose text scrolls when it is longer than the view.
 */
public class TextViewMarquee extends TextView {

    public TextViewMarquee(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // Marquee runs only on a selected view.
        setSelected(true);
    }
}
