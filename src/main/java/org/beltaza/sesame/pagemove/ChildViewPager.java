/*
 * Keeps normal ViewPager paging and adds a tap callback. The down position is stored on
 * ACTION_DOWN. On ACTION_UP, if the finger moved less than the system touch slop on both axes, the
 * listener fires before the event goes on to ViewPager as usual.
 */
package org.beltaza.sesame.pagemove;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** A ViewPager that also reports a tap (a touch that did not move). */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && onSingleTouchListener != null) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// With a slop of 16 px, a lift 10 px right and 3 px down counts as a tap; a lift 20 px
			// right does not.
			if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
				onSingleTouchListener.onSingleTouch();
			}
		}
		// Every event goes on to ViewPager, so reporting a tap never stops the paging.
		return super.onTouchEvent(event);
	}
}
