/*
 * Sizes an ImageView so that the side not fixed exactly follows from the side that is. It uses a
 * ratio from the imageRatio attribute, or the drawable's own proportions when that ratio is 0.
 * load passes the view and a URL to the image loader utility.
 */
package selrotia.android.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import selrotia.android.base.R;
import selrotia.android.base.util.UtilImageLoader;

public class ImageViewLoader extends ImageView {

    /**
     * The ratio is width divided by height.
     */
    private float ratio;


    public ImageViewLoader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ImageViewLoader);
        if (typedArray != null) {
            // 0 means the drawable's intrinsic proportions are used.
            ratio = typedArray.getFloat(R.styleable.ImageViewLoader_imageRatio, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        Drawable drawable = getDrawable();
        // When both sides are exact, or there is no drawable, the size measured by the superclass
        // stands.
        if (drawable != null && (widthMode != View.MeasureSpec.EXACTLY || heightMode != View.MeasureSpec.EXACTLY)) {
            double aspectRatio = ratio != 0 ? ratio : (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();

            if (widthMode == View.MeasureSpec.EXACTLY) {
                // For example, an exact width of 300 with ratio 1.5 gives a height of 200.
                setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
            }

            if (heightMode == View.MeasureSpec.EXACTLY) {
                // For example, an exact height of 200 with ratio 1.5 gives a width of 300. When
                // neither side is exact, neither branch runs.
                setMeasuredDimension((int) (getMeasuredHeight() * aspectRatio), getMeasuredHeight());
            }
        }
    }

    /**
     * The view does not request a layout here, so a new ratio applies at the next measure pass.
     */
    public ImageViewLoader setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public ImageViewLoader load(String url) {
        UtilImageLoader.load(this, url);
        return this;
    }
}
