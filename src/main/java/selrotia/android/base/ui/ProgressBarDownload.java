/*
 * Draws download progress as separate filled segments, one per range being fetched. Positions maps
 * each segment's start to the point it has reached, within a total of max. It is a concurrent map,
 * so writers on other threads can update it while onDraw iterates it. update stores the map and
 * asks for a redraw.
 */
package selrotia.android.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressBarDownload extends View
{

    public static class Positions extends ConcurrentHashMap<Integer, Integer> {

        private int max;


        public Positions set(Integer pos){
            // A single-range download uses key 0 as the only start.
            super.put(0, pos);
            return this;
        }

        public Positions set(Integer min, Integer pos){
            // min is the segment start and pos is how far that segment has reached.
            super.put(min, pos);
            return this;
        }

        public Positions setMax(int max){
            // Any earlier segments are cleared, so call this before adding segments.
            clear();
            this.max = max;
            return this;
        }

        public int getMax(){
            return max;
        }

        public int getPos(){
            int pos = 0;
            // Sums the length of each segment. For example, {0:50, 100:130} gives 50 + 30 = 80.
            for (Map.Entry<Integer, Integer> range : entrySet()){
                pos += range.getValue() - range.getKey();
            }
            return pos;
        }
    }


    private final Paint paint = new Paint();
    private Positions positions;

    private int width;
    private int height;


    public ProgressBarDownload(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        paint.setColor(0xffa7241b);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The size is kept for onDraw. Before the first size change it is 0, so nothing shows.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions != null){
            for (Map.Entry<Integer, Integer> range : positions.entrySet()) {
                // Segments are scaled to the view width. For example, with max 200 and width 400,
                // segment 100 to 130 fills 200 to 260 px.
                canvas.drawRect((int)((float)range.getKey()/positions.max*width), 0, (int)((float)range.getValue()/positions.max*width), height, paint);
            }
        }
    }

    public void update(Positions positions){
        // The same mutated Positions object can be passed repeatedly, and each call redraws.
        this.positions = positions;
        invalidate();
    }
}
