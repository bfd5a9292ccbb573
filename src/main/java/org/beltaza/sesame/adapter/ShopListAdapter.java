/*
 * Binds Shop items to rows of logo, name and address, reusing each inflated row's views through a
 * ViewHolder kept in the view's tag.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.core.entity.Shop;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.widget.BaseListAdapter;

/**
 * Nearby shop rows: logo, name and address.
 */
public class ShopListAdapter extends BaseListAdapter<Shop> {

	public ShopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Shop shop = (Shop) getItem(position);
		ViewHolder holder;
		// The holder is made only together with a new view; a recycled view already carries its
		// holder in the tag, which the else branch reads back.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
			holder = new ViewHolder();
			holder.ivShopLogo = (ImageView) convertView.findViewById(R.id.ivShopLogo);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
			holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tvShopAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Util builds a 70x70 picture address from the logo id, using the context inherited from
		// BaseListAdapter.
		ImageLoader.getInstance().displayImage(Util.getPicUrl(context, 70, 70, shop.getLogo()), holder.ivShopLogo);
		holder.tvShopName.setText(shop.getShop_name());
		// Name and address are set on every bind, so a recycled row never keeps text from its
		// earlier shop.
		holder.tvShopAddress.setText(shop.getAddress());
		return convertView;
	}

	class ViewHolder {
		ImageView ivShopLogo;
		TextView tvShopName;
		TextView tvShopAddress;
	}
}
