/*
 * Shows a paged list of messages from a remote service and lets the user post a new one. onCreate
 * builds the views, then starts a banner task and the first MessageListTask with page id 0.
 * Scrolling to the end while idle starts the next page, using the pagination_id the previous
 * response returned. SendMessageTask posts the typed text and, on success, puts a local copy built
 * from the cached user at the top of the adapter. Both tasks report failures through the shared
 * errorCode and errorMessage fields, which their onPostExecute methods check.
 */
package org.beltaza.sesame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.SesameOpenService;
import org.beltaza.core.entity.MessageLink;
import org.beltaza.core.entity.Messages;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.MessageListAdapter;
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.service.task.BannerTask;
import org.beltaza.sesame.widget.PageListView;

/**
 * 
 * 消息中心
 *
 */
public class MessageCenterActivity extends BaseActivity implements AbsListView.OnScrollListener{
	private PageListView pageList;
	private MessageListAdapter adapter;
	/**
	 * Paging cursor: starts at 0 and is replaced by the server's pagination id after each
	 * non-empty page; the next scroll-triggered request sends it.
	 */
	private int pagination_id;
	private String content;
	private String errorMessage;
	/**
	 * Reset by either task before its service call and written when it throws LibException; both
	 * onPostExecute methods treat 0 as success.
	 */
	private int errorCode;
	private SharedPreferences sharedPreferences;
	private TextView btnSend;
	private EditText etSendmessage;
	/** 每页条数 */
	private int pagesize = 6;
	/** 是否为最后一条 */
	private boolean isLast = false;
	/** 是否正在加载 */
	private boolean isLoad = false;
	private LinearLayout linearSendMessage;
	
	private int firstItem;
	/**
	 * Index of the last adapter row (totalItemCount - 1), used to keep the list at the bottom
	 * while the loading footer shows.
	 */
	private int lastItem;
	
	/**
	 * Cleared once a page comes back empty, so scrolling to the end starts no further requests.
	 */
	private boolean isLoadMore = true;
	public  MainMyPosterViewt myPosterView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_messagecenter);
		initComponents();
		initListeners();
		initParams();
	}
	@Override
	protected void initParams() {


	}
	@Override
	protected void initComponents() {
		getSupportActionBar().setTitle(R.string.messageCenter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		pageList = (PageListView) findViewById(R.id.pageList);
		pageList.setOnScrollListener(this);
		adapter = new MessageListAdapter(this);
		pageList.setAdapter(adapter);
		btnSend = (TextView) findViewById(R.id.btnSend);
		// The listener reads etSendmessage, which is assigned a few lines below; clicks can only
		// arrive after onCreate returns, so the field is set by then.
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				content = etSendmessage.getText().toString();
				// Only an exactly empty string is rejected here; whitespace-only text is still
				// sent.
				if(content.equals("")){
					Toast.makeText(MessageCenterActivity.this, "请说点什么吧！", Toast.LENGTH_SHORT).show();
				}else{
					SendMessageTask sendMessageTask = new SendMessageTask();
					sendMessageTask.execute();
				}
			}
		});
		etSendmessage = (EditText) findViewById(R.id.etSendmessage);
		linearSendMessage = (LinearLayout) findViewById(R.id.linearSendMessage);
		/** 广告 */
		myPosterView = (MainMyPosterViewt) findViewById(R.id.main_posterView);
		// The banner loads into the poster view alongside the message list rather than after it.
		BannerTask task = new BannerTask(this, 5, myPosterView);
		task.execute();
		/** 连接服务器拿数据 */
		MessageListTask messageListTask = new MessageListTask(0);
		messageListTask.execute();
		
	}
	@Override
	protected void initListeners() {

		
	}
	

	public void restoreActionBar() {	
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.messageCenter);	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message, menu);
		restoreActionBar();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// This item only reveals the input bar; SendMessageTask hides it again after posting.
		if (id == R.id.sendMessage) {
			linearSendMessage.setVisibility(View.VISIBLE);
			return true;
		}else if(id == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 获取网络据  参数1.页面编号
	 *
	 */
	private class MessageListTask extends AsyncTask<Void, Void, Object>{
		/**
		 * Page id for this one request; it shadows the activity field, which changes only in
		 * onPostExecute on the UI thread.
		 */
		int pagination_id;
		public MessageListTask(int pagination_id) {
			this.pagination_id = pagination_id;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(Void... arg0) {
			SysParams sysParams = Util.getSysParams(MessageCenterActivity.this);
			Authorization auth = Util.getAuthorization(MessageCenterActivity.this);
			SesameOpenService service = ApiFactory.getSesameOpenService(auth, sysParams);
			MessageLink messageLink=null;
			errorCode = 0;
			try {
				// If this throws, messageLink stays null and the error fields carry the code and
				// description.
				messageLink = service.messageCenter(pagination_id);
			} catch (LibException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				errorMessage = e.getErrorDescr();
			}
			return messageLink;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(errorCode == 0){
				MessageLink messageLink = (MessageLink) result; 
				
				List<Messages> tempList = messageLink.getList();
				// A non-empty page advances the cursor and appends rows: request id 0 returning
				// pagination id "12" makes the next scroll request use 12. An empty page stops
				// paging instead.
				if (tempList.size() != 0) {
					MessageCenterActivity.this.pagination_id = Integer.parseInt(messageLink.getPagination_id()); 
					adapter.addToLast(tempList);
					adapter.notifyDataSetChanged();
				}else{
					isLoadMore = false;
				}
			} else {
				Toast.makeText(MessageCenterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			// Clearing isLoad lets onScrollStateChanged start the next page, after a failed one too.
			isLoad = false;
			pageList.hideMoreView();
		}
	}

    /**
     * 发送消息
     *
     */
    private class SendMessageTask extends AsyncTask<Void, Void, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled until onPostExecute so repeated taps cannot start a second post while one
			// runs.
			btnSend.setEnabled(false);
		}
		
		@Override
		protected Object doInBackground(Void... arg0) {
			SysParams sysParams = Util.getSysParams(MessageCenterActivity.this);
			Authorization auth = Util.getAuthorization(MessageCenterActivity.this);
			SesameOpenService service = ApiFactory.getSesameOpenService(auth, sysParams);
			
			Boolean result=null;
			errorCode = 0;
			try {
				// Sends the text captured when the button was clicked.
				result = service.postMessage(content);
			} catch (LibException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				errorMessage = e.getErrorDescr();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The button, input and keyboard are reset whatever the outcome of the post.
			btnSend.setEnabled(true);
			etSendmessage.setText("");
			linearSendMessage.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btnSend.getWindowToken(), 0);
			if(errorCode == 0){
		    	Toast.makeText(MessageCenterActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
		    	sharedPreferences = MessageCenterActivity.this.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
				// The inserted row needs the cached user's head; if no user JSON is stored,
				// nothing is inserted even though the post succeeded.
				User user = GoogleJsonUtil.fromJson(sharedPreferences.getString("LOCAL_USER_MSG", null), User.class);
				if(user!=null){
					Messages message = new Messages();
					// The time is stored as epoch milliseconds in string form.
					message.setTime(System.currentTimeMillis() + "");
					
					message.setContent(content);
					
					message.setHead(user.getHead());
					
					List<Messages> tempList = new ArrayList<Messages>();
					tempList.add(message);
					// Prepended so the new message appears above the pages already loaded.
					adapter.addToFirst(tempList);
					adapter.notifyDataSetChanged();
				}

		    }
		}
    }
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		lastItem = totalItemCount-1;
		// True when the last row is visible: for example, first 4 plus 6 visible equals a total of
		// 10.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isLast = true;
		} else {
			isLast = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only once scrolling has settled at the end, while no load is running and more
		// pages may remain.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& isLast && isLoad == false &&  isLoadMore) {
			isLoad = true;
			pageList.showMoreView();
			// Keeps the view on the last row while the footer is shown.
			pageList.setSelection(lastItem);
			MessageListTask  task = new MessageListTask(pagination_id);
			task.execute();
		}
	}

}
