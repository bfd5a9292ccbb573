package org.beltaza.sesame.pagemove;

import android.content.Context;
import android.util.AttributeSet;

/** The home banner's pager: a ChildViewPager with no tap listener. */
public class ChildViewPagerMain extends ChildViewPager {

	public ChildViewPagerMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
