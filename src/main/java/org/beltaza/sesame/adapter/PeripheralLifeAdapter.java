/*
 * Binds each Goods entry to one row of the item_peripherallife layout. Each row shows the name,
 * distance, description, discounted price, the amount saved and the favorite count, and the shared
 * ImageLoader loads the logo. Rows are recycled through a ViewHolder kept in the view's tag, so
 * every call overwrites every bound field.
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

public class PeripheralLifeAdapter extends BaseListAdapter<Goods> {

	public PeripheralLifeAdapter(Context context) {
		super(context);

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final Goods goods = (Goods) getItem(position);

		final ViewHolder holder;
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
		// The saving is org_price minus discount_price, both parsed as doubles and formatted with
		// at least one integer digit and exactly two decimals. For example, org "12.5" and
		// discount "9.9" give 2.6, shown as "省￥ 2.60", and a saving of 0.5 shows as "0.50". A
		// price that is null or not numeric makes parseDouble throw, so both prices must be
		// numeric strings.
		DecimalFormat df = new DecimalFormat("######0.00");
		holder.tvPresentPrice.setText("￥" + goods.getDiscount_price());
		holder.tvCutMoney.setText("省￥ "
				+ df.format(Double.parseDouble(goods.getOrg_price())
						- Double.parseDouble(goods.getDiscount_price())));
		holder.tvLike.setText(goods.getFavorite_count());
		// The logo picture is requested with the size arguments 70 by 70 and loaded asynchronously
		// into the row's image.
		String urlStr = Util.getPicUrl(context, 70, 70, goods.getLogo());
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
