/*
 * Thin progress strip drawn as a solid red rectangle from the left edge, covering a share of the
 * view width set by setProgress. The background stays transparent so only the filled part shows.
 */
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

	public WebProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.progress = 0;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.progress = 0;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Expects a percentage, and each call triggers a redraw through invalidate.
	 */
	public final void setProgress(int progress){
		this.progress = progress;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(0xFFCC324B);
		// Fill width is the width divided by 100 and multiplied by progress, so a 720-pixel-wide
		// bar at 45 fills 324 pixels across the full height.
		canvas.drawRect(new Rect(0, 0, (int)(getWidth() / 100f * progress), getHeight()), paint);
	}
}
