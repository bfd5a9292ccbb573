/*
 * Shows a swipeable, looping banner of drawable images. The pager reports a huge page count, and
 * each page index maps back to an image by modulo. setData builds one full-size ImageView per
 * resource and, optionally, a row of indicator dots. The page-change listener stores the raw
 * selected page in curPosition and recolours the dots. The four-argument setData also starts a
 * worker thread that sleeps, then posts to the handler, which advances one page on the UI thread;
 * clearMemory stops that thread and drops the view's references.
 */
package org.beltaza.sesame.pagemove;

import android.content.Context;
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

/**
 * 海报轮换控件
 * 
 */
public class MyPosterView extends FrameLayout implements Runnable,
		ChildViewPager.OnSingleTouchListener {
	private MyPosterOnClick clickListener = null;// 图片点击事件监听类
	private ChildViewPager viewPage = null;// 滑动面板类
	private PageAdapter adapter = null;// 滑动面板类适配器
	private List<View> views = null;// 滑动面板类内容列表
	private List<ImageView> imgs = null;// 底部小圆点列表
	private PageChangeListener listener = null;// 滑动面板类监听类
	private LinearLayout layoutShowPoint = null;// 底部小圆点面板类
	private int[] imgDrawable = null;// 海报图片索引
	/**
	 * Decides whether dots are built and recoloured; the two-, three- and four-argument setData
	 * overloads set it before rebuilding.
	 */
	private boolean isPointOut = true;
	private boolean isScroll  = true;//是否允许滚动
	private int sleepTime = 1;//海报轮换时间(单位秒)
	private int curPosition = 0;// 当前选择项
	/**
	 * Written by PageAdapter.getCount, which sets it to Integer.MAX_VALUE once the adapter holds a
	 * list; leftScroll and rightScroll wrap against it.
	 */
	private int maxPage = 0;//最大值
	/**
	 * Volatile because run() compares its own thread with this field on each pass; replacing or
	 * nulling it from the UI thread ends the older loop.
	 */
	private volatile Thread thread = null;// 线程，用于控制轮换海报
	private volatile boolean isRun = true;

	/**
	 * Created on the constructing (UI) thread, so handleMessage runs there; each message sent by
	 * run() moves the pager one page right.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rightScroll();
		}
	};
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            AttributeSet
	 */
	public MyPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("000", "MyPosterView");
		this.context = context;
		// attachToRoot is true, so the layout becomes this frame's child and the findViewById
		// calls below can reach the pager and the dot row.
		LayoutInflater.from(context).inflate(R.layout.view_tabmain_posterview,
				this, true);
		listener = new PageChangeListener();
		viewPage = (ChildViewPager) findViewById(R.id.posterview);
		viewPage.setOnSingleTouchListener(this);
		views = new ArrayList<View>();
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);
		// The adapter keeps this same list object, so pages that setData adds to views are exactly
		// what the pager shows.
		adapter = new PageAdapter(views);
		viewPage.setAdapter(adapter);
		viewPage.setOnPageChangeListener(listener);
	}

	/**
	 * 设置数据
	 * 
	 * @param _imgDrawable
	 *            图片索引列表
	 */
	public void setData(int[] _imgDrawable) {
		// A null array leaves the view unchanged; otherwise the page list and dots of an earlier
		// call are dropped first.
		if (_imgDrawable != null) {
			imgDrawable = _imgDrawable;
			views.clear();
			layoutShowPoint.removeAllViews();
			if (isPointOut) {
				imgs = new ArrayList<ImageView>();
			}
			// 底部小圆点定义
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			for (int i = 0; i < imgDrawable.length; i++) {
				if (isPointOut) {
					ImageView img = new ImageView(context);
					img.setBackgroundResource(i == 0 ? R.drawable.issue_circlewhite
							: R.drawable.issue_circlegreen);
					img.setLayoutParams(params);
					imgs.add(img);
					layoutShowPoint.addView(img);
				}
				// 滑动面板上内容定义
				ImageView imgView = new ImageView(context);
				imgView.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				imgView.setBackgroundResource(imgDrawable[i]);
				// Final copy of i, so each click listener reports its own image index, 0 to
				// length-1, not the loop's last value.
				final int position = i;
				// Listeners are attached only if clickListener is already set; the three- and
				// four-argument overloads set it before calling this.
				if (clickListener != null) {
					imgView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onMyclick(position);
						}
					});
				}
				views.add(imgView);
			}
			// 默认为中间值以便于循环
			viewPage.setCurrentItem(imgDrawable.length * 100);
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param _imgDrawable
	 *            图片索引列表
	 * @param isPointOut
	 *            指示小圆点是否显示
	 */
	public void setData(int[] _imgDrawable, boolean isPointOut) {
		this.isPointOut = isPointOut;
		setData(_imgDrawable);
		// Hides the dot row after the rebuild; setData(int[]) on its own never changes the row's
		// visibility.
		if (!isPointOut) {
			if (layoutShowPoint != null) {
				layoutShowPoint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param _imgDrawable
	 *            图片索引列表
	 * @param _Listener
	 *            图片点击监听事件
	 * @param isPointOut
	 *            指示小圆点是否显示
	 */
	public void setData(int[] _imgDrawable, MyPosterOnClick _Listener,
			boolean isPointOut) {
		setMyOnClickListener(_Listener);
		this.isPointOut = isPointOut;
		setData(_imgDrawable);
		if (!isPointOut) {
			if (layoutShowPoint != null) {
				layoutShowPoint.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置数据
	 * @param _imgDrawable 图片索引列表
	 * @param _Listener 图片点击监听事件
	 * @param isPointOut 指示小圆点是否显示
	 * @param time 海报轮换时间(单位秒)
	 */
	public void setData(int[] _imgDrawable, MyPosterOnClick _Listener,
			boolean isPointOut,int time) {
		Log.e("000", "setData");
		setData(_imgDrawable, _Listener, isPointOut);
		// Seconds between slides; run() multiplies it by 1000 before sleeping.
		sleepTime = time;
		// 开启轮换海报派生线程
		thread = new Thread(this);
		// Each call starts a new thread; reassigning thread makes an earlier loop see thisThread
		// != thread and stop after its current sleep.
		thread.start();
	}

	/**
	 * 设置图片点击监听事件
	 * 
	 * @param _Listener
	 *            图片监听事件类
	 */
	public void setMyOnClickListener(MyPosterOnClick _Listener) {
		clickListener = _Listener;
	}

	/**
	 * 上到下面板滑动
	 */
	public void leftScroll() {
		if (viewPage != null) {
			// Steps back from the last selected page; at 0 or below it jumps to maxPage.
			curPosition--;
			viewPage.setCurrentItem(curPosition <= 0 ? maxPage : curPosition);
		}
	}

	/**
	 * 下到上面板滑动
	 */
	public void rightScroll() {
		if (viewPage != null) {
			// Steps forward from the last selected page, e.g. page 300 with 3 images goes to 301,
			// image 1; reaching maxPage jumps to page 0.
			curPosition++;
			viewPage.setCurrentItem(curPosition >= maxPage ? 0: curPosition);
		}
	}


	/**
	 * 设置当前位置
	 * 
	 * @param position
	 *            指定位置
	 */
	public void setCurrentPage(int position) {
		if (imgDrawable != null) {
			// Offsets from the same base that setData uses, e.g. 3 images and position 2 give page
			// 302, and 302 % 3 = 2.
			viewPage.setCurrentItem(imgDrawable.length * 100 + position);
		}
	}

	/**
	 * 实现Runnable接口
	 */
	public void run() {
		Log.e("000", "run");
		Thread thisThread = Thread.currentThread();
		// Ends when clearMemory clears isRun, when the interrupt flag is seen, or when thread no
		// longer refers to this thread.
		while (isRun && !Thread.interrupted() && thisThread == thread) {
			try {
				Thread.sleep(sleepTime * 1000);
			} catch (InterruptedException e) {
				// Re-sets the interrupt flag so the next Thread.interrupted() check ends the loop;
				// one more slide message is still sent first.
				if (thread != null) {
					thread.interrupt();
				}
			}
			// 发送开始滑动消息
			Handler h = handler;
			if (h != null) {
				h.sendMessage(Message.obtain(h));
			}
		}
	}

	/**
	 * 清理内存
	 */
	public void clearMemory() {
		if (thread != null) {
			// isRun is cleared before the interrupt so the loop also stops when the interrupt
			// arrives outside sleep().
			isRun = false;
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
		handler = null;
	}

	/**
	 * 实现OnSingleTouchListener接口
	 */
	@Override
	public void onSingleTouch() {
		if(clickListener != null && views != null && !views.isEmpty()){
			// curPosition is a raw page number; the modulo maps it to an image, e.g. page 301 with
			// 3 images reports index 1.
			clickListener.onMyclick(curPosition % views.size());
		}
	}
	/**
	 * PagerAdapter
	 */
	class PageAdapter extends PagerAdapter {
		List<View> views;
		public PageAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public int getCount() {
			// Both returns and records the page count; a non-null list gives Integer.MAX_VALUE
			// pages, enough to swipe almost endlessly.
			maxPage = views == null ? 0 : Integer.MAX_VALUE;
			return maxPage;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// On an empty list the modulo throws ArithmeticException, and a view that already has
			// a parent makes addView throw; both are swallowed here.
			try {
				((ViewPager) container).addView(
						views.get(position % views.size()), 0);
			} catch (Exception e) {
			}
			// Returns the same view object that isViewFromObject compares by identity, or null
			// when there are no images.
			return views.size() > 0 ? views.get(position % views.size()) : null;
		}
		/**
		 * 删除指定位置页面；
		 * @param container ViewGroup
		 * @param position 需要删除的位置
		 * @param object 页面内容
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Uses the raw position without modulo, so only positions below the list size remove a
			// view.
			if (position < views.size()) {
				container.removeView(views.get(position));
			}
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	/**
	 * ViewPager监听类
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Stores the raw page so rightScroll, leftScroll and onSingleTouch continue from it.
			curPosition = arg0;
			if (isPointOut) {
				if (imgs != null) {
					for (int i = 0; i < imgs.size(); i++) {
						// The dot at arg0 % size turns green and every other dot turns white.
						imgs.get(i)
								.setBackgroundResource(
										arg0 % imgs.size() != i ? R.drawable.issue_circlewhite
												: R.drawable.issue_circlegreen);
					}
				}
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	
}
