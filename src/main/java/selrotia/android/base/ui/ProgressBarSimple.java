/*
 * Draws a single bar whose filled width is pos divided by max, scaled to the view width. The size
 * is captured on every change, and setPos triggers the redraw.
 */
package selrotia.android.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarSimple extends View
{

    private final Paint paint = new Paint();

    private int width;
    private int height;

    private int max;
    private int pos;


    public ProgressBarSimple(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        paint.setColor(0xffa7241b);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, max 200, pos 50 and width 400 fill 100 px.
        canvas.drawRect(0, 0, (int)((float)pos/max*width), height, paint);
    }

    /**
     * No redraw happens here, so call setPos afterwards to show the new scale.
     */
    public ProgressBarSimple setMax(int max){
        this.max = max;
        return this;
    }

    public void setPos(int pos){
        this.pos = pos;
        invalidate();
    }
}
