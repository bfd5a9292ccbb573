/*
 * Image view that forces a square shape by measuring with its width specification for both
 * dimensions, and crops the picture around its center to fill that square.
 */
package org.beltaza.sesame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
   }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        if (width > widthMeasureSpec)
            width = widthMeasureSpec;
        // Passing the width spec as the height spec makes the measured height follow the width
        // constraint.
        super.onMeasure(width, width);
    }
}
