/*
 * Scrolls vertically but stops intercepting a gesture once it has moved further sideways than up
 * or down. The child then receives the horizontal swipe. The distances are accumulated per gesture
 * in the fields.
 */
package selrotia.android.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewVertical extends ScrollView {

    private float lastX;
    private float lastY;
    private float xDistance;
    private float yDistance;


    public ScrollViewVertical(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        float currentX;
        float currentY;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals reset at the start of each gesture.
                yDistance = 0;
                xDistance = 0;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = motionEvent.getX();
                currentY = motionEvent.getY();
                // Absolute steps are summed. For example, moves of (10,3) then (8,2) give x 18 and
                // y 5, so the event goes to the child.
                xDistance += Math.abs(currentX - lastX);
                yDistance += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                if (xDistance > yDistance){
                    return false;
                }
        }

        // Down events and vertical moves still reach ScrollView, so it can track and take over
        // vertical scrolling.
        return super.onInterceptTouchEvent(motionEvent);
    }
}
