/*
 * Loads one shop, chosen by the integer parsed from the "shop_id" string extra, in a private
 * AsyncTask, and shows its name, address, phone and goods. The task calls shopInfo off the main
 * thread and records any LibException's code and description in the activity's fields. On the main
 * thread it then either shows that message in a toast or fills the views and the adapter. The cart
 * button opens ShopCartActivity, which reads its goods from ShopCartActivity's static list, not
 * from this screen.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.entity.ShopInfo;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.ProductAdapter;
import org.beltaza.sesame.common.Util;

/**
 * 商家详情: the shop of the shop_id extra (shopInfo) and its goods, whose ticks fill the cart it opens.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	private int shopId;
	private ListView lvProduct;
	private ProductAdapter adapter;
	/**
	 * Zero means no error. It is set only in doInBackground's catch and read in onPostExecute.
	 */
	private int errorCode;
	private String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle(R.string.services);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The id arrives as a string. Integer.parseInt throws NumberFormatException if the extra
		// is missing or not a number.
		shopId = Integer.parseInt(getIntent().getStringExtra("shop_id"));
	}

	@Override
	protected void initComponents() {
		lvProduct = (ListView) findViewById(R.id.lvProduct);
		adapter = new ProductAdapter(this);
		lvProduct.setAdapter(adapter);
		// Shown here and cancelled in onPostExecute whatever the outcome.
		mypDialog.show();
		new ShopInfoTask().execute();
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.btnShopCart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ShopCartActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class ShopInfoTask extends AsyncTask<Void, Void, ShopInfo> {
		@Override
		protected ShopInfo doInBackground(Void... params) {
			BaseActivity context = ShopDetailActivity.this;
			try {
				return ApiFactory.getBusinessAboutService(Util.getAuthorization(context), Util.getSysParams(context))
						.shopInfo(shopId);
			} catch (LibException e) {
				// These fields are written on the worker thread and read in onPostExecute, where
				// the error branch is chosen.
				errorCode = e.getErrorCode();
				errorMessage = e.getErrorDescr();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ShopInfo shop) {
			mypDialog.cancel();
			// A nonzero code shows the service's description and leaves the title, texts and list
			// as they were.
			if (errorCode != 0) {
				Toast.makeText(ShopDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			// The action bar's title, first set from R.string.services, is replaced by the shop's
			// name.
			getSupportActionBar().setTitle(shop.getShop_name());
			((TextView) findViewById(R.id.tvAddress)).setText(shop.getAddress());
			((TextView) findViewById(R.id.tvTelephone)).setText(shop.getTelephone());
			// Appends the goods after any rows already in the adapter.
			adapter.addToLast(shop.getGoods());
		}
	}
}
