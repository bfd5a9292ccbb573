/*
 * Signs in with a type and location, then fills one of four panels of the calling activity from
 * the reply. doInBackground calls the share service and records a LibException's code and
 * description. onPostExecute looks up the views, shows the sign-in count, and uses the type of the
 * first returned item to decide which panel is visible and how it is filled. The task is also the
 * click listener for the notice list, and onItemClick reads returnSigninlist, which onPostExecute
 * sets. Types "4" and "1" use every returned item; the shop panel and the fallback panel show only
 * the first item's data.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.ReturnSignin;
import org.beltaza.core.entity.ReturnSigninLink;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.BroadcastDetailActivity;
import org.beltaza.sesame.activity.PeripheralLifeDetailActivity;
import org.beltaza.sesame.adapter.PictureAdapter;
import org.beltaza.sesame.adapter.YaoYiYaoAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.TimeUtils;

/**
 * 
 * 签到解析.
 * 
 */
public class YaoYiYaoTask extends AsyncTask<Void, Void, ReturnSigninLink>
		implements AdapterView.OnItemClickListener {
	private GridView gridview;
	private TextView contextOther;
	private TextView titleOther;
	private TextView countOther;
	private TextView timeOther;
	private TextView loveOther;
	private Button signCount;
	private ImageView imageOther;
	private int errorCode;
	private String errorMessage;
	private BaseActivity context;
	/**
	 * Set from the reply in onPostExecute and read by onItemClick; while it is null, taps do
	 * nothing.
	 */
	private List<ReturnSignin> returnSigninlist = null;
	private ListView listViewNotic;
	private PictureAdapter pictureAdapter;
	private YaoYiYaoAdapter yaoYiYaoAdapter;
	private LinearLayout linearOthers;
	private LinearLayout linearMyNeg;
	private LinearLayout lineartyp4;
	private LinearLayout linearShop;
	private ProgressDialog mypDialog;
	/**
	 * Passed unchanged to the share service's signin call together with get_type.
	 */
	private String geolocation;
	/**
	 * Sign-in type sent to the service. The panel shown afterwards depends on the type string of
	 * the returned item, not on this value.
	 */
	private int get_type;
	// 周边购物
	private ImageView ivShop;
	private TextView tvShopContent;
	private TextView tvShopTitle;
	private TextView tvShopOrgPrice;
	private TextView tvShopNowPrice;

	public YaoYiYaoTask(BaseActivity context, int get_type,
			String geolocation, ProgressDialog mypDialog) {
		super();
		this.context = context;
		this.get_type = get_type;
		this.geolocation = geolocation;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ReturnSigninLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ShareService shareService = ApiFactory.getShareService(auth, sysParams);
		ReturnSigninLink returnSigninLink = null;
		try {
			returnSigninLink = shareService.signin(get_type, geolocation);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return returnSigninLink;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(ReturnSigninLink result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			returnSigninlist = result.getList();
			// Views are looked up only after a successful reply, so these fields stay null when
			// the call fails.
			linearOthers = (LinearLayout) context
					.findViewById(R.id.linearOthers);
			linearMyNeg = (LinearLayout) context
					.findViewById(R.id.linearMyNeg);
			lineartyp4 = (LinearLayout) context
					.findViewById(R.id.lineartyp4);
			linearShop = (LinearLayout) context.findViewById(R.id.linearShop);
			contextOther = (TextView) context.findViewById(R.id.contextOther);
			titleOther = (TextView) context.findViewById(R.id.titleOther);
			countOther = (TextView) context.findViewById(R.id.countOther);
			loveOther = (TextView) context.findViewById(R.id.loveOther);
			timeOther = (TextView) context.findViewById(R.id.timeOther);
			imageOther = (ImageView) context.findViewById(R.id.imageOther);
			signCount = (Button) context.findViewById(R.id.signCount);
			// 图片列表
			gridview = (GridView) context.findViewById(R.id.gridview);
			// 周边购物
			ivShop = (ImageView) context.findViewById(R.id.ivShop);
			tvShopContent = (TextView) context.findViewById(R.id.tvShopContent);
			tvShopTitle = (TextView) context.findViewById(R.id.tvShopTitle);
			tvShopOrgPrice = (TextView) context
					.findViewById(R.id.tvShopOrgPrice);
			tvShopNowPrice = (TextView) context
					.findViewById(R.id.tvShopNowPrice);
			// Count text; for example, a signin_count of 3 shows "已签到3次".
			signCount.setText("已签到" + result.getSignin_count() + "次");
			// An empty list leaves all four panels as they were, and only the count is updated.
			if (returnSigninlist.size() != 0) {
				// Type "1" shows the picture grid. Types are compared by calling equals on the
				// item's value, so a null type throws NullPointerException.
				if (returnSigninlist.get(0).getType().equals("1")) {
					linearOthers.setVisibility(View.GONE);
					linearMyNeg.setVisibility(View.VISIBLE);
					lineartyp4.setVisibility(View.GONE);
					linearShop.setVisibility(View.GONE);
					// 图片
					if (pictureAdapter == null) {
						pictureAdapter = new PictureAdapter(context);
						pictureAdapter.addToLast(result.getList());
					} else {
						pictureAdapter.clear();
					}
					gridview.setAdapter(pictureAdapter);
				} else if (returnSigninlist.get(0).getType().equals("4")) {
					// 公告类型
					linearMyNeg.setVisibility(View.GONE);
					linearOthers.setVisibility(View.GONE);
					lineartyp4.setVisibility(View.VISIBLE);
					linearShop.setVisibility(View.GONE);
					// Type "4" lists every returned item, and tapped rows open
					// BroadcastDetailActivity through onItemClick.
					yaoYiYaoAdapter = new YaoYiYaoAdapter(context, "4");
					yaoYiYaoAdapter.addToFirst(returnSigninlist);
					listViewNotic = (ListView) context
							.findViewById(R.id.listViewNotic);
					listViewNotic.setOnItemClickListener(this);
					listViewNotic.setAdapter(yaoYiYaoAdapter);
				} else if (returnSigninlist.get(0).getType().equals("2")) {
					// 周边购物
					final Share data = returnSigninlist.get(0).getData();
					linearMyNeg.setVisibility(View.GONE);
					linearOthers.setVisibility(View.GONE);
					lineartyp4.setVisibility(View.GONE);
					linearShop.setVisibility(View.VISIBLE);
					// Only the first image is shown, at 120 by 120; if there are no images, ivShop
					// keeps whatever it showed before.
					if (data.getImages() != null
							&& data.getImages().size() > 0) {
						String imageString = data.getImages().get(0);
						String url = Util.getPicUrl(context, 120, 120,
								imageString);
						ImageLoader.getInstance().displayImage(url, ivShop);
					}
					tvShopTitle.setText(data.getProduct_name());
					tvShopContent.setText(data.getDescription());
					tvShopOrgPrice.setText("原价" + data.getOrg_price());
					tvShopNowPrice.setText("￥" + data.getDiscount_price());
					// Tapping the shop panel opens PeripheralLifeDetailActivity with this item's
					// product_id as a string extra named "product_id".
					linearShop.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String product_id = data.getProduct_id();
							Bundle bundle = new Bundle();
							bundle.putString("product_id", product_id);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(context,
									PeripheralLifeDetailActivity.class);
							context.startActivity(intent);
						}
					});
				} else {
					// Any other type shows the general panel. Missing text falls back to
					// placeholder text, and missing counts fall back to "0".
					linearMyNeg.setVisibility(View.GONE);
					linearOthers.setVisibility(View.VISIBLE);
					lineartyp4.setVisibility(View.GONE);
					linearShop.setVisibility(View.GONE);
					final Share data = returnSigninlist.get(0).getData();
					contextOther.setText(data.getContent() == null ? "暂无数据"
							: data.getContent());
					titleOther.setText(data.getName() == null ? "暂无"
							: data.getName());
					countOther
							.setText(data.getComment_count() == null ? "0"
									: data.getComment_count());
					loveOther
							.setText(data.getFavorite_count() == null ? "0"
									: data.getFavorite_count());
					if (data.getTime() != null) {
						// 时间
						timeOther.setText(TimeUtils.format(Long
								.parseLong(data.getTime())));
					} else {
						// 时间
						timeOther.setText("暂无");
					}
				}
			}
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is used directly as an index into returnSigninlist, and that item's
		// Share data goes to BroadcastDetailActivity under "share".
		if (returnSigninlist != null) {
			Share share = returnSigninlist.get(position).getData();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("share", share);
			intent.putExtras(bundle);
			intent.setClass(context, BroadcastDetailActivity.class);
			context.startActivity(intent);
		}
	}
}
