/*
 * Shows Goods as selectable product rows in the item_product layout, with logo, name, discounted
 * price and a check box. The check box adds the item to, or removes it from, the static list
 * ShopCartActivity.goodProductList. Tapping a name opens a non-cancelable dialog from the mydialog
 * layout showing the item's name and price. Views are recycled through a ViewHolder in the view's
 * tag, and each bind attaches fresh listeners that capture the current position's goods.
 */
package org.beltaza.sesame.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.core.entity.Goods;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.ShopCartActivity;
import org.beltaza.sesame.common.Util;
import org.beltaza.widget.BaseListAdapter;

/**
 * 生鲜适配器
 */
public class ProductAdapter extends BaseListAdapter<Goods> {

	public ProductAdapter(Context context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final Goods goods = (Goods) getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_product, null);

			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
			holder.ivChoose = (CheckBox) convertView.findViewById(R.id.ivChoose);
			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.tvProductName);
			holder.tvProductPrice = (TextView) convertView
					.findViewById(R.id.tvProductPrice);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo is requested with the size arguments 120 by 120 and loaded asynchronously by
		// the shared ImageLoader.
		String url = Util.getPicUrl(context, 120, 120, goods.getLogo());
		ImageLoader.getInstance().displayImage(url, holder.ivProduct);

		holder.tvProductName.setText(goods.getName());
		// Tapping the name opens a detail dialog for this item; the listener captures goods, so it
		// must be rebound per position.
		holder.tvProductName.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(context, goods);
				
			}
		});
		holder.tvProductPrice.setText("￥" + goods.getDiscount_price());
		// Checking adds the item to the shared cart list in ShopCartActivity, unchecking removes
		// it; the list is static, so selections survive this adapter. The box shows whether this
		// item is in the list, set before the listener so that no earlier item's listener hears it.
		holder.ivChoose.setOnCheckedChangeListener(null);
		holder.ivChoose.setChecked(ShopCartActivity.goodProductList.contains(goods));
		holder.ivChoose.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Membership tests and removal both go through Goods.equals, so what counts as the
				// same cart item is whatever that equality defines.
				if(isChecked){
					ShopCartActivity.goodProductList.add(goods);
				}else{
					ShopCartActivity.goodProductList.remove(goods);
				}
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivProduct;
		CheckBox ivChoose;
		TextView tvProductName;
		TextView tvProductPrice;
	}

	/**
	 * Creates an AlertDialog whose window content is replaced by the mydialog layout, then fills
	 * in the name and discounted price from goods.
	 */
	public void showDialog(Context context, Goods goods){
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView on the window, so the custom layout replaces the
		// content the dialog installs when it is first shown, and the views are looked up only
		// afterwards.
		mDialog.show();
		// With cancel disabled, the back key and taps outside the dialog do not dismiss it, so the
		// close icon is the way out.
		mDialog.setCancelable(false);
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.mydialog);
		TextView tvProduceName = (TextView) window.findViewById(R.id.tvProduceName);
		TextView tvProduceWeight = (TextView) window.findViewById(R.id.tvProduceWeight);
		TextView tvProducePrice = (TextView) window.findViewById(R.id.tvProducePrice);
		TextView tvProduceOrgin = (TextView) window.findViewById(R.id.tvProduceOrgin);
		TextView tvProduceDay = (TextView) window.findViewById(R.id.tvProduceDay);
		ImageView ivClose = (ImageView) window.findViewById(R.id.ivClose);
		tvProduceName.setText(goods.getName());
		tvProducePrice.setText(goods.getDiscount_price());
		// The listener captures the final mDialog, so cancel() closes exactly the dialog built by
		// this call.
		ivClose.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				
			}
		});
	}
}
