/*
 * Shows banner images in a swiping pager with optional indicator dots and optional timed
 * auto-advance. setData creates one ImageView per address and asks DrawableBackgroundDownloader to
 * load it. It then wraps the views in PageAdapter for the pager, and PageChangeListener keeps
 * curPosition and the dot colours matched to the visible page. The timed overloads start a worker
 * that messages handler every sleepTime seconds, and handler calls rightScroll on the thread that
 * built the view. clearMemory stops the worker and nulls the shared references, after which the
 * scroll methods become no-ops.
 */
package org.beltaza.sesame.pagemove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.sesame.R;
import org.beltaza.sesame.common.DrawableBackgroundDownloader;
import org.beltaza.sesame.common.MyAnimateFirstDisplayListener;

/**
 * 首页海报的滑动;
 * 
 */

@SuppressLint("HandlerLeak")
public class MainMyPosterViewt extends FrameLayout implements Runnable,
		View.OnClickListener, ChildViewPager.OnSingleTouchListener {

	/**
	 * Must be registered before setData, which checks it when attaching each image's click
	 * handler.
	 */
	private MyPosterOnClick clickListener = null;

	private ChildViewPagerMain viewPage = null; // 滑页组建

	private PageAdapter adapter = null; // 适配器

	private List<View> views = null; // 滑动的图片集合

	private List<ImageView> imgs = null; // 指示点的集合

	private PageChangeListener listener = null; // 页面监听

	private LinearLayout layoutShowPoint = null;
	
	private Context context;

	private List<String> imgDrawable = null; // 图片地址

	private boolean isPointOut = true; // 是否出现点

	private int sleepTime = 1; // 休眠时间

	private int curPosition = 0; // 当前显示的位置

	private int maxPage = 0; // 一共有多少页

	/**
	 * Written on the UI side and read by the worker's loop; volatile so that a replacement or null
	 * is visible at the next check.
	 */
	private volatile Thread thread = null;

	/**
	 * Only clearMemory clears it; volatile so the worker sees the change.
	 */
	private volatile boolean isRun = true;
	
	private MyAnimateFirstDisplayListener animateFirstDisplayListener;

	/**
	 * Built with the constructing thread's Looper, so each message from the worker runs
	 * rightScroll on that thread.
	 */
	private Handler handler = new Handler() { // 当线程休眠完成后会调用；
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rightScroll();
		}
	};

	public MainMyPosterViewt(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// attachToRoot true makes the inflated pager and dot row children of this view, which the
		// findViewById lookups below depend on.
		LayoutInflater
				.from(context)
				.inflate(R.layout.view_tabmain_posterview_main, this, true);

		listener = new PageChangeListener();
		viewPage = (ChildViewPagerMain) findViewById(R.id.posterview);
		views = new ArrayList<View>();
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);
		viewPage.setOnPageChangeListener(listener);
	}

	/**
	 * A null list is ignored and an empty one gives a pager with no pages. isPointOut and
	 * clickListener are read at call time, so the overloads assign them first.
	 */
	public void setData(List<String> _imgDrawable) {
		if (_imgDrawable != null) {
			this.imgDrawable = _imgDrawable;

			// Recreated on every call even with dots off, in which case it stays empty and
			// onPageSelected loops over nothing.
			imgs = new ArrayList<ImageView>();
			views = new ArrayList<View>();
			layoutShowPoint.removeAllViews();
	        
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Pixel margins, 5 px on each side of every dot.
			layoutParams.setMargins(5, 0, 5, 0);
			
			// The downloader and the transparent drawable are fetched once, before the loop, and
			// reused for every image.
			DrawableBackgroundDownloader dgl = DrawableBackgroundDownloader.getInstance();
			Drawable odrawable = this.getResources().getDrawable(R.drawable.transparent);
			for (int i = 0; i < imgDrawable.size(); i++) {
				if (isPointOut) {
					ImageView img = new ImageView(context);
					// Only dot 0 starts green, since the pager first shows page 0.
					img.setBackgroundResource(i == 0 ? R.drawable.issue_circlegreen
							: R.drawable.issue_circlewhite);
					img.setLayoutParams(layoutParams);
					imgs.add(img);
					layoutShowPoint.addView(img);
				}
				
				String imgInfo = imgDrawable.get(i);
				
				// No layout params or scale type are set, so ViewPager's default params and
				// ImageView's default scale type apply.
				ImageView imageView = new ImageView(context);
				// Captured as a final copy so the per-image handler reports this image's index,
				// for example 0 for the first image, regardless of the visible page.
				final int position = i;
				// Default handler reporting curPosition modulo the page count; replaced just below
				// when clickListener is already set.
				imageView.setOnClickListener(this);
				if (clickListener != null) {
					imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							clickListener.onMyclick(position);
						}
					});
				}
				dgl.loadDrawable(imgInfo, imageView, odrawable, "banner");
				views.add(imageView);
			}
			// Every call installs a new adapter, replacing all earlier pages.
			adapter = new PageAdapter(views);
			viewPage.setAdapter(adapter);
		}
	}

	/**
	 * 
	 * @Title: setData
	 * @Description: 传入数据，图片下边不需要显示点
	 * @param @param _imgDrawable
	 * @param @param isPointOut 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public void setData(List<String> _imgDrawable, boolean isPointOut) {
		// Set before delegating because setData(List) reads it to decide whether to add dots;
		// afterwards a false flag hides the dot row.
		this.isPointOut = isPointOut;
		setData(_imgDrawable);
		if (!isPointOut && layoutShowPoint != null) {
			layoutShowPoint.setVisibility(GONE);
		}
	}

	/**
	 * 
	 * @Title: setData
	 * @Description: 传入需要显示的图片，注册监听,图片下边需不需要显示点
	 * @param @param _imgDrawable
	 * @param @param _Listener
	 * @param @param isPointOut 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public void setData(List<String> _imgDrawable,
			MyPosterOnClick _Listener, boolean isPointOut) {
		// Stored first so the ImageViews built by setData(List) get the per-index handler.
		setMyOnClickListener(_Listener);
		this.isPointOut = isPointOut;
		setData(_imgDrawable);
		if (!isPointOut && layoutShowPoint != null) {
			layoutShowPoint.setVisibility(GONE);
		}

	}

	/**
	 * 
	 * @Title: setData
	 * @Description: 传入需要显示的图片，注册监听,图片下边需不需要显示点,是否允许滑动和滑动时间
	 * @param @param _imgDrawable
	 * @param @param _Listener
	 * @param @param isPointOut
	 * @param @param time 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public void setData(List<String> _imgDrawable,
			MyPosterOnClick _Listener, boolean isPointOut, int time) {
		Log.e("000", "setData");
		setData(_imgDrawable, _Listener, isPointOut);
		// Seconds per step; run sleeps sleepTime * 1000 ms, so 2 means 2000 ms.
		sleepTime = time;
		// The new assignment makes any earlier worker fail its thisThread == thread test after its
		// current sleep, leaving one active scroller.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * 
	 * @Title: setData
	 * @Description: 传入需要显示的图片，注册监听,图片下边需不需要显示点,是否允许滑动和滑动时间，以及手机屏幕的宽
	 * @param @param _imgDrawable
	 * @param @param _Listener
	 * @param @param isPointOut
	 * @param @param time
	 * @param @param Width
	 * @param @param activity 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public void setData(List<String> _imgDrawable,
			MyPosterOnClick _Listener, boolean isPointOut, int time, int Width, Activity activity) {
		// Builds the field from the poster height and Width when dots are on, and from Width alone
		// otherwise.
		if(isPointOut){
			int h = (int) activity.getResources().getDimension(R.dimen.myPosterHeight);
			animateFirstDisplayListener = new MyAnimateFirstDisplayListener(activity, Width, h, null);
		}else{
			animateFirstDisplayListener = new MyAnimateFirstDisplayListener(activity, Width, null);
		}
		setData(_imgDrawable, _Listener, isPointOut);
		sleepTime = time;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * 
	 * @Title: setMyOnClickListener
	 * @Description: 注册监听
	 * @param @param _Listener 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public void setMyOnClickListener(MyPosterOnClick _Listener) {
		this.clickListener = _Listener;
	}

	/**
	 * 向左滑动
	 */
	public void leftScroll() {
		if (viewPage != null) {
			curPosition--;
			// Below zero it jumps to the last page; for 4 pages at position 0, page 3 is shown and
			// onPageSelected sets curPosition to 3.
			viewPage.setCurrentItem(curPosition < 0 ? views.size() - 1 : curPosition);
		}
	}

	/**
	 * 向右滑动
	 */
	public void rightScroll() {
		if (viewPage != null) {
			curPosition++;
			// Past the end it jumps to page 0; for 4 pages at position 3, curPosition becomes 4,
			// page 0 is shown and onPageSelected resets it to 0.
			viewPage.setCurrentItem(curPosition >= views.size() ? 0 : curPosition);
		}
	}

	/**
	 * 
	 * @Title: setCurrentPage
	 * @Description: 设置当前页
	 * @param @param position 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public void setCurrentPage(int position) {
		// Does nothing before a list has been stored.
		if (imgDrawable != null)
			viewPage.setCurrentItem(position);
	}

	/**
	 * 
	 * @Title: getCurrentPage
	 * @Description: 获取当前页
	 * @param @return 设定文件
	 * @return int 返回类型
	 * @throws
	 */
	public int getCurrentPage() {
		return viewPage.getCurrentItem();
	}

	@Override
	public void run() {
		Log.e("000", "run");
		Thread thisThread = Thread.currentThread();
		// Ends when isRun is cleared, when the thread is interrupted, or when thread has been
		// reassigned or nulled by setData or clearMemory.
		while (this.isRun && !Thread.interrupted() && thisThread == thread) {
			try {
				// With time 0 the loop posts continuously, and a negative time makes sleep throw
				// IllegalArgumentException, which is uncaught and ends the thread.
				Thread.sleep(sleepTime * 1000);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag makes Thread.interrupted() in the loop test stop
				// the loop; if clearMemory already nulled the field, the isRun and thread checks
				// stop it.
				if (thread != null) {
					thread.interrupt();
				}
			}
			// A local copy keeps the null check and the send on the same reference while
			// clearMemory may null the field.
			Handler h = handler;
			if (h != null) {
				h.sendMessage(Message.obtain(h));
			}
		}
	}

	/**
	 * Adapts the prebuilt view list to the pager, each page view serving as its own key.
	 */
	class PageAdapter extends PagerAdapter {
		List<View> viewArrayList;

		public PageAdapter(List<View> arrayList) {
			this.viewArrayList = arrayList;
		}

		@Override
		public int getCount() {
			// Side effect: maxPage is refreshed whenever the pager asks for the count.
			maxPage = viewArrayList == null ? 0 : viewArrayList.size();
			return maxPage;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The modulo maps any position onto the list; for example, position 7 with 3 views
			// gives view 1. An exception from addView, such as the one for a view that already has
			// a parent, is swallowed. An empty list makes the modulo throw inside the try, so null
			// is returned.
			try {
				((ViewPager) container).addView(
						viewArrayList.get(position % viewArrayList.size()), 0);
			} catch (Exception e) {
			}
			return viewArrayList.size() > 0 ? viewArrayList.get(position
					% viewArrayList.size()) : null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only in-range positions are removed.
			if (position < viewArrayList.size())
				container.removeView(viewArrayList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the view itself as the key.
			return view == object;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Tracks the visible page so the scroll methods and click reports start from it.
			curPosition = position;
			if (isPointOut && imgs != null)
				for (int i = 0; i < imgs.size(); i++) {
					// Highlights the dot at position modulo the dot count; with 3 dots and
					// position 1, only dot 1 is green.
					imgs.get(i).setBackgroundResource(
							position % imgs.size() == i ? R.drawable.issue_circlegreen
									: R.drawable.issue_circlewhite);
				}
		}

	}

	/**
	 * 
	 * @Title: clearMemory
	 * @Description: 清理缓存
	 * @param 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public void clearMemory() {
		// The worker is interrupted and the flag cleared before the field is nulled, so it leaves
		// its sleep and fails the loop test.
		if (thread != null) {
			this.isRun = false;
			thread.interrupt();
			thread = null;
		}
		clickListener = null;
		context = null;
		viewPage = null;
		adapter = null;
		if (views != null) {
			views.clear();
			views = null;
		}
		if (imgs != null) {
			imgs.clear();
			imgs = null;
		}
		listener = null;
		imgDrawable = null;
		// Once handler is null, the worker's null check stops further messages.
		handler = null;
	}

	// 单击图片事件
	@Override
	public void onSingleTouch() {
		if (clickListener != null) {
			// Uses the visible page modulo the page count rather than a per-image index.
			clickListener.onMyclick(curPosition % views.size());
		}
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onMyclick(curPosition % views.size());
		}
	}

}
