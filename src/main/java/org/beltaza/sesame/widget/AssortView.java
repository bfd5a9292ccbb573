/*
 * Draws the 27 index labels evenly down its height and turns touches into letter picks. Down and
 * move events map the y position to a slot, highlight it and report its label only when the slot
 * changes. Any other action clears the highlight and reports the lift.
 */
package org.beltaza.sesame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A side index of the letters A-Z and #; reports the letter under the finger and the lift. */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice, with text at 70% of the slice and the baseline at 0.8 of
		// it. For example, a 540 px view gives 20 px slices, 14 px text and A's baseline at 16.
		float itemHeight = (float) getHeight() / ASSORT.length;
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(ASSORT[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same slicing as onDraw: y = 250 in a 540 px view gives 250*27/540 = 12.5,
		// truncated to 12, which is "M". Indexes outside 0..26, from touches dragged well past an
		// end, are ignored below.
		int index = (int) (event.getY() * ASSORT.length / getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Reporting only on a change keeps a finger held in one slot from firing again and
			// again.
			if (index != selectIndex && index >= 0 && index < ASSORT.length) {
				selectIndex = index;
				invalidate();
				if (onTouch != null) {
					onTouch.onTouchAssortListener(ASSORT[index]);
				}
			}
			break;
		// Up, cancel and any other action all end the selection.
		default:
			selectIndex = -1;
			invalidate();
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			break;
		}
		// Returning true for the down event keeps the rest of the gesture coming to this view.
		return true;
	}
}
