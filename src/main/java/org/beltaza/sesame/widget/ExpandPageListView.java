/*
 * Expandable list that can show or hide a "load more" footer inflated once from the
 * pull-to-refresh footer layout. Every constructor runs init, so the footer exists before
 * showMoreView or hideMoreView is called, and both methods add and remove that same view instance.
 */
package org.beltaza.sesame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import org.beltaza.sesame.R;

public class ExpandPageListView extends ExpandableListView {

    private LinearLayout mRefreshMoreView;

	public ExpandPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ExpandPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExpandPageListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is passed as parent only to get layout parameters; false keeps the footer
        // unattached until showMoreView adds it.
        mRefreshMoreView = (LinearLayout) inflater.inflate(
                R.layout.pull_to_refresh_footer, this, false);
	}

    public void showMoreView() {
        addFooterView(mRefreshMoreView);
    }

    public void hideMoreView() {
        removeFooterView(mRefreshMoreView);
    }
}
