/*
 * Binds Goods items to rows of the item_peripherallife layout: name, distance, description,
 * discounted price, saving, favorite count and a 120 by 120 logo loaded through ImageLoader.
 * getView inflates a row and caches its views in a ViewHolder tag only when no recycled row is
 * given. It then fills every field for the current goods.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.beltaza.core.entity.Goods;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.widget.BaseListAdapter;

public class GroupOnListAdapter extends BaseListAdapter<Goods> {

	public GroupOnListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods goods = (Goods) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_peripherallife, null);
			holder = new ViewHolder();
			holder.ivPeripheralLife = (ImageView) convertView
					.findViewById(R.id.ivPeripheralLife);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvPresentPrice = (TextView) convertView
					.findViewById(R.id.tvPresentPrice);
			holder.tvCutMoney = (TextView) convertView
					.findViewById(R.id.tvCutMoney);
			holder.tvLike = (TextView) convertView.findViewById(R.id.tvLike);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(goods.getProduct_name());
		 holder.tvDistance.setText(goods.getDistance());
		holder.tvContent.setText(goods.getDescription());
		holder.tvPresentPrice.setText("￥ " + goods.getDiscount_price());
		DecimalFormat df = new DecimalFormat("######0.00");
		// Both prices are strings parsed as doubles, so a null or non-numeric price throws. The
		// pattern "######0.00" keeps two decimals and at least one integer digit: original "39.9"
		// and discount "29.9" give about 10.0, shown as "省￥ 10.00". A discount above the original
		// price gives a negative saving.
		double cutMoney = Double.parseDouble(goods.getOrg_price()) - Double.parseDouble(goods.getDiscount_price());
		holder.tvCutMoney.setText("省￥ " +df.format(cutMoney));
		holder.tvLike.setText(goods.getFavorite_count());
		String urlStr = Util.getPicUrl(context, 120, 120, goods.getLogo());
		ImageLoader.getInstance().displayImage(urlStr,
				holder.ivPeripheralLife);
		return convertView;
	}

	class ViewHolder {
		ImageView ivPeripheralLife;
		TextView tvTitle;
		TextView tvDistance;
		TextView tvContent;
		TextView tvPresentPrice;
		TextView tvCutMoney;
		TextView tvLike;
	}
}
