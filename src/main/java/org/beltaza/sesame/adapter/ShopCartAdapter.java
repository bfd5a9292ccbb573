/*
 * Drives a shopping-cart list of Goods. A parallel ProductInFo list keeps each item's quantity,
 * and the total count and total price are written into two TextViews owned by the caller. Items
 * enter through addToLast, which gives each one a ProductInFo with count 1 and refreshes the
 * totals. A row's plus and minus buttons change that quantity and refresh the totals again. The
 * caller's Goods list supplies the prices and must line up index by index with productList.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.beltaza.core.entity.Goods;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.widget.ProductInFo;
import org.beltaza.widget.BaseListAdapter;

public class ShopCartAdapter extends BaseListAdapter<Goods> {
	private List<ProductInFo> productList;
	private TextView tvNuber;
	private TextView tvMoney;
	private List<Goods> list;
	private Map<String,Integer> goodsMap;

	public ShopCartAdapter(Context context,List<ProductInFo> productList,TextView tvNuber,TextView tvMoney,List<Goods> goodProductList) {
		super(context);
		this.productList = productList;
		this.tvNuber = tvNuber;
		this.tvMoney = tvMoney;
		this.list = goodProductList;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Goods goods = (Goods) getItem(position);

		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_shopcart, null);
			holder = new ViewHolder();
			holder.cbSelector = (CheckBox) convertView
					.findViewById(R.id.cbSelector);
			holder.ivReduce = (ImageView) convertView
					.findViewById(R.id.ivReduce);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			holder.tvGoods = (TextView) convertView.findViewById(R.id.tvGoods);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final TextView tvNumber = holder.tvCount;
		// The row position indexes productList directly, so productList needs an entry for every
		// adapter position.
		tvNumber.setText("" + productList.get(position).getCount());
		
		holder.ivReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The matching ProductInFo is found by product_id, and its count drops by one but
				// never below zero: 1 becomes 0, and 0 stays 0. If no entry matches, nothing
				// changes and the row shows 0.
				int count = 0;
				for (ProductInFo temp : productList) {
					if (goods.getProduct_id().equals(temp.getProduct_id())) {
						count = temp.getCount();
						if (count != 0) {
							count--;
							temp.setCount(count);
						}
						break;
					}
				}
				tvNumber.setText("" + count);
				getCounts();
				
			}
		});
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the same lookup as the minus button, so a count of 2 becomes 3. Without a
				// match nothing is stored and the row shows 0.
				int count = 0;
				for (ProductInFo temp : productList) {
					if (goods.getProduct_id().equals(temp.getProduct_id())) {
						count = temp.getCount() + 1;
						temp.setCount(count);
						break;
					}
				}
				tvNumber.setText("" + count);
				getCounts();
			}

		});
		holder.tvGoods.setText(goods.getName());
		holder.tvPrice.setText(goods.getDiscount_price());
		holder.cbSelector.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		return convertView;
	}

	/**
	 * Sums every ProductInFo count, and each count times the discount price at the same index of
	 * list. For example, counts 2 and 1 with prices "3.5" and "10" give "3件" and a price of 17.0,
	 * which Util.getBackDouble formats. The list must be at least as long as productList and hold
	 * numeric prices, or the call throws.
	 */
	public void getCounts(){
		int num = 0;
		double price = 0;
		for (int i = 0;i < productList.size(); i++) {
			int numItem = productList.get(i).getCount();
			double priceItem = Double.parseDouble(list.get(i).getDiscount_price());
			num += productList.get(i).getCount();//进行累加
			price += numItem * priceItem;//进行累加
		}
		tvNuber.setText(num+"件");
		tvMoney.setText("￥"+Util.getBackDouble(price));
	}
	
	@Override
	public boolean addToLast(List<Goods> list) {
		for (Goods goods : list) {
			ProductInFo productInfo = new ProductInFo();
			productInfo.setProduct_id(goods.getProduct_id());
			productInfo.setCount(1);
			productList.add(productInfo);
		}
		getCounts();
		return super.addToLast(list);
	}
	
	class ViewHolder {
		CheckBox cbSelector;
		ImageView ivReduce;
		ImageView ivAdd;
		TextView tvGoods;
		TextView tvPrice;
		TextView tvCount;

	}

}
