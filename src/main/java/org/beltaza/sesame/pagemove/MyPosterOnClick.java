package org.beltaza.sesame.pagemove;

/**
 * 首页海报滑动的监听
 * 
 */
public interface MyPosterOnClick {

	/**
	 * 
	 * @Title: onMyclick
	 * @Description: 点击对应序号的图片
	 * @param @param position 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public abstract void onMyclick(int position);
}
