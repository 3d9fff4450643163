/*
 * Draws its text twice, first as an outline and then as the normal fill on top. The outline uses
 * the strokeColor and strokeWidth attributes. The original colors and text are saved first and
 * restored before the second pass.
 */
package selrotia.android.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import selrotia.android.base.R;

public class TextViewStroke extends TextView {

    private int strokeColor;
    private float strokeWidth;


    public TextViewStroke(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TextViewStroke);
        if (typedArray != null) {
            // The outline color defaults to 0, transparent, and the width to 1 px.
            strokeColor = typedArray.getColor(R.styleable.TextViewStroke_textStrokeColor, 0);
            strokeWidth = typedArray.getDimension(R.styleable.TextViewStroke_textStrokeWidth, 1);
            typedArray.recycle();
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // The colors and text are saved here so they can be restored after the outline pass.
        ColorStateList textColor = getTextColors();
        CharSequence text = getText();
        TextPaint textPaint = getPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeMiter(10);
        setTextColor(strokeColor);
        if (text != null){
            // Setting a plain String drops spans, such as color spans, so they do not tint the
            // outline.
            setText(text.toString());
        }
        textPaint.setStrokeWidth(strokeWidth);
        super.draw(canvas);
        // Fill style, colors and the original text are restored, and the second pass paints the
        // body over the outline.
        textPaint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        setText(text);
        super.draw(canvas);
    }
}
