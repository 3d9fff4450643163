/*
 * Slides its content sideways by animating scrollX over a fixed distance of 200 dp. It uses a 300
 * ms bouncing animation. The slideOut flag records the target state, so repeated slideOut or
 * slideIn calls do nothing.
 */
package selrotia.android.base.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;

public class LayoutSlider extends LinearLayout {
    private int x;
    private boolean slideOut;

    public LayoutSlider(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Dp are converted to pixels, so at density 2 the distance is 400 px.
        x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
    }

    public void slideToggle() {
        if (slideOut) {
            slideIn();
        } else {
            slideOut();
        }
    }

    public void slideOut() {
        if (!slideOut) {
            // The flag flips when the animation starts. Reversing mid-slide restarts from the
            // fixed start value, not from the current scroll.
            slideOut = true;
            // A positive scrollX moves the content left, out of view.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", 0, x);
            animator.setDuration(300);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        }
    }

    public void slideIn() {
        if (slideOut) {
            slideOut = false;
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", x, 0);
            animator.setDuration(300);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        }
    }
}
