/*
 * Shows one community post in detail and lets the viewer comment on it, play its attached audio,
 * mark it and share it. onCreate first builds the views, then fills them from the Share passed in
 * the launching intent, then wires the listeners and requests the first page of comments. The
 * order matters because each step uses fields set by the one before. Comments arrive from
 * BroadcastCommentLinkTask in pages keyed by pageinationId, and scrolling to the bottom of the
 * list asks for the next page until an empty page clears isLoadMore. Posting a comment runs
 * SendBroadcastCommentLinkTask, which on success empties the adapter and reloads from the first
 * page, while audio is fetched on a plain thread and handed back to the UI thread through handler.
 */
package org.beltaza.sesame.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.BroadcastCommentLink;
import org.beltaza.core.entity.Comment;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.BrocastCommentAdapter;
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.common.SocietyShare;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.TimeUtils;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.pagemove.MyPosterOnClick;
import org.beltaza.sesame.service.task.FavoriteTask;
import org.beltaza.sesame.widget.Expressions;
import org.beltaza.sesame.widget.PageListView;
import org.beltaza.util.HardwareUtil;

public class BroadcastDetailActivity extends BaseActivity implements
		OnItemClickListener, MyPosterOnClick, OnClickListener,
		OnScrollListener {

	/**
	 * Image options for the author avatar: cached in memory and on disc, and drawn through
	 * CircleBitmapDisplayer.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer()).build();

	private ViewPager viewPager;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private Context mCon;
	private TextView mBtnSend;
	private ImageView biaoqingfocuseBtn;
	private EditText mEditTextContent;
	private LinearLayout linearComment;
	private LinearLayout page_select;
	public MainMyPosterViewt myPosterView;

	private ImageView ivPerson;
	private TextView tvName;
	private ImageView ivType;
	private TextView tvType;
	private ImageView ivLocation;
	private TextView tvLocation;
	private TextView tvContent;
	private TextView tvTime;

	private ImageView ivShareMdedio;
	private ImageView ivTypeDraw;
	private RelativeLayout relativeComment;

	/**
	 * The post being shown, read from the "share" extra in initParams; most handlers below
	 * dereference it without a null check.
	 */
	private Share share;
	private PageListView lvComment;
	private List<Comment> broadcastCommentList = null;
	private BrocastCommentAdapter commentAdapter;
	/**
	 * Starts as "1" and is overwritten from the post only after a comment page loads without
	 * error, so until then the favorite branch in onClick treats the post as type "1" and does
	 * nothing.
	 */
	private String share_type = "1";
	private TextView tvRepair;
	/**
	 * Player for the post's first audio file; created on loadData's background thread and released
	 * when the screen is destroyed.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Every comment request, for the first page and for later ones, asks for this many items.
	 */
	private int pageSize = 6;// 评论列表的pagesize
	/**
	 * Pagination cursor sent with the next comment request: 0 means the first page, and after each
	 * non-empty page it takes the pagination id the server returned.
	 */
	private int pageinationId;
	private int shareId;
	/**
	 * Error code of the last comment post, where 0 means success; written on the background thread
	 * and read in onPostExecute.
	 */
	private int sendErrorCode;
	private String evCommentContent;
	/**
	 * True while the last list row is on screen; set in onScroll and read when scrolling stops.
	 */
	private boolean isLast = false;
	/**
	 * True while a next-page request started by scrolling is running, so a second idle event does
	 * not start another one.
	 */
	private boolean isLoad = false;
	/**
	 * Index of the last row, header view included; it is used to keep the list at its bottom when
	 * the loading footer appears.
	 */
	private int lastItem;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private String[] expressionImageNames;
	private String[] expressionImageNames1;
	private String[] expressionImageNames2;
	private int[] expressionImages;
	private int[] expressionImages1;
	private int[] expressionImages2;
	private ArrayList<GridView> grids;
	/**
	 * Address of the post's audio; empty means it has not been fetched yet or the post has none,
	 * and madPlay refuses to play while it is empty.
	 */
	private String realPlayStr = "";
	private SharedPreferences sharedPreferences;
	/**
	 * Cleared when a comment request returns an empty page; once false, scrolling no longer
	 * requests more until a posted comment reloads the list.
	 */
	private boolean isLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcastdetail);
		// Views must exist before initParams writes into them, and initParams sets shareId before
		// initListeners uses it for the first request.
		initComponents();
		initParams();
		initListeners();
	}

	@Override
	protected void initParams() {
		myPosterView = (MainMyPosterViewt) this
				.findViewById(R.id.main_posterView);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry a Serializable Share under "share"; a missing extras
		// bundle fails here.
		share = (Share) bundle.getSerializable("share");

		List<String> imageUrlList = new ArrayList<String>();
		List<String> imageIds = share.getImage_ids();
		// Builds one image address per image id, requested 320 wide with height 0.
		for (int i = 0; i < imageIds.size(); i++) {
			String imageId = imageIds.get(i);
			String url = Util.getPicUrl(this, 320, 0, imageId);
			imageUrlList.add(url);
		}
		// Falls back to the picture server's default image so the poster view always gets at least one entry.
		if (imageUrlList.size() == 0) {
			imageUrlList
					.add(Util.getPicUrl(this, 320, 0, "0"));
		}

		// 是否匿名
		String isAno = share.getIs_ano();
		// Name and avatar are filled only for non-anonymous posts ("0"); an empty name shows the
		// guest label instead.
		if (isAno.equals("0")) {
			String head = share.getHead();
			tvName.setText(!share.getName().equals("") ? share.getName()
					: "游客");
			String imageUrl = Util.getPicUrl(this, 120, 120, head);
			ImageLoader.getInstance().displayImage(imageUrl, ivPerson, options);
		}
		myPosterView.setData(imageUrlList, this, true,
				5,
				HardwareUtil.getDisplay(this).widthPixels, this);

		// The raw value is shown first and is replaced by the relative form below only if the
		// parse succeeds.
		tvTime.setText(share.getTime());
		SimpleDateFormat formatters = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		// The post time is in seconds, so it is scaled to milliseconds (for example "1500" becomes
		// 1500000), formatted, then parsed back into a Date for TimeUtils.format.
		long mtime = Long.valueOf(share.getTime()) * 1000;
		String showTime = formatters.format(mtime);
		Date date;
		try {
			date = formatters.parse(showTime);
			tvTime.setText(TimeUtils.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		share.getShare_type();

		String content = share.getContent();
		tvContent.setText(content);

		String location = share.getAddress();
		tvLocation.setText(location);

		// shareId feeds every comment request and post; a non-numeric id throws here.
		shareId = Integer.valueOf(share.getShare_id());
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initComponents() {
		this.getSupportActionBar().setTitle(R.string.broadcastDetail);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The header, holding the poster, author, type, place, text and time, is inflated on its
		// own and added to the comment list, so it scrolls together with the comments.
		View view = getLayoutInflater().inflate(
				R.layout.headview_broadcastdetail, null);
		myPosterView = (MainMyPosterViewt) view
				.findViewById(R.id.main_posterView);
		myPosterView.setFocusable(true);
		myPosterView.setFocusableInTouchMode(true);
		myPosterView.requestFocus();
		ivPerson = (ImageView) view.findViewById(R.id.ivPerson);
		ivType = (ImageView) view.findViewById(R.id.ivType);
		ivLocation = (ImageView) view.findViewById(R.id.ivLocation);

		tvName = (TextView) view.findViewById(R.id.tvName);
		tvType = (TextView) view.findViewById(R.id.tvType);
		tvLocation = (TextView) view.findViewById(R.id.tvLocation);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvTime = (TextView) view.findViewById(R.id.tvTime);

		lvComment = (PageListView) this.findViewById(R.id.lvComment);
		lvComment.addHeaderView(view);

		ivShareMdedio = (ImageView) this.findViewById(R.id.ivShareMdedio);
		ivTypeDraw = (ImageView) this.findViewById(R.id.ivTypeDraw);
		relativeComment = (RelativeLayout) findViewById(R.id.relativeComment);

		this.mCon = this;
		page_select = (LinearLayout) findViewById(R.id.page_select);
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);

		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;
		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		// The emoji pager and its page dots stay hidden until the emoji button is pressed;
		// initViewPager needs the expression arrays assigned just above.
		this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		mBtnSend = (TextView) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		biaoqingfocuseBtn = (ImageView) findViewById(R.id.chatting_biaoqing_btn);
		biaoqingfocuseBtn.setOnClickListener(this);
		linearComment = (LinearLayout) findViewById(R.id.linearComment);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

		tvRepair = (TextView) findViewById(R.id.tvRepair);

		initViewPager();
	}

	@Override
	protected void initListeners() {
		// The adapter is attached before the first request so that the rows it returns can be
		// appended.
		broadcastCommentList = new ArrayList<Comment>();
		commentAdapter = new BrocastCommentAdapter(this);
		lvComment.setAdapter(commentAdapter);
		this.ivShareMdedio.setOnClickListener(this);
		this.relativeComment.setOnClickListener(this);
		this.ivTypeDraw.setOnClickListener(this);
		this.tvContent.setOnClickListener(this);
		this.lvComment.setOnScrollListener(this);

		// 初始化评论列表
		BroadcastCommentLinkTask commentLinkTask = new BroadcastCommentLinkTask(
				0, shareId, pageSize);
		// The first page is requested with cursor 0.
		commentLinkTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_sharedetail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Releases the player before finishing so audio does not keep playing after the screen
			// closes.
			if (mPlayer != null) {
				mPlayer.release();
			}
			Intent intent = new Intent();
			this.setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.shareDetaile:
			// Shares the title and content together with a fixed page address through
			// SocietyShare.
			SocietyShare.setShareContent(this, share.getTitle(),
					share.getContent(), "http://www.community-app.example/share.html");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen is left, the player stops and frees its resources.
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	@Override
	public void onMyclick(int position) {
	}

	/**
	 * Plays realPlayStr with the existing player: reset, set the source, prepare off the UI thread,
	 * then start once prepared. It then shows a dialog that can only be closed through its cancel
	 * button, which stops playback, and it returns with a toast when there is no address or no
	 * player.
	 */
	public void madPlay() {
		try {
			if (realPlayStr.equals("") || mPlayer == null) {
				Toast.makeText(this, "没有音频", Toast.LENGTH_SHORT).show();
				return;
			}
			// reset returns the player to its idle state so that setDataSource is accepted again
			// after an earlier play.
			mPlayer.reset();
			mPlayer.setDataSource(realPlayStr);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.prepareAsync();
			ImageView img = new ImageView(BroadcastDetailActivity.this);
			img.setImageResource(R.drawable.news_play);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("正在播放音频文件").setView(img)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (mPlayer != null) {
								mPlayer.stop();
							}

						}
					});
			builder.setCancelable(false);
			builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// An IOException from setDataSource or prepare is reported to the user as a bad audio
			// format; the other exceptions are only logged.
			Toast.makeText(this, "错误的音频格式", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Comment selectComment = broadcastCommentList.get(position);
	}

	/* 下面是关于评论的代码 */
	private int errorCodeComment;

	/* 点击评论按钮后 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatting_biaoqing_btn:// 点击显示表情
			this.viewPager.setVisibility(View.VISIBLE);
			this.page_select.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_send:// 点击发送按钮后
			evCommentContent = mEditTextContent.getText().toString();
			// Empty text shows a prompt and sends nothing; text made only of spaces is still sent.
			if (evCommentContent.equals("")) {
				Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
				break;
			}
			// 利用Async后台访问
			SendBroadcastCommentLinkTask evCommentLinkTask = new SendBroadcastCommentLinkTask();
			evCommentLinkTask.execute();
			break;
		case R.id.tvContent:
			// Tapping the post text opens the comment bar for logged-in users and the login screen
			// for everyone else.
			if (Util.isLogin(this)) {
				linearComment.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent();
				intent.setClass(BroadcastDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ivShareMdedio:
			// A player already created by an earlier loadData is reused; otherwise loadData
			// fetches the address first, and handler then starts playback.
			if (!realPlayStr.equals("") && mPlayer != null) {
				madPlay();
			} else {
				mypDialog.show();
				loadData();
			}
			break;
		case R.id.ivTypeDraw:
			if (Util.isLogin(this)) {
				if (share != null) {
					// The favorite task runs only for post types other than "1"; it gets the
					// numeric post id, 0 and the progress dialog.
					if (!share_type.equals("1")) {
						mypDialog.show();
						FavoriteTask favoriteTask = new FavoriteTask(this,
								Integer.parseInt(share.getShare_id()), 0, mypDialog);
						favoriteTask.execute();
					}
				}
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Builds three emoji grids, one per pager page. Only the first is filled here; the second and
	 * third get their adapters when their page is selected.
	 */
	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);

		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

		// 生成24个表情
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Fills 24 cells, so each expression array must hold at least 24 entries.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });

		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bitmap bitmap = null;

				bitmap = BitmapFactory.decodeResource(getResources(),
						expressionImages[position % expressionImages.length]);

				ImageSpan imageSpan = new ImageSpan(mCon, bitmap);

				// The inserted text is the name with its first and last character dropped, and the
				// image span covers all of it: a 6-character name gives a 4-character string with
				// the span on 0 to 4.
				SpannableString spannableString = new SpannableString(
						expressionImageNames[position].substring(1,
								expressionImageNames[position].length() - 1));

				spannableString.setSpan(imageSpan, 0,
						expressionImageNames[position].length() - 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEditTextContent.append(spannableString);
			}
		});
		grids.add(gView1);

		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		grids.add(gView2);

		gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
		grids.add(gView3);

		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			// Each page object is the GridView itself, so comparing identity is enough.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// 判断页面视图是否就是该页对象
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The row count includes the comment list's header view.
		lastItem = totalItemCount - 1;
		// For example, if rows 3 to 7 are visible out of 8, then 3 + 5 = 8, so the bottom has been
		// reached.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// 滑动到最底部
			isLast = true;
		} else {
			isLast = false;

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads more only when scrolling stops at the bottom, no load is pending and the last page
		// was not empty.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLast) {

			if (!isLoad && isLoadMore) {
				isLoad = true;
				lvComment.showMoreView();
				// Keeps the list on its bottom row under the footer while the page after
				// pageinationId is fetched.
				lvComment.setSelection(lastItem);

				BroadcastCommentLinkTask commentLinkTask = new BroadcastCommentLinkTask(
						pageinationId, shareId, pageSize);
				commentLinkTask.execute();

			}

		}

	}

	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the dot for the selected page and dims the others. For pages 1 and 2 the
			// grid adapter and click handler are rebuilt from the second or third expression set
			// each time the page is selected.
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlegreen));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlewhite));
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlegreen));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlewhite));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlewhite));
				// 生成24个表情
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });
				gView2.setAdapter(simpleAdapter);
				gView2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeResource(
								getResources(),
								expressionImages1[position
										% expressionImages1.length]);

						ImageSpan imageSpan = new ImageSpan(mCon, bitmap);

						SpannableString spannableString = new SpannableString(
								expressionImageNames1[position].substring(1,
										expressionImageNames1[position].length() - 1));

						spannableString.setSpan(imageSpan, 0,
								expressionImageNames1[position].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEditTextContent.append(spannableString);
					}
				});
				break;
			case 2:
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlegreen));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlewhite));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.issue_circlewhite));
				// 生成24个表情
				List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages2[i]);
					listItems2.add(listItem);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon,
						listItems2, R.layout.singleexpression,
						new String[] { "image" }, new int[] { R.id.image });
				gView3.setAdapter(simpleAdapter2);
				gView3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeResource(
								getResources(),
								expressionImages2[position
										% expressionImages2.length]);

						ImageSpan imageSpan = new ImageSpan(mCon, bitmap);

						SpannableString spannableString = new SpannableString(
								expressionImageNames2[position].substring(1,
										expressionImageNames2[position].length() - 1));

						spannableString.setSpan(imageSpan, 0,
								expressionImageNames2[position].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEditTextContent.append(spannableString);
					}
				});
				break;
			}
		}

	}

	/* 发表评论 */
	private class SendBroadcastCommentLinkTask extends
			AsyncTask<Void, Void, Object> {
		/**
		 * Posts the text in evCommentContent as a comment on shareId; the send button stays
		 * disabled and the progress dialog stays up until the request ends.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBtnSend.setEnabled(false);
			mypDialog.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Boolean isSuccess = null;
			// 清除上一次请求的错误码
			sendErrorCode = 0;
			SysParams sysParams = Util.getSysParams(BroadcastDetailActivity.this);
			Authorization authorization = Util
					.getAuthorization(BroadcastDetailActivity.this);
			ShareService shareService = ApiFactory.getShareService(
					authorization, sysParams);
			// A LibException leaves the result null and records its code in sendErrorCode, which
			// onPostExecute checks instead of the result.
			try {
				isSuccess = shareService.postShareComment(shareId, 0,
						evCommentContent, 0);
			} catch (LibException e) {
				e.printStackTrace();
				sendErrorCode = e.getErrorCode();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The input is cleared, the comment bar hidden and the keyboard closed whatever the
			// outcome.
			mBtnSend.setEnabled(true);
			// 清空评论，隐藏评论栏
			mEditTextContent.setText("");
			linearComment.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mBtnSend.getWindowToken(), 0);
			mypDialog.cancel();
			if (sendErrorCode == 0) {
				Toast.makeText(BroadcastDetailActivity.this, "发表成功",
						Toast.LENGTH_SHORT).show();
				// On success the local user stored as JSON under LOCAL_USER_MSG in APP_SETTING is
				// read back; if it is missing, the list is not reloaded.
				sharedPreferences = getSharedPreferences("APP_SETTING", MODE_PRIVATE);
				String user_str = sharedPreferences.getString("LOCAL_USER_MSG",
						null);
				User user = GoogleJsonUtil.fromJson(user_str, User.class);
				if (user != null) {
					Comment comment = new Comment();
					comment.setName(user.getName());
					comment.setContent(evCommentContent);
					comment.setHead(user.getHead());

					// 新建副本，然后清空adapter
					List<Comment> tempList = new ArrayList<Comment>();
					tempList.add(comment);
					// Resets the cursor and empties the adapter, then requests the first page
					// again so the new comment shows up in the server's order; later pages load
					// again on scrolling.
					pageinationId = 0;
					isLoadMore = true;
					commentAdapter.clear();
					commentAdapter.notifyDataSetChanged();
					//获取最新评论
					BroadcastCommentLinkTask commentLinkTask = new BroadcastCommentLinkTask(
							pageinationId, shareId, pageSize);
					commentLinkTask.execute();
				}
			}
		}
	}

	/* 获取评论项 */
	private class BroadcastCommentLinkTask extends
			AsyncTask<Void, Void, Object> {
		/**
		 * Fetches one page of comments for share_id after pagination_id. The arguments are copied
		 * into fields when the task is built, so a later change to pageinationId does not affect a
		 * task already created.
		 */
		int pagination_id;
		int share_id;
		int pagesize;

		public BroadcastCommentLinkTask(int pagination_id, int share_id,
				int pagesize) {
			this.pagesize = pagesize;
			this.share_id = share_id;
			this.pagination_id = pagination_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			// errorCodeComment is one field shared by every instance of this task: it is reset at
			// the start of each request, set from a LibException, and read by onPostExecute to
			// decide whether the result can be used.
			BroadcastCommentLink shareCommentLink = null;
			// 清除上一次请求的错误码
			errorCodeComment = 0;
			SysParams sysParams = Util.getSysParams(BroadcastDetailActivity.this);
			Authorization authorization = Util
					.getAuthorization(BroadcastDetailActivity.this);
			ShareService shareService = ApiFactory.getShareService(
					authorization, sysParams);
			try {
				shareCommentLink = shareService.shareCommentList(
						pagination_id, share_id, pagesize);
			} catch (LibException e) {
				e.printStackTrace();
				errorCodeComment = e.getErrorCode();
			}
			return shareCommentLink;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only a zero error code lets the result be cast and used.
			if (errorCodeComment == 0) {
				BroadcastCommentLink shareCommentLink = (BroadcastCommentLink) result;
				List<Comment> tempList = shareCommentLink.getList();
				// A non-empty page is appended to the adapter and moves the cursor forward; an
				// empty page stops further loading.
				if (tempList.size() != 0) {
					pageinationId = Integer.parseInt(shareCommentLink
							.getPagination_id());
					commentAdapter.addToLast(tempList);
					commentAdapter.notifyDataSetChanged();
				} else {
					isLoadMore = false;
				}
				// 根据分享类型显示图标和状态
				share_type = share.getShare_type();
				// Type "1" is a repair report whose status drives tvRepair and the progress image:
				// "0" waiting, "2" in progress, "3" failed, anything else done. Types "2", "3" and
				// "4" each have their own icon and label, and any other type falls back to the
				// news label.
				if (share_type.equals("1")) {
					ivType.setImageResource(R.drawable.homepage_repair);
					tvType.setText("报修");
					if (share.getWorking_list_status().equals("0")) {
						tvRepair.setText("等待处理");
						ivTypeDraw
								.setImageResource(R.drawable.message_progress_bar1);
					} else if (share.getWorking_list_status().equals("2")) {
						tvRepair.setText("处理中");
						ivTypeDraw
								.setImageResource(R.drawable.message_progress_bar2);
					} else if (share.getWorking_list_status().equals("3")) {
						tvRepair.setText("处理失败");
						ivTypeDraw
								.setImageResource(R.drawable.message_progress_bar3);
					} else {
						tvRepair.setText("处理成功");
						ivTypeDraw
								.setImageResource(R.drawable.message_progress_bar3);
					}
				} else if (share_type.equals("2")) {
					ivType.setImageResource(R.drawable.homepage_help);
					tvType.setText("互助");
					ivTypeDraw.setImageResource(R.drawable.message_messagelight0);
				} else if (share_type.equals("3")) {
					ivType.setImageResource(R.drawable.homepage_floatinglights);
					tvType.setText("漂游灯");
					ivTypeDraw.setImageResource(R.drawable.message_messagelight0);
				} else if (share_type.equals("4")) {
					ivType.setImageResource(R.drawable.homepage_announcement);
					tvType.setText("公告");
					ivTypeDraw.setImageResource(R.drawable.message_messagelight0);
				} else {
					ivType.setImageResource(R.drawable.homepage_announcement);
					tvType.setText("资讯");
					ivTypeDraw.setImageResource(R.drawable.message_messagelight0);
				}
			}
			// A failed page also ends loading, so the next scroll asks for it again.
			isLoad = false;
			lvComment.hideMoreView();
		}
	}

	// 获取音频文件
	private Handler handler = new Handler() {

		// Runs on the thread that created the activity. what 0 means the player was created and
		// playback starts; what 1 means the post has no audio, so the address is cleared.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mypDialog.cancel();
				madPlay();
				break;
			case 1:
				mypDialog.cancel();
				realPlayStr = "";
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Reads the first audio address on a new thread, creates the player from it, and reports the
	 * outcome to handler; an empty audio list sends what 1.
	 */
	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if (share.getAudio().size() > 0) {
					realPlayStr = share.getAudio().get(0);
					Uri uri = Uri.parse(realPlayStr);
					// MediaPlayer.create returns null when it fails, and madPlay then shows the
					// no-audio toast.
					mPlayer = MediaPlayer.create(BroadcastDetailActivity.this, uri);
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
