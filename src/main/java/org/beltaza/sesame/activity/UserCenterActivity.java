/*
 * Shows the logged-in user's profile from locally stored login data. Taps on its rows open the
 * edit, publish, orders, neighbours and settings screens or the share dialog. displayUser reads
 * Util.getLoginUserLink and fills the avatar and text views; it runs once during view setup and
 * again when the edit screen returns RESULT_OK under request code 22. Other screens are started
 * with request code 0, which onActivityResult ignores. The home button reports RESULT_OK to the
 * caller before closing.
 */
package org.beltaza.sesame.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.util.StringUtil;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.CustomDialog;
import org.beltaza.sesame.common.SocietyShare;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;

/**
 * 个人中心
 *
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout btnSet,myPublish,myOrder,myNeig,isShare;
	private ImageView personImage;
	private TextView tvName, tvAddress, tvFavoritePlace, tvInterest;
	
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).displayer(new CircleBitmapDisplayer()).build();
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initComponents();
		initListeners();
		initParams();
	}
	
	/**
	 * 初始化参数
	 */
	@Override
	protected void initParams() {
		sharedPreferences = getSharedPreferences("APP_SETTING", MODE_PRIVATE);
	}
	
	
	/**
	 * 界面控件初始化
	 */
	@Override
	protected void initComponents() {
		getSupportActionBar().setTitle(R.string.user_center);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		btnSet = (LinearLayout) findViewById(R.id.btnSet);
		myPublish = (LinearLayout) findViewById(R.id.myPublish);
		myOrder = (LinearLayout) findViewById(R.id.myOrder);
		myNeig = (LinearLayout) findViewById(R.id.myNeig);
		isShare = (LinearLayout) findViewById(R.id.isShare);
		personImage = (ImageView) findViewById(R.id.myself_image);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvFavoritePlace = (TextView) findViewById(R.id.tvFavoritePlace);
		tvInterest = (TextView) findViewById(R.id.tvInterest);
		// Must run after the findViewById calls above, because it writes into those views.
		displayUser();
		
	}
	
	/**
	 * 控件监听事件
	 */
	@Override
	protected void initListeners() {
		btnSet.setOnClickListener(UserCenterActivity.this);
		myPublish.setOnClickListener(UserCenterActivity.this);
		myOrder.setOnClickListener(UserCenterActivity.this);
		myNeig.setOnClickListener(UserCenterActivity.this);
		// Tapping the avatar opens the profile editor.
		personImage.setOnClickListener(UserCenterActivity.this);
		isShare.setOnClickListener(UserCenterActivity.this);
		findViewById(R.id.loginOut).setOnClickListener(UserCenterActivity.this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * 所有按钮的监听事件实现
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//分享社区
		case R.id.isShare:
			// Opens the social share with a fixed title, text and link.
			SocietyShare.setShareContent(this, "芝麻社区", "芝麻社区好软件", "http://www.community-app.example/index.html");
			break;
		//跳转至编辑资料页面
		case R.id.myself_image:
			Intent intent = new Intent();
			intent.setClass(this, UserEditActivity.class);
			// Request code 22 is the only one onActivityResult acts on; it refreshes the profile
			// after an edit.
			startActivityForResult(intent, 22);
			break;
		//跳转至“我的发布”页面
		case R.id.myPublish: {
			Intent publishIntent = new Intent();
			publishIntent.setClass(UserCenterActivity.this, MyBroadcastActivity.class);
			// Results for request code 0 are ignored by onActivityResult.
			startActivityForResult(publishIntent, 0);
			break;
		}
		//跳转至“我的订单”页面
		case R.id.myOrder: {
			Intent ordersIntent = new Intent();
			ordersIntent.setClass(UserCenterActivity.this, MyOrdersActivity.class);
			startActivityForResult(ordersIntent, 0);
			break;
		}
		//跳转至“我的邻居”页面
		case R.id.myNeig: {
			Intent neighbourIntent = new Intent();
			neighbourIntent.setClass(UserCenterActivity.this, MyNeighbourActivity.class);
			startActivityForResult(neighbourIntent, 0);
			break;
		}
		//跳转至“设置”界面
		case R.id.btnSet: {
			Intent settingIntent = new Intent();
			settingIntent.setClass(UserCenterActivity.this, SettingActivity.class);
			startActivityForResult(settingIntent, 0);
			break;
		}
		case R.id.loginOut:
			// Logout asks for confirmation first; only the positive button changes the stored
			// login state.
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您确定要注销么?");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//清除SharedPreferences
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// Marks the user logged out and drops the stored user message; commit
							// writes synchronously before the screen closes.
							editor.putBoolean("isLogin", false);
							editor.putString("LOCAL_USER_MSG", null);
							editor.commit();
							UserCenterActivity.this.finish();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			break;
		default:
			break;
		}
	}
	
	private void showChoose() { }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			Intent intent = new Intent();
			// Returns RESULT_OK with an empty intent, so the caller can tell the user left through
			// the Up button.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * 回退
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 22:
			// A cancelled edit leaves the displayed profile unchanged.
			if (resultCode == RESULT_OK) {
				displayUser();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示用户数据
	 */
	protected void displayUser() {
		UserLink userLink = Util.getLoginUserLink(this);
		// Nothing is shown when there is no stored login or it carries no user, so the views keep
		// their layout defaults.
		if (userLink != null) {
			if (userLink.getUser() != null) {
				User user = userLink.getUser();
				// Requests a 120 by 120 picture URL for the avatar, drawn as a circle by the
				// options' CircleBitmapDisplayer.
				String imageUrl = Util.getPicUrl(this, 120, 120, user.getHead());
				ImageLoader.getInstance().displayImage(imageUrl, personImage, options);
				tvName.setText(user.getName());
				// Falls back to the community name when the address is empty, so a user with no
				// address but a community name set sees the community name.
				tvAddress.setText(StringUtil.isEmpty(user.getAddress()) ? 
						user.getCommunity_name() : user.getAddress());
				tvFavoritePlace.setText("常去: " + user.getFavorite_place());
				tvInterest.setText("爱好: " + user.getInterest());
			}
		}
	}
}
