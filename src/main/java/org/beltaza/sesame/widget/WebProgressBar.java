package org.beltaza.sesame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WebProgressBar extends View {

	private int progress;
	
	public WebProgressBar(Context context) {
		super(context);
		this.progress = 0;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public WebProgressBar(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.progress = 0;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public WebProgressBar(Context paramContext, AttributeSet paramAttributeSet, int defStyle) {
		super(paramContext, paramAttributeSet, defStyle);
		this.progress = 0;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public final void setProgress(int progress){
		this.progress = progress;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		Paint localPaint = new Paint();
		localPaint.setColor(0xFFCC324B);
		paramCanvas.drawRect(new Rect(0, 0, (int)(1 * getWidth() / 100f * progress), getHeight()), localPaint);
	}
}
