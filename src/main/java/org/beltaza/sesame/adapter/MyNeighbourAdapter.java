/*
 * Binds Neighbour items to item_myneighbour rows: a round 70 by 70 head picture, the name,
 * interests and distance. The adapter takes a MyNeighbourActivity and keeps it for building
 * picture URLs. The shared DisplayImageOptions cache heads in memory and on disc and draw them as
 * circles. Row views are cached in a ViewHolder set as the row's tag and are refilled on every
 * getView call.
 */
package org.beltaza.sesame.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.core.entity.Neighbour;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.MyNeighbourActivity;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;
import org.beltaza.widget.BaseListAdapter;

public class MyNeighbourAdapter extends BaseListAdapter<Neighbour> {
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer()).build();
	/**
	 * This field is declared as the concrete activity type, so only a MyNeighbourActivity can
	 * construct this adapter.
	 */
	private MyNeighbourActivity context;

	public MyNeighbourAdapter(MyNeighbourActivity context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Neighbour neighbour = (Neighbour) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_myneighbour, null);
			holder = new ViewHolder();
			holder.imageMyNeig = (ImageView) convertView
					.findViewById(R.id.imageMyNeig);
			holder.titleMyNeig = (TextView) convertView
					.findViewById(R.id.titleMyNeig);
			holder.contentMyNeig = (TextView) convertView
					.findViewById(R.id.contentMyNeig);
			holder.rangeMyNeig = (TextView) convertView
					.findViewById(R.id.rangeMyNeig);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row requests its head picture through Util.getPicUrl at 70 by 70 and loads it with
		// the circular options.
		String imageId = neighbour.getHead();
		String imageUrl = Util.getPicUrl(context, 70, 70, imageId);
		ImageLoader.getInstance().displayImage(imageUrl, holder.imageMyNeig,
				options);
		// Empty fields are cleared, so a recycled row keeps no text of an earlier neighbour. A null
		// field throws.
		if (!neighbour.getName().equals("")) {
			holder.titleMyNeig.setText(neighbour.getName());
		} else {
			holder.titleMyNeig.setText("");
		}
		if (!neighbour.getInterest().equals("")) {
			holder.contentMyNeig.setText(neighbour.getInterest());
		} else {
			holder.contentMyNeig.setText("");
		}
		// A non-empty distance is shown with a metre suffix: "350" becomes "350米".
		if (!neighbour.getDistance().equals("")) {
			holder.rangeMyNeig.setText(neighbour.getDistance() + "米");
		} else {
			holder.rangeMyNeig.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageMyNeig;
		TextView titleMyNeig;
		TextView contentMyNeig;
		TextView rangeMyNeig;
	}
}
