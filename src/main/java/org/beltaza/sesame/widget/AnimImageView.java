/*
 * Slides the image across the screen from left to right over three seconds while it cycles through
 * a set of drawable frames, then hides itself and notifies an optional listener. setImg must be
 * called before startAnim, because the frame-switching handler indexes the stored array. A
 * background thread sends a counter to the handler every 100 ms. The handler shows frame counter
 * modulo array length on the thread that created the view. The shared playAnim flag, cleared when
 * the translation ends, stops that thread.
 */
package org.beltaza.sesame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 动画ImageView
 * 
 */
public class AnimImageView extends ImageView {
	private int[] imgId;
	private boolean playAnim;
	private OnAnimEndListener listener;
	private Context ctx;
	/**
	 * The message's what field carries the running frame counter, so with three frames the
	 * counters 0, 1, 2, 3, 4 show frames 0, 1, 2, 0, 1.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int length = imgId.length;
			setImageResource(imgId[msg.what % length]);
		}
		
	};
	
	public AnimImageView(Context context) {
		super(context);
		ctx = context;
		playAnim = false;
	}

	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		playAnim = false;
	}
	
	public void setOnAnimEndListener(OnAnimEndListener listener){
		this.listener = listener;
	}
	
	public void setImg(int[] imgId){
		this.imgId = imgId;
		setImageResource(imgId[0]);
	}
	
	public void startAnim(){
		if(this.getVisibility() != VISIBLE){
			this.setVisibility(VISIBLE);
		}
		playAnim = true;
		// Starts one screen width left of the view's laid-out position and ends one screen width
		// right of it, so on a 1080-pixel screen the view travels 2160 pixels horizontally and
		// does not move vertically.
		TranslateAnimation anim = new TranslateAnimation(-getScreenWidth(), getScreenWidth(), 0, 0);
		anim.setDuration(3000);
		anim.setRepeatCount(0);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(listener != null){
					listener.onAnimEnd();
				}
				AnimImageView.this.setVisibility(GONE);
				// Clearing the flag ends the frame thread's loop once its current sleep finishes
				// and it posts one last frame.
				playAnim = false;
			}
		});
		this.startAnimation(anim);
		
		new Thread(new Runnable() {
			private int i = 0;
			@Override
			public void run() {
				while (playAnim) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(i);
					i++;
				}
				
			}
		}).start();
	}
	
	/**
	 * 获取屏幕宽度
	 */
	private int getScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 动画执行结束监听回调
	 */
	public static interface OnAnimEndListener{
		public void onAnimEnd();
	}
}
