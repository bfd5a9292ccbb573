/*
 * Reads a product id from a string extra and fetches that product's details on a background thread
 * through BusinessAboutService.productInfo. It then fills the image, name, description and prices
 * on the main thread. The inner task reports failure through the activity's errorCode and
 * errorMessage fields. onPostExecute reads those fields to choose between a toast and filling the
 * views.
 */
package org.beltaza.sesame.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.entity.ProductInfo;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;

/**
 * 商品详情: the product of the product_id extra (BusinessAboutService.productInfo).
 */
public class PeripheralLifeDetailActivity extends BaseActivity {
	private int productId;
	/**
	 * Stays 0 until a LibException is caught. A nonzero value makes onPostExecute show
	 * errorMessage instead of the product.
	 */
	private int errorCode;
	private String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peripherallife_detail);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("商品详情");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The extra must be a decimal integer string. parseInt throws on null or other text.
		productId = Integer.parseInt(getIntent().getStringExtra("product_id"));
	}

	@Override
	protected void initComponents() {
		mypDialog.show();
		// The dialog is shown before the task and closed in its onPostExecute.
		new ProductInfoTask().execute();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An inner class, so it can reach productId, the error fields, the dialog and the activity's
	 * views.
	 */
	private class ProductInfoTask extends AsyncTask<Void, Void, ProductInfo> {
		@Override
		protected ProductInfo doInBackground(Void... params) {
			BaseActivity context = PeripheralLifeDetailActivity.this;
			try {
				// Builds the service from the stored authorization and system parameters on each
				// run. The network call stays off the main thread.
				return ApiFactory.getBusinessAboutService(Util.getAuthorization(context), Util.getSysParams(context))
						.productInfo(productId);
			} catch (LibException e) {
				// Saved in fields because doInBackground can return only a ProductInfo.
				// onPostExecute, on the main thread, reads them afterwards.
				errorCode = e.getErrorCode();
				errorMessage = e.getErrorDescr();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ProductInfo info) {
			// The dialog is closed first, on both the error path and the success path.
			mypDialog.cancel();
			if (errorCode != 0) {
				Toast.makeText(PeripheralLifeDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			// The logo is loaded through a URL built by Util.getPicUrl, and the text views are
			// filled from the same ProductInfo.
			ImageLoader.getInstance().displayImage(Util.getPicUrl(PeripheralLifeDetailActivity.this, 320, 0, info.getLogo()),
					(ImageView) findViewById(R.id.ivProduct));
			((TextView) findViewById(R.id.tvName)).setText(info.getProduct_name());
			((TextView) findViewById(R.id.tvDescription)).setText(info.getDescription());
			((TextView) findViewById(R.id.tvPrice)).setText("￥" + info.getDiscount_price());
			((TextView) findViewById(R.id.tvOrgPrice)).setText("原价 ￥" + info.getOrg_price());
		}
	}
}
