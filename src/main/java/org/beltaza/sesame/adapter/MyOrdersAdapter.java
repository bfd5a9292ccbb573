/*
 * Binds Order items to item_myorders rows: order number, product names and count, first product
 * picture, total money, shop name, order time, pay-state views and a phone button. getView caches
 * the row's views in a ViewHolder tag and refills them for each order. The phone button opens a
 * CustomDialog that asks for confirmation. Its positive button dismisses the dialog and starts an
 * ACTION_CALL intent for the order's telephone number.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.beltaza.core.entity.Order;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.MyOrdersActivity;
import org.beltaza.sesame.common.CustomDialog;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.TimeUtils;
import org.beltaza.widget.BaseListAdapter;

public class MyOrdersAdapter extends BaseListAdapter<Order> {
	private Context context;

	public MyOrdersAdapter(MyOrdersActivity context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order order = (Order) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_myorders, null);
			holder = new ViewHolder();
			holder.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
			holder.orderCont = (TextView) convertView
					.findViewById(R.id.orderCont);
			holder.orderNums = (TextView) convertView
					.findViewById(R.id.orderNums);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.orderTime);
			holder.orderMoney = (TextView) convertView
					.findViewById(R.id.orderMoney);
			holder.orderShop = (TextView) convertView
					.findViewById(R.id.orderShop);
			holder.orderOther = (TextView) convertView
					.findViewById(R.id.orderOther);

			holder.orderNoPay = (Button) convertView
					.findViewById(R.id.orderNoPay);
			holder.dialPhone = (ImageView) convertView
					.findViewById(R.id.dialPhone);
			holder.picShow = (ImageView) convertView.findViewById(R.id.picShow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.orderNo.setText(order.getOrder_no());
		String orders = "";
		// Only the first image of the first product is shown, at 120 by 120. When the order or its
		// first product has no images, a null URL clears a recycled row's picture.
		if (order.getProduct_list() != null
				&& order.getProduct_list().size() > 0) {
			List<String> listStr = order.getProduct_list().get(0).getImages();

			if (listStr != null && listStr.size() > 0) {
				String imageId = listStr.get(0);
				String url = Util.getPicUrl(context, 120, 120, imageId);
				ImageLoader.getInstance().displayImage(url, holder.picShow);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.picShow);
			}
			// Every name is prefixed with a comma, and the leading comma is then cut off: products
			// "Rice" and "Oil" build ",Rice,Oil", which is shown as "Rice,Oil".
			for (int i = 0; i < order.getProduct_list().size(); i++) {
				orders += "," + order.getProduct_list().get(i).getName();
			}
			holder.orderCont.setText(orders.substring(1, orders.length()));
			holder.orderNums.setText("总共" + order.getProduct_list().size()
					+ "商品");
		} else {
			ImageLoader.getInstance().displayImage(null, holder.picShow);
		}
		// A sum of exactly "0" is shown as "0.00", and any other string is shown unchanged, so
		// "12.5" stays "￥ 12.5". A null sum or shop name throws NullPointerException.
		holder.orderMoney.setText("￥ "
				+ (!order.getSum_money().equals("0") ? order.getSum_money()
						: "0.00"));
		// An empty shop name falls back to a fixed shop label.
		holder.orderShop
				.setText(!order.getShop_name().equals("") ? order.getShop_name()
						: "小买铺");
		holder.orderTime.setText(TimeUtils.format(order.getOrder_time()));
		if (order.getStatus().equals("0")) {
			holder.orderNoPay.setVisibility(View.VISIBLE);
			holder.orderOther.setVisibility(View.GONE);
		}
		holder.dialPhone.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				// The dialog is built on the stored context, which the constructor fills with a
				// MyOrdersActivity.
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setMessage(order.getTelephone());
				builder.setTitle("是否拨打电话");

				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// ACTION_CALL dials at once without showing the dialer screen, and
								// it needs the CALL_PHONE permission at run time. The number comes
								// straight from the order.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ order.getTelephone()));
								context.startActivity(intent);
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}

		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageMyNeig;
		TextView orderNo;
		TextView orderCont;
		TextView orderNums;
		TextView orderMoney;
		TextView orderTime;
		TextView orderShop;
		TextView orderOther;
		Button orderNoPay;
		ImageView picShow;
		ImageView dialPhone;
	}
}
